/*
 * Works out the yearly deposit needed to pay an inflating college cost over several enrolled
 * years, and lays out the resulting savings schedule. calculate reads six inputs, discounts each
 * enrolled year's cost back to the start of enrollment, and divides what the starting savings will
 * not cover by the future value of a stream of one-unit deposits. It writes the result into two
 * text views and into summaryText. The email and report buttons then read those views and
 * summaryText, so they reflect the last successful calculation. Whether the results are visible
 * survives recreation through a static field; if they were visible, the calculate button is
 * clicked again on restore.
 */
package com.apps.financialcalculators.Activities;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.apps.financialcalculators.R;
import com.apps.financialcalculators.Util.SessionManager;
import com.apps.financialcalculators.Util.Util;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

public class CollegeSavingsCalculator extends AppCompatActivity
{
	/**
	 * Holds the activity itself so the anonymous click listeners below can pass a Context, since
	 * inside them "this" is the listener.
	 */
	public Context context = this;

	EditText annualCollegeCostInput;
	EditText currentSavingsInput;
	EditText yearsUntilEnrollmentInput;
	EditText annualReturnInput;
	EditText yearsEnrolledInput;
	EditText inflationRateInput;
	LinearLayout resultsLayout;
	CheckBox inflatedContributionBox;
	TextView annualContributionView;
	TextView totalCostView;
	/**
	 * This field is static, so it is shared by every instance and is not kept in the Bundle. It
	 * starts as GONE, is written in onSaveInstanceState, and is applied in onRestoreInstanceState.
	 */
	static int resultVisible = View.GONE;
	/**
	 * Stays null until calculate completes once. It is the email body and is sent to the report
	 * screen under "myBodyText".
	 */
	public String summaryText;

	@Override
	public void onCreate(Bundle savedInstanceState) {  
		super.onCreate(savedInstanceState);
		setTitle("College Savings Calculator");
        setContentView(R.layout.college_savings_calculator);

		mAdView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);

		SessionManager session = new SessionManager(getApplicationContext());
		if(!session.getSubscription()) {
			mAdView.setVisibility(View.VISIBLE);
		}else{
			mAdView.setVisibility(View.GONE);
		}

		// Keeps the soft keyboard closed when the screen opens, even though the first view is an
		// input.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		bindViews();	
	} 

	@Override
	protected void onSaveInstanceState (Bundle outState){
		super.onSaveInstanceState(outState);
		LinearLayout resultsLayout = (LinearLayout) findViewById(R.id.results);
	    int results_visibility = resultsLayout.getVisibility();
	    resultVisible = results_visibility;
	}

	@Override
	protected void onRestoreInstanceState(Bundle outState){
	    super.onRestoreInstanceState(outState);
	    LinearLayout resultsLayout = (LinearLayout) findViewById(R.id.results);

		// The EditTexts restore their own text, but the result views are filled again by clicking
		// calculate. Reset sets INVISIBLE rather than VISIBLE, so after a reset no recalculation
		// happens.
		resultsLayout.setVisibility(resultVisible);

	    //If it was showing, then press the calculate button again.
	    if(resultVisible == View.VISIBLE){
	    	Button calculateButton = (Button) findViewById(R.id.calc);
            calculateButton.performClick();
	    }
	}

	private void bindViews()
	{
		inflatedContributionBox = (CheckBox) findViewById(R.id.inflatedContribution);
		annualCollegeCostInput = (EditText) findViewById(R.id.annualCollegeCostInput);
		currentSavingsInput = (EditText) findViewById(R.id.currentSavingsInput);
		yearsUntilEnrollmentInput = (EditText) findViewById(R.id.yearsUntilEnrollmentInput);
		annualReturnInput = (EditText) findViewById(R.id.annualReturnInput);
		yearsEnrolledInput = (EditText) findViewById(R.id.yearsEnrolledInput);
		inflationRateInput = (EditText) findViewById(R.id.inflationRateInput);
		resultsLayout = (LinearLayout) findViewById(R.id.results);
		annualContributionView = (TextView) findViewById(R.id.result1);
		totalCostView = (TextView) findViewById(R.id.result2);
		Button calculate = (Button) findViewById(R.id.calc);
		Button reset = (Button) findViewById(R.id.reset);
		Button email = (Button) findViewById(R.id.email);
		Button report = (Button) findViewById(R.id.report);
		
		// Only the two money fields get the comma-formatting watcher; the years and percentage
		// fields are entered as plain numbers.
		annualCollegeCostInput.addTextChangedListener(Util.numberCommaWatcher);
		currentSavingsInput.addTextChangedListener(Util.numberCommaWatcher);
				
		//Hide the keyboard and perform calculation
		calculate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				// Hide the keyboard
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
				calculate();
			}
		});

		// set listener on Reset button
		reset.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v)
			{
				// Results are made INVISIBLE, so they keep their layout space. summaryText is not
				// cleared, so an email sent right after a reset still carries the old summary.
				resultsLayout.setVisibility(View.INVISIBLE);
				annualCollegeCostInput.setText(null);
				currentSavingsInput.setText(null);
				yearsUntilEnrollmentInput.setText(null);
				annualReturnInput.setText(null);
				yearsEnrolledInput.setText(null);
				inflationRateInput.setText(null);
				annualContributionView.setText("");
				totalCostView.setText("");
			}
		});
		
		// set listener on Email button
		email.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v)
			{
				// Below API 19 the schedule is built inline and shared with a null attachment
				// name. From API 19 on, buildSchedule runs the same loops but starts the text with
				// a column header and names the attachment college_savings.csv.
				if(Build.VERSION.SDK_INT < 19)
				{
					double baseCost = Util.parseDoubleSafe(annualCollegeCostInput.getText().toString());
					double startingBalance = Util.parseDoubleSafe(currentSavingsInput.getText().toString());
					double yearsToEnroll = Util.parseDoubleSafe(yearsUntilEnrollmentInput.getText().toString());
					double ROI = Util.parseDoubleSafe(annualReturnInput.getText().toString());
					double yearsEnrolled = Util.parseDoubleSafe(yearsEnrolledInput.getText().toString());
					double inflation = Util.parseDoubleSafe(inflationRateInput.getText().toString());
					// The deposit is read back from the displayed contribution text, so the
					// schedule uses whatever the last calculate left in that view.
					double depositAmt = Util.parseDoubleSafe(annualContributionView.getText().toString());

					double depositValue, yearlyCost, projectedValue;
					StringBuffer depositData = new StringBuffer();

					// Contributing years
					depositValue = depositAmt;
					projectedValue = startingBalance;
					for(int i=1; i<=yearsToEnroll; i++) {
						// fixed deposits
						if (!inflatedContributionBox.isChecked())
						{
							// With fixed deposits the balance is recomputed in closed form each
							// year: i deposits compounded by annuitySum, plus the starting balance
							// grown i years. For example, a deposit of 1000 at 10% with no
							// starting balance gives 1100 in year 1 and 1210 + 1100 = 2310 in year
							// 2.
							projectedValue = annuitySum(depositValue, ROI, 1, (double) i) + Math.pow(1 + ROI / 100, i) * startingBalance;
							depositValue = Util.parseDoubleSafe(annualContributionView.getText().toString());
						}
						// inflating deposits
						else {
							// With inflating deposits the balance is carried forward step by step.
							// Year i's deposit is grown by inflation for i-1 years, added to the
							// balance, and the sum earns one year of return.
							depositValue = depositAmt * Math.pow(1 + inflation/100, i-1);
							projectedValue = (projectedValue + depositValue) * (1 + ROI/100);
						}

						depositData.append("\n" + i + "," + Util.roundTwoDecimals(depositValue) + ",0.00," + Util.roundTwoDecimals(projectedValue));
					}

					// Enrollment years
					for (int j = 0; j < yearsEnrolled; j++) {
						// Each enrolled year's cost is the base cost inflated for the years until
						// enrollment plus j, the same figure calculate uses. The deposit and the
						// cost both come in at the start of the year, before that year's return is
						// applied.
						yearlyCost = baseCost * Math.pow(1 + inflation / 100, j + yearsToEnroll);
						if (inflatedContributionBox.isChecked()) {
							depositValue = Util.parseDoubleSafe(annualContributionView.getText().toString()) * Math.pow(1 + inflation / 100, j + yearsToEnroll);
							projectedValue = (projectedValue + depositValue - yearlyCost) * (1 + ROI / 100);
						}
						else {
							projectedValue = (projectedValue + depositValue - yearlyCost) * (1 + ROI / 100);
							depositValue = Util.parseDoubleSafe(annualContributionView.getText().toString());
						}

						// Balances within 1 of zero are shown as 0, which hides the leftover
						// caused by rounding the contribution to currency.
						if (Math.abs(projectedValue) < 1)
							projectedValue = 0;

						// Enrolled years are numbered after the contributing years. With 3 years
						// until enrollment, j = 0 is labelled year 4; a fractional year count is
						// truncated here.
						depositData.append("\n" + ((int) yearsToEnroll + j + 1) + "," + Util.roundTwoDecimals(depositValue) + "," + Util.roundTwoDecimals(yearlyCost) + "," + Util.roundTwoDecimals(projectedValue));
					}
					Util.shareByEmail(context,   "College Savings Calculation from Financial Calculators", summaryText, depositData.toString(), (String) null);
				}
				else{
					buildSchedule();
				}
			}
		});
		
		// report button setup/handler
		report.setOnClickListener(new View.OnClickListener() {
	    	public void onClick(View v) {
				// Passes the raw input texts and the displayed results to the table screen, using
				// their labels as keys, together with the inflation checkbox state and
				// summaryText.
				Bundle infoBundle = new Bundle();
				infoBundle.putString("Annual College Cost", annualCollegeCostInput.getText().toString());
				infoBundle.putString("Current Savings", currentSavingsInput.getText().toString());
				infoBundle.putString("Years Until Enrollment", yearsUntilEnrollmentInput.getText().toString());
				infoBundle.putString("Annual Return", annualReturnInput.getText().toString());
				infoBundle.putString("Years Enrolled", yearsEnrolledInput.getText().toString());
				infoBundle.putString("Inflation Rate", inflationRateInput.getText().toString());
				infoBundle.putBoolean("inflatedContribution", inflatedContributionBox.isChecked());
				infoBundle.putString("Total Projected Cost", totalCostView.getText().toString());
				infoBundle.putString("myBodyText", summaryText);
				infoBundle.putString("Annual Contribution", annualContributionView.getText().toString());
				Intent intent = new Intent(context, com.apps.financialcalculators.Activities.CollegeSavingsTable.class);
				intent.putExtras(infoBundle);
				startActivity(intent); 
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	    	}
	    });
	    
		// Click listener on the inflated contribution info icon (no action)
		ImageView inflatedContributionInfo = (ImageView) findViewById(R.id.inflatedContributionInfo);
		inflatedContributionInfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
			}
		});
	}
	
//******************  Main Calculation Method  *************************************************	
	public void calculate()
	{
		try
		{
			// Each field is read with parseDoubleSafe before the missing-field check, so nothing
			// below runs on text the check rejects.
			double baseCost = Util.parseDoubleSafe(annualCollegeCostInput.getText().toString());
			double startingBalance = Util.parseDoubleSafe(currentSavingsInput.getText().toString());
			double yearsToEnroll = Util.parseDoubleSafe(yearsUntilEnrollmentInput.getText().toString());
			double ROI = Util.parseDoubleSafe(annualReturnInput.getText().toString());
			double yearsEnrolled = Util.parseDoubleSafe(yearsEnrolledInput.getText().toString());
			double inflation = Util.parseDoubleSafe(inflationRateInput.getText().toString());

			ArrayList<EditText> missingFields = new ArrayList<>();
			missingFields.add(annualCollegeCostInput);
			missingFields.add(currentSavingsInput);
			missingFields.add(yearsUntilEnrollmentInput);
			missingFields.add(annualReturnInput);
			missingFields.add(yearsEnrolledInput);
			missingFields.add(inflationRateInput);

			// The calculation continues only when the helper returns 6, the number of fields in
			// the list. Any other result returns early and leaves the result views and their
			// visibility as they were.
			if(Util.checkMissingEditText(missingFields) != 6) return;
			resultsLayout.setVisibility(View.VISIBLE);
				
			double deposits = 0;
			double totalPVCost = 0;
			double totalCost = 0;
			// For each enrolled year j, the cost inflated to year yearsToEnroll+j is discounted j
			// years at the return rate, which gives its value at the start of enrollment. deposits
			// adds up the matching value of one unit deposited that year (grown by inflation when
			// the box is checked), so deposits made during enrollment reduce the amount needed.
			// totalCost adds up the undiscounted costs.
			for(int j = 0; j < yearsEnrolled; j++)
			{
				double pvCost = baseCost * Math.pow(1 + inflation/100, j+yearsToEnroll) / Math.pow(1 +  ROI/100, j);
				if(inflatedContributionBox.isChecked())
					deposits += Math.pow(1 + inflation/100, j+yearsToEnroll) / Math.pow(1 + ROI/100, j); // Inflated
				else
					deposits += 1 / Math.pow(1 + ROI/100, j); // Unchanged
				totalCost += baseCost * Math.pow(1 + inflation/100, j+yearsToEnroll);
				totalPVCost += pvCost;
			}

			double annualContribution;
			// The current savings grow at the return rate for every year until enrollment.
			double startingBalanceFV = startingBalance * Math.pow(1 + ROI/100, yearsToEnroll);

			// This is the value at enrollment of one unit deposited at the start of each year
			// until enrollment. In inflated mode, later deposits are scaled up by inflation.
			double contributions = annuitySum(1.0, ROI, 1, yearsToEnroll);
			if(inflatedContributionBox.isChecked())
			{ // Inflated
				contributions = inflatedAnnuitySum(1.0, ROI, 1, yearsToEnroll, inflation);
			}

			// Example: a cost of 10000, one year to enrollment, one enrolled year, 0% return, 0%
			// inflation and no savings gives totalPVCost 10000, deposits 1 and contributions 1.
			// That yields 10000 / 2 = 5000: one deposit before enrollment and one during it.
			annualContribution = (totalPVCost - startingBalanceFV) / (contributions + deposits);

			annualContributionView.setText(Util.formatCurrency(annualContribution));
			totalCostView.setText(Util.formatCurrency(totalCost));

			// summaryText is built after both setText calls because it reads the formatted results
			// back from the views.
			summaryText = "Annual College Cost: " + annualCollegeCostInput.getText().toString() + "\n";	
			summaryText = summaryText + "Current Savings: " + currentSavingsInput.getText().toString() + "\n";
			summaryText = summaryText + "Years until Enrollment: " + yearsUntilEnrollmentInput.getText().toString() + "\n";
			summaryText = summaryText + "Annual Return Rate (%): " + annualReturnInput.getText().toString() + "%\n";
			summaryText = summaryText + "Number of Years Enrolled: " + yearsEnrolledInput.getText().toString() + "\n";
			summaryText = summaryText + "Inflation Rate (%): " + inflationRateInput.getText().toString() + "%\n";
			summaryText = summaryText + "Inflate Contribution: " + (inflatedContributionBox.isChecked() ? "YES" : "NO") + "\n\n";

			summaryText = summaryText + "College Savings Calculation: \n\n";
			summaryText = summaryText + "Annual Contribution: " + annualContributionView.getText().toString() + "\n";
			summaryText = summaryText + "Total Projected Cost: " + totalCostView.getText().toString() + "\n";
		}
		catch(Exception e)
		{
			// Any exception is only printed. Views already updated keep their new values, and the
			// rest keep the old ones.
			e.printStackTrace();
		}
	}

	/**
	 * Returns the future value, after n periods, of a payment made at the start of each period at
	 * yearly rate r percent compounded m times a year. Example: pmt 100, r 10, m 1, n 2 gives
	 * 100·1.1² + 100·1.1 = 121 + 110 = 231. A fractional n adds one more term with a fractional
	 * exponent.
	 */
	public static double annuitySum( final double pmt,  final double r,  final int m,  final double n)
	{
		final double i = r / 100;
		double sum = 0;
		for (int j = 0; j < n; j++)
			sum += pmt * Math.pow(1 + i / m, (n - j) * m);

		return sum;
	}

	/**
	 * Works like annuitySum, but payment j is first grown by g percent j times. Example: pmt 1, r
	 * 10, g 5, n 2 gives 1.21 + 1.05·1.1 = 2.365.
	 */
	public static double inflatedAnnuitySum( final double pmt,  final double r,  final int m,  final double n,  final double g)
	{
		final double i = r / 100;
		double sum = 0;
		for (int j = 0; j < n; j++)
			sum += pmt * Math.pow(1 + g / 100, j) * Math.pow(1 + i / m, (n - j) * m);

		return sum;
	}

	public void buildSchedule()
	{
		ArrayList<String> inputData = new ArrayList<>();
		inputData.add("Annual College Cost;" + annualCollegeCostInput.getText().toString());
		inputData.add("Current Savings;" + currentSavingsInput.getText().toString());
		inputData.add("Years until Enrollment;" + yearsUntilEnrollmentInput.getText().toString());
		inputData.add("Annual Return Rate (%);" + annualReturnInput.getText().toString());
		inputData.add("Number of Years Enrolled;" + yearsEnrolledInput.getText().toString());
		inputData.add("Inflation Rate (%);" + inflationRateInput.getText().toString());
		inputData.add("Inflate Contribution;" + (inflatedContributionBox.isChecked() ? "YES" : "NO"));

		ArrayList<String> resultData = new ArrayList<>();
		resultData.add("Annual Contribution;" + annualContributionView.getText().toString());
		resultData.add("Total Projected Cost;" + totalCostView.getText().toString());

		// The first line names the four columns written by each appended row: year, deposit,
		// college cost, balance.
		StringBuffer depositData = new StringBuffer("Year,Deposit,College Cost,Balance");
		double depositValue, yearlyCost, projectedValue;

		double baseCost = Util.parseDoubleSafe(annualCollegeCostInput.getText().toString());
		double startingBalance = Util.parseDoubleSafe(currentSavingsInput.getText().toString());
		double yearsToEnroll = Util.parseDoubleSafe(yearsUntilEnrollmentInput.getText().toString());
		double ROI = Util.parseDoubleSafe(annualReturnInput.getText().toString());
		double yearsEnrolled = Util.parseDoubleSafe(yearsEnrolledInput.getText().toString());
		double inflation = Util.parseDoubleSafe(inflationRateInput.getText().toString());
		double depositAmt = Util.parseDoubleSafe(annualContributionView.getText().toString());

		// Contributing years
		depositValue = depositAmt;
		projectedValue = startingBalance;
		for(int i=1; i<=yearsToEnroll; i++) {
			// fixed deposits
			if (!inflatedContributionBox.isChecked())
			{
				projectedValue = annuitySum(depositValue, ROI, 1, (double) i) + Math.pow(1 + ROI / 100, i) * startingBalance;
				depositValue = Util.parseDoubleSafe(annualContributionView.getText().toString());
			}
			// inflating deposits
			else {
				depositValue = depositAmt * Math.pow(1 + inflation/100, i-1);
				projectedValue = (projectedValue + depositValue) * (1 + ROI/100);
			}

			depositData.append("\n" + i + "," + Util.roundTwoDecimals(depositValue) + ",0.00," + Util.roundTwoDecimals(projectedValue));
		}

		// Enrollment years
		for (int j = 0; j < yearsEnrolled; j++) {
			yearlyCost = baseCost * Math.pow(1 + inflation / 100, j + yearsToEnroll);
			if (inflatedContributionBox.isChecked()) {
				depositValue = Util.parseDoubleSafe(annualContributionView.getText().toString()) * Math.pow(1 + inflation / 100, j + yearsToEnroll);
				projectedValue = (projectedValue + depositValue - yearlyCost) * (1 + ROI / 100);
			}
			else {
				projectedValue = (projectedValue + depositValue - yearlyCost) * (1 + ROI / 100);
				depositValue = Util.parseDoubleSafe(annualContributionView.getText().toString());
			}

			if (Math.abs(projectedValue) < 1)
				projectedValue = 0;

			depositData.append("\n" + ((int) yearsToEnroll + j + 1) + "," + Util.roundTwoDecimals(depositValue) + "," + Util.roundTwoDecimals(yearlyCost) + "," + Util.roundTwoDecimals(projectedValue));
		}
		// inputData and resultData are built above but are not passed to shareByEmail; only
		// summaryText and the schedule are sent.
		Util.shareByEmail(context, "College Savings Calculation from Financial Calculators", summaryText, depositData.toString(), "college_savings.csv");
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
	    switch (item.getItemId()) {
	        case android.R.id.home:
	        	onBackPressed();
	        	return true;
	        // Menu item id 0 is consumed with no action; other ids go to the superclass.
	        case 0:
	        	return true;
	        default:
	            return super.onOptionsItemSelected(item);
	    }
	}

	private AdView mAdView;

}
