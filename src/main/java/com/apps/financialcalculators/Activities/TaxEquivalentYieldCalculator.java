/*
 * Shows a tax-equivalent-yield screen that converts yields in both directions between tax-free and
 * taxable, using a tax rate typed as a percentage. onCreate loads the layout and a banner ad,
 * shows the ad only for unpaid sessions, then calls initViews to wire the inputs. One shared
 * TextWatcher on all four inputs calls recalculateYields on every edit, so results refresh while
 * typing. Each direction has its own rate field and updates only its own result view once both of
 * its inputs are non-empty. The last rate used is saved to shared preferences.
 */
package com.apps.financialcalculators.Activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.apps.financialcalculators.R;
import com.apps.financialcalculators.Util.SessionManager;
import com.apps.financialcalculators.Util.Util;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class TaxEquivalentYieldCalculator extends AppCompatActivity {
    private AdView mAdView;
    EditText taxRateInput1, taxRateInput2, taxfreeYieldInput, taxableYieldInput;
    TextView taxfreeYieldResultView, taxableYieldResultView;
    /**
     * Holds the activity so the anonymous click listener below can start an Intent, since inside
     * the listener "this" is the listener.
     */
    Context context = this;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Tax Equivalent Yield Calculator");
        setContentView(R.layout.tax_equivalent_calculator);
        // Keeps the soft keyboard closed when the screen opens, until the user taps an input.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        // The ad is requested in every case, and the subscription flag only decides whether its
        // view is shown or removed from layout.
        SessionManager sessionManager = new SessionManager(getApplicationContext());
        boolean isPaid = sessionManager.getSubscription();
        if (!isPaid) {
            mAdView.setVisibility(View.VISIBLE);
        } else
            mAdView.setVisibility(View.GONE);
        initViews();
    }

    private void initViews() {
        taxfreeYieldResultView = findViewById(R.id.taxfreeYieldResult);
        taxableYieldResultView = findViewById(R.id.taxableYieldResult);

        taxRateInput1 = findViewById(R.id.taxRateInput1);
        taxRateInput2 = findViewById(R.id.taxRateInput2);
        taxfreeYieldInput = findViewById(R.id.taxfreeYieldInput);
        taxableYieldInput = findViewById(R.id.taxableYieldInput);

        // Only onTextChanged does work, so each keystroke or setText on any watched field triggers
        // a full recalculation.
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                recalculateYields();

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };

        taxRateInput1.addTextChangedListener(textWatcher);
        taxRateInput2.addTextChangedListener(textWatcher);
        taxfreeYieldInput.addTextChangedListener(textWatcher);
        taxableYieldInput.addTextChangedListener(textWatcher);

        Button reset = findViewById(R.id.reset);
        reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The yield inputs are cleared first, so the watcher calls fired by the later
                // setText calls find both pairs incomplete and do not refill the result views
                // after they are blanked.
                taxfreeYieldInput.setText("");
                taxableYieldInput.setText("");
                taxfreeYieldResultView.setText("");
                taxableYieldResultView.setText("");
                taxRateInput1.setText("");
                taxRateInput2.setText("");
            }
        });

        Button table = findViewById(R.id.table);
        table.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, TaxEquivalentYieldTable.class));
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });

    }

    public void recalculateYields() {
        // Mode 0 is MODE_PRIVATE, so the preferences file is readable only by this app.
        SharedPreferences preferences = getSharedPreferences("FINANCIAL_CALCULATORS", 0);
        SharedPreferences.Editor editor = preferences.edit();
        try {
            if (!taxRateInput1.getText().toString().equals("") && !taxfreeYieldInput.getText().toString().equals("")) {
                double tutRate = Util.parseDoubleSafe(taxRateInput1.getText().toString());
                double taxFreeYield = Util.parseDoubleSafe(taxfreeYieldInput.getText().toString());
                // taxable equivalent of a tax-free yield
                double taxableYield = taxFreeYield / (1 - tutRate / 100);
                // With rate 25 and tax-free yield 3, the taxable equivalent is 3 / (1 - 0.25) = 4.
                // A rate of 100 makes the divisor zero, which in double arithmetic gives Infinity
                // rather than an exception.
                String fTaxableYield = Util.formatCurrency(taxableYield);
                taxableYieldResultView.setText(fTaxableYield + "%");
                editor.putString("taxRate", taxRateInput1.getText().toString());
            }
            if (!taxRateInput2.getText().toString().equals("") && !taxableYieldInput.getText().toString().equals("")) {
                double tutRate2 = Util.parseDoubleSafe(taxRateInput2.getText().toString());
                double taxableYield = Util.parseDoubleSafe(taxableYieldInput.getText().toString());
                // after-tax (tax-free equivalent) of a taxable yield
                double taxFreeYield = (1 - tutRate2 / 100) * taxableYield;
                // With rate 25 and taxable yield 4, the tax-free equivalent is (1 - 0.25) * 4 = 3.
                String fT = Util.formatCurrency(taxFreeYield);
                taxfreeYieldResultView.setText(fT + "%");
                // Both pairs write the same key, so when both are filled the second rate
                // overwrites the first before the commit.
                editor.putString("taxRate", taxRateInput2.getText().toString());
            }
            // commit writes synchronously on the UI thread, once per keystroke.
            editor.commit();
        } catch (Exception ex) {
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {

            // The action-bar up arrow is handled like the back button, so it also gets the reverse
            // slide animation.
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void finish() {
        super.finish();
        // Slides this screen out to the right, mirroring the left slide used when opening the
        // table screen.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
