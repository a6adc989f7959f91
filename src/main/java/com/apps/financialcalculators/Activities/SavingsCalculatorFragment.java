/*
 * Computes the future value of a principal plus regular deposits under compound interest, and
 * recalculates whenever an input or the compounding-period spinner changes. calculate reads
 * principal, deposit, years and annual percent rate. It computes a monthly-compounded result
 * first, then replaces it when the spinner's label matches another period. The growth of the
 * deposits comes from InterestCalculator.compoundedDeposits. The total is shown as currency only
 * when principal, years and rate all have text. setupAd loads the banner and hides it for
 * subscribed sessions.
 */
package com.apps.financialcalculators.Activities;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.apps.financialcalculators.R;
import com.apps.financialcalculators.Util.SessionManager;
import com.apps.financialcalculators.Util.Util;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class SavingsCalculatorFragment extends AppCompatActivity {

    private EditText editPrincipalAmount;
    private EditText editInterestRate;
    private EditText editNumOfYears;
    private Spinner ddlCompoundPeriod;
    private EditText editContributions;
    private TextView txtTotalAmount;
    private EditText radioContributionStarts;
    private EditText radioContributionEnds;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_savings_calculator);

        setTitle("Savings Calculator");

        editPrincipalAmount = (EditText) findViewById(R.id.editPrincipalAmount);
        editInterestRate = (EditText) findViewById(R.id.editInterestRate);
        editNumOfYears = (EditText) findViewById(R.id.editNumOfYears);
        ddlCompoundPeriod = (Spinner) findViewById(R.id.spinner_compoundPeriod);
        editContributions = (EditText) findViewById(R.id.editContributions);
        txtTotalAmount = (TextView) findViewById(R.id.txtTotalAmount);

        // One watcher serves all four text inputs, so any edit recomputes the whole total.
        TextWatcher textWatcher = new TextWatcher(){

            @Override
            public void afterTextChanged(Editable arg0) {

            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {

            }

            @Override
            public void onTextChanged(CharSequence arg0, int arg1,
                                      int arg2, int arg3) {
                calculate();
            }

        };

        editPrincipalAmount.addTextChangedListener(textWatcher);
        editInterestRate.addTextChangedListener(textWatcher);
        editNumOfYears.addTextChangedListener(textWatcher);
        editContributions.addTextChangedListener(textWatcher);

        // default selected compound period
        ddlCompoundPeriod.setSelection(2, false);

        ddlCompoundPeriod.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                calculate();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        findViewById(R.id.reset).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the principal first fires calculate, whose display guard then fails, so
                // the total is not rewritten. The last line blanks the old total.
                editPrincipalAmount.setText("");
                editInterestRate.setText("");
                editNumOfYears.setText("");
                editContributions.setText("");
                txtTotalAmount.setText("");
            }
        });

        setupAd();
    }

    public void calculate(){

        String compoundPeriod = ddlCompoundPeriod.getSelectedItem().toString();

        // Exceptions anywhere in the computation are swallowed, and the last total shown stays.
        try {
            // Principal amount
            double p = Util.parseDoubleSafe(editPrincipalAmount.getText().toString());

            // deposit amount
            double d = Util.parseDoubleSafe(editContributions.getText().toString());

            // number of months
            double n = Util.parseDoubleSafe(editNumOfYears.getText().toString()) * 12;

            // interest rate
            double r = Util.parseDoubleSafe(editInterestRate.getText().toString());

            double compoundedAmount;  //the ending amount
            // Monthly compounding is the default: the annual percent / 12 / 100 per month over n
            // months. Example: 1000 at 12% for 1 year gives 1000 × 1.01^12 ≈ 1126.83 before
            // deposits.
            double r_monthlyRate = r / (double) 12;
            r_monthlyRate = r_monthlyRate / 100; //convert to decimal
            compoundedAmount = p * Math.pow(1 + r_monthlyRate, n); //base amount + interest

            // Deposits use whole months: 2.7 years is 32.4 months, cut to 32, while the
            // principal's exponent keeps the fraction.
            int totalMonths = (int) n;

            compoundedAmount += InterestCalculator.compoundedDeposits(d, r, 12, totalMonths);

            // A matching branch recomputes both the principal and the deposit parts from scratch
            // with its own periods per year, replacing the monthly figure. Labels are compared
            // ignoring case, and a label that matches no branch keeps the monthly result.
            if("Daily".equalsIgnoreCase(compoundPeriod)) {

                r_monthlyRate = r / 365.0;
                r_monthlyRate = r_monthlyRate / 100; //convert to decimal

                // The principal compounds over years × 365 periods, so a fractional year gives a
                // fractional exponent.
                compoundedAmount = p * Math.pow(1 + r_monthlyRate, (n / 12) * 365);
                compoundedAmount += InterestCalculator.compoundedDeposits(d, r, 365, totalMonths);

            }
            if("Weekly".equalsIgnoreCase(compoundPeriod)) {

                r_monthlyRate = r / 52.0;
                r_monthlyRate = r_monthlyRate / 100; //convert to decimal

                compoundedAmount = p * Math.pow(1 + r_monthlyRate, (n / 12) * 52);
                compoundedAmount += InterestCalculator.compoundedDeposits(d, r, 52, totalMonths);

            }
            if("Quarterly".equalsIgnoreCase(compoundPeriod)) {

                r_monthlyRate = r / (double) 4;
                r_monthlyRate = r_monthlyRate / 100; //convert to decimal

                // n / 3 is the number of quarters: 1000 at 12% for 1 year gives 1000 × 1.03^4 ≈
                // 1125.51.
                compoundedAmount = p * Math.pow(1 + r_monthlyRate, n / 3);
                compoundedAmount += InterestCalculator.compoundedDeposits(d, r, 4, totalMonths);
            }
            if("Semi-Annually".equalsIgnoreCase(compoundPeriod)) {

                r_monthlyRate = r / (double) 2;
                r_monthlyRate = r_monthlyRate / 100; //convert to decimal

                compoundedAmount = p * Math.pow(1 + r_monthlyRate, n / 6);
                compoundedAmount += InterestCalculator.compoundedDeposits(d, r, 2, totalMonths);
            }
            if("Annually".equalsIgnoreCase(compoundPeriod)) {

                r_monthlyRate = r;
                r_monthlyRate = r_monthlyRate / 100; //convert to decimal

                // One compounding per year: 1000 at 12% for 2 years gives 1000 × 1.12^2 = 1254.40.
                compoundedAmount = p * Math.pow(1 + r_monthlyRate, n / 12);
                compoundedAmount += InterestCalculator.compoundedDeposits(d, r, 1, totalMonths);
            }

            // Rounded to cents before the zero-rate override below, which is not rounded again.
            compoundedAmount = Util.roundToCents(compoundedAmount);

            // 0% interest edge case
            if(r_monthlyRate == 0.00) {
                // r_monthlyRate is zero only when the entered rate is zero. In that case the total
                // is the principal plus one deposit per month: 1000 with 50 over 2 years gives
                // 1000 + 50 × 24 = 2200.
                compoundedAmount = p + (d * n);
            }

            // Display the message
            if (!editPrincipalAmount.getText().toString().equals("") && !editNumOfYears.getText().toString().equals("") && !editInterestRate.getText().toString().equals("")) {
                // The deposit field may be empty when the total is displayed.
                String message = Util.formatCurrency(compoundedAmount);
                txtTotalAmount.setText(message);
            }
        }catch(Exception e){

        }

    }

    /**
     * Requests an ad on every call and removes the banner (GONE) when the session reports a
     * subscription.
     */
    public void setupAd(){
        // Ads
        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        SessionManager session = new SessionManager(getApplicationContext());
        if (!session.getSubscription()) {
            mAdView.setVisibility(View.VISIBLE);
        } else {
            mAdView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void finish() {
        super.finish();
        // Plays the slide transition whenever the activity finishes.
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
            case android.R.id.home:
                // Home goes back and falls through to return true; other items go to the
                // superclass.
                onBackPressed();
            case 0:
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
