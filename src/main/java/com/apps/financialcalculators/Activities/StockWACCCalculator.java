/*
 * Computes the weighted average cost of capital from five inputs and shows an ad banner that is
 * hidden for subscribers. onCreate loads the ad and sets its visibility from SessionManager's
 * subscription flag, then setUpViews wires the calculate, reset and email buttons. The calculate
 * listener parses the fields, writes the percentage to waccValue and builds reportText, which the
 * email listener later sends. reportText stays null until a calculation succeeds. The result
 * panel's visibility is carried across recreation through the static resultVisible field, and a
 * restore re-runs the calculation by clicking the calculate button.
 */
package com.apps.financialcalculators.Activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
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

public class StockWACCCalculator extends AppCompatActivity {

    public Context context = this;
    public String reportText;
    /**
     * Static, so the value written in onSaveInstanceState is shared by every instance and survives
     * recreation of the activity; it starts out hidden.
     */
    static int resultVisible = View.GONE;
    private AdView mAdView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Weighted Average Cost of Capital Calculator");

        setContentView(R.layout.stock_wacc_calculator);

        mAdView = findViewById(R.id.adView);

        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        SessionManager sessionManager = new SessionManager(getApplicationContext());

        if (!sessionManager.getSubscription()) {
            mAdView.setVisibility(View.VISIBLE);
        } else {
            mAdView.setVisibility(View.GONE);
        }

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setUpViews();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        View result = findViewById(R.id.results);
        resultVisible = result.getVisibility();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        View result = findViewById(R.id.results);
        result.setVisibility(resultVisible);
        // A programmatic click recomputes waccValue and reportText from the restored input fields,
        // so a visible panel is not left showing stale or empty text.
        if (resultVisible == View.VISIBLE) {
            Button calc = findViewById(R.id.calc);
            calc.performClick();
        }
    }

    private void setUpViews() {
        final LinearLayout results = findViewById(R.id.results);

        //initiate button object
        Button calc = findViewById(R.id.calc);
        Button reset = findViewById(R.id.reset);
        Button email = findViewById(R.id.email);
        final EditText costOfEquity = findViewById(R.id.costOfEquity);
        final EditText totalEquity = findViewById(R.id.totalEquity);
        final EditText costOfDebt = findViewById(R.id.costOfDebt);
        final EditText totalDebt = findViewById(R.id.totalDebt);
        final EditText taxRate = findViewById(R.id.taxRate);

        // add inline data formatting
        totalEquity.addTextChangedListener(Util.numberCommaWatcher);
        totalDebt.addTextChangedListener(Util.numberCommaWatcher);

        //set text view
        final TextView waccValue = findViewById(R.id.waccValue);

        //calculate button click
        calc.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Hides the keyboard from each input's window before the result is shown.
                InputMethodManager immhide = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                immhide.hideSoftInputFromWindow(costOfEquity.getApplicationWindowToken(), 0);
                immhide.hideSoftInputFromWindow(totalEquity.getApplicationWindowToken(), 0);
                immhide.hideSoftInputFromWindow(costOfDebt.getApplicationWindowToken(), 0);
                immhide.hideSoftInputFromWindow(totalDebt.getApplicationWindowToken(), 0);
                immhide.hideSoftInputFromWindow(taxRate.getApplicationWindowToken(), 0);

                try {
                    ArrayList<EditText> container = new ArrayList<>();

                    container.add(costOfEquity);
                    container.add(totalEquity);
                    container.add(costOfDebt);
                    container.add(totalDebt);
                    container.add(taxRate);

                    int missing = Util.checkMissingEditText(container);

                    // The calculation runs only when Util.checkMissingEditText returns 5 for these
                    // five fields; any other count leaves the screen unchanged.
                    if (missing == 5) {

                        // The panel is made visible before parsing, so if an exception is thrown
                        // below, the catch swallows it with the panel already showing.
                        results.setVisibility(View.VISIBLE);
                        double r1 = Util.parseDoubleSafe(costOfEquity.getText().toString());
                        double r2 = Util.parseDoubleSafe(totalEquity.getText().toString());
                        double r3 = Util.parseDoubleSafe(costOfDebt.getText().toString());
                        double r4 = Util.parseDoubleSafe(totalDebt.getText().toString());
                        double r5 = Util.parseDoubleSafe(taxRate.getText().toString());

                        // Caps the tax rate at 100 so the after-tax factor (1 - r5/100) never goes
                        // negative; an input of 150 becomes 100 and removes the debt term.
                        if (r5 > 100) r5 = 100;

                        // Adds debt weight times after-tax cost of debt to equity weight times
                        // cost of equity, then scales the sum back to a percentage. Example:
                        // equity 10% on 600, debt 5% on 400, tax 30% gives 0.7 × (0.4 × 0.05) =
                        // 0.014, plus 10 × 0.6 / 100 = 0.06, for a total of 0.074 × 100 = 7.4
                        // before formatting. If both totals are 0, the weights are 0/0, which
                        // gives NaN rather than an exception.
                        waccValue.setText(Util.formatCurrency(((1 - r5 / 100) * (r4 / (r2 + r4) * r3 / 100) + r1 * (r2 / (r2 + r4)) / 100) * 100) + "%");

                        reportText = "Cost of Equity (%): " + costOfEquity.getText().toString() + "%\n";
                        reportText += "Total Equity: " + totalEquity.getText().toString() + "\n";
                        reportText += "Cost of Debt (%): " + costOfDebt.getText().toString() + "%\n";
                        reportText += "Total Debt: " + totalDebt.getText().toString() + "\n";
                        reportText += "Corporate Tax Rate (%): " + taxRate.getText().toString() + "%\n\n";
                        reportText += "Weighted Average Cost of Capital \n\n";

                        // Reads the formatted WACC back from the view, so the report matches what
                        // is displayed.
                        reportText += "WACC: " + waccValue.getText().toString() + "\n";
                    }
                } catch (Exception ignore) {

                }
            }
        });

        reset.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                costOfEquity.setText("");
                totalEquity.setText("");
                costOfDebt.setText("");
                totalDebt.setText("");
                taxRate.setText("");
                // Clearing the inputs also hides the panel, so a later restore records it as gone
                // and does not re-run the calculation.
                results.setVisibility(View.GONE);
                Util.noOpForContext(context);
            }
        });

        email.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Sends whatever reportText the last successful calculation left, or null if none
                // has run.
                Util.shareByEmail(context, "WACC Calculation from Financial Calculators", reportText, (String) null, (String) null);
            }
        });
    }


    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // Item id 0 opens the help page in a browser and plays a forward slide transition.
            case 0:
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://help.example/wacc"));
                startActivity(browserIntent);
                Activity activity = (Activity) getApplicationContext();
                activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                return true;

            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return false;
        }
    }

    public void finish() {
        super.finish();
        // Every finish plays the reverse slide, matching the back-press transition below.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

}
