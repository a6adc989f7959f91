/*
 * Reads a low and a high price, derives Fibonacci retracement and extension levels from their
 * range, and shows them in four lists, two for an uptrend and two for a downtrend. The Calculate
 * button hides the keyboard and runs calculate. calculate checks the input, makes the result views
 * visible, and fills each list from a label array through a SimpleAdapter. It then adds a one-time
 * header and stretches the list to its full row height. The static resultVisible carries result
 * visibility across recreation: it is saved from the uptrend title, and when it is visible on
 * restore, Calculate is clicked again to rebuild the lists from the restored input text. An ad
 * banner is loaded on start and shown only when the subscription flag is false.
 */
package com.apps.financialcalculators.Activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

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

public class StockFibonacciCalculator extends AppCompatActivity {

    private AdView mAdView;

    /**
     * Static, so one value is shared by every instance of this activity and outlives a rotation;
     * GONE means no results are showing.
     */
    static int resultVisible = View.GONE;

    /**
     * Held so the anonymous click listeners below can pass the activity as a Context.
     */
    Context context = this;

    /**
     * Each array gives the row labels and their order; the numeric part of a label is also the
     * ratio applied to the high-low range, once the percent sign and (a)/(b) markers are stripped.
     * Every list runs from highest price to lowest, which is why uptrend retracements go 0% to
     * 138.2% while downtrend ones go 138.2% to 0%.
     */
    public static final String[] uptrendRetracementLabels = {"0% (b)", "23.6%", "38.2%", "50%", "61.8%", "76.4%", "100% (a)", "138.2%"};
    public static final String[] uptrendExtensionLabels = {"261.8%", "200%", "161.8%", "138.2%", "100%", "61.8%", "50%", "38.2%", "23.6%"};
    public static final String[] downtrendRetracementLabels = {"138.2%", "100% (b)", "76.4%", "61.8%", "50%", "38.2%", "23.6%", "0% (a)"};
    public static final String[] downtrendExtensionLabels = {"23.6%", "38.2%", "50%", "61.8%", "100%", "138.2%", "161.8%", "200%", "261.8%"};

    EditText editText;
    EditText editText1;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        TextView t = (TextView) findViewById(R.id.uptrend);

        // Only the uptrend title is read, because calculate, reset and restore always give all six
        // result views the same visibility.
        resultVisible = t.getVisibility();
    }

    @Override
    protected void onRestoreInstanceState(Bundle outState) {
        super.onRestoreInstanceState(outState);

        ((TextView) findViewById(R.id.uptrend)).setVisibility(resultVisible);
        ((TextView) findViewById(R.id.downtrend)).setVisibility(resultVisible);

        ((ListView) findViewById(R.id.uptrendRetracementList)).setVisibility(resultVisible);
        ((ListView) findViewById(R.id.uptrendExtensionList)).setVisibility(resultVisible);
        ((ListView) findViewById(R.id.downtrendRetracementList)).setVisibility(resultVisible);
        ((ListView) findViewById(R.id.downtrendExtensionList)).setVisibility(resultVisible);

        // The list contents are rebuilt rather than restored, by clicking Calculate on the
        // restored input values.
        if(resultVisible == View.VISIBLE)
            ((Button) findViewById(R.id.calc)).performClick();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stock_fibonacci_calculator);
        mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        SessionManager sessionManager = new SessionManager(getApplicationContext());
        // The ad is requested either way; the subscription flag from SessionManager only decides
        // whether the banner is shown.
        if (!sessionManager.getSubscription()) {
            mAdView.setVisibility(View.VISIBLE);
        }else{
            mAdView.setVisibility(View.GONE);
        }

        setTitle("Fibonacci Calculator");

        Button button = (Button) findViewById(R.id.calc);
        editText = (EditText) findViewById(R.id.dayLow);
        editText1 = (EditText) findViewById(R.id.dayHigh);

        ((Button) findViewById(R.id.reset)).setOnClickListener(
                        new View.OnClickListener()
                        {
                            // Clears both prices and hides every result view, so a following
                            // rotation saves GONE and does not recalculate.
                            @Override
                            public void onClick(View v)
                            {
                                editText.setText("");
                                editText1.setText("");

                                ((TextView) findViewById(R.id.uptrend)).setVisibility(View.GONE);
                                ((TextView) findViewById(R.id.downtrend)).setVisibility(View.GONE);

                                ((ListView) findViewById(R.id.uptrendRetracementList)).setVisibility(View.GONE);
                                ((ListView) findViewById(R.id.uptrendExtensionList)).setVisibility(View.GONE);
                                ((ListView) findViewById(R.id.downtrendRetracementList)).setVisibility(View.GONE);
                                ((ListView) findViewById(R.id.downtrendExtensionList)).setVisibility(View.GONE);

                                Util.noOpForContext(context);

                            }
                        }
                );

        button.setOnClickListener(
                new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        InputMethodManager imm = (InputMethodManager)getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                        // The keyboard is closed before calculating so it does not cover the
                        // result lists.
                        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                        calculate();
                    }
                }
        );
    }

    public void calculate()
    {

        double d_highValue = Util.parseDoubleSafe(((EditText) findViewById(R.id.dayHigh)).getText().toString());
        double d_lowValue = Util.parseDoubleSafe(editText.getText().toString());

        editText1.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Equal prices pass this check, giving a zero range in which every level equals the input
        // price.
        if(d_lowValue > d_highValue){
            ((EditText) findViewById(R.id.dayHigh)).setError("\"Must be equal or higher than Low value");
            return;
        }

        // A blank low field stops the calculation with an error marker on that field.
        if (((EditText) findViewById(R.id.dayLow)).getText().toString().equals(""))
        {
            ((EditText) findViewById(R.id.dayLow)).setError("Input Required");
            return;
        }

        TextView textView = (TextView) findViewById(R.id.downtrend);

        ((TextView) findViewById(R.id.uptrend)).setVisibility(View.VISIBLE);
        textView.setVisibility(View.VISIBLE);
        ((ListView) findViewById(R.id.uptrendRetracementList)).setVisibility(View.VISIBLE);
        ((ListView) findViewById(R.id.uptrendExtensionList)).setVisibility(View.VISIBLE);
        ((ListView) findViewById(R.id.downtrendRetracementList)).setVisibility(View.VISIBLE);
        ((ListView) findViewById(R.id.downtrendExtensionList)).setVisibility(View.VISIBLE);

        // Uptrend
        List<Map<String, String>> uptrendRetracementData = new ArrayList<Map<String, String>>();
        for (int i=0;i<uptrendRetracementLabels.length;i++) {
            Map<String,String> map = new HashMap<String,String>();
            // Example with low 100 and high 200: "38.2%" gives rate 0.382 and a level of 200 -
            // 0.382 * 100 = 161.8000, while "0% (b)" gives the high itself and "100% (a)" the low.
            double rate = Util.parseDoubleSafe(uptrendRetracementLabels[i].replace("%", "").replace("(a)", "").replace("(b)", "")) / 100.0;
            map.put("text", uptrendRetracementLabels[i]);
            map.put("value", String.format("%.4f", d_highValue - (rate * (d_highValue-d_lowValue))));
            uptrendRetracementData.add(map);
        }
        ListView uptrendRetracementListView = (ListView) findViewById(R.id.uptrendRetracementList);
        // Repeated calculations keep a single title row, since addHeader adds one only when the
        // list has none.
        addHeader(uptrendRetracementListView, "Backtrack");
        uptrendRetracementListView.setAdapter(new SimpleAdapter(this, uptrendRetracementData, R.layout.row_two_text,
                new String[] { "text", "value" }, new int[] { R.id.text1, R.id.text2 }));
        // Runs after setAdapter because the height helper returns false and does nothing without
        // an adapter.
        setListViewHeightBasedOnChildren(uptrendRetracementListView);

        List<Map<String, String>> uptrendExtensionData = new ArrayList<Map<String, String>>();
        for (int i=0;i<uptrendExtensionLabels.length;i++) {
            Map<String,String> map = new HashMap<String,String>();
            double rate = Util.parseDoubleSafe(uptrendExtensionLabels[i].replace("%", "").replace("(a)", "").replace("(b)", "")) / 100.0;
            map.put("text", uptrendExtensionLabels[i]);
            // Uptrend extensions project above the high: with low 100 and high 200, "161.8%" gives
            // 200 + 161.8 = 361.8000.
            map.put("value", String.format("%.4f", d_highValue + (rate * (d_highValue-d_lowValue))));
            uptrendExtensionData.add(map);
        }
        ListView uptrendExtensionListView = (ListView) findViewById(R.id.uptrendExtensionList);
        addHeader(uptrendExtensionListView, "Expansions");
        uptrendExtensionListView.setAdapter(new SimpleAdapter(this, uptrendExtensionData, R.layout.row_two_text,
                new String[] { "text", "value" }, new int[] { R.id.text1, R.id.text2 }));
        setListViewHeightBasedOnChildren(uptrendExtensionListView);


        // Downtrend
        List<Map<String, String>> downtrendRetracementData = new ArrayList<Map<String, String>>();
        for (int i=0;i<downtrendRetracementLabels.length;i++) {
            Map<String,String> map = new HashMap<String,String>();
            double rate = Util.parseDoubleSafe(downtrendRetracementLabels[i].replace("%", "").replace("(a)", "").replace("(b)", "")) / 100.0;
            map.put("text", downtrendRetracementLabels[i]);
            // Downtrend retracements count up from the low: with low 100 and high 200, "38.2%"
            // gives 138.2000, "0% (a)" the low and "100% (b)" the high.
            map.put("value", String.format("%.4f", d_lowValue + (rate * (d_highValue-d_lowValue))));
            downtrendRetracementData.add(map);
        }
        ListView downtrendRetracementListView = (ListView) findViewById(R.id.downtrendRetracementList);
        addHeader(downtrendRetracementListView, "Backtrack");
        downtrendRetracementListView.setAdapter(new SimpleAdapter(this, downtrendRetracementData, R.layout.row_two_text,
                new String[]{"text", "value"}, new int[]{R.id.text1, R.id.text2}));
        setListViewHeightBasedOnChildren(downtrendRetracementListView);

        List<Map<String, String>> downtrendExtensionData = new ArrayList<Map<String, String>>();
        for (int i=0;i<downtrendExtensionLabels.length;i++) {
            Map<String,String> map = new HashMap<String,String>();
            double rate = Util.parseDoubleSafe(downtrendExtensionLabels[i].replace("%", "").replace("(a)", "").replace("(b)", "")) / 100.0;
            map.put("text", downtrendExtensionLabels[i]);
            // Downtrend extensions project below the low: with low 100 and high 200, "61.8%" gives
            // 100 - 61.8 = 38.2000, and a ratio above the low-to-range ratio yields a negative
            // price.
            map.put("value", String.format("%.4f", d_lowValue - (rate * (d_highValue-d_lowValue))));
            downtrendExtensionData.add(map);
        }
        ListView downtrendExtensionListView = (ListView) findViewById(R.id.downtrendExtensionList);
        addHeader(downtrendExtensionListView, "Expansions");
        downtrendExtensionListView.setAdapter(new SimpleAdapter(this, downtrendExtensionData, R.layout.row_two_text,
                new String[]{"text", "value"}, new int[]{R.id.text1, R.id.text2}));
        setListViewHeightBasedOnChildren(downtrendExtensionListView);


    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // Item id 0 opens the calculator's help page in a browser with a slide-in transition;
            // unhandled ids go to the superclass.
            case 0:

                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://sites.google.com/site/fncalculators/stock-fibonacci"));
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

                return true;

            case android.R.id.home:
                onBackPressed();
                return true;

            default:
                return super.onOptionsItemSelected(item);

        }
    }

    private void addHeader(ListView listView, String headerText) {
        // The title is added only while the list has no header view, so a second calculation does
        // not stack another one.
        if ((listView == null) || (listView.getHeaderViewsCount() <= 0)) {
            TextView textView = new TextView(this);
            textView.setText(headerText);
            textView.setTypeface(Typeface.DEFAULT_BOLD);
            final float scale = getResources().getDisplayMetrics().density;
            textView.setPadding(10, 10, 10, 10);
            listView.addHeaderView(textView);
        }
    }

    /**
     * Fixes a list view's height to the sum of all its rows so every row shows at once instead of
     * the list scrolling within itself; returns false and changes nothing when no adapter is set.
     */
    public static boolean setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            // pre-condition
            return false;
        }

        int totalHeight = 0;
        // Once a header is added, ListView hands back a header-wrapping adapter, so this count
        // includes the header: 8 labels plus 1 header gives 9 for the retracement lists.
        final int listAdapterCount = listAdapter.getCount();
        for (int index = 0; index < listAdapterCount; index++) {
            View listItem = listAdapter.getView(index, null, listView);
            // Measuring with 0, 0 is an unspecified spec, so each row reports its natural height.
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        // One divider per counted row is added; 9 rows with a 2 px divider add 18 px.
        totalHeight += listView.getDividerHeight()*(listAdapterCount);
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight;
        listView.setLayoutParams(params);
        listView.requestLayout();

        return true;
    }


    /**
     * Leaves with the reverse of the slide used when opening the help page, so the screen animates
     * out the other way.
     */
    @Override
    public void finish() {
        super.finish();
        // don't forget to call overridePendingTransition() method
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /**
     * Back navigation, including the toolbar home item, leaves with the same reverse slide as
     * finish.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // don't forget to call overridePendingTransition() method
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
