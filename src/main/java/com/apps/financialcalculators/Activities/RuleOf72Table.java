/*
 * Builds a fixed 100-row list comparing the Rule of 72 with the exact years to double, for rates
 * from 0.5% to 50% in 0.5% steps. Each row is a string map whose keys SimpleAdapter binds to three
 * text views, in the same column order as the header labels set in populateTable. The ad banner is
 * gated on the subscription flag and exits slide back, as on the calculator screen.
 */
package com.apps.financialcalculators.Activities;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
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

public class RuleOf72Table extends AppCompatActivity {

	private AdView mAdView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.interest_rule_72_table);

		LinearLayout linearLayout = (LinearLayout)findViewById(R.id.topLayout);

		mAdView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);
		SessionManager sessionManager = new SessionManager(getApplicationContext());
		if(!sessionManager.getSubscription())
			mAdView.setVisibility(View.VISIBLE);
		else
			mAdView.setVisibility(View.GONE);

		// Set after setContentView; the title has no dependence on the table below.
		setTitle("Years to double investment");

		populateTable();

	}

	private void populateTable()
	{
		final TextView col1TextView = (TextView)findViewById(R.id.text1);
		final TextView col2TextView = (TextView)findViewById(R.id.text2);
		final TextView col3TextView = (TextView)findViewById(R.id.text3);

		col1TextView.setText("Interest Rate (%)");
		col2TextView.setText("Actual Years");
		col3TextView.setText("Rule of 72 Years");


		ArrayList<HashMap<String, String>> interestRateDataAClist = new ArrayList<HashMap<String,String>>();
		// Despite the comment, N holds the percent rate of the current row, not a period count.
		double N = 0; //(0.5 %-50%=100 periods)

		int interest = 1;
		// interest counts 1 to 100 and is halved below, so the first row is 0.5% and the last is
		// 50%.
		while(interest <= 100)
		{
			//K = (1+i)^N
			// log k = N*log(1+i)
			/// N = (log k)/(log (1+i);

			HashMap<String, String> map = new HashMap<String, String>();
			N = interest * 0.5; //rate
			// Stored as plain double text rather than through formatCurrency, so whole rates show
			// as "1.0" and halves as "0.5".
			map.put("interest",N + "");

			double year = 72 / N;

			map.put("rule_72_year",Util.formatCurrency(year));

			double k = 2;
			// Exact doubling time is ln 2 / ln(1 + N/100). At N = 6 this is about 11.90 years,
			// against the rule's 72/6 = 12.00.
			double actualYear = Math.log(k)/Math.log(1+(N/100.0));

			map.put("actual_year",Util.formatCurrency(actualYear));

			interestRateDataAClist.add(map);
			interest++;
		}

		ListView listView = (ListView)findViewById(R.id.listview);
		// The from keys pair in order with text1 to text3, so "actual_year" lands under "Actual
		// Years" and "rule_72_year" under "Rule of 72 Years".
		SimpleAdapter adapter = new SimpleAdapter(
				this,
				interestRateDataAClist,
				R.layout.interest_row,
				new String[] {"interest","actual_year", "rule_72_year"},
				new int[] {R.id.text1,R.id.text2,R.id.text3}
		);
		listView.setAdapter(adapter);

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only home is handled here; any other id goes to the default handling.
		switch (item.getItemId())
		{
			case android.R.id.home:
				onBackPressed();
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right );
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right );
	}
}
