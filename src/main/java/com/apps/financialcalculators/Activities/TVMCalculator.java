/*
 * An Android screen that solves the time-value-of-money equation for whichever of PV, PMT, FV,
 * rate or period the user taps, using the other four fields plus the compounding spinner,
 * begin/end mode and a decimal count. One shared click listener reads every input, turns the
 * annual rate into a per-period rate, solves in closed form (or, for rate, with secant, Newton or
 * a lump-sum formula), writes the answer back and rebuilds summaryText for the email button.
 * Amortization rows come from getTVMData and go to TVMTable. Save writes a positional "KEY=value;
 * " string through DbUtil, and onActivityResult parses that same order back from the history
 * screen, so both must stay aligned.
 */
package com.apps.financialcalculators.Activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.apps.financialcalculators.R;
import com.apps.financialcalculators.Util.DbUtil;
import com.apps.financialcalculators.Util.SessionManager;
import com.apps.financialcalculators.Util.Util;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class TVMCalculator extends AppCompatActivity {

    /**
     * Item id of the "Calculator" entry added in onCreateContextMenu; onContextItemSelected
     * compares against it to open the calculator dialog.
     */
    private final int calculatorMenuId = 100;
    public Context appContext = this;
    /**
     * Field whose context menu was opened most recently, recorded in onCreateContextMenu so the
     * calculator dialog writes its result into that field.
     */
    private EditText contextEditText;
    /**
     * Stays null until a history result sets it in onActivityResult; it is handed to
     * DbUtil.saveCalculatorEntry on every save.
     */
    public String fromWhere;
    public EditText pvInput;
    public EditText pmtInput;
    public EditText fvInput;
    public EditText periodInput;
    public EditText rateInput;

    public RadioButton beginRadio;
    private RadioButton endRadio;
    /**
     * Text sent by the email button; built once from the empty fields in initViews, then rebuilt
     * after each successful calculation.
     */
    public String summaryText;
    public Spinner paymentSpinner;

    /**
     * Order matters: initViews selects index 3 ("Monthly") by default, and onActivityResult maps a
     * restored Compound label back to a spinner position with indexOf on this array.
     */
    private String[] compoundOptions = {"Annually", "Semiannually", "Quarterly", "Monthly", "Semimonthly",
            "Biweekly", "Weekly", "Daily"};
    private AdView mAdView;

    /**
     * Holds the "name" and "input" entries written by save; onActivityResult may replace it with
     * the map returned by the history screen.
     */
    HashMap<String, String> resultMap = new HashMap<>();
    public Context context = this;
    /**
     * Filled by getTVMData with one "period,pv,pmt,fv" string per period and passed to TVMTable;
     * cleared on each rebuild.
     */
    public ArrayList<String> resultRows = new ArrayList<>();
    /**
     * Request code used to launch the history screen; onActivityResult only restores fields when
     * the returned code equals it.
     */
    public int requestCode = 0;


    /**
     * Sets up the layout and ad banner, then hands all widget wiring to initViews.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("TVM Calculator");
        setContentView(R.layout.tvm_calculator);

        mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // The ad request is loaded either way; the subscription flag only decides whether the
        // banner is visible.
        SessionManager
                sessionManager = new SessionManager(getApplicationContext());
        boolean isSubscribed = sessionManager.getSubscription();
        if (!isSubscribed) {
            mAdView.setVisibility(View.VISIBLE);
        } else {
            mAdView.setVisibility(View.GONE);
        }
        // Keeps the soft keyboard closed on entry, since input fields would otherwise take focus
        // and open it.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        initViews();
    }

    private void initViews() {
        final Button PV = findViewById(R.id.PV);
        final Button PMT = findViewById(R.id.PMT);
        final Button FV = findViewById(R.id.FV);
        final Button rate = findViewById(R.id.rate);
        final Button period = findViewById(R.id.periods);
        final Button reset = findViewById(R.id.reset);
        final Button amortization = findViewById(R.id.amortization);

        final Button email = findViewById(R.id.email);
        final Button instruction = findViewById(R.id.instruction);
        final Button example = findViewById(R.id.example);
        final Button history = findViewById(R.id.history);
        final Button save = findViewById(R.id.save);

        pvInput = findViewById(R.id.pvInput);
        pmtInput = findViewById(R.id.pmtInput);
        fvInput = findViewById(R.id.fvInput);
        periodInput = findViewById(R.id.periodInput);
        rateInput = findViewById(R.id.rateInput);
        // Long-pressing any of the five inputs shows the "Calculator" context item from
        // onCreateContextMenu.
        registerForContextMenu(pvInput);
        registerForContextMenu(pmtInput);
        registerForContextMenu(fvInput);
        registerForContextMenu(periodInput);
        registerForContextMenu(rateInput);
        // Only the three money fields get the shared comma-formatting watcher; rate and period are
        // entered without it.
        pvInput.addTextChangedListener(Util.numberCommaWatcher);
        pmtInput.addTextChangedListener(Util.numberCommaWatcher);
        fvInput.addTextChangedListener(Util.numberCommaWatcher);

        // Payment Spinner
        ArrayAdapter<String> langArrayAdapter = new ArrayAdapter<>(this, R.layout.simple_spinner_item, compoundOptions);
        langArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        paymentSpinner = findViewById(R.id.paymentSpinner);
        paymentSpinner.setAdapter(langArrayAdapter);
        paymentSpinner.setSelection(3);

        // RadioButton
        endRadio = findViewById(R.id.rbEnd);
        beginRadio = findViewById(R.id.rbBegin);
        final RadioButton two = findViewById(R.id.rbTwo);
        final RadioButton three = findViewById(R.id.rbThree);
        final RadioButton four = findViewById(R.id.rbFour);
        final RadioButton five = findViewById(R.id.rbFive);
        // The "decimal" key in this file is shared: read here to check the matching radio button,
        // written by the calculate listener, and read again in getTVMData.
        SharedPreferences sharedPrefs = getSharedPreferences("FINANCIAL_CALCULATORS", Activity.MODE_PRIVATE);

        // Defaults to 2 when nothing is stored; a stored value outside 2–5 leaves every decimal
        // button unchecked.
        int selectedDecimals = sharedPrefs.getInt("decimal", 2);
        if (selectedDecimals == 2) two.setChecked(true);
        if (selectedDecimals == 3) three.setChecked(true);
        if (selectedDecimals == 4) four.setChecked(true);
        if (selectedDecimals == 5) five.setChecked(true);
        OnClickListener c;

        // One listener serves all five solve buttons; it branches on v.getId() to decide which
        // unknown to compute, and only the field for that id is overwritten.
        final OnClickListener calculate =
                c = new OnClickListener() {

                    @SuppressLint("WrongConstant")
                    public void onClick(View v) {
                        // Hide the keyboard for all inputs
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(pvInput.getApplicationWindowToken(), 0);
                        imm.hideSoftInputFromWindow(pmtInput.getApplicationWindowToken(), 0);
                        imm.hideSoftInputFromWindow(fvInput.getApplicationWindowToken(), 0);
                        imm.hideSoftInputFromWindow(rateInput.getApplicationWindowToken(), 0);
                        imm.hideSoftInputFromWindow(periodInput.getApplicationWindowToken(), 0);
                        String compound = paymentSpinner.getSelectedItem().toString();

                        // Later checks win, so the count is 2 unless 3, 4 or 5 is checked; it is
                        // committed at once so getTVMData formats rows with the same count.
                        boolean isTwo = two.isChecked();
                        boolean isThree = three.isChecked();
                        boolean isFour = four.isChecked();
                        boolean isFive = five.isChecked();
                        int selectedDecimals = 2;
                        if (isThree)
                            selectedDecimals = 3;
                        if (isFour)
                            selectedDecimals = 4;
                        if (isFive)
                            selectedDecimals = 5;
                        Editor PrefsPrivateEditor = sharedPrefs.edit();
                        PrefsPrivateEditor.putInt("decimal", selectedDecimals);
                        PrefsPrivateEditor.commit();

                        double pv = 0.0D, pmt = 0.0D, fv = 0.0D, period = 0.0D;
                        double rate = 0.0D;

                        // Any exception from parsing or from the rate solvers lands in the catch
                        // below, which only shows the error label and leaves every field as it
                        // was.
                        try {
                            ((TextView) findViewById(R.id.errorInput)).setVisibility(View.GONE);
                            pv = Util.parseDoubleSafe(pvInput.getText().toString());
                            pmt = Util.parseDoubleSafe(pmtInput.getText().toString());
                            fv = Util.parseDoubleSafe(fvInput.getText().toString());
                            period = Util.parseDoubleSafe(periodInput.getText().toString());
                            rate = Util.parseDoubleSafe(rateInput.getText().toString());
                            // Annual percent becomes a per-period fraction by dividing by the
                            // payments per year, e.g. 6 with Monthly gives 6 / 12 / 100 = 0.005;
                            // Annually keeps 6 / 100 = 0.06.
                            double interest = rate / 100.0D;
                            double periodicInterest = "Daily".equalsIgnoreCase(compound) ? rate / 365.0D / 100.0D : interest;
                            if ("Weekly".equalsIgnoreCase(compound))
                                periodicInterest = rate / 52.0D / 100.0D;
                            if ("Biweekly".equalsIgnoreCase(compound))
                                periodicInterest = rate / 26.0D / 100.0D;
                            if ("Semimonthly".equalsIgnoreCase(compound))
                                periodicInterest = rate / 24.0D / 100.0D;
                            if ("Monthly".equalsIgnoreCase(compound))
                                periodicInterest = rate / 12.0D / 100.0D;
                            if ("Quarterly".equalsIgnoreCase(compound))
                                periodicInterest = rate / 4.0D / 100.0D;
                            if ("Semiannually".equalsIgnoreCase(compound))
                                periodicInterest = rate / 2.0D / 100.0D;
                            if (!("Annually".equalsIgnoreCase(compound)))
                                interest = periodicInterest;
                            // Begin mode is modelled as an annuity due by growing the payment one
                            // period, pmt × (1 + i), for every solve except rate, whose solvers
                            // take the raw payment and handle timing themselves.
                            if (beginRadio.isChecked() && v.getId() != R.id.rate)
                                pmt *= (1.0D + interest);

                            // Uses the sign convention that money paid in is negative: FV =
                            // −PV(1+i)^N − PMT((1+i)^N − 1)/i. E.g. PV = −1000, PMT = 0, i =
                            // 0.005, N = 12 gives 1000 × 1.0616778 ≈ 1061.68.
                            if (v.getId() == R.id.FV) {
                                if (interest != 0.0D) {
                                    fv = -pv * Math.pow((1.0D + interest), period) -
                                            (Math.pow((1.0D + interest), period) - 1.0D) * pmt / interest;
                                    if ("No Compound".equalsIgnoreCase(compound))
                                        fv = -pv * (rate * (period / 12.0D) / 100.0D + 1.0D) - pmt * period;
                                } else {
                                    // With a zero rate the growth factor is 1 and the sum is
                                    // linear, which also avoids the division by i above.
                                    fv = -(pv + pmt * period);
                                }
                                fvInput.setText(Util.formatWithDecimals(fv, selectedDecimals));
                                fvInput.requestFocus();
                            }
                            // Inverts the FV formula: PV = −(FV + PMT((1+i)^N − 1)/i) / (1+i)^N,
                            // so FV = 1061.68 at 0.5% for 12 periods with PMT = 0 gives back
                            // −1000.
                            if (v.getId() == R.id.PV) {
                                if (interest != 0.0D)
                                    pv = -(fv + (Math.pow((1.0D + interest), period) - 1.0D) * pmt / interest) /
                                            Math.pow((1.0D + interest), period);
                                else
                                    pv = -(fv + pmt * period);

                                pvInput.setText(Util.formatWithDecimals(pv, selectedDecimals));
                                pvInput.requestFocus();
                            }
                            // Solves the same equation for PMT. E.g. PV = 1000, FV = 0, i = 0.005,
                            // N = 12: 1061.68 / ((1 − 1.0616778) / 0.005) = 1061.68 / −12.3356 ≈
                            // −86.07.
                            if (v.getId() == R.id.PMT) {
                                if (interest != 0.0D)
                                    pmt = (pv * Math.pow((1.0D + interest), period) + fv) /
                                            ((1.0D - Math.pow((1.0D + interest), period)) / interest);
                                else
                                    pmt = -(pv + fv) / period;

                                // Undoes the begin-mode growth so the shown payment falls at the
                                // start of each period, e.g. −86.07 / 1.005 ≈ −85.64.
                                if (beginRadio.isChecked())
                                    pmt /= (1.0D + interest);

                                pmtInput.setText(Util.formatWithDecimals(pmt, selectedDecimals));
                                pmtInput.requestFocus();
                            }
                            // Three routes: a zero answer when PV is 0 and the payments already
                            // cancel FV within a cent; the secant solver for end mode with a
                            // payment that rounds to non-zero; otherwise Newton (begin mode) or
                            // the lump-sum root, both per period and scaled to annual below.
                            if (v.getId() == R.id.rate) {
                                if (pv == 0.0D && Math.abs(pmt * period + fv) < 0.01D) {
                                    rate = 0.0D;
                                } else if (Math.round(pmt) != 0L && !beginRadio.isChecked()) {
                                    // The secant solver returns an annual fraction directly, since
                                    // balanceAtRate divides its rate by the payments per year
                                    // itself, so no multiplier is applied on this route.
                                    rate = solveRateSecant(pmt, pv, fv, period, compound);
                                } else {
                                    // In begin mode Newton's method returns a per-period rate, and
                                    // with no payment in either mode a lump sum grows by
                                    // (FV / -PV)^(1 / N) a period; the multipliers below turn it
                                    // back into an annual rate. Annually leaves it unchanged.
                                    if (Math.round(pmt) != 0L)
                                        rate = solveRateNewton(pv, pmt, fv, period);
                                    else
                                        rate = Math.pow(-fv / pv, 1.0D / period) - 1.0D;
                                    if ("Daily".equalsIgnoreCase(compound))
                                        rate *= 365.0D;
                                    if ("Weekly".equalsIgnoreCase(compound))
                                        rate *= 52.0D;
                                    if ("Biweekly".equalsIgnoreCase(compound))
                                        rate *= 26.0D;
                                    if ("Semimonthly".equalsIgnoreCase(compound)) {
                                        rate *= 24.0D;
                                    }
                                    if ("Monthly".equalsIgnoreCase(compound)) {
                                        rate *= 12.0D;
                                    }
                                    if ("Quarterly".equalsIgnoreCase(compound)) {
                                        rate *= 4.0D;
                                    }
                                    if ("Semiannually".equalsIgnoreCase(compound)) {
                                        rate *= 2.0D;
                                    }
                                }

                                // Converts the annual fraction to the percent the field holds,
                                // e.g. 0.06 becomes 6.
                                rateInput.setText(Util.formatWithDecimals(rate * 100.0D, selectedDecimals));
                                rateInput.requestFocus();
                            }
                            // Solves N = ln((−FV + PMT/i) / (PV + PMT/i)) / ln(1 + i). E.g. PV =
                            // −1000, PMT = 0, FV = 1061.68, i = 0.005 gives ln(1.0616778) /
                            // ln(1.005) ≈ 12.
                            if (v.getId() == R.id.periods) {
                                double per = 0.0D;
                                double value1 = -fv + pmt / interest;
                                double value2 = pv + pmt / interest;
                                per = Math.log(value1 / value2) / Math.log((1.0D + interest));
                                // A NaN result, from a non-positive log argument or a zero rate
                                // making PMT/i undefined, shows the error label instead of writing
                                // the field.
                                if (Double.isNaN(per)) {
                                    ((TextView) findViewById(R.id.errorInput)).setVisibility(View.VISIBLE);
                                } else {
                                    periodInput.setText(Util.formatWithDecimals(per, selectedDecimals));
                                    periodInput.requestFocus();
                                }
                            }
                            // Rebuilt from the field text after the output field is written, so
                            // the emailed summary includes the answer just computed.
                            summaryText = "Present Value (PV): " + pvInput.getText().toString() + "\n";
                            summaryText = summaryText + "Payment (PMT): " + pmtInput.getText().toString() + "\n";
                            summaryText = summaryText + "Future Value (FV): " + fvInput.getText().toString() + "\n";
                            summaryText = summaryText + "Annual Rate (I/YR): " + rateInput.getText().toString() + "%\n";
                            summaryText = summaryText + "Period (N): " + periodInput.getText().toString() + "\n\n";

                            summaryText = summaryText + "Compound: " + paymentSpinner.getSelectedItem().toString() + "\n";
                            summaryText = summaryText + "Mode: " + (beginRadio.isChecked() ? "Beginning" : "End") + "\n";
                        } catch (Exception e) {
                            ((TextView) findViewById(R.id.errorInput)).setVisibility(View.VISIBLE);
                        }
                    }
                };


        // All five buttons share the listener; the tapped view's id selects which branch runs.
        PV.setOnClickListener(c);
        PMT.setOnClickListener(c);
        FV.setOnClickListener(c);
        rate.setOnClickListener(c);
        period.setOnClickListener(c);

        // Clears only the five numeric fields; compounding, mode and decimal choice keep their
        // current values.
        reset.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                pvInput.setText("");
                pmtInput.setText("");
                fvInput.setText("");
                periodInput.setText("");
                rateInput.setText("");
                Util.noOpForContext(appContext);
            }
        });

        // Rebuilds resultRows from the current fields before launching the table, so each tap
        // reflects the inputs as they stand; the header string matches the one getTVMData starts
        // its buffer with.
        amortization.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                getTVMData();

                Bundle postData = new Bundle();
                postData.putString("title", "Period,PV,PMT,FV");
                System.out.println(resultMap);

                postData.putStringArrayList("result", resultRows);
                Intent intent = new Intent(getApplicationContext(), TVMTable.class);
                intent.putExtras(postData);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });


        email.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                // Sends the text built at the last calculation, or the empty-field summary from
                // initViews if nothing has been solved yet.
                Util.shareByEmail(appContext, "TVM Calculation from Financial Calculators", summaryText, (String) null, (String) null);
            }
        });

        instruction.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {

            }
        });

        // Initial summary so the email button has text before the first calculation.
        summaryText = "Present Value (PV): " + pvInput.getText().toString() + "\n";
        summaryText = summaryText + "Payment (PMT): " + pmtInput.getText().toString() + "\n";
        summaryText = summaryText + "Future Value (FV): " + fvInput.getText().toString() + "\n";
        summaryText = summaryText + "Annual Rate (I/YR): " + rateInput.getText().toString() + "%\n";
        summaryText = summaryText + "Period (N): " + periodInput.getText().toString() + "\n\n";
        summaryText = summaryText + "Compound: " + paymentSpinner.getSelectedItem().toString() + "\n";
        summaryText = summaryText + "Mode: " + (beginRadio.isChecked() ? "Beginning" : "End") + "\n";

        // Saves the current field text in a fixed order (PV, PMT, FV, I/YR, N, Compound, mode)
        // that onActivityResult reads back by position.
        save.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                String input = "PV=" + pvInput.getText().toString() + "; " + "PMT=" + pmtInput.getText().toString() + "; " + "FV=" + fvInput.getText().toString() + "; " +
                        "I/YR=" + rateInput.getText().toString() + "; " + "N=" + periodInput.getText().toString() + "; " + "Compound=" + paymentSpinner.getSelectedItem().toString() + "; " +
                        "mode=" + (beginRadio.isChecked() ? "Beginning" : "End");
                // The map can be null after onActivityResult stores whatever the history screen
                // returned under "map", so it is recreated before use.
                if (resultMap == null)
                    resultMap = new HashMap<String, String>();
                resultMap.put("name", "TVM Calculator");
                resultMap.put("input", input);
                DbUtil.saveCalculatorEntry(context, fromWhere, resultMap);
            }
        });

        // Opens the history list filtered by the "TVM_CALCULATORS" key; the chosen entry comes
        // back in onActivityResult under that same extra key.
        history.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                Intent i = new Intent(context, IRRHistoryNew.class);
                i.putExtra("name", "TVM Calculator");
                i.putExtra("key", "TVM_CALCULATORS");
                startActivityForResult(i, requestCode);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });

        example.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {

            }
        });
    }

    /**
     * Restores a saved entry by splitting its input string on ";" and each part on "=", using the
     * part's position to pick the target field.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        List<String> compoundList = new ArrayList<String>(Arrays.asList(compoundOptions));

        String values = "";
        if (data != null) {
            Bundle extras = data.getExtras();
            if (extras != null) {
                fromWhere = data.getStringExtra("fromWhere");
                values = extras.getString("TVM_CALCULATORS");
                // Returns early when the extras lack the TVM entry, so the fields are not touched.
                if (values == null) {
                    return;
                }
            }
        }
        if (requestCode == this.requestCode) {
            if (Activity.RESULT_OK == resultCode) {
                resultMap = (HashMap<String, String>) data.getSerializableExtra("map");
                // Parts keep the leading space after ";", but only the text after "=" is used, so
                // " PMT=5" still yields "5".
                String[] temp = values.split(";");
                for (int i = 0; i < temp.length; i++) {
                    String[] value = temp[i].split("=");
                    // Empty values drop out of split, so "PV=" splits to just "PV" and the
                    // matching field is cleared instead of set.
                    if (value.length < 2) {
                        if (i == 0)
                            pvInput.setText(null);
                        if (i == 1)
                            pmtInput.setText(null);
                        if (i == 2)
                            fvInput.setText(null);
                        if (i == 3)
                            rateInput.setText(null);
                        if (i == 4)
                            periodInput.setText(null);
                    } else {
                        if (i == 0)
                            pvInput.setText(value[1]);
                        if (i == 1)
                            pmtInput.setText(value[1]);
                        if (i == 2)
                            fvInput.setText(value[1]);
                        if (i == 3)
                            rateInput.setText(value[1]);
                        if (i == 4)
                            periodInput.setText(value[1]);
                        // Position 5 maps the Compound label back to its index in compoundOptions.
                        if (i == 5)
                            paymentSpinner.setSelection(compoundList.indexOf(value[1]));
                        if (i == 6) {
                            // Any mode other than "End" selects begin mode.
                            if ("End".equalsIgnoreCase(value[1])) {
                                endRadio.setChecked(true);
                            } else {
                                beginRadio.setChecked(true);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Iterates toward a per-period rate r where PV(1+r)^N + PMT((1+r)^N − 1)/r + FV = 0, adding
     * the residual divided by a slope term each step. The first guess is the simple total return
     * on PV, or −FV/PMT/N when PV rounds to 0, divided by N. It stops when the relative step is
     * below 1e−10 and throws if a NaN appears.
     */
    public static double solveRateContinuous(double pv, double pmt, double fv, double period) throws Exception {
        double rate = 0.0D;
        if (Math.round(pv) != 0L) {
            rate = (-fv - pv - pmt * period) / pv;
        } else {
            rate = -fv / pmt / period;
        }
        rate /= period;
        while (true) {
            double factor = Math.exp(naturalLogOnePlus(rate) * period);
            double factorMinusOne = factor - 1.0D;
            double pmtTerm = pmt / rate * factorMinusOne;
            double pmtFvTerm = pmtTerm + fv;
            double denominator = (pmtTerm + (fv * rate - pmt) * period / (1.0D + rate)) / rate;
            double newRate = rate + (pmtFvTerm + factor * pv) / denominator;
            if (Double.isNaN(newRate))
                throw new Exception();
            if (Math.abs((newRate - rate) / newRate) < 1.0E-10D)
                return newRate;
            rate = newRate;
        }
    }

    /**
     * Computes ln(1 + x), switching to the series x − x²/2 + x³/3 − … for |x| < 0.01, where
     * forming 1 + x would lose digits. E.g. 0.001 gives 0.001 − 0.0000005 + 0.00000000033 ≈
     * 0.0009995003.
     */
    public static double naturalLogOnePlus(double value) {
        if (Math.abs(value) >= 0.01D)
            return Math.log(1.0D + value);
        double negValue = -value;
        double prevResult = value;
        double power = 2.0D;
        double accumulated = negValue;
        // Each pass multiplies by −x to get the next power with alternating sign and divides by
        // its exponent; the loop ends once an added term no longer changes the double.
        while (true) {
            accumulated *= negValue;
            double newResult = prevResult - accumulated / power;
            if (newResult == prevResult)
                return newResult;
            power += 1.0D;
            prevResult = newResult;
        }
    }

    /**
     * Newton's method on the annuity-due equation f(r) = PV(1+r)^N + FV + PMT(1+r)((1+r)^N − 1)/r,
     * using its exact derivative, so the begin-mode payment timing lives in the formula. It
     * returns a per-period rate and stops on a relative step below 1e−10.
     */
    public static double solveRateNewton(double pv, double pmt, double fv, double period) throws Exception {
        double rate = 0.0D;
        if (Math.round(pv) != 0L) {
            rate = (-fv - pv - pmt * period) / pv;
        } else {
            rate = -fv / pmt / period;
        }
        // If this starting guess is exactly 0 (e.g. PV rounds to 0 and FV is 0), the PMT/rate term
        // becomes NaN on the first pass and the method throws, which the caller shows as an input
        // error.
        rate /= period;
        while (true) {
            double onePlusRate = 1.0D + rate;
            double pvTerm = pv * Math.pow(onePlusRate, period);
            double pmtTerm = pmt * onePlusRate / rate *
                    (Math.pow(onePlusRate, period) - 1.0D);

            double funcValue = pvTerm + fv + pmtTerm;
            double funcDerivative = period * pv * Math.pow(onePlusRate, period - 1.0D) +
                    period * pmt * Math.pow(onePlusRate, period - 1.0D) +
                    pmt / Math.pow(rate, 2.0D) * (Math.pow(onePlusRate, period - 1.0D) *
                            period * rate -
                            (Math.pow(onePlusRate, period) - 1.0D));

            double newRate = rate - funcValue / funcDerivative;
            if (Double.isNaN(newRate))
                throw new Exception();
            if (Math.abs((newRate - rate) / newRate) < 1.0E-10D)
                return newRate;
            rate = newRate;
        }
    }

    /**
     * Returns the present value of FV and N payments at annual percent rate_total, split into n
     * periods a year: FV(1+r)^−N + PMT(1 − (1+r)^−N)/r with r = rate_total/(100n). E.g. 6%, n =
     * 12, PMT = −86.07, FV = 0, N = 12 gives about −1000.
     */
    public static double balanceAtRate(double pmt, double fv, double rate_total,
                                       double setting, double n) {
        double rate_actual = rate_total / (100.0D * n);
        double foo = Math.pow((1.0D + rate_actual), -setting) * fv;
        // At a zero rate, discounting does nothing and the payments add up plainly, which also
        // avoids dividing by r = 0.
        if (rate_total == 0.0D) {
            foo += setting * pmt;
        } else {
            foo += (1.0D - Math.pow((1.0D + rate_actual), -setting)) / rate_actual *
                    pmt;
        }
        return foo;
    }

    /**
     * Secant search for the annual rate fraction at which balanceAtRate equals −PV. The slope
     * comes from a forward difference of 1e−5; the search starts at 0.001 and stops once the
     * balance misses by at most 1e−4 in currency units, or after 200 updates. E.g. PMT = −86.07,
     * PV = 1000, FV = 0, N = 12, Monthly settles near 0.06.
     */
    public static double solveRateSecant(double pmt, double pv, double fv,
                                         double period, String frequency) throws Exception {
        double rate_total = 0.001D;
        double difference = 1.0E-5D;

        double secant_min = -pv;

        // Payments per year from the frequency label; any label not matched below is treated as
        // one a year.
        double n = 1.0D;
        if ("Daily".equalsIgnoreCase(frequency)) {
            n = 365.0D;
        }
        if ("Weekly".equalsIgnoreCase(frequency)) {
            n = 52.0D;
        }
        if ("Biweekly".equalsIgnoreCase(frequency)) {
            n = 26.0D;
        }
        if ("Semimonthly".equalsIgnoreCase(frequency)) {
            n = 24.0D;
        }
        if ("Monthly".equalsIgnoreCase(frequency)) {
            n = 12.0D;
        }
        if ("Quarterly".equalsIgnoreCase(frequency)) {
            n = 4.0D;
        }
        if ("Semiannually".equalsIgnoreCase(frequency)) {
            n = 2.0D;
        }
        int iterations = 1;
        while (true) {
            double balance = balanceAtRate(pmt, fv, rate_total * 100.0D, period,
                    n);

            double error = balance - secant_min;
            // Change in the balance gap when the rate moves by difference; dividing it by
            // difference gives the slope for the next step.
            double delta = balanceAtRate(pmt, fv, (rate_total + difference) * 100.0D, period, n) - secant_min - error;

            double newRate = rate_total - error / (delta / difference);

            // Returns the current estimate, not newRate, so the result is the last rate whose
            // error was actually measured.
            if (iterations > 200) {
                return rate_total;
            }

            iterations++;

            if (error < 0.0D) {
                error *= -1.0D;
            }
            if (error <= 1.0E-4D) {
                return rate_total;
            }

            rate_total = newRate;
        }
    }

    /**
     * Adds a single always-visible "Advanced" action with item id 0, which onOptionsItemSelected
     * maps to the advanced calculator.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        menu.add(0, 0, 0, "Advanced").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    /**
     * Returns true for the items it handles and false otherwise, so unhandled items fall through
     * to other menu handling.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 0:
                startActivity(new Intent(TVMCalculator.this, TVMAdvancedCalculatorModified.class));
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                return true;

            case 1:
                return true;
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return false;
    }

    /**
     * For EditText views, records the field and offers only the "Calculator" entry; other views
     * get the default menu.
     */
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        if (v instanceof EditText) {
            contextEditText = (EditText) v;
            menu.add(0, calculatorMenuId, 0, "Calculator");
        } else {
            super.onCreateContextMenu(menu, v, menuInfo);
        }
    }

    /**
     * The calculator item opens the dialog bound to the field recorded in onCreateContextMenu,
     * then still falls through to the superclass call at the end.
     */
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        if (item.getItemId() == calculatorMenuId) {
            Util.showCalculatorDialog(appContext, contextEditText);
        }
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onContextItemSelected(item);
    }

    /**
     * Plays the reverse slide, mirroring the forward animations used when this screen opens
     * others.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void onBackPressed() {
        // Applies the same reverse slide as finish when leaving with the back action.
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /**
     * Same iteration as solveRateContinuous, but the starting guess is 0 when present rounds to 0;
     * then logOnePlus(0) is 0, the factor is 1, payment/0 × 0 is NaN, and the first pass throws.
     */
    private double solveInterestRate(double present, double payment, double future, double period) throws Exception {
        double rate = 0;
        if (Math.round(present) != 0) {
            rate = ((-future - present - (payment * period)) / present) / period;
        } else {
            rate = 0.0D;
        }
        while (true) {
            double factor = Math.exp(logOnePlus(rate) * period);
            double paymentFactorRatio = (payment / rate) * (factor - 1);
            double futureValueComponent = (paymentFactorRatio + future);
            double constantTerm = ((future * rate) - payment) * period / (1 + rate);
            double combinedTerm = (paymentFactorRatio + constantTerm) / rate;
            double correction = (present * factor + futureValueComponent) / combinedTerm;
            double nextRate = rate + correction;
            if (Double.isNaN(nextRate)) throw new Exception();

            if (Math.abs((nextRate - rate) / nextRate) < 1.0E-10) {
                return nextRate;
            }
            rate = nextRate;
        }
    }

    /**
     * Same ln(1 + x) computation as naturalLogOnePlus, with an int exponent counter: the plain log
     * for |x| ≥ 0.01 and the alternating series below that.
     */
    private double logOnePlus(double x) {
        if (Math.abs(x) >= 0.01D) return Math.log(1.0D + x);

        double y = -x;
        double sum = x;
        int i = 2;
        double term = y;
        while (true) {
            term *= y;

            double nextSum = sum - term / i;

            if (nextSum == sum || nextSum == Double.NaN) {
                return nextSum;
            }
            i++;
            sum = nextSum;
        }
    }
    
    /**
     * Builds the period-by-period table from the current fields and returns it as a CSV string
     * with a header, while also refilling resultRows with the same rows without the header. Each
     * row grows the opening balance by one period and applies one payment, and the next row opens
     * with the negated result.
     */
    public String getTVMData() {
        String frequency = paymentSpinner.getSelectedItem().toString();

        // Reads the decimal count the calculate listener saved, defaulting to 2, so rows match the
        // last calculation's precision.
        int selectedDecimals = this.getSharedPreferences("FINANCIAL_CALCULATORS", Activity.MODE_PRIVATE).getInt("decimal", 2);

        double pv = Util.parseDoubleSafeAlt(pvInput.getText().toString());
        double pmt = Util.parseDoubleSafeAlt(pmtInput.getText().toString());
        Util.parseDoubleSafeAlt(fvInput.getText().toString());
        double period = Util.parseDoubleSafeAlt(periodInput.getText().toString());

        double rate = Util.parseDoubleSafeAlt(rateInput.getText().toString());

        double n = 1.0D;
        // Per-period rate, derived the same way as in the calculate listener, e.g. 6 with Monthly
        // gives 0.005.
        double i = rate / 100.0D;
        if ("Daily".equalsIgnoreCase(frequency))
            i = rate / 365.0D / 100.0D;
        if ("Weekly".equalsIgnoreCase(frequency))
            i = rate / 52.0D / 100.0D;
        if ("Biweekly".equalsIgnoreCase(frequency))
            i = rate / 26.0D / 100.0D;
        if ("Semimonthly".equalsIgnoreCase(frequency))
            i = rate / 24.0D / 100.0D;
        if ("Monthly".equalsIgnoreCase(frequency))
            i = rate / 12.0D / 100.0D;
        if ("Quarterly".equalsIgnoreCase(frequency))
            i = rate / 4.0D / 100.0D;
        if ("Semiannually".equalsIgnoreCase(frequency))
            i = rate / 2.0D / 100.0D;
        // n stays 1 whichever frequency is chosen, so every row covers exactly one payment period.
        if (!("Annually".equalsIgnoreCase(frequency))) {
            n = 1.0D;
        }

        // Begin mode grows the payment by one period as in the calculate listener, so the rows
        // show that grown payment.
        if (beginRadio.isChecked()) {
            pmt *= (1.0D + i);
        }
        StringBuffer buffer = new StringBuffer("Period,PV,PMT,FV");
        // Cleared first so repeated amortization taps don't append to the previous table.
        resultRows.clear();
        // Runs once per whole period: N = 12.5 gives 12 rows, and N of 0 or below gives none.
        for (int j = 1; j <= period; j++) {
            double result = 0.0;
            if (i != 0.0D) {
                // One-period FV step. E.g. PV = 1000, PMT = −86.07, i = 0.005 gives −1005 + 86.07
                // = −918.93, so the next row opens at 918.93.
                result = -pv * Math.pow((1.0 + i), n) - (Math.pow((1.0 + i), n) - 1.0D) * pmt / i;
                if ("No Compound".equalsIgnoreCase(frequency))
                    result = -pv * (0.0D * rate / 100.0D + 1.0D) - pmt * n;
            } else {
                result = -(pv + pmt * n);
            }
            String string = j + "," + Util.formatWithDecimalsAlt(pv, selectedDecimals) + "," +
                    Util.formatWithDecimalsAlt(pmt, selectedDecimals) + "," + Util.formatWithDecimalsAlt(result, selectedDecimals);
            buffer.append("\n" + string);
            resultRows.add(string);
            // Negates the closing value to carry it forward as the next period's opening balance
            // under the same sign convention.
            pv = -result;
        }
        return buffer.toString();
    }
    
}
