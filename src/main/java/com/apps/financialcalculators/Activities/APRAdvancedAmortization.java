/*
 * Builds an amortization schedule screen in code from values passed in the launching intent: loan
 * amount, rate, number of periods, first payment date, payment frequency, compounding and the
 * periodic payment. The screen stacks an ad banner, a fixed header row and a scrolling table with
 * one row per period. When compounding is positive, the annual percentage is first turned into a
 * rate per payment period. Each row then works out the payment, interest and principal for that
 * period and carries the reduced balance into the next row.
 */
package com.apps.financialcalculators.Activities;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.apps.financialcalculators.R;
import com.apps.financialcalculators.Util.SessionManager;
import com.apps.financialcalculators.Util.Util;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class APRAdvancedAmortization extends AppCompatActivity {


    /**
     * Creates the whole view tree and fills it in a single pass. The balance lives only in the
     * local loanAmount, which each row reduces, so rows have to be built in order.
     */
    private void buildScheduleTable() {
        LinearLayout layout = new LinearLayout(this);
        setContentView(layout);

        LinearLayout headerRow = new LinearLayout(this);
        headerRow.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        headerRow.setLayoutParams(new TableLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        //Create Header Row for the Table
        TextView dateLabel = new TextView(this);
        // TextView.setWidth takes pixels, and every header and data cell uses the same 200 so the
        // header columns line up with the table columns below.
        dateLabel.setWidth(Math.round(200));
        dateLabel.setText("Date");
        dateLabel.setTypeface(Typeface.DEFAULT_BOLD);
        dateLabel.setTextColor(getResources().getColor(R.color.white));
        dateLabel.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        headerRow.addView(dateLabel);

        TextView paymentLabel = new TextView(this);
        paymentLabel.setWidth(Math.round(200));
        paymentLabel.setText("Payment ");
        paymentLabel.setTypeface(Typeface.DEFAULT_BOLD);
        paymentLabel.setTextColor(getResources().getColor(R.color.white));
        paymentLabel.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        headerRow.addView(paymentLabel);

        TextView interestLabel = new TextView(this);
        interestLabel.setWidth(Math.round(200));
        interestLabel.setText("Interest");
        interestLabel.setTypeface(Typeface.DEFAULT_BOLD);
        interestLabel.setTextColor(getResources().getColor(R.color.white));
        interestLabel.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        headerRow.addView(interestLabel);

        TextView principalLabel = new TextView(this);
        principalLabel.setWidth(Math.round(200));
        principalLabel.setText("Principal");
        principalLabel.setTypeface(Typeface.DEFAULT_BOLD);
        principalLabel.setTextColor(getResources().getColor(R.color.white));
        principalLabel.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        headerRow.addView(principalLabel);

        TextView balanceLabel = new TextView(this);
        balanceLabel.setWidth(Math.round(200));
        balanceLabel.setText("Balance");
        balanceLabel.setTypeface(Typeface.DEFAULT_BOLD);
        balanceLabel.setTextColor(getResources().getColor(R.color.white));
        balanceLabel.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        headerRow.addView(balanceLabel);
        layout.setOrientation(LinearLayout.VERTICAL);

        // The banner is always created and asked to load; only its visibility depends on the
        // subscription flag.
        AdView mAdView = new AdView(getApplicationContext());
        mAdView.setAdSize(AdSize.SMART_BANNER);
        mAdView.setAdUnitId(getResources().getString(R.string.banner_app_id));
        mAdView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));


        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);


        SessionManager sessionManager = new SessionManager(getApplicationContext());
        boolean active = sessionManager.getSubscription();


        // GONE hides the banner and also frees its space, so for subscribers the header moves to
        // the top.
        if(!active){
            mAdView.setVisibility(View.VISIBLE);
        }else{
            mAdView.setVisibility(View.GONE);
        }
        // The order of the addView calls sets the vertical order: banner, then header, then the
        // scrolling table.
        layout.addView(mAdView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        layout.addView(headerRow, new TableLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // Only the table sits inside the ScrollView, so the header row stays in place while the
        // rows scroll.
        TableLayout table = new TableLayout(this);
        ScrollView scrollView = new ScrollView(this);

        scrollView.addView(table,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        layout.addView(scrollView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));


        // Missing int extras fall back to 0 periods (no rows are built), a frequency of 12 and
        // compounding of 12.
        String _loanAmount= getIntent().getStringExtra("Loan Amount");
        String _interestRate= getIntent().getStringExtra("Interest Rate");
        int    _loanPeriod= getIntent().getIntExtra("Loan Period", 0);
        String _firstPaymentDate= getIntent().getStringExtra("First Payment Date");
        int    _paymentFrequency= getIntent().getIntExtra("Payment Frequency", 12);
        int    _compounding= getIntent().getIntExtra("Compounding", 12);
        String _payment= getIntent().getStringExtra("Payment");

        double loanAmount= Util.parseDoubleLenient(_loanAmount);
        // The starting amount is kept because loanAmount shrinks row by row, and the flat interest
        // used when compounding is 0 needs the original figure.
        double origLoanAmount = loanAmount;
        double interestRate= Util.parseDoubleLenient(_interestRate);
        double payment= Util.parseDoubleLenient(_payment);

        /*************************************************************
         * Compound interest conversion
         */
        if (_compounding > 0) {
            // Example: 6 with monthly compounding and monthly payments gives (1 + 0.06/12)^(12/12)
            // - 1 = 0.005. With quarterly compounding (4) and monthly payments it gives
            // (1.015)^(1/3) - 1 ≈ 0.004975. After this step the rate is a fraction. When
            // compounding is 0 the entered percent is left as it is, and the interest computed
            // from it below is replaced.
            interestRate = (Math.pow(1 + (interestRate / 100 / (double)_compounding), ((double)_compounding/(double)_paymentFrequency)) - 1);
        }

        // Each row's date is worked out afresh as an offset of i periods from the first payment
        // date, so date errors never build up from one row to the next.
        for (int i = 0; i < _loanPeriod; i++) {

            String formattedLoanDate = "";
            try {
                // The pattern is parsed again on every row. If parsing fails, the exception is
                // caught and the row is still built with an empty date cell.
                DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                Date newLoanDate = formatter.parse(_firstPaymentDate);


                Calendar c = Calendar.getInstance();
                c.setTime(newLoanDate);

                // Only the frequencies 365, 52, 26, 12, 4, 2 and 1 move the date. Any other value
                // leaves every row on the first payment date. When months are added, Calendar
                // clamps the day, so a start on the 31st lands on the last day of shorter months.
                if (_paymentFrequency == 365) {
                    //Daily
                    c.add(Calendar.DAY_OF_MONTH, i * 1);

                }

                if (_paymentFrequency == 52) {
                    //Weekly
                    c.add(Calendar.DAY_OF_MONTH, i * 7);

                }
                if (_paymentFrequency == 26) {
                    //Bi-Weekly
                    c.add(Calendar.DAY_OF_MONTH, i * 14);
                }


                if (_paymentFrequency == 12) {
                    //Monthly
                    c.add(Calendar.MONTH, i * 1);
                }

                if (_paymentFrequency == 4) {
                    //Quarterly
                    c.add(Calendar.MONTH, i * 3);
                }


                if (_paymentFrequency == 2) {
                    //Semi Annually
                    c.add(Calendar.MONTH, i * 6);
                }

                if (_paymentFrequency == 1) {
                    //Yearly
                    c.add(Calendar.YEAR, i * 1);
                }
                // The input is read as yyyy-MM-dd but shown as MM/dd/yy.
                formattedLoanDate = new SimpleDateFormat("MM/dd/yy").format(c.getTime());

            } catch (Exception e) {
                e.printStackTrace();
            }

            TableRow tr = new TableRow(this);

            tr.setPadding(5, 15, 5, 15);
            tr.setLayoutParams(new TableLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            // zebra coloring
            if ( (i/2)*2 == i ) {
                tr.setBackgroundColor(0x18489E5F);
            }

            TextView dateView = new TextView(this);
            dateView.setWidth(Math.round(200));
            dateView.setText(formattedLoanDate);
            dateView.setTextSize(12);
            dateView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);


            tr.addView(dateView);

            double effectivePayment = 0;
            // Caps the payment at the remaining balance (plus this period's interest when
            // compounding), so the last payment only clears what is left.
            double amountOwed = _compounding > 0 ? loanAmount * (1 + interestRate) : loanAmount;
            // Example: a balance of 100 at a rate of 0.005 owes 100.50. With a payment of 860, the
            // row shows 100.50 as its payment.
            if (payment > amountOwed) {
                effectivePayment = amountOwed;
            } else {
                effectivePayment = payment;
            }


            // The interest for the period is the current balance times the periodic rate. For
            // example, 10,000 × 0.005 = 50.
            double interest =  loanAmount * interestRate;

            if (_compounding == 0) {

                // Without compounding, the interest is flat: the total of all payments minus the
                // original amount, spread evenly. Example: 12 payments of 900 on 10,000 give
                // (10,800 - 10,000) / 12 ≈ 66.67 per row. It drops to 0 once the remaining balance
                // fits within one payment.
                interest = (((double)_loanPeriod * payment) - origLoanAmount) / (double)_loanPeriod;

                if (loanAmount <= effectivePayment) {
                    interest = 0;
                }
            }

            //Payment
            TextView paymentView = new TextView(this);
            paymentView.setWidth(Math.round(200));
            paymentView.setText(Util.formatCurrencyAlt(effectivePayment));
            paymentView.setTextSize(12);
            paymentView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            tr.addView(paymentView);




            TextView interestView = new TextView(this);
            interestView.setWidth(Math.round(200));
            interestView.setText(Util.formatCurrencyAlt(interest));
            interestView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            interestView.setTextSize(12);
            tr.addView(interestView);

            //Principal
            double principal =  effectivePayment - ( interest );

            TextView principalView = new TextView(this);
            principalView.setWidth(Math.round(200));
            principalView.setText(Util.formatCurrencyAlt(principal));
            principalView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            principalView.setTextSize(12);
            tr.addView(principalView);

            // On the last row, or once the balance reaches zero or below, it is set to exactly 0
            // so the balance column ends at zero instead of a rounding residue.
            loanAmount -= principal;
            if (i == _loanPeriod-1 || loanAmount <= 0) {
                loanAmount = 0.0d;
            }

            TextView loanAmountView = new TextView(this);
            loanAmountView.setWidth(Math.round(200));
            loanAmountView.setText(Util.formatCurrencyAlt(loanAmount));
            loanAmountView.setTextSize(12);
            loanAmountView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            tr.addView(loanAmountView);

            table.addView(tr, new TableLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));


        }


    }

    /**
     * buildScheduleTable calls setContentView itself, so nothing else sets the layout here.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Amortization Schedule");
        buildScheduleTable();
    }
    /**
     * Closing the screen in any way plays the slide transition, not only a back press.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void onBackPressed(){
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /**
     * The toolbar home button acts like back, id 0 is consumed with no action, and every other id
     * goes to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {

            case 0:
                break;

            case android.R.id.home:
                onBackPressed();
                break;

            default:
                return super.onOptionsItemSelected(item);
        }
        return true;

    }




}
