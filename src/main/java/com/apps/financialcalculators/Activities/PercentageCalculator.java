/*
 * Runs four separate percentage calculators on one screen. Each has two numeric fields, a result
 * row and a reset button. initViews gives each field pair a TextWatcher whose onTextChanged calls
 * that calculator's update method, so results recompute on every keystroke with no calculate
 * button. An update method reads both fields, computes with Util.parseDoubleSafe, writes a label
 * that repeats the inputs plus a formatted result, then shows its result layout; the reset button
 * clears the fields and hides that layout again. onCreate must call setContentView before
 * initViews, since every view lookup needs the inflated layout.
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

public class PercentageCalculator extends AppCompatActivity
{
    /**
     * Views of the "y percent of x" calculator; like every view field here they stay null until
     * initViews runs from onCreate.
     */
    LinearLayout valueResultLayout;
    EditText xAmountInput;
    EditText yPercentInput;
    TextView valueResultLabel;
    TextView percentValueResult;

    /**
     * Views of the calculator that expresses one value as a percentage of another.
     */
    LinearLayout percentResultLayout;
    EditText xValueInput;
    EditText yValueInput;
    TextView percentResultLabel;
    TextView percentResult;

    /**
     * Views of the percentage change calculator, going from the first field's value to the
     * second's.
     */
    LinearLayout changeResultLayout;
    EditText xInput;
    EditText yInput;
    TextView changeResultLabel;
    TextView changeResult;

    /**
     * Views of the calculator that finds the whole when a part and its percentage are known.
     */
    LinearLayout result4Layout;
    EditText x4Input;
    EditText y4Input;
    TextView result4Label;
    TextView result4;

    /**
     * Banner ad whose visibility follows the subscription flag from SessionManager.
     */
    private AdView mAdView;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setTitle("Percentage Calculator");
        setContentView(R.layout.percentage_calculator);

        // Keeps the soft keyboard hidden when the window gains focus, so it opens only when the
        // user taps a field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // The ad is requested on every creation, even for subscribers; only its visibility below
        // depends on the subscription.
        mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        SessionManager sessionManager = new SessionManager(getApplicationContext());

        // GONE rather than INVISIBLE, so for subscribers the banner takes up no layout space.
        if(!sessionManager.getSubscription())
            mAdView.setVisibility(View.VISIBLE);
        else
            mAdView.setVisibility(View.GONE);

        // Must run after setContentView, because every findViewById in initViews needs the
        // inflated percentage_calculator layout.
        initViews();
    }

    /**
     * Binds the four calculators in turn with the same pattern: find the result layout and inputs,
     * attach a recompute watcher, attach the shared Util.numberCommaWatcher, find the result
     * views, then wire the reset button.
     */
    private void initViews()
    {
        valueResultLayout = findViewById(R.id.valueResultLayout);

        xAmountInput = findViewById(R.id.xAmountInput);
        yPercentInput = findViewById(R.id.yPercentInput);

        // Only onTextChanged does work. It recomputes after every insertion or deletion in either
        // field, so the result follows partial input such as "1" and then "12".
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

        // One watcher instance serves both fields, so editing either operand refreshes the same
        // result.
        xAmountInput.addTextChangedListener(textWatcher1);
        yPercentInput.addTextChangedListener(textWatcher1);

        // Added after the recompute watcher; TextView notifies listeners in the order they were
        // added, so updatePercentOf sees each edit before the shared comma watcher does.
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
                // Hides the keyboard for both inputs before clearing them.
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(xAmountInput.getApplicationWindowToken(), 0);
                inputManager.hideSoftInputFromWindow(yPercentInput.getApplicationWindowToken(), 0);

                // Each setText fires the watcher. Clearing x while y still holds text makes
                // updatePercentOf run once more and show the row. Clearing y then leaves both
                // fields empty, so no further update happens.
                xAmountInput.setText("");
                yPercentInput.setText("");

                // Must come after both setText calls; otherwise the recompute set off by clearing
                // x would leave the row visible.
                valueResultLayout.setVisibility(View.INVISIBLE);
            }
        });

        percentResultLayout = findViewById(R.id.percentResultLayout);

        xValueInput = findViewById(R.id.xValueInput);
        yValueInput = findViewById(R.id.yValueInput);

        // Recomputes the value-as-percentage result on every edit of either value field.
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

                // Hidden after clearing. updatePercentResult needs both fields filled, so the
                // clears themselves never show the row again.
                percentResultLayout.setVisibility(View.INVISIBLE);
            }
        });

        changeResultLayout = findViewById(R.id.changeResultLayout);

        xInput = findViewById(R.id.xInput);
        yInput = findViewById(R.id.yInput);

        // Recomputes the percentage change on every edit of either field.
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

                // Hidden once both fields are empty; the update method's guard keeps the clears
                // from showing the row again.
                changeResultLayout.setVisibility(View.INVISIBLE);
            }
        });


        result4Layout = findViewById(R.id.result4Layout);

        x4Input = findViewById(R.id.x4Input);
        y4Input = findViewById(R.id.y4Input);

        // Recomputes the whole on each edit of the part field or the percentage field.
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

                // Hidden last, after the clears, so the row ends up invisible.
                result4Layout.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * Computes x * (y / 100). Unlike the other three update methods, it runs when either field has
     * text and treats the empty one as 0. With x=200 and y empty, the row shows "0% of 200 is:"
     * and 0.
     */
    public void updatePercentOf()
    {
        if(!xAmountInput.getText().toString().equals("") || !yPercentInput.getText().toString().equals(""))
        {
            // Any exception from the Util parse or format calls is swallowed. The views keep
            // whatever this call had already set, and earlier results stay on screen.
            try
            {
                String xAmountStr = xAmountInput.getText().toString();
                String yPercentStr = yPercentInput.getText().toString();

                if("".equals(xAmountStr))
                    xAmountStr = "0";

                if("".equals(yPercentStr))
                    yPercentStr = "0";

                // With x=200 and y=15 this gives 200 * (15 / 100) = 30, shown after "15% of 200
                // is:" and formatted with a decimals argument of 4.
                double resultVal = Util.parseDoubleSafe(xAmountStr) * (Util.parseDoubleSafe(yPercentStr) / 100);

                // The label repeats the field text as typed, not the parsed number.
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
     * Expresses x as a percentage of y, (x / y) * 100, and runs only when both fields have text.
     * With x=30 and y=200 this gives 0.15 * 100 = 15, shown as "30 of 200 is:" and "15%".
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

                // A y that parses to 0 does not throw here. Double division yields Infinity, or
                // NaN when x is also 0, and that value goes on to formatWithDecimals.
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
     * Relative change from x to y, ((y - x) / x) * 100. With x=50 and y=60 this gives (10 / 50) *
     * 100 = 20, displayed as "From 50 to 60 change is:" and "20%"; going from 60 to 45 gives -25.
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

                // Parsed once because x is used both in the difference and as the divisor. An x of
                // 0 yields Infinity or NaN rather than an exception.
                double xAmount = Util.parseDoubleSafe(xAmountStr);

                double resultVal = ((Util.parseDoubleSafe(yPercentStr) - xAmount) / xAmount) * 100;

                changeResultLabel.setText("From " + xAmountStr + " to " + yPercentStr + " change is:  ");
                changeResult.setText(Util.formatWithDecimals(resultVal, 4) + "%");

                changeResultLayout.setVisibility(View.VISIBLE);
            } catch (Exception e)
            {
                // Ignore
            }
        }
    }

    /**
     * Finds the whole from a part x and its percentage y, (x * 100) / y. With x=30 and y=15 this
     * gives 3000 / 15 = 200, labelled "30 is 15% of".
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

                // A y of 0 yields Infinity or NaN, as in the other divisions, rather than reaching
                // the catch.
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
     * Item id 0 is consumed with no action. The toolbar home button goes through onBackPressed, so
     * it gets the same slide animation. Any other id returns false without calling super.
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
     * Applies the slide transition whenever the activity finishes, whether through back navigation
     * or a direct finish call.
     */
    @Override
    public void finish()
    {
        super.finish();

        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /**
     * Gives the system back press the same slide animation that finish uses.
     */
    @Override
    public void onBackPressed()
    {
        super.onBackPressed();

        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
