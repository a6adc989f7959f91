/*
 * Fetches exchange rates for one base currency on a background task, lists them by display name in
 * two spinners, and multiplies the typed amount by the target currency's rate. onCreate finds the
 * views, clears the shared lists and starts the first fetch with USD as base. Choosing a source
 * currency maps its display name back to a code and fetches again with that base. HttpCall builds
 * fresh lists off the main thread, and onPostExecute publishes them into the static lists and
 * rebuilds both spinners. Picking a target copies its rate into exchRateInput, and the amount's
 * TextWatcher recomputes convertedRate from that field.
 */
package com.apps.financialcalculators.Activities;

import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.apps.financialcalculators.R;
import com.apps.financialcalculators.Util.SessionManager;
import com.apps.financialcalculators.Util.Util;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Converts an amount using rates from exchangerate-api, or from the service the RATES_URL
 * setting names (ratesBaseUrl), with one currency as the base. The spinners show display names.
 * The rates live in curValue at the same indexes as the names in curKeys.
 */
public class CurrencyConverterActivity extends AppCompatActivity {
    /**
     * The amount to convert; every edit reruns the TextWatcher registered in onCreate, which
     * writes convertedRate.
     */
    EditText amountInput;
    /**
     * Holds the rate text copied from curValue for the selected target, e.g. "0.92". The amount
     * watcher reads it back with Float.parseFloat.
     */
    TextView exchRateInput;
    /**
     * Static so that HttpCall and onRestoreInstanceState reach the spinners; each onCreate
     * reassigns them to the new layout's views.
     */
    static Spinner fromCurrencySpinner;
    static Spinner ToCurrencySpinner;
    TextView convertedRate;
    /**
     * curKeys and curValue are parallel: entry i of each belongs to the same currency. Both are
     * static, so they outlive the activity. They are cleared in onCreate and replaced after each
     * successful fetch so that new results are not appended to old ones.
     */
    static List<String> curKeys = new ArrayList<>();
    static List<String> curValue = new ArrayList<>();
    private ProgressBar progressBar;
    LinearLayout backgroundloader;
    JsonObject req_result;
    /**
     * Last target position chosen; onPostExecute and onRestoreInstanceState reapply it, and being
     * static it survives activity recreation.
     */
    static int toCurrencySelectedIndex = 0;
    /**
     * Set only when a source selection actually starts a fetch; onRestoreInstanceState reapplies
     * it.
     */
    static int FromCurrencySelectedIndex = 0;
    private AdView mAdView;
    static  int resultVisible = View.GONE;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Runs after onCreate has assigned the static spinners, so both references point at the
     * current layout.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        ToCurrencySpinner.setSelection(toCurrencySelectedIndex);
        fromCurrencySpinner.setSelection(FromCurrencySelectedIndex);
    }



    /**
     * One instance per fetch, since an AsyncTask executes only once: doInBackground parses on a
     * worker thread and onPostExecute publishes on the main thread.
     */
    class HttpCall extends AsyncTask<String, Void, JsonObject> {
        /**
         * The parsed "rates" object, returned to onPostExecute; null there means the fetch or
         * parse failed.
         */
        JsonObject req_result;
        /**
         * Filled off the main thread. These shadow the activity's static lists, which
         * onPostExecute replaces with them on the main thread.
         */
        final List<String> curKeys = new ArrayList<>();
        final List<String> curValue = new ArrayList<>();

        @Override
        protected JsonObject doInBackground(String... apiUrl) {
            try {
                // apiUrl[0] is the base address plus "/" and a currency code, e.g. ratesBaseUrl()
                // + "/USD".
                URL url = new URL(apiUrl[0]);
                HttpURLConnection connect = (HttpURLConnection) url.openConnection();
                connect.connect();
                // getContent returns the response body as a stream, which the parser reads
                // directly.
                InputStreamReader requestReader = new InputStreamReader((InputStream) connect.getContent());
                JsonParser parser = new JsonParser();
                // The response must be a JSON object holding a "rates" object such as
                // {"rates":{"EUR":0.92}}. Any other shape throws and falls into the catch. Gson
                // keeps the response's key order, so the spinners list currencies in that order.
                req_result = parser.parse(requestReader).getAsJsonObject().get("rates").getAsJsonObject();
                // Map each currency code to a display name and keep its rate at the same index
                for (Map.Entry<String, JsonElement> entry:req_result.entrySet()) {
                        String key = entry.getKey();
                        JsonElement value = entry.getValue();
                        // Known codes get a fixed display name, and any other code is kept as the
                        // code itself, so every rate gets exactly one name and the two lists stay
                        // aligned. The source spinner's listener reverses these names, so a name
                        // changed here must be changed there too.
                        if(key.equals("USD"))
                            curKeys.add("United States Dollar");
                        else if(key.equals("ARS"))
                            curKeys.add("Argentine Peso equals");
                        else if(key.equals("AUD"))
                            curKeys.add("Australian Dollar");
                        else if(key.equals("BGN"))
                            curKeys.add("Bulgarian Lev");
                        else if(key.equals("BRL"))
                            curKeys.add("Brazilian Real");
                        else if(key.equals("BSD"))
                            curKeys.add("Bahamian Dollar");
                        else if(key.equals("CAD"))
                            curKeys.add("Canadian Dollar");
                        else if(key.equals("CHF"))
                            curKeys.add("Swiss Franc");
                        else if(key.equals("CLP"))
                            curKeys.add("Chilean Peso");
                        else if(key.equals("CNY"))
                            curKeys.add("Chinese Yuan");
                        else if(key.equals("COP"))
                            curKeys.add("Colombian Peso");
                        else if(key.equals("CZK"))
                            curKeys.add("Czech Koruna");
                        else if(key.equals("DKK"))
                            curKeys.add("Danish Krone");
                        else if(key.equals("DOP"))
                            curKeys.add("Dominican Peso");
                        else if(key.equals("EGP"))
                            curKeys.add("Egyptian Pound");
                        else if(key.equals("EUR"))
                            curKeys.add("Euro");
                        else if(key.equals("FJD"))
                            curKeys.add("Fijian Dollar");
                        else if(key.equals("GBP"))
                            curKeys.add("Pound sterling");
                        else if(key.equals("GTQ"))
                            curKeys.add("Guatemalan Quetzal");
                        else if(key.equals("HKD"))
                            curKeys.add("Hong Kong Dollar");
                        else if(key.equals("HRK"))
                            curKeys.add("Croatian Kuna");
                        else if(key.equals("HUF"))
                            curKeys.add("Hungarian Forint");
                        else if(key.equals("IDR"))
                            curKeys.add("Indonesian Rupiah");
                        else if(key.equals("ILS"))
                            curKeys.add("Israeli New Shekel");
                        else if(key.equals("INR"))
                            curKeys.add("Indian Rupee");
                        else if(key.equals("ISK"))
                            curKeys.add("Icelandic Króna");
                        else if(key.equals("JPY"))
                            curKeys.add("Japanese Yen");
                        else if(key.equals("KRW"))
                            curKeys.add("South Korean won");
                        else if(key.equals("KZT"))
                            curKeys.add("Kazakhstani Tenge");
                        else if(key.equals("MXN"))
                            curKeys.add("Mexican Peso");
                        else if(key.equals("MYR"))
                            curKeys.add("Malaysian Ringgit");
                        else if(key.equals("NOK"))
                            curKeys.add("Norwegian Krone");
                        else if(key.equals("NZD"))
                            curKeys.add("New Zealand Dollar");
                        else if(key.equals("PAB"))
                            curKeys.add("Panamanian Balboa");
                        else if(key.equals("PEN"))
                            curKeys.add("Sol");
                        else if(key.equals("PHP"))
                            curKeys.add("Philippine peso");
                        else if(key.equals("PKR"))
                            curKeys.add("Pakistani Rupee");
                        else if(key.equals("PLN"))
                            curKeys.add("Poland złoty");
                        else if(key.equals("PYG"))
                            curKeys.add("Paraguayan Guarani");
                        else if(key.equals("RON"))
                            curKeys.add("Romanian Leu");
                        else if(key.equals("RUB"))
                            curKeys.add("Russian Ruble");
                        else if(key.equals("SAR"))
                            curKeys.add("Saudi Riyal");
                        else if(key.equals("SEK"))
                            curKeys.add("Swedish Krona");
                        else if(key.equals("SGD"))
                            curKeys.add("Singapore Dollar");
                        else if(key.equals("THB"))
                            curKeys.add("Thai Baht");
                        else if(key.equals("TRY"))
                            curKeys.add("Turkish lira");
                        else if(key.equals("TWD"))
                            curKeys.add("Taiwan Dollar");
                        else if(key.equals("UAH"))
                            curKeys.add("Ukrainian hryvnia");
                        else if(key.equals("UYU"))
                            curKeys.add("Uruguayan Peso");
                        else if(key.equals("VND"))
                            curKeys.add("Vietnamese dong");
                        else if(key.equals("ZAR"))
                            curKeys.add("South African Rand");
                        else if(key.equals("AED"))
                            curKeys.add("United Arab Emirates Dirham");
                        else
                            curKeys.add(key);

                        // Added for every key, after its name, so index i of both lists is the
                        // same currency. toString gives the number's JSON text, e.g. 0.92 becomes
                        // "0.92".
                        curValue.add(value.toString());
                    }

            } catch (Exception e){
                // Failures are logged and the result is dropped, so onPostExecute keeps the
                // current lists.
                e.printStackTrace();
                // Any entries already added to this task's lists are never published, because
                // onPostExecute returns early on null.
                req_result = null;
            }
            return req_result;
        }

        @Override
        protected void onPostExecute(JsonObject result) {
            // The loader is hidden on both paths, so a failed fetch does not leave the screen
            // blocked.
            progressBar.setVisibility(View.GONE);
            backgroundloader.setVisibility(View.GONE);
            if (result == null) {
                // The current lists and spinners stay as they were, so a currency can be chosen
                // again.
                Toast.makeText(getApplicationContext(), "Could not load exchange rates", Toast.LENGTH_SHORT).show();
                return;
            }
            // Replaced only after a successful fetch, so the new base's rates replace the old ones
            // instead of being appended.
            CurrencyConverterActivity.curKeys.clear();
            CurrencyConverterActivity.curKeys.addAll(curKeys);
            CurrencyConverterActivity.curValue.clear();
            CurrencyConverterActivity.curValue.addAll(curValue);
            // One adapter over the static list itself backs both spinners. It is rebuilt after
            // each fetch so the views show the new names.
            ArrayAdapter<String> fromCurrencyAdapter = new ArrayAdapter<>(getApplicationContext(), R.layout.spinner_item, CurrencyConverterActivity.curKeys);
            fromCurrencyAdapter.setDropDownViewResource(R.layout.spinner_item);
            fromCurrencySpinner.setAdapter(fromCurrencyAdapter);
            ToCurrencySpinner.setAdapter(fromCurrencyAdapter);
            // Reapplies the last target position against the new list, so the target stays at the
            // same index after a base change.
            ToCurrencySpinner.setSelection(toCurrencySelectedIndex);

            if(fromCurrencySpinner.getSelectedItem() != null) {
                String fromCurrency = fromCurrencySpinner.getSelectedItem().toString();
            }

            // Writes the target's rate against the new base straight away, without waiting for a
            // selection event. indexOf runs on this task's list, which matches the published one
            // at this point. Example: after switching the base to EUR with "United States Dollar"
            // as target, the field gets that rate from the EUR response.
            if(ToCurrencySpinner.getSelectedItem() != null) {
                String ToCurrency = ToCurrencySpinner.getSelectedItem().toString();
                int index = curKeys.indexOf(ToCurrency);
                exchRateInput.setText(curValue.get(index));
            }

        }
    }

    /**
     * The views must be found before the fetch starts, because onPostExecute writes to them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.currency_converter_layout);

        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // The ad is requested in every case; subscribers only have the view hidden.
        SessionManager session = new SessionManager(getApplicationContext());
        boolean isSubscribed = session.getSubscription();
        if (!isSubscribed) {
            mAdView.setVisibility(View.VISIBLE);
        } else {
            mAdView.setVisibility(View.GONE);
        }

        //Initialize the components from XML
        fromCurrencySpinner = findViewById(R.id.fromCurrencySpinner);
        ToCurrencySpinner = findViewById(R.id.ToCurrencySpinner);
        exchRateInput = findViewById(R.id.exchRateInput);
        amountInput = findViewById(R.id.amountInput);
        convertedRate = findViewById(R.id.convertedRate);
        progressBar = findViewById(R.id.progressBar_cyclic);
        backgroundloader = findViewById(R.id.backgroundloader);
        progressBar.getProgressDrawable().setColorFilter(R.color.colorPrimary, PorterDuff.Mode.SRC_IN);
        // Drops entries left in the static lists by an earlier instance. Until the first fetch
        // finishes, the size checks in both spinner listeners keep them from indexing the lists.
        curKeys.clear();
        curValue.clear();

        // Clearing the amount makes its watcher take the empty branch, which also blanks
        // convertedRate.
        final Button resetBtn = findViewById(R.id.reset);
        resetBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                amountInput.setText("");
            }
        });

        // The first load always uses USD as base, whatever source was chosen before.
        String dateURL = ratesBaseUrl() + "/USD";
        new HttpCall().execute(dateURL);
        // onPostExecute is posted to the main thread and cannot run before onCreate returns, so
        // showing the loader after execute still precedes hiding it.
        progressBar.setVisibility(View.VISIBLE);
        backgroundloader.setVisibility(View.VISIBLE);

        ToCurrencySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Before any rates arrive curValue is empty, and get would throw.
                if(position >= 0 && curValue.size() > 0) {
                    toCurrencySelectedIndex = position;
                    // The spinner's adapter is curKeys, so the position indexes the parallel
                    // curValue directly.
                    exchRateInput.setText(curValue.get(toCurrencySelectedIndex));
                    // Setting the same text fires the amount's TextWatcher, so convertedRate is
                    // recomputed with the new rate.
                    amountInput.setText(amountInput.getText());
                }
            }
            public void onNothingSelected(AdapterView<?> parent)
            {

            }
        });

        fromCurrencySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Only positions from 1 up start a fetch, so the first entry in the list never
                // becomes the base through this listener.
                if (position >= 1 && curKeys.size() > 0) {
                    FromCurrencySelectedIndex = position;
                    String myFromCurrency = curKeys.get(position);
                    // Turns a display name back into its code. Names without a match keep their
                    // value, which for codes HttpCall left untranslated is already the code, so
                    // the URL still works.
                    if (myFromCurrency.equals("United States Dollar"))
                        myFromCurrency = "USD";
                    else if (myFromCurrency.equals("Argentine Peso equals"))
                        myFromCurrency = "ARS";
                    else if (myFromCurrency.equals("Australian Dollar"))
                        myFromCurrency = "AUD";
                    else if (myFromCurrency.equals("Bulgarian Lev"))
                        myFromCurrency = "BGN";
                    else if (myFromCurrency.equals("Brazilian Real"))
                        myFromCurrency = "BRL";
                    else if (myFromCurrency.equals("Bahamian Dollar"))
                        myFromCurrency = "BSD";
                    else if (myFromCurrency.equals("Canadian Dollar"))
                        myFromCurrency = "CAD";
                    else if (myFromCurrency.equals("Swiss Franc"))
                        myFromCurrency = "CHF";
                    else if (myFromCurrency.equals("Chilean Peso"))
                        myFromCurrency = "CLP";
                    else if (myFromCurrency.equals("Chinese Yuan"))
                        myFromCurrency = "CNY";
                    else if (myFromCurrency.equals("Colombian Peso"))
                        myFromCurrency = "COP";
                    else if (myFromCurrency.equals("Czech Koruna"))
                        myFromCurrency = "CZK";
                    else if (myFromCurrency.equals("Danish Krone"))
                        myFromCurrency = "DKK";
                    else if (myFromCurrency.equals("Dominican Peso"))
                        myFromCurrency = "DOP";
                    else if (myFromCurrency.equals("Egyptian Pound"))
                        myFromCurrency = "EGP";
                    else if (myFromCurrency.equals("Euro"))
                        myFromCurrency = "EUR";
                    else if (myFromCurrency.equals("Fijian Dollar"))
                        myFromCurrency = "FJD";
                    else if (myFromCurrency.equals("Pound sterling"))
                        myFromCurrency = "GBP";
                    else if (myFromCurrency.equals("Guatemalan Quetzal"))
                        myFromCurrency = "GTQ";
                    else if (myFromCurrency.equals("Hong Kong Dollar"))
                        myFromCurrency = "HKD";
                    else if (myFromCurrency.equals("Croatian Kuna"))
                        myFromCurrency = "HRK";
                    else if (myFromCurrency.equals("Hungarian Forint"))
                        myFromCurrency = "HUF";
                    else if (myFromCurrency.equals("Indonesian Rupiah"))
                        myFromCurrency = "IDR";
                    else if (myFromCurrency.equals("Israeli New Shekel"))
                        myFromCurrency = "ILS";
                    else if (myFromCurrency.equals("Indian Rupee"))
                        myFromCurrency = "INR";
                    else if (myFromCurrency.equals("Icelandic Króna"))
                        myFromCurrency = "ISK";
                    else if (myFromCurrency.equals("Japanese Yen"))
                        myFromCurrency = "JPY";
                    else if (myFromCurrency.equals("South Korean won"))
                        myFromCurrency = "KRW";
                    else if (myFromCurrency.equals("Kazakhstani Tenge"))
                        myFromCurrency = "KZT";
                    else if (myFromCurrency.equals("Mexican Peso"))
                        myFromCurrency = "MXN";
                    else if (myFromCurrency.equals("Malaysian Ringgit"))
                        myFromCurrency = "MYR";
                    else if (myFromCurrency.equals("Norwegian Krone"))
                        myFromCurrency = "NOK";
                    else if (myFromCurrency.equals("New Zealand Dollar"))
                        myFromCurrency = "NZD";
                    else if (myFromCurrency.equals("Panamanian Balboa"))
                        myFromCurrency = "PAB";
                    else if (myFromCurrency.equals("Sol"))
                        myFromCurrency = "PEN";
                    else if (myFromCurrency.equals("Philippine peso"))
                        myFromCurrency = "PHP";
                    else if (myFromCurrency.equals("Pakistani Rupee"))
                        myFromCurrency = "PKR";
                    else if (myFromCurrency.equals("Poland złoty"))
                        myFromCurrency = "PLN";
                    else if (myFromCurrency.equals("Paraguayan Guarani"))
                        myFromCurrency = "PYG";
                    else if (myFromCurrency.equals("Romanian Leu"))
                        myFromCurrency = "RON";
                    else if (myFromCurrency.equals("Russian Ruble"))
                        myFromCurrency = "RUB";
                    else if (myFromCurrency.equals("Saudi Riyal"))
                        myFromCurrency = "SAR";
                    else if (myFromCurrency.equals("Swedish Krona"))
                        myFromCurrency = "SEK";
                    else if (myFromCurrency.equals("Singapore Dollar"))
                        myFromCurrency = "SGD";
                    else if (myFromCurrency.equals("Thai Baht"))
                        myFromCurrency = "THB";
                    else if (myFromCurrency.equals("Turkish lira"))
                        myFromCurrency = "TRY";
                    else if (myFromCurrency.equals("Taiwan Dollar"))
                        myFromCurrency = "TWD";
                    else if (myFromCurrency.equals("Ukrainian hryvnia"))
                        myFromCurrency = "UAH";
                    else if (myFromCurrency.equals("Uruguayan Peso"))
                        myFromCurrency = "UYU";
                    else if (myFromCurrency.equals("Vietnamese dong"))
                        myFromCurrency = "VND";
                    else if (myFromCurrency.equals("South African Rand"))
                        myFromCurrency = "ZAR";
                    else if (myFromCurrency.equals("United Arab Emirates Dirham"))
                        myFromCurrency = "AED";
                    // Example: choosing "Euro" requests ratesBaseUrl() + "/EUR", whose rates then
                    // replace the current lists.
                    String url = ratesBaseUrl() + "/" + myFromCurrency;
                    new HttpCall().execute(url);
                    progressBar.setVisibility(View.VISIBLE);
                    backgroundloader.setVisibility(View.VISIBLE);
                }
            }

            public void onNothingSelected(AdapterView<?> parent) {

            }

        });


        amountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Stays 0 unless both an amount and a rate are present.
                float output=0;
                if(s.length() > 0) {
                    // Parsed leniently, so a lone "." or "-" counts as 0.
                    float input = (float) Util.parseDoubleSafe(s.toString());
                    // With no rate yet, e.g. before the first fetch, convertedRate keeps its
                    // previous text.
                    if (exchRateInput != null && !exchRateInput.getText().toString().equals("")) {
                        float rate = Float.parseFloat(exchRateInput.getText().toString());
                        // Float arithmetic: 100 × 0.92 prints as "92.0" through the string
                        // concatenation below.
                        output = (input * rate);
                        convertedRate.setText("" + output);
                    }
                } else {
                    // An emptied amount clears the result regardless of the rate.
                    convertedRate.setText("");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Keeps the soft keyboard closed when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    /**
     * The rates service's base address: the setting RATES_URL in the "FINANCIAL_CALCULATORS"
     * preferences, or exchangerate-api's. A request adds "/" and the base currency's code.
     */
    String ratesBaseUrl() {
        return getSharedPreferences("FINANCIAL_CALCULATORS", MODE_PRIVATE)
                .getString("RATES_URL", "https://api.exchangerate-api.com/v4/latest");
    }

    /**
     * The same slide animation is applied whether the screen closes through finish or through the
     * back button.
     */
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
     * Up behaves like back, including its animation. An item id of 0 is consumed with no action.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                onBackPressed();
                return true;
            case 0:
                return true;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);

    }
}
