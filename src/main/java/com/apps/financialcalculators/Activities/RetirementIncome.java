/*
 * Turns ten typed inputs into a retirement projection: it grows current savings plus yearly
 * contributions up to retirement age, converts the total into a level monthly payout over the
 * retirement years, then shows eight figures (before or after inflation, before or after tax).
 * calculate() also builds reportText, which both branches of the email button send through
 * Util.shareByEmail. Whether the results panel is showing is kept in a static field across
 * onSaveInstanceState and onRestoreInstanceState. When that field says visible, the restore path
 * re-clicks Calculate so the figures and report are rebuilt. An ad banner is loaded on every start
 * but hidden when SessionManager reports a subscription.
 */
package com.apps.financialcalculators.Activities;

import android.content.Context;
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

public class RetirementIncome extends AppCompatActivity {



    /**
     * Ten input fields; only the two money fields, currentlySaved and monthlySaving, get
     * Util.numberCommaWatcher in initViews.
     */
    EditText currentlySavedInput, monthlySavingInput, currentAgeInput, retirementAgeInput, retirementYearsInput, returnRateBeforeInput, returnRateAfterInput, retirementTaxRateInput, inflationRateInput, increaseRateInput;
    /**
     * Eight outputs forming total or monthly × before or after inflation × before or after tax;
     * each after-tax value is its before-tax value times (1 - tax/100).
     */
    TextView totalBeforeInflationBeforeTax, totalAfterInflationBeforeTax, monthlyBeforeInflationBeforeTax, monthlyAfterInflationBeforeTax, totalBeforeInflationAfterTax, totalAfterInflationAfterTax, monthlyBeforeInflationAfterTax,monthlyAfterInflationAfterTax;
    /**
     * Stays null until calculate() reaches its result branch; the email button sends whatever
     * value it holds at that moment.
     */
    public String reportText;
    LinearLayout resultsLayout;
    /**
     * Static, so it belongs to the class rather than the Bundle and survives activity recreation
     * within the same process; it starts as GONE, so results stay hidden until one is recorded as
     * visible.
     */
    static int resultVisible= View.GONE;
    private AdView mAdView;
    /**
     * Captured at construction so the anonymous click listeners can pass the activity to
     * Util.shareByEmail, where a bare this would mean the listener.
     */
    public Context context = this;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Retirement Income Calculator");
        setContentView(R.layout.retirement_income);

        // The ad request is made whether or not the user subscribes; the subscription check below
        // only toggles visibility.
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mAdView.loadAd(adRequest);

        SessionManager sessionManager = new SessionManager(getApplicationContext());

        if (!sessionManager.getSubscription()){
            mAdView.setVisibility(View.VISIBLE);
        }else {
            mAdView.setVisibility(View.GONE);
        }
        // Keeps the keyboard closed on entry even though the screen is full of EditTexts.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Must follow setContentView, since initViews looks up every view by id.
        initViews();
    }

    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        LinearLayout linearLayout = findViewById(R.id.results);
        // Stores the panel state in the static field rather than the Bundle;
        // onRestoreInstanceState reads it back.
        resultVisible = linearLayout.getVisibility();
    }

    @Override
    protected void onRestoreInstanceState(Bundle bundle) {
        super.onRestoreInstanceState(bundle);
        LinearLayout linearLayout = findViewById(R.id.results);
        // Runs after super.onRestoreInstanceState, which restores the EditText contents, so the
        // click below recalculates from the user's restored inputs. It also rebuilds reportText,
        // an ordinary field that recreation loses.
        linearLayout.setVisibility(resultVisible);
        if (resultVisible == View.VISIBLE){
            Button button = findViewById(R.id.calc);
            button.performClick();
        }
    }

    private void initViews(){

        resultsLayout=findViewById(R.id.results);
        Button calculateBtn=findViewById(R.id.calc);
        Button clearBtn = findViewById(R.id.reset);
        Button emailBtn=findViewById(R.id.email);
        currentlySavedInput=findViewById(R.id.currentlySavedInput);
        totalBeforeInflationBeforeTax=findViewById(R.id.totalBeforeInflationBeforeTax);
        totalAfterInflationBeforeTax=findViewById(R.id.totalAfterInflationBeforeTax);
        monthlyBeforeInflationBeforeTax=findViewById(R.id.monthlyBeforeInflationBeforeTax);
        monthlyAfterInflationBeforeTax=findViewById(R.id.monthlyAfterInflationBeforeTax);
        totalBeforeInflationAfterTax=findViewById(R.id.totalBeforeInflationAfterTax);
        totalAfterInflationAfterTax=findViewById(R.id.totalAfterInflationAfterTax);
        monthlyBeforeInflationAfterTax=findViewById(R.id.monthlyBeforeInflationAfterTax);
        monthlyAfterInflationAfterTax=findViewById(R.id.monthlyAfterInflationAfterTax);
        monthlySavingInput=findViewById(R.id.monthlySavingInput);
        currentAgeInput=findViewById(R.id.currentAgeInput);
        retirementAgeInput=findViewById(R.id.retirementAgeInput);
        retirementYearsInput=findViewById(R.id.retirementYearsInput);
        returnRateBeforeInput=findViewById(R.id.returnRateBeforeInput);
        returnRateAfterInput=findViewById(R.id.returnRateAfterInput);
        retirementTaxRateInput=findViewById(R.id.retirementTaxRateInput);
        inflationRateInput=findViewById(R.id.inflationRateInput);
        increaseRateInput=findViewById(R.id.increaseRateInput);
        // Only the amount fields are comma-formatted; ages and percentages are entered plainly.
        currentlySavedInput.addTextChangedListener(Util.numberCommaWatcher);
        monthlySavingInput.addTextChangedListener(Util.numberCommaWatcher);
        calculateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the keyboard before calculating so the revealed results are not covered.
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
                calculate();

            }
        });
        clearBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears inputs and hides the panel, but the output TextViews and reportText keep
                // their last values until the next successful calculation.
                monthlySavingInput.setText(null);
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





        emailBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both branches end in the same Util.shareByEmail call with reportText: below API
                // 19 it is made directly, otherwise through buildResultLists.
                if (Build.VERSION.SDK_INT < 19) {
                    Util.shareByEmail(context, "Retirement Income Calculation from Financial Calculators",reportText,null,null);
                } else {
                    buildResultLists();
                }
            }
        });
    }
    /**
     * Checks fields in a fixed order and marks only the first empty one, then returns without
     * touching results. Any exception is printed and swallowed, so the panel, already made
     * visible, may show partly updated figures.
     */
    public void calculate() {
        try {
            if (currentlySavedInput.getText().toString().equals(""))
                currentlySavedInput.setError("Input Required!");
            else if(monthlySavingInput.getText().toString().equals(""))
                monthlySavingInput.setError("Input Required!");
            else if (currentAgeInput.getText().toString().equals(""))
                currentAgeInput.setError("Input Required!");
            else if (retirementAgeInput.getText().toString().equals(""))
                retirementAgeInput.setError("Input Required!");
            else if (retirementYearsInput.getText().toString().equals(""))
                retirementYearsInput.setError("Input Required!");
            else if (retirementTaxRateInput.getText().toString().equals(""))
                retirementTaxRateInput.setError("Input Required!");
            else if (returnRateBeforeInput.getText().toString().equals(""))
                returnRateBeforeInput.setError("Input Required!");
            else if (returnRateAfterInput.getText().toString().equals(""))
                returnRateAfterInput.setError("Input Required!");
            else if (inflationRateInput.getText().toString().equals(""))
                inflationRateInput.setError("Input Required!");
            else if (increaseRateInput.getText().toString().equals(""))
                increaseRateInput.setError("Input Required!");
            else
            {
                // The panel is shown before any arithmetic, so it appears even if a later step
                // throws.
                resultsLayout.setVisibility(View.VISIBLE);
                double presentValue = Util.parseDoubleSafe(currentlySavedInput.getText().toString());
                double monthlyAmount = Util.parseDoubleSafe(monthlySavingInput.getText().toString());
                double currentAge = Util.parseDoubleSafe(currentAgeInput.getText().toString());
                double retirementAge = Util.parseDoubleSafe(retirementAgeInput.getText().toString());
                double retirementPeriod = Util.parseDoubleSafe(retirementYearsInput.getText().toString());
                double tax = Util.parseDoubleSafe(retirementTaxRateInput.getText().toString());
                double preRetirementRate = Util.parseDoubleSafe(returnRateBeforeInput.getText().toString());
                double postRetirementRate = Util.parseDoubleSafe(returnRateAfterInput.getText().toString());
                double inflationRate = Util.parseDoubleSafe(inflationRateInput.getText().toString());
                double monthlyIncreaseRate = Util.parseDoubleSafe(increaseRateInput.getText().toString());
                // The two return rates become fractions here. Inflation, increase and tax stay as
                // percentages and are divided by 100 where used.
                preRetirementRate /= 100;
                postRetirementRate /= 100;
                // The age gap may be fractional; year truncates it, so 30.5 becomes 30. The loop
                // and the inflation discount use year, while the flat-contribution formula uses
                // yearLength.
                double yearLength = retirementAge - currentAge;
                double monthlyIncrease = 0.00;
                int year = (int) yearLength;

                // With a yearly increase, each year's deposit is 12 × monthly × (1+g)^i, added
                // before that year's growth. Example: saved 1000, monthly 100, g 10%, r 5%, two
                // years. Year 0 gives (1000+1200)×1.05 = 2310. Year 1 gives (2310+1320)×1.05 =
                // 3811.5.
                if (monthlyIncreaseRate != 0.0){
                    for (int i = 0; i < year; i++) {
                        monthlyIncrease = 12 * monthlyAmount * Math.pow((1 + monthlyIncreaseRate / 100), i);
                        if (preRetirementRate == 0)
                            presentValue = presentValue + monthlyIncrease;
                        else
                            presentValue = (presentValue + monthlyIncrease) * (1 + preRetirementRate);
                    }
                }
                else{
                    // With no increase, it uses the closed-form future value of a lump sum plus a
                    // yearly annuity of 12 × monthly paid at year end: P(1+r)^n + A((1+r)^n-1)/r.
                    // Example: 1000, 100/month, 5%, two years gives 1102.5 + 2460 = 3562.5. A zero
                    // rate takes the linear branch to avoid dividing by r.
                    if (preRetirementRate == 0)
                        presentValue = presentValue + 12 * monthlyAmount * yearLength;
                    else
                        presentValue = Math.pow(1 + preRetirementRate, yearLength) * presentValue + 12 * monthlyAmount * (Math.pow(1 + preRetirementRate, yearLength) - 1) / preRetirementRate;
                }

                double payout;
                // The expression simplifies to the annual annuity payment
                // PV·r·(1+r)^n/((1+r)^n-1), divided by 12. Example: 10000 at 5% over 2 years gives
                // 5378.05 a year, or 448.17 a month; at 0% it is 10000/2/12 = 416.67. A retirement
                // period of 0 gives a non-finite double rather than an exception.
                if (postRetirementRate != 0)
                    payout = -(Math.pow(1 + postRetirementRate, retirementPeriod) * presentValue / (((1 - Math.pow(1 + postRetirementRate, retirementPeriod)) / postRetirementRate))) / 12;
                else
                    payout = presentValue / retirementPeriod / 12;

                // Deflates the total and the payout to today's money over the truncated year
                // count. Example: 3811.5 at 3% inflation over 2 years is 3811.5/1.0609 ≈ 3592.69.
                double totalAmountAfter = presentValue / Math.pow(1 + inflationRate / 100, year);
                double payoutAfter = payout / Math.pow(1 + inflationRate / 100, year);
                totalBeforeInflationBeforeTax.setText(Util.formatCurrency(presentValue));
                totalAfterInflationBeforeTax.setText(Util.formatCurrency(totalAmountAfter));
                monthlyBeforeInflationBeforeTax.setText(Util.formatCurrency(payout));
                monthlyAfterInflationBeforeTax.setText(Util.formatCurrency(payoutAfter));
                // Tax is a flat percentage cut applied the same way to totals and monthly payouts.
                totalBeforeInflationAfterTax.setText(Util.formatCurrency(presentValue*(1-tax/100)));
                totalAfterInflationAfterTax.setText(Util.formatCurrency(totalAmountAfter*(1-tax/100)));
                monthlyBeforeInflationAfterTax.setText(Util.formatCurrency(payout*(1-tax/100)));
                monthlyAfterInflationAfterTax.setText(Util.formatCurrency(payoutAfter*(1-tax/100)));

                // Inputs appear as typed, commas included, and outputs are read back from the
                // TextViews. That is why this block must come after the setText calls above.
                reportText="Currently Saved: "+currentlySavedInput.getText().toString()+"\n";
                reportText+="Monthly Saving: "+monthlySavingInput.getText().toString()+"\n";
                reportText+="Current Age: "+currentAgeInput.getText().toString()+"\n";
                reportText+="Retirement Age: "+retirementAgeInput.getText().toString()+"\n";
                reportText+="Retirement Years: "+retirementYearsInput.getText().toString()+"\n";
                reportText+="Annual Return before Retirement: "+returnRateBeforeInput.getText().toString()+"%\n";
                reportText+="Annual Return after Retirement: "+returnRateAfterInput.getText().toString()+"%\n";
                reportText+="Retirement Tax Rate: "+retirementTaxRateInput.getText().toString()+"%\n";
                reportText+="Inflation Rate: "+inflationRateInput.getText().toString()+"%\n";
                reportText+="Saving Increase Rate Each Year: "+increaseRateInput.getText().toString()+"%\n";

                reportText+="\nIncome at Retirement: \n\n"+"Without Tax: \n";
                reportText+="Total Value at Retirement before Inflation: "+totalBeforeInflationBeforeTax.getText().toString()+"\n";
                reportText+="Total Value at Retirement: after Inflation: "+totalAfterInflationBeforeTax.getText().toString()+"\n";
                reportText+="Monthly Income at Retirement before Inflation: "+monthlyBeforeInflationBeforeTax.getText().toString()+"\n";
                reportText+="Monthly Income at Retirement after Inflation: "+monthlyAfterInflationBeforeTax.getText().toString()+"\n";
                reportText+="\nWith Tax: \n";
                reportText+="Total Value at Retirement before Inflation: "+totalBeforeInflationAfterTax.getText().toString()+"\n";
                reportText+="Total Value at Retirement: after Inflation: "+totalAfterInflationAfterTax.getText().toString()+"\n";
                reportText+="Monthly Income at Retirement before Inflation: "+monthlyBeforeInflationAfterTax.getText().toString()+"\n";
                reportText+="Monthly Income at Retirement after Inflation: "+monthlyAfterInflationAfterTax.getText().toString()+"\n";



            }
        }catch (Exception ex){ex.printStackTrace();}


    }
    /**
     * Each entry is "label;value". The second list has a "Without Tax" and a "With Tax" column,
     * and "&nbsp;" entries act as blank spacer rows.
     */
    public  void buildResultLists() {
        // Inputs are read directly from the EditTexts, so the rows reflect the current text even
        // if it was edited after the last calculation.
        List<String> res = new ArrayList<>();
        res.add("Currently Saved"+ ";" +currentlySavedInput.getText().toString());
        res.add("Monthly Saving" + ";" + monthlySavingInput.getText().toString());
        res.add("Current Age" + ";" + currentAgeInput.getText().toString());
        res.add("Retirement Age" + ";" + retirementAgeInput.getText().toString());
        res.add("Retirement Years" + ";" + retirementYearsInput.getText().toString());
        res.add("Annual Return before Retirement (%)" + ";" + returnRateBeforeInput.getText().toString());
        res.add("Annual Return after Retirement (%)" + ";" + returnRateAfterInput.getText().toString());
        res.add("Retirement Tax Rate (%)" + ";" + retirementTaxRateInput.getText().toString());
        res.add("Inflation Rate (%)" + ";" + inflationRateInput.getText().toString());
        res.add("Saving Increase Rate Each Year (%)" + ";" + increaseRateInput.getText().toString());



        // Rows that carry only a label and a trailing ";" act as section headings with empty value
        // columns.
        List<String> res1 = new ArrayList<>();
        res1.add("&nbsp;" + "Without Tax"+";" + "With Tax");
        res1.add("&nbsp;");
        res1.add("Amount at Retirement"+";");
        res1.add("&nbsp;");
        res1.add("Total Amount"+";" +  totalBeforeInflationBeforeTax.getText().toString()+";" + totalBeforeInflationAfterTax.getText().toString());
        res1.add("Monthly Income"+";" +  monthlyBeforeInflationBeforeTax.getText().toString()+";" + monthlyBeforeInflationAfterTax.getText().toString());
        res1.add("&nbsp;");
        res1.add("In Current Dollar with Inflation Rate"+";");
        res1.add("&nbsp;");
        res1.add("Total Amount"+ ";" +  totalAfterInflationBeforeTax.getText().toString()+";" + totalAfterInflationAfterTax.getText().toString());
        res1.add("Monthly Income"+ ";" +  monthlyAfterInflationBeforeTax.getText().toString()+";" + monthlyAfterInflationAfterTax.getText().toString());
        // The email body is reportText, which holds the figures from the last successful
        // calculate(), not the lists built above.
        Util.shareByEmail(context, "Retirement Income Calculation from Financial Calculators",reportText,null,null);
    }




    @Override
    public void finish() {
        super.finish();
        // Applies the slide-out animation to every finish, including programmatic ones.
        overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Back also slides out; finish() may run inside super.onBackPressed, so the override here
        // is applied again afterwards.
        overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Item id 0 is consumed and does nothing.
            case 0:
                return true;
            // The toolbar up arrow behaves like Back, so it gets the same slide animation.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
