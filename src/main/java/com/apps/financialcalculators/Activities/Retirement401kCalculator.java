/*
 * Runs a 401k savings calculator screen that estimates the balance at retirement from current
 * savings, monthly salary, yearly raise, employee contribution, employer match, an optional
 * secondary match, return rate, years and a compounding choice. Every edit, stepper tap, checkbox
 * click or spinner change calls calculate, which has computeResults fill a map of totals and then
 * writes them into the result views and into reportText. The email button shares reportText, and
 * the report button builds a per-year CSV by calling computeResults once for each year horizon and
 * passes it to Calculator401kTable. The compounding choice is kept in the "FINANCIAL_CALCULATORS"
 * preferences, and results visibility survives recreation through a static field.
 */
package com.apps.financialcalculators.Activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.apps.financialcalculators.R;
import com.apps.financialcalculators.Util.Constants;
import com.apps.financialcalculators.Util.SessionManager;
import com.apps.financialcalculators.Util.Util;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Activity that owns all inputs and outputs; computeResults reads the inputs straight from the
 * EditTexts, so the views must be bound by initViews before any calculation runs.
 */
public class Retirement401kCalculator extends AppCompatActivity {

    EditText currentlySavedInput, monthlySalaryInput, annualSalaryRaiseInput, contributionInput,
            employerMatchInput, yearsUntilRetireInput, returnRateInput, annualSalaryInput, secondaryMatchUpTo, secondaryEmployerMatchInput;
    TextView contributionResult, matchResult, gainResult, totalResult;
    CheckBox secondaryMatchCheckBox;
    LinearLayout resultsLayout;
    public Context context = this;
    /**
     * Static, so it is shared by every instance of this activity and lasts for the process; it is
     * not written into the Bundle, and onSaveInstanceState and onRestoreInstanceState pass the
     * results visibility through it.
     */
    static int resultVisible = View.GONE;
    /**
     * Built by calculate from the current inputs and result views; the email button sends whatever
     * calculate last stored here.
     */
    public String reportText;
    private AdView mAdView;
    /**
     * Order matters: the spinner adapter is built from this array, so a spinner position indexes
     * it directly, index 5 is the "Annually" fallback, and computeResults matches these exact
     * strings to choose a formula.
     */
    private String[] compoundingOptions = {"Daily", "Weekly", "Monthly", "Quarterly", "Semiannually", "Annually", "No Compound"};
    private Spinner compoundingSpinner;

    /**
     * Loads the banner ad on every start but shows it only when SessionManager reports no
     * subscription, keeps the soft keyboard hidden on entry, then wires the screen in initViews.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("401k Contribution Calculator");
        setContentView(R.layout.calculator_401k);

        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        SessionManager sessionManager = new SessionManager(getApplicationContext());
        if (!sessionManager.getSubscription()) {
            mAdView.setVisibility(View.VISIBLE);
        } else {
            mAdView.setVisibility(View.GONE);
        }
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        initViews();
    }

    /**
     * Binds every view and attaches all listeners; most handlers end by calling calculate, either
     * directly or through the shared TextWatcher, so results follow each change.
     */
    private void initViews() {
        secondaryMatchCheckBox = findViewById(R.id.secondaryMatchCheckbox);
        final LinearLayout secondaryMatchLayout = findViewById(R.id.secondaryMatchLayout);
        // Toggling the checkbox shows or hides the secondary match fields and recalculates at
        // once, because computeResults adds the secondary match only while the box is checked.
        secondaryMatchCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (secondaryMatchCheckBox.isChecked()) {
                    secondaryMatchLayout.setVisibility(View.VISIBLE);
                } else {
                    secondaryMatchLayout.setVisibility(View.GONE);
                }
                calculate();
            }
        });

        ImageView secondaryHelp = findViewById(R.id.secondaryHelp);
        // Shows a simple alert with a single OK button that just dismisses it.
        secondaryHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder alert = new AlertDialog.Builder(context);
                alert.setTitle("");
                alert.setMessage(".");
                alert.setPositiveButton("OK", null);
                alert.show();
            }
        });

        resultsLayout = findViewById(R.id.results);

        Button calcButton = findViewById(R.id.calc);
        Button resetButton = findViewById(R.id.reset);
        Button emailButton = findViewById(R.id.email);
        Button reportButton = findViewById(R.id.report);

        currentlySavedInput = findViewById(R.id.currentlySavedInput);
        monthlySalaryInput = findViewById(R.id.monthlySalaryInput);
        annualSalaryRaiseInput = findViewById(R.id.annualSalaryRaiseInput);
        contributionInput = findViewById(R.id.contributionInput);
        employerMatchInput = findViewById(R.id.employerMatchInput);
        returnRateInput = findViewById(R.id.returnRateInput);
        yearsUntilRetireInput = findViewById(R.id.yearsUntilRetireInput);
        secondaryEmployerMatchInput = findViewById(R.id.secondaryEmployerMatchInput);
        secondaryMatchUpTo = findViewById(R.id.secondaryEmployerMatchUpToInput);

        Button annualSalary = findViewById(R.id.annualSalary);
        // createAnnualSalaryLayout is called on each click and reassigns annualSalaryInput to the
        // new dialog's field, so the OK handler below always reads the field of the dialog
        // currently shown.
        annualSalary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The annual salary typed in the dialog fills the monthly salary field (÷ 12).
                new AlertDialog.Builder(context)
                        .setTitle("Annual Salary")
                        .setView(createAnnualSalaryLayout())
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Setting the monthly field fires its TextWatcher, so the results
                                // refresh; for example an annual 60000 becomes 5000 per month.
                                monthlySalaryInput.setText(Util.formatCurrency(Util.parseDoubleSafe(annualSalaryInput.getText().toString()) / 12));
                            }
                        })
                        .setNegativeButton("Cancel", null)
                        .show();
            }
        });

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.simple_spinner_item, compoundingOptions);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        compoundingSpinner = findViewById(R.id.paymentSpinner);
        compoundingSpinner.setAdapter(adapter);


        final SharedPreferences sharedPreferences = getSharedPreferences("FINANCIAL_CALCULATORS",
                MODE_PRIVATE);
        // Restores the last saved compounding choice; an unknown or missing value falls back to
        // index 5, the "Annually" entry.
        String compoundingPref = sharedPreferences.getString("Compounding_401k", "Annually");
        final ArrayList<String> compoundingOptionsList = new ArrayList<>(Arrays.asList(compoundingOptions));
        int index = compoundingOptionsList.indexOf(compoundingPref);
        if (index == -1) {
            index = 5;
        }
        // The selection is set before the listener below is attached.
        compoundingSpinner.setSelection(index);

        compoundingSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // Hides the keyboard, recalculates with the new compounding mode and saves the chosen
            // label; commit writes it synchronously so the choice is stored before the handler
            // returns.
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(currentlySavedInput.getApplicationWindowToken(), 0);
                imm.hideSoftInputFromWindow(monthlySalaryInput.getApplicationWindowToken(), 0);
                calculate();

                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("Compounding_401k", compoundingOptionsList.get(pos));
                editor.commit();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        contributionResult = findViewById(R.id.contributionResult);
        matchResult = findViewById(R.id.matchResult);
        gainResult = findViewById(R.id.gainResult);
        totalResult = findViewById(R.id.totalResult);

        ImageView contributionUp = findViewById(R.id.contributionUp);
        ImageView contributionDown = findViewById(R.id.contributionDown);
        ImageView employerMatchUp = findViewById(R.id.employerMatchUp);
        ImageView employerMatchDown = findViewById(R.id.employerMatchDown);
        ImageView returnRateUp = findViewById(R.id.returnRateUp);
        ImageView returnRateDown = findViewById(R.id.returnRateDown);
        ImageView yearsUntilRetireUp = findViewById(R.id.yearsUntilRetireUp);
        ImageView yearsUntilRetireDown = findViewById(R.id.yearsUntilRetireDown);

        // The up and down arrows step contribution and employer match by 0.5 and the return rate
        // by 1 through adjustValue; the setText call fires the TextWatcher, which recalculates.
        contributionUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(currentlySavedInput.getApplicationWindowToken(), 0);
                imm.hideSoftInputFromWindow(monthlySalaryInput.getApplicationWindowToken(), 0);

                // adjustValue returns a float string, so 6 stepped up becomes "6.5", and a field
                // stepped below zero is clamped to "0.0".
                contributionInput.setText(adjustValue(contributionInput.getText().toString(), "0.5", true));

            }
        });
        contributionDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(currentlySavedInput.getApplicationWindowToken(), 0);
                imm.hideSoftInputFromWindow(monthlySalaryInput.getApplicationWindowToken(), 0);

                contributionInput.setText(adjustValue(contributionInput.getText().toString(), "0.5", false));

            }
        });

        employerMatchUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(currentlySavedInput.getApplicationWindowToken(), 0);
                imm.hideSoftInputFromWindow(monthlySalaryInput.getApplicationWindowToken(), 0);

                employerMatchInput.setText(adjustValue(employerMatchInput.getText().toString(), "0.5", true));

            }
        });
        employerMatchDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(currentlySavedInput.getApplicationWindowToken(), 0);
                imm.hideSoftInputFromWindow(monthlySalaryInput.getApplicationWindowToken(), 0);

                employerMatchInput.setText(adjustValue(employerMatchInput.getText().toString(), "0.5", false));

            }
        });

        returnRateUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(currentlySavedInput.getApplicationWindowToken(), 0);
                imm.hideSoftInputFromWindow(monthlySalaryInput.getApplicationWindowToken(), 0);

                returnRateInput.setText(adjustValue(returnRateInput.getText().toString(), "1", true));

            }
        });
        returnRateDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(currentlySavedInput.getApplicationWindowToken(), 0);
                imm.hideSoftInputFromWindow(monthlySalaryInput.getApplicationWindowToken(), 0);

                returnRateInput.setText(adjustValue(returnRateInput.getText().toString(), "1", false));

            }
        });

        // Years change by whole steps of 1; the value is written back as a Double string such as
        // "30.0", and the cursor is moved to the end of the new text.
        yearsUntilRetireUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(currentlySavedInput.getApplicationWindowToken(), 0);
                imm.hideSoftInputFromWindow(monthlySalaryInput.getApplicationWindowToken(), 0);

                Double dub = Util.parsePercentDouble(yearsUntilRetireInput.getText().toString());
                dub++;
                yearsUntilRetireInput.setText("" + dub);
                yearsUntilRetireInput.setSelection(yearsUntilRetireInput.getText().length());
            }
        });
        yearsUntilRetireDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(currentlySavedInput.getApplicationWindowToken(), 0);
                imm.hideSoftInputFromWindow(monthlySalaryInput.getApplicationWindowToken(), 0);

                Double dub = Util.parsePercentDouble(yearsUntilRetireInput.getText().toString());
                dub--;
                // Stepping down never goes below zero, so 0.5 years stepped down shows "0.0".
                if (dub < 0) {
                    dub = 0.0;
                }
                yearsUntilRetireInput.setText("" + dub);
                yearsUntilRetireInput.setSelection(yearsUntilRetireInput.getText().length());
            }
        });

        // One watcher is shared by all nine numeric fields and recalculates on every keystroke, so
        // results track typing without pressing Calculate.
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                calculate();
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        };

        currentlySavedInput.addTextChangedListener(textWatcher);
        monthlySalaryInput.addTextChangedListener(textWatcher);
        annualSalaryRaiseInput.addTextChangedListener(textWatcher);
        contributionInput.addTextChangedListener(textWatcher);
        employerMatchInput.addTextChangedListener(textWatcher);
        yearsUntilRetireInput.addTextChangedListener(textWatcher);
        returnRateInput.addTextChangedListener(textWatcher);
        secondaryEmployerMatchInput.addTextChangedListener(textWatcher);
        secondaryMatchUpTo.addTextChangedListener(textWatcher);

        // Registered after the recalculating watcher, so for these two currency fields calculate
        // is notified of each edit before the comma formatter.
        currentlySavedInput.addTextChangedListener(Util.numberCommaWatcher);
        monthlySalaryInput.addTextChangedListener(Util.numberCommaWatcher);

        //buttons
        calcButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calculate();
            }
        });

        // Each cleared field fires the TextWatcher; while monthly salary still holds text,
        // calculate runs once more and shows results, so hiding the results layout has to come
        // after all fields are cleared.
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentlySavedInput.setText("");
                monthlySalaryInput.setText("");
                annualSalaryRaiseInput.setText("");
                contributionInput.setText("");
                employerMatchInput.setText("");
                returnRateInput.setText("");
                yearsUntilRetireInput.setText("");
                secondaryEmployerMatchInput.setText("");
                secondaryMatchUpTo.setText("");

                ((TextView) findViewById(R.id.errorInput)).setText("");

                resultsLayout.setVisibility(View.GONE);

                Util.noOpForContext(context);
            }
        });

        // Both branches end by sharing reportText through Util.shareByEmail; on KitKat and later
        // the call goes through buildReportLines.
        emailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.KITKAT) {
                    Util.shareByEmail(context, "Retirement/401k Calculation from Financial Calculators", reportText, null, null);
                } else {
                    buildReportLines();
                }
            }
        });

        // Packs the per-year CSV from buildExportData into the "exportData" extra and opens the
        // table screen with a slide-in transition.
        reportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StringBuffer data = buildExportData();

                Bundle bundle = new Bundle();
                bundle.putString("exportData", data.toString());
                Intent intent = new Intent(context, Calculator401kTable.class);
                intent.putExtras(bundle);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });
    }

    /**
     * Inflates a fresh dialog layout, stores its salary field in annualSalaryInput for the OK
     * handler to read, and gives that field the comma-formatting watcher.
     */
    public LinearLayout createAnnualSalaryLayout() {
        LayoutInflater li = LayoutInflater.from(this);
        View promptsView = li.inflate(R.layout.retirement_401k_annual_salary_dialog, null);
        LinearLayout mainLayout = (LinearLayout) promptsView.findViewById(R.id.topLayout);
        annualSalaryInput = (EditText) promptsView.findViewById(R.id.etAnnaulSalary);

        annualSalaryInput.addTextChangedListener(Util.numberCommaWatcher);
        return mainLayout;
    }

    /**
     * Stores only the results visibility in the static field; the input texts are left to the
     * framework's own view state.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        LinearLayout results = findViewById(R.id.results);
        resultVisible = results.getVisibility();
    }

    /**
     * Reapplies the stored visibility, and when results were showing, clicks Calculate so the
     * figures are recomputed from the restored inputs.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        LinearLayout results = findViewById(R.id.results);
        results.setVisibility(resultVisible);
        if (resultVisible == View.VISIBLE) {
            Button calculateBtn = findViewById(R.id.calc);
            calculateBtn.performClick();
        }
    }

    /**
     * Does nothing while monthly salary is empty, leaving earlier results and reportText as they
     * were; otherwise shows the results and refreshes every figure.
     */
    public void calculate() {

        if (!monthlySalaryInput.getText().toString().equals("")) {
            ((TextView) findViewById(R.id.errorInput)).setText("");
            resultsLayout.setVisibility(View.VISIBLE);

            double totalYears = Util.parseDoubleSafe(yearsUntilRetireInput.getText().toString());

            Map<String, Double> totalsMap = new HashMap<String, Double>();
            // computeResults fills the map; if it throws, keys it did not reach are missing and
            // the matching result views keep their previous text.
            computeResults(totalsMap, totalYears);

            if (totalsMap.containsKey("total")) {
                totalResult.setText(Util.formatCurrency(totalsMap.get("total")));
            }
            if (totalsMap.containsKey("contribution")) {
                contributionResult.setText(Util.formatCurrency(totalsMap.get("contribution")));
            }
            if (totalsMap.containsKey("match")) {
                matchResult.setText(Util.formatCurrency(totalsMap.get("match")));
            }
            if (totalsMap.containsKey("gain")) {
                gainResult.setText(Util.formatCurrency(totalsMap.get("gain")));
            }

            // reportText is built after the result views are updated, so its output lines repeat
            // the formatted figures just written above.
            reportText = "Currently Saved: " + currentlySavedInput.getText().toString() + "\n";
            reportText += "Monthly Salary: " + monthlySalaryInput.getText().toString() + "\n";
            reportText += "Annual Salary Raise: " + annualSalaryRaiseInput.getText().toString() + "%\n";
            // The spinner adapter comes from compoundingOptions, so the selected position is a
            // direct index into that array.
            reportText += "Compounding: " + compoundingOptions[compoundingSpinner.getSelectedItemPosition()] + "\n";
            reportText += "Contribution: " + contributionInput.getText().toString() + "%\n";
            reportText += "Employer Match: " + employerMatchInput.getText().toString() + "%\n";
            if (secondaryMatchCheckBox.isChecked()) {
                reportText += "Secondary Employer Match: " + secondaryEmployerMatchInput.getText().toString() + "%\n";
                reportText += "Secondary Employer Match Up To: " + secondaryMatchUpTo.getText().toString() + "%\n";
            }
            reportText += "Return Rate: " + returnRateInput.getText().toString() + "%\n";
            reportText += "Years Until Retire: " + yearsUntilRetireInput.getText().toString() + "\n";

            reportText += "\nReturn on Retirement: \n\n";
            reportText += "Employee Contribution: " + contributionResult.getText().toString() + "\n";
            reportText += "Employer Match: " + matchResult.getText().toString() + "\n";
            reportText += "Investment Gain: " + gainResult.getText().toString() + "\n";
            reportText += "Amount at Retirement: " + totalResult.getText().toString() + "\n";
        }
    }

    /**
     * Computes employee contribution, employer match, total balance and gain for a horizon of
     * totalYears and puts them into totalsMap; buildExportData calls it with 1, 2, 3 and more
     * years for its rows, so the result depends only on the inputs and the years passed in.
     */
    private void computeResults(Map<String, Double> totalsMap, double totalYears) {
        try {
            double currentlySaved = Util.parseDoubleSafe(currentlySavedInput.getText().toString());
            double monthlySalary = Util.parseDoubleSafe(monthlySalaryInput.getText().toString());
            double annualSalaryRaise = Util.parseDoubleSafe(annualSalaryRaiseInput.getText().toString());
            double yourContribution = Util.parseDoubleSafe(contributionInput.getText().toString());
            double employerMatch = Util.parseDoubleSafe(employerMatchInput.getText().toString());
            double returnRate = Util.parseDoubleSafe(returnRateInput.getText().toString());

            double matchOverflowPercent = Util.parseDoubleSafe(secondaryEmployerMatchInput.getText().toString());
            double matchUpTo = Util.parseDoubleSafe(secondaryMatchUpTo.getText().toString());

            // The secondary "up to" percentage is capped at 100, so a match of more than the full
            // overflow is never applied.
            if (matchUpTo > 100) {
                matchUpTo = 100;
            }
            double single = 0;
            double family = 0;

            SharedPreferences sharedPreferences = getSharedPreferences("FINANCIAL_CALCULATORS", MODE_PRIVATE);
            String employeeLimitStr = sharedPreferences.getString("employee_limit", null);

            // the saved limits are read and compared, but no action is taken on them
            if (employeeLimitStr != null && !"".equals(employeeLimitStr)) {
                String empLim = sharedPreferences.getString("employee_limit", "" + Constants.defaultAmountSmall);

                single = Util.parseDoubleSafe(empLim);

                if (single > 0) {
                }
            }

            String allLimitStr = sharedPreferences.getString("all_limit", null);

            if (allLimitStr != null && !"".equals(allLimitStr)) {
                String allLim = sharedPreferences.getString("all_limit", "56000");

                family = Util.parseDoubleSafe(allLim);

                if (employerMatch > yourContribution) {
                }

                if (secondaryMatchCheckBox.isChecked()) {
                    if (yourContribution > employerMatch) {
                        double rest = yourContribution - employerMatch;
                        if (rest > matchOverflowPercent) {
                        }
                    }
                }

                if (family > 0) {
                }
            }

            // Holds the return rate as a fraction, for example 6 becomes 0.06; the Annually
            // formula raises 1 plus this value to the number of years.
            double monthlyInterestRate = returnRate / 100;
            double months = totalYears * 12;
            // Monthly deposit is salary times contribution plus match percent; for example salary
            // 5000 with 6% and 4% gives 5000 × 10 / 100 = 500.
            double monthlyPayment = monthlySalary * (yourContribution + employerMatch) / 100;
            // The match counts only up to the employee's own percent: with 6% and a match of 8%
            // the deposit is 5000 × 12 / 100 = 600, not 700.
            if (employerMatch > yourContribution) {
                monthlyPayment = monthlySalary * (yourContribution + yourContribution) / 100;
            }

            // The secondary match applies only to the part of the contribution above the primary
            // match, limited to the secondary percent and scaled by matchUpTo; with 8%
            // contribution, 4% match, 3% secondary and 50 up-to, rest is 4, amount is 3 and 5000 ×
            // 1.5 / 100 = 75 is added.
            if (secondaryMatchCheckBox.isChecked()) {
                if (yourContribution > employerMatch) {
                    double rest = yourContribution - employerMatch;
                    double amount = rest;
                    if (rest >= matchOverflowPercent) {
                        amount = matchOverflowPercent;
                    }
                    monthlyPayment += monthlySalary * (amount * matchUpTo / 100) / 100;
                }
            }

            String compounding = compoundingOptions[compoundingSpinner.getSelectedItemPosition()];
            double matchContribution = 0;
            double contribution = 0;
            double total;
            // With a nonzero raise, the balance is rolled forward year by year so each year's
            // deposits can grow with the salary; with no raise, closed formulas cover the whole
            // period at once.
            if (annualSalaryRaise != 0) {
                total = currentlySaved;
                // A fractional year count rounds the loop up, for example 2.5 years runs for i =
                // 0, 1 and 2.
                for (int i = 0; i < totalYears; i++) {

                    if (monthlyInterestRate == 0) {
                        // With a zero return rate each year just adds twelve deposits scaled by
                        // the raise; with 3% raise, year i = 2 multiplies the deposit by 1.03² ≈
                        // 1.0609.
                        double tt = Math.pow(annualSalaryRaise / 100 + 1, i) * monthlyPayment * 12;

                        total += tt;
                    } else {
                        // The year's deposit grows by the raise compounded i times; the year-end
                        // balance is then what compoundedDeposits returns for this deposit with 12
                        // passed as the count, plus the previous balance compounded n times at the
                        // yearly rate divided by n.
                        double paymentModded = monthlyPayment * Math.pow(annualSalaryRaise / 100 + 1, i);
                        if ("Daily".equalsIgnoreCase(compounding)) {
                            total = InterestCalculator.compoundedDeposits(paymentModded, returnRate, 365, 12.0) + total * Math.pow((monthlyInterestRate / 365 + 1), 365);
                        }
                        if ("Weekly".equalsIgnoreCase(compounding)) {
                            total = InterestCalculator.compoundedDeposits(paymentModded, returnRate, 52, 12.0) + total * Math.pow((monthlyInterestRate / 52 + 1), 52);
                        }
                        if ("Monthly".equalsIgnoreCase(compounding)) {
                            total = InterestCalculator.compoundedDeposits(paymentModded, returnRate, 12, 12.0) + total * Math.pow((monthlyInterestRate / 12 + 1), 12);
                        }
                        if ("Quarterly".equalsIgnoreCase(compounding)) {
                            total = InterestCalculator.compoundedDeposits(paymentModded, returnRate, 4, 12.0) + total * Math.pow((monthlyInterestRate / 4 + 1), 4);
                        }
                        if ("Semiannually".equalsIgnoreCase(compounding)) {
                            total = InterestCalculator.compoundedDeposits(paymentModded, returnRate, 2, 12.0) + total * Math.pow((monthlyInterestRate / 2 + 1), 2);
                        }
                        if ("Annually".equalsIgnoreCase(compounding)) {
                            total = InterestCalculator.compoundedDeposits(paymentModded, returnRate, 1, 12.0) + total * Math.pow((monthlyInterestRate / 1 + 1), 1);
                        }
                        if ("No Compound".equalsIgnoreCase(compounding)) {
                            // Without compounding, each year adds twelve deposits plus simple
                            // interest on the starting savings only; for example 10000 saved at 5%
                            // adds 500 a year.
                            total = paymentModded * 12 + total + currentlySaved * monthlyInterestRate;
                        }
                    }

                    // Employee contribution is tracked separately from the balance by adding each
                    // year's raised yearly amount, so gain can later be taken as balance minus
                    // money put in.
                    contribution += Math.pow((annualSalaryRaise / 100) + 1, i) * monthlySalary * (yourContribution / 100) * 12;
                    // Match is summed using the smaller of match and contribution percent, the
                    // same cap used for the deposit above.
                    matchContribution += (employerMatch > yourContribution ? yourContribution : employerMatch) / 100 * Math.pow((annualSalaryRaise / 100) + 1, i) * monthlySalary * 12;


                    // Mirrors the deposit rule: the secondary match adds min(rest, secondary
                    // percent) × matchUpTo / 100 percent of that year's salary.
                    if (secondaryMatchCheckBox.isChecked()) {
                        if (yourContribution > employerMatch) {
                            double rest = yourContribution - employerMatch;
                            if (rest >= matchOverflowPercent) {
                                matchContribution += Math.pow((annualSalaryRaise / 100) + 1, i) * monthlySalary * ((matchOverflowPercent * matchUpTo / 100) / 100) * 12;
                            } else {
                                matchContribution += ((rest * matchUpTo / 100) / 100) * Math.pow((annualSalaryRaise / 100) + 1, i) * monthlySalary * 12;
                            }
                        }
                    }

                }
            } else {
                // With no raise the totals are plain products; for example 5000 × 6% × 12 × 10
                // years = 36000 contributed.
                contribution = monthlySalary * (yourContribution / 100) * 12 * totalYears;
                matchContribution = (employerMatch > yourContribution ? yourContribution : employerMatch) / 100 * monthlySalary * 12 * totalYears;

                if (secondaryMatchCheckBox.isChecked()) {
                    if (yourContribution > employerMatch) {
                        double rest = yourContribution - employerMatch;
                        if (rest >= matchOverflowPercent) {
                            matchContribution += ((matchOverflowPercent * matchUpTo / 100) / 100) * monthlySalary * 12 * totalYears;
                        } else {
                            matchContribution += ((rest * matchUpTo / 100) / 100) * monthlySalary * 12 * totalYears;
                        }
                    }
                }


                // Zero return means no growth: the balance is savings plus every deposit, for
                // example 10000 + 500 × 120 = 70000 over 10 years.
                if (monthlyInterestRate == 0) {
                    total = currentlySaved + monthlyPayment * months;
                } else {
                    double value = 0;
                    if ("Daily".equalsIgnoreCase(compounding)) {
                        // The starting savings compound n times a year for months / 12 years, and
                        // compoundedDeposits receives the month count cast to int, so 2.55 years
                        // (30.6 months) passes 30.
                        value = Math.pow((returnRate / 365 / 100 + 1), 365 * (months / 12)) * currentlySaved
                                + InterestCalculator.compoundedDeposits(monthlyPayment, returnRate, 365, (int) months);
                    }
                    if ("Weekly".equalsIgnoreCase(compounding)) {
                        value = Math.pow((returnRate / 52 / 100 + 1), 52 * (months / 12)) * currentlySaved
                                + InterestCalculator.compoundedDeposits(monthlyPayment, returnRate, 52, (int) months);
                    }
                    if ("Monthly".equalsIgnoreCase(compounding)) {
                        // months / 12 × 12 is just the month count, so savings compound once per
                        // month for the whole period.
                        value = Math.pow((returnRate / 12 / 100 + 1), months / 12 * 12) * currentlySaved
                                + InterestCalculator.compoundedDeposits(monthlyPayment, returnRate, 12, (int) months);
                    }
                    if ("Quarterly".equalsIgnoreCase(compounding)) {
                        // months / 3 and months / 6 are the numbers of quarters and half years,
                        // for example 120 months gives 40 quarters or 20 half years.
                        value = Math.pow((returnRate / 4 / 100 + 1), months / 3) * currentlySaved
                                + InterestCalculator.compoundedDeposits(monthlyPayment, returnRate, 4, (int) months);
                    }
                    if ("Semiannually".equalsIgnoreCase(compounding)) {
                        value = Math.pow((returnRate / 2 / 100 + 1), months / 6) * currentlySaved
                                + InterestCalculator.compoundedDeposits(monthlyPayment, returnRate, 2, (int) months);
                    }
                    if ("Annually".equalsIgnoreCase(compounding)) {
                        value = Math.pow((monthlyInterestRate + 1), months / 12) * currentlySaved
                                + InterestCalculator.compoundedDeposits(monthlyPayment, returnRate, 1, (int) months);
                    }
                    if ("No Compound".equalsIgnoreCase(compounding)) {
                        // No Compound earns simple interest on the starting savings over the whole
                        // period and adds the deposits without any growth; 10000 at 5% for 10
                        // years becomes 15000 plus deposits.
                        value = currentlySaved * ((months / 12 * returnRate / 100) + 1) + monthlyPayment * months;
                    }

                    total = value;
                }
            }

            totalsMap.put("contribution", contribution);
            totalsMap.put("match", matchContribution);
            // The total is rounded to cents for display, while contribution and match go in
            // unrounded and are formatted later by calculate.
            totalsMap.put("total", Util.roundToCents(total));

            // the gain is taken from the unrounded total
            totalsMap.put("gain", total - currentlySaved - contribution - matchContribution);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds or subtracts a step from a numeric string; an empty or null value counts as 0 and an
     * empty or null step as 0.5, and the result is clamped to 0, where the negated comparison also
     * turns NaN into 0, for example "0.2" minus "0.5" gives "0.0".
     */
    public String adjustValue(String value, String amount, boolean add) {
        float val = 0;
        if (value != null && !"".equals(value)) {
            val = Float.valueOf(value);
        }
        float amnt = .5F;
        if (amount != null && !"".equals(amount)) {
            amnt = Float.valueOf(amount);
        }
        if (add) {
            val = val + amnt;
        } else {
            val = val - amnt;
        }
        if (!(val >= 0)) {
            val = 0;
        }
        return "" + val;
    }

    /**
     * Inflates the shared menu and hides its first item; the remaining items are handled in
     * onOptionsItemSelected.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_menu, menu);
        MenuItem item = menu.getItem(0);
        item.setVisible(false);
        return true;
    }

    /**
     * Collects input and output lines as "label;value" pairs, then shares the text built by
     * calculate, so the email matches the last calculation rather than these lists.
     */
    public void buildReportLines() {

        ArrayList<String> inputs = new ArrayList<String>();
        inputs.add("Currently Saved" + ";" + currentlySavedInput.getText().toString());
        inputs.add("Monthly Salary" + ";" + monthlySalaryInput.getText().toString());
        inputs.add("Annual Salary Raise (%)" + ";" + annualSalaryRaiseInput.getText().toString());
        inputs.add("Compounding" + ";" + compoundingOptions[compoundingSpinner.getSelectedItemPosition()]);
        inputs.add("Contribution (%)" + ";" + contributionInput.getText().toString());
        inputs.add("Employer Match (%)" + ";" + employerMatchInput.getText().toString());
        if (secondaryMatchCheckBox.isChecked()) {
            inputs.add("Secondary Employer Match (%)" + ";" + secondaryEmployerMatchInput.getText().toString());
            inputs.add("Secondary Employer Match Up To (%)" + ";" + secondaryMatchUpTo.getText().toString());
        }
        inputs.add("Annual Return Rate (%)" + ";" + returnRateInput.getText().toString());
        inputs.add("Years until Retirement" + ";" + yearsUntilRetireInput.getText().toString());


        ArrayList<String> outputs = new ArrayList<String>();
        outputs.add("Employee Contribution" + ";" + contributionResult.getText().toString());
        outputs.add("Employer Match" + ";" + matchResult.getText().toString());
        outputs.add("Investment Gain" + ";" + gainResult.getText().toString());
        outputs.add("Amount at Retirement" + ";" + totalResult.getText().toString());
        Util.shareByEmail(context, "Retirement/401k Calculation from Financial Calculators", reportText, null, null);
    }

    /**
     * Builds a CSV with one row per year: yearly salary after raises, the employee's yearly
     * contribution, the average yearly match and the balance, where each row reruns computeResults
     * for an i + 1 year horizon, so the work grows with the square of the year count.
     */
    public StringBuffer buildExportData() {
        StringBuffer sb = new StringBuffer();
        sb.append("Years,Salary,Contribution,Match,Total");

        double currentlySaved = Util.parseDoubleSafe(currentlySavedInput.getText().toString());
        double monthlySalary = Util.parseDoubleSafe(monthlySalaryInput.getText().toString());
        double raise = Util.parseDoubleSafe(annualSalaryRaiseInput.getText().toString());
        double contribution = Util.parseDoubleSafe(contributionInput.getText().toString());
        double employerMatch = Util.parseDoubleSafe(employerMatchInput.getText().toString());
        double years = Util.parseDoubleSafe(yearsUntilRetireInput.getText().toString());
        double returnRate = Util.parseDoubleSafe(returnRateInput.getText().toString());

        for (int i = 0; i < years; i++) {

            // Monthly salary for year i after i raises; the row shows it times 12, so 5000 with a
            // 3% raise gives 61800 in year 2.
            double salary = Math.pow(raise / 100 + 1, i) * monthlySalary;

            Map<String, Double> map = new HashMap<String, Double>();
            computeResults(map, i + 1);

            double match = map.get("match");

            sb.append("\n" + (i + 1) + "," +
                    Util.roundTwoDecimals(salary * 12) + "," +
                    Util.roundTwoDecimals(salary * contribution * 12 / 100) + "," +
                    Util.roundTwoDecimals(match / (i + 1)) + "," +
                    Util.roundTwoDecimals(map.get("total")));
        }

        return sb;
    }

    /**
     * Reverses the slide animation used when this screen was opened, so leaving it slides the
     * other way.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /**
     * Uses the same reversed slide as finish, so the back key and toolbar home leave the screen
     * the same way.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /**
     * A "Settings" title opens the 401k settings screen, and the item then still goes through the
     * switch; id 0 is consumed, and the toolbar home button acts like the back key.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getTitle() != null && item.getTitle().equals("Settings")) {
            Intent intent = new Intent(getApplicationContext(), Retirement401kSettings.class);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }

        switch (item.getItemId()) {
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
