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
 * Bar chart of the yearly saving that reaches the entered goal at the retirement age, for starting
 * ages 25 through 55 in steps of 5.
 */
public class RetirementChartSetGoal extends AppCompatActivity {

    private EditText goalInput;
    private EditText returnRateInput;
    private EditText retirementAgeInput;
    private String chartTitle = "Set Goal for Retirement";

    @Override
    public void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.retirement_chart_set_goal );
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
        goalInput = findViewById( R.id.goal );
        returnRateInput = findViewById( R.id.returnRate );
        retirementAgeInput = findViewById( R.id.retirementAge );
        goalInput.addTextChangedListener( watcher );
        goalInput.addTextChangedListener( Util.numberCommaWatcher );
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
        double goal = Util.parseDoubleSafe( goalInput.getText().toString() );
        double r = Util.parseDoubleSafe( returnRateInput.getText().toString() ) / 100;
        double retirementAge = Util.parseDoubleSafe( retirementAgeInput.getText().toString() );
        String[] xVals = new String[7];
        String[] yVals = new String[7];
        for ( int i = 0; i < 7; i++ ) {
            int startingAge = 25 + ( i * 5 );
            double termInYear = retirementAge - startingAge;
            double annualSaving = 0;
            // The future-value formula solved for the deposit, goal * r / ((1 + r)^n - 1), as the
            // saving analysis does with nothing saved yet; a start at or past the retirement age
            // leaves no years to save in.
            if ( termInYear > 0 ) {
                annualSaving = r != 0
                        ? goal * r / ( Math.pow( 1 + r, termInYear ) - 1 )
                        : goal / termInYear;
            }
            xVals[i] = "" + startingAge;
            yVals[i] = "" + Math.round( annualSaving );
        }
        ChartUtil.showBarChart( this, FinancialCalculators.themeResId, xVals, yVals, chartTitle,
                "Annual Saving Needed by Starting Age" );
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
