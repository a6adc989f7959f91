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
 * Bar chart of savings after the entered years of yearly saving, for returns of 2% through 14% in
 * steps of 2.
 */
public class RetirementChartWiseInvestment extends AppCompatActivity {

    private EditText annualSaveInput;
    private EditText yearsInput;
    private String chartTitle = "Invest Wisely";

    @Override
    public void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.retirement_chart_wise_investment );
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
        yearsInput = findViewById( R.id.years );
        annualSaveInput.addTextChangedListener( watcher );
        annualSaveInput.addTextChangedListener( Util.numberCommaWatcher );
        yearsInput.addTextChangedListener( watcher );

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
        double years = Util.parseDoubleSafe( yearsInput.getText().toString() );
        String[] xVals = new String[7];
        String[] yVals = new String[7];
        for ( int i = 0; i < 7; i++ ) {
            int returnRate = 2 + ( i * 2 );
            double r = returnRate / 100.0;
            // Future value of equal year-end deposits, ((1 + r)^n - 1) / r * deposit.
            double retirementSaving = ( Math.pow( 1 + r, years ) - 1 ) / r * annualSave;
            xVals[i] = returnRate + "%";
            yVals[i] = "" + Math.round( retirementSaving );
        }
        ChartUtil.showBarChart( this, FinancialCalculators.themeResId, xVals, yVals, chartTitle,
                "Savings after " + yearsInput.getText().toString() + " Years by Annual Return" );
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
