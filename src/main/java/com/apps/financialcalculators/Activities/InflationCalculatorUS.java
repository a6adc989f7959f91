/*
 * Converts a dollar amount between two years, from 1913 to the current year, by scaling it with
 * the ratio of their CPI values, and shows the cumulative and average yearly change. Values come
 * from the built-in cpiIndexes table, indexed by spinner position. For positions past the table's
 * end, they come from floats that CpiDownloadTask saves in the FINANCIAL_CALCULATORS preferences
 * under each year's text. recalculate runs whenever either spinner or the amount text changes. The
 * table button builds one comma-separated row per year of the span and hands the list to
 * InflationCalculatorUSChart as the "result" extra.
 */
package com.apps.financialcalculators.Activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.apps.financialcalculators.R;
import com.apps.financialcalculators.Util.SessionManager;
import com.apps.financialcalculators.Util.Util;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Shows what a dollar amount in one year is worth in another, using a yearly CPI value per year,
 * and opens a year-by-year chart of the span.
 */
public class InflationCalculatorUS extends AppCompatActivity {

    public TextView dollarInput;
    public Spinner fromSpinner, toSpinner;
    private Button tableButton;

    private AdView mAdView;

    /**
     * CPI value per year, where position i is year 1913 + i, matching yearOptions and the spinner
     * positions. Any position at or past its length is read from preferences instead, so
     * lengthening this array changes which years the download can supply.
     */
    public double[] cpiIndexes = new double[]{9.900000,10.000000,10.100000,10.900000,12.800000,
            15.100000,17.300000,20.000000,17.900000,16.800000,17.100000,17.100000,17.500000,
            17.700000,17.400000,17.100000,17.100000,16.700000,15.200000,13.700000,13.000000,
            13.400000,13.700000,13.900000,14.400000,14.100000,13.900000,14.000000,14.700000,
            16.300000,17.300000,17.600000,18.000000,19.500000,22.300000,24.100000,23.800000,
            24.100000,26.000000,26.500000,26.700000,26.900000,26.800000,27.200000,28.100000,
            28.900000,29.100000,29.600000,29.900000,30.200000,30.600000,31.000000,31.500000,
            32.400000,33.400000,34.800000,36.700000,38.800000,40.500000,41.800000,44.400000,
            49.300000,53.800000,56.900000,60.600000,65.200000,72.600000,82.400000,90.900000,
            96.500000,99.600000,103.900000,107.600000,109.600000,113.600000,118.300000,
            124.000000,130.700000,136.200000,140.300000,144.500000,148.200000,152.400000,
            156.900000,160.500000,163.000000,166.600000,172.200000,177.100000,179.900000,
            184.000000,188.900000,195.300000,201.600000,207.300000,215.303000,214.537000,
            218.056000,224.939000,229.594000,232.957000};

    /**
     * Year labels from 1913 to the current year; spinner position and list index are the same, so
     * the text at a position is also that year's preference key.
     */
    List<String> yearOptions = new ArrayList<>();
    /**
     * Refers to this activity; the download task uses it for its network check and the table
     * button uses it to build the chart intent.
     */
    public Context context = this;

    /** Preference ("FINANCIAL_CALCULATORS") holding the address of the CPI data, when set. */
    public static final String CPI_DATA_URL = "CPI_DATA_URL";

    /**
     * Reads comma-separated year,value lines in the background and stores them in preferences on
     * the UI thread. It relies on the outer activity for its context and preferences.
     */
    protected class CpiDownloadTask extends AsyncTask<Context, Integer, String> {
        /**
         * Filled only by doInBackground and read in onPostExecute after the background part ends;
         * if reading fails midway, the lines read before the failure are still saved.
         */
        List<String[]> rows = new ArrayList<>();

        @Override
        public String doInBackground(Context... urls) {
            String line = "";
            // With no connection nothing is read, and onPostExecute writes an empty batch.
            if (!Util.isNetworkConnected(context)) {
                return line;
            }
            try {
                // The setting CPI_DATA_URL may point the download at another address.
                URL url = new URL(getSharedPreferences("FINANCIAL_CALCULATORS", 0).getString(CPI_DATA_URL, "https://calculator-data.example/cpi.txt?attredirects=0&d=1"));
                BufferedReader reader = new BufferedReader(new InputStreamReader(url.openConnection().getInputStream()));
                while ((line = reader.readLine()) != null) {
                    // Blank lines and lines starting with # are skipped; other lines are split on
                    // every comma, so "2014,236.7" gives the key "2014" and the value text
                    // "236.7".
                    if (!"".equals(line.trim()) && !line.startsWith("#")) {
                        String[] str = line.split(",");
                        rows.add(str);
                    }
                }
            } catch (Exception e) {e.printStackTrace();}

            return "";
        }
        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            // Runs on the UI thread. A year that appears twice keeps the value from its last line,
            // and a line without a number after its comma is skipped.
            SharedPreferences prefs = getSharedPreferences("FINANCIAL_CALCULATORS", 0);
            SharedPreferences.Editor editor = prefs.edit();
            for (int i=0; rows != null && i<rows.size(); i++) {
                String[] str = rows.get(i);
                try {
                    // The first field becomes the key exactly as written, so it is only found
                    // later when it equals a year label such as "2015" with no spaces; values are
                    // stored as float.
                    editor.putFloat(str[0], Float.parseFloat(str[1]));
                } catch (ArrayIndexOutOfBoundsException | NumberFormatException e) {}
            }
            // commit writes synchronously, so the values are there for the next recalculate or
            // table build.
            editor.commit();
        }
    }

    // Called when the activity is first created.
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("U.S. Inflation Calculator");

        setContentView(R.layout.inflation_calculator);

        // Must stay 1913 to line up with cpiIndexes position 0.
        int startYear = 1913;
        int endYear = Calendar.getInstance().get(Calendar.YEAR);
        for (int i = startYear; i <= endYear; i++) {
            yearOptions.add(i + "");
        }

        mAdView = (AdView) this.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // Ads are hidden for subscribers, but the ad request above is made either way.
        SessionManager session = new SessionManager(getApplicationContext());
        boolean premium = session.getSubscription();
        if (!premium)
            mAdView.setVisibility(View.VISIBLE);
        else
            mAdView.setVisibility(View.GONE);

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, R.layout.simple_spinner_item, yearOptions);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        fromSpinner = (Spinner) this.findViewById(R.id.fromSpinner);

        fromSpinner.setAdapter(dataAdapter);
        // Position 67 is 1913 + 67 = 1980, the default From year.
        fromSpinner.setSelection(67);

        tableButton = (Button) this.findViewById(R.id.table);

        fromSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> arg0, android.view.View arg1, int arg2, long arg3) {
                recalculate();
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        toSpinner = (Spinner) this.findViewById(R.id.toSpinner);
        toSpinner.setAdapter(dataAdapter);
        // The To spinner starts at the last item, the current year.
        toSpinner.setSelection(yearOptions.size() - 1);
        toSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> arg0, android.view.View arg1, int arg2, long arg3) {
                recalculate();
            }
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        // Recalculates on each change of the amount; the comma watcher is added before it, so it
        // runs first on each change.
        TextWatcher textWatcher = new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                recalculate();
            }

            public void afterTextChanged(Editable s) {
            }

        };

        dollarInput = (TextView) this.findViewById(R.id.dollarInput);
        dollarInput.addTextChangedListener(Util.numberCommaWatcher);
        dollarInput.addTextChangedListener(textWatcher);


        // Until this finishes, years past the built-in table read values saved on an earlier run
        // or the fallback passed to getFloat.
        CpiDownloadTask t = new CpiDownloadTask();
        t.execute(this);


        tableButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                try {
                    double amount = Util.parseDoubleSafe(dollarInput.getText().toString());
                    ArrayList<String> result = new ArrayList<>();
                    // Year label of the From position; 1980 is used only if the label fails to
                    // parse.
                    int year = Util.parseIntOrDefault(yearOptions.get(fromSpinner.getSelectedItemPosition()), 1980);

                    // Counts the years between the two picks. The loop below walks forward from
                    // From, so it relies on To not being before From, which recalculate enforces
                    // by hiding this button.
                    double yearDiff = Math.abs(toSpinner.getSelectedItemPosition() - fromSpinner.getSelectedItemPosition());
                    double fromIndex;
                    double prevIndex;
                    double toIndex;

                    SharedPreferences prefs = getSharedPreferences("FINANCIAL_CALCULATORS", 0);

                    if (fromSpinner.getSelectedItemPosition() < cpiIndexes.length)
                        fromIndex = cpiIndexes[fromSpinner.getSelectedItemPosition()];
                    else
                        fromIndex = prefs.getFloat(yearOptions.get(fromSpinner.getSelectedItemPosition()), 236.293f);

                    // prevIndex starts as the value for the year before From and gives the first
                    // row its yearly change.
                    if ((fromSpinner.getSelectedItemPosition() - 1) < cpiIndexes.length)
                        // 1913 has no year before it: its first row shows no change.
                        prevIndex = fromSpinner.getSelectedItemPosition() > 0 ? (double)cpiIndexes[fromSpinner.getSelectedItemPosition() - 1] : fromIndex;
                    else
                        prevIndex = prefs.getFloat(yearOptions.get(fromSpinner.getSelectedItemPosition() - 1), 236.293f);

                    // One row per year from From to To inclusive: year, amount in that year's
                    // dollars, index, percent change from the previous year, and cumulative
                    // percent. Example: amount 100 with indexes 100 then 105 gives a second row
                    // with amount 105, yearly 5 and cumulative 5.
                    for (int i = 0; i <= yearDiff; i++) {
                        if ((fromSpinner.getSelectedItemPosition() + i) < cpiIndexes.length) toIndex = cpiIndexes[fromSpinner.getSelectedItemPosition() + i];
                        else toIndex = prefs.getFloat(yearOptions.get(fromSpinner.getSelectedItemPosition()+i), 236.293f);

                        double toAmount = toIndex/fromIndex * amount;
                        result.add((year+i) + "," + toAmount + "," + toIndex + "," + (toIndex-prevIndex)*100/prevIndex + "," + Math.abs((toAmount-amount)*100/amount));
                        prevIndex = toIndex;
                    }

                    Bundle b = new Bundle();
                    // Column names in row order; the chart reads columns 0 and 3 by position.
                    b.putString("table_title", "Year,Amount,Index,Per Year%,Cumulative%");
                    b.putStringArrayList("result", result);

                    Intent intent = new Intent(context, InflationCalculatorUSChart.class);
                    intent.putExtras(b);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

                } catch (Exception e) {}
            }
        });

    }

    /**
     * Refreshes the result views from the current amount and spinner picks. It reads both
     * spinners, the button and the amount field, so all of them must be assigned before any
     * listener fires.
     */
    public void recalculate() {

        // The table button is shown only when To is not before From.
        if ((toSpinner.getSelectedItemPosition() - fromSpinner.getSelectedItemPosition()) < 0)
            tableButton.setVisibility(View.GONE);
        else
            tableButton.setVisibility(View.VISIBLE);

        // Empty text clears the results but does not return; the zero check below decides whether
        // to go on.
        if (dollarInput.getText().toString().length() <= 0) {
            tableButton.setVisibility(View.GONE);
            ((TextView) findViewById(R.id.result)).setText("");
            ((TextView) findViewById(R.id.inflationPerYear)).setText("");
            ((TextView) findViewById(R.id.cumulativeInflation)).setText("");
        }

        double amount = Util.parseDoubleSafe(dollarInput.getText().toString());

        // A zero amount would make the percentages below divide by zero, so the results are
        // cleared and nothing is computed.
        if (amount == 0) {
            tableButton.setVisibility(View.GONE);
            ((TextView) findViewById(R.id.result)).setText("");
            ((TextView) findViewById(R.id.inflationPerYear)).setText("");
            ((TextView) findViewById(R.id.cumulativeInflation)).setText("");

            return;
        }
        try {

            double fromIndex;
            double toIndex;

            SharedPreferences prefs = getSharedPreferences("FINANCIAL_CALCULATORS", 0);

            if (fromSpinner.getSelectedItemPosition() < cpiIndexes.length)
                fromIndex = cpiIndexes[fromSpinner.getSelectedItemPosition()];
            else
                fromIndex = prefs.getFloat(yearOptions.get(fromSpinner.getSelectedItemPosition()), 236.293f);

            if (toSpinner.getSelectedItemPosition() < cpiIndexes.length)
                toIndex = cpiIndexes[toSpinner.getSelectedItemPosition()];
            else
                toIndex = prefs.getFloat(yearOptions.get(toSpinner.getSelectedItemPosition()), 236.293f);

            // Scales by the index ratio: 100 dollars with index 20 in From and 200 in To gives
            // 1000.
            double toAmount = toIndex/fromIndex * amount;

            ((TextView) findViewById(R.id.result)).setText("" + Util.formatCurrency(toAmount));
            LinearLayout ll = (LinearLayout) findViewById(R.id.resultLayout);
            ll.setVisibility(View.VISIBLE);

            double yearDiff = Math.abs(toSpinner.getSelectedItemPosition() - fromSpinner.getSelectedItemPosition());

            // Cumulative change is taken as an absolute value, so going back in time also shows a
            // positive percent.
            double cumulativeInflation =  Math.abs(((toAmount-amount)*100)/amount);
            // Compound yearly rate: 100 becoming 200 over 10 years gives 2^(1/10) - 1, about
            // 0.0718, shown as 7.18%. The same year on both spinners gives 0.
            double inflationPerYear = yearDiff == 0 ? 0 : Math.pow(toAmount/amount, 1/(yearDiff)) - 1;
            inflationPerYear *= 100.0;

            // When To is before From the amount shrinks, so the ratio is inverted to keep the
            // yearly rate positive. yearDiff is never 0 here, because equal picks give an
            // unchanged amount.
            if (toAmount < amount) {
                inflationPerYear = (Math.pow(amount/toAmount, 1/(yearDiff)) - 1) * 100.0;
            }

            TextView tv2 = (TextView) findViewById(R.id.inflationPerYear);
            TextView tv3 = (TextView) findViewById(R.id.cumulativeInflation);

            // Percentages go through the same formatter as money amounts.
            tv3.setText(Util.formatCurrency(cumulativeInflation) + "%");
            tv2.setText(Util.formatCurrency(inflationPerYear) + "%");

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Item 0 is consumed with no action; Up behaves like Back so the exit slide plays.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 0:
                return true;
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return false;
        }
    }

    /**
     * Plays the reverse slide so leaving mirrors the slide used when the chart opens.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /**
     * Same exit slide as finish when Back is pressed.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

}
