package com.apps.financialcalculators.Activities;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.apps.financialcalculators.R;
import com.apps.financialcalculators.Util.ChartUtil;
import com.apps.financialcalculators.Util.SessionManager;
import com.apps.financialcalculators.Util.Util;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

/**
 * Bar chart of total savings at the entered retirement age for a yearly saving started at ages 25
 * through 55 in steps of 5.
 */
public class RetirementChartStartEarly extends AppCompatActivity {

    private EditText annualSaveInput;
    private EditText returnRateInput;
    private EditText retirementAgeInput;
    private String chartTitle = "Start Early and Save Regularly";

    @Override
    public void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.retirement_chart_start_early );
        setTitle( chartTitle );
        // One watcher is shared by all inputs and redraws the whole chart on every text change.
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void onTextChanged( CharSequence s, int start, int before, int count ) {
                updateChart();
            }
            @Override
            public void beforeTextChanged( CharSequence s, int start, int count, int after ) {
            }
            @Override
            public void afterTextChanged( Editable s ) {
            }
        };
        annualSaveInput = findViewById( R.id.annualSave );
        returnRateInput = findViewById( R.id.returnRate );
        retirementAgeInput = findViewById( R.id.retirementAge );
        annualSaveInput.addTextChangedListener( watcher );
        annualSaveInput.addTextChangedListener( Util.numberCommaWatcher );
        returnRateInput.addTextChangedListener( watcher );
        retirementAgeInput.addTextChangedListener( watcher );

        updateChart();
        setUpAd();
    }

    /** Also called from onResume, so a change in subscription state shows on return. */
    private void setUpAd() {
        AdView mAdView = findViewById( R.id.adView );
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd( adRequest );
        SessionManager session = new SessionManager( getApplicationContext() );
        mAdView.setVisibility( session.getSubscription() ? View.GONE : View.VISIBLE );
    }

    @Override
    protected void onResume() {
        super.onResume();
        setUpAd();
    }

    /** Reads the inputs and hands the seven bars to the chart. */
    private void updateChart() {
        double annualSave = Util.parseDoubleSafe( annualSaveInput.getText().toString() );
        double r = Util.parseDoubleSafe( returnRateInput.getText().toString() ) / 100;
        double retirementAge = Util.parseDoubleSafe( retirementAgeInput.getText().toString() );
        String[] xVals = new String[7];
        String[] yVals = new String[7];
        for ( int i = 0; i < 7; i++ ) {
            int startingAge = 25 + ( i * 5 );
            double termInYear = retirementAge - startingAge;
            double retirementSaving = 0;
            // Future value of equal year-end deposits, ((1 + r)^n - 1) / r * deposit; a start at
            // or past the retirement age saves nothing.
            if ( termInYear > 0 ) {
                retirementSaving = r != 0
                        ? ( Math.pow( 1 + r, termInYear ) - 1 ) / r * annualSave
                        : annualSave * termInYear;
            }
            xVals[i] = "" + startingAge;
            yVals[i] = "" + Math.round( retirementSaving );
        }
        ChartUtil.showBarChart( this, FinancialCalculators.themeResId, xVals, yVals, chartTitle,
                "Total Savings at Age " + retirementAgeInput.getText().toString() + " by Starting Age" );
    }

    @Override
    public boolean onOptionsItemSelected( MenuItem item ) {
        if ( item.getItemId() == android.R.id.home ) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected( item );
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition( R.anim.slide_in_left, R.anim.slide_out_right );
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition( R.anim.slide_in_left, R.anim.slide_out_right );
    }
}
