/*
 * Shows a month-by-month credit card payoff schedule in which each month's payment is the larger
 * of a percentage-based minimum and a fixed minimum amount. onCreate loads the ad, hides it for
 * subscribed users, and binds the rows built by buildAmortizationRows to a list. The inputs arrive
 * as strings in the launching intent, including the label of the chosen minimum-percentage option.
 */
package com.apps.financialcalculators.Activities;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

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

public class CreditCardMinAmortization extends AppCompatActivity {
    private AdView mAdView;


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setTitle("Amortization Schedule");

        setContentView(R.layout.amortization_list);

        mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        SessionManager session = new SessionManager(getApplicationContext());
        // The ad request is always made; the subscription flag only decides whether the view is
        // shown.
        if (!session.getSubscription()) {
            mAdView.setVisibility(View.VISIBLE);
        } else {
            mAdView.setVisibility(View.GONE);
        }
        final ListView lstView = (ListView) findViewById(R.id.listview);
        List<Map<String, String>> aList = buildAmortizationRows();
        SimpleAdapter arrayAdapter = new SimpleAdapter(
                this, aList, R.layout.amortization_list_row,
                new String[]{"no", "amount", "interest", "principal", "balance"},
                new int[]{R.id.text1, R.id.text2, R.id.text3, R.id.text4, R.id.text5});
        lstView.setAdapter(arrayAdapter);
    }

    /**
     * Simulates months until the balance reaches zero, giving one row per month with payment,
     * interest, principal and balance formatted as currency; the list comes back empty if the
     * first month's payment cannot cover its interest.
     */
    private List<Map<String, String>> buildAmortizationRows() {
        String amt = getIntent().getStringExtra("Loan Amount");
        String rate = getIntent().getStringExtra("Interest Rate");
        String minAmnt = getIntent().getStringExtra("Min Amount");
        String minPerc = getIntent().getStringExtra("Min Percent");
        double amount = Util.parseDoubleSafe(amt);
        double r = Util.parseDoubleSafe(rate);
        double minAmount = Util.parseDoubleSafe(minAmnt);
        int count = 1;
        List<Map<String, String>> aList = new ArrayList<Map<String, String>>();

        while (amount > 0) {
            HashMap<String, String> hm = new HashMap<String, String>();
            hm.put("no", count + "");
            double minPay = 0;
            // The option text picks the rule: the two interest-plus options add one or two percent
            // of the balance to the month's interest, and any other option has its percent sign
            // stripped and is taken as a percentage of the balance; e.g. balance 1000 at 18% gives
            // interest 15, so interest + 1% is 25.
            if (minPerc.indexOf("interest + 1%") != -1) {
                minPay = (amount * r / 12 / 100) + (1 * amount / 100);
            } else if (minPerc.indexOf("interest + 2%") != -1) {
                minPay = (amount * r / 12 / 100) + (2 * amount / 100);
            } else {
                // This reassigns minPerc, so later months parse the already stripped text and get
                // the same number.
                minPerc = minPerc.replace("%", "");
                minPay = (Util.parseDoubleSafe(minPerc) * amount / 100);
            }
            double pay = 0;
            // A higher fixed minimum wins; in the example above a minimum of 30 makes the payment
            // 30, the principal 15 and the new balance 985.
            if (minAmount > minPay) {
                minPay = minAmount;
            }
            pay = minPay;
            hm.put("amount", Util.formatCurrency(pay));
            double interest = ((amount * r / 100) / 12);
            // A payment that never exceeds the month's interest never pays the balance off.
            if (pay <= interest) {
                Toast.makeText(this, "Payments not enough to wrap up the accumulated interest.", Toast.LENGTH_LONG).show();
                break;
            }
            hm.put("interest", Util.formatCurrency(interest));
            double principal = pay - interest;
            hm.put("principal", Util.formatCurrency(principal));
            double newAmnt = amount - principal;
            // When the payment covers the balance plus interest, this is the last month: it pays
            // just that, and the balance is set to zero.
            if (interest + amount < pay) {
                // E.g. a balance of 20 with interest 0.30 and a payment of 30 records a payment of
                // 20.30 and a principal of 20.
                hm.put("amount", Util.formatCurrency(amount + interest));
                hm.put("principal", Util.formatCurrency(amount));
                amount = 0f;
            } else {
                amount = newAmnt;
            }
            // Residues under a cent are cleared so the loop stops instead of adding a row for a
            // fraction of a cent.
            if (amount < 0.01) {
                amount = 0f;
            }
            hm.put("balance", Util.formatCurrency(amount));
            aList.add(hm);
            count++;
        }
        return aList;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Up navigation is handled like Back so the same slide animation plays; other items go to
        // the superclass.
        if (id == android.R.id.home) {
            onBackPressed();
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public void finish() {
        super.finish();
        // finish and onBackPressed both play the reverse of the slide that
        // CreditCardMinimumCalculator uses when it opens this screen.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

}
