/*
 * Computes a required minimum distribution by dividing the year-end account balance by a
 * life-expectancy factor. The factor is looked up by the age picked in the spinner or, when the
 * younger-spouse box is checked and the spouse is more than ten years younger, taken from a joint
 * table indexed by both ages. onCreate loads the layout and ad banner, then initViews wires the
 * inputs and buttons. The calculate button runs calculate, which fills the result views and builds
 * the summary text that the email button sends through Util.shareByEmail. Whether the results
 * panel is showing is carried across recreation in a static field, and onRestoreInstanceState
 * re-runs the calculation if it was.
 */
package com.apps.financialcalculators.Activities;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.apps.financialcalculators.R;
import com.apps.financialcalculators.Util.RetirementConstants;
import com.apps.financialcalculators.Util.SessionManager;
import com.apps.financialcalculators.Util.Util;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Map;

public class RetirementRMD extends AppCompatActivity {

    /**
     * Holds this activity so the anonymous listeners can hand it to Util calls.
     */
    public Context context = this;
    /**
     * Plain-text report rebuilt by each successful calculate and used as the email body; it stays
     * null until the first calculation reaches the summary step.
     */
    public String summary;
    /**
     * Static, so it outlives the activity instance: onSaveInstanceState writes the results panel's
     * visibility here and the recreated instance reads it back, without going through the Bundle;
     * it starts as GONE.
     */
    static int resultVisible=View.GONE;
    private AdView mAdView;

    Spinner ageSpinner;
    TextView resultLabel1, resultLabel2, result1;
    EditText accountBalanceInput, spouseAgeInput;
    LinearLayout resultsLayout;
    CheckBox youngerSpouseCheckBox;
    /**
     * Spinner entries from Util.firstPartsOf over the life-expectancy table; calculate and
     * prepareEmailData index this same array by spinner position, so its order must match the
     * adapter's.
     */
    private String[] ages=Util.firstPartsOf(RetirementConstants.lifeExpectancyTable,",");

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Required Minimum Distribution");
        setContentView(R.layout.retirement_rmd);

        mAdView =  findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        SessionManager sessionManager = new SessionManager(getApplicationContext());
        // The ad is requested in every case; only its visibility depends on the subscription flag
        // from SessionManager.
        if(!sessionManager.getSubscription()){
            mAdView.setVisibility(View.VISIBLE);
        }else{
            mAdView.setVisibility(View.GONE);
        }

        //Disable keyboard auto show
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Must run after setContentView, because initViews looks up views in that layout.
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
        // Runs after super.onRestoreInstanceState, when the views already hold their saved state,
        // so the checkbox read below reflects the restored value.
        resultsLayout.setVisibility(resultVisible);

        CheckBox youngerSpouseCheckBox = findViewById(R.id.cbYoungerSpouse);
        // The spouse-age row's visibility follows the checkbox, so it is shown again here for a
        // restored checked box.
        if(youngerSpouseCheckBox.isChecked()){
            LinearLayout linearLayout=findViewById(R.id.spouseAgeLayout);
            linearLayout.setVisibility(View.VISIBLE);
        }

        // The result texts and summary are recomputed by clicking calculate rather than being
        // saved, so the restored panel shows current values.
        if(resultVisible==View.VISIBLE){
            Button calculateBtn = (Button) findViewById(R.id.calc);
            calculateBtn.performClick();
        }
    }


    private void initViews() {
        accountBalanceInput = (EditText) findViewById(R.id.accountBalanceInput);

        spouseAgeInput = findViewById(R.id.spouseAgeInput);
        // Any edit to the spouse age hides the error that calculate shows for ages under 20.
        spouseAgeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                ((TextView)findViewById(R.id.spouseAgeError)).setVisibility(View.GONE);
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void afterTextChanged(Editable s) {}
        });

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.simple_spinner_item, ages);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        ageSpinner = (Spinner) findViewById(R.id.spinner);
        ageSpinner.setAdapter(adapter);
        // The first table age is the default selection.
        ageSpinner.setSelection(0);

        resultsLayout = (LinearLayout)findViewById(R.id.results);
        resultLabel1 = (TextView) findViewById(R.id.resultLabel1);
        result1 = (TextView) findViewById(R.id.result1);
        resultLabel2 = (TextView) findViewById(R.id.resultLabel2);
        Button calculateBtn = (Button) findViewById(R.id.calc);
        Button resetBtn = (Button) findViewById(R.id.reset);
        Button emailBtn = (Button) findViewById(R.id.email);

        accountBalanceInput.addTextChangedListener(Util.numberCommaWatcher);
        youngerSpouseCheckBox = findViewById(R.id.cbYoungerSpouse);
        final LinearLayout linearLayout=findViewById(R.id.spouseAgeLayout);
        // Checking the box shows the spouse-age row and moves focus to its input; unchecking hides
        // the row but keeps the entered age.
        youngerSpouseCheckBox.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                CheckBox box = (CheckBox)v;
                if (box.isChecked()) {
                    linearLayout.setVisibility(View.VISIBLE);
                    spouseAgeInput.requestFocus();
                }else{
                    linearLayout.setVisibility(View.GONE);
                }
            }
        });


        calculateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // Hides the soft keyboard before the results appear.
                imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);

                calculate();
            }
        });
        resetBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                accountBalanceInput.setText("");
                spouseAgeInput.setText("");
                // setChecked does not invoke the checkbox's click listener, so the spouse-age row
                // keeps its current visibility here.
                youngerSpouseCheckBox.setChecked(false);
                resultsLayout.setVisibility(View.GONE);
                Util.noOpForContext(context);
            }
        });
        emailBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both branches end in Util.shareByEmail with the same title, the summary, and
                // null HTML parts; below API 19 the call is made inline.
                if (Build.VERSION.SDK_INT < 19) {
                    String title = "Required Minimum Distribution Calculation from Financial Calculators";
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
     * Validates the balance, picks a factor, and sets RMD = balance / factor; for example a
     * balance of 100,000 with a factor of 25.0 gives 4,000. It then writes the three result views
     * and rebuilds summary from them.
     */
    public void calculate(){
        try {
            // An empty balance only flags the field; the results panel and summary keep their
            // previous state.
            if (accountBalanceInput.getText().toString().equals("")) {
                accountBalanceInput.setError("Input Required!");
            }else {

                double accountBalance = Util.parseDoubleSafe(accountBalanceInput.getText().toString());

                if (!accountBalanceInput.getText().toString().equals("")) {
                    resultsLayout.setVisibility(View.VISIBLE);


                    // The map is rebuilt from the table on each call, and the spinner's age string
                    // is the key.
                    Map<String, String> myMap = Util.toMap(RetirementConstants.lifeExpectancyTable,",");
                    String selectedAge = ages[ageSpinner.getSelectedItemPosition()];

                    double lifeExpectancy = Util.parseDoubleSafe(myMap.get(selectedAge));

                    //calculate life expectancy based on sole beneficiary spouse
                    if(youngerSpouseCheckBox.isChecked()){
                        double spouseAge=Util.parseDoubleSafe(spouseAgeInput.getText().toString());
                        // A spouse age under 20 shows the error, hides the results and returns
                        // before the summary step, so summary keeps its previous text.
                        if(spouseAge<20){
                            (findViewById(R.id.spouseAgeError)).setVisibility(View.VISIBLE);
                            resultsLayout.setVisibility(View.GONE);
                            return;
                        }
                        //if one of the first two ages is selected, then use 72
                        if(ageSpinner.getSelectedItemPosition()==0 || ageSpinner.getSelectedItemPosition()==1){
                            selectedAge="72";
                        }
                        // The joint table is used only for a gap above ten years; for example,
                        // owner 75 and spouse 60 give a gap of 15, reading row 55, column 40. The
                        // spouse age is truncated by the int cast, and selectedAge must be an
                        // integer string for parseInt; at a gap of ten or less the single-life
                        // factor stays.
                        if(Double.parseDouble(selectedAge)-spouseAge>10){
                            lifeExpectancy=RetirementConstants.jointLifeExpectancyTable[Integer.parseInt(selectedAge)-20][(int)(spouseAge-20)];
                        }
                    }


                    // getSelectedItemPosition returns -1 when nothing is selected, and a zero
                    // factor would divide by zero; either case yields an RMD of 0.
                    double rmd=(ageSpinner.getSelectedItemPosition()>-1 && lifeExpectancy!=0)
                            ?accountBalance/lifeExpectancy
                            : 0;

                    resultLabel1.setText("Required Minimum Distribution: ");
                    result1.setText(Util.formatCurrency(rmd));
                    // The placeholder is replaced with the factor's double text, such as 25.0.
                    resultLabel2.setText(("Estimated required minimum distributions / year for xx.x year life expectation").replace("xx.x",""+lifeExpectancy));


                    //prepare summary

                    summary="";
                    String sp="\n";
                    // The summary reports the spinner's age, not the 72 substituted for the joint
                    // lookup.
                    summary+="Age at Year-End: "+ages[ageSpinner.getSelectedItemPosition()]+sp;
                    summary+="Previous Year-End Account Balance: "+accountBalanceInput.getText().toString()+sp+sp;

                    if(youngerSpouseCheckBox.isChecked()){
                        summary+="Spouse Sole Beneficiary > 10 years younger: \n";
                        summary+="Spouse Age: "+spouseAgeInput.getText().toString()+sp+sp;
                    }

                    summary+="Required Minimum Distribution (RMD) calculation: \n\n";
                    summary+=resultLabel1.getText().toString()+result1.getText().toString()+"\n";
                    summary+=resultLabel2.getText().toString()+"\n";
                }
            }
        }catch(Exception e){
            // Any exception is printed and swallowed, so the screen keeps whatever was set before
            // it was thrown, including a results panel already made visible.
            e.printStackTrace();
        }
    }

    //collects "label;value" rows of the inputs and results, then e-mails the summary
    public void prepareEmailData(){
        ArrayList<String> inputArr=new ArrayList<String>();
        inputArr.add("Age at Year-End;"+ages[ageSpinner.getSelectedItemPosition()]);
        inputArr.add("Previous Year-End Account Balance;"+accountBalanceInput.getText().toString());

        if(youngerSpouseCheckBox.isChecked()){
            inputArr.add("Spouse Sole Beneficiary > 10 years younger;");
            inputArr.add("Spouse Age;"+spouseAgeInput.getText().toString());
        }

        ArrayList<String> resultArr=new ArrayList<String>();
        resultArr.add(resultLabel1.getText().toString()+";"+result1.getText().toString());
        resultArr.add(resultLabel2.getText().toString()+";");
        Util.shareByEmail(context, "Required Minimum Distribution Calculation from Financial Calculators", summary, null, null);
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
            // Item id 0 is consumed without any action.
            case 0:
                break;

            // The action-bar up arrow behaves like the back button.
            case android.R.id.home:
                onBackPressed();
                break;

            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }
}
