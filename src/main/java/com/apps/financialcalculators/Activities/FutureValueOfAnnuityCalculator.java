/*
 * Computes the future value of a series of equal periodic payments from three inputs (payment,
 * percentage rate and number of periods) and shows two results: the ordinary-annuity value and the
 * annuity-due value. The Calculate handler parses the fields, applies the formulas and reveals
 * both result rows. Clear empties the inputs and hides the rows. When the activity is recreated,
 * the rows' visibility is carried in a static field. If the rows were visible, the restore step
 * clicks Calculate again so the figures are recomputed from the restored inputs.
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

public class FutureValueOfAnnuityCalculator extends AppCompatActivity {
    DecimalFormat df = new DecimalFormat("#.00");
    /**
     * Carries the result rows' visibility from onSaveInstanceState to onRestoreInstanceState. It
     * is static rather than stored in the Bundle, so it is one value shared by every instance of
     * this activity, and it starts as GONE.
     */
    static int resultVisible = View.GONE;
    TextView resultInterpretation;
    TextView durationResult;
    EditText yearsOfAnnuityPayment;
    EditText interestRate;
    EditText fixedPayment;
    private EditText editAnnuityPayment;
    private EditText editRateOfInterest;
    private EditText editNumOfYears;
    private TextView txtAnnuityDue;
    private TextView txtOrdinaryAnnuity;
    LinearLayout linearLayout;
    LinearLayout linearLayout1;
    private AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Future Value of Annuity Calculator");
        setContentView(R.layout.fragment_future_annuity_calculator);

        //For Ad display
        mAdView = (AdView) this.findViewById(R.id.adView);
        // The ad is always requested; only its visibility depends on the subscription flag.
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        SessionManager sessionManager = new SessionManager(this.getApplicationContext());
        if (!sessionManager.getSubscription()) {
            mAdView.setVisibility(View.VISIBLE);
        } else mAdView.setVisibility(View.GONE);

        editAnnuityPayment = this.findViewById(R.id.editAnnuityPayment);
        editRateOfInterest = this.findViewById(R.id.editRateOfInterest);
        editNumOfYears = this.findViewById(R.id.editNumOfYears);
        txtAnnuityDue = this.findViewById(R.id.txtAnnuityDue);
        txtOrdinaryAnnuity = this.findViewById(R.id.txtAnnuityOrdinary);
        linearLayout = this.findViewById(R.id.annuity_due);
        linearLayout1 = this.findViewById(R.id.ordinary_due);

        Button calcButton = this.findViewById(R.id.calc);
        calcButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<EditText> editTexts = new ArrayList<>();
                editTexts.add(editAnnuityPayment);
                editTexts.add(editRateOfInterest);
                editTexts.add(editNumOfYears);
                // 3 means all three inputs are filled in
                if (Util.checkMissingEditText(editTexts) == 3) {
                    // Values are parsed only when none of the three fields is empty.
                    if (!(TextUtils.isEmpty(editAnnuityPayment.getText().toString())) &&
                            !(TextUtils.isEmpty(editRateOfInterest.getText().toString())) &&
                            !(TextUtils.isEmpty(editNumOfYears.getText().toString()))) {
                        double annuityPayment = Util.parseDoubleSafe(editAnnuityPayment.getText().toString());
                        // The rate is typed as a percentage, so an entry of 10 becomes 0.10.
                        double rateOfInterest = Util.parseDoubleSafe(editRateOfInterest.getText().toString()) / 100;
                        double numOfYears = Util.parseDoubleSafe(editNumOfYears.getText().toString());

                        // Ordinary annuity, with payments at the end of each period: FV = P / r ×
                        // ((1 + r)^n − 1). For example, P = 100, r = 0.10 and n = 2 give 1000 ×
                        // 0.21 = 210.00.
                        double ordinaryAnnuity = (annuityPayment / rateOfInterest) * (Math.pow(1 + rateOfInterest, numOfYears) - 1);
                        // An annuity due pays at the start of each period, so every payment earns
                        // one extra period: the ordinary value times (1 + r). The example above
                        // gives 210 × 1.1 = 231.00.
                        double annuityDue = (annuityPayment / rateOfInterest) * (Math.pow(1 + rateOfInterest, numOfYears) - 1) * (1 + rateOfInterest);

                        // Formats to two decimals with locale grouping separators, so 1234.5 shows
                        // as 1,234.50.
                        txtAnnuityDue.setText("" + String.format("%1$,.2f", annuityDue));
                        txtOrdinaryAnnuity.setText("" + String.format("%1$,.2f", ordinaryAnnuity));
                        linearLayout.setVisibility(View.VISIBLE);
                        linearLayout1.setVisibility(View.VISIBLE);
                    } else {
                        // Both result texts are blanked, but the result rows keep whatever
                        // visibility they already had.
                        txtAnnuityDue.setText("");
                        txtOrdinaryAnnuity.setText("");
                    }
                }
            }
        });

        Button clearButton = this.findViewById(R.id.clear);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editAnnuityPayment.setText("");
                editRateOfInterest.setText("");
                editNumOfYears.setText("");
                // Hiding the rows also makes the next onSaveInstanceState record GONE, so a
                // recreated activity will not recalculate.
                linearLayout.setVisibility(View.GONE);
                linearLayout1.setVisibility(View.GONE);

            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        LinearLayout linearLayout = this.findViewById(R.id.annuity_due);

        // Only the annuity-due row is read, because both rows are always shown and hidden
        // together.
        resultVisible = linearLayout.getVisibility();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        LinearLayout linearLayout = this.findViewById(R.id.annuity_due);
        LinearLayout linearLayout1 = this.findViewById(R.id.ordinary_due);

        linearLayout.setVisibility(resultVisible);
        linearLayout1.setVisibility(resultVisible);

        // Result texts are not saved, so when the rows were showing, the calculation is rerun from
        // the input values that the super call restored.
        if (resultVisible == View.VISIBLE) {
            Button calcButton = this.findViewById(R.id.calc);
            calcButton.performClick();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Plays the slide animation whenever the activity closes through finish().
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            // The toolbar's Up arrow behaves like Back, including the slide animation.
            case android.R.id.home:
                onBackPressed();
                return true;
            // Item id 0 is consumed here with no action.
            case 0:
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

    }
}
