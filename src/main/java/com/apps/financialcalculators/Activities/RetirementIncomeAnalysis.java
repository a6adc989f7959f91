/*
 * Works out one unknown of a retirement drawdown from the other three: the monthly income, the
 * fund needed, how many years it lasts, or the annual return rate. The spinner's position picks
 * the unknown, hides its input row, and selects the matching branch in calculate(). calculate()
 * writes the answer back into that input and builds reportText. The email and report buttons then
 * read those same inputs to share a CSV year table or to open AmortizationList. Result visibility
 * survives recreation through a static field, and the calculation is re-run on restore.
 */
package com.apps.financialcalculators.Activities;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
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
import java.util.List;

import static java.lang.Math.abs;
import static java.lang.Math.log;
import static java.lang.Math.pow;
import static java.lang.Math.round;

public class RetirementIncomeAnalysis extends AppCompatActivity {
    TextView resultLabel;
    TextView resultValue;
    LinearLayout savedLayout;
    LinearLayout monthlyIncomeLayout;
    LinearLayout yearsLayout;
    LinearLayout rateLayout;
    LinearLayout resultsLayout;
    EditText savedInput;
    EditText monthlyIncomeInput;
    EditText yearsInput;
    EditText rateInput;
    Spinner spinner;
    /**
     * Set only by calculate(), so it stays null until the first calculation and then holds the
     * last summary that the email handler shares.
     */
    public String reportText;
    /**
     * Static rather than stored in the Bundle, so one value is shared by every instance of this
     * activity.
     */
    static  int resultVisible = View.GONE;

    /**
     * Index order must match the spinner positions tested in SpinnerActivity, calculate() and
     * buildAmortizationTable().
     */
    private String[] questions = {"What is my monthly retirement income?", "Need for retirement fund?",
            "When will my retirement fund finish?","What is my annual return rate?"};
    public Context context = this;
    private AdView mAdView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Retirement Income Analysis");
        setContentView(R.layout.retirement_income_analysis);

        // The ad is always requested; only its visibility depends on the subscription flag.
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        SessionManager sessionManager = new SessionManager(getApplicationContext());
        boolean isSubscribed = sessionManager.getSubscription();
        if(!isSubscribed){
            mAdView.setVisibility(View.VISIBLE);
        }else{
            mAdView.setVisibility(View.GONE);
        }

        // Keeps the keyboard closed when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setupViews();
    }

    private void setupViews(){
        savedLayout = (LinearLayout) findViewById(R.id.retirementSavedLayout);
        monthlyIncomeLayout = (LinearLayout) findViewById(R.id.monthlyRetirementIncomeLayout);
        yearsLayout = (LinearLayout) findViewById(R.id.retirementYearsLayout);
        rateLayout = (LinearLayout) findViewById(R.id.annualRateLayout);
        // The adapter is backed by questions, so spinner position i is questions[i] and the
        // unknown being solved.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.simple_spinner_item, questions);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner = (Spinner) findViewById(R.id.spinner);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new SpinnerActivity());
        resultsLayout = (LinearLayout) findViewById(R.id.results);
        resultLabel = (TextView) findViewById(R.id.resultLabel1);
        resultValue = (TextView) findViewById(R.id.result1);
        Button calculate = (Button) findViewById(R.id.calc);
        Button reset = (Button) findViewById(R.id.reset);
        Button email = (Button) findViewById(R.id.email);
        Button report = (Button) findViewById(R.id.report);
        savedInput = (EditText) findViewById(R.id.retirementSavedInput);
        monthlyIncomeInput = (EditText) findViewById(R.id.monthlyRetirementIncomeInput);
        yearsInput = (EditText) findViewById(R.id.retirementYearsInput);
        rateInput = (EditText) findViewById(R.id.annualRateInput);
        // Only the two money fields get the comma-formatting watcher; years and rate stay plain.
        savedInput.addTextChangedListener(Util.numberCommaWatcher);
        monthlyIncomeInput.addTextChangedListener(Util.numberCommaWatcher);

        calculate.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                calculate();
            }
        });

        reset.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
               savedInput.setText("");
               monthlyIncomeInput.setText("");
               yearsInput.setText("");
               rateInput.setText("");
               resultsLayout.setVisibility(View.GONE);
               // Clearing the inputs hides results but leaves reportText holding the previous
               // summary.
               Util.noOpForContext(context);
            }
        });

        email.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                

                // Below KITKAT only the text summary is shared, with no attachment; newer versions
                // go through buildAmortizationTable() to attach a CSV.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                    
                    Util.shareByEmail(context, "Retirement Income Calculation from Financial Calculators",
                            reportText, null, null);
                } else {
                    buildAmortizationTable();
                }
            }
        });

        report.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {

                try {
                    String yearsStr = yearsInput.getText().toString();
                    // Empty text becomes "0", which then trips the early return below.
                    yearsStr = "".equals(yearsStr) ? "0" : yearsStr;
                    int years = (int) Util.parseDoubleSafe(yearsStr);
                    // Converts years to months for the "Loan Period" extra; for example, 20 years
                    // gives 240.
                    years = years * 12;
                    // Exits silently when there are no years or no saved amount, so
                    // AmortizationList is never started without them.
                    if (years == 0 || "".equals(savedInput.getText().toString()))
                        return;

                    Bundle bundle = new Bundle();
                    bundle.putString("Monthly Payment", monthlyIncomeInput.getText().toString());
                    bundle.putString("Loan Amount", savedInput.getText().toString());
                    bundle.putString("Interest Rate", rateInput.getText().toString());
                    bundle.putInt("Loan Period", years);
                    // Only "yearly" compounding is passed; the rate is sent as the raw percent
                    // text.
                    bundle.putString("Compounding", "yearly");
                    Intent intent = new Intent(context, AmortizationList.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    overridePendingTransition( R.anim.slide_in_right, R.anim.slide_out_left );

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        LinearLayout resultsLayout = (LinearLayout) findViewById(R.id.results);
        // Reads the live view's visibility just before the state is saved.
        resultVisible = resultsLayout.getVisibility();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        LinearLayout resultsLayout = (LinearLayout) findViewById(R.id.results);
        resultsLayout.setVisibility(resultVisible);
        if(resultVisible == View.VISIBLE){
            Button calc = (Button) findViewById(R.id.calc);
            // Re-running the calculation refills the result text, because this code does not store
            // the computed values themselves.
            calc.performClick();
        }
    }

    class SpinnerActivity implements OnItemSelectedListener {
        public void onItemSelected(AdapterView<?> parent, View view, int pos,
                                   long id) {

            // Shows all four rows first, so switching questions never leaves an earlier row
            // hidden; then only the row being solved for is hidden.
            monthlyIncomeLayout.setVisibility(View.VISIBLE);
            savedLayout.setVisibility(View.VISIBLE);
            yearsLayout.setVisibility(View.VISIBLE);
            rateLayout.setVisibility(View.VISIBLE);
            if (pos == 0) {
                monthlyIncomeLayout.setVisibility(View.GONE);
            }
            if (pos == 1) {
                savedLayout.setVisibility(View.GONE);
            }
            if (pos == 2) {
                yearsLayout.setVisibility(View.GONE);
            }
            if (pos == 3) {
                rateLayout.setVisibility(View.GONE);
            }
        }

        public void onNothingSelected(AdapterView<?> parent) {

        }
    }

    public void calculate() {
        // Shown up front; the catch below hides it again if any step throws.
        resultsLayout.setVisibility(View.VISIBLE);
        try {
            double saved = Util.parseDoubleSafe(savedInput.getText().toString());
            double monthlyIncome = Util.parseDoubleSafe(monthlyIncomeInput.getText().toString());
            // Turns the monthly figure into an annual one, because every formula below uses yearly
            // periods at an annual rate.
            monthlyIncome = monthlyIncome * 12;
            double years = Util.parseDoubleSafe(yearsInput.getText().toString());
            double rate = Util.parseDoubleSafe(rateInput.getText().toString());
            // Percent to fraction: 5 becomes 0.05.
            rate = rate / 100;
            double result = 0;
            if (spinner.getSelectedItemPosition() == 0) {
                if (rate != 0) {
                    // Annual payout that exhausts the fund over the given years. Example: saved
                    // 100000, rate 0.05, years 20 gives 1.05^20 ≈ 2.6533, so -265330 / (-1.6533 /
                    // 0.05) ≈ 8024.26 a year. That is about 668.69 a month.
                    result = -saved * pow(1 + rate, years) / ((1 - pow(1 + rate, years)) / rate);
                } else {
                    // With no return the fund is split evenly: 120000 over 10 years is 12000 a
                    // year, shown as 1000 a month.
                    result = saved / years;
                }
                resultLabel.setText("Retirement Monthly Income: ");
                resultValue.setText(Util.formatCurrency(result / 12));
                // The answer is written into the hidden input so the report and email handlers can
                // read it later.
                monthlyIncomeInput.setText(Util.formatCurrency(result / 12));
            }
            if (spinner.getSelectedItemPosition() == 1) {
                if (rate != 0) {
                    // Present value of the annual income. Example: 1000 a month (12000 a year) at
                    // 0.05 for 20 years gives 12000 × 1.6533 / 0.05 / 2.6533 ≈ 149547.
                    result = monthlyIncome * (pow(1 + rate, years) - 1) / rate / pow(1 + rate, years);
                } else {
                    result = monthlyIncome * years;
                }
                resultLabel.setText("Total Retirement Fund: ");
                resultValue.setText(Util.formatCurrency(result));
                savedInput.setText(Util.formatCurrency(result));
            }
            if (spinner.getSelectedItemPosition() == 2) {
                if (rate != 0) {
                    // Solves the same annuity for the number of years. Example: saved 149547,
                    // income 12000, rate 0.05 gives 240000 / (240000 − 149547) ≈ 2.6533, and
                    // log(2.6533) / log(1.05) ≈ 20. If saved is at least income / rate, the log
                    // argument is not positive, so the result is NaN or Infinity.
                    result = log(monthlyIncome / rate / (-saved + monthlyIncome / rate)) / log(1 + rate);
                } else {
                    result = saved / monthlyIncome;
                }
                resultLabel.setText("Retirement Years: ");
                // Years are displayed through the currency formatter, like the other results.
                resultValue.setText(Util.formatCurrency(result));
                yearsInput.setText(Util.formatCurrency(result));
            }
            if (spinner.getSelectedItemPosition() == 3) {
                result = 0.0;
                // monthlyIncome is already annual at this point. The solver is skipped, leaving 0,
                // when that amount rounds to 0, or when saved is within 0.01 of 12 × that amount ×
                // years.
                if (round(monthlyIncome) != 0L
                        && !(abs(saved - (12 * monthlyIncome * years)) < 0.01))
                    result = TVMCalculator.solveRateSecant(monthlyIncome,
                            -saved, 0.0, years, "Annually");
                resultLabel.setText("Annual Return Rate: ");
                resultValue.setText(Util.formatCurrency(result * 100) + "%");
                rateInput.setText(Util.formatCurrency(result * 100));
            }

            // The summary lists the three given inputs, leaving out the one solved for, and then
            // the result line.
            reportText = questions[spinner.getSelectedItemPosition()] + "\n";
            if (spinner.getSelectedItemPosition() != 0)
                reportText += "Monthly Retirement Income: " + monthlyIncomeInput.getText().toString() + "\n";
            if (spinner.getSelectedItemPosition() != 1)
                reportText += "Saved at Retirement: " + savedInput.getText().toString() + "\n";
            if (spinner.getSelectedItemPosition() != 2)
                reportText += "Retirement Years: " + yearsInput.getText().toString() + "\n";
            if (spinner.getSelectedItemPosition() != 3)
                reportText += "Annual Return during retirement (%): " + rateInput.getText().toString() + "%\n";
            
            reportText += "\nRetirement income calculation: \n\n";
            reportText += resultLabel.getText().toString() + resultValue.getText().toString() + "\n";
        } catch (Exception e) {
            e.printStackTrace();
            resultsLayout.setVisibility(View.GONE);
        }
    }

    public void buildAmortizationTable() {

        // Input labels and values are joined with ";" and skip the solved field, mirroring the
        // reportText layout.
        List<String> inputParms = new ArrayList<String>();
        inputParms.add(questions[spinner.getSelectedItemPosition()] + "; ");
        if (spinner.getSelectedItemPosition() != 0)
            inputParms.add("Monthly Retirement Income;" + monthlyIncomeInput.getText().toString());
        if (spinner.getSelectedItemPosition() != 1)
            inputParms.add("Saved at Retirement;" + savedInput.getText().toString());
        if (spinner.getSelectedItemPosition() != 2)
            inputParms.add("Retirement Years;" + yearsInput.getText().toString());
        if (spinner.getSelectedItemPosition() != 3)
            inputParms.add("Annual Return Rate (%);" + rateInput.getText().toString());
        List<String> results = new ArrayList<String>();
        results.add(resultLabel.getText().toString() + ";" + resultValue.getText().toString());
        StringBuffer b = new StringBuffer("No.,Yearly,Interest,Principal,Balance");
        int counter = 1;
        // All values are re-read from the inputs, which by now include the figure calculate()
        // wrote back.
        double loanAmount = Util.parseDoubleSafe(savedInput.getText().toString());
        double rate = Util.parseDoubleSafe(rateInput.getText().toString());
        double montsInput = Util.parseDoubleSafe(monthlyIncomeInput.getText().toString());
        int years = (int) Util.parseDoubleSafe(yearsInput.getText().toString());

        // One CSV row per year. Each year the interest is balance × rate%, the principal is the
        // yearly income minus that interest, and the balance drops by the principal. Example:
        // 100000 at 5 with 668.69 a month gives yearly 8024.28, interest 5000, principal 3024.28
        // and balance 96975.72.
        while (counter <= years) {
            double yearlyIncome = montsInput * 12;
            double interest = loanAmount * rate / 100;
            double actualLoan = yearlyIncome - interest;
            loanAmount = loanAmount - actualLoan;
            // The balance is forced to 0 in the final year or once it goes negative, so the table
            // never ends below zero.
            if (counter == years || loanAmount <= 0)
                loanAmount = 0.0;
            b.append("\n" + counter + "," + Util.roundTwoDecimals(yearlyIncome) + "," + Util.roundTwoDecimals(interest) + "," + Util.roundTwoDecimals(actualLoan) + "," + Util.roundTwoDecimals(loanAmount));
            counter = counter + 1;
            // Stops early once the rounded balance reaches 0, so the table can have fewer rows
            // than years.
            if (round(loanAmount) <= 0)
                break;
        }
        Util.shareByEmail(context, "Retirement Income Calculation from Financial Calculators",
                reportText, b.toString(), "retirement_income.csv");
    }

    @Override
    public void finish() {
        super.finish();
        // Reverse slide, mirroring the forward animation used when screens open.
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
            // Item id 0 is consumed with no action.
            case 0:
                return true;
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
