/*
 * Builds a year-by-year college savings table from values passed in the launching intent and shows
 * it in a list. It also collects the same rows as comma-separated text for email. onCreate loads
 * the ad and runs buildSavingsTable once. Each row goes both into the adapter's data and into the
 * ap buffer, which the Email menu item later attaches as a CSV file. The table has a saving phase
 * with no cost, then an enrolled phase in which an inflated cost is drawn from the balance carried
 * over from the saving phase.
 */
package com.apps.financialcalculators.Activities;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.apps.financialcalculators.Adapter.ColorSimpleAdapter;
import com.apps.financialcalculators.R;
import com.apps.financialcalculators.Util.Util;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CollegeSavingsTable extends AppCompatActivity {
    /**
     * CSV rows, one per table year, each starting with a newline and holding year, deposit, cost
     * and balance rounded to two decimals; buildSavingsTable fills it and the Email menu item
     * reads it.
     */
    StringBuffer ap;
    final int initialCount;
    private AdView mAdView;


    public CollegeSavingsTable() {
        ap = new StringBuffer();

        initialCount = 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.college_savings_table);

        mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        LinearLayout myLayout = (LinearLayout) findViewById(R.id.topLayout);
        setTitle("College Savings Table");
        buildSavingsTable();
    }

    /**
     * Every input is read from intent extras as text; the running balance starts at the current
     * savings and carries from the saving loop into the enrolled loop.
     */
    private void buildSavingsTable() {
        List<Map<String, String>> aList = new ArrayList<Map<String, String>>();
        double cost = Util.parseDoubleSafe(getIntent().getStringExtra("Annual College Cost"));
        double savings = Util.parseDoubleSafe(getIntent().getStringExtra("Current Savings"));
        double balance = savings;
        double y1 = Util.parseDoubleSafe(getIntent().getStringExtra("Years Until Enrollment"));
        double r = Util.parseDoubleSafe(getIntent().getStringExtra("Annual Return"));
        double y2 = Util.parseDoubleSafe(getIntent().getStringExtra("Years Enrolled"));
        double pc = Util.parseDoubleSafe(getIntent().getStringExtra("Inflation Rate"));
        double deposit = Util.parseDoubleSafe(getIntent().getStringExtra("Annual Contribution"));
        boolean inf = getIntent().getBooleanExtra("inflatedContribution", false);

        // Saving years before enrollment: no college cost yet
        for (int i = 1; i <= y1; i++) {
            HashMap<String, String> hm = new HashMap<String, String>();
            // With inflated contributions the deposit grows by the inflation rate each year after
            // the first and is added before the year's return; e.g. 1000 at 3% inflation gives
            // 1030 in year 2, and at a 5% return the balance becomes (balance + 1030) × 1.05.
            if (inf) {
                deposit = Util.parseDoubleSafe(getIntent().getStringExtra("Annual Contribution")) * Math.pow(1 + pc / 100, i - 1);
                balance = (balance + deposit) * (1 + r / 100);
            } else {
                // Otherwise the balance is recomputed from scratch each year, as annuitySum for
                // the flat deposit over i years plus the savings compounded for i years, so it
                // does not depend on the previous row.
                balance = CollegeSavingsCalculator.annuitySum(deposit, r, 1, i) +
                        savings * Math.pow(1 + r / 100, i);
                deposit = Util.parseDoubleSafe(getIntent().getStringExtra("Annual Contribution"));
            }
            hm.put("year", i + "");
            hm.put("deposit","" + Util.formatCurrency(deposit));
            hm.put("cost","0.00");
            hm.put("balance", "" + Util.formatCurrency(balance));
            aList.add(hm);
            // ap grows in the same order as aList, so the CSV rows match the rows on screen.
            ap = ap.append("\n" + i + "," + Util.roundTwoDecimals(deposit) + "," + "0.00" + "," + Util.roundTwoDecimals(balance));
        }
        // Enrolled years: inflated college cost is paid from the balance
        for (int j = 0; j < y2; j++) {
            HashMap<String, String> hm1 = new HashMap<String, String>();
            // The cost for enrolled year j is inflated from today by j + y1 years; e.g. cost
            // 20000, inflation 3%, y1 = 2 and j = 0 gives 20000 × 1.03² = 21218.
            double expense_j = cost * Math.pow(1 + pc / 100, j + y1) ;
            if (inf) {
                deposit = Util.parseDoubleSafe(getIntent().getStringExtra("Annual Contribution")) * Math.pow(1 + pc / 100, j + y1) ;
                // The deposit and the cost are both applied before the year's return, so a
                // shortfall compounds as a growing negative balance.
                balance = (balance + deposit - expense_j ) * (1 + r / 100);
            } else {
                balance = (balance + deposit - expense_j ) * (1 + r / 100);
                deposit = Util.parseDoubleSafe(getIntent().getStringExtra("Annual Contribution"));
            }

            // Balances within a dollar of zero are shown as zero, which hides leftover rounding
            // when savings just cover the costs; the zeroed value also carries into the next year.
            if (Math.abs(balance) < 1) {
                balance = 0;
            }

            // Enrolled years continue the numbering after the saving years, so with y1 = 2 the
            // first enrolled row is year 3.
            hm1.put("year", ((int) y1 + j + 1) + "");
            hm1.put("deposit","" + Util.formatCurrency(deposit));
            hm1.put("cost", "" + Util.formatCurrency(expense_j));
            hm1.put("balance", "" + Util.formatCurrency(balance));
            aList.add(hm1);
            ap = ap.append("\n" + ((int) y1 + j + 1) + "," + Util.roundTwoDecimals(deposit) + "," + Util.roundTwoDecimals(expense_j) + "," + Util.roundTwoDecimals(balance));
        }
        final ListView lstView = (ListView) findViewById(R.id.listview);
        // The year, deposit, cost and balance keys of each row map are bound in that order to the
        // row layout's four text views.
        ColorSimpleAdapter arrayAdapter = new ColorSimpleAdapter(
                this, aList, R.layout.college_savings_row,
                new String[]{"year", "deposit", "cost", "balance"},
                new int[]{R.id.text1, R.id.text2, R.id.text3, R.id.text4});
        lstView.setAdapter(arrayAdapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Adds the Email item with id 0, which onOptionsItemSelected matches.
        menu.add(0, 0, 0, "Email");
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        } else if (id == 0) {
            // Sends the summary passed in as myBodyText, together with the CSV rows gathered in ap
            // as college_savings.csv.
            Util.shareByEmail(this, "College Savings Calculation from Financial Calculators", getIntent().getStringExtra("myBodyText"), ap.toString(), "college_savings.csv");
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void finish() {
        super.finish();
        // Both finishing paths play the same reverse slide animation.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
