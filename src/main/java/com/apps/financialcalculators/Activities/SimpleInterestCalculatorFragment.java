/*
 * Computes simple interest from principal, annual percent rate and years on every edit of those
 * three fields, and writes the interest earned and the total to two text views. calculate puts a
 * default in place of each empty field, so a result is written even while some fields are empty.
 */
package com.apps.financialcalculators.Activities;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.apps.financialcalculators.R;
import com.apps.financialcalculators.Util.SessionManager;
import com.apps.financialcalculators.Util.Util;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class SimpleInterestCalculatorFragment extends AppCompatActivity {

    private EditText editPrincipalAmount;
    private EditText editInterestRate;
    private EditText editNumOfYears;
    private TextView txtTotalAmount;
    private TextView txtInterestEarned;

    @Override
    public void onCreate(Bundle inState) {
        super.onCreate(inState);
        setContentView(R.layout.fragment_simple_interest_calculator);

        setTitle("Simple Interest Calculator");

        editPrincipalAmount = (EditText) findViewById(R.id.editPrincipalAmount);
        editInterestRate = (EditText) findViewById(R.id.editInterestRate);
        editNumOfYears = (EditText) findViewById(R.id.editNumOfYears);
        txtTotalAmount = (TextView) findViewById(R.id.txtTotalAmount);
        txtInterestEarned = (TextView) findViewById(R.id.txtInterestEarned);

        // One watcher is shared by all three inputs, so any edit recomputes both results.
        TextWatcher textWatcher = new TextWatcher() {

            @Override
            public void afterTextChanged(Editable arg0) {

            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

            }

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                calculate();
            }

        };

        editPrincipalAmount.addTextChangedListener(textWatcher);
        editInterestRate.addTextChangedListener(textWatcher);
        editNumOfYears.addTextChangedListener(textWatcher);

        setupAd();

        findViewById(R.id.reset).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each clear fires calculate. Once the principal is empty, that writes "0.00" into
                // both results, so the two result fields must be blanked after the inputs.
                editPrincipalAmount.setText("");
                editInterestRate.setText("");
                editNumOfYears.setText("");
                txtTotalAmount.setText("");
                txtInterestEarned.setText("");
            }
        });
    }

    /**
     * Requests an ad and removes the banner (GONE) when the session reports a subscription.
     */
    public void setupAd(){
        // Ads
        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        SessionManager session = new SessionManager(getApplicationContext());
        if (!session.getSubscription()) {
            mAdView.setVisibility(View.VISIBLE);
        } else {
            mAdView.setVisibility(View.GONE);
        }
    }

    public void calculate(){

        // An empty field counts as 0. Any other text goes to Util.parseDoubleSafe.
        double p = 0.00D; // principal amount
        if(!TextUtils.isEmpty(editPrincipalAmount.getText().toString())) p = Util.parseDoubleSafe(editPrincipalAmount.getText().toString());

        double r = 0.00D; // interest rate
        if(!TextUtils.isEmpty(editInterestRate.getText().toString())) r = Util.parseDoubleSafe(editInterestRate.getText().toString());

        // An empty years field uses Util.DOUBLE_EPSILON instead of 0.
        double t = Util.DOUBLE_EPSILON; // time in years
        if(!TextUtils.isEmpty(editNumOfYears.getText().toString())) t = Util.parseDoubleSafe(editNumOfYears.getText().toString());

        double interestEarned; // total interest earned
        double totalAmount; // principal amount + interest earned

        // Interest = rate × principal × years / 100. Example: 1000 at 5% for 3 years earns 150,
        // for a total of 1150.
        interestEarned = r * p * t / 100;

        totalAmount = p + interestEarned;

        // The format "%1$,.2f" gives two decimals with the default locale's grouping, so 1150
        // becomes "1,150.00" in an English locale.
        txtInterestEarned.setText("" + String.format("%1$,.2f", interestEarned));
        txtTotalAmount.setText("" + String.format("%1$,.2f", totalAmount));

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void finish() {
        super.finish();
        // Plays the slide transition whenever the activity finishes.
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
            case android.R.id.home:
                // Home goes back and falls through to return true; other items go to the
                // superclass.
                onBackPressed();
            case 0:
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
