/*
 * Android screen that projects retirement savings split across stock, bond and cash holdings.
 * onCreate loads the layout and ad, then initViews binds the fields and button listeners before
 * calculate runs once on launch. calculate reads the inputs and compounds the savings separately
 * at each class's return. It weights each result by its allocation share, shows contribution, gain
 * and balance, and rebuilds reportText. The email button reuses reportText, plus a year-by-year
 * CSV from buildYearlySchedule on newer platforms. The report button sends the raw inputs to
 * AmortizationAllocationList, and the static resultVisible carries the result panel's visibility
 * across activity recreation.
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

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no calculation state of its own beyond the view references, reportText and the static
 * visibility flag, so every calculation re-reads the current text of the input fields.
 */
public class AssetAllocationCalculator extends AppCompatActivity {

    /**
     * Every input is parsed through Util.parseDoubleSafe at the point of use; only
     * currentlySavedInput and monthlySavingInput get the comma watcher attached in initViews.
     */
    EditText currentlySavedInput, monthlySavingInput, yearsUntilRetirementInput, stockReturnInput,
            bondReturnInput, cashReturnInput, stockAllocationInput, bondAllocationInput, cashAllocationInput;

    /**
     * Their formatted text is read back later when reportText and the CSV result lines are built,
     * so they must be filled by calculate before an email is sent.
     */
    TextView contributionAmount, gainAmount, retirementAmount;
    LinearLayout retirementAmountLayout, monthlySavingLayout, yearsUntilRetirementLayout,
        annualRateLayout, resultLayout;

    /**
     * Stays null until calculate reaches its result branch at least once; after that it keeps the
     * last successful report even if the inputs change or reset is pressed.
     */
    public String reportText;

    /**
     * Used inside the anonymous click listeners, where this would refer to the listener rather
     * than the activity.
     */
    public Context activityContext = this;
    private AdView mAdView;
    /**
     * Static, so the value is shared by every instance and survives recreation for as long as the
     * process lives; it starts as GONE so a fresh screen hides results.
     */
    static int resultVisible = View.GONE;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Asset Allocation Calculator");
        // The layout must be set before any findViewById call below, including the ad view and
        // those in initViews.
        setContentView(R.layout.retirement_asset_allocation);

        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        // The ad is requested in every case; the subscription flag only decides whether the ad
        // view is shown.
        SessionManager sessionManager = new SessionManager(getApplicationContext());
        if (!sessionManager.getSubscription()) {
            mAdView.setVisibility(View.VISIBLE);
        } else {
            mAdView.setVisibility(View.GONE);
        }

        getWindow().setSoftInputMode (
                WindowManager.LayoutParams. SOFT_INPUT_STATE_ALWAYS_HIDDEN );

        // initViews must run first because calculate reads the EditText and TextView fields it
        // assigns; on a fresh launch the inputs are empty, so calculate changes nothing visible.
        initViews();
        calculate();
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState)
    {
        super.onSaveInstanceState(savedInstanceState);
        // The visibility goes into the static field rather than the Bundle, so it is read back in
        // onRestoreInstanceState without using savedInstanceState.
        LinearLayout resultLayout = findViewById(R.id.resultLayout);
        resultVisible = resultLayout.getVisibility();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);
        LinearLayout resultLayout = findViewById(R.id.resultLayout);
        // EditText contents are restored by the framework before this runs, so clicking calculate
        // here recomputes the result TextViews and reportText from the restored inputs.
        resultLayout.setVisibility(resultVisible);
        if (resultVisible == View.VISIBLE) {
            Button calculate =  findViewById(R.id.calc);
            calculate.performClick();
        }
    }

    private void initViews() {

        retirementAmountLayout = findViewById(R.id.retirementAmountLayout);
        monthlySavingLayout = findViewById(R.id.monthlySavingLayout);
        yearsUntilRetirementLayout = findViewById(R.id.yearsUntilRetirementLayout);
        annualRateLayout = findViewById(R.id.annualRateLayout);

        Button calculate = findViewById(R.id.calc);
        Button reset = findViewById(R.id.reset);
        Button emailCalculation = findViewById(R.id.email);
        Button amortization = findViewById(R.id.report);

        currentlySavedInput = findViewById(R.id.currentlySavedInput);
        monthlySavingInput = findViewById(R.id.monthlySavingInput);
        yearsUntilRetirementInput = findViewById(R.id.yearsUntilRetirementInput);
        stockReturnInput = findViewById(R.id.stockReturnInput);
        bondReturnInput = findViewById(R.id.bondReturnInput);
        cashReturnInput = findViewById(R.id.cashReturnInput);
        stockAllocationInput = findViewById(R.id.stockAllocationInput);
        bondAllocationInput = findViewById(R.id.bondAllocationInput);
        cashAllocationInput = findViewById(R.id.cashAllocationInput);

        // Only the two money amounts get thousands-separator formatting; years, rates and
        // allocations are typed as plain numbers.
        currentlySavedInput.addTextChangedListener(Util.numberCommaWatcher);
        monthlySavingInput.addTextChangedListener(Util.numberCommaWatcher);

        contributionAmount = findViewById(R.id.contributionAmount);
        gainAmount = findViewById(R.id.gainAmount);
        retirementAmount = findViewById(R.id.retirementAmount);
        resultLayout = findViewById(R.id.resultLayout);

        calculate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Closes the soft keyboard so the result panel shown by calculate is not hidden
                // behind it.
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);

                calculate();
            }
        });

        reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Clears every input and hides the panel, but the result TextViews and reportText
                // keep their last values until the next successful calculation.
                currentlySavedInput.setText(null);
                monthlySavingInput.setText(null);
                yearsUntilRetirementInput.setText(null);
                stockReturnInput.setText(null);
                bondReturnInput.setText(null);
                cashReturnInput.setText(null);
                stockAllocationInput.setText(null);
                bondAllocationInput.setText(null);
                cashAllocationInput.setText(null);
                resultLayout.setVisibility(View.GONE);
            }
        });

        emailCalculation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Older platforms share only the text summary; newer ones go through
                // buildYearlySchedule, which adds the CSV attachment and still uses the same
                // reportText as the body.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                    Util.shareByEmail(activityContext, "Asset Calculation Calculation from Personal Finance",
                            reportText, null, null);
                }
                else {
                    buildYearlySchedule();
                }
            }
        });

        amortization.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    // The cast truncates fractional years, so 10.7 becomes 10, and anything that
                    // truncates to 0 opens no report at all.
                    int periods = (int) Util.parseDoubleSafe(yearsUntilRetirementInput.getText().toString());

                    if (periods != 0) {

                        double stockRate = Util.parseDoubleSafe(stockReturnInput.getText().toString());
                        double bondRate = Util.parseDoubleSafe(bondReturnInput.getText().toString());
                        double cashRate = Util.parseDoubleSafe(cashReturnInput.getText().toString());
                        // Rates and allocations are sent as whole percentages, not divided by 100
                        // as in calculate.
                        double []rate = new double[]{stockRate, bondRate, cashRate};

                        double stockAllocation = Util.parseDoubleSafe(stockAllocationInput.getText().toString());
                        double bondAllocation = Util.parseDoubleSafe(bondAllocationInput.getText().toString());
                        double cashAllocation = Util.parseDoubleSafe(cashAllocationInput.getText().toString());
                        double []allocation = new double[]{stockAllocation, bondAllocation, cashAllocation};

                        Bundle bundle = new Bundle();

                        // The money amounts are sent as the raw field text, including any
                        // separators the comma watcher inserted.
                        bundle.putString("Currently Saved", currentlySavedInput.getText().toString());
                        bundle.putString("Monthly Saving", monthlySavingInput.getText().toString());
                        bundle.putDoubleArray("Interest Rate", rate);
                        bundle.putDoubleArray("Asset Allocation", allocation);
                        bundle.putInt("Period", periods);

                        Intent intent = new Intent(activityContext, AmortizationAllocationList.class);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    }

                } catch (Exception nfe) {
                    // Any exception while reading the inputs or starting the report hides the
                    // result panel.
                    nfe.printStackTrace();
                    resultLayout.setVisibility(View.GONE);
                }
            }
        });

    }

    /**
     * Computes the future value of the savings once per asset class, each as if the whole amount
     * were invested there, then scales each by its allocation share and sums the three.
     */
    public void calculate() {
        try {
            double currentlySaved = Util.parseDoubleSafe(currentlySavedInput.getText().toString());
            double monthlySaving = Util.parseDoubleSafe(monthlySavingInput.getText().toString());
            // Monthly savings are deposited once a year as a lump of twelve months, so the
            // compounding below is yearly.
            double yearlySaving = monthlySaving * 12;
            double yearsUntilRetirement = Util.parseDoubleSafe(yearsUntilRetirementInput.getText().toString());
            double stockReturn = Util.parseDoubleSafe(stockReturnInput.getText().toString());
            double bondReturn = Util.parseDoubleSafe(bondReturnInput.getText().toString());

            // Allocations become fractions here; they are not forced to sum to 100, so 50/30/10
            // projects only 90 percent of the savings.
            double stockAllocation = Util.parseDoubleSafe(stockAllocationInput.getText().toString())/100;
            double bondAllocation = Util.parseDoubleSafe(bondAllocationInput.getText().toString())/100;
            double cashAllocation = Util.parseDoubleSafe(cashAllocationInput.getText().toString())/100;

            // Cash return is not among the required fields; when any listed field is empty this
            // branch leaves the panel, the result values and reportText as they were.
            if (currentlySavedInput.getText().toString().equals("") || monthlySavingInput.getText().toString().equals("") ||
                    yearsUntilRetirementInput.getText().toString().equals("") || stockReturnInput.getText().toString().equals("") ||
                    bondReturnInput.getText().toString().equals("") ||
                    stockAllocationInput.getText().toString().equals("") || bondAllocationInput.getText().toString().equals("") ||
                    cashAllocationInput.getText().toString().equals("")) {

            }
            else {
                resultLayout.setVisibility(View.VISIBLE);

                double contribution = 0, gain=0, balance;
                double rate, cashValue, stockValue = 0, bondValue = 0;
                rate = stockReturn / 100;
                if (rate != 0) {
                    // Future value of the starting amount P plus yearly deposits S at rate r over
                    // n years: P(1+r)^n + S((1+r)^n - 1)/r. For P 1000, S 1200, r 0.05, n 2: 1000
                    // x 1.1025 = 1102.5, plus 0.1025 x 1200 / 0.05 = 2460, giving 3562.5.
                    stockValue = (Math.pow((1 + rate), yearsUntilRetirement) - 1) * yearlySaving / rate
                            + Math.pow(1 + rate, yearsUntilRetirement) * currentlySaved;
                } else {
                    // A zero rate would divide by zero in the formula, so the value is just the
                    // plain sum of the starting amount and deposits.
                    stockValue = currentlySaved + yearlySaving * yearsUntilRetirement;
                }

                // Weights the full-savings projection by this class's share; with 60 percent stock
                // the 3562.5 above becomes 2137.5.
                stockValue = stockValue * stockAllocation;

                rate = bondReturn / 100;
                if (rate != 0) {
                    bondValue = Math.pow((1 + rate), yearsUntilRetirement) * currentlySaved +
                            (Math.pow((1 + rate), yearsUntilRetirement) - 1) * yearlySaving / rate;
                } else {
                    bondValue = currentlySaved + yearlySaving * yearsUntilRetirement;
                }

                bondValue = bondValue * bondAllocation;

                // Cash return is read here directly instead of with the other rates; the same
                // zero-rate guard follows.
                rate = Util.parseDoubleSafe(cashReturnInput.getText().toString())/100;
                if (rate != 0) {
                    cashValue = Math.pow((1 + rate), yearsUntilRetirement) * currentlySaved +
                        (Math.pow((1 + rate), yearsUntilRetirement) - 1) * yearlySaving / rate;
                } else {
                    cashValue = currentlySaved + yearlySaving * yearsUntilRetirement;
                }

                cashValue = cashValue * cashAllocation;

                // Continuing the example with 40 percent in bonds at 0 percent: 2137.5 plus 0.4 x
                // 3400 = 1360, so the balance is 3497.5.
                balance = cashValue + bondValue + stockValue;

                // Contribution ignores returns and allocations: 1000 + 1200 x 2 = 3400, so the
                // example's gain is 3497.5 - 3400 = 97.5; the gain is negative when the balance
                // falls below it.
                contribution = currentlySaved + yearlySaving * yearsUntilRetirement;
                gain = balance - contribution;

                contributionAmount.setText(Util.formatCurrency(contribution));
                gainAmount.setText(Util.formatCurrency(gain));
                retirementAmount.setText(Util.formatCurrency(balance));

                // Rebuilt from scratch on each successful run; inputs appear as typed text and
                // results as the formatted strings just written to the TextViews.
                reportText = "Current Saved: " + currentlySavedInput.getText().toString() + "\n";
                reportText = reportText + "Monthly Saving: " + monthlySavingInput.getText().toString() + "\n";
                reportText = reportText + "Years until Retirement: " + yearsUntilRetirementInput.getText().toString() + "\n";
                reportText = reportText + "Annual Return Rate - Stock: " + stockReturnInput.getText().toString() + "%\n";
                reportText = reportText + "Annual Return Rate - Bond: " + bondReturnInput.getText().toString() + "%\n";
                reportText = reportText + "Annual Return Rate - Cash: " + cashReturnInput.getText().toString() + "%\n";
                reportText = reportText + "Asset Allocation - Stock: " + stockAllocationInput.getText().toString() + "%\n";
                reportText = reportText + "Asset Allocation - Bond: " + bondAllocationInput.getText().toString() + "%\n";
                reportText = reportText + "Asset Allocation - Cash: " + cashAllocationInput.getText().toString() + "%\n";

                reportText = reportText + "\nAsset Allocation Calculation: \n\n";
                reportText = reportText + "Total Contribution: " + contributionAmount.getText().toString() + "\n";
                reportText = reportText + "Total Gain: " + gainAmount.getText().toString() + "\n";
                reportText = reportText + "Total Amount at Retirement: " + retirementAmount.getText().toString()  + "\n";

            }

        } catch (Exception nfe) {
            // Parse or view errors are only logged, leaving whatever the screen showed before.
            nfe.printStackTrace();
        }
    }

    /**
     * Repeats the projection of calculate for each whole year up to the horizon and emails it as
     * CSV, with the last reportText from calculate as the message body.
     */
    public void buildYearlySchedule() {
        List<String> inputs = new ArrayList<String>();

        inputs.add("Current Saved;" + currentlySavedInput.getText().toString());
        inputs.add("Monthly Saving;" + monthlySavingInput.getText().toString());
        inputs.add("Years until Retirement;" + yearsUntilRetirementInput.getText().toString());
        inputs.add("Annual Return Rate - Stock (%);" + stockReturnInput.getText().toString());
        inputs.add("Annual Return Rate - Bond (%);" + bondReturnInput.getText().toString());
        inputs.add("Annual Return Rate - Cash (%);" + cashReturnInput.getText().toString());
        inputs.add("Asset Allocation - Stock (%);" + stockAllocationInput.getText().toString());
        inputs.add("Asset Allocation - Bond (%);" + bondAllocationInput.getText().toString());
        inputs.add("Asset Allocation - Cash (%);" + cashAllocationInput.getText().toString());

        List<String> results = new ArrayList<String>();
        results.add("Total Contribution;" + contributionAmount.getText().toString());
        results.add("Total Gain;" + gainAmount.getText().toString());
        results.add("Total Amount at Retirement;" + retirementAmount.getText().toString());

        // Header row; each data row is appended with a leading newline, so the text has no
        // trailing line break.
        StringBuffer yearlySchedule = new StringBuffer("Year,Contribution,Gain,Balance");

        double contribution = 0, gain=0, balance;
        double rate, cashValue, stockValue = 0, bondValue = 0;

        double currentlySaved = Util.parseDoubleSafe(currentlySavedInput.getText().toString());
        double monthlySaving = Util.parseDoubleSafe(monthlySavingInput.getText().toString());
        double yearlySaving = monthlySaving * 12;
        double yearsUntilRetirement = Util.parseDoubleSafe(yearsUntilRetirementInput.getText().toString());
        double stockReturn = Util.parseDoubleSafe(stockReturnInput.getText().toString());
        double bondReturn = Util.parseDoubleSafe(bondReturnInput.getText().toString());
        double cashReturn = Util.parseDoubleSafe(cashReturnInput.getText().toString());

        // Allocations stay whole percentages here and are divided by 100 after each class value is
        // computed.
        double stockAllocation = Util.parseDoubleSafe(stockAllocationInput.getText().toString());
        double bondAllocation = Util.parseDoubleSafe(bondAllocationInput.getText().toString());
        double cashAllocation = Util.parseDoubleSafe(cashAllocationInput.getText().toString());

        // Rows run from year 1 to the truncated horizon, so 2.9 years gives rows 1 and 2, and a
        // horizon below 1 gives just the header.
        int year = 1;

        while (year <= (int) yearsUntilRetirement) {
            if (stockReturn != 0) {
                // Same closed form as calculate with the current year in place of the full
                // horizon, so for a whole-number horizon the last row matches the displayed totals
                // before rounding.
                stockValue = Math.pow((1 + stockReturn/100), year) * currentlySaved +
                        (Math.pow((1 + stockReturn/100), year) - 1) * yearlySaving / (stockReturn/100);
            } else {
                stockValue = currentlySaved + yearlySaving * year;
            }

            // Each class value is recomputed from the start every year rather than carried
            // forward, so one year's row never depends on the previous one.
            stockValue = stockValue * stockAllocation / 100;

            if (bondReturn != 0) {
                bondValue = Math.pow((1 + bondReturn/100), year) * currentlySaved +
                        (Math.pow((1 + bondReturn/100), year) - 1) * yearlySaving / (bondReturn/100);
            } else {
                bondValue = currentlySaved + yearlySaving * year;
            }

            bondValue = bondValue * bondAllocation / 100;

            if (cashReturn != 0) {
                cashValue = Math.pow((1 + cashReturn/100), year) * currentlySaved +
                        (Math.pow((1 + cashReturn/100), year) - 1) * yearlySaving / (cashReturn/100);
            } else {
                cashValue = currentlySaved + yearlySaving * year;
            }
            cashValue = cashValue * cashAllocation / 100;
            balance = cashValue + stockValue + bondValue;
            contribution = currentlySaved + yearlySaving * year;
            gain = balance - contribution;

            // CSV values use Util.roundTwoDecimals rather than the currency formatting on screen,
            // so the rows hold plain numbers without currency formatting.
            yearlySchedule.append("\n" + year + "," + Util.roundTwoDecimals(contribution) + "," +
                    Util.roundTwoDecimals(gain) + "," + Util.roundTwoDecimals(balance));
            year++;
        }
        // Sends reportText as the body and the schedule as an attachment named
        // asset_allocation.csv.
        Util.shareByEmail(activityContext, "Asset Calculation Calculation from Personal Finance",
                reportText, yearlySchedule.toString(), "asset_allocation.csv");
    }

    @Override
    public void finish() {
        super.finish();
        // Uses the reverse of the slide used when opening the report screen, so leaving this
        // screen slides the other way.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Back navigation gets the same reverse slide as finish.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // An item with id 0 is consumed without any action.
            case 0:
                return true;
            // The action bar home button behaves like the back button, including its slide
            // animation.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
