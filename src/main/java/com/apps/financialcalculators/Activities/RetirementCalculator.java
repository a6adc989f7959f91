/*
 * Drives a single retirement-planning screen: onCreate inflates the layout, shows or hides a
 * banner ad, and initViews binds the input fields, output labels and the calculate, reset and
 * email buttons. Pressing calculate hides the keyboard, runs calculate when the four required
 * fields are filled, and flags any of them left empty. calculate projects savings to retirement
 * age and turns them into a level annual withdrawal. It shows the results before and after tax and
 * before and after inflation, works out any savings shortfall, and caches a text summary in
 * assumptionsText for the email button. Whether the results panel was open is kept in a static
 * field across recreation, and a restore replays the calculate click to refill it.
 */
package com.apps.financialcalculators.Activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.apps.financialcalculators.R;
import com.apps.financialcalculators.Util.Constants;
import com.apps.financialcalculators.Util.SessionManager;
import com.apps.financialcalculators.Util.Util;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

/**
 * Keeps every input and output view in a field so the listeners set up in initViews, calculate and
 * buildSummaryList can all reach them without repeated lookups.
 */
public class RetirementCalculator extends AppCompatActivity {

   /**
    * Static, so it is shared by every instance and outlives a recreated activity while the process
    * lives; it is not written into the Bundle. onSaveInstanceState stores the results panel's
    * visibility here and onRestoreInstanceState reads it back.
    */
   static int                  resultVisible = View.GONE;
   /**
    * Holds the activity so the anonymous click listeners, where this would mean the listener, can
    * hand it to Util.shareByEmail.
    */
   public Context              context       = this;
   /**
    * Each trailing comment names the local variable in calculate that the field's text is parsed
    * into.
    */
   EditText                    currentlySavedInput;                // currentlySaved
   EditText                    annualSalaryInput;                  // annualSalary
   EditText                    contributionInput;                  // percentage
   EditText                    employerMatchInput;                 // employerMatch
   EditText                    currentAgeInput;                    // currentAge
   EditText                    retirementAgeInput;                 // retirementAge
   EditText                    returnRateBeforeInput;              // returnRateBefore
   EditText                    inflationRateInput;                 // inflationRate
   EditText                    increaseRateInput;                  // increaseRate
   EditText                    retirementYearsInput;               // numRetirementYears
   EditText                    returnRateAfterInput;               // returnRateAfter
   EditText                    retirementTaxRateInput;             // retirementTaxRate
   EditText                    monthlySocialSecurityInput;         // monthlySocialSecurity
   EditText                    monthlyOtherIncomeInput;            // monthlyOtherIncome
   EditText                    desiredMonthlyIncomeInput;          // desiredMonthlyIncome
   /**
    * Twenty output labels in four groups of five: before or after inflation crossed with before or
    * after tax. Each group has a total saved, a monthly withdrawal, social security, other income
    * and a monthly total.
    */
   TextView                    totalBeforeInflationBeforeTax;         // Output
   TextView                    monthlyBeforeInflationBeforeTax;
   TextView                    monthlySSBeforeInflationBeforeTax;
   TextView                    monthlyOtherBeforeInflationBeforeTax;
   TextView                    monthlyTotalBeforeInflationBeforeTax;
   TextView                    totalBeforeInflationAfterTax;
   TextView                    monthlyBeforeInflationAfterTax;
   TextView                    monthlySSBeforeInflationAfterTax;
   TextView                    monthlyOtherBeforeInflationAfterTax;
   TextView                    monthlyTotalBeforeInflationAfterTax;
   TextView                    totalAfterInflationBeforeTax;
   TextView                    monthlyAfterInflationBeforeTax;
   TextView                    monthlySSAfterInflationBeforeTax;
   TextView                    monthlyOtherAfterInflationBeforeTax;
   TextView                    monthlyTotalAfterInflationBeforeTax;
   TextView                    totalAfterInflationAfterTax;
   TextView                    monthlyAfterInflationAfterTax;
   TextView                    monthlySSAfterInflationAfterTax;
   TextView                    monthlyOtherAfterInflationAfterTax;
   TextView                    monthlyTotalAfterInflationAfterTax;
   TextView                    note1;
   TextView                    note2;
   LinearLayout                resultsLayout;
   /**
    * Plain-text summary rebuilt near the end of each calculate run that gets that far; it stays
    * null until the first calculation, and both email paths send it.
    */
   public String               assumptionsText;
   private AdView              mAdView;
   ScrollView                  scroll;

   /**
    * Order matters: setContentView must run before any findViewById, so the ad lookup and
    * initViews follow it.
    */
   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);

      setTitle("Retirement Calculator");
      setContentView(R.layout.retirement_calculator);

      // Ads
      mAdView = findViewById(R.id.adView);
      // The ad request is sent every time; only the view's visibility depends on the subscription
      // flag below, so for a subscriber the ad is loaded but kept GONE.
      AdRequest adRequest = new AdRequest.Builder().build();
      mAdView.loadAd(adRequest);
      SessionManager manager = new SessionManager(getApplicationContext());

      // getSubscription returning false shows the banner; true hides it with GONE so it takes no
      // layout space.
      if (!manager.getSubscription())
         mAdView.setVisibility(View.VISIBLE);
      else mAdView.setVisibility(View.GONE);

      // Asks the window to keep the soft keyboard hidden when it gains focus, so the form opens
      // without the keyboard over it.
      getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

      // Called last because every lookup in it depends on the content view set above.
      initViews();
   }

   /**
    * Records only whether the results panel is showing; the text in the fields is left to the
    * views' own saved state.
    */
   @Override
   protected void onSaveInstanceState(Bundle bundle) {
      super.onSaveInstanceState(bundle);

      LinearLayout layout = findViewById(R.id.results);
      // Looks up R.id.results again rather than using resultsLayout, though both refer to the same
      // view.
      resultVisible = layout.getVisibility();
   }

   /**
    * Runs after onCreate, so the views and button listeners already exist. If the panel was
    * visible, performClick replays the calculate handler on the restored inputs to recompute every
    * output label and assumptionsText.
    */
   @Override
   protected void onRestoreInstanceState(Bundle bundle) {
      super.onRestoreInstanceState(bundle);

      LinearLayout layout = findViewById(R.id.results);
      layout.setVisibility(resultVisible);
      if (resultVisible == View.VISIBLE) {
         Button button = findViewById(R.id.calc);
         button.performClick();
      }
   }

   /**
    * Looks up every view, attaches the comma formatter to the five money fields and wires the
    * three buttons; it relies on setContentView having run.
    */
   private void initViews() {

      // Set up the views
      resultsLayout                 = findViewById(R.id.results);
      Button calcButton             = findViewById(R.id.calc);
      Button resetButton            = findViewById(R.id.reset);
      Button emailButton            = findViewById(R.id.email);
      scroll                        = findViewById(R.id.scroll);
      currentlySavedInput           = findViewById(R.id.currentlySavedInput);
      annualSalaryInput             = findViewById(R.id.annualSalaryInput);
      contributionInput             = findViewById(R.id.contributionInput);
      employerMatchInput            = findViewById(R.id.employerMatchInput);
      currentAgeInput               = findViewById(R.id.currentAgeInput);
      retirementAgeInput            = findViewById(R.id.retirementAgeInput);
      returnRateBeforeInput         = findViewById(R.id.returnRateBeforeInput);
      inflationRateInput            = findViewById(R.id.inflationRateInput);
      increaseRateInput             = findViewById(R.id.increaseRateInput);
      returnRateAfterInput          = findViewById(R.id.returnRateAfterInput);
      retirementTaxRateInput        = findViewById(R.id.retirementTaxRateInput);
      retirementYearsInput          = findViewById(R.id.retirementYearsInput);
      monthlySocialSecurityInput    = findViewById(R.id.monthlySocialSecurityInput);
      monthlyOtherIncomeInput       = findViewById(R.id.monthlyOtherIncomeInput);
      desiredMonthlyIncomeInput     = findViewById(R.id.monthlyDesiredIncomeInput);

      totalBeforeInflationBeforeTax     = findViewById(R.id.totalBeforeInflationBeforeTax);
      monthlyBeforeInflationBeforeTax   = findViewById(R.id.monthlyBeforeInflationBeforeTax);
      monthlySSBeforeInflationBeforeTax = findViewById(R.id.monthlySSBeforeInflationBeforeTax);
      monthlyOtherBeforeInflationBeforeTax     = findViewById(R.id.monthlyOtherBeforeInflationBeforeTax);
      monthlyTotalBeforeInflationBeforeTax     = findViewById(R.id.monthlyTotalBeforeInflationBeforeTax);
      totalBeforeInflationAfterTax     = findViewById(R.id.totalBeforeInflationAfterTax);
      monthlyBeforeInflationAfterTax   = findViewById(R.id.monthlyBeforeInflationAfterTax);
      monthlySSBeforeInflationAfterTax = findViewById(R.id.monthlySSBeforeInflationAfterTax);
      monthlyOtherBeforeInflationAfterTax     = findViewById(R.id.monthlyOtherBeforeInflationAfterTax);
      monthlyTotalBeforeInflationAfterTax     = findViewById(R.id.monthlyTotalBeforeInflationAfterTax);
      totalAfterInflationBeforeTax     = findViewById(R.id.totalAfterInflationBeforeTax);
      monthlyAfterInflationBeforeTax   = findViewById(R.id.monthlyAfterInflationBeforeTax);
      monthlySSAfterInflationBeforeTax = findViewById(R.id.monthlySSAfterInflationBeforeTax);
      monthlyOtherAfterInflationBeforeTax     = findViewById(R.id.monthlyOtherAfterInflationBeforeTax);
      monthlyTotalAfterInflationBeforeTax     = findViewById(R.id.monthlyTotalAfterInflationBeforeTax);
      totalAfterInflationAfterTax      = findViewById(R.id.totalAfterInflationAfterTax);
      monthlyAfterInflationAfterTax    = findViewById(R.id.monthlyAfterInflationAfterTax);
      monthlySSAfterInflationAfterTax  = findViewById(R.id.monthlySSAfterInflationAfterTax);
      monthlyOtherAfterInflationAfterTax      = findViewById(R.id.monthlyOtherAfterInflationAfterTax);
      monthlyTotalAfterInflationAfterTax      = findViewById(R.id.monthlyTotalAfterInflationAfterTax);

      note1                         = findViewById(R.id.note1);
      note2                         = findViewById(R.id.note2);

      // Formatting input
      currentlySavedInput.addTextChangedListener(Util.numberCommaWatcher);
      // Only the currency amounts get the comma watcher; percentage, age and year fields stay
      // unformatted.
      annualSalaryInput.addTextChangedListener(Util.numberCommaWatcher);
      monthlySocialSecurityInput.addTextChangedListener(Util.numberCommaWatcher);
      monthlyOtherIncomeInput.addTextChangedListener(Util.numberCommaWatcher);
      desiredMonthlyIncomeInput.addTextChangedListener(Util.numberCommaWatcher);


      // Calc button
      calcButton.setOnClickListener(new View.OnClickListener() {
         // Both steps run on every click. calculate runs only when all four required fields are
         // non-empty, then each empty one of those four gets an error marker, so a partly filled
         // form is flagged and the earlier results stay as they were.
         @Override
         public void onClick(View v) {
            // Dismisses the keyboard with the clicked button's window token before any
            // calculation.
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);

            // Calculate
            if (!currentlySavedInput.getText().toString().equals("") && !annualSalaryInput.getText().toString().equals("") && !contributionInput.getText().toString().equals("") && !retirementYearsInput.getText().toString().equals("")) {
               calculate();
            }

            // Validate
            if (currentlySavedInput.getText().toString().equals(""))
               currentlySavedInput.setError("Input Required!");
            if (annualSalaryInput.getText().toString().equals(""))
               annualSalaryInput.setError("Input Required!");
            if (contributionInput.getText().toString().equals(""))
               contributionInput.setError("Input Required!");
            if (retirementYearsInput.getText().toString().equals(""))
               retirementYearsInput.setError("Input Required!");
         }
      });

      // Reset button
      resetButton.setOnClickListener(new View.OnClickListener() {
         // Clears all fifteen inputs and hides the results. The output labels and assumptionsText
         // keep their last values, so the email button still sends the previous summary until the
         // next calculate.
         @Override
         public void onClick(View v) {
            currentlySavedInput.setText(null);
            annualSalaryInput.setText(null);
            contributionInput.setText(null);
            employerMatchInput.setText(null);
            currentAgeInput.setText(null);
            retirementAgeInput.setText(null);
            returnRateBeforeInput.setText(null);
            inflationRateInput.setText(null);
            increaseRateInput.setText(null);
            returnRateAfterInput.setText(null);
            retirementTaxRateInput.setText(null);
            retirementYearsInput.setText(null);
            monthlySocialSecurityInput.setText(null);
            monthlyOtherIncomeInput.setText(null);
            desiredMonthlyIncomeInput.setText(null);
            resultsLayout.setVisibility(View.GONE);
         }
      });

      // Email button
      emailButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            // Below API 19 the plain-text summary is shared directly; from 19 on it goes through
            // buildSummaryList, which ends in the same shareByEmail call with assumptionsText.
            if (Build.VERSION.SDK_INT < 19) {
               Util.shareByEmail(context, "Retirement Income Calculation from Financial Calculators", assumptionsText, null, null);
            } else {
               buildSummaryList();
            }
         }
      });
   }

   /**
    * Reads the fifteen inputs, computes the projection, writes the twenty output labels and two
    * notes, then rebuilds assumptionsText from what is now on screen. The results panel is made
    * visible first, so if an exception cuts the run short the panel shows whatever labels had
    * already been set.
    */
   public void calculate() {
      resultsLayout.setVisibility(View.VISIBLE);
      // Any exception in the computation is caught and printed at the end, leaving later labels
      // and assumptionsText untouched. Dividing doubles by zero does not throw, so zero retirement
      // years, zero salary or a zero saving span show up as infinite or NaN values in the labels.
      try {
         // Input
         double currentlySaved = Util.parseDoubleSafe(currentlySavedInput.getText().toString());
         double annualSalary = Util.parseDoubleSafe(annualSalaryInput.getText().toString());
         double percentage = Util.parseDoubleSafe(contributionInput.getText().toString());
         double employerMatch = Util.parseDoubleSafe(employerMatchInput.getText().toString());
         double currentAge = Util.parseDoubleSafe(currentAgeInput.getText().toString());
         double retirementAge = Util.parseDoubleSafe(retirementAgeInput.getText().toString());
         // Retirement years is one of the four required fields; the other optional fields may
         // still be empty strings when handed to parseDoubleSafe.
         double numRetirementYears = Util.parseDoubleSafe(retirementYearsInput.getText().toString());
         double retirementTaxRate = Util.parseDoubleSafe(retirementTaxRateInput.getText().toString());
         double returnRateBefore = Util.parseDoubleSafe(returnRateBeforeInput.getText().toString());         // before retirements
         double returnRateAfter = Util.parseDoubleSafe(returnRateAfterInput.getText().toString());           // after retirement;
         double inflationRate = Util.parseDoubleSafe(inflationRateInput.getText().toString());
         double increaseRate = Util.parseDoubleSafe(increaseRateInput.getText().toString());
         double monthlySocialSecurity = Util.parseDoubleSafe(monthlySocialSecurityInput.getText().toString());
         double monthlyOtherIncome = Util.parseDoubleSafe(monthlyOtherIncomeInput.getText().toString());
         double desiredMonthlyIncome = Util.parseDoubleSafe(desiredMonthlyIncomeInput.getText().toString());

         // Only the two return rates become fractions here, so 7 becomes 0.07; contribution,
         // match, increase, inflation and tax rates stay in percent and are divided by 100 where
         // they are used.
         returnRateBefore /= 100;
         returnRateAfter /= 100;

         // Validate Input
         double yearsUntilRetirement = (retirementAge - currentAge);
         // Whole years for the year-by-year loops and the inflation discount. The cast truncates,
         // so 64.5 − 30 = 34.5 becomes 34, while the closed-form formulas keep 34.5; a negative
         // span gives a negative count and the loops run zero times.
         int mightEndYearsUntilRetirement = (int)yearsUntilRetirement;
         // Monthly deposit including the employer match: a salary of 60,000 with 10% own and 5%
         // match gives 60,000 / 12 × 15 / 100 = 750.
         double contribution = (annualSalary / 12) * (percentage + employerMatch) / 100;
         // Annual employee-only amount, 60,000 × 10 / 100 = 6,000 in that example; this, without
         // the match, is what gets checked against the limits.
         double totalContribution = (annualSalary *  percentage / 100);
         // The dialog quotes the small limit unless the age-50-and-over branch replaces it; the
         // two age tests exclude each other, so at most one of them sets showDialog.
         int dialogInt = (int)Constants.defaultAmountSmall;
         boolean showDialog = false;

         if (currentAge < 50 && totalContribution > Constants.defaultAmountSmall) {
            showDialog = true;
         }

         // From age fifty the higher medium limit is used, and the quoted figure changes to match
         // it.
         if (currentAge >= 50 && totalContribution > Constants.defaultAmountMedium) {
            showDialog = true;
            dialogInt = (int)Constants.defaultAmountMedium;
         }

         // The dialog is only a warning: show() returns at once and the calculation goes on with
         // the contribution as entered.
         if (showDialog) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Contribution over limit!");
            builder.setMessage("Your contribution is over the limit: " + dialogInt);
            builder.setPositiveButton("Close", new DialogInterface.OnClickListener() {
               @Override
               public void onClick(DialogInterface dialog, int which) {
                  dialog.dismiss();
               }
            }).show();
         }

         double contributionAccumulative;

         // With a yearly raise in contributions the balance is built year by year; without one,
         // closed-form formulas are used.
         if (increaseRate != 0) {
            contributionAccumulative = currentlySaved;

            // Each pass adds that year's deposit, 12 × contribution raised i times by the increase
            // rate. Trace with 750 a month, 10% raise, 5% return, nothing saved, two years: year 0
            // gives (0 + 9,000) × 1.05 = 9,450, year 1 gives (9,450 + 9,900) × 1.05 = 20,317.50.
            for (int i = 0; i < mightEndYearsUntilRetirement; i++) {
               double tmp = contribution * 12 * Math.pow((1 + increaseRate / 100 ), i);

               // no return rate
               if (returnRateBefore == 0) {
                  contributionAccumulative += tmp;
               } else {
                  contributionAccumulative += tmp;
                  // Deposit first, then growth, so each deposit earns the full year's return in
                  // the year it is made.
                  contributionAccumulative *= (returnRateBefore + 1);
               }
            }
         } else {
            // No return: deposits simply add to current savings, e.g. 750 × 12 × 2 + 0 = 18,000.
            if (returnRateBefore == 0) {
               contributionAccumulative = contribution * yearsUntilRetirement * 12 + currentlySaved;
            } else {
               // Future value of the current savings plus that of a yearly annuity of 12 ×
               // contribution: at 5% over two years with nothing saved, 9,000 × (1.1025 − 1) /
               // 0.05 = 18,450.
               contributionAccumulative = Math.pow((returnRateBefore + 1), yearsUntilRetirement) * currentlySaved +
                       contribution * 12 * (Math.pow((returnRateBefore + 1), yearsUntilRetirement) - 1) / returnRateBefore;
            }
         }

         // Level annual amount that runs the balance down to zero over the retirement years.
         double withdrawal;

         // Getting the needed annual withdrawal
         if (returnRateAfter != 0) {
            // Loan-payment form balance × r × (1+r)^n / ((1+r)^n − 1), written with flipped signs.
            // 100,000 at 5% over 20 years gives about 8,024.26 a year, or 668.69 a month after the
            // division by 12.
            withdrawal = -(Math.pow((returnRateAfter + 1), numRetirementYears) * contributionAccumulative) /
                          ((1 - Math.pow((returnRateAfter + 1), numRetirementYears)) / returnRateAfter);
         } else {
            // Without a return the balance is split evenly: 100,000 over 20 years is 5,000 a year.
            withdrawal = contributionAccumulative / numRetirementYears;
         }

         // Need monthly amount
         double monthlyWithdrawal = withdrawal / 12;

         // Inflation rows deflate future amounts to today's money by (1 + inflation)^whole years;
         // 3% over two years divides by 1.0609, so 20,317.50 becomes about 19,151.
         double contributionAfterInflation = contributionAccumulative / (Math.pow(1+(inflationRate/100), mightEndYearsUntilRetirement));
         double monthlyWithdrawalAfterInflation = monthlyWithdrawal / (Math.pow(1+(inflationRate/100), mightEndYearsUntilRetirement));
         double monthlySocialSecurityAfterInflation = monthlySocialSecurity / (Math.pow(1+(inflationRate/100), mightEndYearsUntilRetirement));
         double monthlyOtherIncomeAfterInflation = monthlyOtherIncome / (Math.pow(1+(inflationRate/100), mightEndYearsUntilRetirement));
         // Social security and other income are added as entered and treated as amounts at
         // retirement, so they are deflated the same way as the withdrawal.
         double monthlyTotalBeforeInflation = monthlyWithdrawal + monthlySocialSecurity + monthlyOtherIncome;
         // Deflating the summed total gives the same figure as adding the three deflated parts.
         double monthlyTotalAfterInflation = monthlyTotalBeforeInflation / (Math.pow(1+(inflationRate/100), mightEndYearsUntilRetirement));

         // Before tax and before inflation: the raw projected figures.
         totalBeforeInflationBeforeTax.setText(Util.formatCurrency(contributionAccumulative));
         monthlyBeforeInflationBeforeTax.setText(Util.formatCurrency(monthlyWithdrawal));
         monthlySSBeforeInflationBeforeTax.setText(Util.formatCurrency(monthlySocialSecurity));
         monthlyOtherBeforeInflationBeforeTax.setText(Util.formatCurrency(monthlyOtherIncome));
         monthlyTotalBeforeInflationBeforeTax.setText(Util.formatCurrency(monthlyTotalBeforeInflation));

         // After-tax rows apply one flat rate to every figure, the lump sum included: 20% tax
         // turns 668.69 into 534.95.
         totalBeforeInflationAfterTax.setText(Util.formatCurrency(contributionAccumulative * (1 - retirementTaxRate / 100)));
         monthlyBeforeInflationAfterTax.setText(Util.formatCurrency(monthlyWithdrawal * (1 - retirementTaxRate / 100)));
         monthlySSBeforeInflationAfterTax.setText(Util.formatCurrency(monthlySocialSecurity * (1 - retirementTaxRate / 100)));
         monthlyOtherBeforeInflationAfterTax.setText(Util.formatCurrency(monthlyOtherIncome * (1 - retirementTaxRate / 100)));
         monthlyTotalBeforeInflationAfterTax.setText(Util.formatCurrency(monthlyTotalBeforeInflation * (1 - retirementTaxRate / 100)));

         // Current-dollar rows reuse the deflated values computed above.
         totalAfterInflationBeforeTax.setText(Util.formatCurrency(contributionAfterInflation));
         monthlyAfterInflationBeforeTax.setText(Util.formatCurrency(monthlyWithdrawalAfterInflation));
         monthlySSAfterInflationBeforeTax.setText(Util.formatCurrency(monthlySocialSecurityAfterInflation));
         monthlyOtherAfterInflationBeforeTax.setText(Util.formatCurrency(monthlyOtherIncomeAfterInflation));
         monthlyTotalAfterInflationBeforeTax.setText(Util.formatCurrency(monthlyTotalAfterInflation));

         // The flat tax factor on top of the inflation discount.
         totalAfterInflationAfterTax.setText(Util.formatCurrency(contributionAfterInflation * (1 - retirementTaxRate / 100)));
         monthlyAfterInflationAfterTax.setText(Util.formatCurrency(monthlyWithdrawalAfterInflation * (1 - retirementTaxRate / 100)));
         monthlySSAfterInflationAfterTax.setText(Util.formatCurrency(monthlySocialSecurityAfterInflation * (1 - retirementTaxRate / 100)));
         monthlyOtherAfterInflationAfterTax.setText(Util.formatCurrency(monthlyOtherIncomeAfterInflation * (1 - retirementTaxRate / 100)));
         monthlyTotalAfterInflationAfterTax.setText(Util.formatCurrency(monthlyTotalAfterInflation * (1 - retirementTaxRate / 100)));

         int income = (monthlyTotalBeforeInflation < desiredMonthlyIncome) ? -1 : (monthlyTotalBeforeInflation == desiredMonthlyIncome) ? 0 : 1;

         // The placeholders xxx and yyy become the desired and the projected monthly totals; the
         // comparison below uses the before-tax, before-inflation total.
         String notes = "Your expected monthly income is xxx and you will receive monthly income about yyy.";
         notes = notes.replace("xxx", Util.formatCurrency(desiredMonthlyIncome));
         notes = notes.replace("yyy", Util.formatCurrency(monthlyTotalBeforeInflation));
         note1.setText(notes);

         // Savings advice is produced only when the projection falls short; an equal or higher
         // total hides note2 instead.
         if (monthlyTotalBeforeInflation < desiredMonthlyIncome) {
            // need more!
            double desiredMonthlyIncomeBeforeRetirement = desiredMonthlyIncome - monthlySocialSecurity - monthlyOtherIncome;
            // Target pool at retirement: the monthly gap × 12 × retirement years, or, when the
            // post-retirement rate is positive, the present value of that yearly gap; a negative
            // rate falls back to the plain sum. Current savings grown to retirement are then
            // subtracted. E.g. a 1,000 gap over 20 years with no return needs 240,000.
            double neededIncome = (desiredMonthlyIncomeBeforeRetirement * 12) * numRetirementYears;

            // if rate after retirement
            if (returnRateAfter > 0) {

               // present value at retirement of the annual withdrawals over the retirement years
               neededIncome = -(desiredMonthlyIncomeBeforeRetirement * 12) *
                                                     ((1 - Math.pow((returnRateAfter + 1), numRetirementYears)) / returnRateAfter) /
                                                      Math.pow((returnRateAfter + 1), numRetirementYears);
            }

            // now we calculate the gap
            neededIncome = neededIncome - (currentlySaved * Math.pow((returnRateBefore + 1), yearsUntilRetirement));

            // Let us count the number of saving years
            double countSavingYear = yearsUntilRetirement;

            // for contribution increases
            if (increaseRate != 0) {
               // countSavingYear becomes the future value of saving one unit a year, built with
               // the same raise and growth steps as the balance loop, so dividing by it turns the
               // target into a first-year deposit. With a 10% raise and 5% return over two years
               // it is (1 × 1.05 + 1.1) × 1.05 = 2.2575.
               countSavingYear = 0;
               for (int i = 0; i < mightEndYearsUntilRetirement; i++) {
                  double tmp = Math.pow((1 + increaseRate / 100), i);
                  if (returnRateBefore == 0) {
                     countSavingYear += tmp;
                  } else {
                     countSavingYear += tmp;
                     countSavingYear *= (returnRateBefore + 1);
                  }
               }
            } else if (returnRateBefore != 0) {
               // No raise but a return: the annuity factor ((1+r)^n − 1) / r. With neither, it
               // stays the plain year count set above.
               countSavingYear = ((Math.pow((returnRateBefore + 1), yearsUntilRetirement) - 1) / returnRateBefore);
            }

            // Now the yearly amount the saver must put in; zero years until retirement with no
            // return make the divisor zero and the result infinite or NaN.
            neededIncome /= countSavingYear;

            // Minus Employer Contribution if $ * (1/2) is greater than E.C., else $*(1/2)
            if (employerMatch > 0) {
               // The match lowers the amount asked of the saver by at most half. Needing 10,000
               // with a 3% match on 60,000 (1,800) leaves 8,200; with a 6,000 match it leaves
               // 5,000, since half the need is smaller.
               double tmp = neededIncome / 2;
               double empContribution = employerMatch * annualSalary / 100;

               if (tmp > empContribution) {
                  neededIncome -= empContribution;
               } else {
                  neededIncome = tmp;
               }
            }

            // Share of salary, e.g. 8,200 × 100 / 60,000 ≈ 13.67; it also goes through
            // formatCurrency before the percent sign is appended.
            double percentNeeded = neededIncome * 100 / annualSalary;


            // Both money figures use formatCurrency, and this note becomes the last line of the
            // summary.
            note2.setText("To reach your expected monthly income " + Util.formatCurrency(desiredMonthlyIncome) + ", you need to save " +
                           Util.formatCurrency(neededIncome) + " annually, or " +
                           Util.formatCurrency(percentNeeded) + "% of your annual income.");
            note2.setVisibility(View.VISIBLE);
         } else {
            // The text is cleared because note2 is copied into assumptionsText below; INVISIBLE
            // keeps its space in the layout.
            note2.setText(null);
            note2.setVisibility(View.INVISIBLE);
         }

         // Summary Assumptions
         assumptionsText = "Assumptions for Retirement (Before): \n\n";
         // The summary copies the fields' raw text, commas included, and the labels set above, so
         // it has to come after every setText call.
         assumptionsText += "Currently Saved: " + currentlySavedInput.getText().toString() + "\n";
         assumptionsText += "Annual Salary: " + annualSalaryInput.getText().toString() + "\n";
         assumptionsText += "Contribution (%): " + contributionInput.getText().toString() + "%\n";
         assumptionsText += "Employer Match (%): " + employerMatchInput.getText().toString() + "%\n";
         assumptionsText += "Current Age: " + currentAgeInput.getText().toString() + "\n";
         assumptionsText += "Retirement Age: " + retirementAgeInput.getText().toString() + "\n";
         assumptionsText += "Return Rate before Retirement: " + returnRateBeforeInput.getText().toString() + "%\n";
         assumptionsText += "Inflation Rate: " + inflationRateInput.getText().toString() + "%\n";
         assumptionsText += "Saving Increase Rate Each Year: " + increaseRateInput.getText().toString() + "%\n\n";
         assumptionsText += "Post Retirement Assumptions: \n\n";
         assumptionsText += "Retirement Years: " + retirementYearsInput.getText().toString() + "\n";
         assumptionsText += "Return Rate after Retirement: " + returnRateAfterInput.getText().toString() + "%\n";
         assumptionsText += "Retirement Tax Rate: " + retirementTaxRateInput.getText().toString() + "%\n";
         assumptionsText += "Monthly Social Security: " + monthlySocialSecurityInput.getText().toString() + "\n";
         assumptionsText += "Other Monthly Income: " + monthlyOtherIncomeInput.getText().toString() + "\n";
         assumptionsText += "Desired Monthly Retirement Income: " + desiredMonthlyIncomeInput.getText().toString() + "\n\n";
         assumptionsText += "Income at Retirement: \n\n";
         assumptionsText += "Before Tax: \n";
         assumptionsText += "Total Value at Retirement before Inflation: " + totalBeforeInflationBeforeTax.getText().toString() + "\n";
         assumptionsText += "Monthly Income at Retirement before Inflation: " + monthlyBeforeInflationBeforeTax.getText().toString() + "\n";
         assumptionsText += "Monthly Social Security at Retirement before Inflation: " + monthlySSBeforeInflationBeforeTax.getText().toString() + "\n";
         assumptionsText += "Monthly Other Income at Retirement before Inflation: " + monthlyOtherBeforeInflationBeforeTax.getText().toString() + "\n";
         assumptionsText += "Monthly Total at Retirement before Inflation: " + monthlyTotalBeforeInflationBeforeTax.getText().toString() + "\n";
         assumptionsText += "\nAfter Tax: \n";
         assumptionsText += "Total Value at Retirement before Inflation: " + totalBeforeInflationAfterTax.getText().toString() + "\n";
         assumptionsText += "Monthly Income at Retirement before Inflation: " + monthlyBeforeInflationAfterTax.getText().toString() + "\n";
         assumptionsText += "Monthly Social Security Income at Retirement before Inflation: " + monthlySSBeforeInflationAfterTax.getText().toString() + "\n";
         assumptionsText += "Monthly Other Income at Retirement before Inflation: " + monthlyOtherBeforeInflationAfterTax.getText().toString() + "\n";
         assumptionsText += "Monthly Total Income at Retirement before Inflation: " + monthlyTotalBeforeInflationAfterTax.getText().toString() + "\n";
         assumptionsText += "\nIn Current Dollar Before Tax: \n";
         assumptionsText += "Total Value at Retirement: after Inflation: " + totalAfterInflationBeforeTax.getText().toString() + "\n";
         assumptionsText += "Monthly Income at Retirement after Inflation: " + monthlyAfterInflationBeforeTax.getText().toString() + "\n";
         assumptionsText += "Monthly Social Security at Retirement after Inflation: " + monthlySSAfterInflationBeforeTax.getText().toString() + "\n";
         assumptionsText += "Monthly Other Income at Retirement after Inflation: " + monthlyOtherAfterInflationBeforeTax.getText().toString() + "\n";
         assumptionsText += "Monthly Total Income at Retirement after Inflation: " + monthlyTotalAfterInflationBeforeTax.getText().toString() + "\n";
         assumptionsText += "\nIn Current Dollar After Tax: \n";
         assumptionsText += "Total Value at Retirement: after Inflation: " + totalAfterInflationAfterTax.getText().toString() + "\n";
         assumptionsText += "Monthly Income at Retirement after Inflation: " + monthlyAfterInflationAfterTax.getText().toString() + "\n";
         assumptionsText += "Monthly Social Security at Retirement after Inflation: " + monthlySSAfterInflationAfterTax.getText().toString() + "\n";
         assumptionsText += "Monthly Other Income at Retirement after Inflation: " + monthlyOtherAfterInflationAfterTax.getText().toString() + "\n";
         assumptionsText += "Monthly Total Income at Retirement after Inflation: " + monthlyTotalAfterInflationAfterTax.getText().toString() + "\n";

         // note2 is empty when there is no shortfall, which leaves a blank line here.
         assumptionsText += "\n" + note1.getText().toString() + "\n";
         assumptionsText += "\n" + note2.getText().toString() + "\n";

         // Posted so the scroll runs after the newly shown panel is laid out; scrolling at once
         // could stop short of the new content.
         scroll.post(new Runnable() {
            @Override
            public void run() {
               scroll.fullScroll(ScrollView.FOCUS_DOWN);
            }
         });

      } catch (Exception ex) { ex.printStackTrace();}
   }

   /**
    * Collects the inputs and the labels as calculate last set them into two lists of
    * semicolon-separated rows, then shares the same assumptionsText used by the other email path.
    */
   public void buildSummaryList() {

      // Each entry is "label;value" or "label;before;after". "&nbsp;" entries are spacer rows, and
      // the first results row is the column header.
      ArrayList<String> assumptions = new ArrayList();
      assumptions.add("Assumptions for Retirement (Before);");
      assumptions.add("Currently Saved;" + currentlySavedInput.getText().toString());
      assumptions.add("Annual Salary;" + annualSalaryInput.getText().toString());
      assumptions.add("Contribution (%);" + contributionInput.getText().toString());
      assumptions.add("Employer Match (%);" + employerMatchInput.getText().toString());
      assumptions.add("Current Age;" + currentAgeInput.getText().toString());
      assumptions.add("Retirement Age;" + retirementAgeInput.getText().toString());
      assumptions.add("Return Rate before Retirement (%);" + returnRateBeforeInput.getText().toString());
      assumptions.add("Inflation Rate (%);" + inflationRateInput.getText().toString());
      assumptions.add("Saving Increase Rate Each Year (%);" + increaseRateInput.getText().toString());
      assumptions.add("&nbsp;");
      assumptions.add("Assumptions for retirement (After);");
      assumptions.add("Retirement Years;" + retirementYearsInput.getText().toString());
      assumptions.add("Return Rate after Retirement (%);" + returnRateAfterInput.getText().toString());
      assumptions.add("Retirement Tax Rate (%);" + retirementTaxRateInput.getText().toString());
      assumptions.add("Monthly Social Security Income;" + monthlySocialSecurityInput.getText().toString());
      assumptions.add("Other Monthly Income;" + monthlyOtherIncomeInput.getText().toString());
      assumptions.add("Desired Monthly Income before Tax;" + desiredMonthlyIncomeInput.getText().toString());

      ArrayList<String> results = new ArrayList();
      // Header row: a non-breaking-space first cell followed by the two tax column titles.
      results.add("&nbsp;Before Tax;After Tax");
      results.add("Amount at Retirement;");
      results.add("&nbsp;");
      // Three-part rows pair each before-tax label with its after-tax counterpart from the same
      // inflation group.
      results.add("Total Savings;" + totalBeforeInflationBeforeTax.getText().toString() + ";" + totalBeforeInflationAfterTax.getText().toString());
      results.add("Monthly Income;" + monthlyBeforeInflationBeforeTax.getText().toString() + ";" + monthlyBeforeInflationAfterTax.getText().toString());
      results.add("Monthly Social Security Income;" + monthlySSBeforeInflationBeforeTax.getText().toString() + ";" + monthlySSBeforeInflationAfterTax.getText().toString());
      results.add("Monthly Other Income;" + monthlyOtherBeforeInflationBeforeTax.getText().toString() + ";" + monthlyOtherBeforeInflationAfterTax.getText().toString());
      results.add("Monthly Total Income;" + monthlyTotalBeforeInflationBeforeTax.getText().toString() + ";" + monthlyTotalBeforeInflationAfterTax.getText().toString());
      results.add("&nbsp;");
      results.add("In Current Dollar with Inflation Rate;");
      results.add("&nbsp;");
      results.add("Total Savings;" + totalAfterInflationBeforeTax.getText().toString() + ";" + totalAfterInflationAfterTax.getText().toString());
      results.add("Monthly Income;" + monthlyAfterInflationBeforeTax.getText().toString() + ";" + monthlyAfterInflationAfterTax.getText().toString());
      results.add("Monthly Social Security Income;" + monthlySSAfterInflationBeforeTax.getText().toString() + ";" + monthlySSAfterInflationAfterTax.getText().toString());
      results.add("Monthly Other Income;" + monthlyOtherAfterInflationBeforeTax.getText().toString() + ";" + monthlyOtherAfterInflationAfterTax.getText().toString());
      results.add("Monthly Total Income;" + monthlyTotalAfterInflationBeforeTax.getText().toString() + ";" + monthlyTotalAfterInflationAfterTax.getText().toString());
      results.add("&nbsp;");
      results.add(note1.getText().toString());
      results.add(note2.getText().toString());
      Util.shareByEmail(context, "Retirement Income Calculation from Financial Calculators", assumptionsText, null, null);
   }


   /**
    * Plays the slide animation when the activity closes; overridePendingTransition takes effect
    * when called right after finish.
    */
   @Override
   public void finish() {
      super.finish();
      overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
   }

   /**
    * Same slide transition for the back key.
    */
   @Override
   public void onBackPressed() {
      super.onBackPressed();
      overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
   }

   /**
    * The home arrow acts as back and gets the same transition; an item with id 0 is consumed with
    * no action, and any other id goes to the superclass.
    */
   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
      switch (item.getItemId()) {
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
