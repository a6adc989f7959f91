/*
 * Calculates return on investment from a starting amount, an ending amount and a holding period,
 * and shows the results on screen and in a shareable text report. The period comes either from
 * typed years and months or from two dates picked in managed date dialogs, and the checkbox
 * records which mode is active. Picking a date turns date mode on, while typing in the year or
 * month field turns it off and clears the dates. The chosen dates, the flags saying whether each
 * was picked, and the visibility of the results panel live in static fields. Those statics survive
 * activity recreation, so the restore path can redraw the date buttons and recompute the results.
 */
package com.apps.financialcalculators.Activities;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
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
import java.util.Date;

/**
 * The layout must be set before setupViews runs, because every view is looked up by id and
 * captured in listeners there.
 */
public class ROICalculator extends AppCompatActivity {
    Button toDateButton, fromDateButton;
    /**
     * Months are zero-based as in Calendar; each selected flag is 1 once a date has been picked
     * and 0 after a reset or a switch back to typed terms.
     */
    public  static  int fromYear, fromMonth, fromDay, toYear, toMonth, toDay, fromDateSelected, toDateSelected;
    /**
     * Static, so the value written in onSaveInstanceState is still there for
     * onRestoreInstanceState in the recreated instance.
     */
    static int resultVisible = View.GONE;
    /**
     * Set by onCreateDialog and onPrepareDialog so the shared date listener knows whether to
     * update the start or the end date.
     */
    int dialogId     = 0;
    /**
     * Rebuilt only when a calculation succeeds; until then it stays null.
     */
    public String reportText;
    public Context context = this;
    private AdView mAdView;
    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        LinearLayout results = (LinearLayout)findViewById(R.id.results);
        resultVisible = results.getVisibility();

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        LinearLayout results = (LinearLayout)findViewById(R.id.results);
        results.setVisibility(resultVisible);
        // Each date button is redrawn only if its date was actually picked, so an unpicked button
        // stays blank.
        if (fromDateSelected == 1)
            updateFromDateButton();
        if (toDateSelected == 1)
            updateToDateButton();
        // Re-running the calculation rebuilds the result values and reportText from the restored
        // inputs, since reportText is an instance field and is lost on recreation.
        if (resultVisible == View.VISIBLE){
            Button calculate = (Button) findViewById(R.id.calc);
            calculate.performClick();
        }
    }



    private  void setupViews(){
        final EditText originalInvestment = (EditText)findViewById(R.id.originalInvestment);
        // Both amount fields share the comma-formatting watcher, so amounts are read back through
        // Util.parseDoubleSafe rather than plain parsing.
        originalInvestment.addTextChangedListener(Util.numberCommaWatcher);
        final EditText investmentReturn   = (EditText)findViewById(R.id.investmentReturn);
        investmentReturn.addTextChangedListener(Util.numberCommaWatcher);
        final EditText yearET             = (EditText)findViewById(R.id.year);
        final EditText monthET            = (EditText)findViewById(R.id.month);
        Button     calculate              = (Button)findViewById(R.id.calc);
        Button     reset                  = (Button)findViewById(R.id.reset);
        Button     emailBtn               = (Button)findViewById(R.id.email);
        final TextView investmentPeriod   = (TextView)findViewById(R.id.investmentPeriod);
        final TextView gainLoss           = (TextView)findViewById(R.id.gainLoss);
        final TextView returnPercentage   = (TextView)findViewById(R.id.returnPercentage);
        final TextView annualizedROI      = (TextView)findViewById(R.id.annualizedROI);
        final TextView compoundAnnualizedROI      = (TextView)findViewById(R.id.compoundAnnualizedROI);
        final CheckBox cbInvestmentPeriod = (CheckBox)findViewById(R.id.cbInvestmentPeriod);
        cbInvestmentPeriod.setChecked(false);
        fromDateButton                    = (Button)findViewById(R.id.fromDate);
        toDateButton                      = (Button)findViewById(R.id.toDate);
        // Any key press in the year field drops date mode and clears both dates; returning false
        // lets the key still reach the field.
        yearET.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    cbInvestmentPeriod.setChecked(false);
                    fromDateButton.setText(null);
                    toDateButton.setText(null);
                    toDateSelected = 0;
                    fromDateSelected = 0;
                }
                return false;
            }
        });
        monthET.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    cbInvestmentPeriod.setChecked(false);
                    fromDateButton.setText(null);
                    toDateButton.setText(null);
                    toDateSelected = 0;
                    fromDateSelected = 0;
                }
                return false;
            }
        });
        // Keeps the month at 12 or below by dropping the last typed digit, so typing 1 then 3
        // turns "13" back into "1".
        monthET.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable e) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {



            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                if (String.valueOf(s).length()>0 && Integer.parseInt(String.valueOf(s))>12) {
                    monthET.setText(s.subSequence(0, s.length() - 1));
                }

            }

        });
        // Checking the box clears the typed term; unchecking it clears both dates and their
        // selected flags.
        cbInvestmentPeriod.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckBox cbInvestmentPeriod = (CheckBox) v;
                if (cbInvestmentPeriod.isChecked()) {
                    yearET.setText(null);
                    monthET.setText(null);
                } else {
                    fromDateButton.setText(null);
                    toDateButton.setText(null);
                    toDateSelected = 0;
                    fromDateSelected = 0;
                }
            }
        });
        fromDateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pressing a date button forces date mode on before the dialog opens; id 0 is the
                // start date and id 1 the end date.
                cbInvestmentPeriod.setChecked(true);
                showDialog(0);
            }
        });

        toDateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cbInvestmentPeriod.setChecked(true);
                showDialog(1);
            }
        });
        final Calendar calendar = Calendar.getInstance();
        // Defaults run only when neither date has been picked, so dates kept in the statics across
        // recreation are not overwritten; the default range runs from one year ago today to today.
        if (toDateSelected != 1 && fromDateSelected != 1) {
            fromYear = calendar.get(Calendar.YEAR) - 1;
            fromMonth = calendar.get(Calendar.MONTH);
            fromDay = calendar.get(Calendar.DAY_OF_MONTH);
            toYear = calendar.get(Calendar.YEAR);
            toMonth = calendar.get(Calendar.MONTH);
            toDay = calendar.get(Calendar.DAY_OF_MONTH);
        }
        final LinearLayout results = (LinearLayout)findViewById(R.id.results);
        calculate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ArrayList<EditText> editTextsArrayList = new ArrayList<EditText>();
                editTextsArrayList.add(originalInvestment);
                editTextsArrayList.add(investmentReturn);
                // The list holds the two amounts, plus year and month only in typed-term mode, and
                // length is the number of fields placed in it.
                int length = 4;
                if (!cbInvestmentPeriod.isChecked()){
                    editTextsArrayList.add(yearET);
                    editTextsArrayList.add(monthET);
                    length = 4;
                } else {
                    length = 2;
                }
                String label = "";
                // The calculation goes ahead only when Util.checkMissingEditText returns the same
                // number as the fields in the list: 4 with a typed term, 2 in date mode.
                if(Util.checkMissingEditText(editTextsArrayList) == length) {
                    InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
                    try {
                        double d1 = Util.parseDoubleSafe(originalInvestment.getText().toString());
                        double d2 = Util.parseDoubleSafe(investmentReturn.getText().toString());
                        String strYear  = yearET.getText().toString();
                        // An empty year or month counts as 0, so a term of only months or only
                        // years still works; 2 years and 3 months gives 27 months, or 2.25 years.
                        strYear         = ("".equals(strYear)) ? "0" : strYear;
                        String strMonth = monthET.getText().toString();
                        strMonth        = ("".equals(strMonth)) ? "0" : strMonth;
                        double totalMonths = Util.parseDoubleSafe(strYear) * 12 + Util.parseDoubleSafe(strMonth);
                        double yearsForROI = totalMonths / 12;
                        long investmentPeriodDays = 0;
                        // In date mode the span in days replaces the typed term. The +1 counts
                        // both end days, so identical dates give one day, which is 1/365 of a
                        // year.
                        if (cbInvestmentPeriod.isChecked() && !"".equals(fromDateButton.getText().toString()) && !"".equals(toDateButton.getText().toString())){
                            String startDate = fromDateButton.getText().toString();
                            String endDate = toDateButton.getText().toString();
                            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                            Date date1 = formatter.parse(startDate);
                            Calendar calendar1 = Calendar.getInstance();
                            calendar1.setTime(date1);

                            Date date2 = formatter.parse(endDate);
                            Calendar calendar2 = Calendar.getInstance();
                            calendar2.setTime(date2);
                            // The button text is in the same yyyy-MM-dd form that formatDate
                            // writes, so it parses back here.
                            investmentPeriodDays = countDaysBetween(calendar1, calendar2) + 1;
                            yearsForROI = investmentPeriodDays / 365d;
                            totalMonths = yearsForROI * 12;
                        }

                        // A zero term would make the annualized figures divide by zero, so it is
                        // rejected, as is date mode with either date still blank. In date mode the
                        // day count is at least 1, so totalMonths is never 0 there.
                        if (totalMonths == 0 || (cbInvestmentPeriod.isChecked() && ("".equals(fromDateButton.getText().toString()) || "".equals(toDateButton.getText().toString())))) {
                            Util.buildAlertDialog(context,
                                    null,
                                    "Alert",
                                    android.R.drawable.ic_dialog_alert,
                                    "Please enter a valid number.",
                                    "OK",
                                    null,
                                    null,
                                    null).show();
                        } else {
                            // Example: 1000 grows to 1500 over 2 years, giving a gain of 500 and
                            // an ROI of 50%. The simple annual rate is 50 / 2 = 25%, and the
                            // compound rate is (1.5^(1/2) - 1) * 100, about 22.47%.
                            double investmentGainLoss = d2 - d1;
                            double roi = investmentGainLoss * 100 / d1;
                            double simpleAnnualizedROI = roi / yearsForROI;
                            double compoundAnnualizedROIValue = (Math.pow(d2 / d1, 1d / yearsForROI) - 1) * 100;
                            gainLoss.setText("" + Util.formatCurrency(investmentGainLoss));
                            returnPercentage.setText(Util.roundToCents(roi) + "%");
                            annualizedROI.setText(Util.roundToCents(simpleAnnualizedROI) + "%");
                            compoundAnnualizedROI.setText(Util.roundToCents(compoundAnnualizedROIValue) + "%");
                            results.setVisibility(View.VISIBLE);

                            String y = yearET.getText().toString();
                            String m = monthET.getText().toString();
                            y = ("".equals(y)) ? "0" : y;
                            m = ("".equals(m)) ? "0" : m;
                            label = y + " yr " + m + " mo";
                            if (cbInvestmentPeriod.isChecked()) {
                                // The days are split into whole years of 365 days and months of
                                // 30.42 days. For 400 days that is 1 yr, and 35 leftover days /
                                // 30.42 gives 1 mo. The next line then leaves 35 - 30 = 5 day,
                                // because the month length is cut to a whole 30 before
                                // subtracting.
                                label = investmentPeriodDays / 365 + " yr " + (int) ((investmentPeriodDays % 365) / 30.42) + " mo ";
                                label += (investmentPeriodDays - (investmentPeriodDays / 365) * 365 - (long) ((int) ((investmentPeriodDays % 365) / 30.42) * 30.42)) + " day";
                            }
                            investmentPeriod.setText(label);
                            reportText = "Original Investment: " + originalInvestment.getText().toString() + "\n";
                            reportText += "Ending Investment: " + investmentReturn.getText().toString() + "\n";
                            // The report echoes the raw input text as typed, including commas, and
                            // then states either the typed term or the two dates.
                            if (!cbInvestmentPeriod.isChecked()) {
                                reportText += "Term: " + y + " years " + m + " months\n";
                            } else {
                                reportText += "Investment period from "
                                        + fromDateButton.getText().toString() + " to "
                                        + toDateButton.getText().toString() + "\n";
                            }
                            reportText += "\nReturn on Investment: \n\n";
                            reportText += "Investment period: " + label + "\n";
                            reportText += "Gain or Loss: " + Util.formatCurrency(investmentGainLoss) + "\n";
                            reportText += "Return on Investment: " + Util.roundToCents(roi) + "%\n";
                            reportText += "Simple Annualized ROI: " + Util.roundToCents(simpleAnnualizedROI) + "%\n";
                            reportText += "Compound Annual ROI: " + Util.roundToCents(compoundAnnualizedROIValue) + "%\n";
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset hides the results and clears the inputs and both date flags, but leaves
                // the checkbox and the stored date values as they are.
                results.setVisibility(View.GONE);
                originalInvestment.setText("");
                investmentReturn.setText("");
                yearET.setText("");
                monthET.setText("");
                toDateSelected = 0;
                fromDateSelected = 0;
                fromDateButton.setText(null);
                toDateButton.setText(null);
            }
        });

        emailBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Shares whatever report the last successful calculation built.
                Util.shareByEmail(context, "ROI Calculation from Financial Calculators", reportText, null, null);
            }
        });
    }

    /**
     * One listener serves both dialogs and relies on dialogId to route the picked date; after
     * storing it, it sets the flag and redraws the matching button.
     */
    private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            switch (dialogId) {
                case 0:
                    fromYear  = year;
                    fromMonth = monthOfYear;
                    fromDay   = dayOfMonth;
                    fromDateSelected = 1;
                    updateFromDateButton();
                    break;
                case 1:
                    toYear  = year;
                    toMonth = monthOfYear;
                    toDay   = dayOfMonth;
                    toDateSelected = 1;
                    updateToDateButton();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * With showDialog, the system calls this once per id and then reuses that dialog, so later
     * openings get their date from onPrepareDialog.
     */
    @Override
    public Dialog onCreateDialog(int id) {
        dialogId = id;
        switch (id) {
            case 0:
                // If building the start-date dialog from the stored fields throws, it falls back
                // to today's date.
                try {
                return new DatePickerDialog(this, dateSetListener, fromYear,fromMonth,fromDay);
        } catch (Exception e) {
                final Calendar calendar = Calendar.getInstance();
                return new DatePickerDialog(this, dateSetListener, calendar
                        .get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH));
        }


            case 1:
                return new DatePickerDialog(this, dateSetListener, toYear,toMonth,toDay);

            default:
                break;
        }
        return null;
    }

    @Override
    public void onPrepareDialog(int id, Dialog dialog) {
        dialogId = id;
        switch (id) {
            case 0:
                final DatePickerDialog dialog0 = (DatePickerDialog) dialog;
                dialog0.updateDate(fromYear, fromMonth, fromDay);
                break;
            case 1:
                final DatePickerDialog dialog1 = (DatePickerDialog) dialog;
                dialog1.updateDate(toYear, toMonth, toDay);
                break;
            default:
                break;
        }
    }
    public  void updateFromDateButton() {
        // The month is stored zero-based, so 1 is added. Parsing and reformatting with the same
        // pattern zero-pads one-digit months and days.
        fromDateButton.setText(formatDate("yyyy-MM-dd", "yyyy-MM-dd", fromYear + "-" + (fromMonth + 1) + "-" + fromDay));
    }

    public void updateToDateButton() {
        toDateButton.setText(formatDate("yyyy-MM-dd", "yyyy-MM-dd", toYear  + "-" + (toMonth  + 1) + "-" + toDay));
    }

    /**
     * Parses dateStr with the input pattern and writes it with the output pattern. If parsing
     * fails, it logs the error and returns dateStr unchanged rather than null.
     */
    public  static String formatDate(String input, String output, String dateStr) {
        String str = null;
        try {
            SimpleDateFormat inputDf = new SimpleDateFormat(input);
            SimpleDateFormat outputDf = new SimpleDateFormat(output);
            Date date = inputDf.parse(dateStr);
            str = outputDf.format(date);
        } catch (Exception e) {
            e.printStackTrace();
            return dateStr;
        }

        return str;
    }

    /**
     * Same steps and same fallback as formatDate.
     */
    public  static String formatDateCopy(String input, String output, String dateStr) {
        String str = null;
        try {
            SimpleDateFormat inputDf = new SimpleDateFormat(input);
            SimpleDateFormat outputDf = new SimpleDateFormat(output);
            Date date = inputDf.parse(dateStr);
            str = outputDf.format(date);
        } catch (Exception e) {
            e.printStackTrace();
            return dateStr;
        }

        return str;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Code here will automatically be executed
        // when the device orientation changes
        setContentView(R.layout.roi_calculator);
    }

    /**
     * Counts whole calendar days by stepping one day at a time on clones, so the callers'
     * Calendars are never changed. Arguments given in reverse order are swapped first, so the
     * result is never negative, and equal dates return 0. The loop runs once per day, so its cost
     * grows with the length of the span.
     */
    public static long countDaysBetween(Calendar startDate, Calendar endDate) {
        long daysBetween = 0;
        Calendar startDate1 = (Calendar) startDate.clone();
        Calendar endDate1 = (Calendar) endDate.clone();
        if (startDate.after(endDate)){
            endDate1 = (Calendar) startDate.clone();
            startDate1 = (Calendar) endDate.clone();
        }
        while (startDate1.before(endDate1)) {
            startDate1.add(Calendar.DATE, 1);
            daysBetween++;
        }
        return daysBetween;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("ROI Calculator");
        setContentView(R.layout.roi_calculator);
        // Look up the AdView as a resource and load a request.
        mAdView = (AdView) this.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        SessionManager sessionManager = new SessionManager(this.getApplicationContext());
        // The ad banner is hidden when sessionManager.getSubscription() returns true, and shown
        // otherwise.
        if (!sessionManager.getSubscription()){
            mAdView.setVisibility(View.VISIBLE);
        } else {
            mAdView.setVisibility(View.GONE);
        }
        // Keeps the soft keyboard closed when the screen opens, so the inputs are visible first.
        this.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        setupViews();
    }

    @Override
    public void finish() {
        super.finish();
        // The same slide animation is used on every way out of the screen, whether back press,
        // finish or the home button.
        overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {

        int id = menuItem.getItemId();

        switch (id) {
            // Id 0 is consumed with no action and still reported as handled.
            case 0:
                break;

            // The action bar's home arrow acts like the back key, so it leaves through the same
            // animated exit.
            case android.R.id.home:
                onBackPressed();
                break;

            default:
                return super.onOptionsItemSelected(menuItem);
        }

        return true;

    }
}
