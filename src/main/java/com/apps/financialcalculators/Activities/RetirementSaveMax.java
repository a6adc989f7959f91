/*
 * Works out how much to contribute per remaining pay period to reach a yearly limit: the limit
 * minus contributions to date, divided by the remaining pay periods. onCreate loads the layout and
 * ad banner, then initViews wires the fields and buttons. The age-50 checkbox adds or subtracts
 * 6000 on the limit field. A successful calculation shows both amounts, stores the limit in
 * SharedPreferences under a key chosen by that checkbox, and rebuilds summary, which the email
 * button sends. The results panel's visibility survives recreation through a static field, and a
 * visible panel triggers a recalculation on restore.
 */
package com.apps.financialcalculators.Activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.apps.financialcalculators.R;
import com.apps.financialcalculators.Util.SessionManager;
import com.apps.financialcalculators.Util.Util;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

public class RetirementSaveMax extends AppCompatActivity {

    /**
     * Holds this activity for the listeners' Util calls.
     */
    public Context context = this;
    /**
     * Email body text; null until calculate reaches the summary step.
     */
    public String summary;
    /**
     * Static, so it carries the results panel's visibility from the saved instance to the
     * recreated one; starts as GONE.
     */
    static int resultVisible=View.GONE;
    private AdView mAdView;

    CheckBox fiftyYearOldCheckBox;
    TextView result1, result2;
    EditText contributionLimitInput, contributionToDateInput, remainingPayPeriodsInput;
    LinearLayout resultsLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("401k Save the Max Calculator");
        setContentView(R.layout.retirement_save_max);

        mAdView =  findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        SessionManager sessionManager = new SessionManager(getApplicationContext());
        // Only the banner's visibility depends on the subscription flag; the ad request is made
        // regardless.
        if(!sessionManager.getSubscription()){
            mAdView.setVisibility(View.VISIBLE);
        }else{
            mAdView.setVisibility(View.GONE);
        }

        //Disable keyboard auto show
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        initViews();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        LinearLayout resultsLayout = findViewById(R.id.results);
        resultVisible=resultsLayout.getVisibility();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        LinearLayout resultsLayout = (LinearLayout) findViewById(R.id.results);
        resultsLayout.setVisibility(resultVisible);
        // Clicking calculate recomputes the results and summary, which are not saved themselves.
        if(resultVisible==View.VISIBLE){
            Button calculateBtn = (Button) findViewById(R.id.calc);
            calculateBtn.performClick();
        }
    }


    private void initViews() {
        fiftyYearOldCheckBox = (CheckBox) findViewById(R.id.cb50YearOld);

        contributionLimitInput = (EditText) findViewById(R.id.contributionLimitInput);
        contributionToDateInput = (EditText) findViewById(R.id.contributionToDateInput);
        remainingPayPeriodsInput = (EditText) findViewById(R.id.remainingPayPeriodsInput);

        resultsLayout = (LinearLayout)findViewById(R.id.results);
        result1 = (TextView) findViewById(R.id.result1);
        result2 = (TextView) findViewById(R.id.result2);
        Button calculateBtn = (Button) findViewById(R.id.calc);
        Button resetBtn = (Button) findViewById(R.id.reset);
        Button emailBtn = (Button) findViewById(R.id.email);

        contributionLimitInput.addTextChangedListener(Util.numberCommaWatcher);
        contributionToDateInput.addTextChangedListener(Util.numberCommaWatcher);

        // Checking adds 6000 to the typed limit and unchecking subtracts it, so toggling twice
        // restores the value; for example, 19,500 becomes 25500 and then 19500 again. An empty
        // field is left alone, so checking the box before typing a limit adds nothing. Commas are
        // stripped for Long.parseLong, but a decimal point makes it throw.
        fiftyYearOldCheckBox.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                CheckBox box = (CheckBox)v;
                if (box.isChecked()) {
                    if(! contributionLimitInput.getText().toString().equals("")) {
                        Long limit = Long.parseLong(contributionLimitInput.getText().toString().replace(",", ""));
                        limit=limit+6000;
                        contributionLimitInput.setText(limit+"");
                    }
                }else{
                    if(! contributionLimitInput.getText().toString().equals("")) {
                        Long limit = Long.parseLong(contributionLimitInput.getText().toString().replace(",", ""));
                        limit=limit-6000;
                        contributionLimitInput.setText(limit+"");
                    }
                }
            }
        });

        calculateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);

                calculate();
            }
        });
        resetBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Reset leaves the age-50 checkbox as it is.
                contributionLimitInput.setText("");
                contributionToDateInput.setText("");
                remainingPayPeriodsInput.setText("");

                resultsLayout.setVisibility(View.GONE);
                Util.noOpForContext(context);
            }
        });
        emailBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Build.VERSION.SDK_INT < 19) {
                    String title = "401k Save the Max Calculation from Financial Calculators";
                    String subject = summary;
                    String htmlFormatSummary = null;
                    String htmlFormatTable = null;
                    Util.shareByEmail(context, title, subject, htmlFormatSummary, htmlFormatTable);
                }else {
                    prepareEmailData();
                }
            }
        });
    }
    /**
     * Validates the three inputs, then shows the amount left to the limit and that amount spread
     * over the remaining periods. It also saves the limit to preferences and rebuilds summary.
     */
    public void calculate(){
        try {
            (findViewById(R.id.errorInput)).setVisibility(View.GONE);
            // Fields are checked in order, and only the first empty one gets an error per click.
            if (contributionLimitInput.getText().toString().equals("")) {
                contributionLimitInput.setError("Input Required!");
            }else if (contributionToDateInput.getText().toString().equals("")) {
                contributionToDateInput.setError("Input Required!");
            }else if (remainingPayPeriodsInput.getText().toString().equals("")) {
                remainingPayPeriodsInput.setError("Input Required!");
            }else {



                // The panel is shown before parsing and hidden again if the contributions exceed
                // the limit.
                resultsLayout.setVisibility(View.VISIBLE);
                double contributionLimit = Util.parseDoubleSafe(contributionLimitInput.getText().toString());
                double contributionToDate = Util.parseDoubleSafe(contributionToDateInput.getText().toString());
                double remainingPayPeriods = Util.parseDoubleSafe(remainingPayPeriodsInput.getText().toString());


                //add alert if contribution to date > contribution limit
                double amountToMax= contributionLimit - contributionToDate;
                // Only a negative remainder is rejected; a remainder of exactly zero shows zero
                // per period.
                if(amountToMax<0){
                    resultsLayout.setVisibility(View.GONE);
                    // Here this is the activity itself, since calculate is an activity method
                    // rather than a listener.
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage("Your contribution is over the limit!");
                    builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();
                    (findViewById(R.id.errorInput)).setVisibility(View.GONE);
                    return;
                }

                // Example: limit 19,500 and 7,500 to date over 12 periods gives 12,000 / 12 =
                // 1,000 per period. Zero periods divides doubles, giving Infinity, or NaN when the
                // remainder is also 0, rather than throwing.
                double maxAmountPerPeriod=amountToMax/remainingPayPeriods;


                result1.setText(Util.formatCurrency(maxAmountPerPeriod));
                result2.setText(Util.formatCurrency(amountToMax));

                // The key depends on the checkbox, so the plain and age-50 limits are stored
                // separately; commit writes synchronously.
                SharedPreferences.Editor editor =
                        getSharedPreferences("FINANCIAL_CALCULATORS", MODE_PRIVATE).edit();
                if(fiftyYearOldCheckBox.isChecked()){
                    editor.putString("CONTRIBUTION_LIMIT_50", contributionLimitInput.getText().toString());
                }else{
                    editor.putString("CONTRIBUTION_LIMIT", contributionLimitInput.getText().toString());
                }
                editor.commit();

                //prepare summary
                summary="";
                //age
                summary+="Age >= 50 at the Year-end: "+((fiftyYearOldCheckBox.isChecked())?"YES":"NO")+"\n";
                summary+="Maximum Contribution Limit: "+contributionLimitInput.getText().toString()+"\n";
                summary+="Contributions to Date: "+contributionToDateInput.getText().toString()+"\n";
                summary+="Remaining Pay Periods: "+remainingPayPeriodsInput.getText().toString()+"\n\n";


                summary+="401k Save the Max Calculation: \n\n";
                //result
                summary+="Max Amount per Remaining Pay Period: "+ result1.getText().toString()+"\n";
                summary+="Amount Remaining to Max Contribution: "+result2.getText().toString()+"\n";
            }
        }catch(Exception e){
            // Exceptions are printed and swallowed, leaving any views already changed as they are.
            e.printStackTrace();
        }
    }

    //collects "label;value" rows of the inputs and results, then e-mails the summary
    public void prepareEmailData(){
        ArrayList<String> inputArr=new ArrayList<String>();
        inputArr.add("Age >= 50 at the Year-end;"+((fiftyYearOldCheckBox.isChecked())?"YES":"NO"));
        inputArr.add("Maximum Contribution Limit;"+contributionLimitInput.getText().toString());
        inputArr.add("Contributions to Date;"+contributionToDateInput.getText().toString());
        inputArr.add("Remaining Pay Periods;"+remainingPayPeriodsInput.getText().toString());

        ArrayList<String> resultArr=new ArrayList<String>();
        resultArr.add("Max Amount per Remaining Pay Period;"+result1.getText().toString());
        resultArr.add("Amount Remaining to Max Contribution;"+result2.getText().toString());
        Util.shareByEmail(context, "401k Save the Max Calculation from Financial Calculators", summary, null, null);
    }

    @Override
    public void finish() {
        super.finish();
        // Both exit paths play the same slide-out animation.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int menuItemId=item.getItemId();
        switch(menuItemId){
            // Item id 0 is consumed with no action.
            case 0:
                break;

            // The up arrow behaves like back.
            case android.R.id.home:
                onBackPressed();
                break;

            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }
}
