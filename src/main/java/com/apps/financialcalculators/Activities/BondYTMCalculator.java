/*
 * Computes a bond's annual yield to maturity from price, coupon rate, face value and years left,
 * and shows it as a percentage. onCreate loads the banner ad, hides it for subscribers, then calls
 * setupListeners to wire the calculate, reset and email buttons. The calculate listener turns the
 * coupon into a per-period payment and either hands it to Util.solveRate or, for a zero coupon,
 * solves the yield in closed form. The same listener builds resultText, which the email button
 * later shares. A static field keeps the results area's visibility across recreation, and on
 * restore the calculate button is clicked again to rebuild the figures; a date picker listener can
 * also fill years to maturity from a chosen date.
 */
package com.apps.financialcalculators.Activities;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.apps.financialcalculators.R;
import com.apps.financialcalculators.Util.SessionManager;
import com.apps.financialcalculators.Util.Util;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Calendar;

public class BondYTMCalculator extends AppCompatActivity {

    private AdView mAdView;
    /**
     * Summary built by the calculate listener for sharing; it stays null until a calculation runs
     * with all four fields filled.
     */
    public String resultText;
    public Context context = this;
    /**
     * Labels for the payment spinner; the calculate listener compares the selection against the
     * text "Semiannually", so renaming an entry changes which branch runs.
     */
    private String[] paymentFrequencies = new String[]{"Annually", "Semiannually"};
    public Spinner compoundingSpinner;
    EditText yearsToMaturityInput;
    /**
     * Static, so every instance of this activity shares it and it outlives recreation without
     * using the Bundle; onSaveInstanceState writes it and onRestoreInstanceState reads it.
     */
    static int resultVisible = View.GONE;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Bond Yield To Maturity Calculator");
        setContentView(R.layout.bond_ytm_calculator);
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        SessionManager sessionManager = new SessionManager(getApplicationContext());
        // The ad request is made either way; only its visibility depends on the subscription flag.
        if (!sessionManager.getSubscription()) {
            mAdView.setVisibility(LinearLayout.VISIBLE);
        } else {
            mAdView.setVisibility(LinearLayout.GONE);
        }

        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
        );
        setupListeners();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        resultVisible = findViewById(R.id.results).getVisibility();
    }

    @Override
    protected void onRestoreInstanceState(Bundle outState) {
        super.onRestoreInstanceState(outState);
        findViewById(R.id.results).setVisibility(resultVisible);
        // This runs after super has restored the input texts, so the replayed click recomputes the
        // yield from the restored values.
        if (resultVisible == View.VISIBLE) {
            findViewById(R.id.calc).performClick();
        }
    }
    private void setupListeners() {
        final EditText editBondPrice = findViewById(R.id.bondPriceInput);
        final EditText editCouponRate = findViewById(R.id.couponRateInput);
        final EditText editFaceValue = findViewById(R.id.faceValueInput);
        yearsToMaturityInput = findViewById(R.id.yearsToMaturityInput);
        // Only price and face value get the comma watcher; coupon rate and years stay plain
        // numbers.
        editBondPrice.addTextChangedListener(Util.numberCommaWatcher);
        editFaceValue.addTextChangedListener(Util.numberCommaWatcher);

        Button calc = findViewById(R.id.calc);
        Button reset = findViewById(R.id.reset);
        Button emailBtn = findViewById(R.id.email);
        TextView yieldTxtView = findViewById(R.id.yieldToCallResult);
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(this, R.layout.simple_spinner_item, paymentFrequencies);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        compoundingSpinner = findViewById(R.id.paymentSpinner);
        compoundingSpinner.setAdapter(spinnerAdapter);
        // Index 1 makes semiannual coupons the default.
        compoundingSpinner.setSelection(1);
        final LinearLayout results = findViewById(R.id.results);
        calc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(editBondPrice.getApplicationWindowToken(), 0);
                imm.hideSoftInputFromWindow(editCouponRate.getApplicationWindowToken(), 0);
                imm.hideSoftInputFromWindow(editFaceValue.getApplicationWindowToken(), 0);
                imm.hideSoftInputFromWindow(yearsToMaturityInput.getApplicationWindowToken(), 0);
                String numberCompounding = compoundingSpinner.getSelectedItem().toString();
                try {
                    ArrayList<EditText> editTexts = new ArrayList<>();
                    editTexts.add(editBondPrice);
                    editTexts.add(editCouponRate);
                    editTexts.add(editFaceValue);
                    editTexts.add(yearsToMaturityInput);
                    // The calculation proceeds only when the returned count equals the four fields
                    // in the list; otherwise the result views are left untouched.
                    int trueCount = Util.checkMissingEditText(editTexts);
                    if (trueCount == 4) {
                        results.setVisibility(View.VISIBLE);
                        double bondPrice = Util.parseDoubleSafe(editBondPrice.getText().toString());
                        double couponRate = Util.parseDoubleSafe(editCouponRate.getText().toString());
                        double faceValue = Util.parseDoubleSafe(editFaceValue.getText().toString());
                        double yearsRemainingUntilMaturity = Util.parseDoubleSafe(yearsToMaturityInput.getText().toString());
                        // Annual coupon in currency: a 5 percent coupon on a face value of 1,000
                        // gives 50.
                        double payAmount = couponRate * faceValue/100;
                        double yieldRate;
                        double numberOfPeriods;
                        double compoundingFactor;
                        if ("Semiannually".equalsIgnoreCase(numberCompounding)) {
                            // Semiannual bonds pay half the coupon twice a year, so 50 becomes 25
                            // per period and 10 years become 20 periods.
                            compoundingFactor = 2;
                            payAmount = payAmount / compoundingFactor;
                            numberOfPeriods = yearsRemainingUntilMaturity * 2;
                        } else {
                            compoundingFactor = 1;
                            numberOfPeriods = yearsRemainingUntilMaturity;
                        }

                        // Only a coupon of exactly zero per period takes the zero-coupon
                        // path. For example 0.4 is still solved as a coupon bond.
                        if (payAmount != 0) {
                            // The solver gets the per-period coupon, the price with its sign
                            // flipped, the face value, the period count and the payments per year;
                            // its return is shown times 100 as the annual yield.
                            yieldRate = Util.solveRate(payAmount, -bondPrice, faceValue, numberOfPeriods, compoundingFactor);
                        } else {
                            // No coupon payments: yield follows directly from price and face value
                            Double result = Math.pow(faceValue / bondPrice, 1.0 / (numberOfPeriods)) - 1;
                            // The per-period yield is scaled to annual by payments per year.
                            // Example: face 1,000, price 810, two periods gives (1000/810)^(1/2) -
                            // 1 = 0.1111, so annual pay shows 11.111%, while semiannual over one
                            // year doubles it to 22.222%.
                            yieldRate = result * compoundingFactor;
                        }

                        // Shown with three decimals; resultText copies this formatted text, not
                        // the raw rate.
                        yieldTxtView.setText(Util.formatThreeDecimals(yieldRate * 100) + "%");
                        resultText = "Bond Price: " + Util.formatCurrencyString(editBondPrice.getText().toString()) + "\n";
                        resultText += "Face Value: " + Util.formatCurrencyString(editFaceValue.getText().toString()) + "\n";
                        resultText += "Coupon Rate: " + editCouponRate.getText().toString() + "%\n";
                        resultText += "Years Remaining Until Maturity : " + yearsToMaturityInput.getText().toString() + "\n";
                        resultText += "Compounding: " + compoundingSpinner.getSelectedItem().toString() + "\n\n";
                        resultText += "Result will be: \n\n";
                        resultText += "Yield To Maturity: " + yieldTxtView.getText().toString() + "\n";
                    }
                } catch (Exception e) {
                }
            }
        });
        reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the inputs and hides results but leaves resultText alone, so email still
                // sends the last calculation.
                editBondPrice.setText(null);
                editCouponRate.setText(null);
                editFaceValue.setText(null);
                yearsToMaturityInput.setText(null);
                results.setVisibility(View.GONE);
            }
        });
        emailBtn.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Sends whatever resultText holds, which is null
                                            // before any complete calculation.
                                            Util.shareByEmail(context, "Bond Yield To Maturity from Financial Calculators",resultText, null, null);
                                        }
                                    }
        );

    }
    private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // Starts from the current moment and replaces only the date fields, so the chosen day
            // keeps the current time of day.
            Calendar cal = Calendar.getInstance();
            cal.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            cal.set(Calendar.MONTH, monthOfYear);
            cal.set(Calendar.YEAR, year);
                Calendar todaysDate = Calendar.getInstance();
                long diff = cal.getTimeInMillis() - todaysDate.getTimeInMillis();
                // The millisecond gap is divided as a long by one day, dropping partial days, then
                // by 365: a date 730 days ahead gives 2.000, and a past date gives a negative
                // value.
                yearsToMaturityInput.setText(Util.formatWithDecimals((diff) / (24 * 60 * 60 * 1000) / 365d, 3));
        }

    };
    @Override
    public Dialog onCreateDialog(int id) {
        final Calendar c = Calendar.getInstance();
        switch (id) {
            case 0:
                // Only dialog id 0 is handled: a date picker opened at today's date that reports
                // to dateSetListener. Any other id returns null.
                return new DatePickerDialog(this, dateSetListener, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE));
        }
        return null;
    }

    @Override
    public void finish() {
        super.finish();
        // Finish and back navigation both use the same slide animation pair.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // The action bar home button acts like back, so it gets the same slide transition.
            case android.R.id.home:
                onBackPressed();
                return true;
            // Item id 0 is consumed without any action.
            case 0:
                return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
