/*
 * Computes a bond's yield to call from its price, coupon rate, face value, call price and years to
 * the call date, shown as an annual percentage with an emailable report. onCreate loads the layout
 * and ad banner, then calls setupViews, which wires the calculate, reset and email buttons. The
 * calculate handler turns the coupon into per-period cash flows and gets a per-period yield,
 * either from BondCalculator.solveYield or, for a zero coupon, from a closed-form growth rate. It
 * then scales that yield to a yearly percentage and builds the reportText that the email button
 * sends. The static resultVisible carries the result panel's visibility across recreation, and a
 * date picker can fill the maturity field.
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

public class BondYTCCalculator extends AppCompatActivity {
    private AdView mAdView;
    /**
     * Static, so it survives activity recreation outside the Bundle; onSaveInstanceState writes it
     * and onRestoreInstanceState reads it.
     */
    static int resultVisible = View.GONE;

    public Context context = BondYTCCalculator.this;
    /**
     * The calculate handler matches these labels literally against "Annually" and "Semiannually"
     * to choose how the coupon, the periods and the yield are scaled.
     */
    private String[] compoundingOptions = {"Annually", "Semiannually"};

    public Spinner paymentSpinner;
    /**
     * Null until a calculation succeeds; the email button sends it as it stands.
     */
    public String reportText;
    EditText yearsToMaturityInput;

    // Date picker listener: fills in the years from today until the picked date
    private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        // When dialog box is closed, below method will be called.
        public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {

            // Only the date fields are replaced, so both calendars share the current time of day
            // and the difference is whole days.
            Calendar currentDate = Calendar.getInstance();
            Calendar date = Calendar.getInstance();
            date.set(Calendar.DAY_OF_MONTH, selectedDay);
            date.set(Calendar.MONTH, selectedMonth);
            date.set(Calendar.YEAR, selectedYear);

            // Long division truncates partial days; a date in the past gives a negative count.
            long diff = (date.getTimeInMillis() - currentDate.getTimeInMillis()) / (24 * 60 * 60 * 1000);

            // Converts days to years using a 365-day year, to three decimals: 365 days ahead gives
            // 1.000.
            yearsToMaturityInput.setText(Util.formatWithDecimals((((double) diff) / 365),3));

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle("Bond Yield To Call Calculator");
        setContentView(R.layout.bond_ytc_calculator);

        mAdView = findViewById(R.id.adView);
        AdRequest adRequestBuilder = new AdRequest.Builder().build();
        // The ad loads for everyone; the subscription check below only hides the banner.
        mAdView.loadAd(adRequestBuilder);

        SessionManager sessionManager = new SessionManager(getApplicationContext());
        if(!sessionManager.getSubscription()){
            mAdView.setVisibility(View.VISIBLE);
        }else{
            mAdView.setVisibility(View.GONE);
        }

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // setupViews follows setContentView because every view lookup in it depends on that
        // layout.
        setupViews();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        LinearLayout results = (LinearLayout) findViewById(R.id.results);
        // Saved so that the restore step can tell whether a result was showing.
        resultVisible = results.getVisibility();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        LinearLayout results = (LinearLayout) findViewById(R.id.results);
        results.setVisibility(resultVisible);

        // The result text and reportText are rebuilt by clicking calculate again, using the inputs
        // that the EditTexts restored.
        if(resultVisible == View.VISIBLE) {
            Button button = (Button) findViewById(R.id.calc);
            button.performClick();
        }
    }

    private void setupViews(){
        final EditText bondPriceInput = findViewById(R.id.bondPriceInput);
        final EditText couponRateInput = (EditText) findViewById(R.id.couponRateInput);
        final EditText faceValueInput = (EditText) findViewById(R.id.faceValueInput);
        final EditText callPriceInput = (EditText) findViewById(R.id.callPriceInput);
        final EditText yearsCallDateInput = (EditText) findViewById(R.id.yearsCallDateInput);
        yearsToMaturityInput = (EditText) findViewById(R.id.yearsToMaturityInput);

        // Comma grouping is added to the three money fields only; rates and years are typed
        // plainly.
        bondPriceInput.addTextChangedListener(Util.numberCommaWatcher);
        faceValueInput.addTextChangedListener(Util.numberCommaWatcher);
        callPriceInput.addTextChangedListener(Util.numberCommaWatcher);

        Button calcButton = (Button)findViewById(R.id.calc);
        Button resetButton = (Button)findViewById(R.id.reset);
        Button emailButton = (Button)findViewById(R.id.email);

        final TextView yieldToCallResult = (TextView)findViewById(R.id.yieldToCallResult);

        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(this, R.layout.simple_spinner_item, compoundingOptions);
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        paymentSpinner = (Spinner) findViewById(R.id.paymentSpinner);
        paymentSpinner.setAdapter(spinnerArrayAdapter);
        // Index 1 makes Semiannually the default.
        paymentSpinner.setSelection(1);

        final LinearLayout results = (LinearLayout) findViewById(R.id.results);

        calcButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The keyboard is dismissed on every click, before the inputs are checked.
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(bondPriceInput.getApplicationWindowToken(), 0);
                imm.hideSoftInputFromWindow(couponRateInput.getApplicationWindowToken(), 0);
                imm.hideSoftInputFromWindow(faceValueInput.getApplicationWindowToken(), 0);
                imm.hideSoftInputFromWindow(callPriceInput.getApplicationWindowToken(), 0);
                imm.hideSoftInputFromWindow(yearsCallDateInput.getApplicationWindowToken(), 0);
                imm.hideSoftInputFromWindow(yearsToMaturityInput.getApplicationWindowToken(), 0);

                String interestCompound = paymentSpinner.getSelectedItem().toString();

                try {
                    ArrayList<EditText> editTextArray = new ArrayList<EditText>();
                    editTextArray.add(bondPriceInput);
                    editTextArray.add(couponRateInput);
                    editTextArray.add(faceValueInput);
                    editTextArray.add(callPriceInput);
                    editTextArray.add(yearsCallDateInput);
                    editTextArray.add(yearsToMaturityInput);

                    // Proceeds only when Util.checkMissingEditText returns 6, the number of fields
                    // passed; otherwise nothing on screen changes.
                    if (Util.checkMissingEditText(editTextArray) == 6) {

                        double bondPrice = Util.parseDoubleSafe(bondPriceInput.getText().toString());
                        double couponRate = Util.parseDoubleSafe(couponRateInput.getText().toString());
                        double faceValue = Util.parseDoubleSafe(faceValueInput.getText().toString());
                        double callPrice = Util.parseDoubleSafe(callPriceInput.getText().toString());
                        double yearsCall = Util.parseDoubleSafe(yearsCallDateInput.getText().toString());
                        double maturity = Util.parseDoubleSafe(yearsToMaturityInput.getText().toString());

                        // Annual coupon amount in currency: 5% of 1000 gives 50.
                        double C = couponRate * faceValue / 100;

                        // With semiannual payment the coupon is halved and the periods to the call
                        // are doubled, because both yield paths below work per period.
                        if ("Semiannually".equalsIgnoreCase(interestCompound)) {
                            C /= 2;
                            yearsCall *= 2;

                        }

                        double yield = 0;

                        // A coupon of 0 per period means the bond is treated as zero-coupon.
                        if (C != 0) {
                            // Called with the price, the per-period coupon, the call price and the
                            // period count; the scaling below treats its result as a per-period
                            // fraction.
                            yield = BondCalculator.solveYield(bondPrice, C, callPrice, yearsCall);
                        } else  {
                            // Closed-form rate at which the price grows to the call price over the
                            // periods. Price 800, call 1000 and 2 annual years give sqrt(1.25) − 1
                            // = 0.1180.
                            yield = Math.pow((callPrice/bondPrice), (1/yearsCall)) - 1;
                        }

                        // Turns the per-period fraction into an annual percent. Semiannual rates
                        // are doubled, not compounded, so the example over 4 half-year periods
                        // gives 0.0574, which becomes 11.474% rather than 11.180%.
                        if ("Annually".equalsIgnoreCase(interestCompound)) {
                            yield = yield * 100;
                        } else if ("Semiannually".equalsIgnoreCase(interestCompound)) {
                            yield = (2 * yield) * 100;
                        }

                        // The shown text, including its % sign, is copied into the report below.
                        yieldToCallResult.setText(Util.formatThreeDecimals(yield) + "%");

                        reportText  = "Bond Price: " + Util.formatCurrencyString(bondPriceInput.getText().toString()) + "\n";
                        reportText += "Face Value: " + Util.formatCurrencyString(faceValueInput.getText().toString()) + "\n";
                        reportText += "Coupon Rate: " + couponRateInput.getText().toString() + "%\n";
                        reportText += "Call Price: " + Util.formatCurrencyString(callPriceInput.getText().toString()) + "\n";
                        reportText += "Years to Call Date : " + yearsCallDateInput.getText().toString() + "\n";
                        reportText += "Years Remaining Until Maturity : " + yearsToMaturityInput.getText().toString() + "\n";
                        reportText += "Compounding: " + paymentSpinner.getSelectedItem().toString() + "\n\n";
                        reportText += "Result will be: " + "\n\n";

                        reportText += "Yield To Call: " + yieldToCallResult.getText().toString() + "\n";

                        // The panel is shown only after the result and the report are set, so a
                        // thrown exception or a missing field leaves it as it was.
                        results.setVisibility(View.VISIBLE);
                    }

                } catch (Exception e) {
                    // invalid input: keep the previous result
                }
            }
        });

        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The inputs are cleared but reportText is kept, so email still sends the last
                // result.
                bondPriceInput.setText(null);
                couponRateInput.setText(null);
                faceValueInput.setText(null);
                callPriceInput.setText(null);
                yearsCallDateInput.setText(null);
                yearsToMaturityInput.setText(null);

                // Once the panel is hidden, a later rotation records GONE, and restoring will not
                // replay the calculation.
                results.setVisibility(View.GONE);
            }
        });

        emailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes null for reportText if no calculation has succeeded yet.
                Util.shareByEmail(context, "Bond Yield To Call from Financial Calculators",
                        reportText, null, null);
            }
        });
    }




    // Method automatically gets Called when you call showDialog()   method
    @Override
    public Dialog onCreateDialog(int id) {

        Calendar calendar = Calendar.getInstance();

        // Create a new DatePickerDialog instance and return it as a dialog
        switch (id) {
            case 0:
                // Only id 0 yields a dialog, a date picker opening on today's date; other ids
                // return null.
                return new DatePickerDialog(BondYTCCalculator.this, dateSetListener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

        }
        return null;

    }

    @Override
    public void finish() {
        // Leaving by finish or by back plays the same slide animation, and the home button goes
        // through onBackPressed.
        super.finish();
        // To slide to right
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
            // Id 0 is consumed without action, and unknown ids go to the superclass.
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
}
