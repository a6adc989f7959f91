/*
 * Shows a grid of 21 finance calculators and opens the matching activity when a cell is tapped.
 * GridViewAdapter builds each cell from the icon and title at the same index of two parallel
 * arrays. onCreateView inflates the layout, requests a banner ad and wires up the grid. onResume,
 * which the fragment lifecycle runs after onCreateView, re-reads the subscription flag from
 * SessionManager and shows or hides the banner. The click handler maps each tapped position to an
 * activity class by hand, so the two arrays and that mapping must stay in the same order.
 */
package com.apps.financialcalculators.Fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import com.apps.financialcalculators.Activities.BreakEvenPointCalculator;
import com.apps.financialcalculators.Activities.CDCalculator;
import com.apps.financialcalculators.Activities.CumulativeGrowthCalculator;
import com.apps.financialcalculators.Activities.DepreciationCalculator;
import com.apps.financialcalculators.Activities.FinancialRatioList;
import com.apps.financialcalculators.Activities.FractionToPercentageCalculator;
import com.apps.financialcalculators.Activities.IncomeStatementAnalysis;
import com.apps.financialcalculators.Activities.InterestCalculator;
import com.apps.financialcalculators.Activities.InterestEarnedCalculator;
import com.apps.financialcalculators.Activities.MarginMarkupCalculator;
import com.apps.financialcalculators.Activities.PercentageCalculator;
import com.apps.financialcalculators.Activities.PercentageChangeCalculator;
import com.apps.financialcalculators.Activities.PercentageIncreaseDecreaseCalculator;
import com.apps.financialcalculators.Activities.PercentageOfCalculator;
import com.apps.financialcalculators.Activities.RuleOf72Calculator;
import com.apps.financialcalculators.Activities.SalesTaxCalculator;
import com.apps.financialcalculators.Activities.SimplePercentageCalculator;
import com.apps.financialcalculators.Activities.SimplePercentageDiscount;
import com.apps.financialcalculators.Activities.TimeValueOfMoneyCalculatorList;
import com.apps.financialcalculators.Activities.UnitPriceCompareCalculator;
import com.apps.financialcalculators.Activities.VATCalculator;
import com.apps.financialcalculators.Adapter.GridViewAdapter;
import com.apps.financialcalculators.R;
import com.apps.financialcalculators.Util.SessionManager;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class Tab2Fragment extends Fragment {

    /**
     * Set in onCreateView and used again in onResume, which relies on onCreateView having already
     * run so the field is not null.
     */
    private AdView mAdView;
    /**
     * Cell icons, where index i pairs with financeTitles[i] and with click position i, so adding
     * or reordering an entry means changing all three together. Both arrays hold 21 entries,
     * giving positions 0 to 20.
     */
    private int[] financeIcons = {
                R.drawable.economics,
                R.drawable.depreciation,
                R.drawable.financial_ratio,
                R.drawable.balance_sheet,
                R.drawable.revenue_gen,
                R.drawable.apr_calculator,
                R.drawable.simple_percentage,
                R.drawable.simple_percentage_discount,
            R.drawable.percentage_of,
                R.drawable.percentage_change,
                R.drawable.fraction_to_cal,
                R.drawable.vat_cal,
                R.drawable.percentage_increase_decrease,
                R.drawable.cd_cal,
                R.drawable.cumulative_growth,
                R.drawable.interest_earned_cal,
                R.drawable.stock_market,
                R.drawable.sales_tax_cal,
                R.drawable.compound_interest,
            R.drawable.unit_compare,
                R.drawable.time_value_money
    };
    /**
     * Cell captions in the same order as financeIcons. For example, index 16 is "Doubling
     * Calculator" with the stock_market icon, and the click handler sends position 16 to
     * RuleOf72Calculator.
     */
    private String[] financeTitles = {
            "Break Even Point Calculator",
            "Depreciation Calculator",
            "Financial Ratios",
            "Balance Sheet and Income Statement Analysis",
            "Margin and Markup Calculator",
            "Percentage Calculator",
            "Simple Percentage Calculator",
            "Percentage Discount Calculator",
            "Percentage Of Calculator",
            "Percentage Change Calculator",
            "Fraction to Percentage Calculator",
            "VAT Calculator",
            "Percentage Increase Decrease Calculator",
            "CD Calculator",
            "Cumulative Growth Calculator",
            "Interest Earned Calculator",
            "Doubling Calculator",
            "Sales Tax Calculator",
            "Compound Interest Calculator",
            "Price/Quantity Calculator",
            "Time Value of Money Calculators"
    };

    @Override
    public void onResume() {
        // Re-applies the ad visibility each time the fragment returns to the foreground, so a
        // subscription change made on another screen takes effect without recreating the view.
        super.onResume();
        SessionManager sessionManager=new SessionManager( getContext() );
        // A false subscription flag shows the banner, while true sets it to GONE so it also gives
        // up its layout space rather than leaving a blank gap.
        if(!sessionManager.getSubscription()){
            mAdView.setVisibility( View.VISIBLE );
        }
        else{
            mAdView.setVisibility( View.GONE );

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Uses the fragment_one layout, which must contain both the adView and gridview ids looked
        // up below, or findViewById returns null and the next calls fail.
        View rootview = inflater.inflate(R.layout.fragment_one, container, false);

        mAdView = rootview.findViewById(R.id.adView);
        // The ad is requested for every user, including subscribers; only its visibility depends
        // on the subscription flag.
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        SessionManager sessionManager=new SessionManager( getContext() );
        // Same check as in onResume, applied as soon as the view exists so the banner state is
        // right before the fragment resumes.
        if(!sessionManager.getSubscription()){
            mAdView.setVisibility( View.VISIBLE );

        }
        else{
            mAdView.setVisibility( View.GONE );

        }
        GridView gridview = (GridView) rootview.findViewById(R.id.gridview);
        // The adapter receives both arrays, and cell order on screen follows array index.
        gridview.setAdapter(new GridViewAdapter(getContext(),financeIcons,financeTitles));

        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // position is the index of the tapped cell, 0 to 20 here, matching the index into
            // financeIcons and financeTitles.
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Intent i=null;
                // Each test assigns i only for its own position, so a position that matches no
                // test leaves i null and no activity is started.
                if(position==0) {
                    i=new Intent(getContext(),BreakEvenPointCalculator.class);
                }
                if(position==1) {
                    i=new Intent(getContext(),DepreciationCalculator.class);
                }
                if(position==2) {
                    i=new Intent(getContext(), FinancialRatioList.class);
                }
                if(position==3) {
                    i=new Intent(getContext(), IncomeStatementAnalysis.class);
                }
                if(position==4) {
                    i=new Intent(getContext(), MarginMarkupCalculator.class);
                }
                if(position==5) {
                    i=new Intent(getContext(), PercentageCalculator.class);
                }
                if(position==6) {
                    i=new Intent(getContext(), SimplePercentageCalculator.class);
                }
                if(position==7) {
                    i=new Intent(getContext(), SimplePercentageDiscount.class);
                }
                if(position==8) {
                    i=new Intent(getContext(), PercentageOfCalculator.class);
                }
                if(position==9) {
                    i=new Intent(getContext(), PercentageChangeCalculator.class);
                }
                if(position==10) {
                    i=new Intent(getContext(), FractionToPercentageCalculator.class);
                }
                if(position==11) {
                    i=new Intent(getContext(), VATCalculator.class);
                }
                if(position==12) {
                    i=new Intent(getContext(), PercentageIncreaseDecreaseCalculator.class);
                }
                if(position==13) {
                    i=new Intent(getContext(), CDCalculator.class);
                }
                if(position==14) {
                    i=new Intent(getContext(), CumulativeGrowthCalculator.class);
                }
                if(position==15) {
                    i=new Intent(getContext(), InterestEarnedCalculator.class);
                }
                // Only positions 16 to 20 form a single else-if chain. Positions 0 to 15 fail
                // every test in that chain, so the intent already set for them is kept. For
                // example, position 16 builds a RuleOf72Calculator intent and skips the tests for
                // 17 to 20.
                if(position==16) {
                    i=new Intent(getContext(), RuleOf72Calculator.class);
                }
                else if(position==17) {
                    i=new Intent(getContext(), SalesTaxCalculator.class);
                }
                else if(position==18) {
                    i=new Intent(getContext(), InterestCalculator.class);
                }
                else if(position==19) {
                    i=new Intent(getContext(), UnitPriceCompareCalculator.class);
                }
                else if(position==20) {
                    i=new Intent(getContext(), TimeValueOfMoneyCalculatorList.class);
                }
                // Only startActivity is guarded by the null check, and the slide transition on the
                // next line runs on every tap. The transition is applied after startActivity so
                // the new screen slides in from the right while this one slides out to the left.
                // The cast requires the fragment's context to be an Activity and throws
                // ClassCastException otherwise.
                if(i!=null)
                    startActivity(i);
                ((Activity)getContext()).overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);

            }
        });
        return rootview;
    }
}
