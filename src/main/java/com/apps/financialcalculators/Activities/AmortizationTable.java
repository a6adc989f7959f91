/*
 * Shows a repayment table built from a loan amount, a period, a fixed monthly payment and a total
 * interest figure passed in the intent. The total interest is split over the months with declining
 * weights: month k of n gets (n - k + 1) / (n(n + 1) / 2) of it. Each month's principal is the
 * payment minus that share, and it comes off a running balance. The header TextViews are labelled
 * first; the rows then go to the ListView through a SimpleAdapter. When the period is 0, no
 * adapter is set.
 */
package com.apps.financialcalculators.Activities;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.apps.financialcalculators.R;
import com.apps.financialcalculators.Util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AmortizationTable extends AppCompatActivity {


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.amortization_table);

        LinearLayout topLayout = findViewById(R.id.topLayout);

        // These header views label the columns in the same order as the adapter keys used for the
        // rows.
        TextView month = (TextView) findViewById(R.id.text1);
        TextView payment = (TextView) findViewById(R.id.text2);
        TextView interest = (TextView) findViewById(R.id.text3);
        TextView prinicipal = (TextView) findViewById(R.id.text4);
        TextView balance = (TextView) findViewById(R.id.text5);
        month.setText("Month");
        payment.setText("Payment");
        interest.setText("Interest");
        prinicipal.setText("Principal");
        balance.setText("Balance");
        setTitle("Amortization Schedule");

        populateTable();
    }

    private void populateTable() {
        String loan = getIntent().getStringExtra("Loan Amount");
        int period = getIntent().getIntExtra("Loan Period", 0);
        String monthlyPayment = getIntent().getStringExtra("Monthly Payment");
        String interest = getIntent().getStringExtra("Total Interest");

        double amount = Util.parseDoubleSafe(loan);
        double payment = Util.parseDoubleSafe(monthlyPayment);
        double totalInterest = Util.parseDoubleSafe(interest);
        // Skipping a zero period also keeps the later division by multiplyFactor from dividing by
        // zero.
        if (period != 0) {
            // n(n+1)/2: sum of the period weights used to split the total interest
            int multiplyFactor = (period + 1) * period / 2;
            List<Map<String, String>> items = new ArrayList<>();

            for (int p = 0; p < period; p++) {
                Map<String, String> map = new HashMap<>();
                // Example: period 3 gives multiplyFactor 6, so a total interest of 600 splits into
                // 300, 200 and 100 for months 1 to 3.
                double intetrestPerPeriod = (double) (period - p) * totalInterest / multiplyFactor;
                double principal_amt = payment - intetrestPerPeriod;
                // amount is reused as the running balance, and it is not clamped at zero.
                amount -= principal_amt;
                map.put("months", "" + (p + 1));
                map.put("interest", Util.formatCurrency(intetrestPerPeriod));
                map.put("payment", Util.formatCurrency(payment));
                map.put("principal", Util.formatCurrency(principal_amt));
                map.put("balance", Util.formatCurrency(amount));
                items.add(map);

            }
            ListView listView = findViewById(R.id.listview);
            // This maps key "months" rather than "no", and its row layout is amortization_row.
            listView.setAdapter(new SimpleAdapter(this, items, R.layout.amortization_row,
                    new String[]{"months", "payment", "interest", "principal", "balance"},
                    new int[]{R.id.text1, R.id.text2, R.id.text3, R.id.text4, R.id.text5}));

        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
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
