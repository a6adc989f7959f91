/*
 * Computes a rental property's net operating income and capitalization rate from four typed
 * amounts, and shows them in a results panel. Tapping Calculate reads the fields, derives net
 * income and the rate, and writes both into result views. It also builds a plain-text summary in
 * reportText, which the Email button later hands to Util.shareByEmail. Reset clears the inputs and
 * hides the panel. The panel's visibility is kept in a static field across state save and restore;
 * on restore, a visible panel is refilled by replaying the Calculate click against the restored
 * field text.
 */
package com.apps.financialcalculators.Activities;

import android.content.Context;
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

public class RealEstateCapRateCalculator extends AppCompatActivity {

    private AdView mAdView;
    /**
     * Static, so every instance in the process shares it, and it is not stored in the Bundle.
     * onSaveInstanceState writes it and onRestoreInstanceState reads it back. It starts as GONE,
     * so a fresh screen shows no results.
     */
    static int resultVisible = View.GONE;
    /**
     * Stays null until the first calculation that reaches the report step. Email sends whatever
     * this holds when tapped, so after inputs are edited without recalculating it still describes
     * the earlier calculation.
     */
    public String reportText;
    public Context context = this;

    @Override
    public void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setTitle( "Cap Rate Calculator" );
        setContentView( R.layout.real_estate_cap_rate_calculator );
        // Keeps the keyboard closed when the screen opens, even if a field takes focus.
        getWindow().setSoftInputMode( WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN );
        mAdView = findViewById( R.id.adView );
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd( adRequest );
        SessionManager session = new SessionManager( getApplicationContext() );
        // The ad is requested for everyone but shown only when the session reports no
        // subscription.
        if ( !session.getSubscription() ) {
            mAdView.setVisibility( View.VISIBLE );
        } else {
            mAdView.setVisibility( View.GONE );
        }
        initViews();
    }

    /**
     * Looks up the views once and wires the three buttons; the listeners capture these local
     * references.
     */
    private void initViews() {
        LinearLayout mLayout = findViewById( R.id.results );
        Button calc = findViewById( R.id.calc );
        Button reset = findViewById( R.id.reset );
        Button email = findViewById( R.id.email );

        final EditText propertyValueInput = findViewById( R.id.propertyValueInput );
        final EditText annualGrossIncomeInput = findViewById( R.id.annualGrossIncomeInput );
        final EditText annualVacancyRateInput = findViewById( R.id.annualVacancyRateInput );
        final EditText annualOperatingExpenseInput = findViewById( R.id.annualOperatingExpenseInput );
        // The same shared watcher instance from Util is attached to all four input fields.
        propertyValueInput.addTextChangedListener(Util.numberCommaWatcher);
        annualGrossIncomeInput.addTextChangedListener(Util.numberCommaWatcher);
        annualVacancyRateInput.addTextChangedListener(Util.numberCommaWatcher);
        annualOperatingExpenseInput.addTextChangedListener(Util.numberCommaWatcher);

        final TextView annualNetIncomeResult = findViewById( R.id.annualNetIncomeResult );
        final TextView capRateResult = findViewById( R.id.capRateResult );

        calc.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                // Property value and gross income are required. With either one blank, the click
                // does nothing, and previous results and the keyboard stay as they are.
                if ( ("").equals( propertyValueInput.getText().toString() ) ) {
                    return;
                }
                if ( ("").equals( annualGrossIncomeInput.getText().toString() ) ) {
                    return;
                }
                // Hides the keyboard through each field's window token so the results panel is not
                // covered.
                InputMethodManager imm = (InputMethodManager) getSystemService( INPUT_METHOD_SERVICE );
                imm.hideSoftInputFromWindow( propertyValueInput.getApplicationWindowToken(), 0 );
                imm.hideSoftInputFromWindow( annualGrossIncomeInput.getApplicationWindowToken(), 0 );
                imm.hideSoftInputFromWindow( annualVacancyRateInput.getApplicationWindowToken(), 0 );
                imm.hideSoftInputFromWindow( annualOperatingExpenseInput.getApplicationWindowToken(), 0 );
                try {
                    double propertyValue;
                    double annualGrossIncome;
                    double annualVacancyRate;
                    double annualOperatingExpense;
                    double annualNetIncome;
                    double capRate;
                   // Collects all four fields for Util.checkMissingEditText. The calculation runs
                   // only when the count it returns equals the list size of four.
                   ArrayList<EditText> missingEditText = new ArrayList<>();
                    EditText txt;

                    txt = propertyValueInput;
                    missingEditText.add( txt );
                    txt = annualGrossIncomeInput;
                    missingEditText.add( txt );
                    txt = annualVacancyRateInput;
                    missingEditText.add( txt );
                    txt = annualOperatingExpenseInput;
                    missingEditText.add( txt );

                    int warningCount = Util.checkMissingEditText( missingEditText );
                    if ( warningCount == missingEditText.size() ) {
                        // The panel is made visible before parsing. If a later step throws, the
                        // panel stays shown with its previous values.
                        mLayout.setVisibility( View.VISIBLE );
                        propertyValue = Util.parseDoubleSafe( propertyValueInput.getText().toString() );
                        annualGrossIncome = Util.parseDoubleSafe( annualGrossIncomeInput.getText().toString() );
                        annualVacancyRate = Util.parseDoubleSafe( annualVacancyRateInput.getText().toString() );
                        annualOperatingExpense = Util.parseDoubleSafe( annualOperatingExpenseInput.getText().toString() );

                            // Net income is gross income reduced by the vacancy percentage, minus
                            // expenses. Example: gross 50,000, vacancy 5 and expenses 7,500 give
                            // 50,000 × 0.95 − 7,500 = 40,000.
                            annualNetIncome = annualGrossIncome * ( 1 - annualVacancyRate / 100 ) - annualOperatingExpense;

                            // Cap rate is net income as a percentage of property value: 40,000 ×
                            // 100 / 500,000 = 8. With a property value of 0, the double division
                            // yields an infinite or NaN value instead of throwing.
                            capRate = annualNetIncome * 100 / propertyValue;
                            String resultDisplay = Util.formatCurrency( annualNetIncome );
                            annualNetIncomeResult.setText( resultDisplay );

                            // The rate goes through the same currency formatter as the net income;
                            // the report then appends a percent sign to that text.
                            resultDisplay = Util.formatCurrency( capRate );
                            capRateResult.setText( resultDisplay );

                            // The report quotes the fields' text as typed and the result views'
                            // displayed text, so it matches what is on screen.
                            reportText = "Property Value: " + propertyValueInput.getText().toString() + "\n";
                            reportText = reportText + "Annual Gross Income: " + annualGrossIncomeInput.getText().toString() + "\n";
                            reportText = reportText + "Annual Vacancy Rate (%): " + annualVacancyRateInput.getText().toString() + "%\n";
                            reportText = reportText + "Annual Operating Expenses: " + annualOperatingExpenseInput.getText().toString() + "\n";

                            reportText = reportText + "\n";
                            reportText = reportText + "Calculation Result: \n";
                            reportText = reportText + "\n";
                            reportText = reportText + "Annual Net Income: " + annualNetIncomeResult.getText().toString() + "\n";
                            reportText = reportText + "Cap Rate (%): " + capRateResult.getText().toString() + "%\n";
                    }
                } catch ( Exception ignored ) {
                }
            }
        } );

        // Clears the four inputs and hides the panel. reportText is left as it was, so Email still
        // sends the last report.
        reset.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                propertyValueInput.setText( "" );
                annualGrossIncomeInput.setText( "" );
                annualVacancyRateInput.setText( "" );
                annualOperatingExpenseInput.setText( "" );
                mLayout.setVisibility( View.GONE );
            }
        } );

        email.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {

                // Sends the latest report built by Calculate; this is null if no calculation has
                // reached the report step yet.
                Util.shareByEmail( context, "Cap Rate Calculation from Financial Calculators", RealEstateCapRateCalculator.this.reportText, null, null );

            }
        } );

    }

    /**
     * Records the panel's visibility in the static field while the activity's state is saved.
     */
    @Override
    protected void onSaveInstanceState( Bundle savedInstanceState ) {
        super.onSaveInstanceState( savedInstanceState );
        LinearLayout mLayout = findViewById( R.id.results );
        resultVisible = mLayout.getVisibility();
    }

    @Override
    protected void onRestoreInstanceState( Bundle savedInstanceState ) {
        super.onRestoreInstanceState( savedInstanceState );
        LinearLayout mLayout = findViewById( R.id.results );
        mLayout.setVisibility( resultVisible );
        // The result views are not restored directly. Instead the Calculate click is replayed
        // against the restored input text, which repeats the checks, refills both results and
        // rebuilds reportText.
        if (resultVisible == View.VISIBLE) {
            Button calc = findViewById( R.id.calc );
            calc.performClick();
        }
    }

    @Override
    public boolean onCreateOptionsMenu( Menu menu ) {
        super.onCreateOptionsMenu( menu );
        return true;
    }

    /**
     * Up behaves like Back, and item id 0 is consumed with no action. Any other item is reported
     * as unhandled without calling super.
     */
    @Override
    public boolean onOptionsItemSelected( MenuItem item ) {
        switch ( item.getItemId() ) {
            case android.R.id.home:
                onBackPressed();
                return true;

            case 0:
                 return true;

            default:
                return false;
        }
    }

    /**
     * finish() and onBackPressed() set the same left-to-right slide, so the screen animates the
     * same way however it closes.
     */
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
