/*
 * Calculates the yearly payment that repays a principal at a given rate over a number of years,
 * both for an ordinary annuity and for an annuity due. The Calculate button reads the three fields
 * and fills two result panels; Clear empties the fields and hides the panels. An ad banner is
 * loaded and shown only when SessionManager reports no subscription. Panel visibility is kept in a
 * static field across instance-state save and restore, and restoring re-runs the calculation with
 * a simulated button click.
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

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.apps.financialcalculators.R;
import com.apps.financialcalculators.Util.SessionManager;
import com.apps.financialcalculators.Util.Util;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class AnnuityCalculator extends AppCompatActivity {

    private EditText editPrincipalAmount;
    private EditText editGrowthRate;
    private EditText editNumOfYears;
    private TextView txtAnnuityDue;
    private TextView txtOrdinaryAnnuity;
    private AdView mAdView;
    /**
     * Static, so the value is shared by every instance and lives outside the saved Bundle;
     * onSaveInstanceState writes it and onRestoreInstanceState reads it.
     */
    static int resultVisible = View.GONE;
    EditText fixedPayment, interestRate, yearsOfAnnuityPayment;
    TextView durationResult,resultInterpretation;
    LinearLayout linearLayout,linearLayout1;
    DecimalFormat df = new DecimalFormat("#.00");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setTitle("Annuity Calculator");
        setContentView(R.layout.fragment_annuity_calculator);


        mAdView = findViewById(R.id.adView);
        // The ad is requested in every case; the subscription flag below only controls whether it
        // is shown.
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        SessionManager sessionManager = new SessionManager(getApplicationContext());
        boolean isSubscribe = sessionManager.getSubscription();
        if (!isSubscribe) {
            mAdView.setVisibility(View.VISIBLE);
        } else {
            mAdView.setVisibility(View.GONE);
        }

        editPrincipalAmount = findViewById(R.id.editPrincipalAmount);
        editGrowthRate = findViewById(R.id.editGrowthRate);
        editNumOfYears = findViewById(R.id.editNumOfYears);
        txtAnnuityDue = findViewById(R.id.txtAnnuityDue);
        txtOrdinaryAnnuity = findViewById(R.id.txtAnnuityOrdinary);
        linearLayout = findViewById(R.id.annuity_due);
        linearLayout1 = findViewById(R.id.ordinary_due);

        Button calculate = findViewById(R.id.calc);

        calculate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<EditText> list = new ArrayList<>();
                list.add(editPrincipalAmount);
                list.add(editGrowthRate);
                list.add(editNumOfYears);

                // Results are computed only when Util.checkMissingEditText returns 3 for these
                // three fields; any other value leaves the previous results unchanged.
                int emptyCount = Util.checkMissingEditText(list);
                if (emptyCount == 3) {

                    double principal;
                    // Each empty field falls back to 0 instead of being parsed.
                    if (!TextUtils.isEmpty(editPrincipalAmount.getText().toString())) {
                        principal = Util.parseDoubleSafe(editPrincipalAmount.getText().toString());
                    } else {
                        principal = 0.0;
                    }
                    double rate;
                    if (!TextUtils.isEmpty(editGrowthRate.getText().toString())) {
                        // The percentage entered becomes a fraction, for example 5 becomes 0.05.
                        rate = (Util.parseDoubleSafe(editGrowthRate.getText().toString()) / 100);

                    } else {
                        rate = 0.0;
                    }
                    double numOfYears;
                    if (!TextUtils.isEmpty(editNumOfYears.getText().toString())) {
                        numOfYears = Util.parseDoubleSafe(editNumOfYears.getText().toString());

                    } else {
                        numOfYears = 0.0;
                    }


                    // The ordinary payment is P * r * (1 + r)^n / ((1 + r)^n - 1), and the due
                    // payment divides it by (1 + r). Example: 1000 at 10% over 2 years gives 121 /
                    // 0.21 = 576.19 ordinary and 523.81 due. A rate of 0 makes both results 0/0,
                    // which is NaN.
                    double effAnuallyDue = (rate * principal * Math.pow(rate + 1, numOfYears) / (Math.pow(rate + 1, numOfYears) - 1)) / (1 + rate);
                    double effAnuallyAregar = (rate * principal * Math.pow(rate + 1, numOfYears) / (Math.pow(rate + 1, numOfYears) - 1));


                    // The format adds grouping separators and two decimals, so 1234.5 shows as
                    // 1,234.50.
                    txtAnnuityDue.setText("" + String.format("%1$,.2f", effAnuallyDue));
                    txtOrdinaryAnnuity.setText("" + String.format("%1$,.2f", effAnuallyAregar));
                    linearLayout.setVisibility(View.VISIBLE);
                    linearLayout1.setVisibility(View.VISIBLE);
                }
            }
        });

        Button clear = findViewById(R.id.clear);

        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editPrincipalAmount.setText("");
                editGrowthRate.setText("");
                editNumOfYears.setText("");
                // Hiding the panels also means that the next save records GONE, so a restore will
                // not recompute.
                linearLayout.setVisibility(View.GONE);
                linearLayout1.setVisibility(View.GONE);
            }
        });

    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        // Only the annuity_due panel is checked; its state is then applied to both panels on
        // restore.
        super.onSaveInstanceState(outState);
        LinearLayout linearLayout = findViewById(R.id.annuity_due);
        resultVisible = linearLayout.getVisibility();
    }
    @Override
    protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        // This runs after super, which has already restored the EditText contents, so performClick
        // recomputes the results from the restored inputs.
        super.onRestoreInstanceState(savedInstanceState);
        LinearLayout linearLayout = findViewById(R.id.annuity_due);
        linearLayout.setVisibility(resultVisible);
        LinearLayout linearLayout1 = findViewById(R.id.ordinary_due);
        linearLayout1.setVisibility(resultVisible);

        if (resultVisible == View.VISIBLE) {
            Button button = findViewById(R.id.calc);
            // call on click
            button.performClick();
        }

    }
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

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // Item id 0 is consumed with no action.
            case 0:

                return true;

            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
