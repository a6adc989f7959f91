/*
 * Builds a two-level list of financial ratios from the static ratioData strings, each shaped
 * "Category:item,item,...", and opens a detail screen when an item is tapped. onCreate applies a
 * theme stored in shared preferences and has populateRatioList fill parallel group and child
 * lists. It wraps those lists in a SimpleExpandableListAdapter keyed by CATEGORY and SUBCATEGORY,
 * then expands every group. The child-click listener maps the tapped item's text to a string
 * resource and passes both to FinancialRatio in an Intent bundle. finish, back and the home button
 * all play the same reverse slide animation.
 */
package com.apps.financialcalculators.Activities;

import android.app.ExpandableListActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.SimpleExpandableListAdapter;

import com.apps.financialcalculators.R;
import com.apps.financialcalculators.Util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Expandable List of Financial Ratios
 *
 */
public class FinancialRatioList extends ExpandableListActivity {

    /**
     * Map key under which each group's category text is stored; the adapter reads the same key to
     * fill the group row's text1, so populateRatioList and the adapter must agree on it.
     */
    private String categoryKey = "CATEGORY";
    /**
     * Map key for each child item's ratio name. onChildClick reads it back through the literal
     * "SUBCATEGORY", so changing this value alone would make that lookup return null.
     */
    private String subcategoryKey = "SUBCATEGORY";

    private ExpandableListAdapter adapter;
    /**
     * Held so the anonymous click listener can resolve resources and build its Intent against this
     * activity.
     */
    public Context context = this;

    /**
     * Each entry is one group: the text before the colon is the category, and the comma-separated
     * text after it is the list of ratio names. Names must contain no colon or comma and must
     * match, ignoring case, a title tested in onChildClick, or the detail screen receives empty
     * content. Example: the first entry yields group "Liquidity Measurement Ratios" with three
     * children.
     */
    public static final String[] ratioData = {"Liquidity Measurement Ratios:Current Ratio,Quick Ratio,Cash Ratio",
            "Profitability Indicator Ratios:Profit Margin Analysis,Effective Tax Rate,Return On Assets,Return On Equity,Return on Capital Employed",
            "Debt Ratios:Debt Ratio,Debt-Equity Ratio,Capitalization Ratio,Interest Coverage Ratio,Cash Flow To Debt Ratio",
            "Investment Valuation Ratios:Price/Book Value Ratio,Price/Cash Flow Ratio,Price/Earnings Ratio,Price/Earnings To Growth Ratio," +
                    "Price/Sales Ratio,Dividend Yield,Enterprise Value Multiple",
            "Operating Performance Ratios:Fixed-Asset Turnover,Sales/Revenue Per Employee",
            "Cash Flow Indicator Ratios:Operating Cash Flow/Sales Ratio,Free Cash Flow/Operating Cash Ratio,Cash Flow Coverage Ratio," +
                    "Dividend Payout Ratio"};

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle("Financial Ratios");

        // Apply Theme settings
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            // The theme choice comes from the "FINANCIAL_CALCULATORS" preferences. A missing
            // THEME_INT defaults to 0, which selects the light theme with the status bar and
            // action bar tinted colorPrimary; any other value picks the dark Material theme with
            // no tinting. This runs only on Lollipop and later, where setStatusBarColor exists.
            SharedPreferences pref = getSharedPreferences("FINANCIAL_CALCULATORS", 0);
            int theme = pref.getInt("THEME_INT", 0);
            if (theme == 0) {
                setTheme(android.R.style.Theme_Material_Light_DarkActionBar);

                getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
                getActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.colorPrimary)));

            } else {
                this.setTheme(android.R.style.Theme_Material);
            }

        }

        // set divider between groups and children view
        Drawable divider = this.getExpandableListView().getResources().getDrawable(android.R.drawable.divider_horizontal_bright);
        // The same drawable separates both group rows and child rows.
        this.getExpandableListView().setDivider(divider);
        this.getExpandableListView().setChildDivider(divider);

        // Parallel lists: index i of subcategoryList holds the children of group i in
        // groupCategory. Both the adapter and onChildClick rely on that alignment.
        List<Map<String, String>> groupCategory = new ArrayList<Map<String, String>>();
        List<List<Map<String, String>>> subcategoryList = new ArrayList<List<Map<String, String>>>();

        populateRatioList(groupCategory, subcategoryList);

        // Group rows bind CATEGORY to text1 of simple_expandable_list_item_1; child rows bind
        // SUBCATEGORY to text1 of simple_list_item_1.
        adapter = new SimpleExpandableListAdapter(this, groupCategory, R.layout.simple_expandable_list_item_1, new String[]{categoryKey}, new int[]{android.R.id.text1}, subcategoryList, R.layout.simple_list_item_1,
                new String[]{subcategoryKey}, new int[]{android.R.id.text1});

        setListAdapter(adapter);

        getExpandableListView().setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View view, int groupPosition, int childPosition, long id) {

                // groupPosition and childPosition index the same lists the adapter was built from,
                // so this yields the tapped row's ratio name.
                String ratioTitle = ((Map<String, String>) subcategoryList.get(groupPosition).get(childPosition)).get("SUBCATEGORY");

                // Stays empty when none of the titles below match.
                String content = "";

                // The checks are separate ifs rather than else-if, so every one is tested; because
                // the titles are distinct, at most one matches. The comparison ignores case, so
                // "Return on Capital Employed" in ratioData still matches "Return On Capital
                // Employed".
                if ("Current Ratio".equalsIgnoreCase(ratioTitle)) {
                    content = context.getResources().getString(R.string.current_ratio);
                }

                if ("Quick Ratio".equalsIgnoreCase(ratioTitle)) {
                    content = context.getResources().getString(R.string.quick_ratio);
                }

                if ("Cash Ratio".equalsIgnoreCase(ratioTitle)) {
                    content = context.getResources().getString(R.string.cash_ratio);
                }

                if ("Cash Conversion Cycle".equalsIgnoreCase(ratioTitle)) {
                    content = context.getResources().getString(R.string.cash_conversion_cycle);
                }

                if ("Profit Margin Analysis".equalsIgnoreCase(ratioTitle)) {
                    content = context.getResources().getString(R.string.profit_margin);
                }

                if ("Effective Tax Rate".equalsIgnoreCase(ratioTitle)) {
                    content = context.getResources().getString(R.string.effective_tax_rate);
                }

                if ("Return On Assets".equalsIgnoreCase(ratioTitle)) {
                    content = context.getResources().getString(R.string.return_on_assets);
                }

                if ("Return On Equity".equalsIgnoreCase(ratioTitle)) {
                    content = context.getResources().getString(R.string.return_on_equity);
                }

                if ("Return On Capital Employed".equalsIgnoreCase(ratioTitle)) {
                    content = context.getResources().getString(R.string.return_on_capital_employed);
                }

                if ("Debt Ratio".equalsIgnoreCase(ratioTitle)) {
                    content = context.getResources().getString(R.string.debt_ratio);
                }

                if ("Debt-Equity Ratio".equalsIgnoreCase(ratioTitle)) {
                    content = context.getResources().getString(R.string.debt_equity_ratio);
                }

                if ("Capitalization Ratio".equalsIgnoreCase(ratioTitle)) {
                    content = context.getResources().getString(R.string.capitalization_ratio);
                }

                if ("Interest Coverage Ratio".equalsIgnoreCase(ratioTitle)) {
                    content = context.getResources().getString(R.string.interest_coverage_ratio);
                }

                if ("Cash Flow To Debt Ratio".equalsIgnoreCase(ratioTitle)) {
                    content = context.getResources().getString(R.string.cash_flow_to_debt_ratio);
                }

                if ("Fixed-Asset Turnover".equalsIgnoreCase(ratioTitle)) {
                    content = context.getResources().getString(R.string.fixed_asset_turnover);
                }

                if ("Sales/Revenue Per Employee".equalsIgnoreCase(ratioTitle)) {
                    content = context.getResources().getString(R.string.sales_per_employee);
                }

                if ("Operating Cycle".equalsIgnoreCase(ratioTitle)) {
                    content = context.getResources().getString(R.string.operating_cycle);
                }

                if ("Operating Cash Flow/Sales Ratio".equalsIgnoreCase(ratioTitle)) {
                    content = context.getResources().getString(R.string.operating_cash_flow_sales_ratio);
                }

                if ("Free Cash Flow/Operating Cash Ratio".equalsIgnoreCase(ratioTitle)) {
                    content = context.getResources().getString(R.string.free_cash_flow_operating_cash_ratio);
                }

                if ("Cash Flow Coverage Ratio".equalsIgnoreCase(ratioTitle)) {
                    content = context.getResources().getString(R.string.cash_flow_coverage_ratio);
                }

                if ("Dividend Payout Ratio".equalsIgnoreCase(ratioTitle)) {
                    content = context.getResources().getString(R.string.dividend_payout_ratio);
                }

                if ("Price/Book Value Ratio".equalsIgnoreCase(ratioTitle)) {
                    content = context.getResources().getString(R.string.price_book_value_ratio);
                }

                if ("Price/Cash Flow Ratio".equalsIgnoreCase(ratioTitle)) {
                    content = context.getResources().getString(R.string.price_cash_flow_ratio);
                }

                if ("Price/Earnings Ratio".equalsIgnoreCase(ratioTitle)) {
                    content = context.getResources().getString(R.string.price_earnings_ratio);
                }

                if ("Price/Earnings To Growth Ratio".equalsIgnoreCase(ratioTitle)) {
                    content = context.getResources().getString(R.string.price_earnings_to_growth_ratio);
                }

                if ("Price/Sales Ratio".equalsIgnoreCase(ratioTitle)) {
                    content = context.getResources().getString(R.string.price_sales_ratio);
                }

                if ("Dividend Yield".equalsIgnoreCase(ratioTitle)) {
                    content = context.getResources().getString(R.string.dividend_yield);
                }

                if ("Enterprise Value Multiple".equalsIgnoreCase(ratioTitle)) {
                    content = context.getResources().getString(R.string.enterprise_value_multiple);
                }


                // FinancialRatio receives the ratio name under "subcategory" and the resource text
                // under "content".
                Intent i = new Intent(context, FinancialRatio.class);
                Bundle b1 = new Bundle();
                b1.putString("subcategory", ratioTitle);
                b1.putString("content", content);
                i.putExtras(b1);
                startActivity(i);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);


                // Returning false reports the click as unhandled to the list view; the detail
                // screen has already been started by then.
                return false;
            }
        });


        // Expand all
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            // Every group is expanded once at creation, so all ratios show without tapping the
            // headers.
            getExpandableListView().expandGroup(i);
        }

    }

    /**
     * @param firstLevelList  List of the first level, ie. categories
     * @param secondLevelList List of the second level
     * @return number of groups in the first level
     */
    private int populateRatioList(List<Map<String, String>> firstLevelList, List<List<Map<String, String>>> secondLevelList) {

        // parentArray[i] is used as the category of ratioData[i] and also as the key for looking
        // up that entry's children.
        String[] parentArray = Util.firstPartsOf(ratioData, ":");

        for (int i = 0; i < ratioData.length; i++) {
            HashMap<String, String> groupMap = new HashMap<String, String>();
            firstLevelList.add(groupMap);
            groupMap.put(categoryKey, parentArray[i]);

            // childMap supplies, for each category key, the comma-separated item text. If get
            // returned null for a key, the split call would throw a NullPointerException.
            Map<String, String> childMap = Util.toMap(ratioData, ":");

            // Splitting "Current Ratio,Quick Ratio,Cash Ratio" gives three children. Nothing trims
            // the pieces, so a space after a comma would stay in the name and break the title
            // match in onChildClick.
            String[] split = childMap.get(parentArray[i]).split(",");

            List<Map<String, String>> secondLevelChildList = new ArrayList<>();
            for (String s : split) {
                HashMap<String, String> subcategoryMap = new HashMap<String, String>();
                subcategoryMap.put(subcategoryKey, s);
                secondLevelChildList.add(subcategoryMap);
            }
            // Added in the same loop step as groupMap, so the two lists stay index-aligned.
            secondLevelList.add(secondLevelChildList);
        }
        // Returns the group count; onCreate ignores this and loops over adapter.getGroupCount
        // instead.
        return parentArray.length; // number of groups

    }

    @Override
    public void finish() {
        super.finish();
        // Plays the reverse of the forward slide used when FinancialRatio is opened.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // A back press also plays the return slide.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        // The home (up) arrow behaves like back, item id 0 is consumed with no action, and other
        // ids go to the superclass handling.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            case 0:
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

    }

}
