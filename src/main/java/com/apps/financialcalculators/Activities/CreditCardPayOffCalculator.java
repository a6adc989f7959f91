/*
 * Computes a credit card payoff from a balance, an annual rate, and either a fixed monthly payment
 * or a target number of months. It shows an end date or the required payment, plus the total paid
 * and the total interest. initViews wires the fields and buttons. The calculate click parses the
 * inputs, calls monthsToPayOff or calculateMonthlyPayment, fills the result labels and builds
 * reportText, which the email button later shares. The payment and months fields clear each other
 * on key presses, so only one mode is filled at a time. Result visibility is kept in a static
 * field across recreation, and a restore replays the calculate click to refill the labels.
 */
package com.apps.financialcalculators.Activities;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class CreditCardPayOffCalculator extends AppCompatActivity {
    /**
     * Held so the anonymous listeners can pass the activity to Util.shareByEmail.
     */
    public Context context = this;
    /**
     * Plain-text summary rebuilt by each successful calculation and sent by the email button. It
     * is null until the first calculation succeeds, and reset does not clear it.
     */
    public String reportText;

    private AdView mAdView;
    /**
     * Static, so the value outlives the activity instance without going into the Bundle.
     * onSaveInstanceState writes the results panel visibility here and onRestoreInstanceState
     * reads it back. It starts as View.GONE.
     */
    static int resultVisible = View.GONE;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Credit Card Payoff Calculator");
        setContentView(R.layout.credit_card_payoff_calculator);

        //admob
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        SessionManager sessionManager = new SessionManager(getApplicationContext());
        // Ads are shown only when SessionManager reports no subscription.
        if (!sessionManager.getSubscription()) {
            mAdView.setVisibility(View.VISIBLE);
        } else {
            mAdView.setVisibility(View.GONE);
        }

        // Keeps the soft keyboard closed when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        initViews();

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        LinearLayout res = findViewById(R.id.results);
        // Only the panel visibility is saved; the numbers are rebuilt from the restored field
        // text.
        resultVisible = res.getVisibility();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        LinearLayout res = findViewById(R.id.results);
        res.setVisibility(resultVisible);
        // 0 is View.VISIBLE. When results were showing, the calculate click is replayed so the
        // labels are recomputed from the restored inputs.
        if (resultVisible == 0) {
            Button button = findViewById(R.id.calc);
            button.performClick();
        }
    }

    private void initViews() {
        final LinearLayout results = findViewById(R.id.results);
        final Button calculateButton = findViewById(R.id.calc);
        final Button resetButton = findViewById(R.id.reset);
        final Button emailButton = findViewById(R.id.email);


        final EditText balanceInput = findViewById(R.id.balanceInput);
        final EditText interestInput = findViewById(R.id.interestInput);
        final EditText paymentInput = findViewById(R.id.paymentInput);
        final EditText desiredMonthInput = findViewById(R.id.desiredMonthInput);

        balanceInput.addTextChangedListener(Util.numberCommaWatcher);
        paymentInput.addTextChangedListener(Util.numberCommaWatcher);

        // Makes the payment and desired-months fields mutually exclusive: a key press in one
        // empties the other. Returning false lets the key still reach the field being typed in.
        paymentInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    //typing a payment clears the desired months
                    desiredMonthInput.setText("");

                }
                return false;
            }
        });

        desiredMonthInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    //typing desired months clears the payment
                    paymentInput.setText("");

                }
                return false;
            }
        });

        final TextView resultLabel = findViewById(R.id.result);
        final TextView interestResultLabel = findViewById(R.id.interestResult);
        final TextView realValueResultLabel = findViewById(R.id.paymentResult);

        calculateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Only balance and interest go to Util.checkMissingEditText. The condition below
                // needs its result to be 2 and at least one of payment or desired months to be
                // non-empty; otherwise the click does nothing.
                final ArrayList arrayList = new ArrayList();
                arrayList.add(balanceInput);
                arrayList.add(interestInput);

                //need to check if EditText are filled
                if (2== Util.checkMissingEditText(arrayList) && ( !"".equals(paymentInput.getText().toString()) || !"".equals(desiredMonthInput.getText().toString()) ) ) {


                    //close keyboard

                    final InputMethodManager inputManager = (InputMethodManager) getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(balanceInput.getApplicationWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN);

                    inputManager.hideSoftInputFromWindow(interestInput.getApplicationWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN);

                    inputManager.hideSoftInputFromWindow(paymentInput.getApplicationWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN);

                    inputManager.hideSoftInputFromWindow(desiredMonthInput.getApplicationWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN);


                    results.setVisibility(View.VISIBLE);

                    // Ends up holding the total amount paid over the whole payoff, not the monthly
                    // payment. The total and interest labels read it after the branch.
                    double payment = 0;

                    try {


                        double balance = Util.parseDoubleSafe(balanceInput.getText().toString());
                        double interest = Util.parseDoubleSafe(interestInput.getText().toString());
                        String resultTest = "";
                        // A non-empty payment field wins. Because of the condition above, reaching
                        // the else branch means desired months is filled.
                        if (paymentInput.getText().toString() != null && !"".equals(paymentInput.getText().toString())){
                            payment = Util.parseDoubleSafe(paymentInput.getText().toString());

                            // Example: balance 1,000, rate 12 and payment 100 give 10.59 months,
                            // so payment becomes 100 × 10.59 = 1,059.00 and total interest 59.00.
                            double months = monthsToPayOff(balance, interest, payment);
                            payment = payment*months;
                            Calendar calendarEnd = Calendar.getInstance();
                            // The end date rounds the fractional months up, so 10.59 months puts
                            // it 11 months from today.
                            calendarEnd.add(Calendar.MONTH, (int) Math.ceil(months));
                            SimpleDateFormat formatter = new SimpleDateFormat("MMM yyyy");
                            resultTest = "By " + formatter.format(calendarEnd.getTime()) + ", you will wrap up your credit card payment.";
                            // When the payment does not exceed the monthly interest, the log in
                            // monthsToPayOff receives zero or a negative number, and months turns
                            // infinite or NaN. The date text is then replaced. Example: balance
                            // 1,000 at 12% with payment 10 gives log(0) and infinite months.
                            if (Double.isInfinite(months) || Double.isNaN(months)) {
                                resultTest = "Payments not enough to wrap up the accumulated interest.";
                            }

                        }
                        else
                        {
                            // Integer.parseInt rejects decimals and commas. Such input throws and
                            // is caught below, so the previous results stay.
                            int months = Integer.parseInt(desiredMonthInput.getText().toString());

                            // Example: 1,000 at 12% over 12 months gives 88.85 a month, a total of
                            // 1,066.20 and interest of 66.20.
                            double payPerMonth = calculateMonthlyPayment(balance, interest, months);
                            payment = months * payPerMonth;
                            resultTest = "You need to pay " + Util.formatCurrency(payPerMonth) + " each month.";
                        }

                        resultLabel.setText(resultTest);

                        realValueResultLabel.setText(Util.formatCurrency(payment));
                        double totalInterest = payment - balance;
                        interestResultLabel.setText(Util.formatCurrency(totalInterest));


                        // The report echoes the raw field text as typed, then the label values
                        // just set.
                        reportText = "Loan Amount: " + balanceInput.getText().toString() + "\n";

                        reportText += "Credit Card Interest Rate: " + interestInput.getText().toString() + "% annually " + "\n";
                        if (paymentInput.getText().toString() != null && !"".equals(paymentInput.getText().toString())){
                            reportText += "Payment per Month: " + paymentInput.getText().toString() + "\n\n";
                        }
                        else
                        {
                            reportText += "Desired months until debt free: " + desiredMonthInput.getText().toString() + "\n\n";
                        }
                        reportText += "You will pay: \n\n";
                        reportText += "Total Interest: " + interestResultLabel.getText().toString() + "\n";
                        reportText += "Total Payment: " + realValueResultLabel.getText().toString() + "\n";
                        reportText += resultTest + "\n";
                    }
                    catch (Exception e)
                    {
                        // unparsable input leaves the results as they are
                    }


                }
            }
        });

        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // INVISIBLE keeps the panel's space in the layout. Since resultVisible will no
                // longer read 0, a later restore does not replay the calculation.
                results.setVisibility(View.INVISIBLE);
                balanceInput.setText("");
                interestInput.setText("");
                paymentInput.setText("");
                desiredMonthInput.setText("");
            }
        });

        emailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends whatever reportText the last successful calculation built.
                Util.shareByEmail(context, "Credit Card Pay off Calculation from Financial Calculators", reportText, null, null);
            }
        });
    }

    /**
     * Solves the payoff time n = -ln(1 - B·r/P) / ln(1 + r), where r is the monthly rate taken
     * from an annual percentage; a zero rate falls back to B/P. The result is rounded up to
     * hundredths of a month, e.g. 10.5886 becomes 10.59. Math.ceil keeps infinity and NaN, so the
     * caller can still detect a payment that is too small or zero.
     */
    public static double monthsToPayOff(double total_to_pay_off, double rate, double per_month)
    {
        double interest_rate = (rate / 100) / 12;
        double month_count;
        if (interest_rate != 0) {
            month_count = -Math.log(1 - total_to_pay_off * interest_rate / per_month) / Math.log(interest_rate + 1);
        } else {
            month_count = total_to_pay_off / per_month;
        }

        month_count = Math.ceil(month_count * 100);
        month_count /= 100;
        return month_count;
    }

    /**
     * Amortised payment P = B·r·(1+r)^n / ((1+r)^n − 1), rounded half up to cents by Math.round.
     * The zero-rate check comes after the formula because with r = 0 the formula is 0/0, i.e. NaN,
     * and is then replaced by B/n.
     */
    public static double calculateMonthlyPayment(double loanAmount,double annualInterestRate,int durationInMonths)
    {
        double monthlyInterestRate = (annualInterestRate / 100) / 12;
        double monthlyPayment = (loanAmount * monthlyInterestRate *
                Math.pow(1 + monthlyInterestRate, durationInMonths))
                / (Math.pow(1 + monthlyInterestRate, durationInMonths) - 1);

        if(monthlyInterestRate == 0)
            monthlyPayment = loanAmount / durationInMonths;

        monthlyPayment = Math.round(monthlyPayment * 100);
        monthlyPayment = monthlyPayment / 100;

        return monthlyPayment;
    }

    @Override
    public void finish() {
        super.finish();
        // finish and back both play the same slide-out animation.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Home navigates back and falls through to return true; item id 0 is consumed without
            // any action.
            case android.R.id.home:
                this.onBackPressed();
            case 0:
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
