/*
 * Percentage calculator screen with four independent sections, each a pair of number fields
 * feeding one result row: a percent of an amount, one value as a percent of another, the percent
 * change from one value to another, and an amount raised or lowered by a percent. Text watchers on
 * every field call that section's update method on each edit; the method reads both fields,
 * computes the figure and makes the section's result layout visible, and each reset button clears
 * its section and hides the result again. A spinner picks increase or decrease for the fourth
 * section through the shared selectedValue field. A banner ad is loaded on creation and shown only
 * when SessionManager reports no subscription.
 */
package com.apps.financialcalculators.Activities;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PercentageIncreaseDecreaseCalculator extends AppCompatActivity {

    /**
     * Views of the first two sections; a result layout is made VISIBLE by its update method and
     * INVISIBLE by its reset button, so the space it takes stays reserved.
     */
    LinearLayout valueResultLayout, percentResultLayout;
    TextView valueResultLabel, percentValueResult, percentResultLabel, percentResult;
    EditText xAmountInput, yPercentInput, xValueInput, yValueInput;

    /**
     * Views of the percent-change section, wired to updateChangeResult.
     */
    LinearLayout changeResultLayout;
    TextView changeResultLabel, changeResult;
    EditText changeXInput, changeYInput;

    /**
     * Views of the increase/decrease section, wired to updateIncreaseDecreaseResult together with
     * the spinner.
     */
    LinearLayout result4Layout;
    TextView result4Label, result4Value;
    EditText x4Input, y4Input;

    private AdView mAdView;

    Spinner spinner;
    /**
     * Spinner entries; updateIncreaseDecreaseResult compares selectedValue against the literal
     * "Increase By", so renaming this entry without changing that comparison would send every
     * calculation down the decrease branch.
     */
    List<String> increaseDecrease = new ArrayList<>(Arrays.asList("Increase By", "Decrease By"));
    /**
     * Empty until the spinner reports a selection; any value other than "Increase By", this empty
     * one included, takes the decrease branch.
     */
    String selectedValue = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Percentage Increase Decrease Calculator");
        setContentView(R.layout.percentage_increase_decrease_calculator);
        // Keeps the soft keyboard closed when the screen opens, even though it is full of input
        // fields.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // The ad request is built and loaded in every case; the subscription check below only
        // decides whether the loaded view is shown.
        mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        SessionManager sessionManager = new SessionManager(getApplicationContext());
        boolean subscription = sessionManager.getSubscription();
        if (!subscription) {
            mAdView.setVisibility(View.VISIBLE);
        } else {
            mAdView.setVisibility(View.GONE);
        }

        // Must run after setContentView, since every findViewById in it looks up views of that
        // layout.
        setupViews();
    }

    private void setupViews() {

        spinner = (Spinner) findViewById(R.id.spinner);
        // Built on the same list that onItemSelected indexes, so a spinner position maps directly
        // to an entry of increaseDecrease.
        ArrayAdapter<String> closingTypeAdapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.simple_spinner_item, increaseDecrease);
        closingTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(closingTypeAdapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Recomputes straight away so switching between increase and decrease updates the
                // answer without touching the number fields.
                selectedValue = increaseDecrease.get(position);
                updateIncreaseDecreaseResult();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        valueResultLayout = findViewById(R.id.valueResultLayout);
        xAmountInput = findViewById(R.id.xAmountInput);
        yPercentInput = findViewById(R.id.yPercentInput);
        // onTextChanged fires on every edit, including the setText("") calls made by the reset
        // button, so clearing a field also runs this section's update.
        xAmountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                updatePercentOfResult();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        yPercentInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                updatePercentOfResult();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // The shared Util watcher is added after the section's own watcher, and Android calls a
        // field's watchers in the order they were added.
        xAmountInput.addTextChangedListener(Util.numberCommaWatcher);
        yPercentInput.addTextChangedListener(Util.numberCommaWatcher);
        valueResultLabel = findViewById(R.id.valueResultLabel);
        percentValueResult = findViewById(R.id.percentValueResult);
        Button valueReset = findViewById(R.id.reset);
        valueReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes the keyboard for both fields of this section before they are cleared.
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(xAmountInput.getApplicationWindowToken(), 0);
                imm.hideSoftInputFromWindow(yPercentInput.getApplicationWindowToken(), 0);
                xAmountInput.setText("");
                yPercentInput.setText("");
                // Hiding comes after clearing because clearing runs the watchers: with y still
                // filled, emptying x recomputes with x as 0 and shows the layout, so setting
                // INVISIBLE last is what leaves the result hidden.
                valueResultLayout.setVisibility(View.INVISIBLE);
            }
        });

        percentResultLayout = findViewById(R.id.percentResultLayout);
        xValueInput = findViewById(R.id.xValueInput);
        yValueInput = findViewById(R.id.yValueInput);
        xValueInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                updatePercentResult();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        yValueInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                updatePercentResult();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        xValueInput.addTextChangedListener(Util.numberCommaWatcher);
        yValueInput.addTextChangedListener(Util.numberCommaWatcher);
        percentResultLabel = findViewById(R.id.percentResultLabel);
        percentResult = findViewById(R.id.percentResult);
        Button percentReset = findViewById(R.id.percentReset);
        percentReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(xValueInput.getApplicationWindowToken(), 0);
                imm.hideSoftInputFromWindow(yValueInput.getApplicationWindowToken(), 0);
                xValueInput.setText("");
                yValueInput.setText("");
                // Set after both fields are emptied, once their watchers have run.
                percentResultLayout.setVisibility(View.INVISIBLE);
            }
        });

        changeResultLayout = findViewById(R.id.changeResultLayout);
        changeXInput = findViewById(R.id.xInput);
        changeYInput = findViewById(R.id.yInput);
        changeXInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                updateChangeResult();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        changeYInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                updateChangeResult();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        changeXInput.addTextChangedListener(Util.numberCommaWatcher);
        changeYInput.addTextChangedListener(Util.numberCommaWatcher);
        changeResultLabel = findViewById(R.id.changeResultLabel);
        changeResult = findViewById(R.id.changeResult);
        Button changeReset = findViewById(R.id.changeReset);
        changeReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(changeXInput.getApplicationWindowToken(), 0);
                imm.hideSoftInputFromWindow(changeYInput.getApplicationWindowToken(), 0);
                changeXInput.setText("");
                changeYInput.setText("");
                // Same ordering as the other resets: clear first, then hide the result row.
                changeResultLayout.setVisibility(View.INVISIBLE);
            }
        });

        result4Layout = findViewById(R.id.result4Layout);
        x4Input = findViewById(R.id.x4Input);
        y4Input = findViewById(R.id.y4Input);
        x4Input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                updateIncreaseDecreaseResult();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        y4Input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                updateIncreaseDecreaseResult();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        x4Input.addTextChangedListener(Util.numberCommaWatcher);
        y4Input.addTextChangedListener(Util.numberCommaWatcher);
        result4Label = findViewById(R.id.result4Label);
        result4Value = findViewById(R.id.result4);
        Button reset4 = findViewById(R.id.reset4);
        reset4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(changeXInput.getApplicationWindowToken(), 0);
                imm.hideSoftInputFromWindow(changeYInput.getApplicationWindowToken(), 0);
                x4Input.setText("");
                y4Input.setText("");
                // Set last so nothing the cleared fields trigger can leave the row showing.
                result4Layout.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * Computes y percent of x and runs when either field has text; an empty field is read as 0, so
     * typing only 200 in x shows "0% of 200 is:" with 0.
     */
    public void updatePercentOfResult() {
        if (!xAmountInput.getText().toString().equals("") || !yPercentInput.getText().toString().equals("")) {
            // Any exception leaves the previous label, value and visibility exactly as they were.
            try {
                String x = xAmountInput.getText().toString();
                String y = yPercentInput.getText().toString();

                x = "".equals(x) ? "0" : x;
                y = "".equals(y) ? "0" : y;

                double xDouble = Util.parseDoubleSafe(x);
                double yDouble = Util.parseDoubleSafe(y);

                // Example: x 200 and y 15 give 200 × (15 / 100) = 30, labelled "15% of 200 is:".
                double answer = xDouble * (yDouble / 100);
                valueResultLabel.setText(y + "% of " + x + " is:  ");
                // Uses four decimal places, like the next two sections; the increase/decrease
                // section uses two.
                percentValueResult.setText(Util.formatWithDecimals(answer, 4));
                valueResultLayout.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                // Do nothing
            }
        }
    }

    /**
     * Expresses x as a percent of y and only runs once both fields hold text.
     */
    public void updatePercentResult() {
        if (!xValueInput.getText().toString().equals("") && !yValueInput.getText().toString().equals("")) {
            try {
                String x = xValueInput.getText().toString();
                String y = yValueInput.getText().toString();

                x = "".equals(x) ? "0" : x;
                y = "".equals(y) ? "0" : y;

                double xDouble = Util.parseDoubleSafe(x);
                double yDouble = Util.parseDoubleSafe(y);

                // Example: x 30 and y 200 give (30 / 200) × 100 = 15, shown with a trailing "%".
                double answer =  (xDouble / yDouble) * 100;
                percentResultLabel.setText(x + " of " + y + " is:  ");
                percentResult.setText(Util.formatWithDecimals(answer, 4) + "%");
                percentResultLayout.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                // Do nothing
            }
        }
    }

    /**
     * Percent change from x to y, relative to the starting value x; needs both fields filled.
     */
    public void updateChangeResult() {
        if (!changeXInput.getText().toString().equals("") && !changeYInput.getText().toString().equals("")) {
            try {
                String x = changeXInput.getText().toString();
                String y = changeYInput.getText().toString();

                x = "".equals(x) ? "0" : x;
                y = "".equals(y) ? "0" : y;

                double xDouble = Util.parseDoubleSafe(x);
                double yDouble = Util.parseDoubleSafe(y);

                // Example: x 80 and y 100 give (100 − 80) / 80 = 0.25, then 25 after the next
                // line; going from 100 to 80 gives −20.
                double answer = (yDouble - xDouble) / xDouble;
                answer = answer * 100;
                changeResultLabel.setText("From " + x + " to " + y + " change is:  ");
                changeResult.setText(Util.formatWithDecimals(answer, 4) + "%");
                changeResultLayout.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                // Do nothing
            }
        }
    }

    /**
     * Raises or lowers x by y percent depending on selectedValue; runs from either field's watcher
     * and from the spinner listener, and only when both fields hold text.
     */
    public void updateIncreaseDecreaseResult() {
        if (!x4Input.getText().toString().equals("") && !y4Input.getText().toString().equals("")) {
            try {
                String x = x4Input.getText().toString();
                String y = y4Input.getText().toString();

                x = "".equals(x) ? "0" : x;
                y = "".equals(y) ? "0" : y;


                // Exact string match against the spinner entry; anything else, including the
                // initial empty value, counts as decrease.
                if (selectedValue.equals("Increase By")) {
                    // Example: x 200 and y 10 give 200 + (10 / 100) × 200 = 220.
                    double answer = Util.parseDoubleSafe(x) + ((Util.parseDoubleSafe(y) / 100) * Util.parseDoubleSafe(x));
                    result4Label.setText("Answer: ");
                    result4Value.setText(Util.formatWithDecimals(answer, 2));
                } else {
                    // Example: x 200 and y 10 give 200 − 20 = 180; a y above 100 makes the answer
                    // negative.
                    double answer = Util.parseDoubleSafe(x) - ((Util.parseDoubleSafe(y) / 100) * Util.parseDoubleSafe(x));
                    result4Label.setText("Answer: ");
                    result4Value.setText(Util.formatWithDecimals(answer, 2));
                }
                // Shown for either branch, after its label and value are set.
                result4Layout.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                // Do nothing
            }
        }

    }

    /**
     * Returns true for the handled ids so the menu event counts as consumed, and false for any
     * other item.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Item id 0 is consumed with no action.
            case 0:
                return true;
            // The toolbar's home arrow goes through onBackPressed, so it gets the same slide
            // animation as the back key.
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return false;
    }

    @Override
    public void finish() {
        super.finish();
        // Replaces the default exit transition with a slide whenever the activity finishes.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Applies the same slide animation when leaving through the back key.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
