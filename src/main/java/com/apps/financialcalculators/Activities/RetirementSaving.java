/*
 * Runs a retirement-saving calculator screen: it reads ten text inputs and a spinner choice that
 * says how the desired monthly income is expressed, then converts that income to future dollars at
 * retirement. From there it computes the lump sum needed at retirement as the present value of a
 * monthly payout over the retirement years. It subtracts what current savings will have grown to
 * and spreads the rest over the years to retirement as a monthly contribution. Results go to three
 * TextViews and to summaryText, which the email button shares. Whether results are visible is kept
 * in a static field across recreation, and a restored visible state re-runs the calculation by
 * clicking the calc button.
 */
package com.apps.financialcalculators.Activities;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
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
import java.util.List;

public class RetirementSaving extends AppCompatActivity {

  /**
   * Text built by the last successful calculate; it stays null until then, and the email actions
   * share whatever it holds.
   */
  public String summaryText;
  public Context context = this;
  Spinner dollarTypeSpinner;
  EditText currentlySavedInput;
  EditText monthlyRetirementIncomeInput;
  EditText currentAgeInput;
  EditText retirementAgeInput;
  EditText retirementYearsInput;
  EditText returnRateBeforeInput;
  EditText returnRateAfterInput;
  EditText retirementTaxRateInput;
  EditText inflationRateInput;
  EditText increaseRateInput;
  LinearLayout resultsLayout;
  TextView totalBeforeTaxView;
  TextView totalAfterTaxView;
  TextView monthlyContributionView;
  /**
   * Static, so the value outlives the activity instance; onSaveInstanceState writes it and
   * onRestoreInstanceState reads it instead of using the Bundle.
   */
  static int resultVisible=View.GONE;
  /**
   * Order matters: calculate matches the spinner's selected text against these entries by index,
   * so renaming or reordering one changes which income conversion runs.
   */
  private String[] dollarTypes = new String[]{"Current Dollar without Tax", "Current Dollar with Tax", "Future Dollar without Tax", "Future Dollar with Tax"};
  private AdView mAdView;
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setTitle("Retirement Saving Calculator");
    setContentView(R.layout.retirement_saving);


    mAdView = findViewById(R.id.adView);
    AdRequest adRequest = new AdRequest.Builder().build();
    mAdView.loadAd(adRequest);
    SessionManager s=new SessionManager(getApplicationContext());
    // Ads are loaded every time but only shown when getSubscription returns false.
    if(!s.getSubscription()){
      mAdView.setVisibility(View.VISIBLE);
    }else {
      mAdView.setVisibility(View.GONE);
    }

    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    setupViews();
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    LinearLayout l=findViewById(R.id.results);
    // Only visibility is saved here; the result values are not stored and are rebuilt on restore.
    resultVisible=l.getVisibility();
  }

  @Override
  protected void onRestoreInstanceState(Bundle savedInstanceState) {
    super.onRestoreInstanceState(savedInstanceState);
    LinearLayout l=findViewById(R.id.results);
    l.setVisibility(resultVisible);
    // The restored inputs still hold their text, so clicking calc recomputes and refills the
    // result views and summaryText.
    if(resultVisible==View.VISIBLE) {
      Button b = findViewById(R.id.calc);
      b.performClick();
    }
  }

  private void setupViews() {
    ArrayAdapter adapter = new ArrayAdapter<String>(this, R.layout.simple_spinner_item, dollarTypes);
    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    dollarTypeSpinner = (Spinner) findViewById(R.id.spinner);
    dollarTypeSpinner.setAdapter(adapter);
    // Index 2 is "Future Dollar without Tax", the case where the entered income is used unchanged.
    dollarTypeSpinner.setSelection(2);

    resultsLayout = (LinearLayout) findViewById(R.id.results);

    Button calcButton = (Button) findViewById(R.id.calc);
    Button resetButton = (Button) findViewById(R.id.reset);
    Button emailButton = findViewById(R.id.email);
    currentlySavedInput = (EditText) findViewById(R.id.currentlySavedInput);
    monthlyRetirementIncomeInput = (EditText) findViewById(R.id.monthlyRetirementIncomeInput);
    currentAgeInput = (EditText) findViewById(R.id.currentAgeInput);
    retirementAgeInput = (EditText) findViewById(R.id.retirementAgeInput);
    retirementYearsInput = (EditText) findViewById(R.id.retirementYearsInput);
    returnRateBeforeInput = (EditText) findViewById(R.id.returnRateBeforeInput);
    returnRateAfterInput = (EditText) findViewById(R.id.returnRateAfterInput);
    retirementTaxRateInput = (EditText) findViewById(R.id.retirementTaxRateInput);
    inflationRateInput = (EditText) findViewById(R.id.inflationRateInput);
    increaseRateInput = (EditText) findViewById(R.id.increaseRateInput);
    totalBeforeTaxView = (TextView) findViewById(R.id.totalBeforeTax);
    totalAfterTaxView = (TextView) findViewById(R.id.totalAfterTax);
    monthlyContributionView = (TextView) findViewById(R.id.monthlyContribution);

    // Only the two money fields get the comma watcher; ages and rates are read as typed.
    currentlySavedInput.addTextChangedListener(Util.numberCommaWatcher);
    monthlyRetirementIncomeInput.addTextChangedListener(Util.numberCommaWatcher);

    calcButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        InputMethodManager imm = (InputMethodManager) getSystemService(
            Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
        calculate();
      }
    });
    resetButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Clears all ten inputs and hides results; the spinner choice and summaryText are left as
        // they were.
        monthlyRetirementIncomeInput.setText(null);
        currentlySavedInput.setText(null);
        currentAgeInput.setText(null);
        retirementAgeInput.setText(null);
        retirementYearsInput.setText(null);
        returnRateBeforeInput.setText(null);
        returnRateAfterInput.setText(null);
        retirementTaxRateInput.setText(null);
        inflationRateInput.setText(null);
        increaseRateInput.setText(null);

        resultsLayout.setVisibility(View.GONE);
      }
    });
    emailButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Both branches end in the same Util.shareByEmail call with summaryText; buildEmailData is
        // the path on KitKat and later.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
          Util.shareByEmail(context, "Retirement Saving Calculation from Financial Calculators", summaryText, null, null);
        } else {
          buildEmailData();
        }
      }
    });
  }


  public void calculate() {
    try {
      //if all required fields are entered, perform calculation
      if (currentlySavedInput.getText().toString().equals("")) {
        currentlySavedInput.setError("Input Required!");
      } else if (monthlyRetirementIncomeInput.getText().toString().equals("")) {
        monthlyRetirementIncomeInput.setError("Input Required!");
      } else if (currentAgeInput.getText().toString().equals("")) {
        currentAgeInput.setError("Input Required!");
      } else if (retirementAgeInput.getText().toString().equals("")) {
        retirementAgeInput.setError("Input Required!");
      } else if (retirementYearsInput.getText().toString().equals("")) {
        retirementYearsInput.setError("Input Required!");
      } else if (retirementTaxRateInput.getText().toString().equals("")) {
        retirementTaxRateInput.setError("Input Required!");
      } else if (returnRateBeforeInput.getText().toString().equals("")) {
        returnRateBeforeInput.setError("Input Required!");
      } else if (returnRateAfterInput.getText().toString().equals("")) {
        returnRateAfterInput.setError("Input Required!");
      } else if (inflationRateInput.getText().toString().equals("")) {
        inflationRateInput.setError("Input Required!");
      } else {

        resultsLayout.setVisibility(View.VISIBLE);

        double currentSaved = Util.parseDoubleSafe(currentlySavedInput.getText().toString());
        double monthlyRetirementIncome = Util.parseDoubleSafe(monthlyRetirementIncomeInput.getText().toString());
        double currentAge = Util.parseDoubleSafe(currentAgeInput.getText().toString());
        double retirementAge = Util.parseDoubleSafe(retirementAgeInput.getText().toString());
        double retirementYears = Util.parseDoubleSafe(retirementYearsInput.getText().toString());
        double retirementTaxRate = Util.parseDoubleSafe(retirementTaxRateInput.getText().toString());
        double returnRateBefore = Util.parseDoubleSafe(returnRateBeforeInput.getText().toString());
        double returnRateAfter = Util.parseDoubleSafe(returnRateAfterInput.getText().toString());
        double inflationRate = Util.parseDoubleSafe(inflationRateInput.getText().toString());
        // The increase rate is parsed but its value is not used in any formula below.
        Util.parseDoubleSafe(increaseRateInput.getText().toString());


        // Only the two return rates become fractions here; the tax and inflation rates stay in
        // percent and are divided by 100 where they are used.
        returnRateBefore /= 100;
        returnRateAfter /= 100;

        //how many years to retirement
        double yearsToRetirement = retirementAge - currentAge;


        // Truncated toward zero, so 29.5 years gives 29; this count is only used for inflation,
        // while the savings formulas below use the fractional yearsToRetirement.
        int numYears = (int) yearsToRetirement;

        //convert income to future dollar
        double monthlyIncomeFutureDollarAtRetirement = 0;

        // Current-dollar income is grown by inflation over numYears, e.g. 1000 at 3% for 10 years
        // gives 1000 * 1.03^10 ≈ 1343.9. The "with Tax" options also multiply by (1 + tax/100), so
        // 1000 at 25% becomes 1250 before any inflation.
        if (dollarTypes[0].equalsIgnoreCase(dollarTypeSpinner.getSelectedItem().toString()))
          monthlyIncomeFutureDollarAtRetirement = monthlyRetirementIncome * Math.pow(1 + inflationRate / 100, numYears);
        if (dollarTypes[1].equalsIgnoreCase(dollarTypeSpinner.getSelectedItem().toString()))
          monthlyIncomeFutureDollarAtRetirement = monthlyRetirementIncome * (1 + retirementTaxRate / 100) * Math.pow(1 + inflationRate / 100, numYears);
        if (dollarTypes[2].equalsIgnoreCase(dollarTypeSpinner.getSelectedItem().toString()))
          monthlyIncomeFutureDollarAtRetirement = monthlyRetirementIncome;
        if (dollarTypes[3].equalsIgnoreCase(dollarTypeSpinner.getSelectedItem().toString()))
          monthlyIncomeFutureDollarAtRetirement = (1 + retirementTaxRate / 100) * monthlyRetirementIncome;


        //amount of money needs to be saved until retirement age, without tax paid,
        //calculated based on income at retirement
        double totalBeforeTax = returnRateAfter == 0 ? 12 * monthlyIncomeFutureDollarAtRetirement * retirementYears
            : (12 * monthlyIncomeFutureDollarAtRetirement * (Math.pow(1 + returnRateAfter, retirementYears) - 1) / returnRateAfter) / Math.pow(1 + returnRateAfter, retirementYears);
        // The contribution is built in three steps on one variable: the remaining amount, then
        // divided by the annuity factor for a yearly amount, then divided by 12. Example: need
        // 149546, saved 10000, 5% for 30 years: 10000 * 1.05^30 ≈ 43219, remaining 106327, factor
        // (4.3219 - 1) / 0.05 ≈ 66.44, yearly ≈ 1600.4, monthly ≈ 133.4. With a 0% rate and zero
        // years to retirement the division gives Infinity or NaN rather than throwing.
        double monthlyContribution = 1;
        //deduct the already saved money with return during the years until retirement
        //here is yearly contribution at the beginning
        monthlyContribution *= (totalBeforeTax - currentSaved * Math.pow(1 + returnRateBefore, yearsToRetirement));
        //here is monthly contribution per year
        monthlyContribution /= returnRateBefore == 0 ? yearsToRetirement : ((Math.pow((1 + returnRateBefore), yearsToRetirement) - 1) / returnRateBefore);
        //here is monthly contribution
        monthlyContribution /= 12;

        TextView t = (TextView) findViewById(R.id.note);
        // Cleared on every run so an old note does not reach the summary when savings no longer
        // cover the need.
        t.setText(null);

        // When grown current savings already meet or beat the need, the displayed total becomes
        // those grown savings and the contribution is forced to 0.
        if (totalBeforeTax <= currentSaved * Math.pow(1 + returnRateBefore, yearsToRetirement)) {
          t.setVisibility(View.VISIBLE);
          totalBeforeTax = currentSaved * Math.pow(1 + returnRateBefore, yearsToRetirement);
          monthlyContribution = 0;
          //in this case, the current saving will provide how much a month?
          double incomeWithCurrentSaving = returnRateAfter == 0 ? totalBeforeTax / retirementYears / 12
              : -totalBeforeTax * Math.pow(1 + returnRateAfter, retirementYears) / ((1 - Math.pow(1 + returnRateAfter, retirementYears)) / returnRateAfter) / 12;

          t.setText("Note: Current saving will provide monthly income: " + Util.formatCurrency(incomeWithCurrentSaving)
              + ", which is more than required income at the retirement.");
        }

        totalBeforeTaxView.setText(Util.formatCurrency(totalBeforeTax));
        // After-tax amount removes the tax share from the total, e.g. 149546 at 20% gives about
        // 119637.
        totalAfterTaxView.setText(Util.formatCurrency(totalBeforeTax * (1 - retirementTaxRate / 100)));
        monthlyContributionView.setText(Util.formatCurrency(monthlyContribution));//Desired Saving


        // Built from the raw input text and the already formatted result views, so it must come
        // after those views are set.
        summaryText = "Expected Monthly Income at Retirement in " + dollarTypeSpinner.getSelectedItem().toString() + ": " + monthlyRetirementIncomeInput.getText().toString() + "\n";
        summaryText += "Currently Saved: " + currentlySavedInput.getText().toString() + "\n";
        summaryText += "Current Age: " + currentAgeInput.getText().toString() + "\n";
        summaryText += "Retirement Age: " + retirementAgeInput.getText().toString() + "\n";
        summaryText += "Retirement Years: " + retirementYearsInput.getText().toString() + "\n";
        summaryText += "Annual Return before Retirement: " + returnRateBeforeInput.getText().toString() + "%\n";
        summaryText += "Annual Return after Retirement: " + returnRateAfterInput.getText().toString() + "%\n";
        summaryText += "Retirement Tax Rate: " + retirementTaxRateInput.getText().toString() + "%\n";
        summaryText += "Inflation Rate: " + inflationRateInput.getText().toString() + "%\n";
        summaryText += "Saving Increase Rate Each Year: " + increaseRateInput.getText().toString() + "%\n";
        summaryText += "Saving at Retirement: " + "\n\n";
        summaryText += "Monthly Contribution: " + monthlyContributionView.getText().toString() + "\n";
        summaryText += "Amount at Retirement without Tax: " + totalBeforeTaxView.getText().toString() + "\n";
        summaryText += "Amount at Retirement with Tax: " + totalAfterTaxView.getText().toString() + "\n";
        summaryText += t.getText().toString() + "\n";

      }
    }
    catch (Exception e) {
      e.printStackTrace();
    }

  }

  /**
   * Builds "label;value" rows for the inputs and results, then shares summaryText by email.
   */
  public void buildEmailData() {

    List<String> header = new ArrayList();

    header.add("Expected Monthly Income at Retirement in " + dollarTypeSpinner.getSelectedItem().toString() + ";" + monthlyRetirementIncomeInput.getText().toString());
    header.add("Currently Saved;" + currentlySavedInput.getText().toString());
    header.add("Current Age;" + currentAgeInput.getText().toString());
    header.add("Retirement Age;" + retirementAgeInput.getText().toString());
    header.add("Retirement Years;" + retirementYearsInput.getText().toString());
    header.add("Annual Return before Retirement (%);" + returnRateBeforeInput.getText().toString());
    header.add("Annual Return after Retirement (%);" + returnRateAfterInput.getText().toString());
    header.add("Retirement Tax Rate (%);" + retirementTaxRateInput.getText().toString());
    header.add("Inflation Rate (%);" + inflationRateInput.getText().toString());
    header.add("Saving Increase Rate Each Year (%);" + increaseRateInput.getText().toString());

    List<String> result = new ArrayList();
    result.add("Monthly Contribution;" + monthlyContributionView.getText().toString());
    result.add("Amount at Retirement without Tax;" + totalBeforeTaxView.getText().toString());
    result.add("Amount at Retirement with Tax;" + totalAfterTaxView.getText().toString());
    Util.shareByEmail(context, "Retirement Saving Calculation from Financial Calculators", summaryText, null, null);

  }


  @Override
  public void finish() {
    super.finish();
    // Applies the slide-out animation whenever the activity is closed through finish.
    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
  }


  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // An item with id 0 is consumed without action, home goes back with the slide animation, and
    // any other id goes to the superclass.
    switch (item.getItemId()) {
      case 0:
        //an item without id is consumed here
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
