/*
 * Computes the maturity value of a certificate of deposit with compound interest from principal,
 * annual rate and term. onCreate sets up the ad and calls setupListeners, which binds the three
 * inputs and two spinners: one for compounding frequency and one saying whether the term is in
 * months or years. The calculate button checks that all three fields are filled, then calculate
 * reads the spinners, applies the compound formula and shows the total. A static field keeps the
 * result layout's visibility, and after recreation the calculate button is clicked again to
 * rebuild the total.
 */
package com.apps.financialcalculators.Activities;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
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

public class CDCalculator extends AppCompatActivity {
    private AdView mAdView;
    private EditText editPrincipalAmount, editInterestRate, editNumOfYears;
    private Spinner ddlCompoundPeriod, ddlTermsYearlyMonthly;
    private TextView txtTotalAmount;
    /**
     * Static, so every instance of this activity shares it across recreation without using the
     * Bundle.
     */
    static int resultVisible = View.GONE;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("CD Calculator");
        setContentView(R.layout.cd_calculator);
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
        );
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        SessionManager sessionManager = new SessionManager(getApplicationContext());
        if (!sessionManager.getSubscription()) {
            mAdView.setVisibility(LinearLayout.VISIBLE);
        } else {
            mAdView.setVisibility(LinearLayout.GONE);
        }
        setupListeners();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // After reset this can be INVISIBLE; only VISIBLE triggers a recalculation on restore.
        resultVisible = findViewById(R.id.result4Layout).getVisibility();
    }

    @Override
    protected void onRestoreInstanceState(Bundle outState) {
        super.onRestoreInstanceState(outState);
        findViewById(R.id.result4Layout).setVisibility(resultVisible);
        if (resultVisible == View.VISIBLE) {
            findViewById(R.id.calc).performClick();
        }
    }

    private void setupListeners() {
        editPrincipalAmount = (EditText) findViewById(R.id.editPrincipalAmount);
        editInterestRate = (EditText) findViewById(R.id.editInterestRate);
        editNumOfYears = (EditText) findViewById(R.id.editNumOfYears);
        ddlCompoundPeriod = (Spinner) findViewById(R.id.spinner_compoundPeriod);
        ddlTermsYearlyMonthly = (Spinner) findViewById(R.id.spinner_monthly_yearly);
        txtTotalAmount = (TextView) findViewById(R.id.txtTotalAmount);


        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };

        editPrincipalAmount.addTextChangedListener(textWatcher);
        editInterestRate.addTextChangedListener(textWatcher);
        editNumOfYears.addTextChangedListener(textWatcher);

        // Preselects the compounding entry at index 5 of the spinner's list; false skips the
        // selection animation.
        ddlCompoundPeriod.setSelection(5, false);
        ddlCompoundPeriod.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        ddlTermsYearlyMonthly.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        Button resetCalc4 = (Button) findViewById(R.id.reset4);
        resetCalc4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editInterestRate.setText("");
                editNumOfYears.setText("");
                editPrincipalAmount.setText("");
                LinearLayout resultLayout = (LinearLayout) findViewById(R.id.result4Layout);
                // INVISIBLE keeps the result area's space in the layout rather than collapsing it.
                resultLayout.setVisibility(View.INVISIBLE);
            }
        });

        Button calcButton = (Button) findViewById(R.id.calc);
        calcButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<EditText> editTextList = new ArrayList<>();
                editTextList.add(editInterestRate);
                editTextList.add(editNumOfYears);
                editTextList.add(editPrincipalAmount);
                // calculate runs only when all three fields count as filled.
                if (Util.checkMissingEditText(editTextList)  == 3
                )
                {
                    calculate();
                }
            }
        });
    }

    public void calculate() {
        double P, r, T, A;
        int N, Y;
        // Parsed with Double.parseDouble and no comma handling; an empty field reads as 0, though
        // the button's check already requires all three.
        P = TextUtils.isEmpty(editPrincipalAmount.getText().toString()) ? 0 : Double.parseDouble(editPrincipalAmount.getText().toString());
        r = TextUtils.isEmpty(editInterestRate.getText().toString()) ? 0 : Double.parseDouble(editInterestRate.getText().toString());
        T = TextUtils.isEmpty(editNumOfYears.getText().toString()) ? 0 : Double.parseDouble(editNumOfYears.getText().toString());

        // Y is the number of term units per year: a Monthly term divides the entered count by 12,
        // and any other label treats it as years.
        Y = ddlTermsYearlyMonthly.getSelectedItem().toString().equalsIgnoreCase("Monthly") ? 12 : (ddlTermsYearlyMonthly.getSelectedItem().toString().equalsIgnoreCase("Yearly") ? 1 : 1);
        // Any compounding label not matched below keeps this default of 12 periods a year.
        N = 12;
        if (ddlCompoundPeriod.getSelectedItem().toString().equalsIgnoreCase("Monthly")) {
            N = 12;
        } else if (ddlCompoundPeriod.getSelectedItem().toString().equalsIgnoreCase("Weekly")) {
            N = 52;
        } else if (ddlCompoundPeriod.getSelectedItem().toString().equalsIgnoreCase("Daily")) {
            N = 365;
        } else if (ddlCompoundPeriod.getSelectedItem().toString().equalsIgnoreCase("Quarterly")) {
            N = 4;
        } else if (ddlCompoundPeriod.getSelectedItem().toString().equalsIgnoreCase("Semi-Annually")) {
            N = 2;
        } else if (ddlCompoundPeriod.getSelectedItem().toString().equalsIgnoreCase("Annually")) {
            N = 1;
        }

        // Compound interest: A = P * (1 + r/N)^(years * N)
        A = P * Math.pow(1 + ((r / 100) / N), (T / Y) * N);
        // Example: principal 1,000, rate 5, 2 years, monthly compounding gives 1000 * (1 +
        // 0.05/12)^24 = 1,104.94. A Monthly term of 24 gives the same, since 24 / 12 = 2. The
        // format adds grouping separators and two decimals.
        txtTotalAmount.setText("" + String.format("%1$,.2f", A));
        LinearLayout resultLayout = (LinearLayout) findViewById(R.id.result4Layout);
        resultLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case 0:
                return true;
            // The home button goes through onBackPressed so the slide transition applies.
            case android.R.id.home:
                onBackPressed();
                return true;
        }

        // Unhandled items return false directly instead of going to the superclass.
        return false;

    }

    @Override
    public void finish() {
        super.finish();
        // Closing the activity in any way uses the same slide animation pair.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

}
