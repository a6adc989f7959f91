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
 * Bar chart of the years the entered savings last for monthly withdrawals of 0.5% through 2% of
 * the savings in steps of 0.25%.
 */
public class RetirementChartYearsLast extends AppCompatActivity {

    private EditText savingsInput;
    private EditText returnRateInput;
    private String chartTitle = "How Long My Money Will Last?";

    @Override
    public void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.retirement_chart_years_last );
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
        savingsInput = findViewById( R.id.savings );
        returnRateInput = findViewById( R.id.returnRate );
        savingsInput.addTextChangedListener( watcher );
        savingsInput.addTextChangedListener( Util.numberCommaWatcher );
        returnRateInput.addTextChangedListener( watcher );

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
        double savings = Util.parseDoubleSafe( savingsInput.getText().toString() );
        double r = Util.parseDoubleSafe( returnRateInput.getText().toString() ) / 100;
        String[] xVals = new String[7];
        String[] yVals = new String[7];
        for ( int i = 0; i < 7; i++ ) {
            double monthlyWithdrawal = savings * ( 0.5 + ( i * 0.25 ) ) / 100;
            double annualWithdrawal = monthlyWithdrawal * 12;
            double years = 0;
            // As the income analysis computes the years, ln((P / r) / (P / r - S)) / ln(1 + r).
            // A withdrawal the return alone pays never runs out and keeps a zero bar.
            if ( r == 0 ) {
                years = annualWithdrawal > 0 ? savings / annualWithdrawal : 0;
            } else if ( annualWithdrawal > savings * r ) {
                years = Math.log( annualWithdrawal / r / ( annualWithdrawal / r - savings ) )
                        / Math.log( 1 + r );
            }
            xVals[i] = Util.formatWithDecimals( monthlyWithdrawal, 0 );
            yVals[i] = "" + Util.roundOneDecimal( years );
        }
        ChartUtil.showBarChart( this, FinancialCalculators.themeResId, xVals, yVals, chartTitle,
                "Years by Monthly Withdrawal (0 = never runs out)" );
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
