/*
 * Computes compound-interest results from four text inputs and a compounding choice, then shows
 * the maturity value, interest earned, APY and total principal in a results panel. The calculate
 * button's listener parses the inputs and runs a formula for the chosen frequency, adding the
 * monthly deposits through compoundedDeposits or simpleDepositInterest. It then fills the result
 * views and builds reportText, which the email and report buttons read later. The chosen
 * compounding label is saved in shared preferences and becomes the spinner selection on the next
 * setup. buildCsv repeats the same formulas month by month to produce the CSV attachment.
 */
package com.apps.financialcalculators.Activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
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
import java.util.Arrays;
import java.util.List;

public class InterestCalculator extends AppCompatActivity {

    Context context = this;
    public EditText principalInput, monthlyDepositInput, periodInput, interestRateInput;
    /**
     * Static, so one value is shared by every instance of this activity. It starts as GONE, which
     * keeps the panel hidden until a calculation. It is written in onSaveInstanceState and read
     * back in onRestoreInstanceState, rather than being stored in the Bundle.
     */
    static int resultVisible = View.GONE;
    public Spinner compoundingSpinner;
    /**
     * Order and spelling matter. setupViews falls back to index 2, which is "Monthly" here. The
     * calculate listener and buildCsv match these exact labels case-insensitively, and the
     * selected label is also stored in preferences and sent to other activities.
     */
    private String[] compoundingOptions = { "Daily", "Weekly", "Monthly",
            "Quarterly", "Semiannually", "Annually", "No Compound"
    };
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        LinearLayout layout = (LinearLayout)findViewById(R.id.results);
        // Captures whether results were showing, so restore can decide whether to recompute them.
        resultVisible = (layout.getVisibility());
    }

    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        LinearLayout layout = (LinearLayout)findViewById(R.id.results);
        layout.setVisibility(resultVisible);

        // Recalculate so the restored result panel shows current values
        if(resultVisible == View.VISIBLE) {
            Button button = (Button)findViewById(R.id.calc);
            // The click re-runs the calculate listener on the restored field text. This works
            // because onCreate has already wired the listener through setupViews before restore is
            // called.
            button.performClick();
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Compound Interest Calculator");
        setContentView(R.layout.interest_calculator);

        // mAdView is declared near the end of the class. The ad always loads; only its visibility
        // depends on SessionManager.getSubscription().
        mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        SessionManager manager = new SessionManager(getApplicationContext());
        if(!manager.getSubscription()){
            mAdView.setVisibility(View.VISIBLE);
        } else {
            mAdView.setVisibility(View.GONE);
        }

        // Keeps the soft keyboard from opening automatically when the screen appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        setupViews();
    }

    /**
     * Stays null until the first calculation that reaches the result branch, and it is rebuilt on
     * each such calculation. The email button sends whatever text the last calculation left here.
     */
    public String reportText;

    private void setupViews() {
        final LinearLayout layout = (LinearLayout)findViewById(R.id.results);
        Button button = (Button)findViewById(R.id.calc);
        Button resetButton = (Button)findViewById(R.id.reset);
        Button interestTableButton = (Button)findViewById(R.id.interestTable);
        Button emailButton = (Button)findViewById(R.id.email);
        Button reportButton = (Button)findViewById(R.id.report);

        principalInput = (EditText)findViewById(R.id.principleInput);
        monthlyDepositInput = (EditText)findViewById(R.id.monthlyDepositInput);
        periodInput = (EditText)findViewById(R.id.periodInput);
        interestRateInput = (EditText)findViewById(R.id.interestRateInput);
        // Only the principal and deposit fields get the comma watcher; the period and rate fields
        // do not.
        principalInput.addTextChangedListener(Util.numberCommaWatcher);
        monthlyDepositInput.addTextChangedListener(Util.numberCommaWatcher);
        final TextView interestAmountResult = (TextView)findViewById(R.id.interestAmountResult);
        final TextView totalResultTV = (TextView)findViewById(R.id.totalResult);
        final TextView interestrateTV = (TextView)findViewById(R.id.apyResult);

        final TextView totalPrincipalResultTV = (TextView)findViewById(R.id.totalPrincipalResult);

        ArrayAdapter<String> randomAdapter2 = new ArrayAdapter<String>(this, com.apps.financialcalculators.R.layout.simple_spinner_item, compoundingOptions);
        randomAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.compoundingSpinner = (Spinner)findViewById(R.id.paymentSpinner);
        this.compoundingSpinner.setAdapter(randomAdapter2);

        final SharedPreferences sharedpreferences = getSharedPreferences("FINANCIAL_CALCULATORS", Context.MODE_PRIVATE);
        // "Monthly" is used when no compounding has been saved yet.
        String run = sharedpreferences.getString("Compounding", "Monthly");
        // The array is copied into a list so indexOf can find the saved label's position.
        List<String> comps = new ArrayList<String>(Arrays.asList(compoundingOptions));
        int index = comps.indexOf(run);
        // Fall back to "Monthly" when the stored value is unknown
        if(index == -1)
            index = 2;
        compoundingSpinner.setSelection(index);

        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Hides the keyboard for each input's window before reading values.
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(principalInput.getApplicationWindowToken(), 0);
                imm.hideSoftInputFromWindow(monthlyDepositInput.getApplicationWindowToken(), 0);
                imm.hideSoftInputFromWindow(periodInput.getApplicationWindowToken(), 0);
                imm.hideSoftInputFromWindow(interestRateInput.getApplicationWindowToken(), 0);

                String run = compoundingSpinner.getSelectedItem().toString();
                try{
                    double principal = Util.parseDoubleSafe(principalInput.getText().toString());
                    double deposit = Util.parseDoubleSafe(monthlyDepositInput.getText().toString());
                    double period = Util.parseDoubleSafe(periodInput.getText().toString());
                    double rate = Util.parseDoubleSafe(interestRateInput.getText().toString());

                    ArrayList<EditText> list = new ArrayList<EditText>();
                    list.add(principalInput);
                    list.add(monthlyDepositInput);
                    list.add(periodInput);
                    list.add(interestRateInput);

                    // Results are computed only when the returned count equals 4, the number of
                    // fields in the list. Any other count leaves the panel, the result views and
                    // reportText unchanged.
                    int emptyCount = Util.checkMissingEditText(list);

                    if(emptyCount==4){
                        layout.setVisibility(View.VISIBLE);

                        // r: rate per compounding period, f: annual percentage yield
                        double r = rate / 12 / 100;
                        // These values are the monthly case. Each later if overwrites r, A and f
                        // when its label matches, so "Monthly" is simply the case no branch
                        // changes. Example: principal 1000, rate 12, period 12, no deposit gives r
                        // = 0.01, A = 1000·1.01^12 ≈ 1126.83 and f ≈ 12.6825. Deposits are counted
                        // with (int) period, so 6.5 months counts 6 deposits while the principal
                        // exponent uses 6.5.
                        double A = principal * Math.pow(r + 1, period) +
                                compoundedDeposits(deposit, rate, 12, (int) period);
                        double f = (Math.pow((1 + r), 12) - 1) * 100;
                        if("Daily".equalsIgnoreCase(run)){
                            r = rate / 365 / 100;
                            // Converts the months in period into daily periods; for example, 6
                            // months becomes 6/12·365 = 182.5.
                            A = principal * Math.pow(r + 1, period / 12 * 365 ) +
                                    compoundedDeposits(deposit, rate, 365, (int) period);
                            f = (Math.pow((1+r), 365) -1) * 100;
                        }
                        if("Weekly".equalsIgnoreCase(run)){
                            r = rate / 52 / 100;
                            // Converts months into weeks: 12 months becomes 52 periods.
                            A = principal * Math.pow(r + 1, period / 12 * 52 ) +
                                    compoundedDeposits(deposit, rate, 52, (int) period);
                            f = (Math.pow((1+r), 52) -1) * 100;
                        }
                        if("Quarterly".equalsIgnoreCase(run)){
                            r = rate / 4 / 100;
                            // Period is in months, so period/3 is the number of quarters; 12
                            // months gives 4.
                            A = principal * Math.pow(r + 1, (period / 3) ) +
                                    compoundedDeposits(deposit, rate, 4, (int) period);
                            f = (Math.pow((1+r), 4) -1) * 100;
                        }
                        if("Semiannually".equalsIgnoreCase(run)){
                            r = rate / 2 / 100;
                            // Period/6 is the number of half-years; 12 months gives 2.
                            A = principal * Math.pow(r + 1, (period / 6) ) +
                                    compoundedDeposits(deposit, rate, 2, (int) period);
                            f = (Math.pow((1+r), 2) -1) * 100;
                        }
                        if("Annually".equalsIgnoreCase(run)){
                            r = rate / 100;
                            // Period/12 is the number of years, possibly fractional.
                            A = principal * Math.pow(r + 1, (period / 12) ) +
                                    compoundedDeposits(deposit, rate, 1, (int) period);
                            f = (Math.pow((1+r), 1) -1) * 100;
                        }
                        if("No Compound".equalsIgnoreCase(run)){
                            // Simple interest: principal times (1 + years·rate). Here r keeps its
                            // monthly value from above. Example: 1000 at 12% for 6 months gives
                            // 1000·1.06 = 1060. The reported yield equals the nominal rate.
                            A = principal * ((period / 12 * rate/100)+1) +
                                    simpleDepositInterest(deposit, rate, (int) period);
                            f = rate;
                        }

                        // A is rounded first, so interest is derived from the displayed balance.
                        A = Util.roundToCents(A);
                        // Period is in months, so 100 per month over 12 months gives 1200.
                        double totalDeposit = deposit * period;
                        double interestAmount = A - principal - totalDeposit;
                        interestAmount = Util.roundToCents(interestAmount);

                        // Every branch divides the rate by a positive count, so r is zero only
                        // when the rate is zero. In that case the results are replaced by the
                        // plain sum of money paid in, with no interest.
                        if(r == 0) {
                            A = principal + totalDeposit;
                            interestAmount = 0;
                            f = 0;
                        }

                        interestAmountResult.setText(Util.formatCurrency(interestAmount));
                        totalResultTV.setText(Util.formatCurrency(A));
                        interestrateTV.setText(Util.formatWithDecimals(f, 4) + "%");
                        totalPrincipalResultTV.setText(Util.formatCurrency(principal + totalDeposit));

                        String r1 = principalInput.getText().toString();
                        String r2 = monthlyDepositInput.getText().toString();
                        String r3 = periodInput.getText().toString();
                        String r4 = interestRateInput.getText().toString();
                        // Built from the raw field text rather than the parsed numbers, so values
                        // appear exactly as typed, commas included.
                        reportText = "Principal Amount: " + r1 +"\n";
                        reportText += "Monthly Deposit: " + r2 +"\n";
                        reportText += "Period (month): " + r3 +"\n";
                        reportText += "Annual Interest Rate: " + r4 +"%\n";
                        reportText += "Compounding: " + run + "\n";
                        reportText += "\nBalance will be: \n\n";
                        reportText += "Total Principal Amount: " + Util.formatCurrency(principal + totalDeposit) + "\n";
                        reportText += "Interest Amount: " + Util.formatCurrency(interestAmount) + "\n";
                        reportText += "Maturity Value: " + Util.formatCurrency(A) + "\n";
                        // Reads the APY back from the view set above, so the report carries the
                        // same four-decimal text and "%" sign.
                        reportText += "APY: " + interestrateTV.getText() + "\n";

                        // The compounding choice is saved only after a calculation reaches this
                        // branch. commit writes synchronously.
                        Editor editor = sharedpreferences.edit();
                        editor.putString("Compounding", run);

                        editor.commit();
                    }
                } catch(Exception e) {

                }
            }
        });

        resetButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                principalInput.setText("");
                monthlyDepositInput.setText("");
                periodInput.setText("");
                interestRateInput.setText("");
                // INVISIBLE keeps the panel's space in the layout. Because a later save records
                // INVISIBLE rather than VISIBLE, a restore after a reset does not recalculate.
                layout.setVisibility(View.INVISIBLE);
                Util.noOpForContext(context);
            }
        });

        interestTableButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Passes the raw field text and compounding label as extras to InterestTable, so
                // that screen sees the inputs as typed, even if no calculation has run.
                Bundle bundle = new Bundle();
                bundle.putString("Compounding", compoundingSpinner.getSelectedItem().toString());
                bundle.putString("Principal Amount", principalInput.getText().toString());
                bundle.putString("Monthly Deposit", monthlyDepositInput.getText().toString());
                bundle.putString("Period", periodInput.getText().toString());
                bundle.putString("Interest Rate", interestRateInput.getText().toString());

                Intent intent = new Intent(context, InterestTable.class);
                intent.putExtras(bundle);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });

        emailButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The CSV is built from the fields' current text at click time, while the body is
                // reportText from the last calculation. The two can differ if the inputs changed
                // since then.
                Util.shareByEmail(context, "Interest Calculation from Financial Calculators", reportText,
                        buildCsv(principalInput.getText().toString(), interestRateInput.getText().toString(),
                        periodInput.getText().toString(),
                        monthlyDepositInput.getText().toString(),
                        compoundingSpinner.getSelectedItem().toString()), "compound_interest_table.csv");
            }
        });

        reportButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Collects the inputs, the displayed results, reportText and the CSV text under
                // string keys.
                Bundle bundle = new Bundle();
                bundle.putString("Compounding", compoundingSpinner.getSelectedItem().toString());
                bundle.putString("Principal Amount", principalInput.getText().toString());
                bundle.putString("Monthly Deposit", monthlyDepositInput.getText().toString());
                bundle.putString("Period", periodInput.getText().toString());
                bundle.putString("Interest Rate", interestRateInput.getText().toString());
                bundle.putString("interest", interestAmountResult.getText().toString());
                bundle.putString("total", totalResultTV.getText().toString());
                bundle.putString("apr", interestrateTV.getText().toString());
                bundle.putString("totalPrincipalResult", totalPrincipalResultTV.getText().toString());
                bundle.putString("myBodyText", reportText);
                bundle.putString("csv",buildCsv(principalInput.getText().toString(), interestRateInput.getText().toString(),
                        periodInput.getText().toString(),
                        monthlyDepositInput.getText().toString(),
                        compoundingSpinner.getSelectedItem().toString()));

            }
        });
    }

    // Builds a month-by-month CSV of interest earned and balance
    public String buildCsv(String pri, String rate, String per, String depo, String compound){
        double principal = Util.parseDoubleSafe(pri);
        double deposit = Util.parseDoubleSafe(depo);
        // An empty period is replaced with "0" before parsing.
        double period = Util.parseDoubleSafe("".equals(per)?"0":per);
        // Rounding up gives one row per started month; for example, 6.5 becomes 7 rows. A period
        // of zero or less yields only the header line.
        int periodInt = (int) Math.ceil(period);
        double rateIn = Util.parseDoubleSafe(rate);
        StringBuffer sb = new StringBuffer("Months,Interest,Balance");
        for (int i = 1; i <= periodInt; ++i) {
            // Each row starts from the monthly formula for month i. A matching label then replaces
            // it; the month count is converted to periods as in the calculate listener.
            double A = principal * Math.pow(rateIn / 12 / 100 + 1, i) +
                    compoundedDeposits(deposit, rateIn, 12, i);
            if("Daily".equalsIgnoreCase(compound))
                A = compoundedDeposits(deposit, rateIn, 365, i) +
                        principal * Math.pow(rateIn / 365 / 100 + 1, 365 * (i / (double) 12));
            if("Weekly".equalsIgnoreCase(compound))
                A = compoundedDeposits(deposit, rateIn, 52, i) +
                        principal * Math.pow(rateIn / 52 / 100 + 1, 52 * (i / (double) 12));
            if("Quarterly".equalsIgnoreCase(compound))
                A = compoundedDeposits(deposit, rateIn, 4, i) +
                        principal * Math.pow(rateIn / 4 / 100 + 1, i / (double) 3);
            if("Semiannually".equalsIgnoreCase(compound))
                A = compoundedDeposits(deposit, rateIn, 2, i) +
                        principal * Math.pow(rateIn / 2 / 100 + 1, i / (double) 6);
            if("Annually".equalsIgnoreCase(compound))
                A = compoundedDeposits(deposit, rateIn, 1, i) +
                        principal * Math.pow(rateIn / 100 + 1, i / (double) 12);

            // Simple interest for i months, using simpleDepositInterest for the deposits made up
            // to month i.
            if("No Compound".equalsIgnoreCase(compound))
                A = principal * ( i / (double) 12 * rateIn/100 + 1) + simpleDepositInterest(deposit, rateIn, i);

            A = Util.roundToCents(A);

            // Interest for the row is the balance minus the principal and the i deposits made so
            // far; at month 3 with a deposit of 100, 300 is subtracted.
            double f = A - principal - i * deposit;
            f = Util.roundToCents(f);
            // Each row is prefixed with a newline, so the result has no trailing newline after the
            // last row.
            sb.append("\n" + i + "," + Util.roundTwoDecimals(f) + "," + Util.roundTwoDecimals(A));
        }
        return sb.toString();
    }

    // Future value of monthly deposits compounded at the given frequency per year
    public static double compoundedDeposits(double amountOfDeposit, double interestRate, int compounding, double monthOfAction){
        // The rate arrives as a percentage and is turned into a fraction here.
        interestRate = interestRate/100;
        double sum = 0.0;
        // Deposit number a is compounded for (monthOfAction − a) months, converted to compounding
        // periods by months/12·compounding. The first deposit therefore grows for the full span
        // and the last for one month. Example: 100 at 12% monthly for 2 months gives 100·1.01² +
        // 100·1.01 = 203.01. A month count of zero or less returns 0.
        for(int a = 0; a < monthOfAction; a++){
            sum = sum + amountOfDeposit *
                    Math.pow(1 + (interestRate/compounding), ((monthOfAction - a) / (double) 12 * compounding));


        }
        return sum;
    }

    // Future value of monthly deposits with simple (non-compounded) interest
    public static double simpleDepositInterest(double amountOfDeposit, double interestRate, int monthOfAction){
        // Converts the annual percentage into a monthly fraction.
        interestRate = interestRate/100/12;
        double sum = 0.0;
        // Each deposit earns simple interest for its remaining months. Example: 100 at 12% for 2
        // months gives 100·1.02 + 100·1.01 = 203. A month count of zero or less returns 0.
        for(int a = 0; a < monthOfAction; a++){
            sum = sum + amountOfDeposit * (1 + (interestRate * (monthOfAction - a)));
        }
        return sum;
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        int base = Menu.NONE;
        // The item id is Menu.NONE, which is 0; onOptionsItemSelected matches it with case 0.
        MenuItem item1 = menu.add(base, base, base, "Advanced");
        item1.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch(id){
            // The up or home button behaves like back, so it also plays the reverse slide
            // animation.
            case android.R.id.home:
                onBackPressed();
                return true;
            case 0:
                Intent intent = new Intent(this, InterestAdvancedCalculator.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                return true;
        }
        // Returning false lets other items fall through to default handling.
        return false;
    }
    private AdView mAdView;
    public void finish() {

        super.finish();
        // Plays the reverse of the slide used when this screen was opened, so leaving appears to
        // slide back.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);

    }
    public void onBackPressed() {
        super.onBackPressed();
        // Applies the same reverse slide when the user presses back.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
