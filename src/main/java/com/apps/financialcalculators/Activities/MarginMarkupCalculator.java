/*
 * Runs a margin and markup calculator screen: the user picks which two of cost, revenue, profit,
 * margin and markup they know, enters them, and the calculate button derives the other three and
 * shows all five. The spinner's choice drives both which input rows are visible and which formula
 * block runs, because both split the same mode string into its two quantity names. Calculation
 * also builds a plain-text summary kept in a field for the email button. Result visibility is
 * saved in a static field across recreation, and on restore the calculate button is clicked again
 * to rebuild the results from the restored inputs.
 */
package com.apps.financialcalculators.Activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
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

import java.util.Arrays;
import java.util.List;

public class MarginMarkupCalculator extends AppCompatActivity {

    EditText costInput, revenueInput, profitInput, marginInput, markupInput;
    Spinner formulaSpinner;
    LinearLayout costLayout, revenueLayout, profitLayout, marginLayout, markupLayout, resultsLayout;
    /**
     * Kept for the anonymous listeners below, where "this" would refer to the listener instead of
     * the activity.
     */
    public Context context = this;
    /**
     * Stays null until the first calculation gets through to the summary-building steps, so the
     * email button before that passes null as the body.
     */
    public String resultText;
    /**
     * Each entry names exactly two of the five quantities joined by " and ", and the words must
     * match the strings tested with contains() in the spinner listener and in the calculate
     * handler. Renaming a word here without updating those checks would leave no row shown and no
     * formula run for that mode.
     */
    public String[] calculationModes = new String[]{"Cost and Revenue",
            "Cost and Profit",
            "Cost and Margin",
            "Cost and Markup",
            "Revenue and Profit",
            "Revenue and Margin",
            "Revenue and Markup",
            "Profit and Margin",
            "Profit and Markup"};
    private AdView mAdView;
    /**
     * Static, so the value outlives the activity instance that is destroyed on recreation; it
     * holds a View visibility constant, starting as GONE.
     */
    static int resultVisible = View.GONE;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Margin and Markup");
        setContentView(R.layout.margin_markup_calculator);
        // Keeps the keyboard from opening on its own when the screen appears.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        SessionManager mSessionManager = new SessionManager(getApplicationContext());
            // Subscribers get the banner hidden; the ad request above is still built and loaded
            // either way.
            if (!mSessionManager.getSubscription())
                mAdView.setVisibility(AdView.VISIBLE);
            else
                mAdView.setVisibility(AdView.GONE);

        // Runs after setContentView, because every findViewById in it needs the inflated layout.
        initViews();


    }

    private void initViews() {
        costLayout = (LinearLayout) findViewById(R.id.costLayout);
        revenueLayout = (LinearLayout) findViewById(R.id.revenueLayout);
        profitLayout = (LinearLayout) findViewById(R.id.profitLayout);
        marginLayout = (LinearLayout) findViewById(R.id.marginLayout);
        markupLayout = (LinearLayout) findViewById(R.id.markupLayout);
        resultsLayout = (LinearLayout) findViewById(R.id.results);

        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<>(
                this, R.layout.simple_spinner_item, calculationModes);

        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

// Initiate Spinner 
        formulaSpinner = (Spinner) findViewById(R.id.spinner);
        formulaSpinner.setAdapter(spinnerArrayAdapter);
        formulaSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {

                // Every row is hidden first so rows from the previous mode don't stay visible;
                // then only the two named in the new mode are shown.
                costLayout.setVisibility(View.GONE);
                revenueLayout.setVisibility(View.GONE);
                profitLayout.setVisibility(View.GONE);
                marginLayout.setVisibility(View.GONE);
                markupLayout.setVisibility(View.GONE);

                // For "Cost and Margin" this yields ["Cost", "Margin"], so only the cost and
                // margin rows become visible.
                List<String> s = Arrays.asList(calculationModes[position].split(" and "));
                if (s.contains("Cost"))
                    costLayout.setVisibility(View.VISIBLE);

                if (s.contains("Revenue"))
                    revenueLayout.setVisibility(View.VISIBLE);

                if (s.contains("Profit"))
                    profitLayout.setVisibility(View.VISIBLE);

                if (s.contains("Margin"))
                    marginLayout.setVisibility(View.VISIBLE);

                if (s.contains("Markup"))
                    markupLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        // Edit texts
        costInput = (EditText) findViewById(R.id.costInput);
        revenueInput = (EditText) findViewById(R.id.revenueInput);
        profitInput = (EditText) findViewById(R.id.profitInput);
        marginInput = (EditText) findViewById(R.id.marginInput);
        markupInput = (EditText) findViewById(R.id.markupInput);

        // The comma watcher is attached only to the three money fields; the margin and markup
        // percentage fields don't get it.
        costInput.addTextChangedListener(Util.numberCommaWatcher);
        revenueInput.addTextChangedListener(Util.numberCommaWatcher);
        profitInput.addTextChangedListener(Util.numberCommaWatcher);

        // Button
        final Button clear = (Button) findViewById(R.id.clear);
        final Button calc = (Button) findViewById(R.id.calc);
        final Button reset = (Button) findViewById(R.id.reset);
        final Button email = (Button) findViewById(R.id.email);

        final TextView costResult = (TextView) findViewById(R.id.costResult);
        final TextView revenueResult = (TextView) findViewById(R.id.revenueResult);
        final TextView profitResult = (TextView) findViewById(R.id.profitResult);
        final TextView marginResult = (TextView) findViewById(R.id.marginResult);
        final TextView markupResult = (TextView) findViewById(R.id.markupResult);


        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                costInput.setText("");
                revenueInput.setText("");
                profitInput.setText("");
                marginInput.setText("");
                markupInput.setText("");
                resultsLayout.setVisibility(View.GONE);
            }
        });
        calc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the keyboard so the results area isn't covered when it appears.
                InputMethodManager inputManager = (InputMethodManager)
                        getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);

                try {
                    double cost = Util.parseDoubleSafe(costInput.getText().toString());
                    double revenue = Util.parseDoubleSafe(revenueInput.getText().toString());
                    double profit = Util.parseDoubleSafe(profitInput.getText().toString());
                    // Margin and markup are typed as percentages and turned into fractions here,
                    // so entering 20 gives 0.2.
                    double margin = Util.parseDoubleSafe(marginInput.getText().toString())/100;
                    double markup = Util.parseDoubleSafe(markupInput.getText().toString())/100;

                    // The nine modes cover nine different pairs and each block below tests one
                    // pair, so exactly one block runs, and it overwrites all three unknowns;
                    // values typed into hidden fields have no effect on the results.
                    List<String> s = Arrays.asList(calculationModes[formulaSpinner.getSelectedItemPosition()].split(" and "));

                    if (s.contains("Cost") && s.contains("Revenue")) {
                        profit = revenue - cost;
                        margin = profit / revenue;
                        markup = profit / cost;
                    }

                    if (s.contains("Cost") && s.contains("Profit")) {
                        revenue = cost + profit;
                        markup = profit / cost;
                        margin = profit / revenue;
                    }

                    // Margin is profit over revenue, so profit = m*cost/(1-m). With cost 80 and
                    // margin 20%: profit = 0.2*80/0.8 = 20, revenue = 100, markup = 20/80 = 25%.
                    if (s.contains("Cost") && s.contains("Margin")) {
                        profit = margin * cost / (1 - margin);
                        revenue = cost + profit;
                        markup = profit / cost;
                    }

                    // Markup is profit over cost. With cost 100 and markup 25%: profit = 25,
                    // revenue = 125, margin = 25/125 = 20%.
                    if (s.contains("Cost") && s.contains("Markup")) {
                        profit = cost * markup;
                        revenue = cost + profit;
                        margin = profit / revenue;
                    }

                    if (s.contains("Revenue") && s.contains("Profit")) {
                        cost = revenue - profit;
                        margin = profit / revenue;
                        markup = profit / cost;
                    }

                    // With revenue 100 and margin 20%: profit = 20, cost = 80, markup = 25%.
                    if (s.contains("Revenue") && s.contains("Margin")) {
                        profit = revenue * margin;
                        cost = revenue - profit;
                        markup = profit / cost;
                    }

                    // Inverts revenue = cost*(1+markup). With revenue 125 and markup 25%: cost =
                    // 125/1.25 = 100, profit = 25, margin = 20%.
                    if (s.contains("Revenue") && s.contains("Markup")) {
                        cost = revenue / (1 + markup);
                        profit = revenue - cost;
                        margin = profit / revenue;
                    }
                    // Profit over margin gives revenue. With profit 20 and margin 20%: revenue =
                    // 100, cost = 80, markup = 25%.
                    if (s.contains("Profit") && s.contains("Margin")) {
                        revenue = profit / margin;
                        cost = revenue - profit;
                        markup = profit / cost;
                    }
                    // With profit 25 and markup 25%: cost = 100, revenue = 125, margin = 20%.
                    if (s.contains("Profit") && s.contains("Markup")) {
                        cost = profit / markup;
                        revenue = cost + profit;
                        margin = profit / revenue;
                    }

                    // Division by a zero double does not throw but yields Infinity or NaN, so a
                    // zero cost, revenue, margin or markup passes such a value to the formatters
                    // instead of reaching the catch.
                    costResult.setText(Util.formatCurrency(cost));
                    revenueResult.setText(Util.formatCurrency(revenue));
                    profitResult.setText(Util.formatCurrency(profit));
                    // The fractions are scaled back to percentages for display, so 0.25 is shown
                    // with four decimals as 25% plus the sign.
                    marginResult.setText(Util.formatWithDecimals(margin * 100, 4) + "%");
                    markupResult.setText(Util.formatWithDecimals(markup * 100, 4) + "%");
                    resultsLayout.setVisibility(View.VISIBLE);


                    // result text
                    resultText = "Known Values: " + formulaSpinner.getSelectedItem() + "\n";
                    if (s.contains("Cost"))
                        resultText += "Cost: " + costResult.getText().toString() + "\n";
                    if (s.contains("Revenue"))
                        resultText += "Revenue: " + revenueResult.getText().toString() + "\n";
                    if (s.contains("Profit"))
                        resultText += "Gross Profit: " + profitResult.getText().toString() + "\n";
                    if (s.contains("Margin"))
                        resultText += "Gross Margin: " + marginResult.getText().toString() + "\n";
                    if (s.contains("Markup"))
                        resultText += "Markup: " + markupResult.getText().toString() + "\n";

                    resultText += "\nCalculation Result: \n\n";
                    resultText += "Cost: " + costResult.getText().toString() + "\n";
                    resultText += "Revenue: " + revenueResult.getText().toString() + "\n";
                    resultText += "Gross Profit: " + profitResult.getText().toString() + "\n";
                    resultText += "Gross Margin: " + marginResult.getText().toString() + "\n";
                    resultText += "Markup: " + markupResult.getText().toString() + "\n";

                } catch (Exception e) {
                }
            }
        });
        // Resetting is handed to Util with the activity context; what it clears is decided there.
        reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Util.resetCalculator(context);
            }
        });
        email.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the text from the most recent calculation; editing the inputs afterwards
                // does not change it until calculate is pressed again.
                Util.shareByEmail(context, "Margin and Markup Calculation from Financial Calculators", resultText, null, null);
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        LinearLayout layout_results = (LinearLayout)findViewById(R.id.results);
        // Copied into the static field rather than the outState bundle.
        resultVisible = layout_results.getVisibility();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        // The super call restores the view hierarchy state, including the text fields, so calling
        // it before the click below lets the recalculation use the user's restored entries.
        super.onRestoreInstanceState(savedInstanceState);

        LinearLayout layout_results = (LinearLayout)findViewById(R.id.results);
        layout_results.setVisibility(MarginMarkupCalculator.resultVisible);

        // The result TextViews are refilled by running the calculate handler again, and this also
        // rebuilds resultText.
        if (MarginMarkupCalculator.resultVisible == View.VISIBLE) {
            Button btnCalculate = (Button) findViewById(R.id.calc);
            btnCalculate.performClick();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home case handles the action bar up arrow by going back like the system back key.
        switch (item.getItemId()) {

            case 0:
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://calculator-help.example/margin"));
                startActivity(browserIntent);
                return true;
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return false;
        }
    }


    @Override
    public void finish() {
        super.finish();
        // Applies the slide animation when the activity closes through finish().
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Applies the same slide animation on a back press.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

}
