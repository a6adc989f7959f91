/*
 * Builds and lists a loan repayment table from intent extras: loan amount, annual rate, term in
 * months, monthly payment and a compounding mode. Each row charges interest on the running
 * balance, counts the rest of the payment as principal and carries the new balance into the next
 * row. The table stops at the last period or once the balance is paid off. The rows are shown
 * through a SimpleAdapter over five text columns.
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

public class AmortizationList extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle("Amortization Schedule");
        setContentView(R.layout.amortization_list);

        mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        SessionManager session = new SessionManager(getApplicationContext());
        boolean subs = session.getSubscription(); // subscription check
        if (!subs) {
            mAdView.setVisibility(View.VISIBLE);
        } else {
            mAdView.setVisibility(View.GONE);
        }
        ListView list = (ListView) findViewById(R.id.listview);

        SimpleAdapter adapter = new SimpleAdapter(this,
                buildAmortizationRows(),
                R.layout.amortization_list_row,
                new String[]{"no", "amount", "interest", "principal", "balance"},
                new int[]{R.id.text1, R.id.text2, R.id.text3, R.id.text4, R.id.text5});

        list.setAdapter(adapter);
    }

    /**
     * Missing strings go through Util.parseDoubleSafe, and a missing period defaults to 0, which
     * gives no rows.
     */
    private List<Map<String, String>> buildAmortizationRows() {
        String loanAmount = getIntent().getStringExtra("Loan Amount");
        String interestRate = getIntent().getStringExtra("Interest Rate");
        int loanPeriod = getIntent().getIntExtra("Loan Period", 0);
        String averageMonthlyPayment = getIntent().getStringExtra("Monthly Payment");
        String compound = getIntent().getStringExtra("Compounding");

        double R_loanAmount = Util.parseDoubleSafe(loanAmount);
        double R_interestRate = Util.parseDoubleSafe(interestRate);
        double mounthlyPayment = Util.parseDoubleSafe(averageMonthlyPayment);

        ArrayList<Map<String, String>> dataList = new ArrayList<Map<String, String>>();

        int totalPeriod = loanPeriod;
        double loanBalance = 0;

        // Yearly mode lists years: 30 months give 30/12 = 2 rows by integer division, and each
        // row's payment is twelve monthly payments.
        if ("yearly".equalsIgnoreCase(compound)) {
            totalPeriod = loanPeriod / 12;
            mounthlyPayment = Util.parseDoubleSafe(averageMonthlyPayment) * 12;
        }

        for (int i = 1; i <= totalPeriod; i++) {
            //Step 1
            HashMap<String, String> dataMap = new HashMap<String, String>();
            dataMap.put("no", "" + i);
            dataMap.put("amount", Util.formatCurrency(mounthlyPayment));
            //Step 2
            double monthlyInterestable = R_loanAmount * R_interestRate / 100.0;
            if ("monthly".equalsIgnoreCase(compound)) {
                monthlyInterestable = R_loanAmount * R_interestRate / 100.0 / 12;
            }
            dataMap.put("interest", Util.formatCurrency(monthlyInterestable));
            //Step 3
            double impactToLoanAmount = mounthlyPayment - monthlyInterestable;
            dataMap.put("principal", Util.formatCurrency(impactToLoanAmount));
            loanBalance = R_loanAmount - impactToLoanAmount;
            // The final period, or one that overpays, shows a zero balance.
            if (i == totalPeriod || loanBalance <= 0) {
                loanBalance = 0;
            }
            // The new balance becomes the base for the next row's interest.
            R_loanAmount = loanBalance;

            dataMap.put("balance", Util.formatCurrency(loanBalance));
            dataList.add(dataMap);

            //Exceptional case
            if (Math.round(loanBalance) <= 0) {
                // A balance under 0.5 rounds to 0, so the table ends early even though that small
                // remainder still shows in the row.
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
