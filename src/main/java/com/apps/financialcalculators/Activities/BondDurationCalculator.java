/*
 * Computes a bond's duration from a discount rate, a coupon rate, a face value and the time to
 * maturity, and shows it as a number, a sentence and an emailable report. onCreate loads the
 * layout and ad banner, then calls setupViews, which wires the calculate, reset and email buttons.
 * The calculate handler prices the bond by discounting each coupon and the face value, then
 * weights each period by its share of that price. The email button sends whatever reportText the
 * last successful calculation built. A date picker can fill the years field, and the static
 * resultVisible carries the result panel's visibility across activity recreation, where the
 * calculation is replayed.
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

public class BondDurationCalculator extends AppCompatActivity {

    private AdView mAdView;
    /**
     * Static, so it lives in the class rather than in the saved Bundle. onSaveInstanceState writes
     * it, onRestoreInstanceState reads it, and it keeps its last value for any later instance in
     * the same process.
     */
    static int resultVisible = View.GONE;

    public Context context = BondDurationCalculator.this;
    /**
     * The calculate handler compares the selected label to the literal "Semiannually", so renaming
     * an entry here changes which branch runs.
     */
    private String[] compoundingOptions = {"Annually", "Semiannually"};

    public Spinner paymentSpinner;
    EditText yearsToMaturityInput;

    /**
     * Built only by a successful calculate click, so it stays null until then; it is what the
     * email button sends.
     */
    public String reportText;

    // Date picker listener: fills in the years from today until the picked date
    private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        // When dialog box is closed, below method will be called.
        public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {

            // Both calendars start at the current instant and only the picked day, month and year
            // are overwritten, so the time of day matches and the difference is whole days.
            Calendar currentDate = Calendar.getInstance();
            Calendar date = Calendar.getInstance();
            date.set(Calendar.DAY_OF_MONTH, selectedDay);
            date.set(Calendar.MONTH, selectedMonth);
            date.set(Calendar.YEAR, selectedYear);

            // The millisecond difference is divided by one day and truncated toward zero by long
            // division; a past date gives a negative count.
            long diff = (date.getTimeInMillis() - currentDate.getTimeInMillis()) / (24 * 60 * 60 * 1000);

            // Days become years using a flat 365-day year, shown to three decimals: a date 730
            // days ahead fills in 2.000, and one 183 days ahead fills in 0.501.
            yearsToMaturityInput.setText(Util.formatWithDecimals((((double) diff) / 365),3));


        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle("Bond Duration Calculator");
        setContentView(R.layout.bond_duration_calculator);

        mAdView = findViewById(R.id.adView);
        // The ad request is made for every user; the subscription flag below only decides whether
        // the banner is shown.
        AdRequest adRequestBuilder = new AdRequest.Builder().build();
        mAdView.loadAd(adRequestBuilder);

        SessionManager sessionManager = new SessionManager(getApplicationContext());
        if(!sessionManager.getSubscription()){
            mAdView.setVisibility(View.VISIBLE);
        }else{
            mAdView.setVisibility(View.GONE);
        }

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // setupViews must run after setContentView because every view lookup in it reads this
        // layout.
        setupViews();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        LinearLayout results = (LinearLayout) findViewById(R.id.results);
        // Records whether a result is on screen, so the restore step can decide whether to
        // recompute.
        resultVisible = results.getVisibility();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        LinearLayout results = (LinearLayout) findViewById(R.id.results);
        results.setVisibility(resultVisible);

        // The result texts and reportText are not restored, so clicking calculate again rebuilds
        // them from the inputs that the EditTexts restored.
        if(resultVisible == View.VISIBLE) {
            Button button = (Button) findViewById(R.id.calc);
            button.performClick();
        }
    }

    private void setupViews(){
        final EditText annualRateInput = (EditText)findViewById(R.id.annualRateInput);
        final EditText couponRateInput = (EditText)findViewById(R.id.couponRateInput);
        final EditText faceValueInput = (EditText)findViewById(R.id.faceValueInput);
        yearsToMaturityInput = (EditText)findViewById(R.id.yearsToMaturityInput);

        // Only the face value gets the comma-grouping watcher; all values are later read through
        // Util.parseDoubleSafe.
        faceValueInput.addTextChangedListener(Util.numberCommaWatcher);

        Button calcButton = (Button)findViewById(R.id.calc);
        final Button resetButton = (Button)findViewById(R.id.reset);
        Button emailButton = (Button)findViewById(R.id.email);

        final TextView durationResult = (TextView)findViewById(R.id.durationResult);
        final TextView resultInterpretation = (TextView)findViewById(R.id.resultInterpretation);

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
                //ANNUAL RATE, COUPON RATE, FACE VALUE AND  YEARS TO MATURITY
                ArrayList<EditText> editTextArray = new ArrayList<EditText>();
                editTextArray.add(annualRateInput);
                editTextArray.add(couponRateInput);
                editTextArray.add(faceValueInput);
                editTextArray.add(yearsToMaturityInput);

                // The calculation runs only when Util.checkMissingEditText returns 4, the number
                // of fields passed; any other count leaves the screen unchanged.
                if(Util.checkMissingEditText(editTextArray) == 4) {
                    InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(annualRateInput.getApplicationWindowToken(), 0);
                    imm.hideSoftInputFromWindow(couponRateInput.getApplicationWindowToken(), 0);
                    imm.hideSoftInputFromWindow(faceValueInput.getApplicationWindowToken(), 0);
                    imm.hideSoftInputFromWindow(yearsToMaturityInput.getApplicationWindowToken(), 0);
                    // The panel is shown before the try block, so if something below throws, it
                    // stays visible with the previous texts.
                    results.setVisibility(View.VISIBLE);

                    String interestCompound = paymentSpinner.getSelectedItem().toString();

                    try {
                        double I = Util.parseDoubleSafe(annualRateInput.getText().toString());
                        double x = Util.parseDoubleSafe(couponRateInput.getText().toString());
                        double FV = Util.parseDoubleSafe(faceValueInput.getText().toString());
                        double n = Util.parseDoubleSafe(yearsToMaturityInput.getText().toString());

                        // Annual coupon amount, taken as a percent of face value: 10% of 1000
                        // gives 100.
                        double C = x * FV / 100;

                        // With semiannual payment the coupon and the rate are halved and the
                        // periods doubled, so the loops below work in periods rather than years.
                        if ("Semiannually".equalsIgnoreCase(interestCompound)) {
                            C /= 2;
                            n *= 2;
                            I /= 2;
                        }

                        // The cast drops fractional periods: 2.7 years semiannually is 5.4
                        // periods, of which 5 are used. Below one period, no coupon is counted and
                        // the duration comes out as 0.
                        int timePeriod = (int) n;
                        I = 1 + I / 100;

                        double bondPrice = 0;

                        // The price is the face value plus each coupon, each discounted by its own
                        // period. With a 10% rate and coupon, face 1000 and 2 annual years, it is
                        // 826.446 + 90.909 + 82.645 = 1000.
                        bondPrice = FV / Math.pow(I, timePeriod);
                        for (int i = 1; i <= timePeriod; i++) {
                            bondPrice = bondPrice + C / Math.pow(I, i);
                        }

                        double duration = 0;

                        for (int i = 1; i <= timePeriod; i++) {
                            // Each coupon's period number is weighted by that coupon's share of
                            // the price; the multiply and divide by 100 cancel. In the example
                            // this adds 1 × 0.0909 + 2 × 0.0826.
                            duration = duration + i * ((C / Math.pow(I, i)) / bondPrice * 100) / 100;
                        }

                        // The face value's repayment is weighted by the last period, so the
                        // example totals 0.0909 + 0.1653 + 1.6529 = 1.909.
                        duration = duration + timePeriod * ((FV / Math.pow(I, timePeriod)) / bondPrice);

                        // convert from periods back to years
                        if ("Semiannually".equalsIgnoreCase(interestCompound)) {
                            duration /= 2;
                        }

                        // The $-placeholders are filled with the raw field text, so the sentence
                        // shows inputs as typed, including commas from the watcher.
                        String sentenceText = "A bond with a face value of $face_value, coupon rate of $coupon_rate%," +
                                " annual interest of $annual_interest_rate%, years to maturity of $year that is compounded " + interestCompound.toLowerCase() +
                                " will have a duration of $duration years.";

                        // No placeholder name contains another, so the order of these replacements
                        // does not change the result.
                        sentenceText = sentenceText.replace("$annual_interest_rate", annualRateInput.getText().toString())
                                .replace("$face_value", faceValueInput.getText().toString())
                                .replace("$coupon_rate", couponRateInput.getText().toString())
                                .replace("$year", yearsToMaturityInput.getText().toString())
                                .replace("$duration", Util.formatThreeDecimals(duration));



                        durationResult.setText(Util.formatThreeDecimals(duration));
                        resultInterpretation.setText(sentenceText);

                        reportText  = "Face Value: " + Util.formatCurrencyString(faceValueInput.getText().toString()) + "\n";
                        reportText += "Coupon Rate: " + couponRateInput.getText().toString() + "%\n";
                        reportText += "Annual Interest Rate: " + Util.formatCurrencyString(annualRateInput.getText().toString()) + "%\n";
                        reportText += "Years Remaining Until Maturity : " + yearsToMaturityInput.getText().toString() + "\n";
                        reportText += "Compounding: " + paymentSpinner.getSelectedItem().toString() + "\n\n";
                        reportText += "Result will be: " + "\n\n";

                        // The report reuses the displayed duration text, so the report matches the
                        // screen.
                        reportText += "Duration in Year: " + durationResult.getText().toString() + "\n\n";
                        reportText += sentenceText + "\n";

                    }catch (Exception e){
                        // Exceptions are only printed; the panel and reportText keep what an
                        // earlier run left.
                        e.printStackTrace();
                    }
                }
            }
        });



        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the fields leaves reportText alone, so email still sends the last
                // calculation.
                annualRateInput.setText(null);
                couponRateInput.setText(null);
                faceValueInput.setText(null);
                yearsToMaturityInput.setText(null);

                // Once the panel is hidden, a later rotation records GONE, and the restore step
                // skips the replay.
                results.setVisibility(View.GONE);
            }
        });


        emailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Before any calculation, reportText is null, and that null is what gets passed.
                Util.shareByEmail(context, "Bond Duration Calculation from Financial Calculators",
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
                // Only id 0 builds a dialog, a date picker opening on today's date; every other id
                // falls through to null.
                return new DatePickerDialog(BondDurationCalculator.this, dateSetListener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

        }
        return null;

    }

    @Override
    public void finish() {
        // Leaving the screen plays the same slide animation here in finish and in onBackPressed,
        // which the home button also uses.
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
            // Item id 0 is consumed with no action, home goes back with the slide animation, and
            // any other id goes to the superclass.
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
