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
 * Bar chart of the fund that pays the entered monthly income for 10 through 40 years of
 * retirement in steps of 5.
 */
public class RetirementChartMoneyNeeded extends AppCompatActivity {

    private EditText monthlyIncomeInput;
    private EditText returnRateInput;
    private String chartTitle = "How Much Money Will I Need?";

    @Override
    public void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.retirement_chart_money_needed );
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
        monthlyIncomeInput = findViewById( R.id.monthlyIncome );
        returnRateInput = findViewById( R.id.returnRate );
        monthlyIncomeInput.addTextChangedListener( watcher );
        monthlyIncomeInput.addTextChangedListener( Util.numberCommaWatcher );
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
        double monthlyIncome = Util.parseDoubleSafe( monthlyIncomeInput.getText().toString() );
        double r = Util.parseDoubleSafe( returnRateInput.getText().toString() ) / 100;
        double annualIncome = monthlyIncome * 12;
        String[] xVals = new String[7];
        String[] yVals = new String[7];
        for ( int i = 0; i < 7; i++ ) {
            int years = 10 + ( i * 5 );
            // Present value of the yearly income, as the income analysis computes the retirement
            // fund: income * (1 - (1 + r)^-n) / r.
            double fund = r != 0
                    ? annualIncome * ( 1 - Math.pow( 1 + r, -years ) ) / r
                    : annualIncome * years;
            xVals[i] = "" + years;
            yVals[i] = "" + Math.round( fund );
        }
        ChartUtil.showBarChart( this, FinancialCalculators.themeResId, xVals, yVals, chartTitle,
                "Retirement Fund Needed by Years in Retirement" );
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
