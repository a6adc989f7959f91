/*
 * Shows four independent percentage calculators on one screen, each with two number fields, a
 * label, a result text and a reset button inside its own result layout. initViews binds the views
 * and gives every input a watcher that reruns its section's calculation on each edit, so results
 * update live with no calculate button. Each calculation reads both fields as text, parses them
 * with Util.parseDoubleSafe, writes a label and a four-decimal result, and makes the section's
 * layout visible. The reset buttons clear the fields and hide the layout again. An ad banner is
 * requested at start and shown or hidden by the subscription flag from SessionManager.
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

public class SimplePercentageCalculator extends AppCompatActivity {

    /**
     * One container per section; each calculation sets its container to VISIBLE and each reset
     * sets it to INVISIBLE, which keeps its space in the layout rather than collapsing the screen.
     */
    LinearLayout valueResultLayout, percentResultLayout, changeResultLayout, result4Layout;
    /**
     * Label and result views, paired in the same section order as the layouts: value, percent,
     * change and the fourth section; every calculation rewrites both from the typed text and the
     * computed number.
     */
    TextView percentValueResult, valueResultLabel, percentResultText, percentResultLabel,
            changeResultText, changeResultLabel, result4Text, result4Label;
    /**
     * Input pairs by section: xAmountInput with yPercentInput, xValueInput with yValueInput,
     * xInput with yInputField, and x4Input with y4Input.
     */
    EditText xAmountInput, xValueInput, yInputField, x4Input,
            yPercentInput, yValueInput, xInput, y4Input;
    /**
     * Kept as a field so its visibility can be set after the ad request is sent.
     */
    private AdView mAdView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Simple Percentage Calculator");
        // Must run before the adView lookup and initViews, because every findViewById below
        // searches the view tree this call inflates.
        setContentView(R.layout.simple_percentage_calculator);
        // Keeps the soft keyboard hidden when the screen opens, so it appears only once the user
        // taps a field.
        getWindow()
                .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        //admob code
        mAdView = findViewById(R.id.adView);

        //admob code
        AdRequest adRequest = new AdRequest.Builder().build();
        // The request is sent whatever the subscription state; the flag below only chooses between
        // showing the banner (VISIBLE) and removing it from the layout (GONE).
        mAdView.loadAd(adRequest);
        SessionManager sessionManager = new SessionManager(getApplicationContext());
        if(!sessionManager.getSubscription()) {
            mAdView.setVisibility(View.VISIBLE);
        } else {
            mAdView.setVisibility(View.GONE);
        }
        initViews();
    }

    /**
     * Wires each of the four sections in the same order: look up the layout and the two inputs,
     * attach a recalculating watcher to both inputs, attach Util.numberCommaWatcher, then look up
     * the label, result and reset button.
     */
    private void initViews() {
        valueResultLayout = findViewById(R.id.valueResultLayout);
        xAmountInput = findViewById(R.id.xAmountInput);
        yPercentInput = findViewById(R.id.yPercentInput);
        // Recalculating in onTextChanged makes the result follow every insertion or deletion,
        // including the programmatic clears done by the reset button.
        xAmountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                calculatePercentValue();
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        yPercentInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                calculatePercentValue();
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        // Registered after the recalculating watcher, so for each change TextView notifies the
        // calculation watcher first.
        xAmountInput.addTextChangedListener(Util.numberCommaWatcher);
        yPercentInput.addTextChangedListener(Util.numberCommaWatcher);
        valueResultLabel = findViewById(R.id.valueResultLabel);
        percentValueResult = findViewById(R.id.percentValueResult);
        Button reset = findViewById(R.id.reset);
        reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InputMethodManager inputManager = (InputMethodManager)
                        getSystemService(Context.INPUT_METHOD_SERVICE);
                // Both calls close the keyboard for the window that owns the given token, with no
                // extra flags.
                inputManager.hideSoftInputFromWindow(xAmountInput.getApplicationWindowToken(), 0);
                inputManager.hideSoftInputFromWindow(yPercentInput.getApplicationWindowToken(), 0);
                // Each setText("") fires the watchers: clearing x while y still has text makes
                // calculatePercentValue run with x as "0" and show the layout again, so hiding the
                // layout must come after both clears.
                xAmountInput.setText("");
                yPercentInput.setText("");
                valueResultLayout.setVisibility(View.INVISIBLE);
            }
        });

        percentResultLayout = findViewById(R.id.percentResultLayout);
        xValueInput = findViewById(R.id.xValueInput);
        yValueInput = findViewById(R.id.yValueInput);
        xValueInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                calculateValuePercent();
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        yValueInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                calculateValuePercent();
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        xValueInput.addTextChangedListener(Util.numberCommaWatcher);
        yValueInput.addTextChangedListener(Util.numberCommaWatcher);
        percentResultLabel = findViewById(R.id.percentResultLabel);
        percentResultText = findViewById(R.id.percentResult);
        Button resetPercent = findViewById(R.id.percentReset);
        resetPercent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InputMethodManager inputManager = (InputMethodManager)
                        getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(xValueInput.getApplicationWindowToken(), 0);
                inputManager.hideSoftInputFromWindow(yValueInput.getApplicationWindowToken(), 0);
                // Once this field is empty the both-fields check in calculateValuePercent fails,
                // so no result is redrawn before the layout is hidden.
                xValueInput.setText("");
                yValueInput.setText("");
                percentResultLayout.setVisibility(View.INVISIBLE);
            }
        });

        changeResultLayout = findViewById(R.id.changeResultLayout);
        xInput = findViewById(R.id.xInput);
        yInputField = findViewById(R.id.yInput);
        xInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                calculatePercentChange();
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        yInputField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                calculatePercentChange();
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        xInput.addTextChangedListener(Util.numberCommaWatcher);
        yInputField.addTextChangedListener(Util.numberCommaWatcher);
        changeResultLabel = findViewById(R.id.changeResultLabel);
        changeResultText = findViewById(R.id.changeResult);
        Button changeReset = findViewById(R.id.changeReset);
        changeReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InputMethodManager inputManager = (InputMethodManager)
                        getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(xInput.getApplicationWindowToken(), 0);
                inputManager.hideSoftInputFromWindow(yInputField.getApplicationWindowToken(), 0);
                // Emptying xInput stops calculatePercentChange at its both-fields check, so the
                // section is not redrawn while it is being cleared.
                xInput.setText("");
                yInputField.setText("");
                changeResultLayout.setVisibility(View.INVISIBLE);
            }
        });

        result4Layout = findViewById(R.id.result4Layout);
        x4Input = findViewById(R.id.x4Input);
        y4Input = findViewById(R.id.y4Input);
        x4Input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                calculateRatioPercent();
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        y4Input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                calculateRatioPercent();
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        x4Input.addTextChangedListener(Util.numberCommaWatcher);
        y4Input.addTextChangedListener(Util.numberCommaWatcher);
        result4Label = findViewById(R.id.result4Label);
        result4Text = findViewById(R.id.result4);
        Button reset4 = findViewById(R.id.reset4);
        reset4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InputMethodManager inputManager = (InputMethodManager)
                        getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(xInput.getApplicationWindowToken(), 0);
                inputManager.hideSoftInputFromWindow(yInputField.getApplicationWindowToken(), 0);
                // Once x4Input is empty, calculateRatioPercent skips its work, so the hide below
                // is final.
                x4Input.setText("");
                y4Input.setText("");
                result4Layout.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * Computes y percent of x. It runs when at least one field has text and reads an empty field
     * as "0", so a result appears as soon as either field is typed in. Example: x 200 and y 15
     * give 200 * (15 / 100) = 30, under the label "15% of 200 is:  ".
     */
    public void calculatePercentValue() {
        if (!xAmountInput.getText().toString().equals("")
                || !yPercentInput.getText().toString().equals("")) {
            // Any exception from parsing, formatting or the view updates is caught and ignored,
            // leaving the previous label, result and visibility as they were.
            try {
                String x = xAmountInput.getText().toString();
                String y = yPercentInput.getText().toString();
                if("".equals(x)) {
                    x = "0";
                }
                if("".equals(y)) {
                    y = "0";
                }

                double xFig = Util.parseDoubleSafe(x);
                double yFig = Util.parseDoubleSafe(y);

                double res = xFig * (yFig/100);
                // The label uses the raw field text rather than the parsed numbers, so it shows
                // exactly what was typed, or "0" for an empty field.
                valueResultLabel.setText(y + "% of " + x + " is:  ");
                percentValueResult.setText(Util.formatWithDecimals(res,4));
                valueResultLayout.setVisibility(View.VISIBLE);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Computes what percentage x is of y, only when both fields hold text. Example: x 30 and y 120
     * give (30 / 120) * 100 = 25, shown with a "%" appended after formatting. A y of 0 makes the
     * double division give Infinity or NaN instead of throwing, and that value is passed on to
     * formatWithDecimals.
     */
    public void calculateValuePercent() {
        if (!xValueInput.getText().toString().equals("")
                && !yValueInput.getText().toString().equals("")) {
            try {
                String x = xValueInput.getText().toString();
                String y = yValueInput.getText().toString();
                if("".equals(x)) {
                    x = "0";
                }
                if("".equals(y)) {
                    y = "0";
                }

                double xFig = Util.parseDoubleSafe(x);
                double yFig = Util.parseDoubleSafe(y);

                double res = (xFig/yFig) * 100;
                percentResultLabel.setText(x + " of " + y + " is:  ");
                percentResultText.setText(Util.formatWithDecimals(res,4) + "%");
                percentResultLayout.setVisibility(View.VISIBLE);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Percentage change from x to y, measured against x, computed only when both fields hold text.
     * Example: x 80 and y 100 give ((100 - 80) / 80) * 100 = 25, while x 100 and y 80 give -20. An
     * x of 0 divides by zero in double arithmetic and gives Infinity or NaN rather than an
     * exception.
     */
    public void calculatePercentChange() {
        if (!xInput.getText().toString().equals("")
                && !yInputField.getText().toString().equals("")) {
            try {
                String x = xInput.getText().toString();
                String y = yInputField.getText().toString();
                if("".equals(x)) {
                    x = "0";
                }
                if("".equals(y)) {
                    y = "0";
                }

                double xFig = Util.parseDoubleSafe(x);
                double yFig = Util.parseDoubleSafe(y);

                double res = ((yFig - xFig)/xFig) * 100;
                changeResultLabel.setText("From " + x + " to " + y + " change is:  ");
                changeResultText.setText(Util.formatWithDecimals(res,4) + "%");
                changeResultLayout.setVisibility(View.VISIBLE);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Finds the whole of which x is y percent, only when both fields hold text. Example: x 30 and
     * y 25 give (30 * 100) / 25 = 120, shown after the label "30 is 25% of  ". A y of 0 gives
     * Infinity or NaN rather than an exception.
     */
    public void calculateRatioPercent() {
        if (!x4Input.getText().toString().equals("")
                && !y4Input.getText().toString().equals("")) {
            try {
                String x = x4Input.getText().toString();
                String y = y4Input.getText().toString();
                if("".equals(x)) {
                    x = "0";
                }
                if("".equals(y)) {
                    y = "0";
                }

                double xFig = Util.parseDoubleSafe(x);
                double yFig = Util.parseDoubleSafe(y);

                double res = (xFig * 100)/yFig;
                result4Label.setText(x + " is " + y + "% of  ");
                result4Text.setText(Util.formatWithDecimals(res,4));
                result4Layout.setVisibility(View.VISIBLE);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Item id 0 is consumed with no action, the toolbar home button goes back the same way as the
     * system back key, and any other id returns false so the default handling runs.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == 0) {
            return true;
        } else if (itemId != android.R.id.home) {
            return false;
        }

        onBackPressed();
        return true;
    }

    @Override
    public void finish() {
        super.finish();
        // Called right after finish so the slide pair replaces the default exit animation whenever
        // this screen closes.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);

    }

    @Override
    public void onBackPressed() {
        // Plays the same slide pair when the user leaves with the back key.
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);

    }
}
