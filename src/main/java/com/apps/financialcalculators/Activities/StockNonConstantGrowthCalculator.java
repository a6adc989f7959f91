/*
 * Prices a stock whose dividend grows at a different rate each year. The user enters the current
 * dividend, a required return and one growth-rate row per year, and calculate() discounts each
 * year's dividend plus a terminal constant-growth value back to today. Rows are built in code by
 * addGrowthRateRow and read back by walking growthRateLayout's children for their EditText. Across
 * recreation, onSaveInstanceState copies the row texts and result visibility into static fields,
 * onCreate rebuilds that many rows and fillOutValues refills them, then onRestoreInstanceState
 * clicks Calculate again if results were showing.
 */
package com.apps.financialcalculators.Activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.apps.financialcalculators.R;
import com.apps.financialcalculators.Util.SessionManager;
import com.apps.financialcalculators.Util.Util;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

public class StockNonConstantGrowthCalculator extends AppCompatActivity {

    /**
     * Row texts captured by onSaveInstanceState, one entry per row including empty ones; static so
     * it outlives the activity instance, and onCreate uses its size to decide how many rows to
     * build.
     */
    public static ArrayList growthRate = new ArrayList();
    /**
     * Visibility of the results panel captured at save time; static for the same reason, and a
     * VISIBLE value makes onRestoreInstanceState re-run the calculation.
     */
    static int resultVisible = View.GONE;
    private EditText dividendInput;
    private EditText requiredReturnInput;
    public LinearLayout growthRateLayout;
    /**
     * Text sent by the Email button; null until a calculation succeeds and set back to null when
     * one fails.
     */
    public String reportText;
    public Context context = this;
    private AdView mAdView;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // State goes into static fields rather than outState, so it survives recreation within the
        // same process but is not written to the Bundle.
        resultVisible = ((LinearLayout) findViewById(R.id.results)).getVisibility();
        growthRate = getValues(growthRateLayout);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        ((LinearLayout) findViewById(R.id.results)).setVisibility(resultVisible);
        // Results are recomputed from the restored inputs by clicking Calculate, not restored as
        // text.
        if (resultVisible == View.VISIBLE) {
            ((Button) findViewById(R.id.calculate)).performClick();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stock_nonconstant_calculator);
        //Init admob
        mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        //Disable ads when subscribed
        SessionManager session = new SessionManager(getApplicationContext());
        boolean subscribed = session.getSubscription();
        if (!subscribed) {
            mAdView.setVisibility(View.VISIBLE);
        } else {
            mAdView.setVisibility(View.GONE);
        }
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setTitle("Non-Constant Growth Stock");

        dividendInput = (EditText) findViewById(R.id.dividend);
        requiredReturnInput = (EditText) findViewById(R.id.requiredReturn);
        growthRateLayout  = (LinearLayout) findViewById(R.id.growthRateLayout);

        ImageView divider = (ImageView) findViewById(R.id.divider);
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), android.R.drawable.divider_horizontal_bright);
        divider.setImageBitmap(bitmap);

        ImageView add = (ImageView) findViewById(R.id.purchase_add);
        add.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                addGrowthRateRow(null);
            }
        });

        Button reset = (Button) findViewById(R.id.reset);
        Button email = (Button) findViewById(R.id.email);

        Button btn = (Button) findViewById(R.id.calculate);
        btn.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                calculate();
            }
        });

        reset.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Reset blanks the dividend, the return and every rate box and hides results, but
                // keeps the rows and leaves reportText as it was, so Email still sends the last
                // report.
                dividendInput.setText("");
                requiredReturnInput.setText("");
                ((LinearLayout) findViewById(R.id.results)).setVisibility(View.GONE);

                int count = growthRateLayout.getChildCount();
                ArrayList<EditText> myrealTextEditList = new ArrayList<EditText>();

                for (int i=0; i<count; i++) {
                    LinearLayout myLayout = (LinearLayout) growthRateLayout.getChildAt(i);

                    int textCount = myLayout.getChildCount();
                    for (int j = 0; j < textCount; j++) {
                        View child = myLayout.getChildAt(j);

                        // Each row holds an EditText, a TextView and an ImageView; the exact
                        // class-name match picks out only the EditText.
                        if (("android.widget.EditText").equalsIgnoreCase(child.getClass().getName())) {
                            ((EditText) child).setText("");
                        }
                    }
                }

                Util.noOpForContext(context);
            }
        });
        email.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                Util.shareByEmail(context,
                    "Non-constant Growth Stock Calculation from Financial Calculators", reportText,
                    null, null);
            }
        });

        //Set preset data
        if (growthRate.size() == 0) {
            // A first launch gets two empty rows; after recreation there is one row per saved
            // value, empty ones included, so the row count is preserved.
            for (int i =0;i < 2; i++) {
                addGrowthRateRow(null);
            }
        } else {
            for (int i =0;i < growthRate.size(); i++) {
                addGrowthRateRow(null);
            }
        }

        //Fill out values
        if (growthRate.size() > 0)
            fillOutValues(growthRateLayout, growthRate);

    }

    /**
     * Appends a row of rate box, percent label and delete icon to growthRateLayout, pre-filling
     * the box only when text is non-empty. The hint is numbered from the current child count, so
     * with two rows present the new one reads Year 3.
     */
    public void addGrowthRateRow(String text) {

        final LinearLayout myLayout = new LinearLayout(this);
        myLayout.setOrientation(LinearLayout.HORIZONTAL);
        myLayout.setGravity(Gravity.CENTER);

        final EditText dynamicEditText = new EditText(this);
        // 220 dp turned into pixels with the display density, e.g. 440 px at density 2.
        dynamicEditText.setWidth(Math.round(getResources().getDisplayMetrics().density * 220));
        dynamicEditText.setHint("Growth Rate (Year " + (growthRateLayout.getChildCount() + 1) +  ")");
        dynamicEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
        dynamicEditText.setGravity(Gravity.CENTER);

        if (text != null && !"".equals(text)) {
            dynamicEditText.setText(text);
        }

        ImageView deleteItem =  new ImageView(this, null, android.R.attr.buttonStyleSmall);

        TextView percentTxt = new TextView(this);
        percentTxt.setText(" % ");
        percentTxt.setTextSize(20);

        // On large and xlarge screens the width is replaced by fixed pixel values, 350, or 550 on
        // xlarge, with larger text and a larger delete button.
        if (((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                == Configuration.SCREENLAYOUT_SIZE_LARGE) || ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE)) {
            dynamicEditText.setWidth(350);
            dynamicEditText.setTextSize(24);

            if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
                dynamicEditText.setWidth(550);
            }
            dynamicEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
            myLayout.setPadding(10,10,10,10);
            deleteItem = new ImageView(this, null, android.R.attr.buttonStyle);
            deleteItem.setPadding(15,15,15,15);
        }

        deleteItem.setImageDrawable(getResources().getDrawable(R.drawable.minus_32));
        deleteItem.setBackgroundColor(R.color.transparent);
        deleteItem.setBackgroundResource(R.color.transparent);
        deleteItem.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // After removal the remaining hints are renumbered by position, so deleting Year 2
                // of three makes the old Year 3 read Year 2; typed values stay with their rows.
                growthRateLayout.removeView(myLayout);

                //Refresh the year
                int count = growthRateLayout.getChildCount();
                for (int i=0; i<count; i++) {
                    LinearLayout myLayout = (LinearLayout) growthRateLayout.getChildAt(i);

                    int textCount = myLayout.getChildCount();
                    for (int j = 0; j < textCount; j++) {
                        View vv = myLayout.getChildAt(j);

                        if (("android.widget.EditText").equalsIgnoreCase(vv.getClass().getName())) {
                            ((EditText)vv).setHint("Growth Rate (Year " + (i+1) + ")");
                        }
                    }
                }
            }
        });

        myLayout.addView(dynamicEditText, new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT));
        myLayout.addView(percentTxt, new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT));
        myLayout.addView(deleteItem, new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT));
        growthRateLayout.addView(myLayout, new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));
    }

    /**
     * Validates inputs, fills the results panel and builds reportText; it returns -1 on every
     * path, so the outcome shows only in the UI and reportText.
     */
    public long calculate() {
        int count = growthRateLayout.getChildCount();

        // No rows means there is nothing to price.
        if (count == 0)
            return -1;

        ArrayList<EditText> myrealTextEditList = new ArrayList<EditText>();
        myrealTextEditList.add(dividendInput);
        myrealTextEditList.add(requiredReturnInput);

        // Proceeds only when Util.checkMissingEditText returns 2, the number of fields passed to
        // it.
        if (Util.checkMissingEditText(myrealTextEditList) != 2) {
            return -1;
        }

        ArrayList<String> growthRateList = new ArrayList<String>();

        for (int i=0; i<count; i++) {
            LinearLayout myLayout = (LinearLayout) growthRateLayout.getChildAt(i);

            int textCount = myLayout.getChildCount();
            for (int j = 0; j < textCount; j++) {
                View v = myLayout.getChildAt(j);

                if (("android.widget.EditText").equalsIgnoreCase(v.getClass().getName())) {
                    String currentGrowthRateStrText = ((EditText) v).getText().toString();

                    // Blank rate boxes are skipped, so later rates shift up: with only years 1 and
                    // 3 filled, the year 3 value is used as the second year's rate.
                    if (currentGrowthRateStrText != null && !"".equals(currentGrowthRateStrText)) {

                        try {
                            growthRateList.add(currentGrowthRateStrText);
                        } catch (Exception ex) {
                            //Ignore
                        }

                    }
                }
            }
        }

        TextView stockPriceTxt = (TextView) findViewById(R.id.priceResult);
        ((LinearLayout) findViewById(R.id.results)).setVisibility(View.VISIBLE);

        // If computeStockPrice throws, for example on a rate Double.valueOf cannot parse or when
        // every rate row is empty (index -1 is then read), the results panel is hidden instead
        // and reportText is cleared.
        double stockPrice = 0;

        try {
            stockPrice = computeStockPrice(growthRateList,
                    Util.parseDoubleSafe(dividendInput.getText().toString()),
                    Util.parseDoubleSafe(requiredReturnInput.getText().toString()));
        } catch (Exception ex) {
            ((LinearLayout) findViewById(R.id.results)).setVisibility(View.GONE);
            reportText = null;
            return -1;
        }

        stockPriceTxt.setText(Util.formatThreeDecimals(stockPrice));

        // The report is built only after a successful computation and echoes the raw input text.
        reportText = "Dividend: " + dividendInput.getText().toString() + "\n";
        reportText += "Required return: " + requiredReturnInput.getText().toString() + "%\n";

        for (int i = 0; i < growthRateList.size(); i++) {
            reportText += "Growth rate (year " + (i+1) + ": " + growthRateList.get(i) + ") %\n";
        }
        reportText += "\nThe result is: \n\n";
        reportText += "Stock Price: " + stockPriceTxt.getText().toString() + "\n";

        return -1;
    }

    /**
     * D holds each year's dividend, with D[0] the current one, and u sums the discounted dividends
     * of every year but the last rate's. The last rate is treated as perpetual growth: its year's
     * dividend is valued with the constant-growth formula and discounted back. Example: D0 2,
     * return 10, rates 20 and 5 give D1 = 2.4 discounted to 2.182, D2 = 2.52, terminal 2.52 /
     * (0.10 − 0.05) = 50.4 discounted by 1.1 to 45.818, price 48.0.
     */
    private double computeStockPrice(ArrayList<String> growthRateList, double D0, double expectedReturn) {
        Double[] D = new Double[growthRateList.size() + 1];

        double u = 0;

        if (growthRateList.size() > 0) {
            D[0] = D0;
        }

        // Covers every rate except the last; rates and the return are percents, hence the division
        // by 100.
        for (int j = 0; j < growthRateList.size()-1; j++) {
            D[j + 1] = D[j] * (1 + (Double.valueOf(growthRateList.get(j)) / 100));
            u = u + D[j + 1] / Math.pow((1 + (expectedReturn / 100)), (j + 1));
        }

        int k = growthRateList.size()-1;
        D[k+1] = D[k] * (1 + (Double.valueOf(growthRateList.get(k)) / 100));
        // If the last rate equals the required return the denominator is zero and double division
        // yields an infinite price rather than an exception; a last rate above the return gives a
        // negative terminal value.
        double P_constant_dividend = D[k+1] / ((expectedReturn / 100) - (Double.valueOf(growthRateList.get(k)) / 100));
        // The terminal value is the price at the end of year k, so it is discounted k periods.
        double P_current_discounted = P_constant_dividend / Math.pow((1 + (expectedReturn / 100)), k);
        double Price_stock = u + P_current_discounted;
        return Price_stock;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            // Item 0 opens the calculator's help page through a VIEW intent and then applies the
            // forward slide animation.
            case 0:
                Intent viewIntent =
                    new Intent("android.intent.action.VIEW",
                        Uri.parse("https://docs.example/nonconstant-growth-stock"));
                startActivity(viewIntent);

                Activity a = (Activity) getApplicationContext();
                a.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                return true;
            default:
                return false;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void finish() {
        super.finish();
        // Reverse slide when leaving, the opposite of the forward slide used when opening help.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Same reverse slide as finish, for the back button.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /**
     * Writes saved values into rate boxes in row order; valuePos advances only when a value is
     * used, so extra rows stay untouched and extra values are dropped.
     */
    public void fillOutValues(LinearLayout growthRateLayout, ArrayList<String> growthRate) {

        /*
         * Iterate over the list and fill out the growth rate
         */
        int parentCount = growthRateLayout.getChildCount();
        int valuePos = 0;

        for (int i = 0; i < parentCount; i++) {
            LinearLayout myLayout = (LinearLayout) growthRateLayout.getChildAt(i);
            int textCount = myLayout.getChildCount();
            for (int j = 0; j < textCount; j++) {
                View v = myLayout.getChildAt(j);
                if (("android.widget.EditText").equalsIgnoreCase(v.getClass().getName())) {
                    if (valuePos < growthRate.size()) {
                        ((EditText) v).setText("" + growthRate.get(valuePos++));
                    }
                }
            }
        }
    }

    /**
     * Collects every rate box's text, empty strings included, so the saved list's size equals the
     * row count and onCreate can rebuild the same number of rows.
     */
    public ArrayList getValues(LinearLayout growthRateLayout) {

        int parentCount = growthRateLayout.getChildCount();
        ArrayList<String> growthRate = new ArrayList<String>();

        for (int i = 0; i < parentCount; i++) {
            LinearLayout myLayout = (LinearLayout) this.growthRateLayout.getChildAt(i);
            int textCount = myLayout.getChildCount();
            for (int j = 0; j < textCount; j++) {
                View v = myLayout.getChildAt(j);
                if (("android.widget.EditText").equalsIgnoreCase(v.getClass().getName())) {
                    growthRate.add(((EditText) v).getText().toString());
                }
            }
        }

        return growthRate;
    }

}
