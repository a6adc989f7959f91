package com.apps.financialcalculators.Activities;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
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

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * MIRRCalculator is a calculator that allows a user to input a list of values and then
 * executes a Modifed Internal Return Rate (MIRR) calculation.
 */
public class MIRRCalculator extends AppCompatActivity {
    /** This is used to keep the entered cash flow values across a saved and restored instance state. */
    public static ArrayList growthRate = new ArrayList();
    /** This is used to hide or show the results of the function. */
    static int resultVisible = View.GONE;
    /** A reference to this activity, used as the context for utility calls. */
    public Context context = this;

    /** This is the text that will be placed in the body of an email when the email button is clicked. */
    public String summaryText;
    /** This is set to the cash flow layout. */
    public LinearLayout cashFlowLayout;
    /** This is an EditText that represents the user's input for Finance Rate. */
    private EditText editFinanceRate;
    /** This is an EditText that represents the user's input for Reinvestment Rate. */
    private EditText editReinvestmentRate;

    private AdView mAdView;

    /**
     * onSaveInstanceState is a Android callback (part of the Activity lifecycle). It is called when the main
     * window is interrupted (moved to the foreground or screen orientation changes) so we
     * can preserve previously entered values.
     */
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // State is kept in static fields, not in the Bundle. It therefore lasts only as long as
        // the process, and any later instance of this activity in that process picks it up as
        // well.
        resultVisible = ((LinearLayout)findViewById(R.id.results)).getVisibility();
        // These are the raw field texts, blanks included, so the restored row count matches the
        // saved one.
        growthRate = getValues();
    }

    /**
     * Restores the results visibility and recalculates if the results were shown.
     */
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        ((LinearLayout)findViewById(R.id.results)).setVisibility(resultVisible);
        // By this point onCreate has already rebuilt and filled the rows. Clicking Calculate
        // recomputes the result text and summaryText, neither of which is saved.
        if (resultVisible == View.VISIBLE) {
            ((Button)findViewById(R.id.calculate)).performClick();
        }
    }

    /** onCreate is a Android callback (part of the Activity lifecycle). It is called when the activity
     * is created.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.mirr_calculator);
        mAdView = this.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        // The ad request is sent whether or not the user is subscribed. Only the visibility
        // depends on the subscription.
        mAdView.loadAd(adRequest);
        SessionManager sessionManager = new SessionManager(getApplicationContext());
        boolean isSubscribed = sessionManager.getSubscription();
        if (!isSubscribed) {
            mAdView.setVisibility(View.VISIBLE);
        } else {
            mAdView.setVisibility(View.GONE);
        }
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        this.setTitle("Modified Internal Rate of Return");
        editFinanceRate = (EditText) findViewById(R.id.financeRate);
        editReinvestmentRate = (EditText) findViewById(R.id.reinvestmentRate);
        cashFlowLayout = (LinearLayout) findViewById(R.id.cashFlowLayout);
        ImageView imageView = (ImageView) findViewById(R.id.divider);
        imageView.setImageBitmap(BitmapFactory.decodeResource(getResources(), android.R.drawable.divider_horizontal_bright));

        ImageView purchasePlus = (ImageView) findViewById(R.id.purchase_add);
        purchasePlus.setOnClickListener(new ImageView.OnClickListener() {
            public void onClick(View v) {
                addCashFlowRow(null);
            }
        });

        Button reset = (Button) findViewById(R.id.reset);
        Button email = (Button) findViewById(R.id.email);

        Button calculateButton = (Button) findViewById(R.id.calculate);
        /**
         * The OnClickListener is a Android callback. It is used with user actions (i.e., a click event). In this
         * case, it is called when the user presses on the "Calculate" button.
         */
        calculateButton.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(
                        INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(
                        v.getApplicationWindowToken(),
                        0);

                calculate();
            }
        });

        reset.setOnClickListener(new Button.OnClickListener() {
            /**
             * The OnClickListener is a Android callback. It is used with user actions (i.e., a click event). In this
             * case, it is called when the user presses on the "Reset" button.
             */
            public void onClick(View v) {
                editFinanceRate.setText("");
                editReinvestmentRate.setText("");
                ((LinearLayout)findViewById(R.id.results)).setVisibility(View.GONE);
                // Rows are kept and only their text is cleared, along with both rates and the
                // results panel.
                int childCount = cashFlowLayout.getChildCount();
                ArrayList returnValues = new ArrayList();
                for (int i = 0; i < childCount; i++) {
                    LinearLayout ll = (LinearLayout) cashFlowLayout.getChildAt(i);
                    int cCount = ll.getChildCount();
                    for (int j = 0; j < cCount; j++) {
                        View view = ll.getChildAt(j);
                        if  ("android.widget.EditText".equalsIgnoreCase(view.getClass().getName()) ||
                                "androidx.appcompat.widget.AppCompatEditText".equalsIgnoreCase(view.getClass().getName())) {
                            ((EditText) view).setText("");
                        }
                    }
                }
                Util.noOpForContext(context);
            }
        });

        email.setOnClickListener(new Button.OnClickListener() {
            /**
             * The OnClickListener is a Android callback. It is used with user actions (i.e., a click event). In this
             * case, it is called when the user presses on the "Email" button.
             */
            public void onClick(View arg1) {
                // This sends whatever summaryText was last built. It is assigned only by
                // calculate, and only past both of its early returns.
                String subject = "MIRR Calculation from Financial Calculators";
                Util.shareByEmail(context, subject, summaryText, (String) null, (String) null);
            }
        });

        // This creates one row per saved value, or two empty rows on a fresh start. The rows must
        // exist before fillOutValues can write into them.
        if (growthRate.size() > 0) {
            for (int i = 0; i < growthRate.size(); i++) {
                addCashFlowRow(null);
            }
        } else {
            for (int i = 0; i < 2; i++) {
                addCashFlowRow(null);
            }
        }
        if (growthRate.size() > 0) {
            fillOutValues(cashFlowLayout, growthRate);
        }
    }

    /**
     * addCashFlowRow adds another cash flow field. It is called when the user presses the plus icon
     * and when the initial rows are created.
     *
     * @param arg0 is the cash flow value to display by default.
     */
    public void addCashFlowRow(String arg0) {
        final LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setGravity(Gravity.CENTER);

        final EditText editText = new EditText(this);
        // This is 220 dp converted to pixels; for example, 440 px at density 2.0.
        int w = Math.round(220 * getResources().getDisplayMetrics().density);
        editText.setWidth(w);
        // The hint number is the row count before this row is added, so the third row reads Cash
        // Flow 3.
        editText.setHint("Cash Flow " + (cashFlowLayout.getChildCount() + 1));
        editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL |
                InputType.TYPE_NUMBER_FLAG_SIGNED);
        editText.setGravity(Gravity.CENTER);
        if ((arg0 != null) && (!"".equals(arg0))) {
            editText.setText(arg0);
        }
        ImageView imageView = new ImageView(this, null, android.R.attr.buttonStyleSmall);

        // Dynamically resize the EditText if the device is set to large screen.
        if (((getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE) ||
                ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) ==
                        Configuration.SCREENLAYOUT_SIZE_LARGE)) {
            // On large and xlarge screens these widths are raw pixels, not dp, and they replace
            // the width set above. Xlarge ends at 550.
            editText.setWidth(350);
            editText.setTextSize(24);
            if ((getResources().getConfiguration().screenLayout &
                    Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
                editText.setWidth(550);
            }
            editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL |
                    InputType.TYPE_NUMBER_FLAG_SIGNED);
            linearLayout.setPadding(10, 10, 10, 10);
            imageView = new ImageView(this, null, android.R.attr.buttonStyle);
            imageView.setPadding(15, 15, 15, 15);
        }
        imageView.setImageDrawable(getResources().getDrawable(R.drawable.minus_32));
        imageView.setBackgroundColor(R.color.transparent);
        imageView.setBackgroundResource(R.color.transparent);

        // The onClick method is the part where the editText row is removed when the minus button is pressed.
        imageView.setOnClickListener(new ImageView.OnClickListener() {
            /**
             * The OnClickListener is a Android callback. It is used with user actions
             * (i.e., a click event). In this case, it is called when the user presses
             * on the "Minus" button.
             */
            public void onClick(View v) {
                // After a removal the hints are renumbered by position. Deleting row 2 of 3 turns
                // the old Cash Flow 3 into Cash Flow 2.
                cashFlowLayout.removeView(linearLayout);
                int childCount = cashFlowLayout.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    LinearLayout ll = (LinearLayout) cashFlowLayout.getChildAt(i);
                    int cCount = ll.getChildCount();
                    for (int j = 0; j < cCount; j++) {
                        View view = ll.getChildAt(j);
                        if  ("android.widget.EditText".equalsIgnoreCase(view.getClass().getName())) {
                            ((EditText) view).setHint("Cash Flow " + (i + 1));
                        }
                    }
                }
            }
        });

        linearLayout.addView(editText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        linearLayout.addView(imageView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        cashFlowLayout.addView(linearLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * calculate is called when the calculate button is pressed. This
     * function takes all cash flow variables and the finance rate and reinvestment rate inputs
     * from the user outputs the result of the MIRR calculation.
     *
     * @return always -1.
     */
    public long calculate() {
        int childCount = cashFlowLayout.getChildCount();
        if (childCount == 0) {
            return -1;
        }
        ArrayList cashFlow = new ArrayList();
        // Blank fields and fields whose parse throws are skipped, so the remaining values close
        // ranks. For example, entries -100, blank, 60 become periods 0 and 1, not 0 and 2.
        for (int i = 0; i < childCount; i++) {
            LinearLayout ll = (LinearLayout) cashFlowLayout.getChildAt(i);
            int cCount = ll.getChildCount();
            for (int j = 0; j < cCount; j++) {
                View view = ll.getChildAt(j);
                // Class names are compared exactly, so only plain and AppCompat EditText instances
                // count. Rows built by addCashFlowRow construct a plain EditText directly, which
                // is why the other loops that test only that name still find them.
                if  ("android.widget.EditText".equalsIgnoreCase(view.getClass().getName()) ||
                        "androidx.appcompat.widget.AppCompatEditText".equalsIgnoreCase(view.getClass().getName())) {

                    String cashFlowString = ((EditText) view).getText().toString();
                    if ((cashFlowString != null) && (!"".equals(cashFlowString))) {
                        try {
                            double cashFlowValue = Util.parseDoubleSafe(cashFlowString);
                            cashFlow.add(cashFlowValue);
                        } catch (Exception whocares) {

                        }
                    }
                }
            }
        }
        TextView resView = (TextView) findViewById(R.id.irrResult);

        ((LinearLayout)findViewById(R.id.results)).setVisibility(View.VISIBLE);
        String financeRateString = editFinanceRate.getText().toString();
        String reinvestmentRateString = editReinvestmentRate.getText().toString();
        double financeRate = 0.0;
        double reinvestmentRate = 0.0;
        if ((financeRateString != null) && (!"".equals(financeRateString))) {
            try {
                // Rates are entered as percentages, so 10 becomes 0.10. A blank field, or one
                // whose parse throws, leaves the rate at 0.0.
                financeRate = Util.parseDoubleSafe(financeRateString) / 100;
            } catch (Exception whocares) {

            }
        }
        if ((reinvestmentRateString != null) && (!"".equals(reinvestmentRateString))) {
            try {
                reinvestmentRate = Util.parseDoubleSafe(reinvestmentRateString) / 100;
            } catch (Exception whocares) {

            }
        }
        // Three decimals of a percent: an MIRR of 0.1225 prints as 12.250%.
        DecimalFormat formatter = new DecimalFormat("#0.000");
        // This is reached when every field was blank or unparseable. The results panel is hidden
        // again and summaryText is cleared, as before any calculation.
        if (cashFlow.size() == 0) {
            ((LinearLayout)findViewById(R.id.results)).setVisibility(View.GONE);
            summaryText = null;
            return -1;
        }
        Double[] n = new Double[cashFlow.size()];
        n = (Double[]) cashFlow.toArray(n);
        String sir = "N/A";
        // MIRR is attempted only when the first parsed flow is an outlay; otherwise the result
        // reads N/A. The catch covers exceptions only. The double arithmetic in computeMirr does
        // not throw here, so degenerate input such as a single flow still produces a formatted
        // number.
        if (n[0] < 0) {
            try {
                double mirr = computeMirr(n, financeRate, reinvestmentRate);
                sir = formatter.format(mirr * 100) + "%";
            } catch (Exception whocares) {

            }
        }
        resView.setText(sir);

        // Prepare the email body text
        summaryText = "Finance Rate: " + editFinanceRate.getText().toString() + "%\n";
        summaryText += "Reinvestment Rate: " + editReinvestmentRate.getText().toString() + "%\n";
        // Cash flows are numbered from 0, matching their period index, and only parsed values are
        // listed. The rate lines repeat the raw field text.
        for (int i = 0; i < n.length; i++) {
            summaryText += "Cash Flow " + i + ": " + Util.formatCurrency(n[i]) +
                    "\n";
        }
        summaryText += "\nMIRR results: \n\n";
        summaryText += "Modified Internal Return Rate (MIRR): " + sir + "\n";

        return -1;
    }

    /**
     * computeMirr takes an array of cash flows and financing/reinvestment rate and computes the MIRR
     * return value.
     *
     * @param cf are the array of cash flows.
     * @param financing_rate is the rate that the initial cash outlay of the project is financed at.
     * @param reinvestment_rate is the rate that positive cash flows are reinvested at.
     * @return MIRR, the modified internal rate of return.
     */
    public static double computeMirr(Double[] cf, double financing_rate, double reinvestment_rate) {
        // Negative flows are discounted to period 0 at the finance rate. All other flows, zeros
        // included, are compounded to the last period at the reinvestment rate. Period i is the
        // array index.
        double fv_cf_pos = 0;
        double pv_cf_neg = 0;
        for (int i = 0; i < cf.length; i++) {
            if (cf[i] < 0) {
                pv_cf_neg += cf[i] / Math.pow(1.0 + financing_rate, (double)i);
            } else {
                fv_cf_pos += cf[i] * Math.pow(1.0 + reinvestment_rate, (double)(cf.length - 1 - i));
            }
        }
        // The root is taken over cf.length - 1 periods. Example: -1000, 500, 700 at 10% and 12%
        // give pv -1000 and fv 500 * 1.12 + 700 = 1260. The result is sqrt(1.26) - 1 = 0.1225.
        return Math.pow(fv_cf_pos / -pv_cf_neg, 1 / (double) (cf.length - 1)) - 1;
    }

    /**
     * onConfigurationChanged is an Android callback. It is called when the configuration changes.
     *
     * @param newConfig is the new configuration set on the handset.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }

    /**
     * finish is an Android callback that is called when the activity finishes.
     */
    @Override
    public void finish() {
        super.finish();
        (this).overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void onBackPressed(){
        super.onBackPressed();
        (this).overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /**
     * onOptionsItemSelected is an Android callback that is called when the user selects a menu
     * item. The home item navigates back.
     *
     * @param item is the selected menu item.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case 0:
                break;
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * fillOutValues is an utility method that is too fill out a predefined list of values.
     *
     * @param mainLayout is the parent layout that the values should be contained.
     * @param arg0 is the list of values to display.
     */
    public void fillOutValues(LinearLayout mainLayout, ArrayList<String> arg0) {
        int childCount = mainLayout.getChildCount();
        int count = 0;
        for (int i = 0; i < childCount; i++) {
            LinearLayout ll = (LinearLayout) mainLayout.getChildAt(i);
            int cCount = ll.getChildCount();
            for (int j = 0; j < cCount; j++) {
                View view = ll.getChildAt(j);
                if  ("android.widget.EditText".equalsIgnoreCase(view.getClass().getName())) {
                    // Values are written in field order. Surplus values are ignored, and fields
                    // beyond the list keep their current text.
                    if (count < arg0.size()) {
                        ((EditText) view).setText("" + arg0.get(count));
                        count++;
                    }
                }
            }
        }
    }

    /**
     * getValues is an utility method that collects the text of all cash flow fields.
     *
     * @return the list of entered cash flow values.
     */
    public ArrayList getValues() {
        int childCount = cashFlowLayout.getChildCount();
        ArrayList returnValues = new ArrayList();
        for (int i = 0; i < childCount; i++) {
            LinearLayout ll = (LinearLayout) cashFlowLayout.getChildAt(i);
            int cCount = ll.getChildCount();
            for (int j = 0; j < cCount; j++) {
                View view = ll.getChildAt(j);
                if  ("android.widget.EditText".equalsIgnoreCase(view.getClass().getName())) {
                    returnValues.add(((EditText) view).getText().toString());
                }
            }
        }
        return returnValues;
    }
}
