/*
 * Projects a salary that grows by a fixed yearly percentage. For each year from 0 to the entered
 * number of years it lists weekly, biweekly, monthly and yearly pay, with an average row beneath.
 * One text watcher is shared by all three inputs, so any edit rebuilds the whole list through
 * updateSalaryTable, which reads the inputs afresh each time. onCreate attaches a bold header row
 * and a footer row once; the footer is held in a field so each rebuild can rewrite its cells. A
 * "Chart" action checks the salary and years text and passes all three raw strings to
 * SalaryIncreaseChart.
 */
package com.apps.financialcalculators.Activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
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

public class SalaryIncreaseCalculator extends AppCompatActivity {

	EditText annualSalaryInput, increaseRateInput, yearsInput;
	ListView resultsList;
	/**
	 * updateSalaryTable writes the averages into this footer, so it must be assigned before the
	 * first call.
	 */
	LinearLayout footerRow;

	private AdView mAdView;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.salary_increase_calculator);
		setTitle("Salary Increase Calculator");
		mAdView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);
		SessionManager sessionManager = new SessionManager(getApplicationContext());
		if(!sessionManager.getSubscription())
			mAdView.setVisibility(View.VISIBLE);
		else
			mAdView.setVisibility(View.GONE);

		// Shared by all three fields; rebuilding on every keystroke keeps the list in step with
		// whatever is typed.
		TextWatcher textWatcher = new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
				updateSalaryTable();
			}

			@Override
			public void afterTextChanged(Editable editable) {

			}
		};
		annualSalaryInput = (EditText)findViewById(R.id.annualSalary);
		increaseRateInput = (EditText)findViewById(R.id.increaseRate);
		yearsInput = (EditText)findViewById(R.id.years);

		annualSalaryInput.addTextChangedListener(textWatcher);
		// Salary gets a second watcher from Util in addition to the recompute one.
		annualSalaryInput.addTextChangedListener(Util.numberCommaWatcher);
		increaseRateInput.addTextChangedListener(textWatcher);
		yearsInput.addTextChangedListener(textWatcher);

		resultsList = (ListView)findViewById(R.id.listview);

		// The header uses the same row layout as the data rows, so its columns line up with them.
		View headerRow = LayoutInflater.from(this).inflate(R.layout.salary_list_row, null);

		TextView col1TextView   = (TextView)headerRow.findViewById(R.id.text1);
		TextView col2TextView  = (TextView)headerRow.findViewById(R.id.text2);
		TextView col3TextView   = (TextView)headerRow.findViewById(R.id.text3);
		TextView col4TextView  = (TextView)headerRow.findViewById(R.id.text4);
		TextView col5TextView  = (TextView)headerRow.findViewById(R.id.text5);

		col1TextView.setText("Year");
		col2TextView.setText("Weekly");
		col3TextView.setText("BiWeekly");
		col4TextView.setText("Monthly");
		col5TextView.setText("Yearly");

		col1TextView.setTypeface(null, Typeface.BOLD);
		col2TextView.setTypeface(null, Typeface.BOLD);
		col3TextView.setTypeface(null, Typeface.BOLD);
		col4TextView.setTypeface(null, Typeface.BOLD);
		col5TextView.setTypeface(null, Typeface.BOLD);

		// The count checks keep a single header and footer. Both are attached before
		// updateSalaryTable first calls setAdapter.
		if(resultsList.getHeaderViewsCount() == 0)
			resultsList.addHeaderView(headerRow);

		View view = LayoutInflater.from(this).inflate(R.layout.salary_list_row, null);
		footerRow = (LinearLayout) view;
		if(resultsList.getFooterViewsCount() == 0)
			resultsList.addFooterView(footerRow);

		// Runs once with whatever the fields hold at start, so the list and footer are filled
		// before any edit.
		updateSalaryTable();
	}

	/**
	 * Row t holds annualSalary × (1 + rate/100)^t, split into 52 weeks, 26 biweekly periods and 12
	 * months. The loop runs while t ≤ years, so years = 2 gives three rows; for 50,000 at 4% these
	 * are 50,000, 52,000 and 54,080 a year.
	 */
	public void updateSalaryTable()
	{
		double annualSalary = Util.parseDoubleSafe(annualSalaryInput.getText().toString());
		double increaseRate = Util.parseDoubleSafe(increaseRateInput.getText().toString());
		double years = Util.parseDoubleSafe(yearsInput.getText().toString());

		double percentIncrease = increaseRate/100.0;

		// A = P*(1+r)^t
		//AWS = A/wks
		int year = 0;

		ArrayList<HashMap<String, String>> salaryDataAClist = new ArrayList<HashMap<String,String>>();

		double avg1wk = 0;
		double avg2wk = 0;
		double avg1mo = 0;
		double avg1yr = 0;

		while(year <= years)
		{
			HashMap<String, String> map = new HashMap<String, String>();
			double thisYearAnnualSalary = annualSalary*Math.pow(1 + percentIncrease, year);

			map.put("year",year + "");
			double _1wk = thisYearAnnualSalary /52.0;
			map.put("1wk",Util.formatCurrency(_1wk));
			double _2wk = thisYearAnnualSalary /26.0;
			map.put("2wk",Util.formatCurrency(_2wk));
			double _1mo = thisYearAnnualSalary /12.0;
			map.put("1mo",Util.formatCurrency(_1mo));
			map.put("1yr",Util.formatCurrency(thisYearAnnualSalary));

			// Running sums across all rows, divided after the loop to give the footer averages.
			avg1wk += _1wk;
			avg2wk += _2wk;
			avg1mo += _1mo;
			avg1yr += thisYearAnnualSalary;

			salaryDataAClist.add(map);
			year++;
		}
		TextView col1TextView = (TextView)footerRow.findViewById(R.id.text1);
		TextView col2TextView = (TextView)footerRow.findViewById(R.id.text2);
		TextView col3TextView = (TextView)footerRow.findViewById(R.id.text3);
		TextView col4TextView = (TextView)footerRow.findViewById(R.id.text4);
		TextView col5TextView = (TextView)footerRow.findViewById(R.id.text5);

		col1TextView.setText("Avg");
		// Sums are divided by years + 1, the row count when years is a whole number. The example
		// above averages 156,080 / 3 ≈ 52,026.67 a year.
		col2TextView.setText(Util.formatCurrency(avg1wk/(years+1)));
		col3TextView.setText(Util.formatCurrency(avg2wk/(years+1)));
		col4TextView.setText(Util.formatCurrency(avg1mo / (years + 1)));
		col5TextView.setText(Util.formatCurrency(avg1yr/ (years+1)));

		col1TextView.setTypeface(null, Typeface.BOLD);
		col2TextView.setTypeface(null, Typeface.BOLD);
		col3TextView.setTypeface(null, Typeface.BOLD);
		col4TextView.setTypeface(null, Typeface.BOLD);
		col5TextView.setTypeface(null, Typeface.BOLD);

		// A fresh adapter replaces the previous one on every rebuild. Its keys pair in order with
		// text1 to text5 to match the header columns.
		SimpleAdapter adapter1 = new SimpleAdapter(
				this,
				salaryDataAClist,
				R.layout.salary_list_row,
				new String[]{"year","1wk", "2wk", "1mo","1yr"},
				new int[]{R.id.text1, R.id.text2, R.id.text3, R.id.text4, R.id.text5}
		);
		resultsList.setAdapter(adapter1);

	}

	/**
	 * Adds one action with item id 0, which onOptionsItemSelected treats as the Chart command.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuItem item = menu.add(0, 0, 0, "Chart");
		item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item1) {
		int itemid = item1.getItemId();
		switch (itemid)
		{
			case android.R.id.home:
				onBackPressed();
				return true;
			case 0:
				// These keys must match the extras SalaryIncreaseChart reads. The bundle is built
				// before validation but sent only if the checks pass.
				Bundle bundle = new Bundle();

				bundle.putString("Annual Salary", annualSalaryInput.getText().toString());
				bundle.putString("Increase Rate", increaseRateInput.getText().toString());
				bundle.putString("Years", yearsInput.getText().toString());

				// Only the exact texts "" and "0" for salary and years are rejected; the increase
				// rate is passed as typed.
				if (annualSalaryInput.getText().toString().equals(""))
					showDialogBox("Please enter Annual Salary.");
				else if (annualSalaryInput.getText().toString().equals("0"))
					showDialogBox("Please enter Annual Salary greater than 0.");
				else if (yearsInput.getText().toString().equals(""))
					showDialogBox("Please enter years.");
				else if (yearsInput.getText().toString().equals("0"))
					showDialogBox("Please enter years greater than 0.");
				else {
					Intent i = new Intent(this, SalaryIncreaseChart.class);
					i.putExtras(bundle);
					startActivity(i);
					overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
				}
				// Returns true whether a dialog or the chart was shown.
				return true;
		}
		return false;
	}

	public void showDialogBox(String message)
	{
		// Not cancelable, so back or an outside touch won't close it; only OK dismisses it.
		new AlertDialog.Builder(this).setMessage(message).setCancelable(false)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						dialogInterface.dismiss();
					}
				}).show();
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
