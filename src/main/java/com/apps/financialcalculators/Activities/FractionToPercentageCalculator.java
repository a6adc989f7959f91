/*
 * Hosts four independent percentage calculators on one screen, each with two number fields, a
 * result label and value, a result layout and a reset button. bindViews gives each pair of fields
 * a shared TextWatcher that recomputes on every text change, so results update live as the user
 * types. Each calculate method reads its fields, computes a double, formats it with
 * Util.formatWithDecimals and reveals its result layout. Reset buttons hide the keyboard, clear
 * the fields and hide the result. An ad banner is always requested but shown only when
 * SessionManager reports no subscription.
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

public class FractionToPercentageCalculator extends AppCompatActivity {

    /**
     * Views for the first calculator, "what is y% of x"; its layout stays hidden until a result is
     * computed.
     */
    LinearLayout valueResultLayout;
    TextView valueLabel, valueResult;

    LinearLayout percentResultLayout;

    /**
     * Amount and percent inputs of the first calculator.
     */
    EditText amountInput, percentInput;

    TextView percentLabel, percentResult;

    /**
     * Numerator and denominator of the second calculator, "what percentage is x of y".
     */
    EditText ratioXInput, ratioYInput;

    TextView changeLabel, changeResult;

    LinearLayout changeResultLayout;

    /**
     * Start and end values of the third calculator, the percentage change from x to y.
     */
    EditText changeXInput, changeYInput;

    LinearLayout fourthResultLayout;

    TextView fourthResultLabel, fourthResult;

    /**
     * Numerator and denominator of the fourth calculator, which shows x divided by y as a
     * percentage.
     */
    EditText fourthXInput, fourthYInput;

    /**
     * Google Ad
     */
    private AdView mAdView;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle("Fraction to Percentage Calculator");

        setContentView(R.layout.fraction_to_percentage_calculator);
        // Keeps the soft keyboard closed when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Load ads
        mAdView = (AdView) findViewById(R.id.adView);
        // The ad is requested every time; the subscription check below only decides whether the
        // banner is visible.
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        SessionManager manager = new SessionManager(getApplicationContext());
        // For subscribers the banner is set GONE rather than INVISIBLE, so it takes no space in
        // the layout.
        if (!manager.getSubscription()) {
            mAdView.setVisibility(View.VISIBLE);
        } else {
            mAdView.setVisibility(View.GONE);

        }

        // Must follow setContentView, because bindViews looks up views in that layout.
        bindViews();

    }

    private void bindViews() {

        /**
         * What is ...% (percent) of ...
         **/

        valueResultLayout = (LinearLayout) findViewById(R.id.valueResultLayout);

        amountInput = (EditText) findViewById(R.id.xAmountInput);
        percentInput = (EditText) findViewById(R.id.yPercentInput);

        // One watcher serves both fields, so an edit to either one recomputes from the current
        // contents of both.
        TextWatcher textWatcher1 = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // onTextChanged runs after the new text is in place, so getText already reflects
                // the edit.
                calculateValueOfPercent();


            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };

        amountInput.addTextChangedListener(textWatcher1);
        percentInput.addTextChangedListener(textWatcher1);

        // The same Util.numberCommaWatcher object is attached to every input on this screen,
        // registered after each calculating watcher.
        amountInput.addTextChangedListener(Util.numberCommaWatcher);
        percentInput.addTextChangedListener(Util.numberCommaWatcher);

        valueLabel = (TextView) findViewById(R.id.valueResultLabel);
        valueResult = (TextView) findViewById(R.id.percentValueResult);


        Button resetButton = (Button) findViewById(R.id.reset);
        resetButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(amountInput.getApplicationWindowToken(), 0);
                imm.hideSoftInputFromWindow(percentInput.getApplicationWindowToken(), 0);
                amountInput.setText("");
                percentInput.setText("");
                // Hidden last on purpose: clearing amountInput while percentInput still has text
                // triggers a recompute with amount 0 that makes the layout visible. Clearing
                // percentInput then returns early, and only this line hides the layout.
                valueResultLayout.setVisibility(View.INVISIBLE);
            }
        });


        /** What percentage is ... of ...  **/

        percentResultLayout = (LinearLayout) findViewById(R.id.percentResultLayout);

        ratioXInput = (EditText) findViewById(R.id.xValueInput);
        ratioYInput = (EditText) findViewById(R.id.yValueInput);

        TextWatcher textWatcher2 = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                calculatePercentOfValue();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };

        ratioXInput.addTextChangedListener(textWatcher2);
        ratioYInput.addTextChangedListener(textWatcher2);

        ratioXInput.addTextChangedListener(Util.numberCommaWatcher);
        ratioYInput.addTextChangedListener(Util.numberCommaWatcher);

        percentLabel = (TextView) findViewById(R.id.percentResultLabel);
        percentResult = (TextView) findViewById(R.id.percentResult);

        Button resetButton2 = (Button) findViewById(R.id.percentReset);
        resetButton2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(ratioXInput.getApplicationWindowToken(), 0);
                imm.hideSoftInputFromWindow(ratioYInput.getApplicationWindowToken(), 0);
                // Clearing either field makes calculatePercentOfValue return early, so the old
                // result would stay on screen without this hide.
                ratioXInput.setText("");
                ratioYInput.setText("");
                percentResultLayout.setVisibility(View.INVISIBLE);
            }
        });


        /**
         * Change between ... to ...
         **/

        changeResultLayout = (LinearLayout) findViewById(R.id.changeResultLayout);

        changeXInput = (EditText) findViewById(R.id.xInput);
        changeYInput = (EditText) findViewById(R.id.yInput);

        TextWatcher textWatcher3 = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                calculateChange();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };

        changeXInput.addTextChangedListener(textWatcher3);
        changeYInput.addTextChangedListener(textWatcher3);

        changeXInput.addTextChangedListener(Util.numberCommaWatcher);
        changeYInput.addTextChangedListener(Util.numberCommaWatcher);

        changeLabel = (TextView) findViewById(R.id.changeResultLabel);
        changeResult = (TextView) findViewById(R.id.changeResult);

        Button resetButton3 = (Button) findViewById(R.id.changeReset);
        resetButton3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(changeXInput.getApplicationWindowToken(), 0);
                imm.hideSoftInputFromWindow(changeYInput.getApplicationWindowToken(), 0);
                changeXInput.setText("");
                changeYInput.setText("");
                changeResultLayout.setVisibility(View.INVISIBLE);
            }
        });


        /** 4th calculator **/

        fourthResultLayout = (LinearLayout) findViewById(R.id.result4Layout);

        fourthXInput = (EditText) findViewById(R.id.x4Input);
        fourthYInput = (EditText) findViewById(R.id.y4Input);

        TextWatcher textWatcher4 = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                calculateFraction();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };

        fourthXInput.addTextChangedListener(textWatcher4);
        fourthYInput.addTextChangedListener(textWatcher4);

        fourthXInput.addTextChangedListener(Util.numberCommaWatcher);
        fourthYInput.addTextChangedListener(Util.numberCommaWatcher);

        fourthResultLabel = (TextView) findViewById(R.id.result4Label);
        fourthResult = (TextView) findViewById(R.id.result4);

        Button resetButton4 = (Button) findViewById(R.id.reset4);
        resetButton4.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(changeXInput.getApplicationWindowToken(), 0);
                imm.hideSoftInputFromWindow(changeYInput.getApplicationWindowToken(), 0);
                fourthXInput.setText("");
                fourthYInput.setText("");
                fourthResultLayout.setVisibility(View.INVISIBLE);
            }
        });

    }

    /**
     * Computes x * y / 100 and runs as soon as either field has text, treating the empty one as 0.
     * For example, x "200" and y "15" give 30, shown after "15% of 200 is:". While y is still
     * empty, the result shows 0.
     */
    public void calculateValueOfPercent() {

        if (amountInput.getText().toString().equals("") && percentInput.getText().toString().equals("")) {
            return;
        }

        try {

            String x = amountInput.getText().toString();
            String y = percentInput.getText().toString();

            if ("".equals(x)) {
                x = "0";
            }

            if ("".equals(y)) {
                y = "0";
            }


            double calculateValue = (Util.parseDoubleSafe(x) * (Util.parseDoubleSafe(y) / 100));

            valueLabel.setText(y + "% of " + x + " is:  ");
            valueResult.setText(Util.formatWithDecimals(calculateValue, 4));
            valueResultLayout.setVisibility(View.VISIBLE);


        } catch (Exception ex) {
            // Any exception from parsing, formatting or the views leaves the previous result on
            // screen unchanged.
            return;
        }


    }

    /**
     * Computes x / y * 100, but only once both fields are filled. For example, x 30 and y 120 give
     * 25, formatted with 4 as the decimal argument, followed by "%". A y of 0 yields Infinity, or
     * NaN for 0/0, in double arithmetic rather than an exception, so the catch does not intercept
     * it.
     */
    public void calculatePercentOfValue() {

        if (ratioXInput.getText().toString().equals("") || ratioYInput.getText().toString().equals("")) {
            return;
        }

        try {

            String x = ratioXInput.getText().toString();
            String y = ratioYInput.getText().toString();

            if ("".equals(x)) {
                x = "0";
            }

            if ("".equals(y)) {
                y = "0";
            }


            double calculateValue = (Util.parseDoubleSafe(x) / Util.parseDoubleSafe(y)) * 100;

            percentLabel.setText(x + " of " + y + " is:  ");
            percentResult.setText(Util.formatWithDecimals(calculateValue, 4) + "%");
            percentResultLayout.setVisibility(View.VISIBLE);


        } catch (Exception ex) {
            return;
        }


    }

    /**
     * Percentage change from x to y, computed as (y − x) / x * 100. For example, x 50 and y 60
     * give 20, while x 80 and y 60 give -25. An x of 0 divides by zero, which produces Infinity or
     * NaN instead of throwing.
     */
    public void calculateChange() {

        if (changeXInput.getText().toString().equals("") || changeYInput.getText().toString().equals("")) {
            return;
        }

        try {

            String x = changeXInput.getText().toString();
            String y = changeYInput.getText().toString();

            if ("".equals(x)) {
                x = "0";
            }

            if ("".equals(y)) {
                y = "0";
            }


            double calculateValue = ((Util.parseDoubleSafe(y) - Util.parseDoubleSafe(x)) / Util.parseDoubleSafe(x)) * 100;

            changeLabel.setText("From " + x + " to " + y + " change is:  ");
            changeResult.setText(Util.formatWithDecimals(calculateValue, 4) + "%");
            changeResultLayout.setVisibility(View.VISIBLE);


        } catch (Exception ex) {
            return;
        }


    }

    /**
     * Uses the same formula as calculatePercentOfValue, x / y * 100, but with a fixed "Answer:"
     * label and 2 as the decimal argument. For example, x 3 and y 8 give 37.5.
     */
    public void calculateFraction() {

        if (fourthXInput.getText().toString().equals("") || fourthYInput.getText().toString().equals("")) {
            return;
        }

        try {

            String x = fourthXInput.getText().toString();
            String y = fourthYInput.getText().toString();

            if ("".equals(x)) {
                x = "0";
            }

            if ("".equals(y)) {
                y = "0";
            }


            double calculateValue = (Util.parseDoubleSafe(x) / Util.parseDoubleSafe(y)) * 100;

            fourthResultLabel.setText("Answer: ");
            fourthResult.setText(Util.formatWithDecimals(calculateValue, 2) + "%");
            fourthResultLayout.setVisibility(View.VISIBLE);


        } catch (Exception ex) {
            return;
        }


    }



    /**
     * Home acts as back and id 0 is consumed. Unlike FinancialRatioList, any other id returns
     * false directly instead of deferring to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            case 0:
                return true;
            default:
                return false;
        }

    }

    @Override
    public void finish() {
        super.finish();
        // Every exit plays the reverse slide, matching the list screen's transitions.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // A back press plays the same return slide.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

}
