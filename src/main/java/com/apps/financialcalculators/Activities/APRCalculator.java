/*
 * Derives an APR from a loan amount, an extra up-front cost, a nominal yearly rate and a term
 * given in years plus months. Pressing Calculate does three things: it prices a level monthly
 * installment on amount plus cost, solves for the rate at which that installment repays the amount
 * alone, and shows the APR, a payment recomputed at that rate, the totals and a stored text
 * report. The email and amortization buttons read the same fields and treat amount plus cost as
 * principal. A static visibility flag is written on save and read on restore, so the calculation
 * runs again after the activity is recreated.
 */
package com.apps.financialcalculators.Activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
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

import java.text.DecimalFormat;
import java.util.ArrayList;

public class APRCalculator extends AppCompatActivity {
    /**
     * Shared by every instance of the activity and not kept in the Bundle; onSaveInstanceState
     * writes the results panel's visibility here and onRestoreInstanceState reads it back. It
     * starts as GONE, so a first launch shows no results.
     */
    static int resultVisible = View.GONE;

    /**
     * Activity reference passed to Util by the email and reset listeners.
     */
    public Context context = this;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("APR Calculator");
        setContentView(R.layout.apr_calculator);

        // Keeps the keyboard closed when the screen opens, even if an EditText takes focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);


        // The ad is always requested; only its visibility depends on the stored subscription flag,
        // and it is hidden for subscribers.
        mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        SessionManager session = new SessionManager(getApplicationContext());
        boolean subs = session.getSubscription(); // subscription check
        if (!subs) {
            mAdView.setVisibility(View.VISIBLE);
        } else {
            mAdView.setVisibility(View.GONE);
        }
        // Must run after setContentView, because it looks up the views and attaches every button
        // listener.
        bindViews();
    }

    /**
     * Records whether results are on screen so a recreated activity can show them again; the value
     * goes into the static field, not into outState.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        LinearLayout loanResults = (LinearLayout) findViewById(R.id.loanResults);
        resultVisible = loanResults.getVisibility();
    }

    /**
     * Runs after onCreate, so the listeners already exist. super restores the EditText contents
     * first, so the performClick after it recomputes the results from the user's restored input
     * rather than from empty fields.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        LinearLayout loanResults = (LinearLayout) findViewById(R.id.loanResults);
        loanResults.setVisibility(resultVisible);
        if (resultVisible == View.VISIBLE) {
            Button calc = (Button) findViewById(R.id.calc);
            calc.performClick();
        }

    }

    /**
     * Input fields, assigned in bindViews and read by every button listener; they are null until
     * bindViews runs.
     */
    EditText loanAmountEdit;
    EditText extraCostEdit;
    EditText interestRateEdit;
    EditText loanYearEdit;
    EditText loanMonthEdit;

    private AdView mAdView;

    /**
     * Looks up the inputs and the result views, then attaches the Clear, Calculate, Reset, Email
     * and Amortization listeners; the result TextViews are final locals captured by the Calculate
     * listener.
     */
    private void bindViews() {
        loanAmountEdit = (EditText) findViewById(R.id.loanAmount);
        extraCostEdit = (EditText) findViewById(R.id.extraCost);
        interestRateEdit = (EditText) findViewById(R.id.interestRate);
        // Only the two money fields get Util.numberCommaWatcher; the rate and term fields are left
        // without it.
        loanAmountEdit.addTextChangedListener(Util.numberCommaWatcher);
        extraCostEdit.addTextChangedListener(Util.numberCommaWatcher);
        loanYearEdit = (EditText) findViewById(R.id.loanYear);
        loanMonthEdit = (EditText) findViewById(R.id.loanMonth);

        Button btnReset = (Button) findViewById(R.id.reset);
        Button btnEmail = (Button) findViewById(R.id.email);
        final TextView apr = (TextView) findViewById(R.id.apr);
        final TextView monthlyPayment = (TextView) findViewById(R.id.monthlyPayment);
        final TextView totalPayment = (TextView) findViewById(R.id.totalPayment);
        final TextView totalInterest = (TextView) findViewById(R.id.totalInterest);
        final LinearLayout loanResults = (LinearLayout) findViewById(R.id.loanResults);

        Button btnClear = (Button) findViewById(R.id.clear);
        // Empties all five inputs and hides the results panel, so a later save records GONE and no
        // calculation is replayed on restore.
        btnClear.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    loanResults.setVisibility(View.GONE);
                    loanAmountEdit.setText("");
                    extraCostEdit.setText("");
                    interestRateEdit.setText("");
                    loanYearEdit.setText("");
                    loanMonthEdit.setText("");
                    loanResults.setVisibility(View.GONE);
                }
        });

        Button btnCalc = (Button) findViewById(R.id.calc);
        btnCalc.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Closes the soft keyboard that was open for input before the results are
                    // shown.
                    InputMethodManager imm = (InputMethodManager) getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v
                            .getApplicationWindowToken(), 0);
                    try {
                        ArrayList<EditText> editTextList_loanAmount = new ArrayList<EditText>();
                        editTextList_loanAmount.add(loanAmountEdit);
                        editTextList_loanAmount.add(extraCostEdit);
                        editTextList_loanAmount.add(interestRateEdit);
                        editTextList_loanAmount.add(loanYearEdit);
                        editTextList_loanAmount.add(loanMonthEdit);

                        // The calculation continues only when the helper returns 5, the size of
                        // the list just built; any other count ends the click with nothing shown.
                        int missingNum = Util.checkMissingEditText(editTextList_loanAmount);
                        if (missingNum != 5) {
                            return;
                        }

                        // The money fields go through Util.parseDoubleSafe, but the term fields
                        // are parsed with Integer.parseInt, so a non-integer year or month throws
                        // and the catch at the end returns without a message.
                        double R_loanAmount = Util.parseDoubleSafe(loanAmountEdit.getText().toString());
                        double R_extraCost = Util.parseDoubleSafe(extraCostEdit.getText().toString());
                        double R_interestRate = Util.parseDoubleSafe(interestRateEdit.getText().toString());
                        String yearStr = loanYearEdit.getText().toString();
                        // An empty year or month counts as 0, so a term can be given in months
                        // only or in years only.
                        if ("".equals(yearStr))
                            yearStr = "0";
                        String monthStr = loanMonthEdit.getText().toString();
                        if ("".equals(monthStr))
                            monthStr = "0";

                        // The term in months: 2 years and 6 months gives 2*12+6 = 30.
                        int R_period = Integer.parseInt(yearStr) * 12 + Integer.parseInt(monthStr);

                        // A zero-month term leaves no installments to price, so the click ends
                        // here and the results stay unchanged.
                        if (R_period == 0) {
                            return;
                        }

                        double effectiveAnnualRateDouble;

                        // The installment covers loan amount plus extra cost; the APR is the rate at which
                        // that installment repays the loan amount alone.
                        final double monthlyInstallment;
                        // At a zero rate the formula in calculatePayment becomes 0/0, so the
                        // installment is a plain split: 10,000 plus 600 cost over 12 months gives
                        // 883.33.
                        if (R_interestRate == 0) {
                            monthlyInstallment = (R_loanAmount + R_extraCost) / R_period;
                            // The solver's result is multiplied by 12 and by 100 to give a yearly
                            // percentage, the unit that calculatePayment and the display use.
                            effectiveAnnualRateDouble = TVMCalculator.solveRateContinuous(R_loanAmount, -monthlyInstallment, 0, R_period) * 12 * 100;
                        } else {
                            // The installment is priced on amount plus cost at the nominal rate:
                            // 10,000 plus 500 at 6% over 12 months gives about 903.70. The APR is
                            // then the rate at which 903.70 a month repays 10,000 alone, which is
                            // above 6%.
                            monthlyInstallment = calculatePayment(R_loanAmount + R_extraCost, R_interestRate, R_period);

                            effectiveAnnualRateDouble = TVMCalculator.solveRateContinuous(R_loanAmount, -monthlyInstallment, 0, R_period) * 12 * 100;
                        }

                        // The payment on the loan amount alone at the APR, rounded to cents. The
                        // three amounts on screen come from it, while the report's monthly line
                        // uses monthlyInstallment.
                        double mounthlyPaymentDouble = calculatePayment(R_loanAmount, effectiveAnnualRateDouble, R_period);
                        double amtTotalPayment = R_period * mounthlyPaymentDouble;
                        // Total interest is measured against the loan amount alone, so it includes
                        // the extra cost.
                        double amtTotalInterest = amtTotalPayment - R_loanAmount;

                        monthlyPayment.setText("" + effectiveAnnualRateDouble);
                        // The APR shows four decimals on screen and in the report; an APR of 7.5
                        // shows as 7.5000%.
                        DecimalFormat df = new DecimalFormat("#0.0000");
                        apr.setText(df.format(effectiveAnnualRateDouble) + "%");
                        monthlyPayment.setText(Util.formatCurrency(mounthlyPaymentDouble));
                        totalPayment.setText(Util.formatCurrency(amtTotalPayment));
                        totalInterest.setText(Util.formatCurrency(amtTotalInterest));
                        // onSaveInstanceState later records the VISIBLE state set here.
                        loanResults.setVisibility(View.VISIBLE);


                        // The report repeats the raw field text. It is replaced only when a
                        // calculation gets this far, and reportText stays null until then.
                        reportText = "Loan Amount: " + loanAmountEdit.getText().toString() + "\n";
                        reportText += ("Extra Cost: " + extraCostEdit.getText().toString() + "\n");
                        reportText += ("Interest Rate: " + interestRateEdit.getText().toString() + "% per year \n");
                        String strYear = loanYearEdit.getText().toString();
                        String strMonth = loanMonthEdit.getText().toString();
                        if ("".equals(loanYearEdit.getText().toString())) {
                            strYear = "0";
                        }
                        if ("".equals(loanMonthEdit.getText().toString())) {
                            strMonth = "0";
                        }
                        reportText += ("Loan Term: " + strYear + " years " + strMonth + " months\n");

                        reportText += ("\n" + "You will pay: \n\n");
                        reportText += ("APR: " + df.format(effectiveAnnualRateDouble) + "%\n");
                        reportText += ("Monthly payment: " + Util.formatCurrency(monthlyInstallment) + "\n");
                        reportText += ("Total payment: " + Util.formatCurrency(amtTotalPayment) + "\n");
                        reportText += ("Total Interest: " + Util.formatCurrency(amtTotalInterest) + "\n");

                    } catch (Exception e) {
                        // Any parse or calculation failure ends the click without a message.
                        return;
                    }

                }
            });

        btnReset.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Util.noOpForContext(context);
                }
            });

        // Emails the last report text with a CSV schedule attached. The CSV is built from the
        // current fields, with amount plus cost as principal and the term in months, so it can
        // differ from the report if the fields changed after Calculate.
        btnEmail.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    StringBuffer sb = new StringBuffer();
                    String strYearsInput = APRCalculator.this.loanYearEdit.getText().toString();
                    if ("".equals(strYearsInput)) {
                        strYearsInput = "0";
                    }
                    String strMonthsInput = APRCalculator.this.loanMonthEdit.getText().toString();
                    if ("".equals(strMonthsInput)) {
                        strMonthsInput = "0";
                    }
                    // The principal for the schedule is amount plus cost; 10,000 and 500 give the
                    // string 10500.0.
                    String loanAmountD = "" + (Util.parseDoubleSafe(loanAmountEdit.getText().toString()) + Util.parseDoubleSafe(extraCostEdit.getText().toString()));
                    sb = LoanCalculator.buildAmortizationCsv(loanAmountD,
                            interestRateEdit.getText().toString(), Integer.parseInt(strYearsInput) * 12 + Integer.parseInt(strMonthsInput),
                            null, null, null, null, null);

                    Util.shareByEmail(APRCalculator.this.context, "APR Calculation from Financial Calculators",
                            reportText, sb.toString(), "apr_amortization.csv");
                }
            });

        // Opens AmortizationSchedule for amount plus cost at the nominal rate, not at the APR.
        Button amortButton = (Button) findViewById(R.id.amortizationSchedule);
        amortButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    try {
                        String strYear = APRCalculator.this.loanYearEdit.getText().toString();
                        if ("".equals(APRCalculator.this.loanYearEdit.getText().toString())) {
                            strYear = "0";
                        }
                        String strMonth = APRCalculator.this.loanMonthEdit.getText().toString();
                        if ("".equals(APRCalculator.this.loanMonthEdit.getText().toString())) {
                            strMonth = "0";
                        }

                        int loanPeriodInt = Integer.parseInt(strYear) * 12 + Integer.parseInt(strMonth);

                        // These checks are looser than Calculate's: the term must be positive, the
                        // loan amount must be filled in, and at least one of extra cost or rate
                        // must be filled in.
                        if (loanPeriodInt == 0) {
                            return;
                        }
                        if ("".equals(loanAmountEdit.getText().toString())) {
                            return;
                        } else {
                            if ("".equals(extraCostEdit.getText().toString())
                                    && "".equals(interestRateEdit.getText().toString())) {

                                return;
                            } else {

                                String loanAmountD = "" + (Util.parseDoubleSafe(loanAmountEdit.getText().toString()) + Util.parseDoubleSafe(extraCostEdit.getText().toString()));
                                Bundle bundle = new Bundle();
                                // The extras are keyed by display strings, and the receiving
                                // screen must read the same keys: "Loan Amount" and "Interest
                                // Rate" as strings, and "Loan Period" as an int of months.
                                bundle.putString("Loan Amount", loanAmountD);
                                bundle.putString("Interest Rate", interestRateEdit.getText().toString());
                                bundle.putInt("Loan Period", loanPeriodInt);
                                Intent intent = new Intent(APRCalculator.this, AmortizationSchedule.class);
                                intent.putExtras(bundle);

                                startActivity(intent);
                                // Slide-in animation; finish and onBackPressed play the reverse
                                // pair.
                                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                            }
                        }
                    } catch (Exception e) {
                        // Parse failures are only logged, and no screen is opened.
                        e.printStackTrace();
                    }

                }
            });
    }

    /**
     * Returns the level monthly payment for presentValue at an annual percentage over period
     * months, rounded to cents. For example, 1,200 at 12% over 12 months gives rate 0.01 and a
     * payment of 106.62. At a zero rate the formula is 0/0, and Math.round turns NaN into 0, so
     * the method returns 0.
     */
    public static double calculatePayment(double presentValue, double annualInterest, int period) {
        // Converts the annual percent to a monthly fraction: 6 becomes 0.005.
        double rate = annualInterest / 100 / 12;
        double tempRate = (double) Math.round(presentValue * rate
                * Math.pow(1 + rate, period)
                / (Math.pow(1 + rate, period) - 1) * 100);
        tempRate = tempRate / 100;

        return tempRate;
    }

    /**
     * Plain text of the last successful calculation, sent as the email body.
     */
    public String reportText;

    /**
     * Adds one always-visible item with id 0, which onOptionsItemSelected maps to the advanced
     * calculator.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Item 0
        menu.add(0, 0, 0, "Advanced").setShowAsAction(
                MenuItem.SHOW_AS_ACTION_ALWAYS);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean returnVal = true;
        switch (item.getItemId()) {
            case 0:
                Intent intent = new Intent(APRCalculator.this, APRAdvancedCalculator.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                break;


            // The toolbar Up arrow behaves like Back, including the reverse slide animation.
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                // Unhandled ids return false so that other handlers can take them.
                returnVal = false;
        }
        return returnVal;
    }

    /**
     * Both exit paths play the slide-right pair, the reverse of the slide-left used when screens
     * open.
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
}
