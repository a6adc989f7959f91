/*
 * Hosts four calculator panels on one screen; the fourth panel's calc button checks the principal,
 * annual-rate and years fields and then calculate() shows the interest earned under monthly
 * compounding. onCreate loads the layout and shows the banner ad unless SessionManager reports a
 * subscription. It then calls bindViews(), which looks up every view and wires the reset and calc
 * buttons. Each reset button hides the keyboard, clears its panel's inputs, and hides that panel's
 * result along with the shared result5 row. The static resultVisible carries the fourth result's
 * visibility from onSaveInstanceState to onRestoreInstanceState, where a visible result is rebuilt
 * by clicking calc again.
 */
package com.apps.financialcalculators.Activities;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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

public class InterestEarnedCalculator extends AppCompatActivity {

    LinearLayout valueResultLayout;
    EditText amountInput, percentInput;
    TextView valueResultLabel, percentValueResult;

    LinearLayout percentResultLayout;
    EditText valueInput, valueYInput;
    TextView percentResultLabel, percentResult;

    LinearLayout changeResultLayout;
    EditText changeXInput, changeYInput;
    TextView changeResultLabel, changeResult;

    LinearLayout result4Layout, result5;
    EditText principal4Input, rate4Input, editNumOfYears;
    TextView result4Label, result4Value, result5answer;

    /**
     * Static, so the value outlives this Activity instance and is shared by every instance in the
     * process. It defaults to GONE, which onRestoreInstanceState treats as no result to rebuild.
     */
    static int resultVisible = View.GONE;
    private AdView mAdView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Interest Earned Calculator");

        setContentView(R.layout.interest_earned_calculator);


        // Keeps the soft keyboard closed when the screen opens, even though the screen starts with
        // editable fields.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // The ad is requested in every case; the subscription only decides whether the AdView is
        // shown or removed from the layout.
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        SessionManager manager = new SessionManager(getApplicationContext());
        if (!manager.getSubscription()) {
            mAdView.setVisibility(View.VISIBLE);
        } else {
            //if subscribe remove ads
            mAdView.setVisibility(View.GONE);
        }

        // Must run after setContentView, since every lookup it does is by id in this layout. It
        // must also run before onRestoreInstanceState, which relies on the calc listener already
        // being set.
        bindViews();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Records only whether the interest result is showing; the input texts are left to the
        // views' own saved state.
        resultVisible = ( (LinearLayout) findViewById(R.id.result4Layout)).getVisibility();
    }


    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        ((LinearLayout) findViewById(R.id.result4Layout)).setVisibility(resultVisible);
        // Clicking calc, rather than copying the old result, recomputes it from the inputs that
        // super has just restored, so the number matches the fields. It also passes through the
        // same field check as a user click.
        if(resultVisible == View.VISIBLE) {
            ((Button)findViewById(R.id.calc)).performClick();
        }

    }


    /**
     * Looks up each panel's views in turn and attaches listeners; every EditText also gets the
     * shared Util.numberCommaWatcher.
     */
    private void bindViews() {
        //calculator 1
        valueResultLayout = ((LinearLayout)findViewById(R.id.valueResultLayout));
        amountInput = (EditText)findViewById(R.id.xAmountInput);
        percentInput = (EditText)findViewById(R.id.yPercentInput);
        TextWatcher watcher = new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s,
                                          int start,
                                          int count,
                                          int after) {
            }

            public void onTextChanged(CharSequence s,
                                      int start,
                                      int before,
                                      int count) {
            }
        };
        amountInput.addTextChangedListener(watcher);
        percentInput.addTextChangedListener(watcher);
        amountInput.addTextChangedListener(Util.numberCommaWatcher);
        percentInput.addTextChangedListener(Util.numberCommaWatcher);
        valueResultLabel = (TextView) findViewById(R.id.valueResultLabel);
        percentValueResult = (TextView) findViewById(R.id.percentValueResult);

        ((Button)findViewById(R.id.reset)).setOnClickListener(new View.OnClickListener() {
            // Reset for the first panel: hides the keyboard for both inputs and empties them. It
            // hides the result with INVISIBLE rather than GONE, so the layout keeps its space and
            // nothing below shifts.
            public void onClick(View v) {
                InputMethodManager immgr = (InputMethodManager) InterestEarnedCalculator.this.
                        getSystemService(Context.INPUT_METHOD_SERVICE);
                immgr.hideSoftInputFromWindow(amountInput.getApplicationWindowToken(),0);
                immgr.hideSoftInputFromWindow(percentInput.getApplicationWindowToken(),0);
                amountInput.setText("");
                percentInput.setText("");

                valueResultLayout.setVisibility(View.INVISIBLE);
                // result5 is only assigned further down in bindViews; this works because the
                // listener reads the field when clicked, after bindViews has finished.
                result5.setVisibility(View.INVISIBLE);
            }
        });

        //calculator 2
        percentResultLayout = ((LinearLayout)findViewById(R.id.percentResultLayout));
        valueInput = (EditText)findViewById(R.id.xValueInput);
        valueYInput = (EditText)findViewById(R.id.yValueInput);
        valueInput.addTextChangedListener(watcher);
        valueYInput.addTextChangedListener(watcher);
        valueInput.addTextChangedListener(Util.numberCommaWatcher);
        valueYInput.addTextChangedListener(Util.numberCommaWatcher);
        percentResultLabel = (TextView) findViewById(R.id.percentResultLabel);
        percentResult = (TextView) findViewById(R.id.percentResult);

        ((Button)findViewById(R.id.percentReset)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                InputMethodManager immgr = (InputMethodManager) InterestEarnedCalculator.this.
                        getSystemService(Context.INPUT_METHOD_SERVICE);
                immgr.hideSoftInputFromWindow(valueInput.getApplicationWindowToken(),0);
                immgr.hideSoftInputFromWindow(valueYInput.getApplicationWindowToken(),0);
                valueInput.setText("");
                valueYInput.setText("");

                percentResultLayout.setVisibility(View.INVISIBLE);
                result5.setVisibility(View.INVISIBLE);
            }
        });

        //calculator 3
        changeResultLayout = ((LinearLayout)findViewById(R.id.changeResultLayout));
        changeXInput = (EditText)findViewById(R.id.xInput);
        changeYInput = (EditText)findViewById(R.id.yInput);
        changeXInput.addTextChangedListener(watcher);
        changeYInput.addTextChangedListener(watcher);
        changeXInput.addTextChangedListener(Util.numberCommaWatcher);
        changeYInput.addTextChangedListener(Util.numberCommaWatcher);
        changeResultLabel = (TextView) findViewById(R.id.changeResultLabel);
        changeResult = (TextView) findViewById(R.id.changeResult);
        ((Button)findViewById(R.id.changeReset)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                InputMethodManager immgr = (InputMethodManager) InterestEarnedCalculator.this.
                        getSystemService(Context.INPUT_METHOD_SERVICE);
                immgr.hideSoftInputFromWindow(changeXInput.getApplicationWindowToken(),0);
                immgr.hideSoftInputFromWindow(changeYInput.getApplicationWindowToken(),0);
                changeXInput.setText("");
                changeYInput.setText("");

                changeResultLayout.setVisibility(View.INVISIBLE);
                result5.setVisibility(View.INVISIBLE);
            }
        });


        //calculator 4
        result4Layout = ((LinearLayout)findViewById(R.id.result4Layout));
        // result5 is a second result row that every reset button hides; calculate() never shows
        // it.
        result5 = ((LinearLayout)findViewById(R.id.result5Layout));
        principal4Input = (EditText)findViewById(R.id.x4Input);
        rate4Input = (EditText)findViewById(R.id.y4Input);
        editNumOfYears = (EditText)findViewById(R.id.editNumOfYears);
        TextWatcher watcher4= new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s,
                                          int start,
                                          int count,
                                          int after) {
            }

            public void onTextChanged(CharSequence s,
                                      int start,
                                      int before,
                                      int count) {
            }
        };
        principal4Input.addTextChangedListener(watcher4);
        rate4Input.addTextChangedListener(watcher4);
        principal4Input.addTextChangedListener(Util.numberCommaWatcher);
        rate4Input.addTextChangedListener(Util.numberCommaWatcher);
        editNumOfYears.addTextChangedListener(watcher4);
        editNumOfYears.addTextChangedListener(Util.numberCommaWatcher);
        result4Label = (TextView) findViewById(R.id.result4Label);
        result4Value = (TextView) findViewById(R.id.result4);
        result5answer = (TextView) findViewById(R.id.result5);
        ((Button)findViewById(R.id.reset4)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                InputMethodManager immgr = (InputMethodManager) InterestEarnedCalculator.this.
                        getSystemService(Context.INPUT_METHOD_SERVICE);
                immgr.hideSoftInputFromWindow(changeXInput.getApplicationWindowToken(),0);
                immgr.hideSoftInputFromWindow(changeYInput.getApplicationWindowToken(),0);
                principal4Input.setText("");
                rate4Input.setText("");
                editNumOfYears.setText("");
                result4Layout.setVisibility(View.INVISIBLE);
                result5.setVisibility(View.INVISIBLE);
            }
        });

        ((Button)findViewById(R.id.calc)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Collects the three inputs calculate() reads and runs it only when
                // Util.checkMissingEditText returns 3 for them; any other count leaves the
                // previous result on screen.
                ArrayList<EditText>to_check = new ArrayList<EditText>();
                to_check.add(principal4Input);
                to_check.add(rate4Input);
                to_check.add(editNumOfYears);
                int count = Util.checkMissingEditText(to_check);
                if (count == 3){
                    calculate();
                }
            }
        });

    }

    /**
     * Computes interest earned with monthly compounding: the annual percentage is divided by 100
     * and by 12 and applied once per month for years × 12 months. The interest is the future value
     * minus the principal, and an empty field counts as 0. Example: principal 1,000, rate 12 and
     * years 1 give a monthly rate of 0.01 over 12 months, a future value of 1000 × 1.01^12 ≈
     * 1126.83, and a result of 126.83.
     */
    public void calculate(){

        // This flag reflects whether the principal field is empty; when it is, x_Principal stays 0
        // and the result is 0.00.
        boolean annualRateIsEmpty = TextUtils.isEmpty(principal4Input.getText().toString());
        //used later to remove commas before parseDouble
        String principal_4 = principal4Input.getText().toString().replace(",","");
        double x_Principal = 0;
        if (!annualRateIsEmpty){
            x_Principal = Double.parseDouble(principal_4);
        }
        boolean monthlyDepositIsEmpty = TextUtils.isEmpty(rate4Input.getText().toString());
        double y_rate = 0;
        if(!monthlyDepositIsEmpty){
            // The rate is entered as a percentage, so 12 becomes 0.12 here.
            y_rate = Double.parseDouble(rate4Input.getText().toString())/100D;
        }
        boolean periodIsEmpty = TextUtils.isEmpty(editNumOfYears.getText().toString());
        double z_periodYears = 0;
        if(!periodIsEmpty){
            // Years may be fractional: 1.5 years becomes 18 months below, and any fraction of a
            // month stays in the exponent.
            z_periodYears = Double.parseDouble(editNumOfYears.getText().toString());
        }

        double monthly_rate = y_rate/12d ;
        // With no years entered, numOfMonths is 0, the power is 1, and the future value equals the
        // principal, so the interest is 0.00.
        double numOfMonths = z_periodYears * 12d ;

        double future_value = x_Principal * (Math.pow(1d + monthly_rate,  numOfMonths )) ;
        double earnedInterest = future_value - x_Principal;

        //round to hundredth decimal places
        String result = String.format("%1$,.2f" , earnedInterest);
        // The pattern groups thousands for the default locale and rounds half-up to two places, so
        // 1234.567 reads 1,234.57 in an English locale.
        result4Value.setText(""+result);
        // This visibility is what onSaveInstanceState later records through resultVisible.
        result4Layout.setVisibility(View.VISIBLE);

    }


    /**
     * The Up arrow (android.R.id.home) behaves like Back, and item id 0 is consumed with no
     * action. Any other item returns false, so other handlers may take it.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            case 0:
                return true;
            default:
                return false;
        }
    }

    /**
     * Closing this screen, including through onBackPressed, plays the slide-out-to-the-right
     * transition.
     */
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
