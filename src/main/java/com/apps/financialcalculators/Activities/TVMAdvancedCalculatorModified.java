/*
 * Hosts the advanced time-value-of-money screen together with static solvers for rate, balance and
 * simple-interest unknowns. onCreate inflates the layout. initViews then wires the five inputs,
 * the three frequency spinners and the mode radios, and hands every solve button to one
 * TVMAdvanceCalculation listener that shares this activity's preferences. The static methods take
 * frequencies as the same strings held in the spinner arrays and turn them into periods per year.
 * onActivityResult refills inputs, spinners and mode from a semicolon-separated result string, so
 * the index order of those arrays and of that string must stay in step.
 */
package com.apps.financialcalculators.Activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;

import com.apps.financialcalculators.R;
import com.apps.financialcalculators.Util.SessionManager;
import com.apps.financialcalculators.Util.TVMAdvanceCalculation;
import com.apps.financialcalculators.Util.Util;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class TVMAdvancedCalculatorModified extends AppCompatActivity {
    /**
     * Finds a per-period rate x with Newton's method on pv(1+x)^n + sv + pmt(1+x)/x((1+x)^n-1) =
     * 0, the payments-at-start form, dividing that residual by the denominator expression on each
     * step. It throws a plain Exception as soon as a step yields NaN, and returns once the
     * relative change falls below 1e-10.
     */
    public static double solveRateByNewton(double pv, double pmt, double sv, double nper) throws Exception {

        double x;
        // When pv rounds to a nonzero amount, the start guess comes from the first-order form
        // pv(1+xn)+sv+pmt*n=0. For example pv=1000, pmt=0, sv=-1100, nper=1 gives
        // x=(1100-1000)/1000=0.1; the residual there is already 0, so the first step returns 0.1.
        // When pv is near zero, the guess is built from sv and pmt alone.
        if (Math.round(pv) != 0) {
            x = (-sv - pv - pmt * nper) / (pv * nper);
        } else {
            x = -sv / pmt / nper / nper;
        }

        while (true) {
            double next = x - ((pv * Math.pow(1 + x, nper) + sv +
                    pmt * (1 + x) / x * (Math.pow(1 + x, nper) - 1)) /
                    (pv * nper * Math.pow(1 + x, nper - 1) + pmt * nper * Math.pow(1 + x, nper - 1)
                            + pmt / Math.pow(x, 2) * (Math.pow(1 + x, nper - 1) * nper * x - (Math.pow(1 + x, nper) - 1))));

            if (Double.isNaN(next)) {
                throw new Exception();
            }
            // Convergence is measured relative to the new estimate, so the test scales with the
            // size of the rate.
            if (Math.abs((next - x) / next) < 1e-10) {
                return next;
            }
            x = next;
        }
    } // calculate I

    /**
     * Returns presV discounted over instNum periods plus the present value of instNum
     * end-of-period payments, both at the per-period rate interestRate/(100*per_year_compound),
     * where interestRate is a percentage. For example 12% with 12 periods a year gives perrate
     * 0.01, so presV is multiplied by 1.01^-instNum.
     */
    public static double computeBalance(double pmtAmount, double presV, double interestRate, double instNum, double per_year_compound) {
        double value;
        double perrate = interestRate / (100 * per_year_compound);
        value = java.lang.Math.pow((perrate + 1), -instNum) * presV;

        // An exact zero rate would make the annuity factor divide by zero, so the payments are
        // simply summed instead.
        if (interestRate == 0) {
            value += pmtAmount * instNum;
        } else {
            value += pmtAmount * ((1 - Math.pow(perrate + 1, -instNum)) / perrate);
        }
        return value;
    }//end computeBalance

    /**
     * Searches for the yearly rate, as a fraction, at which computeBalance with payment pmAmount,
     * amount lamount and instNum periods equals -realAnnual. Newton's method starts from 0.001 and
     * uses a forward-difference slope over h=0.00001. Each guess is passed to computeBalance as a
     * percentage (rate*100).
     */
    public static double solveInterestRate(double pmAmount, double realAnnual, double lamount, double instNum, String frequency) throws Exception {
        int counter = 0;
        double rate = 0.001;
        double realAmount;
        double newRate;
        double costDiff = .0001;
        // Frequency strings not matched below, including "Annually", keep one compounding period
        // per year.
        double per_year_compound = 1;

        if ("Daily".equalsIgnoreCase(frequency)) {
            per_year_compound = 365;
        }

        if ("Weekly".equalsIgnoreCase(frequency)) {
            per_year_compound = 52;
        }

        if ("Bi-Weekly".equalsIgnoreCase(frequency)) {
            per_year_compound = 26;
        }

        if ("Semimonthly".equalsIgnoreCase(frequency)) {
            per_year_compound = 24;
        }

        if ("Monthly".equalsIgnoreCase(frequency)) {
            per_year_compound = 12;
        }

        if ("Bi-Monthly".equalsIgnoreCase(frequency)) {
            per_year_compound = 6;
        }

        if ("Quarterly".equalsIgnoreCase(frequency)) {
            per_year_compound = 4;
        }

        if ("Semiannually".equalsIgnoreCase(frequency)) {
            per_year_compound = 2;
        }

        double lamountA = -1 * realAnnual;
        double h = .00001;

        while (true) {
            realAmount = computeBalance(pmAmount, lamount, (rate * 100), instNum, per_year_compound) - lamountA;
            newRate = rate - realAmount / ((computeBalance(pmAmount, lamount, ((rate + h) * 100), instNum, per_year_compound) - lamountA - realAmount) / h);
            counter++;

            // The counter is checked before the residual, so at most 200 residuals are tested; the
            // 201st pass throws even if it would have converged.
            if (counter > 200) {
                throw new Exception();
            }

            // Only the magnitude counts against the 0.0001 tolerance, because the signed value was
            // already used for newRate above.
            if (realAmount < 0) {
                realAmount = realAmount * -1;
            }

            // the rate whose residual is small enough is returned, not the next estimate
            if (realAmount <= costDiff) {
                return rate;
            }
            rate = newRate;
        }
    }


    /**
     * Solves one unknown of a simple-interest (linear, not compounded) relation chosen by
     * formulaType: "fv", "pv", "pmt", "rate" or "period", case ignored; any other type returns 0.
     * The rate is first divided by the periods per year for freq, and the result carries the
     * opposite sign to the inputs. For example fv with pv=1000, pmt=0, rate 0.12 Monthly and
     * instNum=12 gives -(1+0.01*12)*1000 = -1120.
     */
    public static double solveTimeValue(double pmt, double pv, double fv, double instNum, double rate, String freq, String formulaType, boolean isBegin) {
        double value = 0;

        double per_year_compound = 1;
        // An unmatched freq leaves rate as given, the same as Annually.
        if ("Daily".equalsIgnoreCase(freq)) {
            per_year_compound = 365;
            rate = rate / per_year_compound;
        }

        if ("Weekly".equalsIgnoreCase(freq)) {
            per_year_compound = 52;
            rate = rate / per_year_compound;
        }

        if ("Bi-Weekly".equalsIgnoreCase(freq)) {
            per_year_compound = 26;
            rate = rate / per_year_compound;
        }

        if ("Semimonthly".equalsIgnoreCase(freq)) {
            per_year_compound = 24;
            rate = rate / per_year_compound;
        }

        if ("Monthly".equalsIgnoreCase(freq)) {
            per_year_compound = 12;
            rate = rate / per_year_compound;
        }

        if ("Bi-Monthly".equalsIgnoreCase(freq)) {
            per_year_compound = 6;
            rate = rate / per_year_compound;
        }

        if ("Quarterly".equalsIgnoreCase(freq)) {
            per_year_compound = 4;
            rate = rate / per_year_compound;
        }

        if ("Semiannually".equalsIgnoreCase(freq)) {
            per_year_compound = 2;
            rate = rate / per_year_compound;
        }

        if ("Annually".equalsIgnoreCase(freq)) {
            per_year_compound = 1;
            rate = rate / per_year_compound;
        }

        if ("fv".equalsIgnoreCase(formulaType)) {
            if (isBegin) {
                // Interest on payments is an arithmetic series: begin mode uses n(n-1)/2
                // period-payments of interest and end mode uses n(n+1)/2. The pv, pmt, rate and
                // period branches rearrange this same equation.
                value = -((1 + rate * instNum) * pv + pmt * instNum + pmt * rate * instNum * (instNum - 1) / 2);
            } else {
                value = -((1 + rate * instNum) * pv + pmt * instNum + pmt * rate * instNum * (instNum + 1) / 2);
            }

        }
        // end fv

        if ("pv".equalsIgnoreCase(formulaType)) {
            if (isBegin) {
                value = -(fv + pmt * instNum + pmt * rate * instNum * (instNum - 1) / 2) / (1 + rate * instNum);
            } else {
                value = -(fv + pmt * instNum + pmt * rate * instNum * (instNum + 1) / 2) / (1 + rate * instNum);
            }
        }

        //pmt
        if ("pmt".equalsIgnoreCase(formulaType)) {
            if (isBegin) {
                value = -(fv + pv + pv * rate * instNum) / (instNum + rate * instNum * (instNum - 1) / 2);
            } else {
                value = -(fv + pv + pv * rate * instNum) / (instNum + rate * instNum * (instNum + 1) / 2);
            }
        }
        // rate
        if ("rate".equalsIgnoreCase(formulaType)) {
            // Rearranges for the per-period rate and does not read the rate argument. For example
            // pv=-1000, fv=1120, pmt=0, instNum=12 gives -(120)/(-12000)=0.01.
            if (isBegin) {
                value = -(fv + pv + pmt * instNum) / (pv * instNum + pmt * instNum * (instNum - 1) / 2);
            } else {
                value = -(fv + pv + pmt * instNum) / (pv * instNum + pmt * instNum * (instNum + 1) / 2);
            }

            // Scales the per-period rate back to a yearly figure, so the Monthly example above
            // returns 0.12.
            if ("Daily".equalsIgnoreCase(freq)) {
                per_year_compound = 365;
                value = value * per_year_compound;
            }

            if ("Weekly".equalsIgnoreCase(freq)) {
                per_year_compound = 52;
                value = value * per_year_compound;
            }

            if ("Bi-Weekly".equalsIgnoreCase(freq)) {
                per_year_compound = 26;
                value = value * per_year_compound;
            }

            if ("Semimonthly".equalsIgnoreCase(freq)) {
                per_year_compound = 24;
                value = value * per_year_compound;
            }

            if ("Monthly".equalsIgnoreCase(freq)) {
                per_year_compound = 12;
                value = value * per_year_compound;
            }

            if ("Bi-Monthly".equalsIgnoreCase(freq)) {
                per_year_compound = 6;
                value = value * per_year_compound;
            }

            if ("Quarterly".equalsIgnoreCase(freq)) {
                per_year_compound = 4;
                value = value * per_year_compound;
            }

            if ("Semiannually".equalsIgnoreCase(freq)) {
                per_year_compound = 2;
                value = value * per_year_compound;
            }

            if ("Annually".equalsIgnoreCase(freq)) {
                per_year_compound = 1;
                value = value * per_year_compound;
            }
        }

        if ("period".equalsIgnoreCase(formulaType)) {
            // The fv relation is quadratic in the period count, D*n^2 + B*n + C = 0, with D coming
            // from the payment-interest series. A is just C under the quadratic formula's name.
            double D = pmt * rate / 2;
            double C = pv + fv;
            double B;
            if (isBegin) {
                B = pv * rate + pmt - pmt * rate / 2;
            } else {
                B = pv * rate + pmt + pmt * rate / 2;
            }
            double A = C;
            // With no payment or a zero rate the equation is linear. For example pv=-1000,
            // fv=1120, pmt=0 and per-period rate 0.01 give C=120 and B=-10, so n=12.
            if (D == 0.0) {
                value = -C / B;
            } else {
                // Only the + root is taken. A negative discriminant makes Math.sqrt return NaN,
                // which becomes the result, because sqrt does not throw.
                double d = B * B - 4 * A * D;
                try {
                    value = (-B + java.lang.Math.sqrt(d)) / (2 * D);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return value;
    }

    /**
     * Taken from the "fromWhere" extra whenever a result with extras comes back.
     */
    public String fromWhere;

    /**
     * Built once at the end of initViews from the inputs' state at that moment; nothing in this
     * class rebuilds it when the inputs change.
     */
    public String summaryText;

    public EditText pvInput;
    public EditText pmtInput;
    public EditText fvInput;
    public EditText periodInput;
    public EditText rateInput;
    public RadioButton endModeButton;
    public RadioButton beginModeButton;
    public Spinner paymentSpinner;
    public Spinner rateSpinner;
    public Spinner periodSpinner;

    /**
     * Replaced wholesale by the "map" extra on a matching OK result.
     */
    HashMap<String, String> savedValues = new HashMap<String, String>();
    /**
     * Results are applied only when their request code equals this value, 0.
     */
    public int requestCode = 0;
    /**
     * Assigned in the constructor so that initViews can read shared preferences through it.
     */
    public Context context;


    /**
     * Restores a saved calculation from TVM_CALCULATORS, which holds entries split by ';', each
     * "key=value". The entry's position, not its key, picks the target: 0 PV, 1 PMT, 2 FV, 3 rate
     * "amount,frequency", 4 period "amount,frequency", 5 payment compounding, 6 End or Begin. For
     * example "a=1000;b=;c=1120;d=12,Annually;e=12,Monthly;f=Monthly;g=End" clears PMT, since "b="
     * splits into one element.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        List<String> list = Arrays.asList(compoundFrequencies);
        String tvmCalculators = "";
        if (data != null) {
            Bundle bundle = data.getExtras();

            // A result with extras but no TVM_CALCULATORS is ignored entirely.
            if (bundle != null) {
                // get the from parameter
                fromWhere = data.getStringExtra("fromWhere");
                tvmCalculators = bundle.getString("TVM_CALCULATORS");
                if (tvmCalculators == null) {
                    return;
                }
            }
        }
        if (requestCode == this.requestCode && RESULT_OK == resultCode) {


            savedValues = (HashMap<String, String>) data.getSerializableExtra("map");

            String[] eachCalculator = tvmCalculators.split(";");
            for (int i = 0; i < eachCalculator.length; i++) {
                String[] value = eachCalculator[i].split("=");
                // Empty values clear the first five inputs; positions 5 and 6 keep their current
                // selection.
                if(value.length<2){
                    if (i == 0)
                        pvInput.setText(null);
                    if (i == 1)
                        pmtInput.setText(null);
                    if (i == 2)
                        fvInput.setText(null);
                    if (i == 3)
                        rateInput.setText(null);
                    if (i == 4)
                        periodInput.setText(null);
                }else {
                    if (i == 0)
                        pvInput.setText(value[1]);
                    if (i == 1)
                        pmtInput.setText(value[1]);
                    if (i == 2)
                        fvInput.setText(value[1]);
                    // Rate and period frequencies are looked up in compoundFrequencies, which
                    // backs both of their spinners.
                    if (i == 3) {
                        String values[] = value[1].split(",");
                        rateInput.setText(values[0]);
                        rateSpinner.setSelection(list.indexOf(values[1]));
                    }

                    if (i == 4) {
                        String values[] = value[1].split(",");
                        periodInput.setText(values[0]);
                        periodSpinner.setSelection(list.indexOf(values[1]));
                    }

                    if (i == 5) {
                        // paymentSpinner's adapter is built from compoundFrequenciesWithNone, so
                        // the index is looked up there, "No Compound" included.
                        paymentSpinner.setSelection(Arrays.asList(compoundFrequenciesWithNone).indexOf(value[1]));
                    }

                    if (i == 6) {
                        // Any mode text other than End, case ignored, selects Begin.
                        if ("End".equalsIgnoreCase(value[1]))
                            endModeButton.setChecked(true);
                        else
                            beginModeButton.setChecked(true);

                    }
                }
            }
        }

    }

    /**
     * Array order defines the spinner indices, so index 4 is Monthly and index 0 is Annually. Both
     * the restore logic and the default selections in initViews depend on this order.
     */
    private String[] compoundFrequencies = {"Annually", "Semiannually", "Quarterly", "Bi-Monthly", "Monthly", "Semimonthly", "Bi-Weekly", "Weekly", "Daily"};
    /**
     * Same order with No Compound appended; only the payment spinner uses it.
     */
    private String[] compoundFrequenciesWithNone = {"Annually", "Semiannually", "Quarterly", "Bi-Monthly", "Monthly", "Semimonthly", "Bi-Weekly", "Weekly", "Daily", "No Compound"};

    public TVMAdvancedCalculatorModified() {
        super();

        context = this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("TVM Advanced Calculator");
        setContentView(R.layout.tvm_advanced_calculator);
        // The keyboard stays hidden on entry. initViews must run after setContentView because it
        // looks up views from that layout.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        initViews();
        setUpAd();


    }

    /**
     * The ad request is sent regardless; the subscription flag only decides whether the banner is
     * shown.
     */
    public void setUpAd() {

        AdView adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();

        adView.loadAd(adRequest);

        SessionManager session = new SessionManager(getApplicationContext());
        Boolean subscribed = session.getSubscription();

        if (!subscribed) {
            adView.setVisibility(View.VISIBLE);
            return;
        }
        adView.setVisibility(View.GONE);

    }

    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Id 0 is consumed without action, and home goes back with the slide animation. Anything
        // else returns false for other handlers.
        switch (item.getItemId()) {
            case 0:
                break;
            case android.R.id.home:
                onBackPressed();
                break;

            default:
                return false;
        }
        return true;
    }

    @Override
    public void finish() {
        super.finish();
        // Plays the slide-out transition after the activity closes, matching onBackPressed.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    private void initViews() {
        Button pvCalculatorButton = (Button) findViewById(R.id.PV);
        Button pmtCalculatorButton = (Button) findViewById(R.id.PMT);
        Button fvCalculatorButton = (Button) findViewById(R.id.FV);
        Button rateCalculatorButton = (Button) findViewById(R.id.rate);
        Button periodsCalculatorButton = (Button) findViewById(R.id.periods);
        Button resetButton = (Button) findViewById(R.id.reset);
        Button instructionButton = (Button) findViewById(R.id.instruction);

        pvInput = (EditText) findViewById(R.id.pvInput);
        pmtInput = (EditText) findViewById(R.id.pmtInput);
        fvInput = (EditText) findViewById(R.id.fvInput);
        periodInput = (EditText) findViewById(R.id.periodInput);
        rateInput = (EditText) findViewById(R.id.rateInput);


        // Only the three amount fields get the shared watcher; the rate and period inputs do not.
        pvInput.addTextChangedListener(Util.emptyTextWatcher);
        pmtInput.addTextChangedListener(Util.emptyTextWatcher);
        fvInput.addTextChangedListener(Util.emptyTextWatcher);

        ArrayAdapter<String> paymentAdapter = new ArrayAdapter<String>(this, R.layout.simple_spinner_item, compoundFrequenciesWithNone);
        paymentAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        paymentSpinner = (Spinner) findViewById(R.id.paymentSpinner);
        paymentSpinner.setAdapter(paymentAdapter);
        // Payment compounding and period frequency default to Monthly (index 4), and rate
        // frequency defaults to Annually (index 0).
        paymentSpinner.setSelection(4);

        ArrayAdapter<String> compoundAdapter = new ArrayAdapter<String>(this, R.layout.simple_spinner_item, compoundFrequencies);
        compoundAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        rateSpinner = (Spinner) findViewById(R.id.rateSpinner);
        rateSpinner.setAdapter(compoundAdapter);
        rateSpinner.setSelection(0);

        periodSpinner = (Spinner) findViewById(R.id.periodSpinner);
        // The rate and period spinners share one adapter over compoundFrequencies.
        periodSpinner.setAdapter(compoundAdapter);
        periodSpinner.setSelection(4);

        endModeButton = (RadioButton) findViewById(R.id.rbEnd);
        beginModeButton = (RadioButton) findViewById(R.id.rbBegin);

        RadioButton rbTwo = (RadioButton) findViewById(R.id.rbTwo);
        RadioButton rbThree = (RadioButton) findViewById(R.id.rbThree);
        RadioButton rbFour = (RadioButton) findViewById(R.id.rbFour);
        RadioButton rbFive = (RadioButton) findViewById(R.id.rbFive);

        SharedPreferences sharedPrefs = context.getSharedPreferences("FINANCIAL_CALCULATORS", (MODE_PRIVATE));
        // Decimal places default to 2; a stored value outside 2–5 leaves every precision radio
        // unchecked.
        int decimal = sharedPrefs.getInt("decimal", 2);
        if (decimal == 2) rbTwo.setChecked(true);
        if (decimal == 3) rbThree.setChecked(true);
        if (decimal == 4) rbFour.setChecked(true);
        if (decimal == 5) rbFive.setChecked(true);

        // One TVMAdvanceCalculation instance serves all five solve buttons, receiving this
        // activity, the precision radios and the same preferences.
        TVMAdvanceCalculation tvmCalculation = new TVMAdvanceCalculation(TVMAdvancedCalculatorModified.this,
                rbTwo, rbThree, rbFour, rbFive, sharedPrefs);

        pvCalculatorButton.setOnClickListener(tvmCalculation);
        pmtCalculatorButton.setOnClickListener(tvmCalculation);
        fvCalculatorButton.setOnClickListener(tvmCalculation);
        rateCalculatorButton.setOnClickListener(tvmCalculation);
        periodsCalculatorButton.setOnClickListener(tvmCalculation);

        // Reset empties the five text inputs only; spinners, mode and precision stay as they are.
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // clear what is previously entered
                pvInput.setText("");
                pmtInput.setText("");
                fvInput.setText("");
                periodInput.setText("");
                rateInput.setText("");

            }
        });


        // initialize summary text
        summaryText = "Present Value (PV): " + pvInput.getText().toString() + "\n";
        summaryText += "Payment (PMT): " + pmtInput.getText().toString() + "\n";
        summaryText += "Future Value (FV): " + fvInput.getText().toString() + "\n";
        summaryText += "Rate (I): " + rateInput.getText().toString() + "%, " + rateSpinner.getSelectedItem().toString() + "\n";
        summaryText += "Period (N): " + periodInput.getText().toString() + ", " + periodSpinner.getSelectedItem().toString() + "\n\n";
        summaryText += "Compound: " + paymentSpinner.getSelectedItem().toString() + "\n";
        // The summary reads Beginning only when Begin is checked; otherwise it reports End, even
        // if neither radio is checked.
        summaryText += "Mode: " + (beginModeButton.isChecked() ? "Beginning" : "End") + "\n";

    }
}
