/*
 * Lists the yearly growth of savings from intent extras: current savings, a target amount, an
 * annual rate, a term in months and a monthly deposit taken as a yearly one. For each full year it
 * adds the grown savings to the future value of the yearly deposits. Each row shows the deposit,
 * the interest earned so far, the total put in and the balance. It reuses the loan table's layout
 * and keys, so the principal column holds total contributions.
 */
package com.apps.financialcalculators.Activities;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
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
import java.util.Map;

public class AmortizationSavingList extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle("Amortization Schedule");
        setContentView(R.layout.amortization_list);

        mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        /*check Purchase*/
        SessionManager session = new SessionManager(getApplicationContext());
        boolean subs = session.getSubscription(); // subscription check
        if (!subs) {
            mAdView.setVisibility(View.VISIBLE);
        } else {
            mAdView.setVisibility(View.GONE);
        }
        ListView list = (ListView) findViewById(R.id.listview);

        SimpleAdapter adapter = new SimpleAdapter(this,
                buildSavingRows(),
                R.layout.amortization_list_row,
                new String[]{"no", "amount", "interest", "principal", "balance"},
                new int[]{R.id.text1, R.id.text2, R.id.text3, R.id.text4, R.id.text5});

        list.setAdapter(adapter);
    }

    /**
     * Period is read in months; a missing value defaults to 0 and gives an empty list.
     */
    private List<Map<String, String>> buildSavingRows() {
        String currentlySaved = getIntent().getStringExtra("Currently Saved");
        String amount = getIntent().getStringExtra("Amount");
        String interestRate = getIntent().getStringExtra("Interest Rate");
        int period = getIntent().getIntExtra("Period", 0);
        String averageMonthlyPayment = getIntent().getStringExtra("Monthly Income");

        double curSavingsToEdit = Util.parseDoubleSafe(currentlySaved);
        double retirementAmount = Util.parseDoubleSafe(amount);
        // The annual rate as a fraction: 6 becomes 0.06.
        double annualRate = Util.parseDoubleSafe(interestRate) / 100.0;
        // The monthly deposit times 12, treated as one deposit at each year end.
        double saveAmountToEdit = Util.parseDoubleSafe(averageMonthlyPayment) * 12;

        int totalPeriod = period;

        // one row per year
        int loopTotal = totalPeriod / 12;
        ArrayList<Map<String, String>> dataList = new ArrayList<Map<String, String>>();

        // Partial years are dropped: 30 months give 2 rows. A zero rate skips the annuity formula,
        // which would divide by zero, and just adds up the deposits.
        for (int i = 1; i <= loopTotal; i++) {
            //Step 1
            double contributionsValue = annualRate == 0
                    ? saveAmountToEdit * i
                    : saveAmountToEdit * (Math.pow(1 + annualRate, i) - 1) / annualRate;
            // With 1,000 saved, 100 a month and 6%, year 1 is 1,060 + 1,200 = 2,260 and year 2 is
            // 1,123.60 + 2,472 = 3,595.60.
            double balance = curSavingsToEdit * Math.pow(1 + annualRate, i) + contributionsValue; // balance at each year

            HashMap<String, String> dataMap = new HashMap<String, String>();
            dataMap.put("no", "" + i);
            dataMap.put("amount", Util.formatCurrency(saveAmountToEdit));


            //Step 2
            double interest = balance - curSavingsToEdit - saveAmountToEdit * i; // interest at each year
            // Interest so far is the balance minus everything put in: 2,260 - 1,000 - 1,200 = 60
            // in year 1, and 195.60 by year 2.
            dataMap.put("interest", Util.formatCurrency(interest));

            //Step 3
            dataMap.put("principal", Util.formatCurrency(curSavingsToEdit + saveAmountToEdit * i)); // total contribution

            //Step 4
            dataMap.put("balance", Util.formatCurrency(balance));

            dataList.add(dataMap);

            //Exceptional case
            if (Math.round(retirementAmount) <= 0) {
                // When the target amount rounds to 0 or less, only year 1 is listed.
                break;
            }

        }

        return dataList;
    }

    private AdView mAdView;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow acts like Back.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
