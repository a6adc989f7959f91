/*
 * Computes a debt-to-income ratio live as the user types. Each edit in either field reruns
 * calculate, which converts the annual income to a monthly figure and shows the monthly debt as a
 * percentage of it, or a blank while either field is empty. Reset clears both inputs and the
 * result, and the ad shows only for users without a subscription.
 */
package com.apps.financialcalculators.Activities;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.apps.financialcalculators.R;
import com.apps.financialcalculators.Util.SessionManager;
import com.apps.financialcalculators.Util.Util;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class DebtToIncomeCalculatorFragment extends AppCompatActivity {

    private EditText editAnnualIncome;
    private EditText editMonthlyDebt;
    private TextView txtDtiRatio;

    @Override
            public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.fragment_debt_to_income_calculator);
            this.setTitle("Debt to Income Calculator");

            editAnnualIncome = findViewById(R.id.editAnnualIncome);
            editMonthlyDebt = findViewById(R.id.editMonthlyDebt);
            txtDtiRatio = findViewById(R.id.txtDtiRatio);

            // One watcher is shared by both fields, so an edit to either one recalculates.
            TextWatcher myTextWatcher = new TextWatcher() {
                public void afterTextChanged(Editable s) { }
                public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    calculate();
                }
            };

        editAnnualIncome.addTextChangedListener(myTextWatcher);
        editMonthlyDebt.addTextChangedListener(myTextWatcher);

        setupAd();

        final Button resetBtn = findViewById(R.id.reset);
        resetBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each setText fires the watcher, and calculate blanks the ratio as soon as one
                // field is empty.
                editAnnualIncome.setText("");
                editMonthlyDebt.setText("");
                txtDtiRatio.setText("");
            }
        });
    }

    /**
     * The ad is requested in every case; the subscription flag only decides whether the view is
     * shown.
     */
    public void setupAd(){
        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        SessionManager session = new SessionManager(getApplicationContext());
        boolean isSubscribed = session.getSubscription();
        if (!isSubscribed) {
            mAdView.setVisibility(View.VISIBLE);
        } else {
            mAdView.setVisibility(View.GONE);
        }
    }

    public void calculate(){
        // Both fields are required; if either is empty the result is blanked instead of computed.
        if(TextUtils.isEmpty(editAnnualIncome.getText().toString()) || TextUtils.isEmpty(editMonthlyDebt.getText().toString())){
            txtDtiRatio.setText("");
        } else {
            double annualIncome = Util.parseDoubleSafe(editAnnualIncome.getText().toString());
            double monthlyIncome = annualIncome / 12;
            double monthlyDebt = Util.parseDoubleSafe(editMonthlyDebt.getText().toString());
            // Example: annual income 60000 gives 5000 a month, and debt 1500 gives 1500 / 5000 ×
            // 100 = 30, shown as "30.00%". An income of 0 yields Infinity, or NaN if the debt is
            // also 0, and the formatter prints those words.
            double dtiRatio = (monthlyDebt / monthlyIncome) * 100;
            // Two decimals with grouping in the default locale, e.g. 1234.5 becomes "1,234.50%" in
            // an English locale.
            String result = String.format("%1$,.2f", dtiRatio) + "%";
            txtDtiRatio.setText(result);
        }
    }

    public void onResume(){
        super.onResume();
    }

    /**
     * Applies the slide animation whenever the activity closes through finish.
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

    /**
     * Up acts as back with the same animation. An item id of 0 is consumed with no action.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                onBackPressed();
                return true;
            case 0:
                return true;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);

    }

}
