/*
 * Estimates monthly Social Security income at ages 62, 66 and 70 from one year's earnings and a
 * birth year picked from a spinner, optionally grown by a user-entered inflation rate. Pressing
 * calculate runs calculate, which takes a base benefit from the static estimateMonthlyBenefit,
 * scales it for each age, fills the result views and builds resultSummary for the email button.
 * estimateMonthlyBenefit rebuilds past earnings year by year from the RetirementConstants tables,
 * averages 35 years and applies bend-point rates. Result visibility survives recreation through a
 * static field, and restoring re-runs the calculation.
 */
package com.apps.financialcalculators.Activities;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.apps.financialcalculators.R;
import com.apps.financialcalculators.Util.RetirementConstants;
import com.apps.financialcalculators.Util.SessionManager;
import com.apps.financialcalculators.Util.Util;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class RetirementSocialSecurity extends AppCompatActivity {
	/**
	 * Static, so it is shared by every instance of this screen and kept outside the saved Bundle;
	 * it carries result visibility across recreation.
	 */
	static int resultVisible = View.GONE;
	private AdView mAdView;
	public Context context = this;
	EditText earningsInput;
	EditText inflationRateInput;
	Spinner birthYearSpinner;
	LinearLayout resultsLayout;
	TextView result62Text;
	TextView result67Text;
	TextView result70Text;
	TextView label62Text;
	TextView label67Text;
	TextView label70Text;
	RadioButton currentDollarRadio;
	RadioButton futureDollarRadio;
	/**
	 * Filled in setupViews with forty birth years, newest first; calculate and prepareEmailData
	 * index it with the spinner position.
	 */
	String[] birthYears = new String[40];
	/**
	 * Plain-text report rebuilt by each successful calculate and sent by the email button.
	 */
	public String resultSummary;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("Social Security Estimator");

		setContentView(R.layout.retirement_social_security);

		mAdView = findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);

		SessionManager sm = new SessionManager(getApplicationContext());
		boolean isSubscribed = sm.getSubscription();
		if(!isSubscribed){
			mAdView.setVisibility(View.VISIBLE);
		}else {
			mAdView.setVisibility(View.GONE);
		}

		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		setupViews();

	}

	private void setupViews() {
		Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		// Entry i is the current year minus (22 + i), so the list runs from 22 to 61 years back.
		for (int i = 0; i < 40; i++) {
			birthYears[i] = (year - 22 - i) + "";
		}

		ArrayAdapter<String> birthAdapter = new ArrayAdapter<>(
				this, R.layout.simple_spinner_item, birthYears);
		birthAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		birthYearSpinner = findViewById(R.id.spinner);
		birthYearSpinner.setAdapter(birthAdapter);
		// Position 23 preselects the year 45 years before the current one.
		birthYearSpinner.setSelection(23);

		resultsLayout = findViewById(R.id.results);
		result62Text = findViewById(R.id.result62);
		result67Text = findViewById(R.id.result67);
		result70Text = findViewById(R.id.result70);

		label62Text = findViewById(R.id.label62);
		label67Text = findViewById(R.id.label67);
		label70Text = findViewById(R.id.label70);

		final LinearLayout inflationLayout = findViewById(R.id.inflationLayout);

		currentDollarRadio = findViewById(R.id.rbCurrent);
		futureDollarRadio = findViewById(R.id.rbFuture);

		currentDollarRadio.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				inflationLayout.setVisibility(View.GONE);
			}
		});

		futureDollarRadio.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				inflationLayout.setVisibility(View.VISIBLE);
			}
		});

		earningsInput = findViewById(R.id.earningsInput);
		inflationRateInput = findViewById(R.id.inflationRateInput);
		earningsInput.addTextChangedListener(Util.numberCommaWatcher);

		Button resetButton = findViewById(R.id.reset);
		Button emailButton = findViewById(R.id.email);
		Button calcButton = findViewById(R.id.calc);

		calcButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				// Hides the keyboard before results appear.
				imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
				calculate();
			}
		});

		resetButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				earningsInput.setText("");
				inflationRateInput.setText("");
				resultsLayout.setVisibility(View.GONE);
				Util.noOpForContext(context);
			}

		});

		emailButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both branches send resultSummary as the body with no attachment.
				if (Build.VERSION.SDK_INT < 19) {
					Util.shareByEmail(context,
                            "Social Security Estimate from Financial Calculators",
                            resultSummary,
							null, null);
				} else {
					prepareEmailData();
				}

			}
		});
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stored in the static field, not in outState.
		resultVisible = ((LinearLayout) findViewById(R.id.results)).getVisibility();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		((LinearLayout) findViewById(R.id.results)).setVisibility(resultVisible);
		if (((RadioButton) findViewById(R.id.rbFuture)).isChecked())
			((LinearLayout) findViewById(R.id.inflationLayout)).setVisibility(View.VISIBLE);

		// The calculation is run again instead of saving result text, so every figure is rebuilt
		// from the restored inputs.
		if (resultVisible == View.VISIBLE) findViewById(R.id.calc).performClick();
	}

	public void calculate() {
		try {
			if (earningsInput.getText().toString().equals("")) {
				earningsInput.setError("Input Required!");
			} else {

				resultsLayout.setVisibility(View.VISIBLE);
				// res is the base benefit shown for age 66; the other ages scale it.
				double res = estimateMonthlyBenefit(earningsInput.getText().toString(), birthYears[birthYearSpinner.getSelectedItemPosition()]);
				int bornOn = Integer.parseInt(birthYears[birthYearSpinner.getSelectedItemPosition()]);
				int currentYear = Calendar.getInstance().get(Calendar.YEAR);
				String inflation = inflationRateInput.getText().toString();
				double inflationRate = Util.parseDoubleSafe(inflation) / 100;

				// Age 62 takes 75% of the base. In future dollars it grows by (1 + rate) raised to
				// the years until that age. The youngest birth year on offer is 22 years back,
				// which puts age 62 at least one year ahead, so the exponent never goes below 1.
				if (futureDollarRadio.isChecked()) result62Text.setText(Util.formatCurrency(res * 0.75 * Math.pow(1 + inflationRate, bornOn + 62 - currentYear)));
				else result62Text.setText(Util.formatCurrency(res * 0.75));

				if (futureDollarRadio.isChecked()) result67Text.setText(Util.formatCurrency(Math.pow(1 + inflationRate, bornOn + 66 - currentYear) * res));
				else result67Text.setText(Util.formatCurrency(res));

				// Age 70 divides by 0.75, so a base of 1000 gives 1333.33 in current dollars.
				if (futureDollarRadio.isChecked()) result70Text.setText(Util.formatCurrency(res / 0.75 * Math.pow(1 + inflationRate, bornOn + 70 - currentYear)));
				else result70Text.setText(Util.formatCurrency(res / 0.75));

				label62Text.setText("Monthly Income at 62 in " + (bornOn + 62) + ": ");
				label67Text.setText("Monthly Income at 66 in " + (bornOn + 66) + ": ");
				label70Text.setText("Monthly Income at 70 in " + (bornOn + 70) + ": ");
				// Started fresh so the text from an earlier calculation is not kept.
				resultSummary = "";
				resultSummary += "Year of Birth: " + birthYears[birthYearSpinner.getSelectedItemPosition()] + "\n";
				resultSummary += "Earnings in Current Year: " + earningsInput.getText().toString() + "\n";
				if (futureDollarRadio.isChecked()) {
					resultSummary += "Annual inflation (%) : " + inflation + "\n\n";
					resultSummary += "Estimated Social Security Earning in Future Dollar: \n\n";
				} else resultSummary += "\nEstimated Social Security Earning in Current Dollar: \n\n";

				resultSummary += label62Text.getText().toString() + result62Text.getText().toString() + "\n";
				resultSummary += label67Text.getText().toString() + result67Text.getText().toString() + "\n";
				resultSummary += label70Text.getText().toString() + result70Text.getText().toString() + "\n";
			}
		} catch (Exception e) {
			// Any failure, including a parse error or a missing constants entry, is only logged;
			// the results layout may already be visible at that point.
			e.printStackTrace();
		}
	}

	/**
	 * Earnings above 120000 are capped. The loop starts in the current year and walks back one
	 * year at a time to the year the person was 21. Each earlier year is the next year's amount
	 * divided by that year's wage growth, capped at that year's maximum taxable amount, then
	 * multiplied by the index factor. The constants tables need an entry for every year walked, or
	 * the growth-rate parse throws.
	 */
	public static double estimateMonthlyBenefit(String currentYearEarning, String bornOnArg) {
		double averageIndexedMonthlyEarning = 0;
		double currentYearEarningVal = Util.parseDoubleSafe(currentYearEarning);
		if (currentYearEarningVal > 120000) currentYearEarningVal = 120000;

		int currentYear = Calendar.getInstance().get(Calendar.YEAR);
		int bornOn = Integer.parseInt(bornOnArg);

		ArrayList<Integer> indexedAnnualEarning = new ArrayList<>();
		HashMap<String, Double> indexedCurrentYearEarning = new HashMap<>();

		int year = currentYear;
		double tempCurrentYearEarnings = currentYearEarningVal;

		// Walk back year by year, deflating the following year's earnings and capping at that year's maximum
		while (true) {
			if (currentYear - year > 0)
				tempCurrentYearEarnings = indexedCurrentYearEarning.get("" + (year + 1)) / (1 + (Double.parseDouble((String) RetirementConstants.getWageGrowthRates().get("" + (year + 1))) / 100));
			String calculationIndex = (String) RetirementConstants.getIndexFactors().get("" + year);
			String maximumCurrentYearEarning = (String) RetirementConstants.getMaxTaxableEarnings().get("" + year);
			if (Util.parseDoubleSafe(maximumCurrentYearEarning) < tempCurrentYearEarnings) {
				tempCurrentYearEarnings = Util.parseDoubleSafe(maximumCurrentYearEarning);
			}

			// Annual figures times the index factor, truncated to int. Index 0 is the current year
			// and later indices are earlier years.
			indexedAnnualEarning.add((int) (Util.parseDoubleSafe(calculationIndex) * tempCurrentYearEarnings));
			indexedCurrentYearEarning.put("" + year, tempCurrentYearEarnings);
			// The walk stops at age 21. Someone born 45 years back yields 25 entries, so 10 copies
			// of the capped current earnings are added at the front to reach 35.
			if ((year - bornOn) < 22) {
				while (indexedAnnualEarning.size() < 35) {
					indexedAnnualEarning.add(0, (int) currentYearEarningVal);
				}
				break;
			}
			year--;
		}

		// Average over 35 years (420 months)
		for (int i = 0; i < 35; i++) averageIndexedMonthlyEarning += indexedAnnualEarning.get(i);
		averageIndexedMonthlyEarning /= 420;

		// Primary insurance amount from the bend points
		double primaryInsuranceAmount = 0;
		if (averageIndexedMonthlyEarning > 4917) {
			primaryInsuranceAmount = (averageIndexedMonthlyEarning - 4917) * 0.15 + (4917 - 816) * 0.32;
		} else if (averageIndexedMonthlyEarning > 816) {
			primaryInsuranceAmount = (averageIndexedMonthlyEarning - 816) * 0.32;
		}

		// The 90% tier applies to the first 816 (at most 734.40), so zero earnings give zero.
		// For 5000 the total is 2059.17.
		return primaryInsuranceAmount + Math.min(averageIndexedMonthlyEarning, 816) * 0.9;

	}

	/**
	 * Collects the inputs and results as "label;value" rows, then sends the same resultSummary
	 * body that the other email branch sends.
	 */
	public void prepareEmailData() {
	 	ArrayList<String> inputData = new ArrayList<>();
		inputData.add("Year of Birth;" + birthYears[birthYearSpinner.getSelectedItemPosition()]);
		inputData.add("Earnings in Current Year;" + earningsInput.getText().toString());
		if (futureDollarRadio.isChecked())
			inputData.add("Annual inflation (%);" + inflationRateInput.getText().toString());

		ArrayList<String> resultData = new ArrayList<>();
		resultData.add(label62Text.getText().toString() + ";" + result62Text.getText().toString());
		resultData.add(label67Text.getText().toString() + ";" + result67Text.getText().toString());
		resultData.add(label70Text.getText().toString() + ";" + result70Text.getText().toString());

		futureDollarRadio.isChecked();
		Util.shareByEmail(context, "Social Security Estimate from Financial Calculators", resultSummary, null, null);

	}

	@Override
	public void finish() {
		super.finish();
		// Applies the reverse slide animation when leaving.
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				onBackPressed();
				return true;
			// Menu items with id 0 are consumed without doing anything.
			case 0:
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}
}
