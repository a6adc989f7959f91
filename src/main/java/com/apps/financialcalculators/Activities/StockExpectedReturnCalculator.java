/*
 * Lets the user enter a table of scenario rows, each with a probability percentage and a return
 * percentage for two stocks. From that table it computes each stock's expected return, variance
 * and standard deviation, plus the covariance and correlation between the two stocks. onCreate
 * builds a header row and the data rows inside inputLayout. The calculate button reads every row's
 * fields into three parallel lists, runs the statistics helpers over them and rebuilds the results
 * panel from scratch. Field contents and results visibility survive recreation through two static
 * fields rather than the Bundle: onSaveInstanceState fills them, onCreate rebuilds and refills the
 * rows, and onRestoreInstanceState presses calculate again when results were showing.
 */
package com.apps.financialcalculators.Activities;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.apps.financialcalculators.R;
import com.apps.financialcalculators.Util.SessionManager;
import com.apps.financialcalculators.Util.Util;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

public class StockExpectedReturnCalculator extends AppCompatActivity {
    public Context context = this;

    /**
     * Visibility of the results panel captured at save time; it is static, so it outlives the
     * activity instance and is read back in onRestoreInstanceState.
     */
    static int resultVisible = View.GONE;
    /**
     * Flat list of every row's field texts in child order, for example 4 rows give 12 entries;
     * onCreate divides its size by 3 to decide how many rows to rebuild. Being static, it also
     * lives on into a later fresh launch within the same process, so earlier entries reappear
     * there too.
     */
    public static ArrayList growthRate = new ArrayList();
    /**
     * Holds the header row as child 0 followed by one inflated row per scenario; every loop over
     * it casts each child to LinearLayout.
     */
    private LinearLayout inputLayout;
    private AdView mAdView;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        {
            final LinearLayout list = (LinearLayout) this.findViewById(R.id.results);
            resultVisible = list.getVisibility();
        }

        growthRate = getValues();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        {
            final LinearLayout list = (LinearLayout) this.findViewById(R.id.results);
            list.setVisibility(resultVisible);

            if (resultVisible == View.VISIBLE) {
                Button calculate = (Button) this.findViewById(R.id.calculate);
                calculate.performClick();
            }
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setting the layout
        this.setContentView(R.layout.stock_expected_return_calculator);
        mAdView = (AdView) findViewById(R.id.adView);

        // The ad is always requested; the subscription flag only decides whether the banner is
        // shown.
        AdRequest adRequest = new AdRequest.Builder()
                .build();

        mAdView.loadAd(adRequest);

        SessionManager sessionManager = new SessionManager(getApplicationContext());
        boolean purchased = sessionManager.getSubscription();

        if (!purchased) {
            mAdView.setVisibility(View.VISIBLE);
        } else {
            mAdView.setVisibility(View.GONE);
        }

        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        this.setTitle("Expected Return Calculator");

        inputLayout = (LinearLayout) this.findViewById(R.id.inputLayout);

        ImageView image = (ImageView) findViewById(R.id.divider);

        Bitmap bm = BitmapFactory.decodeResource(getResources(), android.R.drawable.divider_horizontal_bright);
        image.setImageBitmap(bm);

        ImageView purchase_add = (ImageView) findViewById(R.id.purchase_add);
        // Each tap appends one more empty row, numbered after the existing ones.
        purchase_add.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                addRow(null);
            }
        });


        Button reset = (Button) this.findViewById(R.id.reset);
        Button calculate = (Button) this.findViewById(R.id.calculate);

        calculate.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                calculate();
            }
        });

        reset.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Clears every edit field in every row but keeps the number of rows; matches both
                // the AndroidX and the support library edit text class names, and the header row
                // simply has none.
                final int len = inputLayout.getChildCount();

                for (int i = 0; i < len; i++) {
                    LinearLayout linear = (LinearLayout) inputLayout.getChildAt(i);
                    for (int j = 0, jlen = linear.getChildCount(); j < jlen; j++) {
                        View view = linear.getChildAt(j);
                        if ("androidx.appcompat.widget.AppCompatEditText".equalsIgnoreCase(view.getClass().getName()) || "android.support.v7.widget.AppCompatEditText".equalsIgnoreCase(view.getClass().getName())) {
                            EditText editText = (EditText) view;
                            editText.setText("");
                        }
                    }
                }
                // Hiding the panel here means a later save records GONE, so a recreation will not
                // re-run calculate.
                LinearLayout layout = (LinearLayout) StockExpectedReturnCalculator.this.findViewById(R.id.results);
                layout.setVisibility(View.GONE);
                Util.noOpForContext(context);

            }
        });

        // Header row built in code; widths are given in dp and converted to pixels with the
        // display density, e.g. 45 dp at density 2.0 becomes 90 px.
        final LinearLayout linearh = new LinearLayout(this);
        linearh.setOrientation(LinearLayout.HORIZONTAL);
        linearh.setGravity(Gravity.CENTER);

        final LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        final float scale = getResources().getDisplayMetrics().density;
        int width = 45;
        width = Math.round(width * scale);

        final TextView stateHeader = new TextView(this);
        stateHeader.setText("State");
        stateHeader.setWidth(width);
        stateHeader.setTypeface(null, Typeface.BOLD);

        width = 90;
        width = Math.round(width * scale);
        final TextView probHeader = new TextView(this);
        probHeader.setWidth(width);
        probHeader.setText("Probability%");
        probHeader.setTypeface(null, Typeface.BOLD);

        // The two stock headers share this 85 dp width.
        width = 85;
        width = Math.round(width * scale);
        final TextView s1Header = new TextView(this);
        s1Header.setWidth(width);
        s1Header.setText("Stock 1 %");
        s1Header.setTypeface(null, Typeface.BOLD);

        final TextView s2Header = new TextView(this);
        s2Header.setWidth(width);
        s2Header.setText("Stock 2 %");
        s2Header.setTypeface(null, Typeface.BOLD);


        // Large and extra-large screens get wider columns (80 dp for the state column, 160 dp for
        // the rest) and 24 sp text; other sizes keep the widths set above.
        switch (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) {
            case Configuration.SCREENLAYOUT_SIZE_XLARGE:
            case Configuration.SCREENLAYOUT_SIZE_LARGE:

                stateHeader.setTextSize(24);
                width = 80;
                width = Math.round(width * scale);
                stateHeader.setWidth(width);

                probHeader.setTextSize(24);
                width = 160;
                width = Math.round(width * scale);
                probHeader.setWidth(width);

                s1Header.setTextSize(24);
                s1Header.setWidth(width);

                s2Header.setTextSize(24);
                s2Header.setWidth(width);

                break;
        }

        linearh.addView(stateHeader, param);
        linearh.addView(probHeader, param);
        linearh.addView(s1Header, param);
        linearh.addView(s2Header, param);

        inputLayout.addView(linearh, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        // Rebuilds as many rows as the saved values cover, assuming three edit fields per row,
        // e.g. 6 saved values give 2 rows; with nothing saved it starts with two blank rows.
        if (growthRate.size() > 0) {
            final int len = (int) (growthRate.size() / 3);

            for (int j = 0; j < len; j++) {
                addRow(null);
            }
        } else {
            for (int i = 0; i < 2; i++) {
                addRow(null);
            }
        }

        // Filling runs only after all rows exist, because fillOutValues writes into fields that
        // are already in inputLayout.
        if (growthRate.size() > 0) {
            fillOutValues(inputLayout, growthRate);
        }

    }

    /**
     * Inflates one row and labels it with the child count taken before it is added; since the
     * header is child 0, the first row reads "1 " and the second "2 ".
     */
    public void addRow(final String aValue) {
        final LinearLayout linear = (LinearLayout) this.getLayoutInflater().inflate(R.layout.stock_expected_return_sub_layout, null);
        // Every row reuses the same view ids, so row contents are restored from the static list
        // only.
        linear.setSaveFromParentEnabled(false);
        TextView number = (TextView) linear.findViewById(R.id.number);
        int numRows = inputLayout.getChildCount();
        number.setText(numRows + " ");

        inputLayout.addView(linear, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    public long calculate() {

        final int len = inputLayout.getChildCount();
        // After onCreate the header row is always present, so this early return only guards a
        // layout with no children at all.
        if (len == 0) {
            return -1;
        }

        // Three parallel lists with one entry per row for each id, so index i means the same
        // scenario in all three; the helpers index the return lists by the probability list's
        // positions.
        ArrayList<String> probability = new ArrayList<>();
        ArrayList<String> s1 = new ArrayList<>();
        ArrayList<String> s2 = new ArrayList<>();

        for (int i = 0; i < len; i++) {
            LinearLayout linear = (LinearLayout) inputLayout.getChildAt(i);
            for (int j = 0, jlen = linear.getChildCount(); j < jlen; j++) {
                View view = linear.getChildAt(j);
                if ("androidx.appcompat.widget.AppCompatEditText".equalsIgnoreCase(view.getClass().getName()) || "android.support.v7.widget.AppCompatEditText".equalsIgnoreCase(view.getClass().getName())) {
                    EditText editView = (EditText) view;
                    String value = editView.getText().toString();
                    // A blank probability makes its whole row contribute nothing, while a blank
                    // return counts as a 0% outcome.
                    if ("".equals(value)) {
                        value = "0";
                    }

                    if (value != null && !"".equals(value)) {
                        try {
                            // Fields are told apart by view id: input1 is the probability, input2
                            // stock 1 and input3 stock 2.
                            if (editView.getId() == R.id.input1) {
                                probability.add(value);
                            }
                            if (editView.getId() == R.id.input2) {
                                s1.add(value);
                            }
                            if (editView.getId() == R.id.input3) {
                                s2.add(value);
                            }
                        } catch (Exception e) {
                            continue;
                        }
                    }
                }
            }
        }

        {
            // The panel is rebuilt on every press; removing old children keeps repeated presses
            // from stacking copies of the results.
            LinearLayout layout = (LinearLayout) findViewById(R.id.results);

            layout.setVisibility(View.VISIBLE);

            if (layout.getChildCount() > 0) {
                layout.removeAllViews();
            }

            // Five result rows: expected return, variance and standard deviation with one column
            // per stock, then covariance and correlation with a single value each.
            final LinearLayout l1 = new LinearLayout(this);
            final LinearLayout l2 = new LinearLayout(this);
            final LinearLayout l3 = new LinearLayout(this);
            final LinearLayout l4 = new LinearLayout(this);
            final LinearLayout l5 = new LinearLayout(this);

            final LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            final float scale = getResources().getDisplayMetrics().density;
            int width = 140;
            width = Math.round(width * scale);

            final TextView expectedText = new TextView(this);
            expectedText.setText("Expected Return%");
            expectedText.setWidth(width);

            width = 85;
            width = Math.round(width * scale);
            // width2 keeps the 85 dp value-column width, because width is reassigned to 140 dp for
            // the label columns below.
            final int width2 = width;
            final TextView expected1 = new TextView(this);
            // Expected return stays in percent units, e.g. 15 for 15%.
            expected1.setText(Util.formatThreeDecimals(expectedValue(probability, s1)) + "%");
            expected1.setWidth(width);
            expected1.setTextColor(0xFFCC0000);
            expected1.setTypeface(null, Typeface.BOLD);

            final TextView expected2 = new TextView(this);
            expected2.setText(Util.formatThreeDecimals(expectedValue(probability, s2)) + "%");
            expected2.setWidth(width);
            expected2.setTextColor(0xFFCC0000);
            expected2.setTypeface(null, Typeface.BOLD);

            width = 140;
            width = Math.round(width * scale);
            final TextView varianceText = new TextView(this);
            varianceText.setText("Variance");
            varianceText.setWidth(width);

            final TextView variance1 = new TextView(this);
            // Variance is in decimal units rather than percent, e.g. 0.0025 for a 5% standard
            // deviation, hence five decimals and no % sign.
            variance1.setText(Util.formatFiveDecimals(variance(probability, s1)));
            variance1.setWidth(width2);
            variance1.setTextColor(0xFFCC0000);
            variance1.setTypeface(null, Typeface.BOLD);

            final TextView variance2 = new TextView(this);
            variance2.setText(Util.formatFiveDecimals(variance(probability, s2)));
            variance2.setWidth(width2);
            variance2.setTextColor(0xFFCC0000);
            variance2.setTypeface(null, Typeface.BOLD);

            width = 140;
            width = Math.round(width * scale);
            final TextView sdText = new TextView(this);
            sdText.setText("Standard Deviation%");
            sdText.setWidth(width);

            final TextView sd1 = new TextView(this);
            // The square root of the decimal variance times 100 gives the standard deviation back
            // in percent: sqrt(0.0025) = 0.05, shown as 5%.
            sd1.setText(Util.formatThreeDecimals(Math.sqrt(variance(probability, s1)) * 100) + "%");
            sd1.setWidth(width2);
            sd1.setTextColor(0xFFCC0000);
            sd1.setTypeface(null, Typeface.BOLD);

            final TextView sd2 = new TextView(this);
            sd2.setText(Util.formatThreeDecimals(Math.sqrt(variance(probability, s2)) * 100) + "%");
            sd2.setWidth(width2);
            sd2.setTextColor(0xFFCC0000);
            sd2.setTypeface(null, Typeface.BOLD);

            width = 140;
            width = Math.round(width * scale);
            final TextView covarianceText = new TextView(this);
            covarianceText.setText("Covariance");
            covarianceText.setWidth(width);

            final TextView covariance = new TextView(this);
            covariance.setText(Util.formatFiveDecimals(covariance(probability, s1, s2)));
            covariance.setWidth(width2);
            covariance.setTextColor(0xFFCC0000);
            covariance.setTypeface(null, Typeface.BOLD);

            width = 140;
            width = Math.round(width * scale);
            final TextView correlationText = new TextView(this);
            correlationText.setText("Correlation");
            correlationText.setWidth(width);

            final TextView correlation = new TextView(this);
            correlation.setText(Util.formatFiveDecimals(correlation(probability, s1, s2)));
            correlation.setWidth(width2);
            correlation.setTextColor(0xFFCC0000);
            correlation.setTypeface(null, Typeface.BOLD);

            // On large screens the labels widen to 250 dp and bold, the values to 160 dp, all at
            // 24 sp.
            switch (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) {
                case Configuration.SCREENLAYOUT_SIZE_XLARGE:
                case Configuration.SCREENLAYOUT_SIZE_LARGE:

                    width = 250;
                    width = Math.round(width * scale);

                    expectedText.setWidth(width);
                    expectedText.setTextSize(24);
                    expectedText.setTypeface(null, Typeface.BOLD);

                    varianceText.setWidth(width);
                    varianceText.setTextSize(24);
                    varianceText.setTypeface(null, Typeface.BOLD);

                    sdText.setWidth(width);
                    sdText.setTextSize(24);
                    sdText.setTypeface(null, Typeface.BOLD);

                    covarianceText.setWidth(width);
                    covarianceText.setTextSize(24);
                    covarianceText.setTypeface(null, Typeface.BOLD);

                    correlationText.setWidth(width);
                    correlationText.setTextSize(24);
                    correlationText.setTypeface(null, Typeface.BOLD);

                    width = 160;
                    width = Math.round(width * scale);

                    expected1.setWidth(width);
                    expected1.setTextSize(24);

                    variance1.setWidth(width);
                    variance1.setTextSize(24);

                    sd1.setWidth(width);
                    sd1.setTextSize(24);

                    expected2.setWidth(width);
                    expected2.setTextSize(24);

                    variance2.setWidth(width);
                    variance2.setTextSize(24);

                    sd2.setWidth(width);
                    sd2.setTextSize(24);

                    covariance.setWidth(width);
                    covariance.setTextSize(24);

                    correlation.setWidth(width);
                    correlation.setTextSize(24);

                    break;
            }

            l1.addView(expectedText, param);
            l1.addView(expected1, param);
            l1.addView(expected2, param);

            l2.addView(varianceText, param);
            l2.addView(variance1, param);
            l2.addView(variance2, param);

            l3.addView(sdText, param);
            l3.addView(sd1, param);
            l3.addView(sd2, param);

            l4.addView(covarianceText, param);
            l4.addView(covariance, param);
            l5.addView(correlationText, param);
            l5.addView(correlation, param);

            layout.addView(l1, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            layout.addView(l2, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            layout.addView(l3, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            layout.addView(l4, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            layout.addView(l5, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

            // If the formatted correlation reads NaN, the whole panel is hidden again; for
            // example, with every field blank both deviations and the covariance are zero, and
            // correlation divides 0.0 by 0.0.
            final String corrString = correlation.getText().toString();
            if (corrString.equals("NaN")) {
                layout.setVisibility(View.GONE);
            }
        }


        // Every path returns -1; the calculate listener ignores the value and relies only on the
        // panel being built.
        return -1;
    }

    /**
     * Probability-weighted sum of returns with returns kept in percent: probabilities 50 and 50
     * with returns 10 and 20 give 0.5*10 + 0.5*20 = 15. Probabilities are used as entered, with no
     * check that they total 100, and returnValue must have at least as many entries as
     * probability.
     */
    private double expectedValue(ArrayList<String> probability, ArrayList<String> returnValue) {
        double value = 0;

        for (int i = 0; i < probability.size(); i++) {
            value = value + Util.parseDoubleSafe(probability.get(i)) / 100 * Util.parseDoubleSafe(returnValue.get(i));
        }

        return value;
    }

    /**
     * Converts both each return and the mean from percent to decimals before squaring, so the
     * result is in squared decimal units; with the example above, 0.5*(0.10-0.15)^2 +
     * 0.5*(0.20-0.15)^2 = 0.0025.
     */
    private double variance(ArrayList<String> probability, ArrayList<String> returnValue) {
        double value = 0;

        double expected = expectedValue(probability, returnValue);

        for (int i = 0; i < probability.size(); i++) {
            value = value + Util.parseDoubleSafe(probability.get(i)) / 100 * Math.pow((Util.parseDoubleSafe(returnValue.get(i)) / 100 - expected / 100), 2);
        }

        return value;
    }

    /**
     * Uses the same decimal scaling as variance and multiplies each stock's deviation from its own
     * mean; stock 2 returns of 20 and 10 against the stock 1 example give 0.5*(-0.05)(0.05) +
     * 0.5*(0.05)(-0.05) = -0.0025.
     */
    private double covariance(ArrayList<String> probability, ArrayList<String> return1, ArrayList<String> return2) {
        double value = 0;

        double expected1 = expectedValue(probability, return1);
        double expected2 = expectedValue(probability, return2);

        for (int i = 0; i < probability.size(); i++) {
            value = value + Util.parseDoubleSafe(probability.get(i)) / 100 * (Util.parseDoubleSafe(return1.get(i)) / 100 - expected1 / 100) * (Util.parseDoubleSafe(return2.get(i)) / 100 - expected2 / 100);
        }

        return value;
    }

    /**
     * Covariance divided by the product of the two standard deviations, all in decimal units so
     * the scales cancel; the example pair gives -0.0025 / (0.05*0.05) = -1.
     */
    private double correlation(ArrayList<String> probability, ArrayList<String> return1, ArrayList<String> return2) {
        double value = 0;

        double sd1 = Math.sqrt(variance(probability, return1));
        double sd2 = Math.sqrt(variance(probability, return2));
        value = covariance(probability, return1, return2) / (sd1 * sd2);

        return value;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Item id 0 is consumed with no action, the home arrow goes back with the slide animation,
        // and any other item is reported as unhandled.
        switch (item.getItemId()) {
            // Handle item selection
            case 0:

                break;
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return false;
        }
        return true;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /**
     * Writes list entries into the rows' edit fields in the same child order that getValues reads
     * them, one entry per field, and stops when the list runs out so extra fields keep their text.
     * Only the AndroidX edit text class name is matched here.
     */
    public void fillOutValues(LinearLayout objectLayout, ArrayList<String> growthRate) {
        int childCount = objectLayout.getChildCount();

        int index = 0;
        for (int i = 0; i < childCount; i++) {
            LinearLayout linear = (LinearLayout) objectLayout.getChildAt(i);
            for (int j = 0, jlen = linear.getChildCount(); j < jlen; j++) {
                View view = linear.getChildAt(j);
                if ("androidx.appcompat.widget.AppCompatEditText".equalsIgnoreCase(view.getClass().getName())) {
                    EditText editText = (EditText) view;
                    if (index < growthRate.size()) {

                        // Appending "" turns each element of the raw list into its string form.
                        editText.setText(growthRate.get(index) + "");
                        index += 1;
                    }
                }
            }
        }
    }

    /**
     * Collects the text of every AndroidX edit field, row by row in child order; empty fields are
     * kept as empty strings so positions stay aligned for fillOutValues.
     */
    public ArrayList getValues() {
        final int len = inputLayout.getChildCount();
        ArrayList list = new ArrayList();

        for (int i = 0; i < len; i++) {
            LinearLayout linear = (LinearLayout) inputLayout.getChildAt(i);
            for (int j = 0, jlen = linear.getChildCount(); j < jlen; j++) {
                View view = linear.getChildAt(j);
                if ("androidx.appcompat.widget.AppCompatEditText".equalsIgnoreCase(view.getClass().getName())) {
                    EditText editText = (EditText) view;
                    list.add(editText.getText().toString());
                }
            }
        }


        return list;
    }

}
