/*
 * Plots, as a bar chart, how much a yearly 401k/IRA saving grows by a chosen retirement age when
 * saving starts at ages 25 through 55 in five-year steps. Every edit in any of the five inputs
 * reruns updateChart. That method reads all the fields, computes the future value of the yearly
 * saving for each starting age, and passes labels and values to ChartUtil.showBarChart. The menu's
 * table item forwards the raw field text to RetirementChart401kTable, which applies the same
 * formula for each starting age from 18.
 */
package com.apps.financialcalculators.Activities;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.apps.financialcalculators.R;
import com.apps.financialcalculators.Util.ChartUtil;
import com.apps.financialcalculators.Util.SessionManager;
import com.apps.financialcalculators.Util.Util;
import com.github.mikephil.charting.charts.BarChart;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class RetirementChart401k extends AppCompatActivity {

    private BarChart chart;
    private BarChart resultChart;
    private EditText annualSaveInput;
    private EditText returnRateInput;
    private EditText annualSalaryInput;
    private EditText companyMatchInput;
    private EditText retirementAgeInput;
    private String chartTitle = "Max Out 401k/IRA Saving";

    @Override
    public void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.retirement_chart_401k );
        setTitle( chartTitle );
        // One watcher is shared by all five fields. Only onTextChanged acts, redrawing the chart
        // after each keystroke.
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateChart();

            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        // The fields must be assigned before any listener is added, because the watcher's
        // updateChart reads all five of them.
        annualSaveInput = findViewById( R.id.annualSave );
        returnRateInput = findViewById( R.id.returnRate );
        annualSalaryInput = findViewById( R.id.annualSalary );
        companyMatchInput = findViewById( R.id.companyMatch );
        retirementAgeInput = findViewById( R.id.retirementAge );
        annualSaveInput.addTextChangedListener( watcher );
        // The two dollar fields also get Util's shared watcher, added after the redraw watcher.
        annualSaveInput.addTextChangedListener( Util.numberCommaWatcher );
        returnRateInput.addTextChangedListener( watcher );
        annualSalaryInput.addTextChangedListener( watcher );
        annualSalaryInput.addTextChangedListener( Util.numberCommaWatcher );
        companyMatchInput.addTextChangedListener( watcher );
        retirementAgeInput.addTextChangedListener( watcher );

        // Draws once at startup from whatever the fields hold, before any edit.
        updateChart();

        setUpAd();

    }

    /**
     * Called from onResume as well as onCreate, so the subscription check is repeated each time
     * the screen returns to the foreground.
     */
    private void setUpAd() {
        AdView mAdView = findViewById( R.id.adView );
        mAdView.setVisibility( View.VISIBLE );
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd( adRequest );
        SessionManager session = new SessionManager( getApplicationContext() );
        if ( !session.getSubscription() ) {
            mAdView.setVisibility( View.VISIBLE );
        } else {
            mAdView.setVisibility( View.GONE );
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        setUpAd();
    }

    public void updateChart() {
        double returnRate = Util.parseDoubleSafe( returnRateInput.getText().toString() );
        double annualSave = Util.parseDoubleSafe( annualSaveInput.getText().toString() );
        double annualSalary = Util.parseDoubleSafe( annualSalaryInput.getText().toString() );
        double companyMatchRate = Util.parseDoubleSafe( companyMatchInput.getText().toString() );
        double retirementAge = Util.parseDoubleSafe( retirementAgeInput.getText().toString() );
        // Rates are entered as percentages, so 5 becomes 0.05.
        double r = returnRate / 100;
        String[] xVals = new String[7];
        String[] yVals = new String[7];
        // Yearly saving is the employee amount plus the employer match, taken as a percentage of
        // salary: 10,000 + 100,000 × 3 / 100 = 13,000.
        double annualSaving = annualSave + ( annualSalary * companyMatchRate ) / 100;
        for ( int i = 0; i < 7; i++ ) {
            // Starting ages are 25, 30, ... 55 for i = 0 to 6.
            int startingAge = 25 + ( i * 5 );
            double termInYear = retirementAge - startingAge;
            double retirementSaving;

            // Future value of a yearly saving is annualSaving × ((1 + r)^n − 1) / r. For 13,000 at
            // 5% over 40 years (start at 25, retire at 65), 1.05^40 ≈ 7.04, giving about 13,000 ×
            // 120.8 ≈ 1,570,000. A zero rate falls back to saving times years, which avoids
            // dividing by zero.
            if ( r != 0 ) {
                double m = Math.pow( 1 + r, termInYear ) - 1;
                retirementSaving = m * annualSaving / r;
            } else {
                retirementSaving = annualSaving * termInYear;
            }
            // A starting age past the retirement age gives a negative term, and for a positive r
            // that means a negative value; it is shown as 0.
            if ( retirementSaving < 0 ) {
                retirementSaving = 0;
            }
            xVals[i] = "" + startingAge;
            // The value is truncated to whole units for the bar's label.
            yVals[i] = "" + (int) retirementSaving;
        }
        String chartType = "Total Savings at Age " + retirementAgeInput.getText().toString();
        String xAxisTitle = "Starting Age";
        ChartUtil.showBarChart( this, FinancialCalculators.themeResId, xVals, yVals, chartType, xAxisTitle );
    }

    @Override
    public boolean onCreateOptionsMenu( Menu menu ) {
        super.onCreateOptionsMenu( menu );
        // The menu holding the table item is inflated only above API 18; on older versions no
        // items appear.
        if ( Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2 ) {
            getMenuInflater().inflate( R.menu.menu, menu );
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected( MenuItem item ) {
        // Handle item selection
        switch ( item.getItemId() ) {
            case R.id.table:
                openTable();
                return true;
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected( item );
        }
    }

    /**
     * Passes the raw field text, not parsed numbers, under the same keys that
     * RetirementChart401kTable reads back.
     */
    public void openTable() {
        Bundle bundle = new Bundle();
        bundle.putString( "annualSave", annualSaveInput.getText().toString() );
        bundle.putString( "returnRate", returnRateInput.getText().toString() );
        bundle.putString( "retirementAge", retirementAgeInput.getText().toString() );
        bundle.putString( "annualSalary", annualSalaryInput.getText().toString() );
        bundle.putString( "companyMatch", companyMatchInput.getText().toString() );
        Intent intent = new Intent( this, RetirementChart401kTable.class );
        intent.putExtras( bundle );
        startActivity( intent );
        overridePendingTransition( R.anim.slide_in_right, R.anim.slide_out_left );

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
