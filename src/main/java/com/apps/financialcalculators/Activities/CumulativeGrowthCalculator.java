/*
 * Screen with four groups of inputs and result panels. The calculate button runs
 * calculateCompoundGrowth on the fourth group (rate, years, initial value), growing the initial
 * value by the rate once per whole year and showing the final value, gain and percentage gain.
 * calculateSimpleGrowth and its two variants instead apply the rate to the initial value a single
 * time. Each group has its own reset, which clears that group's fields and the shared initial
 * value and hides result5 and result6. initViews binds every view into the fields the listeners
 * and calculate methods read, so it must run before any of them. The fourth panel's visibility is
 * kept in a static field so a restore can replay the calculation.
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

public class CumulativeGrowthCalculator extends AppCompatActivity {

     /**
      * Result panels, one per input group. result4Layout's visibility is also what gets saved
      * across recreation.
      */
     LinearLayout percentResultLayout;
     LinearLayout valueResultLayout;
     LinearLayout changeResultLayout;
     LinearLayout result4Layout;

     /**
      * Input fields bound in initViews. changeYInput holds the view with id yInput.
      */
     EditText changeYInput;
     EditText xValueInput;
     EditText xAmountInput;
     EditText yValueInput;
     EditText yPercentInput;
     EditText xInput;

     EditText x4Input;
     EditText y4Input;
     /**
      * Initial value for the growth calculations; every reset button clears it.
      */
     EditText initialValue;

     TextView percentResult;
     TextView percentResultLabel;
     TextView valueResultLabel;
     TextView percentValueResult;
     TextView changeResult;
     TextView changeResultLabel;

     TextView result4Label;
     TextView result4Value;

     /**
      * Gain and percentage-gain panels and texts. The calculate methods fill them and every reset
      * hides them.
      */
     LinearLayout result5;
     TextView result5answer;
     LinearLayout result6;
     TextView result6answer;

    private AdView mAdView;
    /**
     * Static and separate per class, so the value survives activity recreation without the Bundle.
     * It holds result4Layout's visibility at save time.
     */
    static int resultVisible = View.GONE;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Cumulative Growth Calculator");
        setContentView(R.layout.cumulative_growth_calculator);

        // Keeps the soft keyboard closed when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        //admob
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        SessionManager sessionManager = new SessionManager(getApplicationContext());
        Boolean subscription = sessionManager.getSubscription();

        // Ads are shown only when SessionManager reports no subscription.
        if (!subscription) {
            mAdView.setVisibility(View.VISIBLE);
        } else {
            mAdView.setVisibility(View.GONE);
        }
        // Must follow setContentView, since initViews looks up views in that layout.
        initViews();
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        LinearLayout res = findViewById(R.id.result4Layout);
        // Only the fourth panel's visibility is recorded.
        resultVisible = res.getVisibility();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // 0 is View.VISIBLE, so the calculate click is replayed. No visibility is set here because
        // calculateCompoundGrowth makes the panels visible itself; if the restored fields are
        // empty, the replay does nothing.
        if (resultVisible == 0) {
            Button button = findViewById(R.id.calc);
            button.performClick();
        }
    }


    private void initViews() {

        // First group: amount and percent inputs with their value result panel.
        valueResultLayout = (LinearLayout) findViewById(R.id.valueResultLayout);
        xAmountInput = (EditText)findViewById(R.id.xAmountInput);
        yPercentInput = (EditText) findViewById(R.id.yPercentInput);
        initialValue = findViewById(R.id.initialValue);

        xAmountInput.addTextChangedListener(Util.numberCommaWatcher);
        yPercentInput.addTextChangedListener(Util.numberCommaWatcher);
        initialValue.addTextChangedListener(Util.numberCommaWatcher);

        valueResultLabel = findViewById(R.id.valueResultLabel);
        percentValueResult = findViewById(R.id.percentValueResult);

        final Button reset = findViewById(R.id.reset);

        // Hides the keyboard, clears the first group's fields and initialValue, and hides its
        // panel together with result5 and result6.
        reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final InputMethodManager inputManager = (InputMethodManager) getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(xAmountInput.getApplicationWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN);

                inputManager.hideSoftInputFromWindow(yPercentInput.getApplicationWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN);

                inputManager.hideSoftInputFromWindow(initialValue.getApplicationWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN);

                xAmountInput.setText("");
                yPercentInput.setText("");
                initialValue.setText("");
                valueResultLayout.setVisibility(View.INVISIBLE);
                result5.setVisibility(View.INVISIBLE);
                result6.setVisibility(View.INVISIBLE);
            }
        });



        // Second group: two value inputs with a percent result panel.
        percentResultLayout = (LinearLayout) findViewById(R.id.percentResultLayout);
        xValueInput = (EditText)findViewById(R.id.xValueInput);
        yValueInput = (EditText) findViewById(R.id.yValueInput);

        xValueInput.addTextChangedListener(Util.numberCommaWatcher);
        yValueInput.addTextChangedListener(Util.numberCommaWatcher);

        percentResultLabel = findViewById(R.id.percentResultLabel);
        percentResult = findViewById(R.id.percentResult);

        final Button reset2 = findViewById(R.id.percentReset);


        // Clears the second group and initialValue, then hides its panel together with result5 and
        // result6.
        reset2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final InputMethodManager inputManager = (InputMethodManager) getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(xValueInput.getApplicationWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN);

                inputManager.hideSoftInputFromWindow(yValueInput.getApplicationWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN);

                ((EditText)findViewById(R.id.xValueInput)).setText("");
                yValueInput.setText("");
                initialValue.setText("");
                percentResultLayout.setVisibility(View.INVISIBLE);
                result5.setVisibility(View.INVISIBLE);
                result6.setVisibility(View.INVISIBLE);
            }
        });



        // Third group: an x and y input with a change result panel.
        changeResultLayout = (LinearLayout) findViewById(R.id.changeResultLayout);
        xInput = (EditText)findViewById(R.id.xInput);
        changeYInput = (EditText) findViewById(R.id.yInput);

        xInput.addTextChangedListener(Util.numberCommaWatcher);
        changeYInput.addTextChangedListener(Util.numberCommaWatcher);

        changeResultLabel = findViewById(R.id.changeResultLabel);
        changeResult = findViewById(R.id.changeResult);

        final Button reset3 = findViewById(R.id.changeReset);

        // Clears the third group and initialValue, then hides its panel together with result5 and
        // result6.
        reset3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final InputMethodManager inputManager = (InputMethodManager) getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(xInput.getApplicationWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN);

                inputManager.hideSoftInputFromWindow(changeYInput.getApplicationWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN);

                xInput.setText("");
                changeYInput.setText("");
                initialValue.setText("");

                changeResultLayout.setVisibility(View.INVISIBLE);
                result5.setVisibility(View.INVISIBLE);
                result6.setVisibility(View.INVISIBLE);
            }
        });


        ///results 4 5 6

        result4Layout = (LinearLayout) findViewById(R.id.result4Layout);

        // result5 and result6 are shared by all four groups, which is why every reset hides them.
        result5 = (LinearLayout) findViewById(R.id.result5Layout);
        result6 = (LinearLayout) findViewById(R.id.result6Layout);

        x4Input = (EditText)findViewById(R.id.x4Input);
        y4Input = (EditText) findViewById(R.id.y4Input);

        x4Input.addTextChangedListener(Util.numberCommaWatcher);
        y4Input.addTextChangedListener(Util.numberCommaWatcher);

        result4Label = findViewById(R.id.result4Label);
        result4Value = findViewById(R.id.result4);

        result5answer = findViewById(R.id.result5);
        result6answer = findViewById(R.id.result6);

        final Button reset4 = findViewById(R.id.reset4);

        // Clears the fourth group's inputs and initialValue, then hides all three growth panels so
        // no stale figures remain.
        reset4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final InputMethodManager inputManager = (InputMethodManager) getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(xInput.getApplicationWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN);

                inputManager.hideSoftInputFromWindow(changeYInput.getApplicationWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN);

                x4Input.setText("");
                y4Input.setText("");
                initialValue.setText("");

                result4Layout.setVisibility(View.INVISIBLE);
                result5.setVisibility(View.INVISIBLE);
                result6.setVisibility(View.INVISIBLE);
            }
        });


        // Only the fourth group is computed on click.
        Button calculate  = (Button) findViewById(R.id.calc);
        calculate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                calculateCompoundGrowth();
            }
        });

    }

    /**
     * Requires rate, years and initial value all to be non-empty; otherwise nothing changes on
     * screen.
     */
    public void calculateCompoundGrowth()
    {
        //result4Value  result5  result6
        if (!x4Input.getText().toString().equals("") && !y4Input.getText().toString().equals("")
                && !initialValue.getText().toString().equals(""))
        {
            String interestRate;
            String years;
            String capital;

            double aux;
            try {
                interestRate = x4Input.getText().toString();
                years = y4Input.getText().toString();
                capital = initialValue.getText().toString();

                if ("".equals(interestRate))
                    interestRate = "0";

                if ("".equals(years))
                    years = "0";

                if ("".equals(capital))
                    capital = "0";


                // Commas are removed because Double.parseDouble and Integer.parseInt reject them.
                // The cleaned strings are also what Util.parseDoubleSafe sees below.
                if (years.contains(","))
                    years = years.replace(",","");

                if (interestRate.contains(","))
                    interestRate = interestRate.replace(",","");

                if (capital.contains(","))
                    capital = capital.replace(",","");


                // capital must parse as a double here; a failure throws and is caught, leaving the
                // results unchanged.
                aux=Double.parseDouble(capital);
                // Compounds once per whole year. Integer.parseInt on the years text is evaluated
                // on each pass, so a value like 2.5 throws and the calculation is skipped.
                // Example: initial 1,000, rate 5, years 2 gives 1,050, then 1,102.50. Years of 0
                // leaves the initial value as is.
                for ( int i=0 ; i < Integer.parseInt(years) ;i++){
                    aux = aux + (aux * (Util.parseDoubleSafe(interestRate)/ 100));
                }
                // Final value, shown with 2 decimals by Util.formatWithDecimals.
                result4Value.setText(Util.formatWithDecimals(aux, 2));
                // Gain over the initial value: 102.50 in the example.
                result5answer.setText(Util.formatWithDecimals(aux - Util.parseDoubleSafe(capital), 2) + "");
                // Gain as a percentage of the initial value: 102.50 / 1,000 × 100 = 10.25 %. An
                // initial value of 0 makes this 0/0, i.e. NaN.
                result6answer.setText(Util.formatWithDecimals(((aux - Util.parseDoubleSafe(capital)) / Util.parseDoubleSafe(capital) * 100 ), 2) + " %");


                // The panels are shown only after all three texts are set, so a parse failure
                // above leaves them as they were.
                result4Layout.setVisibility(View.VISIBLE);
                result5.setVisibility(View.VISIBLE);
                result6.setVisibility(View.VISIBLE);
            }
            catch (Exception e)
            {
                // unparsable input leaves the results as they are
            }
        }
    }

    /**
     * Applies the rate to the initial value once: 1,000 at 5 gives 1,050 and a gain of 50. Unlike
     * calculateCompoundGrowth it does not strip commas, so parsing depends entirely on
     * Util.parseDoubleSafe.
     */
    public void calculateSimpleGrowth()
    {
        //result4Value  result5  result6
        if (!x4Input.getText().toString().equals("") && !y4Input.getText().toString().equals("")
                && !initialValue.getText().toString().equals(""))
        {
            String interestRate;
            String years;
            String capital;

            double aux;
            try {
                interestRate = x4Input.getText().toString();
                years = y4Input.getText().toString();
                capital = initialValue.getText().toString();

                if ("".equals(interestRate))
                    interestRate = "0";

                if ("".equals(years))
                    years = "0";

                if ("".equals(capital))
                    capital = "0";


                // Final value = capital × rate / 100 + capital, one period of growth.
                aux = Util.parseDoubleSafe(interestRate) / 100 * Util.parseDoubleSafe(capital) + Util.parseDoubleSafe(capital);

                result4Value.setText(Util.formatWithDecimals(aux, 2));
                result5answer.setText(Util.formatWithDecimals(aux - Util.parseDoubleSafe(capital), 2) + "");
                result6answer.setText(Util.formatWithDecimals((aux - Util.parseDoubleSafe(capital)) * 10, 2) + " %");


                result4Layout.setVisibility(View.VISIBLE);
                result5.setVisibility(View.VISIBLE);
                result6.setVisibility(View.VISIBLE);
            }
            catch (Exception e)
            {
                // unparsable input leaves the results as they are
            }
        }
    }

    /**
     * Same single-period computation and outputs as calculateSimpleGrowth, with the same non-empty
     * precondition.
     */
    public void calculateSimpleGrowthTwo()
    {
        //result4Value  result5  result6
        if (!x4Input.getText().toString().equals("") && !y4Input.getText().toString().equals("")
                && !initialValue.getText().toString().equals(""))
        {
            String interestRate;
            String years;
            String capital;

            double aux;
            try {
                interestRate = x4Input.getText().toString();
                years = y4Input.getText().toString();
                capital = initialValue.getText().toString();

                if ("".equals(interestRate))
                    interestRate = "0";

                if ("".equals(years))
                    years = "0";

                if ("".equals(capital))
                    capital = "0";



                // Example: rate 10 on an initial value of 200 gives 220, a gain of 20.
                aux = Util.parseDoubleSafe(interestRate) / 100 * Util.parseDoubleSafe(capital) + Util.parseDoubleSafe(capital);

                result4Value.setText(Util.formatWithDecimals(aux, 2));
                result5answer.setText(Util.formatWithDecimals(aux - Util.parseDoubleSafe(capital), 2) + "");
                result6answer.setText(Util.formatWithDecimals((aux - Util.parseDoubleSafe(capital)) * 10, 2) + " %");


                result4Layout.setVisibility(View.VISIBLE);
                result5.setVisibility(View.VISIBLE);
                result6.setVisibility(View.VISIBLE);
            }
            catch (Exception e)
            {
                // unparsable input leaves the results as they are
            }
        }
    }

    /**
     * Same single-period computation and outputs as calculateSimpleGrowth, with the same non-empty
     * precondition.
     */
    public void calculateSimpleGrowthThree()
    {
        //result4Value  result5  result6
        if (!x4Input.getText().toString().equals("") && !y4Input.getText().toString().equals("")
                && !initialValue.getText().toString().equals(""))
        {
            String interestRate;
            String years;
            String capital;

            double aux;
            try {
                interestRate = x4Input.getText().toString();
                years = y4Input.getText().toString();
                capital = initialValue.getText().toString();

                if ("".equals(interestRate))
                    interestRate = "0";

                if ("".equals(years))
                    years = "0";

                if ("".equals(capital))
                    capital = "0";



                // Example: rate 2 on an initial value of 500 gives 510, a gain of 10.
                aux = Util.parseDoubleSafe(interestRate) / 100 * Util.parseDoubleSafe(capital) + Util.parseDoubleSafe(capital);

                result4Value.setText(Util.formatWithDecimals(aux, 2));
                result5answer.setText(Util.formatWithDecimals(aux - Util.parseDoubleSafe(capital), 2) + "");
                result6answer.setText(Util.formatWithDecimals((aux - Util.parseDoubleSafe(capital)) * 10, 2) + " %");


                result4Layout.setVisibility(View.VISIBLE);
                result5.setVisibility(View.VISIBLE);
                result6.setVisibility(View.VISIBLE);
            }
            catch (Exception e)
            {
                // unparsable input leaves the results as they are
            }
        }
    }



    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Home navigates back and falls through to return true. Other items return false instead
        // of reaching the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                this.onBackPressed();
            case 0:
                return true;
            default:
                return false;

        }
    }

    @Override
    public void finish() {
        super.finish();
        // finish and back both play the same slide-out animation.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
