/*
 * Shows a year-by-year table for savings split across three investments. It reads several values
 * from the intent: the amount already saved, a monthly saving turned into a yearly one, a number
 * of years, and arrays of rates and allocation percentages. buildAllocationRows grows the whole
 * pot at each of the three rates, weights each result by its allocation and adds them up. The rows
 * feed a SimpleAdapter that maps four keys onto the four text views of each list row.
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

public class AmortizationAllocationList extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle("Allocation Table");
        setContentView(R.layout.amortization_allocation_list);
        // The ad is always requested and is hidden only for subscribers.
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

        // Each key in the string array fills the view at the same index in the id array.
        SimpleAdapter adapter = new SimpleAdapter(this,
                buildAllocationRows(),
                R.layout.amortization_allocation_list_row,
                new String[]{"no", "contribution", "gain", "balance"},
                new int[]{R.id.text1, R.id.text2, R.id.text3, R.id.text4});

        list.setAdapter(adapter);
    }

    /**
     * Both arrays must hold at least three entries, because indexes 0 to 2 are read. A missing
     * Period defaults to 0, which gives an empty table.
     */
    private List<Map<String, String>> buildAllocationRows() {
        String currentlySaved = getIntent().getStringExtra("Currently Saved");
        int period = getIntent().getIntExtra("Period", 0);
        String saveAmount = getIntent().getStringExtra("Monthly Saving");
        double[] interesetRate = getIntent().getDoubleArrayExtra("Interest Rate");
        double[] allocation = getIntent().getDoubleArrayExtra("Asset Allocation");

        double curSavingsToEdit = Util.parseDoubleSafe(currentlySaved);
        double saveAmountToEdit = Util.parseDoubleSafe(saveAmount) * 12; // yearly additional saving

        int totalPeriod = period; //yearly input


        ArrayList<Map<String, String>> dataList = new ArrayList<Map<String, String>>();

        // In year i each investment is worth saved*(1+r)^i plus yearly saving*((1+r)^i-1)/r. With
        // 1,000 saved, 100 a month and 5%, that is 2,250 after one year and 3,562.50 after two.
        for (int i = 1; i <= totalPeriod; i++) {
            //Step 1
            double balance1 = 0; // balance1 at each year

            //Investment Type 1
            if (interesetRate[0] != 0.0) {
                balance1 = curSavingsToEdit * Math.pow(1 + interesetRate[0] / 100, i)
                        + saveAmountToEdit * (Math.pow(1 + interesetRate[0] / 100, i) - 1)
                        / (interesetRate[0] / 100);
            } else {
                // A zero rate would make the formula divide by zero, so the pot just adds up the
                // deposits.
                balance1 = curSavingsToEdit + saveAmountToEdit * i;
            }
            // balance1 at each year
            double balanceAt_1 = (balance1 * allocation[0] / 100);

            //Type 2
            double balanceAt_2 = 0;
            // balance1 is reused for each type; each branch overwrites it before its weighted
            // share is taken.
            if (interesetRate[1] != 0.0) {
                balance1 = curSavingsToEdit * Math.pow(1 + interesetRate[1] / 100, i)
                        + saveAmountToEdit * (Math.pow(1 + interesetRate[1] / 100, i) - 1)
                        / (interesetRate[1] / 100);
            } else {
                balance1 = curSavingsToEdit + saveAmountToEdit * i;
            }
            balanceAt_2 = (balance1 * allocation[1] / 100);


            //Type 3
            double balanceAt_3 = 0;
            if (interesetRate[2] != 0.0) {
                balance1 = curSavingsToEdit * Math.pow(1 + interesetRate[2] / 100, i)
                        + saveAmountToEdit * (Math.pow(1 + interesetRate[2] / 100, i) - 1)
                        / (interesetRate[2] / 100);
            } else {
                balance1 = curSavingsToEdit + saveAmountToEdit * i;
            }
            balanceAt_3 = (balance1 * allocation[2] / 100);

            // If 60% sits at 5%, year 1 adds 0.6*2,250 = 1,350 from that type. If the allocations
            // total 100 and every rate is 0, the balance equals the contribution and the gain is
            // 0.
            double balance = balanceAt_3 + balanceAt_1 + balanceAt_2;
            double contribution = curSavingsToEdit + saveAmountToEdit * i;
            double gain = (balance - contribution);

            // These keys match the from-array given to the SimpleAdapter in onCreate.
            HashMap<String, String> dataMap = new HashMap<String, String>();
            dataMap.put("no", "" + i);
            dataMap.put("contribution", Util.formatCurrency(contribution));
            dataMap.put("gain", Util.formatCurrency(gain));
            dataMap.put("balance", Util.formatCurrency(balance));
            dataList.add(dataMap);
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
