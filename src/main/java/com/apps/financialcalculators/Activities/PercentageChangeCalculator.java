/*
 * Runs four percentage calculators on the percentage_change_calculator layout. Each has two input
 * fields, a result row and a reset button. initViews attaches a TextWatcher to each field pair, so
 * any edit calls the matching update method. That method parses both fields with
 * Util.parseDoubleSafe, fills a label and a formatted result, then reveals the row. The reset
 * buttons clear both inputs before hiding the row. View fields are only usable after onCreate has
 * inflated the layout and called initViews; the ad banner is shown or hidden from the
 * SessionManager subscription flag.
 */
package com.apps.financialcalculators.Activities;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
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

public class PercentageChangeCalculator extends AppCompatActivity
{
    /**
     * Inputs and result views for "y percent of x"; unset until initViews.
     */
    LinearLayout valueResultLayout;
    EditText xAmountInput;
    EditText yPercentInput;
    TextView valueResultLabel;
    TextView percentValueResult;

    /**
     * Inputs and result views for expressing one value as a percentage of another.
     */
    LinearLayout percentResultLayout;
    EditText xValueInput;
    EditText yValueInput;
    TextView percentResultLabel;
    TextView percentResult;

    /**
     * Inputs and result views for the change from the first value to the second.
     */
    LinearLayout changeResultLayout;
    EditText xInput;
    EditText yInput;
    TextView changeResultLabel;
    TextView changeResult;

    /**
     * Inputs and result views for finding a whole from a part and its percentage.
     */
    LinearLayout result4Layout;
    EditText x4Input;
    EditText y4Input;
    TextView result4Label;
    TextView result4;

    private AdView mAdView;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setTitle("Percentage Change Calculator");
        setContentView(R.layout.percentage_change_calculator);

        // Stops the keyboard from popping up when the screen opens; it appears only once a field
        // is tapped.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // An ad is loaded regardless of subscription; the flag below decides only whether it is
        // seen.
        mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        SessionManager sessionManager = new SessionManager(getApplicationContext());

        // Subscribers get GONE, which also frees the banner's space in the layout.
        if(!sessionManager.getSubscription())
            mAdView.setVisibility(View.VISIBLE);
        else
            mAdView.setVisibility(View.GONE);

        // Needs the content view set above, since every lookup in initViews reads from it.
        initViews();
    }

    /**
     * Repeats one wiring pattern four times: look up the result layout and inputs, add a recompute
     * watcher, add the shared Util.numberCommaWatcher, look up the result views, and set the reset
     * click handler.
     */
    private void initViews()
    {
        valueResultLayout = findViewById(R.id.valueResultLayout);

        xAmountInput = findViewById(R.id.xAmountInput);
        yPercentInput = findViewById(R.id.yPercentInput);

        // beforeTextChanged and afterTextChanged stay empty; onTextChanged recomputes after each
        // character is added or removed.
        TextWatcher textWatcher1 = new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                updatePercentOf();
            }

            @Override
            public void afterTextChanged(Editable s)
            {
            }
        };

        // The same watcher is shared by both inputs, so a change to either refreshes this
        // calculator.
        xAmountInput.addTextChangedListener(textWatcher1);
        yPercentInput.addTextChangedListener(textWatcher1);

        // Registered second, so for each edit the recompute watcher is notified before the comma
        // watcher.
        xAmountInput.addTextChangedListener(Util.numberCommaWatcher);
        yPercentInput.addTextChangedListener(Util.numberCommaWatcher);

        valueResultLabel = findViewById(R.id.valueResultLabel);
        percentValueResult = findViewById(R.id.percentValueResult);

        final Button reset = findViewById(R.id.reset);

        reset.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Closes the keyboard before clearing the inputs.
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(xAmountInput.getApplicationWindowToken(), 0);
                inputManager.hideSoftInputFromWindow(yPercentInput.getApplicationWindowToken(), 0);

                // These clears trigger updatePercentOf. With x cleared but y still filled, it runs
                // and shows the row; once y is cleared, both are empty and it does nothing.
                xAmountInput.setText("");
                yPercentInput.setText("");

                // Placed after the clears so the recompute they set off cannot leave the row
                // shown.
                valueResultLayout.setVisibility(View.INVISIBLE);
            }
        });

        percentResultLayout = findViewById(R.id.percentResultLayout);

        xValueInput = findViewById(R.id.xValueInput);
        yValueInput = findViewById(R.id.yValueInput);

        // Refreshes the value-as-percentage result whenever either value field changes.
        TextWatcher textWatcher2 = new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                updatePercentResult();
            }

            @Override
            public void afterTextChanged(Editable s)
            {
            }
        };

        xValueInput.addTextChangedListener(textWatcher2);
        yValueInput.addTextChangedListener(textWatcher2);

        xValueInput.addTextChangedListener(Util.numberCommaWatcher);
        yValueInput.addTextChangedListener(Util.numberCommaWatcher);

        percentResultLabel = findViewById(R.id.percentResultLabel);
        percentResult = findViewById(R.id.percentResult);

        final Button percentReset = findViewById(R.id.percentReset);

        percentReset.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(xValueInput.getApplicationWindowToken(), 0);
                inputManager.hideSoftInputFromWindow(yValueInput.getApplicationWindowToken(), 0);

                xValueInput.setText("");
                yValueInput.setText("");

                // updatePercentResult requires both fields to have text, so the row stays hidden
                // after this reset.
                percentResultLayout.setVisibility(View.INVISIBLE);
            }
        });

        changeResultLayout = findViewById(R.id.changeResultLayout);

        xInput = findViewById(R.id.xInput);
        yInput = findViewById(R.id.yInput);

        // Refreshes the change result whenever either field changes.
        final TextWatcher textWatcher3 = new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                updatePercentChange();
            }

            @Override
            public void afterTextChanged(Editable s)
            {

            }
        };

        xInput.addTextChangedListener(textWatcher3);
        yInput.addTextChangedListener(textWatcher3);

        xInput.addTextChangedListener(Util.numberCommaWatcher);
        yInput.addTextChangedListener(Util.numberCommaWatcher);

        changeResultLabel = findViewById(R.id.changeResultLabel);
        changeResult = findViewById(R.id.changeResult);

        final Button changeReset = findViewById(R.id.changeReset);

        changeReset.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(xInput.getApplicationWindowToken(), 0);
                inputManager.hideSoftInputFromWindow(yInput.getApplicationWindowToken(), 0);

                xInput.setText("");
                yInput.setText("");

                // Hiding follows the clears; once both fields are empty, updatePercentChange no
                // longer reshows the row.
                changeResultLayout.setVisibility(View.INVISIBLE);
            }
        });


        result4Layout = findViewById(R.id.result4Layout);

        x4Input = findViewById(R.id.x4Input);
        y4Input = findViewById(R.id.y4Input);

        // Refreshes the whole-value result whenever the part or percentage field changes.
        TextWatcher textWatcher4 = new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                updateWhatPercent();
            }

            @Override
            public void afterTextChanged(Editable s)
            {
            }
        };

        x4Input.addTextChangedListener(textWatcher4);
        y4Input.addTextChangedListener(textWatcher4);

        x4Input.addTextChangedListener(Util.numberCommaWatcher);
        y4Input.addTextChangedListener(Util.numberCommaWatcher);

        result4Label = findViewById(R.id.result4Label);
        result4 = findViewById(R.id.result4);

        final Button reset4 = findViewById(R.id.reset4);

        reset4.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(xInput.getApplicationWindowToken(), 0);
                inputManager.hideSoftInputFromWindow(yInput.getApplicationWindowToken(), 0);

                x4Input.setText("");
                y4Input.setText("");

                // Hidden after both clears, so the row finishes invisible.
                result4Layout.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * Returns x * (y / 100). It proceeds if at least one field has text and substitutes 0 for an
     * empty one, so x=80 with y empty shows "0% of 80 is:" and 0.
     */
    public void updatePercentOf()
    {
        if(!xAmountInput.getText().toString().equals("") || !yPercentInput.getText().toString().equals(""))
        {
            // Exceptions from the Util calls are dropped silently; whatever was already written
            // stays shown.
            try
            {
                String xAmountStr = xAmountInput.getText().toString();
                String yPercentStr = yPercentInput.getText().toString();

                if("".equals(xAmountStr))
                    xAmountStr = "0";

                if("".equals(yPercentStr))
                    yPercentStr = "0";

                // With x=80 and y=25 this gives 80 * 0.25 = 20, labelled "25% of 80 is:" and
                // formatted with a decimals argument of 4.
                double resultVal = Util.parseDoubleSafe(xAmountStr) * (Util.parseDoubleSafe(yPercentStr) / 100);

                // The inputs appear in the label exactly as typed, not as parsed.
                valueResultLabel.setText(yPercentStr + "% of " + xAmountStr + " is:  ");

                percentValueResult.setText(Util.formatWithDecimals(resultVal, 4));

                valueResultLayout.setVisibility(View.VISIBLE);
            } catch (Exception e)
            {
                // Ignore
            }
        }
    }

    /**
     * Gives x as a percentage of y, (x / y) * 100, only when both fields are filled. With x=45 and
     * y=180 this gives 0.25 * 100 = 25, shown as "45 of 180 is:" and "25%".
     */
    public void updatePercentResult()
    {
        if(!xValueInput.getText().toString().equals("") && !yValueInput.getText().toString().equals(""))
        {
            try
            {
                String xAmountStr = xValueInput.getText().toString();
                String yPercentStr = yValueInput.getText().toString();

                if("".equals(xAmountStr))
                    xAmountStr = "0";

                if("".equals(yPercentStr))
                    yPercentStr = "0";

                // A zero y produces Infinity, or NaN for 0/0, in double arithmetic instead of an
                // exception.
                double resultVal = (Util.parseDoubleSafe(xAmountStr) / Util.parseDoubleSafe(yPercentStr)) * 100;

                percentResultLabel.setText(xAmountStr + " of " + yPercentStr + " is:  ");

                percentResult.setText(Util.formatWithDecimals(resultVal, 4) + "%");

                percentResultLayout.setVisibility(View.VISIBLE);
            } catch (Exception e)
            {
                // Ignore
            }
        }
    }

    /**
     * Percentage change ((y - x) / x) * 100. With x=40 and y=50 this gives (10 / 40) * 100 = 25,
     * shown as "From 40 to 50 change is:" and "25%"; going from 50 to 40 gives -20.
     */
    public void updatePercentChange()
    {
        if(!xInput.getText().toString().equals("") && !yInput.getText().toString().equals(""))
        {
            try
            {
                String xAmountStr = xInput.getText().toString();
                String yPercentStr = yInput.getText().toString();

                if("".equals(xAmountStr))
                    xAmountStr = "0";

                if("".equals(yPercentStr))
                    yPercentStr = "0";

                // Parsed once and used both in the difference and as the divisor; an x of 0 yields
                // Infinity or NaN.
                double xAmount = Util.parseDoubleSafe(xAmountStr);

                double resultVal = ((Util.parseDoubleSafe(yPercentStr) - xAmount) / xAmount) * 100;

                changeResultLabel.setText("From " + xAmountStr + " to " + yPercentStr + " change is:  ");
                // This result passes 2 as the decimals argument, while the other three results
                // here pass 4.
                changeResult.setText(Util.formatWithDecimals(resultVal, 2) + "%");

                changeResultLayout.setVisibility(View.VISIBLE);
            } catch (Exception e)
            {
                // Ignore
            }
        }
    }

    /**
     * Derives the whole from part x and percentage y, (x * 100) / y. With x=20 and y=40 this gives
     * 2000 / 40 = 50, labelled "20 is 40% of".
     */
    public void updateWhatPercent()
    {
        if(!x4Input.getText().toString().equals("") && !y4Input.getText().toString().equals(""))
        {
            try
            {
                String xAmountStr = x4Input.getText().toString();
                String yPercentStr = y4Input.getText().toString();

                if("".equals(xAmountStr))
                    xAmountStr = "0";

                if("".equals(yPercentStr))
                    yPercentStr = "0";

                double xAmount = Util.parseDoubleSafe(xAmountStr);

                // A y of 0 gives Infinity or NaN rather than throwing.
                double resultVal = (xAmount * 100) / Util.parseDoubleSafe(yPercentStr);

                result4Label.setText(xAmountStr + " is " + yPercentStr + "% of  ");
                result4.setText(Util.formatWithDecimals(resultVal, 4));

                result4Layout.setVisibility(View.VISIBLE);
            } catch (Exception e)
            {
                // Ignore
            }
        }
    }


    /**
     * Id 0 is consumed with no action. The home button goes through onBackPressed for its slide
     * animation. Other ids return false without calling super.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case 0:
                return true;
            case android.R.id.home: // ActionBar Back Click
                onBackPressed();
                return true;
        }

        return false;
    }

    /**
     * Uses the slide transition for every way the activity finishes.
     */
    @Override
    public void finish()
    {
        super.finish();

        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /**
     * Applies the same slide transition after the default back handling.
     */
    @Override
    public void onBackPressed()
    {
        super.onBackPressed();

        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
