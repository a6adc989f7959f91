/*
 * Computes the present value of a series of equal payments, both as an ordinary annuity and as an
 * annuity due, when the calculate button is pressed. The inputs are a payment amount, an annual
 * rate in percent and a number of periods. onCreate binds the inputs, wires the calculate and
 * clear buttons, and shows ads unless SessionManager reports a subscription. Result visibility is
 * kept in a static field across state save and restore, and restore clicks calculate again so the
 * figures are rebuilt from the restored inputs.
 */
package com.apps.financialcalculators.Activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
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

public class PresentValueOfAnnuityCalculator extends AppCompatActivity {

    private EditText editStartingPrincipal;
    private EditText editRateOfInterest;
    private EditText editNumOfYears;
    private TextView txtAnnuityDue;
    private TextView txtOrdinaryAnnuity;
    private AdView mAdView;
    /**
     * Static, so it is shared by every instance in the process rather than stored in the Bundle.
     * It holds the annuity_due layout's visibility from the last save.
     */
    static int resultVisible = View.GONE;
    LinearLayout linearLayout;
    LinearLayout linearLayout1;
    EditText fixedPayment;
    EditText interestRate;
    EditText yearsOfAnnuityPayment;
    TextView durationResult;
    TextView resultInterpretation;

    DecimalFormat df = new DecimalFormat("#.00");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Present Value of Annuity Calculator");
        setContentView(R.layout.fragment_present_annuity_calculator);

        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        SessionManager sm = new SessionManager(getApplicationContext());
        boolean isPremium = sm.getSubscription();
        if (!isPremium){
            mAdView.setVisibility(View.VISIBLE);
        }else{
            mAdView.setVisibility(View.GONE);
        }

        editStartingPrincipal = (EditText)findViewById(R.id.editStartingPrincipal);
        editRateOfInterest = (EditText)findViewById(R.id.editRateOfInterest);
        editNumOfYears = (EditText)findViewById(R.id.editNumOfYears);
        txtAnnuityDue = (TextView)findViewById(R.id.txtAnnuityDue);
        txtOrdinaryAnnuity = (TextView)findViewById(R.id.txtAnnuityOrdinary);
        linearLayout = (LinearLayout) findViewById(R.id.annuity_due);
        linearLayout1 = (LinearLayout) findViewById(R.id.ordinary_due);


        Button btnCalc = (Button) findViewById(R.id.calc);
        btnCalc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                ArrayList<EditText> editTextList = new ArrayList<>();
                editTextList.add(editStartingPrincipal);
                editTextList.add(editRateOfInterest);
                editTextList.add(editNumOfYears);

                // The calculation proceeds only when Util reports all three fields as valid;
                // otherwise nothing on screen changes.
                int numOfCorrectInputs = Util.checkMissingEditText(editTextList);

                if (numOfCorrectInputs == 3) {
                    if (!TextUtils.isEmpty(editStartingPrincipal.getText().toString()) &&
                            !TextUtils.isEmpty(editRateOfInterest.getText().toString()) &&
                            !TextUtils.isEmpty(editNumOfYears.getText().toString())) {
                        double principal = Util.parseDoubleSafe(editStartingPrincipal.getText().toString());
                        // The rate is entered as a percent and converted to a fraction here, so 10
                        // becomes 0.1.
                        double interestRate = Util.parseDoubleSafe(editRateOfInterest.getText().toString()) / 100;
                        double years = Util.parseDoubleSafe(editNumOfYears.getText().toString());
                        // Ordinary PV = P / r * (1 - (1 + r)^-n), and the annuity due is the same
                        // value times (1 + r). Example: P = 100, r = 0.1, n = 2 gives capital 1000
                        // and 1.1^2 = 1.21. That makes ord = 1000 * (1 - 1/1.21) = 173.55 and due
                        // = 173.55 * 1.1 = 190.91. A rate of 0 makes capital Infinity and both
                        // products NaN.
                        double capital = principal / interestRate;
                        double total = (1 + interestRate);
                        double ord = capital * (1 - (1 / Math.pow(total, years)));
                        double annuityDue = capital * (1 - (1 / Math.pow(total, years))) * total;

                        // %1$,.2f prints two decimals with locale grouping separators, so 1234.5
                        // shows as 1,234.50 in an English locale.
                        txtAnnuityDue.setText(String.format("%1$,.2f", annuityDue) + "");
                        txtOrdinaryAnnuity.setText(String.format("%1$,.2f", ord) + "");

                        linearLayout.setVisibility(View.VISIBLE);
                        linearLayout1.setVisibility(View.VISIBLE);
                    }else{
                        txtAnnuityDue.setText("");
                        txtOrdinaryAnnuity.setText("");
                    }

                }
            }
        });



        Button btnClear = (Button)findViewById(R.id.clear);
        btnClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                editStartingPrincipal.setText("");
                editRateOfInterest.setText("");
                editNumOfYears.setText("");
                // GONE hides the result rows and removes their space; onSaveInstanceState reads
                // this visibility.
                linearLayout.setVisibility(View.GONE);
                linearLayout1.setVisibility(View.GONE);
            }
        });
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        LinearLayout results = (LinearLayout)findViewById(R.id.annuity_due);
        // Only annuity_due is read, since both result layouts are set together everywhere in this
        // class.
        resultVisible = results.getVisibility();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);
        ((LinearLayout)findViewById(R.id.annuity_due)).setVisibility(resultVisible);
        ((LinearLayout)findViewById(R.id.ordinary_due)).setVisibility(resultVisible);

        // performClick runs the calculate listener again, recomputing the results from the
        // restored field text instead of saving them.
        if(resultVisible == View.VISIBLE){
            Button btnClear = (Button)findViewById(R.id.calc);
            btnClear.performClick();
        }
    }

//Activity transition
    @Override
    public void finish() {
        // Applied right after super.finish so the closing animation is the slide pair.
        super.finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Id 0 is consumed, Up goes through onBackPressed for the slide transition, and other
        // items fall through to the superclass.
        switch (item.getItemId()) {
            case 0:
                return true;
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
