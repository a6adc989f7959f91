/*
 * Builds a month-by-month loan repayment table from the launching intent's extras and shows it in
 * a ListView. onCreate sets the layout, then buildScheduleRows walks the balance down one month
 * per row. It adds any extra monthly payment and the yearly tax, fee, insurance and PMI amounts
 * spread over twelve months. Each row is a map of five string keys that SimpleAdapter binds to
 * five TextViews in the row layout. Leaving through the back key, the home button or finish plays
 * a slide-out animation.
 */
package com.apps.financialcalculators.Activities;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import androidx.appcompat.app.AppCompatActivity;

import com.apps.financialcalculators.R;
import com.apps.financialcalculators.Util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AmortizationSchedule extends AppCompatActivity {

    /**
     * Turns the annual percentage rate and the yearly tax, fee, insurance and PMI amounts into
     * monthly values.
     */
    private static final double MONTHS_IN_YEAR = 12;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Amortization Schedule");
        setContentView(R.layout.amortization_list);

        ListView listView = findViewById(R.id.listview);
        List<Map<String, String>> items = buildScheduleRows();

        // The key array and the id array are paired by position, so each key must match one that
        // buildScheduleRows puts into every row map.
        listView.setAdapter(new SimpleAdapter(this, items, R.layout.amortization_list_row,
                new String[]{"no", "amount", "interest", "principal", "balance"},
                new int[]{R.id.text1, R.id.text2, R.id.text3, R.id.text4, R.id.text5}));
    }

    /**
     * Returns one map per month, stopping early once the rounded balance reaches zero, so extra
     * payments can give fewer rows than the loan period.
     */
    private List<Map<String, String>> buildScheduleRows() {
        String loan = getIntent().getStringExtra("Loan Amount");
        String rate = getIntent().getStringExtra("Interest Rate");
        // If the extra is missing, period is 0, the loop never runs, and the list stays empty.
        int period = getIntent().getIntExtra("Loan Period", 0);
        String extra = getIntent().getStringExtra("Extra Monthly");
        String tax = getIntent().getStringExtra("Property Tax");
        String fee = getIntent().getStringExtra("Other Fee");
        String insurance = getIntent().getStringExtra("Property Insurance");
        String price = getIntent().getStringExtra("Property Price");
        String pmi = getIntent().getStringExtra("PMI");

        double amount = Util.parseDoubleSafe(loan);
        double interestRate = Util.parseDoubleSafe(rate);
        // The base payment is computed once and then reused for every month, so any extra amount
        // is added to every month's payment.
        double payment = LoanCalculator.monthlyPayment(amount, interestRate, period);
        if (extra != null && !"".equals(extra)) {
            payment += Util.parseDoubleSafe(extra);
        }

        double balance = amount;
        List<Map<String, String>> items = new ArrayList<>();
        for (int month = 1; month <= period; month++) {
            Map<String, String> row = new HashMap<>();
            row.put("no", "" + month);

            // the last payment never exceeds the remaining balance plus its interest
            double interest = balance * (1 + interestRate / 100 / MONTHS_IN_YEAR);
            // Payment is overwritten, so the capped value also holds for any later month. Example:
            // balance 100 at 12% gives 100 * 1.01 = 101, so a payment of 500 drops to 101,
            // principal becomes 100 and the balance reaches 0.
            if (payment > interest) {
                payment = interest;
            }

            // Tax, fee, insurance and PMI only raise the displayed amount; the balance is reduced
            // by payment alone.
            double totalPayment = payment;
            if (tax != null && !"".equals(tax)) {
                totalPayment += Util.parseDoubleSafe(tax) / MONTHS_IN_YEAR;
            }
            if (fee != null && !"".equals(fee)) {
                totalPayment += Util.parseDoubleSafe(fee) / MONTHS_IN_YEAR;
            }
            if (insurance != null && !"".equals(insurance)) {
                totalPayment += Util.parseDoubleSafe(insurance) / MONTHS_IN_YEAR;
            }
            // nextBalance is the balance after this month's principal. Example: price 200000 and
            // nextBalance 170000 give 0.85, so PMI 0.5 on an amount of 180000 adds 0.5 / 100 *
            // 180000 / 12 = 75.
            if (pmi != null && !"".equals(pmi) && price != null && !"".equals(price)) {
                double nextBalance = balance - (payment - balance * interestRate / 100 / MONTHS_IN_YEAR);
                double equity = nextBalance / Util.parseDoubleSafe(price);
                if (equity >= 0.8) {
                    totalPayment += Util.parseDoubleSafe(pmi) / 100 * amount / MONTHS_IN_YEAR;
                }
            }

            row.put("amount", Util.formatCurrency(totalPayment));
            // This is plain monthly interest, unlike the earlier interest value, which also
            // includes the balance itself.
            double monthlyInterest = balance * interestRate / 100 / MONTHS_IN_YEAR;
            row.put("interest", Util.formatCurrency(monthlyInterest));
            double principal = payment - monthlyInterest;
            row.put("principal", Util.formatCurrency(principal));
            balance -= principal;
            // Forces the final month, or any overshoot below zero, to show a zero balance.
            if (month == period || balance <= 0) {
                balance = 0;
            }
            row.put("balance", Util.formatCurrency(balance));

            items.add(row);
            // Rounding treats a balance under 0.5 as paid off and ends the schedule.
            if (Math.round(balance) <= 0) {
                break;
            }
        }
        return items;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The action-bar home button goes back through onBackPressed, so the same exit animation
        // plays.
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
