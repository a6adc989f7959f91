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
 * Bar chart of what the entered amount is worth in today's money after 0 through 30 years of
 * inflation in steps of 5.
 */
public class RetirementChartInflation extends AppCompatActivity {

    private EditText amountInput;
    private EditText inflationRateInput;
    private String chartTitle = "Inflation Matters";

    @Override
    public void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.retirement_chart_inflation );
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
        amountInput = findViewById( R.id.amount );
        inflationRateInput = findViewById( R.id.inflationRate );
        amountInput.addTextChangedListener( watcher );
        amountInput.addTextChangedListener( Util.numberCommaWatcher );
        inflationRateInput.addTextChangedListener( watcher );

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
        double amount = Util.parseDoubleSafe( amountInput.getText().toString() );
        double inflation = Util.parseDoubleSafe( inflationRateInput.getText().toString() ) / 100;
        String[] xVals = new String[7];
        String[] yVals = new String[7];
        for ( int i = 0; i < 7; i++ ) {
            int years = i * 5;
            // Buying power after n years, amount / (1 + i)^n.
            double value = amount / Math.pow( 1 + inflation, years );
            xVals[i] = "" + years;
            yVals[i] = "" + Math.round( value );
        }
        ChartUtil.showBarChart( this, FinancialCalculators.themeResId, xVals, yVals, chartTitle,
                "Value in Today's Money by Years" );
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
