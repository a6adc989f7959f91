/*
 * Runs a screen with four separate calculators: a percentage of an amount, one value as a
 * percentage of another, the percent change between two values, and a pre-tax amount plus sales
 * tax. bindViews gives each pair of inputs one shared TextWatcher, so every edit recomputes that
 * calculator and writes its label, result and visibility straight into the view fields. Each
 * calculator has a reset button that hides the keyboard, clears its inputs and hides its result
 * rows. onCreate calls bindViews last, so every view is bound before a watcher can fire. The
 * banner ad shows unless the session reports a subscription.
 */
package com.apps.financialcalculators.Activities;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.apps.financialcalculators.R;
import com.apps.financialcalculators.Util.SessionManager;
import com.apps.financialcalculators.Util.Util;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class SalesTaxCalculator extends AppCompatActivity {

    private AdView mAdView;

    /**
     * Inputs and result views for the percentage-of-amount calculator. The result row stays
     * invisible until calculateValueOfPercent first writes a value.
     */
    EditText xAmountInput, yPercentInput;
    LinearLayout valueResultLayout;
    TextView valueResultLabel, percentValueResult;

    /**
     * Views for the value-as-percentage calculator, filled by calculatePercentOfValue.
     */
    EditText xValueInput, yValueInput;
    LinearLayout percentResultLayout;
    TextView percentResultLabel, percentResult;

    /**
     * Views for the percent-change calculator. changeYInput is bound to R.id.yInput.
     */
    EditText xInput, changeYInput;
    LinearLayout changeResultLayout;
    TextView changeResultLabel, changeResult;

    /**
     * Views for the total-with-tax calculator: result4 holds the total inside result4Layout, and
     * result5answer holds the tax amount inside the result5 layout.
     */
    LinearLayout result4Layout, result5;
    EditText x4Input, y4Input;
    TextView result4Label, result4, result5answer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Sales Tax Calculator");
        setContentView(R.layout.sales_tax_calculator);
        // Keeps the soft keyboard hidden when the screen opens, even if an input takes focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Ads
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        // The ad request goes out whatever the subscription state. The check below only shows the
        // banner or removes it from the layout; GONE takes no space.
        mAdView.loadAd(adRequest);
        SessionManager session = new SessionManager(getApplicationContext());
        if (!session.getSubscription()) {
            mAdView.setVisibility(View.VISIBLE);
        } else {
            mAdView.setVisibility(View.GONE);
        }

        // Called after setContentView, so every findViewById in bindViews resolves against the
        // inflated layout.
        bindViews();
    }

    private void bindViews() {
        // Calculation 1
        valueResultLayout = findViewById(R.id.valueResultLayout);
        xAmountInput = findViewById(R.id.xAmountInput);
        yPercentInput = findViewById(R.id.yPercentInput);
        // Both inputs share one watcher instance, so editing either one recomputes the result from
        // the current text of both.
        TextWatcher valueOfPercentTextWatcher = new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                calculateValueOfPercent();
            }
        };
        xAmountInput.addTextChangedListener(valueOfPercentTextWatcher);
        yPercentInput.addTextChangedListener(valueOfPercentTextWatcher);
        // Added after the calculation watcher. TextView notifies listeners in the order they were
        // added, so on each change the calculation runs before Util.numberCommaWatcher's handler.
        xAmountInput.addTextChangedListener(Util.numberCommaWatcher);
        yPercentInput.addTextChangedListener(Util.numberCommaWatcher);
        valueResultLabel = findViewById(R.id.valueResultLabel);
        percentValueResult = findViewById(R.id.percentValueResult);
        Button salesTaxReset = findViewById(R.id.reset);
        salesTaxReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the keyboard for both inputs before they are cleared.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(xAmountInput.getApplicationWindowToken(), 0);
                imm.hideSoftInputFromWindow(yPercentInput.getApplicationWindowToken(), 0);
                xAmountInput.setText("");
                yPercentInput.setText("");
                // Clearing the inputs fires the watchers. After the amount is cleared,
                // calculateValueOfPercent still sees the percent text, recomputes with amount 0
                // and shows the row again. So the row must be hidden after both clears.
                valueResultLayout.setVisibility(View.INVISIBLE);
                result5.setVisibility(View.INVISIBLE);
            }
        });

        // Calculation 2
        percentResultLayout = findViewById(R.id.percentResultLayout);
        xValueInput = findViewById(R.id.xValueInput);
        yValueInput = findViewById(R.id.yValueInput);
        // Recomputes the percentage on any edit to either input; the calculation returns early
        // while either input is empty.
        TextWatcher percentOfValueTextWatcher = new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                calculatePercentOfValue();
            }
        };
        xValueInput.addTextChangedListener(percentOfValueTextWatcher);
        yValueInput.addTextChangedListener(percentOfValueTextWatcher);
        xValueInput.addTextChangedListener(Util.numberCommaWatcher);
        yValueInput.addTextChangedListener(Util.numberCommaWatcher);
        percentResultLabel = findViewById(R.id.percentResultLabel);
        percentResult = findViewById(R.id.percentResult);
        Button percentOfValueReset = findViewById(R.id.percentReset);
        percentOfValueReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(xValueInput.getApplicationWindowToken(), 0);
                imm.hideSoftInputFromWindow(yValueInput.getApplicationWindowToken(), 0);
                xValueInput.setText("");
                yValueInput.setText("");
                // Hidden after the clears. The first clear already makes calculatePercentOfValue
                // return early, so that clear does not update the label or result.
                percentResultLayout.setVisibility(View.INVISIBLE);
                result5.setVisibility(View.INVISIBLE);
            }
        });

        // Calculation 3
        changeResultLayout = findViewById(R.id.changeResultLayout);
        xInput = findViewById(R.id.xInput);
        changeYInput = findViewById(R.id.yInput);
        // Recomputes the percent change on any edit to either input.
        TextWatcher changeTextWatcher = new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                calculateChange();
            }
        };
        xInput.addTextChangedListener(changeTextWatcher);
        changeYInput.addTextChangedListener(changeTextWatcher);
        xInput.addTextChangedListener(Util.numberCommaWatcher);
        changeYInput.addTextChangedListener(Util.numberCommaWatcher);
        changeResultLabel = findViewById(R.id.changeResultLabel);
        changeResult = findViewById(R.id.changeResult);
        Button changeReset = findViewById(R.id.changeReset);
        changeReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(xInput.getApplicationWindowToken(), 0);
                imm.hideSoftInputFromWindow(changeYInput.getApplicationWindowToken(), 0);
                xInput.setText("");
                changeYInput.setText("");
                changeResultLayout.setVisibility(View.INVISIBLE);
                result5.setVisibility(View.INVISIBLE);
            }
        });

        // Calculation 4
        result4Layout = findViewById(R.id.result4Layout);
        // result5 is bound only here. The reset listeners of the first three calculators read it
        // only on click, which happens after bindViews has finished.
        result5 = findViewById(R.id.result5Layout);
        x4Input = findViewById(R.id.x4Input);
        y4Input = findViewById(R.id.y4Input);
        // Recomputes the tax and the total on any edit to either the amount or the rate.
        TextWatcher totalTextWatcher = new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                calculateTotalWithTax();
            }
        };
        x4Input.addTextChangedListener(totalTextWatcher);
        y4Input.addTextChangedListener(totalTextWatcher);
        x4Input.addTextChangedListener(Util.numberCommaWatcher);
        y4Input.addTextChangedListener(Util.numberCommaWatcher);
        result4Label = findViewById(R.id.result4Label);
        result4 = findViewById(R.id.result4);
        result5answer = findViewById(R.id.result5);
        Button totalReset = findViewById(R.id.reset4);
        totalReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(xInput.getApplicationWindowToken(), 0);
                imm.hideSoftInputFromWindow(changeYInput.getApplicationWindowToken(), 0);
                x4Input.setText("");
                y4Input.setText("");
                // Both rows of this calculator, the total and the tax amount, are hidden after the
                // inputs are cleared.
                result4Layout.setVisibility(View.INVISIBLE);
                result5.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * Computes amount × percent / 100. Unlike the other three calculators, it continues when just
     * one input is empty and treats that input as 0; only both empty leaves the screen unchanged.
     * Example: amount 200 and percent 15 give 200 × 0.15 = 30, labelled "15% of 200 is:" and
     * passed to Util.formatWithDecimals with 4.
     */
    public void calculateValueOfPercent() {
        if(xAmountInput.getText().toString().equals("") && yPercentInput.getText().toString().equals("")) {
            return;
        } else {
            // Any exception in this block is swallowed, so the previous label and result stay on
            // screen.
            try {
                String xAmount = xAmountInput.getText().toString();
                String yPercent = yPercentInput.getText().toString();
                if ("".equals(xAmount)) {
                    xAmount = "0";
                }
                if ("".equals(yPercent)) {
                    yPercent = "0";
                }

                double answer = Util.parseDoubleSafe(xAmount) * (Util.parseDoubleSafe(yPercent)/100);

                // The label repeats the raw input text, or "0" in place of an empty field.
                valueResultLabel.setText(yPercent + "% of " + xAmount + " is:  ");
                percentValueResult.setText(Util.formatWithDecimals(answer, 4));
                valueResultLayout.setVisibility(View.VISIBLE);
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Computes x / y × 100 and runs only when both inputs have text. Example: 30 of 200 gives 30 /
     * 200 × 100 = 15, shown with a "%" suffix. If y is 0, the double division gives infinity or
     * NaN instead of an exception, and that value goes to Util.formatWithDecimals.
     */
    public void calculatePercentOfValue() {
        if(xValueInput.getText().toString().equals("") || yValueInput.getText().toString().equals("")) {
            return;
        } else {
            try {
                String xValue = xValueInput.getText().toString();
                String yValue = yValueInput.getText().toString();

                if ("".equals(xValue)) {
                    xValue = "0";
                }
                if ("".equals(yValue)) {
                    yValue = "0";
                }

                double answer;
                // The division happens before the ×100. x = y gives 1 × 100 = 100, and x greater
                // than y gives a result above 100.
                answer = (Util.parseDoubleSafe(xValue)/Util.parseDoubleSafe(yValue))*100;

                percentResultLabel.setText(xValue + " of " + yValue + " is:  ");
                percentResult.setText(Util.formatWithDecimals(answer, 4) + "%");
                percentResultLayout.setVisibility(View.VISIBLE);
            } catch(Exception ex) {
            }
        }
    }

    /**
     * Percent change from the first value to the second: (final − initial) / initial × 100, so a
     * fall gives a negative result. Example: 80 to 100 gives 20 / 80 × 100 = 25%, and 100 to 80
     * gives −20%. An initial value of 0 gives a double infinity or NaN instead of an exception.
     */
    public void calculateChange() {
        if(xInput.getText().toString().equals("") || changeYInput.getText().toString().equals("")) {
            return;
        } else {
            try {
                String xInitial = xInput.getText().toString();
                String yFinal = changeYInput.getText().toString();

                if ("".equals(xInitial)) {
                    xInitial = "0";
                }
                if ("".equals(yFinal)) {
                    yFinal = "0";
                }

                double answer;
                answer = (Util.parseDoubleSafe(yFinal)-Util.parseDoubleSafe(xInitial))/Util.parseDoubleSafe(xInitial)*100;

                // The label shows both raw inputs in entry order, for example "From 80 to 100
                // change is:".
                changeResultLabel.setText("From " + xInitial + " to " + yFinal + " change is:  ");
                changeResult.setText(Util.formatWithDecimals(answer, 4) + "%");
                changeResultLayout.setVisibility(View.VISIBLE);
            } catch(Exception ex) {
            }
        }
    }

    /**
     * Adds sales tax to a pre-tax amount and shows both the total and the tax, each passed to
     * Util.formatWithDecimals with 2. Example: amount 100 at rate 8 gives tax 0.08 × 100 = 8 and
     * total 100 + 8 = 108. It runs only when both inputs have text.
     */
    public void calculateTotalWithTax() {
        if(x4Input.getText().toString().equals("") || y4Input.getText().toString().equals("")) {
            return;
        } else {
            try {
                String preTaxAmount = x4Input.getText().toString();
                String taxRate = y4Input.getText().toString();

                if ("".equals(preTaxAmount)) {
                    preTaxAmount = "0";
                }
                if ("".equals(taxRate)) {
                    taxRate = "0";
                }

                double totalAmount;
                double taxAmount;
                // The total and the tax are computed separately from the same parsed values, so
                // the total always equals amount + tax before formatting.
                totalAmount = Util.parseDoubleSafe(preTaxAmount) + (Util.parseDoubleSafe(taxRate)/100) * Util.parseDoubleSafe(preTaxAmount);
                taxAmount = (Util.parseDoubleSafe(taxRate)/100) * Util.parseDoubleSafe(preTaxAmount);

                result4.setText(Util.formatWithDecimals(totalAmount, 2));
                result5answer.setText(Util.formatWithDecimals(taxAmount, 2) + "");
                result4Layout.setVisibility(View.VISIBLE);
                // The total row and the tax row become visible together.
                result5.setVisibility(View.VISIBLE);
            } catch(Exception ex) {
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home (Up) item calls onBackPressed and then falls through to case 0, so both return
        // true; every other item returns false.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
            case 0:
                return true;
        }
        return false;
    }

    @Override
    public void finish() {
        super.finish();
        // Plays the slide-in-left / slide-out-right transition each time the activity finishes.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Applies the same transition when the user leaves with Back.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
