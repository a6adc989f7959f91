/*
 * Solves one unknown of a retirement-savings plan from the other three, using yearly compounding,
 * and reports the result. The spinner picks which quantity is solved (monthly saving, amount at
 * retirement, years, or annual rate) and hides that field's input. calculate() reads all inputs,
 * writes the answer into the result views and back into the solved field, and builds reportText.
 * The email and schedule buttons then read those same fields, so they reflect whatever calculate()
 * last wrote. A static flag carries result visibility across recreation so the calculation can be
 * rerun.
 */
package com.apps.financialcalculators.Activities;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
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

public class RetirementSavingAnalysis extends AppCompatActivity {

    EditText
            currentlySavedInput, retirementAmountInput, monthlySavingInput, yearsUntilRetirementInput, annualRateInput;
    LinearLayout
            retirementAmountLayout, monthlySavingLayout, yearsUntilRetirementLayout, annualRateLayout, resultsLayout;
    TextView
            resultLabel1, result1;
    /**
     * Static, so the value outlives this instance rather than travelling in the Bundle;
     * onSaveInstanceState writes it and onRestoreInstanceState reads it back.
     */
    static int resultVisible = View.GONE;
    public Context context = this;
    /**
     * Index order is the spinner position that calculate(), buildSchedule() and the visibility
     * listener test, so reordering these labels changes which quantity each mode solves.
     */
    private String[] optionLabels = new String[]{
            "If I save monthly?",
            "Amount at retirement?",
            "How long to save for retirement?",
            "What is my annual return rate?"
    };
    Spinner modeSpinner;
    public String reportText;
    private AdView mAdView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Retirement Saving Analysis");
        setContentView(R.layout.retirement_saving_analysis);
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        // The ad is requested for every user; the subscription check below only decides whether
        // the view is shown.
        mAdView.loadAd(adRequest);

        SessionManager sessionManager = new SessionManager(getApplicationContext());
        if(!sessionManager.getSubscription()) mAdView.setVisibility(View.VISIBLE);
        else mAdView.setVisibility(View.GONE);

        // Keeps the keyboard closed on entry until the user taps a field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        initViews();
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        LinearLayout resultLayout = findViewById(R.id.results);
        // Records whether results were on screen so a recreated activity (for example after
        // rotation) can restore them.
        resultVisible = resultLayout.getVisibility();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        LinearLayout resultLayout = findViewById(R.id.results);
        resultLayout.setVisibility(resultVisible);
        if (resultVisible == View.VISIBLE) {
            Button calculateBtn = findViewById(R.id.calc);
            // The result views are refilled by rerunning the calculation rather than by restoring
            // saved text.
            calculateBtn.performClick();
        }
    }

    private void initViews() {
        retirementAmountLayout = findViewById(R.id.retirementAmountLayout);
        monthlySavingLayout = findViewById(R.id.monthlySavingLayout);
        yearsUntilRetirementLayout = findViewById(R.id.yearsUntilRetirementLayout);
        annualRateLayout = findViewById(R.id.annualRateLayout);

        ArrayAdapter<String> modeAdapter = new ArrayAdapter<>(RetirementSavingAnalysis.this,
                R.layout.simple_spinner_item, optionLabels);
        modeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        modeSpinner = findViewById(R.id.spinner);
        modeSpinner.setAdapter(modeAdapter);
        modeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // All four rows are shown first so that only the one for the newly selected mode
                // ends up hidden; without this, rows hidden by earlier selections would stay
                // hidden.
                monthlySavingLayout.setVisibility(View.VISIBLE);
                retirementAmountLayout.setVisibility(View.VISIBLE);
                yearsUntilRetirementLayout.setVisibility(View.VISIBLE);
                annualRateLayout.setVisibility(View.VISIBLE);

                if (position == 0) monthlySavingLayout.setVisibility(View.GONE);
                if (position == 1) retirementAmountLayout.setVisibility(View.GONE);
                if (position == 2) yearsUntilRetirementLayout.setVisibility(View.GONE);
                if (position == 3) annualRateLayout.setVisibility(View.GONE);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) { }
        });

        resultsLayout = findViewById(R.id.results);
        resultLabel1 = findViewById(R.id.resultLabel1);
        result1 = findViewById(R.id.result1);

        Button calculateBtn = findViewById(R.id.calc);
        Button resetBtn = findViewById(R.id.reset);
        Button emailBtn = findViewById(R.id.email);
        Button scheduleBtn = findViewById(R.id.report);
        currentlySavedInput = findViewById(R.id.currentlySavedInput);
        retirementAmountInput = findViewById(R.id.retirementAmountInput);
        monthlySavingInput = findViewById(R.id.monthlySavingInput);
        yearsUntilRetirementInput = findViewById(R.id.yearsUntilRetirementInput);
        annualRateInput = findViewById(R.id.annualRateInput);

        // Only the three money fields get the comma-formatting watcher; years and rate are left as
        // typed.
        currentlySavedInput.addTextChangedListener(Util.numberCommaWatcher);
        retirementAmountInput.addTextChangedListener(Util.numberCommaWatcher);
        monthlySavingInput.addTextChangedListener(Util.numberCommaWatcher);

        calculateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // Closes the keyboard so it does not cover the results that calculate() makes
                // visible.
                imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
                calculate();
            }
        });

        resetBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                currentlySavedInput.setText("");
                retirementAmountInput.setText("");
                monthlySavingInput.setText("");
                yearsUntilRetirementInput.setText("");
                annualRateInput.setText("");
                // INVISIBLE keeps the results area's space in the layout, whereas a failed
                // calculate() uses GONE.
                resultsLayout.setVisibility(View.INVISIBLE);

                Util.noOpForContext(context);
            }
        });

        emailBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Below KitKat only the plain-text report is shared with no attachment; newer
                // versions go through buildSchedule(), which adds the CSV. In both cases
                // reportText is whatever the last calculate() produced.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                    Util.shareByEmail(context, "Retirement Saving Calculation from Financial Calculators",
                            reportText, null, null);
                } else {
                    buildSchedule();
                }
            }
        });

        scheduleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    double
                            years = Util.parseDoubleSafe(yearsUntilRetirementInput.getText().toString()),
                            periods = years * 12;

                    // Stops with no navigation when years is zero or empty, or when no target
                    // amount has been entered.
                    if (periods == 0 || "".equals(retirementAmountInput.getText().toString())) return;

                    Bundle bundle = new Bundle();
                    // The raw field text, commas included, is passed under these keys for
                    // AmortizationSavingList to parse.
                    bundle.putString("Currently Saved", currentlySavedInput.getText().toString());
                    bundle.putString("Monthly Income", monthlySavingInput.getText().toString());
                    bundle.putString("Amount", retirementAmountInput.getText().toString());
                    bundle.putString("Interest Rate", annualRateInput.getText().toString());
                    bundle.putInt("Period", (int) periods);

                    Intent intent = new Intent(context, AmortizationSavingList.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                } catch (Exception e) {
                    e.printStackTrace();
                    resultsLayout.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    public void calculate() {
        try {
            double
                    currentlySaved = Util.parseDoubleSafe(currentlySavedInput.getText().toString()),
                    retirementAmount = Util.parseDoubleSafe(retirementAmountInput.getText().toString()),
                    monthlySaving = Util.parseDoubleSafe(monthlySavingInput.getText().toString()) * 12,
                    yearsUntilRetirement = Util.parseDoubleSafe(yearsUntilRetirementInput.getText().toString()),
                    annualRate = Util.parseDoubleSafe(annualRateInput.getText().toString()) / 100;

            resultsLayout.setVisibility(View.VISIBLE);

            if (modeSpinner.getSelectedItemPosition() == 0) {
                if (annualRate != 0) {
                    // Solves the future-value formula for the yearly payment. Example: nothing
                    // saved, target 2100, 2 years, 10%: (1−1.21)/0.1 = −2.1, so −2100/−2.1 = 1000
                    // a year, shown as 83.33 a month.
                    monthlySaving = -(retirementAmount - currentlySaved * Math.pow(1 + annualRate, yearsUntilRetirement))
                            /
                            ((1 - Math.pow(1 + annualRate, yearsUntilRetirement)) / annualRate);
                } else {
                    // With no interest the shortfall is spread evenly: target 1200, nothing saved,
                    // 1 year gives 1200 a year, or 100 a month.
                    monthlySaving = (retirementAmount - currentlySaved) / yearsUntilRetirement;
                }

                resultLabel1.setText("Savings for Retirement: ");
                result1.setText(Util.formatCurrency(monthlySaving / 12));
                monthlySavingInput.setText(Util.formatCurrency(monthlySaving/12));
            }

            if (modeSpinner.getSelectedItemPosition() == 1) {
                if (annualRate != 0) {
                    // Growth of current savings plus an end-of-year annuity. Example: saved 1000,
                    // 100 a month (1200 a year), 10%, 2 years: 1000·1.21 = 1210 plus 0.21·1200/0.1
                    // = 2520, total 3730.
                    retirementAmount =
                            currentlySaved * Math.pow(1 + annualRate, yearsUntilRetirement) +
                                    (Math.pow(1 + annualRate, yearsUntilRetirement) - 1) * monthlySaving / annualRate;
                } else {
                    retirementAmount = currentlySaved + monthlySaving * yearsUntilRetirement;
                }

                resultLabel1.setText("Amount at retirement: ");
                result1.setText(Util.formatCurrency(retirementAmount));
                retirementAmountInput.setText(Util.formatCurrency(retirementAmount));
            }

            if (modeSpinner.getSelectedItemPosition() == 2) {
                if (annualRate != 0) {
                    // Inverts the same future-value formula for n by taking logarithms of the
                    // ratio of (target + P/r) to (saved + P/r), where P is the yearly payment.
                    yearsUntilRetirement = (Math.log((retirementAmount + monthlySaving / annualRate)
                            /
                            (currentlySaved + monthlySaving / annualRate)) / Math.log(1 + annualRate));
                } else {
                    // Zero-rate case: years equal the shortfall divided by the yearly payment,
                    // e.g. (3400 − 1000) / 1200 = 2.
                    yearsUntilRetirement = ((retirementAmount - currentlySaved) / monthlySaving);
                }

                resultLabel1.setText("Years Until Retirement: ");
                result1.setText(Util.formatCurrency(yearsUntilRetirement));
                yearsUntilRetirementInput.setText(Util.formatCurrency(yearsUntilRetirement));
            }

            if (modeSpinner.getSelectedItemPosition() == 3) {
                // The rate is solved numerically only when the yearly payment rounds to a nonzero
                // amount; otherwise 0% is reported. The target is passed negated, as an outflow
                // opposite to the savings and payment.
                if (Math.round(monthlySaving) != 0L) {
                    annualRate = TVMCalculator.solveRateSecant(
                            monthlySaving,
                            currentlySaved,
                            -retirementAmount,
                            yearsUntilRetirement,
                            "Annually"
                    );
                } else {
                    annualRate = 0;
                }

                resultLabel1.setText("Annual return rate: ");
                result1.setText(Util.formatCurrency(annualRate*100) + "%");
                // Writing the answer back into the solved field lets buildSchedule() and the
                // schedule screen read it like any other input.
                annualRateInput.setText(Util.formatCurrency(annualRate*100));
            }

            // The report lists the mode label, then every input except the solved one, then the
            // computed answer from the result views.
            reportText = optionLabels[modeSpinner.getSelectedItemPosition()] + "\n";
            reportText += "Currently Saved: " +
                    currentlySavedInput.getText().toString() + "\n";

            if (modeSpinner.getSelectedItemPosition() != 0) {
                reportText += "Monthly Savings: " +
                        monthlySavingInput.getText().toString() + "\n";
            }

            if (modeSpinner.getSelectedItemPosition() != 1) {
                reportText += "Amount at Retirement: " +
                        retirementAmountInput.getText().toString() + "\n";
            }

            if (modeSpinner.getSelectedItemPosition() != 2) {
                reportText += "Years Until Retirement: " +
                        yearsUntilRetirementInput.getText().toString() + "\n";
            }

            if (modeSpinner.getSelectedItemPosition() != 3) {
                reportText += "Annual Return Rate (%): " +
                        annualRateInput.getText().toString() + "%\n";
            }

            reportText += "\nRetirement saving calculation: \n\n";
            reportText += resultLabel1.getText().toString() + result1.getText().toString() + "\n";

            // Empty required fields are flagged only after the calculation has already run with
            // them parsed by parseDoubleSafe.
            if (currentlySavedInput.getText().toString().equals("")) currentlySavedInput.setError("Input Required!");
            if (retirementAmountInput.getText().toString().equals("")) retirementAmountInput.setError("Input Required!");
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure during parsing or solving hides the results area entirely.
            resultsLayout.setVisibility(View.GONE);
        }
    }

    public void buildSchedule() {
        ArrayList<String> list = new ArrayList<>();
        list.add(optionLabels[modeSpinner.getSelectedItemPosition()] + ";");
        list.add("Currently Saved;" + currentlySavedInput.getText().toString());

        if (modeSpinner.getSelectedItemPosition() != 0) {
            list.add("Monthly Savings;" + monthlySavingInput.getText().toString());
        }

        if (modeSpinner.getSelectedItemPosition() != 1) {
            list.add("Amount at Retirement;" + retirementAmountInput.getText().toString());
        }

        if (modeSpinner.getSelectedItemPosition() != 2) {
            list.add("Years Until Retirement;" + yearsUntilRetirementInput.getText().toString());
        }

        if (modeSpinner.getSelectedItemPosition() != 3) {
            list.add("Annual Return Rate (%);" + annualRateInput.getText().toString());
        }

        ArrayList<String> resultData = new ArrayList<>();
        resultData.add(resultLabel1.getText().toString() + ";" + result1.getText().toString());

        // Header row
        StringBuffer sbReportData = new StringBuffer("No.,Monthly,Interest,Principal,Balance");
        ArrayList<String> reportData = new ArrayList<>();

        // Data rows
        double
                currentlySaved = Util.parseDoubleSafe(currentlySavedInput.getText().toString()),
                retirementAmount = Util.parseDoubleSafe(retirementAmountInput.getText().toString()),
                annualRate = Util.parseDoubleSafe(annualRateInput.getText().toString()) / 100,
                monthlySaving = Util.parseDoubleSafe(monthlySavingInput.getText().toString()) * 12,
                yearsUntilRetirement = Util.parseDoubleSafe(yearsUntilRetirementInput.getText().toString()),
                addedAmount, interest, monthlyInterest, addedInterest, cumulativeAmount;

        int cntRow = 1;
        // One CSV row per whole year; the cast drops fractions, so 2.7 years yields 2 rows and
        // under 1 year yields only the header.
        for (cntRow = 1; cntRow <= (int) yearsUntilRetirement; cntRow++) {
            // Cumulative contributions, using the yearly payment (monthly input times 12) that
            // also fills the column headed Monthly.
            addedAmount = cntRow * monthlySaving;
            // Balance after cntRow years, by the same formulas as calculate() mode 1. Example:
            // saved 1000, 1200 a year, 10%, year 1: 1100 + 1200 = 2300.
            interest = annualRate != 0
                    ? currentlySaved * Math.pow(1 + annualRate, cntRow) +
                    (Math.pow(1 + annualRate, cntRow) - 1) * monthlySaving / annualRate
                    : currentlySaved + monthlySaving * cntRow;
            monthlyInterest = monthlySaving;
            // Interest earned is the balance minus what was put in; in the example above 2300 −
            // 1000 − 1200 = 100, with principal 2200.
            addedInterest = interest - currentlySaved - addedAmount;
            cumulativeAmount = addedAmount + currentlySaved;

            sbReportData.append("\n" + cntRow + "," +
                    Util.roundTwoDecimals(monthlyInterest) + "," +
                    Util.roundTwoDecimals(addedInterest) + "," +
                    Util.roundTwoDecimals(cumulativeAmount) + "," +
                    Util.roundTwoDecimals(interest));
            // When the target amount rounds to zero or below, the loop stops after writing the
            // first row.
            if (Math.round(retirementAmount) <= 0) break;
        }
        // The CSV goes out as an attachment named retirement_saving.csv alongside the text report
        // from calculate().
        Util.shareByEmail(context, "Retirement Saving Calculation from Financial Calculators",
                reportText, sbReportData.toString(), "retirement_saving.csv");
    }

    @Override
    public void finish() {
        super.finish();
        // Plays the reverse of the slide-in used when opening the schedule screen, so leaving this
        // screen slides right.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            // Item id 0 is consumed with no action.
            case 0:
                return true;
            // The toolbar Up arrow behaves like Back, including its slide animation.
            case android.R.id.home:
                onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
