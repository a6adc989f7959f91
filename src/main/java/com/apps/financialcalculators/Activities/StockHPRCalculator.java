/*
 * Computes the holding period return of an investment from its beginning value, ending value and
 * income received, and lets the user share the result by email. onCreate loads the ad banner,
 * keeps the keyboard hidden and calls setupListeners, which wires the three input fields and the
 * calculate, reset and email buttons. Calculate fills the results panel and builds resultText, the
 * plain-text summary that the email button later sends. The static resultVisible keeps the panel's
 * visibility across recreation, and restoring a visible panel clicks Calculate again to refill it
 * from the restored input.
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

public class StockHPRCalculator extends AppCompatActivity {
    private AdView mAdView;

    /**
     * Static, so shared by every instance and kept across a rotation; GONE means the results panel
     * is hidden.
     */
    static int resultVisible = View.GONE;

    public Context context = this;
    /**
     * Null until the first successful calculation and replaced by each later one; the email button
     * sends whatever it holds, null included.
     */
    public String resultText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Holding Period Return Calculator");
        setContentView(R.layout.stock_hpr_calculator);
        mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        SessionManager sessionManager = new SessionManager(getApplicationContext());
        if (!sessionManager.getSubscription()) {
            mAdView.setVisibility(View.VISIBLE);
        }else{
            mAdView.setVisibility(View.GONE);
        }

        // Stops the soft keyboard from opening by itself when this screen is shown.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        setupListeners();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        LinearLayout l = (LinearLayout) findViewById(R.id.results);
        resultVisible = l.getVisibility();
    }

    @Override
    protected void onRestoreInstanceState(Bundle outState) {
        super.onRestoreInstanceState(outState);

        ((LinearLayout) findViewById(R.id.results)).setVisibility(resultVisible);

        // A visible panel is refilled by clicking Calculate on the restored field text.
        if(resultVisible == View.VISIBLE)
            ((Button) findViewById(R.id.calc)).performClick();
    }

    private void setupListeners(){
        final LinearLayout linearLayout = (LinearLayout) findViewById(R.id.results);
        Button calcButton = (Button) findViewById(R.id.calc);
        Button resetButton = (Button) findViewById(R.id.reset);
        Button emailButton = (Button) findViewById(R.id.email);

        final EditText beginningValueTextField = (EditText) findViewById(R.id.beginningValue);
        final EditText endingValueTextField = (EditText) findViewById(R.id.endingValue);
        final EditText incomeReceivedTextField = (EditText) findViewById(R.id.incomeReceived);

        // The same watcher object from Util is attached to all three fields.
        beginningValueTextField.addTextChangedListener(Util.numberCommaWatcher);
        endingValueTextField.addTextChangedListener(Util.numberCommaWatcher);
        incomeReceivedTextField.addTextChangedListener(Util.numberCommaWatcher);

        final TextView hprValueField = (TextView) findViewById(R.id.hprValue);

        calcButton.setOnClickListener(
                new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        InputMethodManager imm = (InputMethodManager)getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                        // Each field's window token is used to close the keyboard before the
                        // values are read.
                        imm.hideSoftInputFromWindow(beginningValueTextField.getApplicationWindowToken(), 0);
                        imm.hideSoftInputFromWindow(endingValueTextField.getApplicationWindowToken(), 0);
                        imm.hideSoftInputFromWindow(incomeReceivedTextField.getApplicationWindowToken(), 0);
                        try {
                            ArrayList<EditText> editTexts = new ArrayList<EditText>();
                            editTexts.add(beginningValueTextField);
                            editTexts.add(endingValueTextField);
                            editTexts.add(incomeReceivedTextField);
                            // The result is computed only when the helper returns 3, the number of
                            // fields in the list; otherwise nothing on screen changes.
                            if (Util.checkMissingEditText(editTexts) == 3) {
                                linearLayout.setVisibility(View.VISIBLE);

                                double beginningValue = Util.parseDoubleSafe(beginningValueTextField.getText().toString());
                                double endingValue = Util.parseDoubleSafe(endingValueTextField.getText().toString());
                                double incomeReceived = Util.parseDoubleSafe(incomeReceivedTextField.getText().toString());

                                // Return as a percentage of the starting value: beginning 1000,
                                // ending 1100 and income 50 give (1100 + 50 - 1000) / 1000 * 100 =
                                // 15. A beginning value of 0 does not throw here, since double
                                // division gives infinity or NaN.
                                double hpr = ((endingValue + incomeReceived - beginningValue) / beginningValue) * 100;
                                hprValueField.setText(Util.formatCurrency(hpr) + "%");


                                // The summary repeats each field's text exactly as typed, plus the
                                // formatted result taken from the panel.
                                resultText = "Beginning value of investment: " + beginningValueTextField.getText().toString() + "\n";
                                resultText += "Ending value of investment: " + endingValueTextField.getText().toString() + "\n";
                                resultText += "Income received from investment: " + incomeReceivedTextField.getText().toString() + "\n\n";
                                resultText += "Calculation Result \n\n";
                                resultText += "Holding Period Return (HPR): " + hprValueField.getText().toString() + "\n";

                            }
                        } catch (Exception e) {

                        }
                    }
                }
        );

        resetButton.setOnClickListener(
                new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        beginningValueTextField.setText("");
                        endingValueTextField.setText("");
                        incomeReceivedTextField.setText("");
                        // Hiding the panel means a later rotation saves GONE and does not
                        // recalculate; resultText still holds the previous summary.
                        linearLayout.setVisibility(View.GONE);

                        Util.noOpForContext(context);
                    }
                }
        );

        emailButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Util.shareByEmail(context, "HPR Calculation from Financial Calculators", resultText, null, null);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // Item id 0 opens the HPR help page in a browser with a slide-in transition.
            case 0:

                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://sites.google.com/site/fncalculators/hpr"));
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                return true;

            case android.R.id.home:
                onBackPressed();

                return true;


            // Unhandled items return false without being passed to the superclass.
            default:
                return false;

        }
    }

    /**
     * Leaves with the reverse of the slide used to open the help page.
     */
    @Override
    public void finish() {
        super.finish();
        // don't forget to call overridePendingTransition() method
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /**
     * Back navigation, including the toolbar home item, uses the same reverse slide as finish.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // don't forget to call overridePendingTransition() method
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
