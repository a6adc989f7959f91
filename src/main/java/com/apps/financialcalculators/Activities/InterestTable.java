/*
 * Builds a month-by-month balance table from values passed in the starting Intent: principal,
 * annual rate in percent, a period that sets the number of monthly rows, a monthly deposit and a
 * compounding mode. onCreate shows or hides the banner ad by the SessionManager subscription flag
 * and then calls populateTable(). populateTable() computes one row per month and binds the rows to
 * a ListView through a SimpleAdapter. Each balance combines the compounded principal with a
 * deposit amount from InterestCalculator, and the cumulative and per-month interest are derived
 * from those balances.
 */
package com.apps.financialcalculators.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import androidx.appcompat.app.AppCompatActivity;

import com.apps.financialcalculators.R;
import com.apps.financialcalculators.Util.SessionManager;
import com.apps.financialcalculators.Util.Util;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class InterestTable extends AppCompatActivity {

    private AdView mAdView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.interest_table);

        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        SessionManager manager = new SessionManager(getApplicationContext());
        if (!manager.getSubscription()) {
            mAdView.setVisibility(View.VISIBLE);
        } else {
            //if subscribe remove ads
            mAdView.setVisibility(View.GONE);
        }

        LinearLayout layout = (LinearLayout) findViewById(R.id.topLayout);

        setTitle("Interest Table");


        populateTable();
    }


    private void populateTable() {
        ListView listview = (ListView) findViewById(R.id.listview);
        Intent intent = getIntent();
        String principalAmount = intent.getStringExtra("Principal Amount");
        String interestRate = intent.getStringExtra("Interest Rate");
        String period = intent.getStringExtra("Period");
        String monthlyDeposit = intent.getStringExtra("Monthly Deposit");
        String compounding = intent.getStringExtra("Compounding");
        double doublePrincipal = Util.parseDoubleSafe(principalAmount);

        double doubleMonthlyDeposit = Util.parseDoubleSafe(monthlyDeposit);

        // A missing or empty period becomes 0, which yields no rows.
        if (period == null || "".equals(period))
            period = "0";
        double doublePeriod = Util.parseDoubleSafe(period);
        // Fractional periods round up to a whole row, so a period of 2.5 gives 3 rows.
        int numberOfPeriods = (int) Math.ceil(doublePeriod);

        double doubleInterestRate = Util.parseDoubleSafe(interestRate);

        List<HashMap<String, String>> aList = new ArrayList<HashMap<String, String>>();

        double interest = 0, compoundedInterest = 0, balance, monthlyInterest;


        // pp starts as the monthly rate, and each matching compounding branch below replaces both
        // pp and balance; an unknown or missing compounding value keeps monthly compounding. Each
        // branch converts month i into its own periods: quarterly uses i/3 quarters, and daily
        // uses i/12 × 365 days.
        for (int i = 1; i <= numberOfPeriods; i++) {
            HashMap<String, String> hm = new HashMap<String, String>();
            double pp = doubleInterestRate / 12 / 100;
            double ii = i;
            int iii = (int) ii;
            balance = doublePrincipal * Math.pow((1 + (pp)), ii) + InterestCalculator.compoundedDeposits(doubleMonthlyDeposit, doubleInterestRate, 12, iii);
            if("Daily".equalsIgnoreCase(compounding)){
                pp = doubleInterestRate / 365d / 100;
                balance = doublePrincipal * Math.pow((1 + (pp)), ((ii / 12d) * 365))+ InterestCalculator.compoundedDeposits(doubleMonthlyDeposit, doubleInterestRate, 365, iii);
            }
            if("Weekly".equalsIgnoreCase(compounding)){
                pp = doubleInterestRate / 52 / 100;
                balance = doublePrincipal * Math.pow((1 + (pp)), ((ii / 12d) * 52))+ InterestCalculator.compoundedDeposits(doubleMonthlyDeposit, doubleInterestRate, 52, iii);
            }
            if("Quarterly".equalsIgnoreCase(compounding)){
                pp = doubleInterestRate / 4 / 100;
                balance = doublePrincipal * Math.pow((1 + (pp)), ((ii / 3d) ))+ InterestCalculator.compoundedDeposits(doubleMonthlyDeposit, doubleInterestRate, 4, iii);
            }
            if("Semiannually".equalsIgnoreCase(compounding)){
                pp = doubleInterestRate / 2 / 100;
                balance = doublePrincipal * Math.pow((1 + (pp)), ((ii / 6d)))+ InterestCalculator.compoundedDeposits(doubleMonthlyDeposit, doubleInterestRate, 2, iii);
            }
            if("Annually".equalsIgnoreCase(compounding)){
                pp = doubleInterestRate / 100;
                balance = doublePrincipal * Math.pow((1 + (pp)), ((ii / 12d)))+ InterestCalculator.compoundedDeposits(doubleMonthlyDeposit, doubleInterestRate, 1, iii);
            }
            if("No Compound".equalsIgnoreCase(compounding)){
                // No Compound applies simple interest to the principal, adding rate × months/12,
                // and leaves pp at the monthly rate.
                balance = doublePrincipal * (1d+(ii / 12d *(doubleInterestRate) / 100d ))+ InterestCalculator.simpleDepositInterest(doubleMonthlyDeposit, doubleInterestRate, iii);
            }
            //round 2 decimal place
            balance = Util.roundToCents(balance);

            // Interest is what the balance holds beyond the principal and the i deposits paid so
            // far, so deposits never count as interest.
            interest = balance - doublePrincipal - (ii * doubleMonthlyDeposit);
            interest = Util.roundToCents(interest);
            // Per-month interest is this row's cumulative interest minus the previous row's, which
            // compoundedInterest carries across iterations. Example: principal 1,000 at 12%
            // monthly, with the deposit term adding nothing, gives balances of 1010.00 and 1020.10
            // in rows 1 and 2, so the column reads 10.00, then 10.10.
            monthlyInterest = interest - compoundedInterest;

            compoundedInterest = interest;

            // In every branch pp is 0 only when the rate is 0, so a zero rate shows principal plus
            // deposits and no interest.
            if(pp==0){
                balance = doublePrincipal + (ii * doubleMonthlyDeposit);
                interest = 0;
                monthlyInterest = 0;
            }

            hm.put("months", ""+i) ;
            hm.put("monthly interest",  Util.formatCurrency(monthlyInterest) );
            hm.put("interest", Util.formatCurrency(interest) );
            hm.put("balance", Util.formatCurrency(balance) );
            aList.add(hm);
        }

        // The map keys are matched by position to the four text views of each row.
        ListAdapter adapter = new SimpleAdapter(InterestTable.this, aList, R.layout.interest_table_row,
                new String[] { "months", "monthly interest", "interest", "balance" }, new int[] {
                R.id.text1 , R.id.text2, R.id.text3 , R.id.text4  });


        listview.setAdapter(adapter);
    }

    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {

            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return false;
        }
    }

}
