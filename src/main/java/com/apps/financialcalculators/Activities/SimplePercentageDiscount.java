/*
 * Shows four independent percentage calculators on one screen; the first applies a percentage
 * discount to an amount, and the others give x as a percentage of y, the percentage change from x
 * to y, and the whole of which x is y percent. Every input has a watcher that reruns its section's
 * calculation on each edit, so results appear live. Each calculation parses both fields with
 * Util.parseDoubleSafe, writes a result formatted to four decimals and shows the section's layout;
 * each reset button clears its fields and hides that layout. An ad banner is requested at start
 * and hidden when SessionManager reports a subscription.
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

public class SimplePercentageDiscount extends AppCompatActivity {

    /**
     * Result containers, one per section; calculations set them to VISIBLE and resets set them to
     * INVISIBLE, which keeps their space on screen.
     */
    LinearLayout valueResultLayout, percentResultLayout, changeResultLayout, result4Layout;
    /**
     * Label and result views in the same section order as the containers; valueResultLabel is
     * looked up but never rewritten, unlike the other three labels.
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
     * Held as a field so its visibility can be changed after the ad request is sent.
     */
    private AdView mAdView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Percentage Discount");
        // Has to come before every findViewById call, including the ones in initViews, since they
        // search the view tree inflated here.
        setContentView(R.layout.simple_percentage_discount);
        // The keyboard stays hidden when the screen opens and appears only once a field is tapped.
        getWindow()
                .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        //admob code
        mAdView = findViewById(R.id.adView);

        //admob code
        AdRequest adRequest = new AdRequest.Builder().build();
        // The ad is requested even for subscribers; the subscription check below only decides
        // whether the banner is shown or taken out of the layout with GONE.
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
     * Repeats one setup pattern for each of the four sections: look up the container and both
     * inputs, add a watcher that recalculates on every change, add Util.numberCommaWatcher, then
     * look up the label, result and reset button.
     */
    private void initViews() {
        valueResultLayout = findViewById(R.id.valueResultLayout);
        xAmountInput = findViewById(R.id.xAmountInput);
        yPercentInput = findViewById(R.id.yPercentInput);
        // onTextChanged recalculates on every keystroke and also on the clears done by the reset
        // button.
        xAmountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                calculateDiscountValue();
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
                calculateDiscountValue();
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        // Added after the recalculating watcher, so that watcher is notified first on each change.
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
                // Closes the keyboard for the window owning each field's token before the fields
                // are cleared.
                inputManager.hideSoftInputFromWindow(xAmountInput.getApplicationWindowToken(), 0);
                inputManager.hideSoftInputFromWindow(yPercentInput.getApplicationWindowToken(), 0);
                // Each clear fires the watchers: clearing x while y still has text reruns
                // calculateDiscountValue with x as "0" and shows the layout, so the layout must be
                // hidden after both clears.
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
                // With one field now empty, calculateValuePercent's both-fields check fails and
                // nothing is redrawn before the layout is hidden.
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
                // An empty xInput stops calculatePercentChange at its check, so the section is not
                // redrawn during the reset.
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
                // After x4Input is emptied, calculateRatioPercent skips its work, so the hide
                // below sticks.
                x4Input.setText("");
                y4Input.setText("");
                result4Layout.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * Applies a discount: the first field's value is the percentage and the second is the amount
     * it is taken from, giving y - (x / 100) * y. Example: x 20 and y 50 give 50 - 10 = 40. It
     * runs when either field has text and reads the empty one as "0", so x alone gives 0 and y
     * alone gives y unchanged.
     */
    public void calculateDiscountValue() {
        if (!xAmountInput.getText().toString().equals("")
                || !yPercentInput.getText().toString().equals("")) {
            // Any exception from parsing, formatting or the view updates is caught and ignored, so
            // the last shown result stays.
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

                double res = yFig - ((xFig/100) * yFig);
                // Only the result is written here; the label keeps the text the layout gave it.
                percentValueResult.setText(Util.formatWithDecimals(res,4));
                valueResultLayout.setVisibility(View.VISIBLE);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Gives x as a percentage of y, only when both fields hold text. Example: x 30 and y 120 give
     * (30 / 120) * 100 = 25, shown with a "%" appended. A y of 0 makes the double division give
     * Infinity or NaN rather than throw.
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
                // Built from the raw field text, so the label repeats exactly what the user typed.
                percentResultLabel.setText(x + " of " + y + " is:  ");
                percentResultText.setText(Util.formatWithDecimals(res,4) + "%");
                percentResultLayout.setVisibility(View.VISIBLE);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Percentage change from x to y measured against x, computed only when both fields hold text.
     * Example: x 80 and y 100 give ((100 - 80) / 80) * 100 = 25, and x 100 and y 80 give -20. An x
     * of 0 gives Infinity or NaN instead of an exception.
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
     * y 25 give (30 * 100) / 25 = 120, shown after the label "30 is 25% of  ". A y of 0 yields
     * Infinity or NaN.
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
     * Item id 0 is consumed with no action, the toolbar home button behaves like the system back
     * key, and any other id returns false so the default handling runs.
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
        // Called right after finish so this screen always closes with the slide pair instead of
        // the default animation.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);

    }

    @Override
    public void onBackPressed() {
        // Back-key exits get the same slide pair as finish.
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);

    }
}
