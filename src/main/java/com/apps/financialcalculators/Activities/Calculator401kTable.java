/*
 * Shows a year-by-year 401k contribution table built from a comma-separated text block passed in
 * the launching Intent under "exportData". populateTable splits that text into rows and columns,
 * formats the four money columns and hands one map per row to a SimpleAdapter that fills a
 * ListView. Ads load when the screen is created and are hidden when the session reports a
 * subscription. Every way of leaving (finish, back, or the home arrow) plays the same slide-out
 * animation.
 */
package com.apps.financialcalculators.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import androidx.appcompat.app.AppCompatActivity;

import com.apps.financialcalculators.R;
import com.apps.financialcalculators.Util.SessionManager;
import com.apps.financialcalculators.Util.Util;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.HashMap;

public class Calculator401kTable extends AppCompatActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.calculator_401k_table);

		mAdView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);

		SessionManager session = new SessionManager(getApplicationContext());
		if(!session.getSubscription()) {
			mAdView.setVisibility(View.VISIBLE);
		}else{
			mAdView.setVisibility(View.GONE);
		}

		LinearLayout topLayout = (LinearLayout) findViewById(R.id.topLayout);
		setTitle("401k Contribution Table");
		
		populateTable();

	}  
		
	private void populateTable() {
		HashMap<String, String> linedata;

		Intent thisIntent = getIntent();
		String exportData = thisIntent.getStringExtra("exportData");

		// Rows are separated by newlines and columns by commas. The loop starts at 1, so row 0 is
		// treated as a header and never shown. Each remaining row needs at least five fields, in
		// the order year, salary, contribution, match, total.
		String[] rows = exportData.split("\n");

		ArrayList<HashMap<String, String>> aListNums = new ArrayList<>();
		for(int x=1; x<rows.length; x++)
		{
			linedata = new HashMap<>();
			String[] cols = rows[x].split(",");

			linedata.put("year",(cols[0]));
			linedata.put("salary",Util.formatCurrencyString(cols[1]));
			linedata.put("contribution",Util.formatCurrencyString(cols[2]));
			linedata.put("match",Util.formatCurrencyString(cols[3]));
			linedata.put("total",Util.formatCurrencyString(cols[4]));

			aListNums.add(linedata);
		}
		
        // We get the ListView component from the layout
        ListView lv = (ListView) findViewById(R.id.listview);
        
        // The key array and the id array are matched by position, so "year" fills text1 and
        // "total" fills text5. Reordering one array without the other would swap columns.
        SimpleAdapter simpleAdpt = new SimpleAdapter(this, aListNums, R.layout.calculator_401k_row,
            new String[] {"year", "salary", "contribution", "match", "total" }, new int[] {R.id.text1, R.id.text2, R.id.text3, R.id.text4, R.id.text5});
        
		lv.setAdapter(simpleAdpt);        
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
	    int itemId = item.getItemId();
	    if (itemId == android.R.id.home) {
	        // The home arrow goes through onBackPressed so it gets the same slide animation.
	        onBackPressed();
	        return true;
	    }
	    return false;
	}

	private AdView mAdView;
}
