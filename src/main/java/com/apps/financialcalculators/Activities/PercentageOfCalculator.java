/*
 * Hosts four independent percentage calculators on one screen, each made of two numeric inputs, a
 * result label, a result value and a reset button. bindViews gives each input pair a TextWatcher
 * that recomputes that calculator on every text change, so results update live without a calculate
 * button. Each calculate method reads both fields, parses them with Util.parseDoubleSafe, writes
 * the label and result, and makes its result layout visible. Reset buttons hide the keyboard,
 * clear both fields and then hide the layout. Ads are shown unless SessionManager reports a
 * subscription.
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

/**
 * Fields are grouped per calculator; each group is assigned in bindViews and read by the matching
 * calculate method, so those methods depend on onCreate having called bindViews first.
 */
public class PercentageOfCalculator extends AppCompatActivity{

    /* y % of x value calculator controls*/
    LinearLayout valueResultLayout;
    EditText xAmountInput;
    EditText yPercentInput;
    TextView valueResultLabel;
    TextView percentValueResult;

    /* x is what percent of y calculator*/
    LinearLayout percentResultLayout;
    EditText xValueInput;
    EditText yValueInput;
    TextView percentResultLabel;
    TextView percentResult;

    /*Percent change calculator controls*/
    LinearLayout changeResultLayout;
    EditText xInput;
    EditText yInput;
    TextView changeResultLabel;
    TextView changeResult;

    /*Ratio calculator controls*/
    LinearLayout result4Layout;
    EditText x4Input;
    EditText y4Input;
    TextView result4Label;
    TextView result4;

    private AdView mAdView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Percentage Of Calculator");
        setContentView(R.layout.percentage_of_calculator);
        // Keeps the soft keyboard closed when the screen opens; it appears only once the user taps
        // a field.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        mAdView = findViewById(R.id.adView);
        // The ad is requested for every user; a premium subscription only changes the view's
        // visibility below.
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        SessionManager sm = new SessionManager(getApplicationContext());
        boolean isPremium = sm.getSubscription();
        if (!isPremium){
            mAdView.setVisibility(View.VISIBLE);
        }else{
            mAdView.setVisibility(View.GONE);
        }

        // Must run after setContentView, because every findViewById inside it looks up views in
        // the layout set above.
        bindViews();
    }


    private void bindViews(){
        /*% of value calculator initialization*/
        valueResultLayout = (LinearLayout) findViewById(R.id.valueResultLayout);
        xAmountInput = (EditText) findViewById(R.id.xAmountInput);
        yPercentInput = (EditText) findViewById(R.id.yPercentInput);

        // One watcher instance is shared by both fields of this calculator, so editing either
        // field recomputes the same result; only onTextChanged does any work.
        TextWatcher valWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                calculatePercentOf();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };

        xAmountInput.addTextChangedListener(valWatcher);
        yPercentInput.addTextChangedListener(valWatcher);
        xAmountInput.addTextChangedListener(Util.numberCommaWatcher);
        yPercentInput.addTextChangedListener(Util.numberCommaWatcher);

        valueResultLabel = (TextView) findViewById(R.id.valueResultLabel);
        percentValueResult = (TextView) findViewById(R.id.percentValueResult);

        Button valueReset = (Button)findViewById(R.id.reset);
        valueReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(xAmountInput.getApplicationWindowToken(), 0);
                imm.hideSoftInputFromWindow(yPercentInput.getApplicationWindowToken(), 0);

                // Each setText fires valWatcher. After the first clear the other field still has
                // text, so calculatePercentOf recomputes with the empty side as 0 and shows the
                // layout again. Hiding the layout therefore has to come after both clears.
                xAmountInput.setText("");
                yPercentInput.setText("");
                valueResultLayout.setVisibility(View.INVISIBLE);
            }
        });


        /* x of y initialization*/
        percentResultLayout = (LinearLayout) findViewById(R.id.percentResultLayout);
        xValueInput = (EditText) findViewById(R.id.xValueInput);
        yValueInput = (EditText) findViewById(R.id.yValueInput);

        TextWatcher percentWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                calculatePercentResult();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };

        xValueInput.addTextChangedListener(percentWatcher);
        yValueInput.addTextChangedListener(percentWatcher);
        xValueInput.addTextChangedListener(Util.numberCommaWatcher);
        yValueInput.addTextChangedListener(Util.numberCommaWatcher);

        percentResultLabel = (TextView) findViewById(R.id.percentResultLabel);
        percentResult = (TextView) findViewById(R.id.percentResult);

        Button percentReset = (Button)findViewById(R.id.percentReset);
        percentReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(xValueInput.getApplicationWindowToken(), 0);
                imm.hideSoftInputFromWindow(yValueInput.getApplicationWindowToken(), 0);

                // Here clearing the first field already fails the both-filled check in
                // calculatePercentResult, so the old result stays on screen until the layout is
                // hidden on the next lines.
                xValueInput.setText("");
                yValueInput.setText("");
                percentResultLayout.setVisibility(View.INVISIBLE);
            }
        });


        /*Percent change calculator initialization*/
        changeResultLayout = (LinearLayout) findViewById(R.id.changeResultLayout);
        xInput = (EditText) findViewById(R.id.xInput);
        yInput = (EditText) findViewById(R.id.yInput);

        TextWatcher changeWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                calculateChange();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };

        xInput.addTextChangedListener(changeWatcher);
        yInput.addTextChangedListener(changeWatcher);
        xInput.addTextChangedListener(Util.numberCommaWatcher);
        yInput.addTextChangedListener(Util.numberCommaWatcher);

        changeResultLabel = (TextView) findViewById(R.id.changeResultLabel);
        changeResult = (TextView) findViewById(R.id.changeResult);

        Button changeReset = (Button)findViewById(R.id.changeReset);
        changeReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(xInput.getApplicationWindowToken(), 0);
                imm.hideSoftInputFromWindow(yInput.getApplicationWindowToken(), 0);

                // As with the other resets, the watchers fire on each clear, so the layout is
                // hidden last and no stale result remains visible.
                xInput.setText("");
                yInput.setText("");
                changeResultLayout.setVisibility(View.INVISIBLE);
            }
        });

        /*Ratio(100*x/y) calculator initialization*/
        result4Layout = (LinearLayout) findViewById(R.id.result4Layout);
        x4Input = (EditText) findViewById(R.id.x4Input);
        y4Input = (EditText) findViewById(R.id.y4Input);

        TextWatcher ratioWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                calculateRatio();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };

        x4Input.addTextChangedListener(ratioWatcher);
        y4Input.addTextChangedListener(ratioWatcher);
        x4Input.addTextChangedListener(Util.numberCommaWatcher);
        y4Input.addTextChangedListener(Util.numberCommaWatcher);

        result4Label = (TextView) findViewById(R.id.result4Label);
        result4 = (TextView) findViewById(R.id.result4);

        Button reset4 = (Button)findViewById(R.id.reset4);
        reset4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(xInput.getApplicationWindowToken(), 0);
                imm.hideSoftInputFromWindow(yInput.getApplicationWindowToken(), 0);

                // Both ratio fields are cleared before the layout is hidden, in the same order the
                // other resets use.
                x4Input.setText("");
                y4Input.setText("");
                result4Layout.setVisibility(View.INVISIBLE);
            }
        });
    }


    /**
     * Computes y percent of x. It runs when at least one field has text, because the check
     * combines the two empties with &&. An empty side is replaced by "0" so the label still shows
     * a number. Example: x = 200, y = 15 gives (15 / 100) * 200 = 30, shown under the label "15%
     * of 200 is:" with the value formatted by Util.formatWithDecimals, which receives 4 as its
     * second argument.
     */
    public void calculatePercentOf(){
        String xStr = "";
        String yStr = "";
        if (! (xAmountInput.getText().toString().equals("") && yPercentInput.getText().toString().equals("")))
        {
            try {
                xStr = xAmountInput.getText().toString();
                yStr = yPercentInput.getText().toString();
                if (xStr.equals("")) xStr = "0";
                if (yStr.equals("")) yStr = "0";
                double xAmount = Util.parseDoubleSafe(xStr);
                double yPercentAmount = Util.parseDoubleSafe(yStr);
                double resultAmount = (yPercentAmount/100) * xAmount;
                valueResultLabel.setText(yStr + "% of " + xStr + " is:  ");
                percentValueResult.setText(Util.formatWithDecimals(resultAmount, 4));
                valueResultLayout.setVisibility(View.VISIBLE);
            }catch(Exception e){ }
        }

    }


    /**
     * Computes what percent x is of y, and only when both fields have text. Example: x = 30, y =
     * 200 gives (30 / 200) * 100 = 15, shown formatted with a "%" suffix. With y = 0 the double
     * division gives Infinity, or NaN when x is also 0, rather than an exception, and that value
     * is passed on to formatWithDecimals.
     */
    public void calculatePercentResult(){
        String xStr = "";
        String yStr = "";
        if(!(xValueInput.getText().toString().equals("") || yValueInput.getText().toString().equals(""))){
            try{
                xStr = xValueInput.getText().toString();
                yStr = yValueInput.getText().toString();
                if (xStr.equals("")) xStr = "0";
                if (yStr.equals("")) yStr = "0";
                double xValue = Util.parseDoubleSafe(xStr);
                double yValue = Util.parseDoubleSafe(yStr);

                double result = (xValue / yValue) * 100;
                percentResultLabel.setText(xStr + " of " + yStr + " is:  ");
                percentResult.setText(Util.formatWithDecimals(result, 4) + "%");
                percentResultLayout.setVisibility(View.VISIBLE);
            }catch(Exception e){}

        }
    }


    /**
     * Computes the percent change from start x to end y as (y - x) / x * 100, and only when both
     * fields have text. Example: x = 50, y = 75 gives (25 / 50) * 100 = 50%. With x = 80 and y =
     * 60 the result is -25%, so a decrease shows as a negative value.
     */
    public void calculateChange(){
        if (! (xInput.getText().toString().equals("") || yInput.getText().toString().equals("")))
        {
            try {
                String xStr = xInput.getText().toString();
                String yStr = yInput.getText().toString();
                if(xStr.equals("")) xStr = "0";
                if(yStr.equals("")) yStr = "0";

                double xStart = Util.parseDoubleSafe(xStr);
                double yEnd = Util.parseDoubleSafe(yStr);
                double resultAmount = ((yEnd - xStart) / xStart) * 100;
                changeResultLabel.setText("From " + xStr + " to " + yStr + " change is:  ");
                changeResult.setText(Util.formatWithDecimals(resultAmount, 4) + "%");
                changeResultLayout.setVisibility(View.VISIBLE);
            }catch(Exception e) { }
        }
    }


    /**
     * Computes 100 * x / y under the generic label "Answer:", and unlike calculatePercentResult it
     * appends no "%". Example: x = 3, y = 4 gives 300 / 4 = 75. Runs only when both fields have
     * text.
     */
    public void calculateRatio(){
        if (! (x4Input.getText().toString().equals("") || y4Input.getText().toString().equals(""))){
            try{
                String xStr = x4Input.getText().toString();
                String yStr = y4Input.getText().toString();
                if (xStr.equals("")) xStr = "0";
                if (yStr.equals("")) yStr = "0";
                double inputXValue = Util.parseDoubleSafe(xStr);
                double inputYValue = Util.parseDoubleSafe(yStr);
                double resultAmount = 100 * inputXValue / inputYValue;
                result4Label.setText("Answer: ");
                result4.setText(Util.formatWithDecimals(resultAmount, 4));
                result4Layout.setVisibility(View.VISIBLE);
            }catch (Exception e) {}
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Id 0 is consumed without action, and the Up button goes through onBackPressed so the
        // slide transition plays. Any other item returns false here instead of reaching the
        // superclass.
        switch (item.getItemId()) {
            case 0:
                return true;
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return false;
    }

 //Activity transition
    @Override
    public void finish() {
        super.finish();
        // Applied right after super.finish so the closing animation is this slide pair instead of
        // the default transition.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void onBackPressed() {
        // Same slide pair as finish, applied on the system back path.
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

}
