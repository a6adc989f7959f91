/*
 * Shows a four-column table that the caller passes in the "result" string-list extra, one
 * comma-separated string per row, plus a banner ad that is hidden for subscribers. onCreate fills
 * the list before setting up the ad. Leaving by finish or back plays the slide transition.
 */
package com.apps.financialcalculators.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import androidx.appcompat.app.AppCompatActivity;

import com.apps.financialcalculators.R;
import com.apps.financialcalculators.Util.SessionManager;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TVMTable extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Interest Table");
        setContentView(R.layout.tvm_table);

        setupTable();
        setupAd();
    }

    private void setupTable() {

        ListView listView = (ListView) findViewById(R.id.listview);
        // The key array and the id array pair up by position, so text1 lands in R.id.text1, and so
        // on.
        SimpleAdapter listViewAdapter = new SimpleAdapter(TVMTable.this, listViewContent(), R.layout.interest_advanced_table_row,
                new String[]{"text1", "text2", "text3", "text4"}, new int[]{R.id.text1, R.id.text2, R.id.text3, R.id.text4});
        listView.setAdapter(listViewAdapter);
    }

    /**
     * Each row string must split on commas into at least four fields. Fields 0–3 go to text1–text4
     * in order, and any further fields are dropped. For example "1,100,5,105" fills the four
     * columns with 1, 100, 5 and 105.
     */
    private List<Map<String, String>> listViewContent() {
        List<Map<String, String>> listViewContent = new ArrayList<>();

        Intent intent = getIntent();

        ArrayList<String> intentContent = intent.getStringArrayListExtra("result");

        for (int i = 0; i < intentContent.size(); i++) {
            String[] eachRow = intentContent.get(i).split(",");

            HashMap<String, String> map = new HashMap<>();
            map.put("text1", eachRow[0]);
            map.put("text2", eachRow[1]);
            map.put("text3", eachRow[2]);
            map.put("text4", eachRow[3]);

            listViewContent.add(map);
        }
        return listViewContent;
    }

    /**
     * The ad loads either way; only its visibility depends on the subscription flag.
     */
    public void setupAd() {

        AdView adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();

        adView.loadAd(adRequest);

        SessionManager session = new SessionManager(getApplicationContext());
        Boolean subscribed = session.getSubscription();

        if (!subscribed) {
            adView.setVisibility(View.VISIBLE);
            return;
        }
        adView.setVisibility(View.GONE);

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

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Id 0 is consumed without action, and home goes back with the slide animation; other
        // items return false.
        switch (item.getItemId()) {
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
