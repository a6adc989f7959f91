/*
 * Computes an APR from a loan amount, extra costs, a stated rate and a number of payment periods,
 * using separate spinners for compounding and payment frequency. calculate() works out the
 * periodic payment on the amount plus costs. It then uses Newton-Raphson to find the periodic rate
 * at which that same payment would repay only the principal, and annualizes that rate as the APR.
 * The static saved fields pass payment, principal and period count from calculate() to func and
 * drivativeFunc, so they have to be set before newtonRaphson runs. The screen also keeps loan and
 * first payment dates that the date picker dialogs (ids 0 and 1) start from and that the update
 * methods write back to the buttons. calculateStubInterest gives simple interest for the gap
 * before the first payment.
 */
package com.apps.financialcalculators.Activities;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.apps.financialcalculators.R;
import com.apps.financialcalculators.Util.APRAdvancedAmortizationListener;
import com.apps.financialcalculators.Util.APRAdvancedCalculatorDialog;
import com.apps.financialcalculators.Util.APRAdvancedCalculatorListener;
import com.apps.financialcalculators.Util.APRAdvancedDatePicker;
import com.apps.financialcalculators.Util.SessionManager;
import com.apps.financialcalculators.Util.Util;
import com.apps.financialcalculators.Util.UtilTextWatcher;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class APRAdvancedCalculator extends AppCompatActivity {

    public EditText loanAmountValue;
    public EditText extraCostValue;
    public EditText interestRateValue;
    public EditText numOfYears;

    public TextView aprValue;
    public TextView monthlyPayment;
    public TextView totalPayment;
    public TextView totalInterest;

    public Button loanDate;

    public String unusedLabel;
    public Spinner paymentSpinner;
    public Spinner paymentFrequencySpinner;

    public Button loanFirstPaymentDate;

    public int loanYear;
    public int loanMonth;
    public int loanDay;

    public int firstPaymentYear;
    public int firstPaymentMonth;
    public int firstPaymentDay;

    public int dialogId = 0;

    /**
     * These statics are read by func and drivativeFunc and written by calculate(). Because they
     * are static, their values are shared by every instance of this screen.
     */
    static double savedPrincipal = 6;
    public static final double EPSILON = 1e-7;
    static double savedYears = 20;
    double compoundsPerYear = 12;
    double paymentsPerYear = 12;

    static double savedPayment = 4;

    public static TextWatcher textWatcher = new UtilTextWatcher();

    /**
     * A single listener serves both date dialogs. dialogId records which dialog was most recently
     * created or prepared.
     */
    private DatePickerDialog.OnDateSetListener dateSetListener = new APRAdvancedDatePicker(this);

    public Context context = this;

    /**
     * Every label has to be a key in monthsToYear, because calculate() looks up the selected label
     * there. A label missing from the map would return null, and unboxing null to double throws
     * NullPointerException.
     */
    public String [] compoundingLabels = {"Daily", "Weekly", "Bi-Weekly", "Monthly", "Quarterly", "Semiannually", "Annually"};
    public String [] frequencyLabels = {"Daily", "Weekly", "Bi-Weekly", "Monthly", "Quarterly", "Semiannually", "Annually"};

    /**
     * Maps each frequency label to its number of periods per year.
     */
    Map<String,Double> monthsToYear = new HashMap<String,Double>(){{
        put("Daily", 365d);
        put("Weekly", 52d);
        put("Bi-Weekly", 26d);
        put("Monthly", 12d);
        put("Quarterly", 4d);
        put("Semiannually", 2d);
        put("Annually", 1d);
    }};


    /**********************************************************
     *  Calculating Stub Period
     **********************************************************/

    public double calculateStubInterest() {
        // Returns 0 when either date button is empty, when the first payment does not fall after
        // the accrual start, or when anything throws. Otherwise it returns simple interest on the
        // loan amount for the days in between, using a 365-day year.
        String loanOriginationDate = loanDate.getText().toString();
        String loanFirstPaymentDate = this.loanFirstPaymentDate.getText().toString();

        if ("".equals(loanOriginationDate)  || "".equals(loanFirstPaymentDate) ) {
            return 0.0;
        }

        double stubPeriodInterest = 0.0;
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            Date dateOrigDate = format.parse(loanOriginationDate);

            Calendar c = Calendar.getInstance();
            c.setTime(dateOrigDate);

            // Positions 0 to 2 are Daily, Weekly and Bi-Weekly. For those, interest starts 15 days
            // after origination. For Monthly and longer, it starts one month and one day after
            // origination.
            if (paymentFrequencySpinner.getSelectedItemPosition() > 2) {
                c.add(Calendar.MONTH, 1);
                c.add(Calendar.DATE, 1); //start accruing interest the next day after closing
            } else {
                c.add(Calendar.DATE, 15); //start accruing interest 15 days after closing
            }

            Date dateFirstPaymentDate = format.parse(loanFirstPaymentDate);

            long diff = dateFirstPaymentDate.getTime() - c.getTimeInMillis();

            // Integer division truncates the millisecond gap to whole days, so a partial day is
            // dropped.
            int diffDays = (int) (diff / (24 * 60 * 60 * 1000));

            if (diffDays <= 0) {
                return 0.0;
            }
            double loanAmount = com.apps.financialcalculators.Util.Util.parseDoubleLenient(loanAmountValue.getText().toString());
            double interestRate = com.apps.financialcalculators.Util.Util.parseDoubleLenient(interestRateValue.getText().toString());


            // Example: 100,000 at 6 over 10 days gives 100000 × 10 × 0.06 / 365 ≈ 164.38.
            stubPeriodInterest = (loanAmount * (double)diffDays *(interestRate/100)) / 365;



        } catch (Exception e) {
            e.printStackTrace();
            stubPeriodInterest = 0.0;
        }
        return stubPeriodInterest;
    }


    /**
     * Binds the views, sets both spinners to Monthly and sets both date buttons to today. It has
     * to run after setContentView, because it looks up views in that layout.
     */
    private void initViews() {


        loanAmountValue = (EditText) findViewById(R.id.loanAmount);
        extraCostValue = (EditText) findViewById(R.id.extraCost);
        interestRateValue = (EditText) findViewById(R.id.interestRate);

        loanAmountValue.addTextChangedListener(com.apps.financialcalculators.Util.Util.utilTextWatcher);
        extraCostValue.addTextChangedListener(com.apps.financialcalculators.Util.Util.utilTextWatcher);

        numOfYears = (EditText) findViewById(R.id.loanPaymentNumber);

        aprValue = (TextView) findViewById(R.id.apr);
        monthlyPayment = (TextView) findViewById(R.id.monthlyPayment);
        totalPayment = (TextView) findViewById(R.id.totalPayment);
        totalInterest = (TextView) findViewById(R.id.totalInterest);
        TextView monthPaymentView = (TextView) findViewById(R.id.monthlyPayment);

        // Reset clears the four number fields and hides the results, but leaves the dates and
        // spinner choices as they are.
        findViewById(R.id.reset).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loanAmountValue.setText("");
                extraCostValue.setText("");
                interestRateValue.setText("");
                numOfYears.setText("");
                findViewById(R.id.loanResults).setVisibility(View.GONE);
            }
        });

        ArrayAdapter<String> paymentFrequencyAdapter = new ArrayAdapter<String>(this
                , R.layout.simple_spinner_item, frequencyLabels);
        paymentFrequencyAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        paymentFrequencySpinner = (Spinner) findViewById(R.id.paymentFrequencySpinner);
        paymentFrequencySpinner.setAdapter(paymentFrequencyAdapter);
        // Index 3 is "Monthly" in both label arrays.
        paymentFrequencySpinner.setSelection(3);


        ArrayAdapter<String> paymentAdapter = new ArrayAdapter<String>(this
                , R.layout.simple_spinner_item, compoundingLabels);
        paymentAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        paymentSpinner = (Spinner) findViewById(R.id.paymentSpinner);
        paymentSpinner.setAdapter(paymentAdapter);
        paymentSpinner.setSelection(3);


        loanDate = (Button) findViewById(R.id.loanDate);

        loanFirstPaymentDate = (Button) findViewById(R.id.loanFirstPaymentDate);

        loanDate.setOnClickListener(new APRAdvancedCalculatorListener(this));
        loanFirstPaymentDate.setOnClickListener(new APRAdvancedCalculatorDialog(this));

        Calendar calendar = Calendar.getInstance();
        loanYear = calendar.get(Calendar.YEAR);
        loanMonth = calendar.get(Calendar.MONTH);
        loanDay = calendar.get(Calendar.DAY_OF_MONTH);

        // Calendar.MONTH counts from 0, so 1 is added to build the text.
        String d = loanYear + "-" + (loanMonth + 1) + "-" + loanDay;
        loanDate.setText(ROICalculator.formatDateCopy("yyyy-MM-dd", "yyyy-MM-dd", d));

        firstPaymentYear = calendar.get(Calendar.YEAR);
        firstPaymentMonth = calendar.get(Calendar.MONTH) + 1;
        firstPaymentDay = calendar.get(Calendar.DAY_OF_MONTH);

        String fd = firstPaymentYear + "-" + (firstPaymentMonth + 1) + "-" + firstPaymentDay;
        fd = ROICalculator.formatDateCopy("yyyy-MM-dd", "yyyy-MM-dd", fd);
        loanFirstPaymentDate.setText(fd);


        Button calculate = (Button) findViewById(R.id.calc);
        calculate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    ArrayList<EditText> textFields = new ArrayList<>();
                    textFields.add(loanAmountValue);
                    textFields.add(extraCostValue);
                    textFields.add(interestRateValue);
                    textFields.add(numOfYears);


                    // calculate() runs only when checkMissingEditText returns 4, which is the
                    // number of fields in the list. Any exception from calculate(), such as a
                    // NumberFormatException from parsing, is caught and printed here.
                    if (com.apps.financialcalculators.Util.Util.checkMissingEditText(textFields) == 4) {
                        calculate();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        Button amortizationSchedule = (Button) findViewById(R.id.amortizationSchedule);

        amortizationSchedule.setOnClickListener(new APRAdvancedAmortizationListener(this, monthPaymentView));




    }

    /**
     * Uses n for payments per year and q for compounds per year. Double.parseDouble throws on
     * empty or non-numeric text.
     */
    public void calculate() {

        double P = Double.parseDouble(loanAmountValue.getText().toString());
        double O = Double.parseDouble(extraCostValue.getText().toString());
        double R = Double.parseDouble(interestRateValue.getText().toString());
        double Y = Double.parseDouble(numOfYears.getText().toString());

        double n = monthsToYear.get(paymentFrequencySpinner.getSelectedItem().toString());
        double q = monthsToYear.get(paymentSpinner.getSelectedItem().toString());


        // Turns the annual percentage into a rate per payment period. Example: 6 compounded daily
        // with monthly payments gives (1 + 0.06/365)^(365/12) - 1 ≈ 0.005012.
        double r = Math.pow( 1 + (R/100/q), q/n) - 1;

        // Annuity payment on loan plus extra costs, with Y used as the number of periods. Example:
        // 10,000 at r = 0.005 over 12 periods gives about 860.66.
        // At a zero rate the payment is the amount spread evenly over the Y periods.
        double M = r == 0 ? (P+O) / Y : (P+O) * r * Math.pow( r+1, Y) / (Math.pow( r+1, Y) - 1);

        // These values have to be stored before newtonRaphson is called, because func and
        // drivativeFunc read them and not local values.
        savedPayment = M;
        savedPrincipal = P;
        savedYears = Y;

        // Solve for the periodic rate that matches the payment on the principal alone, starting
        // from the stated rate per period, or from a small-rate estimate when that rate is zero
        double x = (r == 0 && O == 0) ? 0 : newtonRaphson(r != 0 ? r : 2 * O / (P * (Y + 1)));



        double i = 100 * q * (Math.pow( 1+x, n/q)-1);


        findViewById(com.apps.financialcalculators.R.id.loanResults).setVisibility(View.VISIBLE);


        aprValue.setText(Util.formatWithDecimals(i, 2) + "%");

        monthlyPayment.setText("" + Util.formatWithDecimals(M, 2));
        // The totals multiply the payment by Y periods. Total interest subtracts only P, so the
        // extra costs count as interest.
        totalPayment.setText("" + Util.formatWithDecimals(M*Y, 2));
        totalInterest.setText("" + Util.formatWithDecimals(M*Y-P, 2));

    }


    /**
     * Returns the annuity factor R(1+R)^Y / ((1+R)^Y - 1) minus savedPayment / savedPrincipal. Its
     * root is the rate at which savedPayment repays savedPrincipal. Example: R = 0.005 with Y = 12
     * gives a factor of about 0.0860664, which matches 860.66 / 10,000. At R = 0 the factor is
     * 0/0, which gives NaN.
     */
    public double func(double R) {

        double y = R + 1.0d;

        double result = R * Math.pow(y, savedYears) / (Math.pow(y, savedYears) - 1.0d) - savedPayment / savedPrincipal;
        return result;
    }



    /**
     * This is the quotient-rule derivative of the annuity factor, simplified to ((1+r)^2Y -
     * (1+r)^Y - rY(1+r)^(Y-1)) / ((1+r)^Y - 1)^2. The constant payment ratio drops out.
     */
    public double drivativeFunc(double r) {

        double x = r + 1;

        double a = (Math.pow(x, 2 * savedYears) - Math.pow(x, savedYears)) ;


        double b = (r * savedYears * Math.pow(x, savedYears-1));

        double c = a - b;

        double d = Math.pow(Math.pow(x, savedYears)  - 1, 2);

        double result = c / d;

        return result;

    }

    /**
     * Applies Newton steps until one step changes x by less than EPSILON. The first h is computed
     * only to test whether the loop should start. If that first step is already below EPSILON, the
     * starting value is returned unchanged.
     */
    public double newtonRaphson(double initialX) {


        double h = func(initialX) / drivativeFunc(initialX);

        while (Math.abs(h) >= EPSILON) {
            h = func(initialX) / drivativeFunc(initialX);

            // x(i+1) = x(i) - f(x) / f'(x)
            initialX = initialX - h;
        }

        return initialX;
    }

    /**
     * The stored month counts from 0, so 1 is added when building the button text.
     */
    public void updateLoanDate() {
        String d = loanYear + "-" + (loanMonth + 1) + "-" + loanDay;

        loanDate.setText(ROICalculator.formatDateCopy("yyyy-MM-dd", "yyyy-MM-dd", d));
    }

    public void updateFirstPaymentDate() {
        String f = firstPaymentYear + "-" + (firstPaymentMonth + 1) + "-" + firstPaymentDay;
        loanFirstPaymentDate.setText(ROICalculator.formatDateCopy("yyyy-MM-dd", "yyyy-MM-dd", f));
    }

    /**
     * The layout has to be set before initViews, which looks up views in it. The soft keyboard
     * starts hidden.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Advanced APR Calculator");
        setContentView(R.layout.apr_advanced_calculator);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        initViews();
        setUpAd();
    }

    /**
     * The banner always loads an ad, and it is hidden only when the subscription flag is set.
     */
    private void setUpAd() {
        AdView mAdView = (AdView) findViewById(R.id.adView);
        mAdView.setVisibility(View.VISIBLE);

        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);


        SessionManager sessionManager = new SessionManager(getApplicationContext());
        boolean active = sessionManager.getSubscription();


        if(!active){
            mAdView.setVisibility(View.VISIBLE);
        }else{
            mAdView.setVisibility(View.GONE);
        }
    }

    /**
     * Id 0 opens the loan date picker and id 1 opens the first payment picker, each starting from
     * its stored fields. If building the id 1 picker throws, it falls back to today. Any other id
     * returns null.
     */
    @Override
    public Dialog onCreateDialog(int id) {
        dialogId = id;

        switch (id) {
            case 0:
                return new DatePickerDialog(this, dateSetListener, loanYear, loanMonth, loanDay);
            case 1:
                try {
                    return new DatePickerDialog(this, dateSetListener, firstPaymentYear, firstPaymentMonth, firstPaymentDay);
                } catch (Exception e) {
                    Calendar c = Calendar.getInstance();
                    return new DatePickerDialog(this, dateSetListener, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
                }
        }
        return null;
    }

    /**
     * Runs each time a managed dialog is shown again and copies the current stored date back into
     * the picker, so the picker matches the button.
     */
    @Override
    public void onPrepareDialog(int id, Dialog dialog) {

        dialogId = id;

        if (id == 0) {
            ((DatePickerDialog) dialog).updateDate(loanYear, loanMonth, loanDay);
        } else if (id == 1) {
            ((DatePickerDialog) dialog).updateDate(firstPaymentYear, firstPaymentMonth, firstPaymentDay);
        }
    }

    /**
     * Uses the same rate conversion and annuity formula as calculate(), but on P alone and with no
     * zero-rate branch. At R = 0 it divides 0 by 0, which gives NaN.
     */
    public static double calculatePayment(double P, double R, double Y, double compounds, double payments) {
        double r = Math.pow( 1 + (R/100/compounds), compounds/payments) - 1;

        double M = P * r * Math.pow( r+1, Y) / (Math.pow( r+1, Y) - 1);
        return M;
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



    /**
     * The toolbar home button acts like back, and id 0 is consumed. Every other id returns false
     * without calling the superclass.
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
                return false;
        }
        return true;

    }





}
