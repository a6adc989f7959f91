/*
 * Computes compound interest on a starting principal plus regular deposits that can grow each
 * year, followed by an optional holding term in which the balance compounds with no new deposits.
 * It shows the final value, the interest, the APY and an inflation-adjusted value. The calc button
 * reads the inputs, converts the rate to an annual percentage and the terms to days through
 * toAnnualDays, and sums the deposits with depositsValue, which also adds each deposit to the
 * shared balance field. buildTable repeats the same formulas once per period to build CSV rows,
 * which feed both the table screen and the email attachment. The email body is the summaryText
 * left by the last calculation that reached its summary step.
 */
package com.apps.financialcalculators.Activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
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

public class InterestAdvancedCalculator extends AppCompatActivity {


    /**
     * These fields are bound in setupViews. Only the principal and deposit fields get the
     * comma-formatting watcher; the others are read as plain text.
     */
    public EditText principalInput;
    public EditText depositPeriodInput;
    public EditText monthlyDepositInput;
    public EditText periodInput;
    public EditText interestRateInput;
    public EditText inflationRateInput;
    public EditText depositIncreaseInput;

    public Spinner paymentSpinner;
    private Spinner periodSpinner;
    public Spinner rateSpinner;
    public Spinner depositSpinner;
    public Spinner increaseSpinner;
    /**
     * These are the labels for the deposit, rate and hidden period spinners. The calculation code
     * compares the selected item against these exact strings, so renaming one means changing every
     * equalsIgnoreCase check. The default selections 4 (Monthly) and 7 (Annually) depend on this
     * order.
     */
    public String[] frequencyOptions = {"Daily", "Weekly", "Biweekly",
            "Semimonthly", "Monthly",
            "Quarterly", "Semiannually",
            "Annually"};
    /**
     * Position 0 means a fixed amount added to the deposit each year, and position 1 means
     * percentage growth. The code only ever tests for position 1.
     */
    private String[] increaseTypes = {"Amount", "%Percent"};
    /**
     * Kept so the anonymous listeners can pass the activity where a Context is needed.
     */
    Context context = this;
    /**
     * Running total of principal plus all deposits. It is set to the principal before each
     * computation and then increased by depositsValue for every deposit it sums. It must therefore
     * be reset before depositsValue runs and read after it; the interest figures are the final
     * amount minus this total.
     */
    double balance = 0.0;
    /**
     * Static so the visibility of the results panel survives the activity being recreated, for
     * example on rotation. Every instance of this screen shares the one value.
     */
    static int resultVisible = View.GONE;

    /**
     * Only the visibility of the results panel is recorded here; the typed values come back
     * through the EditTexts' own saved view state.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        LinearLayout layout = this.findViewById(R.id.results);
        resultVisible = layout.getVisibility();
    }

    /**
     * This runs after the views have their text restored, so clicking calc here recomputes the
     * results from the restored inputs instead of storing the computed numbers.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        LinearLayout layout = this.findViewById(R.id.results);
        layout.setVisibility(resultVisible);
        if (resultVisible == View.VISIBLE) {
            Button btn= this.findViewById(R.id.calc);
            btn.performClick();
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setTitle("Compound Interest Advanced Calculator");

        setContentView(R.layout.interest_advanced_calculator);
        // The ad is requested in every case; the subscription flag from SessionManager only
        // decides whether the banner is shown.
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        SessionManager sessionManager = new SessionManager(getApplicationContext());
        boolean subscription = sessionManager.getSubscription();
        if (!subscription) {
            mAdView.setVisibility(View.VISIBLE);
        } else {
            mAdView.setVisibility(View.GONE);
        }
        // Keeps the keyboard closed when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setupViews();
    }

    /**
     * Binds inputs, spinners and result views and wires the four buttons. The result TextViews are
     * final locals so the calc listener can fill them.
     */
    private void setupViews() {

        // Result section
        final LinearLayout results = findViewById(R.id.results);

        Button calc = findViewById(R.id.calc);
        Button reset = findViewById(R.id.reset);
        final Button interestTable = findViewById(R.id.interestTable);
        Button emailButton = findViewById(R.id.email);
        principalInput = findViewById(R.id.principleInput);
        monthlyDepositInput = findViewById(R.id.monthlyDepositInput);
        periodInput = findViewById(R.id.periodInput);
        interestRateInput = findViewById(R.id.interestRateInput);
        inflationRateInput = findViewById(R.id.inflationRateInput);
        depositIncreaseInput = findViewById(R.id.depositIncreaseInput);
        depositPeriodInput = findViewById(R.id.depositPeriodInput);

        // Adapter for the deposit-increase type spinner. Its position decides, in both
        // depositsValue and buildTable, whether the increase is a fixed amount or a percentage.
        ArrayAdapter spinnerArrayAdapter = new ArrayAdapter(this, R.layout.simple_spinner_item, increaseTypes);
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        increaseSpinner =  findViewById(R.id.increaseSpinner);
        increaseSpinner.setAdapter(spinnerArrayAdapter);
        principalInput.addTextChangedListener(Util.numberCommaWatcher);
        monthlyDepositInput.addTextChangedListener(Util.numberCommaWatcher);
        // Results
        final TextView interestAmountResult = findViewById(R.id.interestAmountResult);
        final TextView totalResult = findViewById(R.id.totalResult);
        final TextView apyResult = findViewById(R.id.apyResult);
        final TextView totalPrincipalResult = findViewById(R.id.totalPrincipalResult);
        final TextView valueAfterInflation = findViewById(R.id.valueAfterInflation);
        // This row is shown only when the inflation rate is not zero.
        final LinearLayout inflationReturnLayout = findViewById(R.id.inflationReturnLayout);


        // Compounding frequency, which the summary labels "Compounding". Default position 4 is
        // Monthly.
        ArrayAdapter aa = new ArrayAdapter(this, R.layout.simple_spinner_item, paymentFrequencies);
        aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        paymentSpinner = findViewById(R.id.paymentSpinner);
        paymentSpinner.setAdapter(aa);
        paymentSpinner.setSelection(4);


        final TextView depositPeriodUnit = findViewById(R.id.depositPeriodUnit);
        final TextView holdingPeriodUnit = findViewById(R.id.holdingPeriodUnit);



        // One adapter is shared by the period, deposit and rate spinners, so all three list
        // frequencyOptions in the same order.
        ArrayAdapter aa2 = new ArrayAdapter(this, R.layout.simple_spinner_item, frequencyOptions);
        aa2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        periodSpinner = findViewById(R.id.periodSpinner);
        periodSpinner.setAdapter(aa2);
        periodSpinner.setSelection(2);
        periodSpinner.setVisibility(View.GONE);

        // Deposit frequency. It decides how toAnnualDays turns a count of periods into days, and
        // how many deposits make a year in depositsValue and buildTable.
        depositSpinner = findViewById(R.id.depositSpinner);
        depositSpinner.setAdapter(aa2);
        depositSpinner.setSelection(4);
        // Both term fields are counted in deposit periods, so their unit labels follow this
        // spinner.
        depositSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> adapterView, View v, int i, long lng) {
                depositPeriodUnit.setText(frequencyOptions[i]);
                holdingPeriodUnit.setText(frequencyOptions[i]);
            }

            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        // The entered rate is per the period chosen here. The default, 7, is Annually, so the rate
        // is used as typed.
        rateSpinner = findViewById(R.id.rateSpinner);
        rateSpinner.setAdapter(aa2);
        rateSpinner.setSelection(7);

        calc.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Closes the keyboard before the results appear.
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(principalInput.getApplicationWindowToken(), 0);
                imm.hideSoftInputFromWindow(monthlyDepositInput.getApplicationWindowToken(), 0);
                imm.hideSoftInputFromWindow(periodInput.getApplicationWindowToken(), 0);
                imm.hideSoftInputFromWindow(interestRateInput.getApplicationWindowToken(), 0);
                imm.hideSoftInputFromWindow(inflationRateInput.getApplicationWindowToken(), 0);
                // paymens is the compounding frequency, and rs is the period that the entered rate
                // refers to.
                String paymens = paymentSpinner.getSelectedItem().toString();
                String rs = rateSpinner.getSelectedItem().toString();

                double principalAmount, deposit, period, rate, monthlyDepositIncrease, depositPeriod;

                try {
                    principalAmount = Util.parseDoubleSafe(principalInput.getText().toString());
                    deposit = Util.parseDoubleSafe(monthlyDepositInput.getText().toString());
                    period = Util.parseDoubleSafe(periodInput.getText().toString());
                    rate = Util.parseDoubleSafe(interestRateInput.getText().toString());
                    monthlyDepositIncrease = Util.parseDoubleSafe(depositIncreaseInput.getText().toString());
                    depositPeriod = Util.parseDoubleSafe(depositPeriodInput.getText().toString());
                    double holdingPeriod = 0;

                    // All fields must be filled, otherwise just skip
                    ArrayList<EditText> fields = new ArrayList<>();
                    fields.add(principalInput);
                    fields.add(monthlyDepositInput);
                    fields.add(periodInput);
                    fields.add(depositPeriodInput);
                    fields.add(interestRateInput);
                    fields.add(depositIncreaseInput);
                    fields.add(inflationRateInput);
                    // checkMissingEditText's result must equal the list size of 7, and each
                    // field's text must be non-empty. Otherwise nothing is computed and the
                    // results panel keeps its current state.
                    int filledCount = Util.checkMissingEditText(fields);
                    if (filledCount != 7 || principalInput.getText().toString().equals("")
                            ||monthlyDepositInput.getText().toString().equals("")
                            ||periodInput.getText().toString().equals("")
                            ||depositPeriodInput.getText().toString().equals("")
                            ||interestRateInput.getText().toString().equals("")
                            ||depositIncreaseInput.getText().toString().equals("")
                            ||inflationRateInput.getText().toString().equals("")) {
                        return;
                    }


                    results.setVisibility(View.VISIBLE);

                    // A deposit term longer than the total term is cut down to the total term.
                    if (depositPeriod > period || "".equals(depositPeriodInput.getText().toString())) {
                        depositPeriod = period;
                    }
                    // When deposits stop early, the remainder becomes the holding term and period
                    // is narrowed to the deposit term. For example, 24 months with 12 months of
                    // deposits leaves period at 12 and holdingPeriod at 12.
                    if (depositPeriod < period) {
                        holdingPeriod = period - depositPeriod;
                        period = depositPeriod;
                    }

                    // Turns the entered rate into an annual percentage by multiplying it by the
                    // number of such periods in a year. For example, 1 with Monthly gives 12.
                    if ("Daily".equalsIgnoreCase(rs)) {
                        rate = rate * 365;
                    }
                    if ("Weekly".equalsIgnoreCase(rs)) {
                        rate = rate * 52;
                    }
                    if ("Biweekly".equalsIgnoreCase(rs)) {
                        rate = rate * 26;
                    }
                    if ("Semimonthly".equalsIgnoreCase(rs)) {
                        rate = rate * 24;
                    }
                    if ("Monthly".equalsIgnoreCase(rs)) {
                        rate = rate *12;
                    }
                    if ("Quarterly".equalsIgnoreCase(rs)) {
                        rate = rate * 4;
                    }
                    if ("Semiannually".equalsIgnoreCase(rs)) {
                        rate = rate * 2;
                    }
                    if ("Annually".equalsIgnoreCase(rs)) {
                        rate = rate;
                    }


                    // Default per-month rate and APY. Each compounding branch below overwrites
                    // both, and exactly one branch matches because paymens comes from
                    // paymentFrequencies.
                    double monthlyCompoundedRate = rate/12 / 100;
                    double actualAmount = 0;
                    balance = principalAmount;
                    // Number of deposits. The cast drops any fraction, so 12.5 periods gives 12
                    // deposits while days below still spans all 12.5 periods.
                    int months = (int)period;
                    // Length of the deposit term in days, measured in deposit periods. For
                    // example, 24 Monthly periods give 24/12*365 = 730 days.
                    double days = toAnnualDays(period);
                    double apy = (Math.pow((1 + monthlyCompoundedRate), 12) -1)*100;
                    double rate1 = monthlyCompoundedRate;
                    // Each branch sets rate1 to the rate per compounding period, sums the
                    // deposits, and compounds the principal over days/365 years times the number
                    // of compoundings per year. With Monthly deposits and compounding, a principal
                    // of 1,000, a deposit of 100 and 12 periods at 12% a year give rate1 = 0.01.
                    // The deposits grow to 1,280.93 and the principal to 1,126.83, a total of
                    // 2,407.76 against a balance of 2,200, so interest is 207.76. APY is (1.01^12
                    // - 1)*100 ≈ 12.6825%.
                    if ("Daily".equalsIgnoreCase(paymens)) {
                        rate1 = (rate / 365) / 100;
                        actualAmount = depositsValue(deposit, rate, 365, months, monthlyDepositIncrease);
                        // With 365 compoundings a year, the day count itself is the exponent.
                        actualAmount+=principalAmount * Math.pow((1 + rate1), days);
                        apy = (Math.pow((1 + rate1), 365) -1)*100;


                    }
                    if ("Weekly".equalsIgnoreCase(paymens)) {
                        rate1 = (rate / 52) / 100;
                        actualAmount = depositsValue(deposit, rate, 52, months, monthlyDepositIncrease);
                        actualAmount+= principalAmount * Math.pow((1 + rate1), (days/365)*52);
                        apy = (Math.pow((1 + rate1), 52) -1)*100;


                    }
                    if ("Biweekly".equalsIgnoreCase(paymens)) {
                        rate1 = (rate / 26) / 100;
                        actualAmount = depositsValue(deposit, rate, 26, months, monthlyDepositIncrease);
                        actualAmount+= principalAmount  * Math.pow((1 + rate1), (days/365)*26);
                        apy = (Math.pow((1 + rate1), 26) -1)*100;
                    }
                    if ("Semimonthly".equalsIgnoreCase(paymens)) {
                        rate1 = (rate / 24) / 100;
                        actualAmount = depositsValue(deposit, rate, 24, months, monthlyDepositIncrease);
                        actualAmount+= principalAmount  * Math.pow((1 + rate1), (days/365)*24);
                        apy = (Math.pow((1 + rate1), 24) -1)*100;
                    }
                    if ("Monthly".equalsIgnoreCase(paymens)) {
                        rate1 = (rate / 12) / 100;
                        actualAmount = depositsValue(deposit, rate, 12, months , monthlyDepositIncrease);
                        actualAmount+= principalAmount  * Math.pow((1 + rate1), (days/365)*12);
                        apy = (Math.pow((1 + rate1), 12) -1)*100;
                    }
                    if ("Quarterly".equalsIgnoreCase(paymens)) {
                        rate1 = (rate / 4) / 100;
                        actualAmount = depositsValue(deposit, rate, 4, months, monthlyDepositIncrease);
                        actualAmount+= principalAmount * Math.pow((1 + rate1), (days/365)*4);
                        apy = (Math.pow((1 + rate1), 4) -1)*100;
                    }
                    if ("Semiannually".equalsIgnoreCase(paymens)) {
                        rate1 = (rate / 2) / 100;
                        actualAmount = depositsValue(deposit, rate, 2, months, monthlyDepositIncrease);
                        actualAmount+= principalAmount * Math.pow((1 + rate1), (days/365)*2);
                        apy = (Math.pow((1 + rate1), 2) -1)*100;
                    }
                    if ("Annually".equalsIgnoreCase(paymens)) {
                        rate1 = (rate) / 100;
                        actualAmount = depositsValue(deposit, rate, 1, months, monthlyDepositIncrease);
                        actualAmount+= principalAmount * Math.pow(1+rate1, days/365);
                        apy = (Math.pow(1+rate1, 1) -1)*100;
                    }

                    // The holding term, also counted in deposit periods, is turned into days, and
                    // the deposit-phase total compounds over it with the same rate1. For example,
                    // 12 Monthly periods give 365 days; with Monthly compounding at 12% that is a
                    // factor of 1.01^12.
                    if (holdingPeriod != 0) {
                        holdingPeriod = toAnnualDays(holdingPeriod);

                        if ("Daily".equalsIgnoreCase(paymens)) {
                            actualAmount = actualAmount * Math.pow((1 + rate1), holdingPeriod);
                        }
                        if ("Weekly".equalsIgnoreCase(paymens)) {
                            actualAmount = actualAmount * Math.pow((1 + rate1), (((double)holdingPeriod/365)*52));
                        }
                        if ("Biweekly".equalsIgnoreCase(paymens)) {
                            actualAmount = actualAmount * Math.pow((1 + rate1), (((double)holdingPeriod/365)*26));
                        }
                        if ("Semimonthly".equalsIgnoreCase(paymens)) {
                            actualAmount = actualAmount * Math.pow((1 + rate1), (((double)holdingPeriod/365)*24));
                        }
                        if ("Monthly".equalsIgnoreCase(paymens)) {
                            actualAmount = actualAmount * Math.pow((1 + rate1), (((double)holdingPeriod/365)*12));
                        }
                        if ("Quarterly".equalsIgnoreCase(paymens)) {
                            actualAmount = actualAmount * Math.pow((1 + rate1), (((double)holdingPeriod/365)*4));
                        }
                        if ("Semiannually".equalsIgnoreCase(paymens)) {
                            actualAmount = actualAmount * Math.pow((1 + rate1), (((double)holdingPeriod/365)*2));
                        }
                        if ("Annually".equalsIgnoreCase(paymens)) {
                            actualAmount = actualAmount * Math.pow((1 + rate1), (((double)holdingPeriod/365)));
                        }
                    }

                    // Rounded to cents before the subtraction, so interest is taken from the
                    // rounded total.
                    actualAmount = Util.round_to_2(actualAmount);
                    double interestAmount = Util.round_to_2(actualAmount - balance);

                    // With a zero rate, the maturity value is just principal plus deposits and the
                    // APY is shown as 0.
                    if (rate1 == 0) {
                        actualAmount = balance;
                        interestAmount = 0;
                        apy = 0;
                    }


                    interestAmountResult.setText(Util.formatCurrency(interestAmount));
                    totalResult.setText(Util.formatCurrency(actualAmount));
                    apyResult.setText(Util.formatWithDecimals(apy,4) + "%");
                    totalPrincipalResult.setText(Util.formatCurrency(balance));
                    // Only a non-zero inflation rate shows the inflation-adjusted row.
                    double inflationRate = Util.parseDoubleSafe(inflationRateInput.getText().toString());
                    if (inflationRate != 0) {
                        // Discounts by the inflation rate over the full term, deposit plus holding
                        // days, in years. Example: 10,000 at 3% over 2 years gives 10,000/1.0609 ≈
                        // 9,425.96.
                        double totalInFutureInfo = (actualAmount) / (Math.pow(1 + (inflationRate/100), ((days + holdingPeriod)/365)));
                        valueAfterInflation.setText(Util.formatCurrency(totalInFutureInfo));
                        inflationReturnLayout.setVisibility(View.VISIBLE);
                    } else {
                        inflationReturnLayout.setVisibility(View.GONE);
                    }

                    // Position 1 of increaseSpinner is the percentage type.
                    String amountOrPercent = "";
                    if (increaseSpinner.getSelectedItemPosition() == 1) {
                        amountOrPercent = " %percent";
                    }

                    // summaryText becomes the email body. Each duration is labelled with the
                    // deposit frequency, and the result lines are copied from the TextViews filled
                    // just above, so this must run after them.
                    summaryText = "Principal Amount: " + principalInput.getText().toString() + "\n";
                    summaryText += "Deposit: " + monthlyDepositInput.getText().toString() + " " +  depositSpinner.getSelectedItem().toString() + "\n";
                    summaryText += "Holding Duration: " + periodInput.getText().toString() + " " +  depositSpinner.getSelectedItem().toString() + "\n";
                    summaryText += "Deposit Duration: " + depositPeriodInput.getText().toString() + " " +  depositSpinner.getSelectedItem().toString() + "\n";
                    summaryText += "Annual Deposit Increase: " + depositIncreaseInput.getText().toString() + amountOrPercent + "\n";
                    summaryText += "Rate: " + interestRateInput.getText().toString() + "% " + rateSpinner.getSelectedItem().toString() + "\n";
                    summaryText += "Inflation Rate: " + inflationRateInput.getText().toString() + "%\n";
                    summaryText += "Compounding: " + paymens + "\n";

                    summaryText += "\nBalance will be: \n\n";
                    summaryText += "Total Amount: " + totalPrincipalResult.getText().toString() + "\n";
                    summaryText += "Interest Amount: " + interestAmountResult.getText().toString() + "\n";
                    summaryText += "Maturity Value: " + totalResult.getText().toString() + "\n";
                    summaryText += "APY: " + apyResult.getText().toString() + "\n";
                    if (inflationRate != 0) {
                        summaryText += "Value after Inflation: " + valueAfterInflation.getText().toString() + "\n";
                    }


                } catch (Exception ex) {

                }
            }
        });


        // Clears every input and hides the results; the spinner choices stay as they are.
        reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Util.hideKeyboard(context);
                principalInput.setText("");
                monthlyDepositInput.setText("");
                depositPeriodInput.setText("");
                interestRateInput.setText("");
                depositIncreaseInput.setText("");
                depositPeriodInput.setText("");
                periodInput.setText("");
                inflationRateInput.setText("");

                results.setVisibility(View.GONE);
            }
        });

        // buildTable replaces resultRows with a new list, so it must run before the list is put in
        // the bundle for TVMTable.
        interestTable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The deposit increase is not passed in; buildTable reads it from its field
                // itself.
                buildTable(principalInput.getText().toString(),
                        interestRateInput.getText().toString(),
                        periodInput.getText().toString(),
                        monthlyDepositInput.getText().toString(),
                        paymentSpinner.getSelectedItem().toString(),
                        depositPeriodInput.getText().toString());
                Bundle bundle = new Bundle();
                bundle.putStringArrayList("result", resultRows);
                Intent intent = new Intent(context, TVMTable.class);
                intent.putExtras(bundle);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });

        // Builds the CSV again from the current inputs and sends it with summaryText. summaryText
        // holds the last completed calculation and stays null until calc has reached its summary
        // step at least once.
        emailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String table = buildTable(principalInput.getText().toString(),
                        interestRateInput.getText().toString(),
                        periodInput.getText().toString(),
                        monthlyDepositInput.getText().toString(),
                        paymentSpinner.getSelectedItem().toString(),
                        depositPeriodInput.getText().toString());
                // The table string is attached as compound_interest_table.csv.
                Util.shareByEmail(context, "Interest Calculation from Financial Calculators", summaryText, table, "compound_interest_table.csv");
            }
        });
    }
    /**
     * Email body text, rewritten by each calc click that passes the field check.
     */
    public String summaryText;

    /**
     * Rows of the last table, without the header line, handed to TVMTable.
     */
    ArrayList<String> resultRows = new ArrayList<>();

    /**
     * Produces one CSV row per period, with columns for period number, the deposit made in that
     * period, cumulative interest and balance. During deposits, each row recomputes the whole
     * value from scratch up to that period. During holding, each row compounds the value reached
     * at the end of the deposit phase. Terms are rounded up, so 2.5 periods give 3 rows. It reads
     * the deposit, rate and increase spinners as they stand when called, and it changes the
     * balance field.
     */
    public String buildTable(String principalAmount11, String rate11,
                             String period11, String monthlyDeposit11, String paymens, String depositPeriod11) {
        double actualAmount = 0;

        double principalAmount = Util.parseDoubleSafe(principalAmount11);
        double monthlyDeposit = Util.parseDoubleSafe(monthlyDeposit11);
        int period = (int) Math.ceil(Util.parseDoubleSafe(period11));
        double rate = Util.parseDoubleSafe(rate11);
        double monthlyDepositIncrease = Util.parseDoubleSafe(depositIncreaseInput.getText().toString());
        int depositPeriod = (int) Math.ceil(Util.parseDoubleSafe(depositPeriod11));

        // An empty deposit term means deposits run for the whole term.
        if ("".equals(depositPeriod11)) {
            depositPeriod = period;
        }

        resultRows = new ArrayList<>();
        // Deposits per year, used for the yearly increase steps in the deposit column; the mapping
        // is the same as in depositsValue.
        double paymentsInYear = 12;
        if ("Daily".equalsIgnoreCase(depositSpinner.getSelectedItem().toString())) {
            paymentsInYear = 365;
        }
        if ("Weekly".equalsIgnoreCase(depositSpinner.getSelectedItem().toString())) {
            paymentsInYear = 52;
        }
        if ("Biweekly".equalsIgnoreCase(depositSpinner.getSelectedItem().toString())) {
            paymentsInYear = 26;
        }
        if ("Semimonthly".equalsIgnoreCase(depositSpinner.getSelectedItem().toString())) {
            paymentsInYear = 24;
        }
        if ("Monthly".equalsIgnoreCase(depositSpinner.getSelectedItem().toString())) {
            paymentsInYear = 12;
        }
        if ("Quarterly".equalsIgnoreCase(depositSpinner.getSelectedItem().toString())) {
            paymentsInYear = 4;
        }
        if ("Semiannually".equalsIgnoreCase(depositSpinner.getSelectedItem().toString())) {
            paymentsInYear = 2;
        }
        if ("Annually".equalsIgnoreCase(depositSpinner.getSelectedItem().toString())) {
            paymentsInYear = 1;
        }
        // Same conversion to an annual percentage as in the calc handler.
        String rs = rateSpinner.getSelectedItem().toString();

        if ("Daily".equalsIgnoreCase(rs)) {
            rate = rate * 365;
        }
        if ("Weekly".equalsIgnoreCase(rs)) {
            rate = rate * 52;
        }
        if ("Biweekly".equalsIgnoreCase(rs)) {
            rate = rate * 26;
        }
        if ("Semimonthly".equalsIgnoreCase(rs)) {
            rate = rate * 24;
        }
        if ("Monthly".equalsIgnoreCase(rs)) {
            rate = rate * 12;
        }
        if ("Quarterly".equalsIgnoreCase(rs)) {
            rate = rate * 4;
        }
        if ("Semiannually".equalsIgnoreCase(rs)) {
            rate = rate * 2;
        }
        if ("Annually".equalsIgnoreCase(rs)) {
            rate = rate;
        }

        // Header of the returned CSV. resultRows receives only the data rows.
        StringBuffer table = new StringBuffer("Period,deposit,Interest,Balance");
        // Deposit phase: principal plus all deposits made so far
        for (int i =1; i<=depositPeriod; i++) {
            // Reset for every row because depositsValue below adds deposits 1 through i to it.
            // That leaves balance as principal plus deposits to date, so the interest column is
            // cumulative interest.
            balance  = principalAmount;

            // Period i is expressed in days, so the principal compounds exactly as it would in the
            // calc handler for a term of i periods.
            double days = toAnnualDays(i);
            double rate1 = (rate / 12) / 100;

            if ("Daily".equalsIgnoreCase(paymens)) {
                rate1 = (rate / 365) / 100;
                actualAmount = depositsValue(monthlyDeposit, rate, 365, i, monthlyDepositIncrease);
                actualAmount += principalAmount * Math.pow((1 + rate1), (double)days);

            }
            if ("Weekly".equalsIgnoreCase(paymens)) {
                rate1 = (rate / 52) / 100;
                actualAmount = depositsValue(monthlyDeposit, rate, 52, i, monthlyDepositIncrease);
                actualAmount += principalAmount  * Math.pow((1 + rate1), (double)(days/365)*52);
            }
            if ("Biweekly".equalsIgnoreCase(paymens)) {
                rate1 = (rate / 26) / 100;
                actualAmount = depositsValue(monthlyDeposit, rate, 26, i, monthlyDepositIncrease);
                actualAmount+= principalAmount  * Math.pow((1 + rate1), (double)(days/365)*26);
            }
            if ("Semimonthly".equalsIgnoreCase(paymens)) {
                rate1 = (rate / 24) / 100;
                actualAmount = depositsValue(monthlyDeposit, rate, 24, i, monthlyDepositIncrease);
                actualAmount+= principalAmount  * Math.pow((1 + rate1), (double)(days/365)*24);
            }
            if ("Monthly".equalsIgnoreCase(paymens)) {
                rate1 = (rate / 12) / 100;
                actualAmount = depositsValue(monthlyDeposit, rate, 12, i , monthlyDepositIncrease);
                actualAmount+= principalAmount  * Math.pow((1 + rate1), (double)(days/365)*12);
            }
            if ("Quarterly".equalsIgnoreCase(paymens)) {
                rate1 = (rate / 4) / 100;
                actualAmount = depositsValue(monthlyDeposit, rate, 4, i, monthlyDepositIncrease);
                actualAmount+= principalAmount  * Math.pow((1 + rate1), (double)(days/365)*4);
            }
            if ("Semiannually".equalsIgnoreCase(paymens)) {
                rate1 = (rate / 2) / 100;
                actualAmount = depositsValue(monthlyDeposit, rate, 2, i, monthlyDepositIncrease);
                actualAmount+= principalAmount  * Math.pow((1 + rate1), (double)(days/365)*2);
            }
            if ("Annually".equalsIgnoreCase(paymens)) {
                rate1 = (rate) / 100;
                actualAmount = depositsValue(monthlyDeposit, rate, 1, i, monthlyDepositIncrease) ;
                actualAmount+= principalAmount * Math.pow(1+rate1, days/365);
            }
            actualAmount = Util.round_to_2(actualAmount);

            // The deposit made in period i, which is index i-1 in depositsValue's loop. With
            // Monthly deposits and an amount increase of 50, period 13 gives floor(12/12) = 1
            // step, so the deposit plus 50. With the percent type and 10, it gives the deposit
            // times 1.1.
            double monthDeposit = (monthlyDeposit + (monthlyDepositIncrease * (Math.floor(((double)(i-1)/paymentsInYear)))));
            if (increaseSpinner.getSelectedItemPosition() == 1) {
                monthDeposit = monthlyDeposit * Math.pow((1 + monthlyDepositIncrease/100), (Math.floor(((double)(i-1)/paymentsInYear))));
            }
            double interestAmount = Util.round_to_2(actualAmount - balance);


            if (rate1 == 0) {
                actualAmount = principalAmount + monthDeposit;
                interestAmount = 0;
            }
            String line = i + "," + Util.formatWithDecimalsAlt(monthDeposit, 2) + "," + Util.formatWithDecimalsAlt(interestAmount, 2) + "," + Util.formatWithDecimalsAlt(actualAmount, 2);
            table.append("\n" + line);
            resultRows.add(line);
        }

        // Holding phase: no more deposits, the amount at the end of the deposit phase keeps compounding
        double depositEndAmount = actualAmount;
        // Days are counted from the end of the deposit term. With 12 deposit periods, row 15 under
        // Monthly uses 3/12*365 = 91.25 days, which is 3 monthly compoundings.
        for (int i=depositPeriod+1; i<= period; i++) {
            double days = toAnnualDays(i - depositPeriod);
            double rate1 = (rate / 12) / 100;

            if ("Daily".equalsIgnoreCase(paymens)) {
                rate1 = (rate / 365) / 100;
                actualAmount = depositEndAmount * Math.pow((1 + rate1), (double)(days));
            }
            if ("Weekly".equalsIgnoreCase(paymens)) {
                rate1 = (rate / 52) / 100;
                actualAmount = depositEndAmount  * Math.pow((1 + rate1), (double)(days/365)*52);
            }
            if ("Biweekly".equalsIgnoreCase(paymens)) {
                rate1 = (rate / 26) / 100;
                actualAmount = depositEndAmount * Math.pow((1 + rate1), (double)(days/365)*26);
            }
            if ("Semimonthly".equalsIgnoreCase(paymens)) {
                rate1 = (rate / 24) / 100;
                actualAmount = depositEndAmount * Math.pow((1 + rate1), (double)(days/365)*24);
            }
            if ("Monthly".equalsIgnoreCase(paymens)) {
                rate1 = (rate / 12) / 100;
                actualAmount = depositEndAmount * Math.pow((1 + rate1), (double)(days/365)*12);
            }
            if ("Quarterly".equalsIgnoreCase(paymens)) {
                rate1 = (rate / 4) / 100;
                actualAmount = depositEndAmount * Math.pow((1 + rate1), (double)(days/365)*4);
            }
            if ("Semiannually".equalsIgnoreCase(paymens)) {
                rate1 = (rate / 2) / 100;
                actualAmount = depositEndAmount * Math.pow((1 + rate1), (double)(days/365)*2);
            }
            if ("Annually".equalsIgnoreCase(paymens)) {
                rate1 = (rate) / 100;
                actualAmount = depositEndAmount * Math.pow(1+rate1, (double)(days/365));
            }
            actualAmount = Util.round_to_2(actualAmount);
            // balance still holds principal plus all deposits from the last deposit row, so this
            // column stays cumulative interest.
            double interestAmount = Util.round_to_2(actualAmount - balance);


            if (rate1 == 0) {
                interestAmount = 0;
            }
            // There are no deposits in the holding term, so the deposit column is fixed at 0.00.
            String line = i + ",0.00," + Util.formatWithDecimalsAlt(interestAmount, 2) + "," + Util.formatWithDecimalsAlt(actualAmount, 2);
            table.append("\n" + line);
            resultRows.add(line);
        }

        // Returns the full CSV including the header; it is used as the email attachment.
        return table.toString();
    }

    /**
     * Turns a count of deposit periods into days. Daily, Weekly and Biweekly use 1, 7 and 14 days
     * per period; the other frequencies take a fraction of a 365-day year. For example, 6
     * Quarterly periods give 6/4*365 = 547.5 days. Callers divide by 365 and multiply by
     * compoundings per year, so 52 weekly periods come to 364 days, slightly under a year.
     */
    public double toAnnualDays(double days) {
        if ("Daily".equalsIgnoreCase(depositSpinner.getSelectedItem().toString())) {
            days = days * 1;
        }
        if ("Weekly".equalsIgnoreCase(depositSpinner.getSelectedItem().toString())) {
            days = days * 7;
        }
        if ("Biweekly".equalsIgnoreCase(depositSpinner.getSelectedItem().toString())) {
            days = days * 14;
        }
        if ("Semimonthly".equalsIgnoreCase(depositSpinner.getSelectedItem().toString())) {
            days = (days / 24) * 365;
        }
        if ("Monthly".equalsIgnoreCase(depositSpinner.getSelectedItem().toString())) {
            days = (days / 12) * 365;
        }
        if ("Quarterly".equalsIgnoreCase(depositSpinner.getSelectedItem().toString())) {
            days = (days / 4) * 365;
        }
        if ("Semiannually".equalsIgnoreCase(depositSpinner.getSelectedItem().toString())) {
            days = (days / 2) * 365;
        }
        if ("Annually".equalsIgnoreCase(depositSpinner.getSelectedItem().toString())) {
            days = days * 365;
        }
        return days;
    }

    /**
     * Future value of deposits made at the start of each of months periods. rate11 is an annual
     * percentage, periods is the number of compoundings per year, and the deposit frequency comes
     * from depositSpinner. Each deposit is also added to balance, so one call per computation
     * keeps balance equal to principal plus deposits. A months value of zero or less returns 0 and
     * leaves balance unchanged.
     */
    public double depositsValue(double monthlyDeposit, double rate11, int periods, int months, double monthlyDepositIncrease) {
        double rate = rate11 / 100;
        double total = 0;
        double paymentsInYear = 12;
        if ("Daily".equalsIgnoreCase(depositSpinner.getSelectedItem().toString())) {
            paymentsInYear = 365;
        }
        if ("Weekly".equalsIgnoreCase(depositSpinner.getSelectedItem().toString())) {
            paymentsInYear = 52;
        }
        if ("Biweekly".equalsIgnoreCase(depositSpinner.getSelectedItem().toString())) {
            paymentsInYear = 26;
        }
        if ("Semimonthly".equalsIgnoreCase(depositSpinner.getSelectedItem().toString())) {
            paymentsInYear = 24;
        }
        if ("Monthly".equalsIgnoreCase(depositSpinner.getSelectedItem().toString())) {
            paymentsInYear = 12;
        }
        if ("Quarterly".equalsIgnoreCase(depositSpinner.getSelectedItem().toString())) {
            paymentsInYear = 4;
        }
        if ("Semiannually".equalsIgnoreCase(depositSpinner.getSelectedItem().toString())) {
            paymentsInYear = 2;
        }
        if ("Annually".equalsIgnoreCase(depositSpinner.getSelectedItem().toString())) {
            paymentsInYear = 1;
        }
        for(int i=0; i<months; i++) {
            /*
            A = P * ((1 + r/n) ^ (n*t))
            */
            double month = ((double)(months - (i))/(double)paymentsInYear);
            // Deposits step up once per full year of deposits. With the amount type, a deposit of
            // 100 and an increase of 50 under Monthly give 100 for deposits 0–11 and 150 for
            // 12–23. With the percent type, an increase of 10 gives 110 from deposit 12.
            double deposit = (monthlyDeposit + (monthlyDepositIncrease * (Math.floor(((double)i/(double)paymentsInYear)))));

            if (increaseSpinner.getSelectedItemPosition() == 1) {
                deposit = monthlyDeposit * Math.pow((1 + monthlyDepositIncrease/100), (Math.floor(((double)i/(double)paymentsInYear))));
            }

            balance+=deposit;
            // Interest compounds per compounding period, not per deposit period. Monthly deposits
            // with Quarterly compounding therefore use (1 + rate/4) raised to years times 4.
            total += deposit * Math.pow((1 + (rate/periods)), (month)*periods);
        }
        return total;
    }

    /**
     * Compounding choices; these must be the same strings the branches in the calc handler and
     * buildTable compare against.
     */
    private String[] paymentFrequencies = {"Daily", "Weekly",
            "Biweekly", "Semimonthly", "Monthly",
            "Quarterly",
            "Semiannually", "Annually"};
    private AdView mAdView;



    /**
     * Plays the reverse slide when leaving, the mirror of the slide used when opening the table
     * screen.
     */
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
     * The toolbar home button acts like back, so the same exit transition plays. Item id 0 is
     * consumed without any action.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch(item.getItemId())
        {
            case android.R.id.home:
                this.onBackPressed();
                return true;
            case 0:
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
