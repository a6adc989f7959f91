/*
 * Computes the break-even point in units and in sales from total fixed costs, variable cost per
 * unit and sale price per unit. onCreate sets up the ad, binds the three inputs with
 * comma-formatting watchers and wires the calculate, reset and email buttons. Calculate hides the
 * keyboard and calls calculateBreakEvenPoint, which fills both result views and builds the
 * resultText summary that email shares. A static field keeps the results area's visibility, and
 * after recreation the calculate button is clicked again so the figures are rebuilt from the
 * restored inputs.
 */
package com.apps.financialcalculators.Activities;

import android.content.Context;
import android.os.Bundle;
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

public class BreakEvenPointCalculator extends AppCompatActivity {
    private AdView mAdView;
    /**
     * Set only by calculateBreakEvenPoint; until one succeeds it is null, and that is what email
     * sends.
     */
    public String resultText;
    public Context context = this;
    /**
     * Static, so every instance of this activity shares it across recreation; it is not stored in
     * the Bundle.
     */
    static int resultVisible = View.GONE;
    private EditText totalFixedCostsInput;
    private EditText variableCostsInput;
    private EditText salePriceInput;
    private TextView breakEvenUnitsView;
    private TextView breakEvenSalesView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.break_even_point_calculator);
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        SessionManager sessionManager = new SessionManager(getApplicationContext());
        // The ad always loads; a subscription only hides it.
        if (!sessionManager.getSubscription()) {
            mAdView.setVisibility(LinearLayout.VISIBLE);
        } else {
            mAdView.setVisibility(LinearLayout.GONE);
        }

        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
        );
        totalFixedCostsInput = findViewById(R.id.totalFixedCosts);
        variableCostsInput = findViewById(R.id.variableCostsPerUnit);
        salePriceInput = findViewById(R.id.salePricePerUnit);

        // All three inputs get the comma watcher, and parseDoubleSafe reads them back in
        // calculateBreakEvenPoint.
        totalFixedCostsInput.addTextChangedListener(Util.numberCommaWatcher);
        variableCostsInput.addTextChangedListener(Util.numberCommaWatcher);
        salePriceInput.addTextChangedListener(Util.numberCommaWatcher);
        breakEvenUnitsView = findViewById(R.id.breakEvenUnits);
        breakEvenSalesView = findViewById(R.id.breakEvenSales);
        Button reset = findViewById(R.id.reset);
        Button emailBtn = findViewById(R.id.email);
        Button calc = findViewById(R.id.calc);
        calc.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                InputMethodManager inputManager =
                        (InputMethodManager) getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                // Closes the soft keyboard before the results appear.
                inputManager.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
                calculateBreakEvenPoint();
            }
        });

        reset.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                totalFixedCostsInput.setText("");
                variableCostsInput.setText("");
                salePriceInput.setText("");
                // Hides with GONE, the state onSaveInstanceState records; resultText keeps the
                // previous summary.
                findViewById(R.id.results).setVisibility(View.GONE);
                Util.noOpForContext(context);
            }
        });
        emailBtn.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Util.shareByEmail(context, "Break Even Point Calculation from Financial Calculators",resultText, null, null);
                                        }
                                    }
        );
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        resultVisible = findViewById(R.id.results).getVisibility();
    }

    @Override
    protected void onRestoreInstanceState(Bundle outState) {
        super.onRestoreInstanceState(outState);
        findViewById(R.id.results).setVisibility(resultVisible);
        // Runs after super restored the input texts, so the replayed click recalculates from them.
        if (resultVisible == View.VISIBLE) {
            findViewById(R.id.calc).performClick();
        }
    }

    public void calculateBreakEvenPoint(){
        ArrayList<EditText> editTextList = new ArrayList<>();
        editTextList.add(totalFixedCostsInput);
        editTextList.add(variableCostsInput);
        editTextList.add(salePriceInput);
        // Continues only when all three fields count as filled; otherwise nothing changes,
        // including the results area.
        if (Util.checkMissingEditText(editTextList) == 3) {
            double totalFixedCosts = Util.parseDoubleSafe(totalFixedCostsInput.getText().toString());
            double variableCosts = Util.parseDoubleSafe(variableCostsInput.getText().toString());
            double sellingPricePerUnit = Util.parseDoubleSafe(salePriceInput.getText().toString());
            // Fixed 10,000, price 25, variable 15 gives 1,000 units and sales of 25,000. A price
            // at or below the variable cost never breaks even.
            double breakEvenPointUnits =   totalFixedCosts / (sellingPricePerUnit - variableCosts);
            // The quotient above is computed before this check, but it is shown only when each
            // unit sold earns more than it costs.
            if (sellingPricePerUnit > variableCosts) {
                breakEvenUnitsView.setText(Util.formatCurrency(breakEvenPointUnits));
                // Units are not rounded up to a whole number: fixed 1,000 with price 20 and cost
                // 17 gives about 333.33 units and about 6,666.67 in sales.
                breakEvenSalesView.setText(Util.formatCurrency(breakEvenPointUnits * sellingPricePerUnit));
            } else {
                breakEvenUnitsView.setText("No break-even point");
                breakEvenSalesView.setText("No break-even point");
            }
            findViewById(R.id.results).setVisibility(View.VISIBLE);
            // The summary echoes the raw input text, commas included, and the displayed results,
            // including the no break-even message.
            resultText = "Total Fixed Costs: " + totalFixedCostsInput.getText().toString() + "\n";
            resultText += "Costs per Unit: " + variableCostsInput.getText().toString() + "\n";
            resultText += "Sale Price per Unit: " + salePriceInput.getText().toString() + "\n";
            resultText += "\nBreak Even Point Result: \n\n";
            resultText += "Break Even Point Units: " + breakEvenUnitsView.getText().toString() + "\n";
            resultText += "Break Even Point Sales: " + breakEvenSalesView.getText().toString() + "\n";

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

        switch (item.getItemId()) {
            // The action bar home button goes through onBackPressed so it gets the slide
            // transition.
            case android.R.id.home:
                onBackPressed();
                return true;
            case 0:
                return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
