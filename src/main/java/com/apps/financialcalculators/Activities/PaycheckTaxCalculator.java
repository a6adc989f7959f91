/*
 * Estimates one paycheck's take-home pay, and the year to date, from a gross amount, pay period,
 * filing status, allowance count, deferral percent, pre- and post-tax deductions and a state tax
 * percent. Every watched input edit and every spinner choice runs calculateTaxableGross, which
 * rewrites the annual gross, per-check allowance and taxable gross labels. The Calculate button
 * runs calculatePaycheck, which reads those inputs and the annual gross label and picks a federal
 * bracket with findTaxBracket. It then fills the per-check and year-to-date results and builds
 * per-period table rows, an HTML report and an email body. Those three results sit in fields that
 * the email and table buttons read later, so they are null until a calculation has finished.
 */
package com.apps.financialcalculators.Activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.apps.financialcalculators.R;
import com.apps.financialcalculators.Util.Constants;
import com.apps.financialcalculators.Util.SessionManager;
import com.apps.financialcalculators.Util.Util;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * Paycheck calculator
 */
public class PaycheckTaxCalculator extends AppCompatActivity {
	
	/**
	 * Holds the activity so the anonymous listeners below can hand it to Util.shareByEmail and to
	 * the table Intent; inside a listener a bare this would be the listener itself.
	 */
	public Context context = this;
	public EditText grossPayInput, yearToDateGrossPayInput;
	public EditText yearToDatePeriodInput;
	public EditText allowanceInput;
	public EditText taxDeferPercentInput, preTaxDeductInput, stateTaxInput;
	public EditText postTaxDeductInput;
	public TextView annualGrossPayText, oneAllowanceText, yearToDateGrossPayText, taxableGrossText;
	public Spinner payPeriodSpinner, fillingStatusSpinner;
	public TextView netPayText, ssDeductText, medicareDeductText, taxDeferText, federalTaxText, preTaxText, stateTaxDeductText, postTaxText;
	public TextView netPayYTDText, ssDeductYTDText, medicareDeductYTDText, taxDeferYTDText, federalTaxYTDText, preTaxYTDText, stateTaxDeductYTDText, postTaxYTDText;
	/**
	 * Rows of comma-joined numbers built by calculatePaycheck, one per pay period, and passed to
	 * the table screen; rebuilt from empty on each run.
	 */
	public ArrayList<String> tableRows;
	public LinearLayout resultLayout;
	/**
	 * Static, so the saved visibility of the result panel lives on the class rather than in the
	 * saved-state Bundle, and every instance shares it; onRestoreInstanceState reads it back.
	 */
	static int resultVisible = View.GONE;
	/**
	 * Only a calculatePaycheck run that reaches its end rewrites emailBody and htmlReport, so the
	 * email button sends the output of the last such run, or nulls before any.
	 */
	public String emailBody;
	public StringBuffer htmlReport;
    private AdView mAdView;

    private TextView noteText;
	/**
	 * Collects the cap warnings for the current calculation; it is reset to empty at the start of
	 * each run, shown in noteText and appended to the email body when non-empty.
	 */
	private String noteMessage;
	
	/* Federal tax schedule */
	String[] payPeriodNames = {"Weekly", "Biweekly", "Semimonthly", "Monthly", "Quarterly", "Semiannually", "Annually"};
	/**
	 * Spinner position 0 is Married and 1 is Single; the medicare thresholds and findTaxBracket
	 * test these positions, so reordering this array swaps which tables and limits apply.
	 */
	String[] filingStatusNames = {"Married", "Single"};
	/**
	 * The three single arrays are parallel: entry i is a bracket's lower bound, the fixed amount
	 * owed at that bound and the percent charged above it. findTaxBracket relies on the bounds
	 * rising.
	 */
	double[] singleExcessOver = {3800, 13675, 43925, 89325, 167100, 211150, 522200};
	double[] singleWithhold = {0, 987.5, 4617.5, 14605.5, 33271.5, 47367.5, 156235.5};
	double[] singlePercent = {10, 12, 22, 24, 32, 35, 37};
	/**
	 * Married counterpart of the single tables, indexed the same way and also in ascending order
	 * of bound.
	 */
	double[] marriedExcessOver = {11900, 31650, 92150, 182950, 338500, 426600, 633950};
	double[] marriedWithhold = {0, 1975, 9235, 29211, 66543, 94735, 167307.50};
	double[] marriedPercent = {10, 12, 22, 24, 32, 35, 37};

	/* Federal one allowance amount */
	double oneAllowanceAmount = 4200;
	
	/**
	 * Binds views to fields and attaches listeners. The ad is always requested but shown only when
	 * SessionManager reports no subscription. updateYearToDatePeriod runs before the text watcher
	 * is attached to the period field, so that first fill does not start a recalculation.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.paycheck_calculator);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN); 
		setTitle("PayCheck Tax Calculator");

        mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();  // Creating an ad request

        mAdView.loadAd(adRequest); // Load the ad with the ad request
        SessionManager session = new SessionManager(getApplicationContext());
        boolean isSubscribed = session.getSubscription();
        if (!isSubscribed) {
            mAdView.setVisibility(View.VISIBLE);
        } else {
            mAdView.setVisibility(View.GONE);
        }

		grossPayInput = findViewById(R.id.grossPay);
		payPeriodSpinner = findViewById(R.id.payPeriod);
		annualGrossPayText = findViewById(R.id.annualGrossPay);
		// The spinner items are the payPeriodNames strings, which updateYearToDatePeriod and
		// calculateTaxableGross compare case-insensitively; index 3 of that array is Monthly.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.simple_spinner_item, payPeriodNames);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		payPeriodSpinner.setAdapter(adapter);
		payPeriodSpinner.setSelection(3); //default to Monthly
		// A new period recomputes the taxable gross, then replaces the year-to-date period with
		// the count implied by today's date. That replacement fires the text watcher, so the
		// taxable gross is computed once more.
		payPeriodSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
			public void onItemSelected(AdapterView<?> adapter, View view, int i, long l) {
				calculateTaxableGross();
				updateYearToDatePeriod();
			}
			public void onNothingSelected(AdapterView<?> adapter) {
            }
		});
		yearToDateGrossPayInput = findViewById(R.id.yearToDateGrossPay);
		yearToDatePeriodInput = findViewById(R.id.yearToDatePeriod);
		yearToDateGrossPayText = findViewById(R.id.yearToDateGrossPayText);
		// Both key listeners return false, so no key is consumed and the fields handle input
		// normally.
		yearToDateGrossPayInput.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                switch (event.getAction()) {
                default:
                    break;
                }
                return false;
            }
        });
        yearToDatePeriodInput.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                switch (event.getAction()) {
                default:
                    break;
                }
                return false;
            }
        });
		updateYearToDatePeriod();
		allowanceInput = findViewById(R.id.allowance);
		fillingStatusSpinner = findViewById(R.id.fillingStatus);
		oneAllowanceText = findViewById(R.id.oneAllowance);
		taxDeferPercentInput = findViewById(R.id.taxDeferPercent);
		preTaxDeductInput = findViewById(R.id.preTaxDeduct);
		taxableGrossText = findViewById(R.id.taxableGross);
		stateTaxInput = findViewById(R.id.stateTax);
		postTaxDeductInput = findViewById(R.id.postTaxDeduct);

		/* set listeners */
		TextWatcher watcher = new TextWatcher() {
			// Runs on every change to a watched field. The pre-tax field has no watcher, so a new
			// pre-tax amount reaches the taxable gross label only when a watched field or a
			// spinner changes next, or on Calculate.
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				calculateTaxableGross();
			}
			public void afterTextChanged(Editable s) {
			}
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}
		};
		grossPayInput.addTextChangedListener(watcher);
		grossPayInput.addTextChangedListener(Util.numberCommaWatcher); /* format number input */
		yearToDateGrossPayInput.addTextChangedListener(watcher);
		yearToDateGrossPayInput.addTextChangedListener(Util.numberCommaWatcher); /* format number input */
		yearToDatePeriodInput.addTextChangedListener(watcher);
		allowanceInput.addTextChangedListener(watcher);
		taxDeferPercentInput.addTextChangedListener(watcher);
		adapter = new ArrayAdapter<String>(this, R.layout.simple_spinner_item, filingStatusNames);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		fillingStatusSpinner.setAdapter(adapter);
		fillingStatusSpinner.setSelection(0); //default to Married
		fillingStatusSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
			public void onItemSelected(AdapterView<?> adapter, View view, int i, long l) {
				calculateTaxableGross();
			}
			public void onNothingSelected(AdapterView<?> adapter) {
            }
		});

		Button resetButton = findViewById(R.id.reset);
		Button emailButton = findViewById(R.id.email);
		Button reportButton = findViewById(R.id.report);
		Button tableButton = findViewById(R.id.table);
		
		/* set listeners */
		Button calculateButton = findViewById(R.id.calc);
		// Hides the keyboard for the button's window before calculating, so the results are not
		// covered.
		calculateButton.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
				calculatePaycheck();
			}
		});
		// Inputs are cleared first because each cleared watched field reruns calculateTaxableGross
		// and refills the labels; clearing the labels afterwards leaves them blank. The result
		// panel is hidden, but its texts and the report fields keep their last values.
		resetButton.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				grossPayInput.setText(null);
				yearToDateGrossPayInput.setText(null);
				yearToDatePeriodInput.setText(null);
				yearToDateGrossPayText.setText(null);
				allowanceInput.setText(null);
				taxDeferPercentInput.setText(null);
				preTaxDeductInput.setText(null);
				stateTaxInput.setText(null);
				postTaxDeductInput.setText(null);
				
				annualGrossPayText.setText(null);
				oneAllowanceText.setText(null);
				taxableGrossText.setText(null);
				resultLayout = findViewById(R.id.resultLayout);
				resultLayout.setVisibility(View.GONE);
			}
		});
		emailButton.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				// Before any calculation htmlReport is null, so null is passed in place of the
				// report text.
				Util.shareByEmail(context, "Paycheck Calculation from Financial Calculators", emailBody, htmlReport == null ? null : htmlReport.toString(), "paycheck_table.html");
			}
		});
		
		netPayText = findViewById(R.id.netPay);
		ssDeductText = findViewById(R.id.ssDeduct);
		medicareDeductText = findViewById(R.id.medicareDeduct);
		taxDeferText = findViewById(R.id.taxDefer);
		federalTaxText = findViewById(R.id.federalTax);
		preTaxText = findViewById(R.id.preTax);
		stateTaxDeductText = findViewById(R.id.stateTaxDeduct);
		postTaxText = findViewById(R.id.postTax);
		netPayYTDText = findViewById(R.id.netPayYTD);
		ssDeductYTDText = findViewById(R.id.ssDeductYTD);
		medicareDeductYTDText = findViewById(R.id.medicareDeductYTD);
		taxDeferYTDText = findViewById(R.id.taxDeferYTD);
		federalTaxYTDText = findViewById(R.id.federalTaxYTD);
		preTaxYTDText = findViewById(R.id.preTaxYTD);
		stateTaxDeductYTDText = findViewById(R.id.stateTaxDeductYTD);
		postTaxYTDText = findViewById(R.id.postTaxYTD);
		noteText = findViewById(R.id.note);
		reportButton.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
			}
		});
		// Before any calculation tableRows is null and goes into the Bundle as such. Each row
		// holds six comma-separated raw doubles: period number, social security, medicare,
		// deferral, federal tax and net pay.
		tableButton.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				/* pass data in this object to table view */
				Bundle bundle = new Bundle();
				bundle.putString("Gross Pay", grossPayInput.getText().toString());
				bundle.putString("Pay Period", payPeriodSpinner.getSelectedItem().toString());
				/* pass table rows data to table view */
				bundle.putStringArrayList("Table", tableRows);
				Intent intent = new Intent(context, PaycheckTaxTable.class);
				intent.putExtras(bundle);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			}
		});
	}
	
	/**
	 * Sets the year-to-date period from today's date, using only the branch whose name matches the
	 * selected period. Biweekly in week 15 gives 15/2 = 7 by integer division; Annually is always
	 * 1. Each setText fires the watcher and recomputes.
	 */
	public void updateYearToDatePeriod() {
		/* automatically set year to date period value */
		Calendar calendar = Calendar.getInstance();
		if("Weekly".equalsIgnoreCase(payPeriodSpinner.getSelectedItem().toString()))
			yearToDatePeriodInput.setText(calendar.get(Calendar.WEEK_OF_YEAR)+"");
		if("Biweekly".equalsIgnoreCase(payPeriodSpinner.getSelectedItem().toString()))
			yearToDatePeriodInput.setText(calendar.get(Calendar.WEEK_OF_YEAR)/2+"");
		if("Semimonthly".equalsIgnoreCase(payPeriodSpinner.getSelectedItem().toString())) {
			// Day 20 of March (MONTH 2) gives (2+1)*2 = 6 checks; day 10 gives 5.
			if(calendar.get(Calendar.DAY_OF_MONTH)>15)
				yearToDatePeriodInput.setText((calendar.get(Calendar.MONTH)+1)*2 +"");
			else
				yearToDatePeriodInput.setText((calendar.get(Calendar.MONTH)+1)*2 - 1 +"");
		}
		if("Monthly".equalsIgnoreCase(payPeriodSpinner.getSelectedItem().toString()))
			yearToDatePeriodInput.setText((calendar.get(Calendar.MONTH)+1) +"");
		// Integer division counts only completed quarters: in May (MONTH 4) Quarterly gives 5/3 =
		// 1, and Semiannually below gives 5/6 = 0.
		if("Quarterly".equalsIgnoreCase(payPeriodSpinner.getSelectedItem().toString()))
			yearToDatePeriodInput.setText((calendar.get(Calendar.MONTH)+1)/3 +"");
		if("Semiannually".equalsIgnoreCase(payPeriodSpinner.getSelectedItem().toString()))
			yearToDatePeriodInput.setText((calendar.get(Calendar.MONTH)+1)/6 +"");
		if("Annually".equalsIgnoreCase(payPeriodSpinner.getSelectedItem().toString()))
			yearToDatePeriodInput.setText("1");
	}
	
	/**
	 * Records whether results were showing, for onRestoreInstanceState to use.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		LinearLayout resultLayout = findViewById(R.id.resultLayout);
		resultVisible = resultLayout.getVisibility();
	}
	
	/**
	 * The result texts are recomputed rather than saved, so when results were visible the
	 * Calculate button is clicked programmatically to rerun calculatePaycheck.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		LinearLayout resultLayout = findViewById(R.id.resultLayout);
		resultLayout.setVisibility(resultVisible);
		if(resultVisible == View.VISIBLE) {
			Button calculateButton = findViewById(R.id.calc);
			calculateButton.performClick(); //call again to populate text fields
		}
	}
	
	/**
	 * Annualizes the gross and the allowance for the selected period, writes the labels and
	 * returns AnnualGrossPay, OneAllowance, TaxableGross and Period. Example, Monthly: gross 5000
	 * and 2 allowances give 4200/12 = 350 each, so 5000 - 700 = 4300; a 5% deferral of 250 leaves
	 * 4050, and 0 pre-tax leaves 4050.
	 */
	public Map<String, Double> calculateTaxableGross() {
		/* calculate annual gross pay, one allowance amount and taxable gross. */
		String payPeriod = payPeriodSpinner.getSelectedItem().toString();
		double grossPay = 0, oneAllowance = 0, taxableGross = 0, period = 0;
		double annualGrossPay = 0;
		grossPay = Util.parseDoubleSafe(grossPayInput.getText().toString());
		// Exactly one of these blocks matches a spinner item; a period name matching none would
		// leave every value, including period, at zero.
		if ("Weekly".equalsIgnoreCase(payPeriod)) {
			annualGrossPay = grossPay * 52;
			oneAllowance = oneAllowanceAmount/52;
			period = 52;
		}
		if ("Biweekly".equalsIgnoreCase(payPeriod)) {
			annualGrossPay = grossPay * 26;
			oneAllowance = oneAllowanceAmount/26;
			period = 26;
		}
		if ("Semimonthly".equalsIgnoreCase(payPeriod)) {
			annualGrossPay = grossPay * 24;
			oneAllowance = oneAllowanceAmount/24;
			period = 24;
		}
		if ("Monthly".equalsIgnoreCase(payPeriod)) {
			annualGrossPay = grossPay * 12;
			oneAllowance = oneAllowanceAmount/12;
			period = 12;
		}
		if ("Quarterly".equalsIgnoreCase(payPeriod)) {
			annualGrossPay = grossPay * 4;
			oneAllowance = oneAllowanceAmount/4;
			period = 4;
		}
		if ("Semiannually".equalsIgnoreCase(payPeriod)) {
			annualGrossPay = grossPay * 2;
			oneAllowance = oneAllowanceAmount/2;
			period = 2;
		}
		if ("Annually".equalsIgnoreCase(payPeriod)) {
			annualGrossPay = grossPay;
			oneAllowance = oneAllowanceAmount;
			period = 1;
		}
		
		/* auto fill yearToDateGrossPayText */
		if(!"".equals(yearToDatePeriodInput.getText().toString()) && "".equals(yearToDateGrossPayInput.getText().toString())) {
			// Runs only when a period count is typed and no YTD gross is. Counts above the periods
			// in a year are clamped and written back: Weekly 60 becomes 52, which fires the
			// watcher once more; the label then shows count times gross.
			double ytdPeriod = Util.parseDoubleSafe(yearToDatePeriodInput.getText().toString());
			if(ytdPeriod>period) {
				yearToDatePeriodInput.setText((int)period + "");
				ytdPeriod = period;
			}
			yearToDateGrossPayText.setText(Util.formatCurrency(ytdPeriod*grossPay));
		}
		// With only a YTD gross typed, the label copies it; with both fields filled, none of these
		// branches runs and the label keeps its earlier text.
		if("".equals(yearToDatePeriodInput.getText().toString()) && !"".equals(yearToDateGrossPayInput.getText().toString()))
			yearToDateGrossPayText.setText(Util.formatCurrencyString(yearToDateGrossPayInput.getText().toString()));
		if("".equals(yearToDatePeriodInput.getText().toString()) && "".equals(yearToDateGrossPayInput.getText().toString()))
			yearToDateGrossPayText.setText(null);
		
		annualGrossPayText.setText(Util.formatCurrency(annualGrossPay));
		oneAllowanceText.setText(Util.formatCurrency(oneAllowance));
		
		// Each allowance removes one period's share of oneAllowanceAmount from the gross.
		taxableGross = grossPay - oneAllowance * Util.parseDoubleSafe(allowanceInput.getText().toString());
		if(!"".equals(taxDeferPercentInput.getText())) {
			double taxDefer = grossPay * Util.parseDoubleSafe(taxDeferPercentInput.getText().toString())/100;
			// The deferral taken from one check is capped at Constants.defaultAmountSmall.
			taxableGross = taxableGross - (taxDefer>Constants.defaultAmountSmall?Constants.defaultAmountSmall : taxDefer);
		}
		if(!"".equals(preTaxDeductInput.getText()))
			taxableGross = taxableGross - Util.parseDoubleSafe(preTaxDeductInput.getText().toString());
		
		/* can't have negative taxable gross pay */
		taxableGross = taxableGross < 0 ? 0 : taxableGross;
		
		taxableGrossText.setText(Util.formatCurrency(taxableGross));
		
		/* return calculation results */
		Map<String, Double> results = new HashMap<String, Double>();
		// calculatePaycheck reads TaxableGross and Period from this map.
		results.put("AnnualGrossPay", annualGrossPay);
		results.put("OneAllowance", oneAllowance);
		results.put("TaxableGross", taxableGross);
		results.put("Period", period);
		return results;
	}
	
	/**
	 * Reads the inputs, computes per-check social security, medicare, federal, deferral, state and
	 * net amounts, then YTD figures, then one row per period with the caps applied cumulatively,
	 * and finally the HTML report and email text. The annual gross comes from its label, so it
	 * relies on calculateTaxableGross having written that label.
	 */
	public void calculatePaycheck() {
		try {
			InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(grossPayInput.getApplicationWindowToken(), 0);
			imm.hideSoftInputFromWindow(allowanceInput.getApplicationWindowToken(), 0);
			imm.hideSoftInputFromWindow(taxDeferPercentInput.getApplicationWindowToken(), 0);
			imm.hideSoftInputFromWindow(preTaxDeductInput.getApplicationWindowToken(), 0);
			imm.hideSoftInputFromWindow(stateTaxInput.getApplicationWindowToken(), 0);
			imm.hideSoftInputFromWindow(postTaxDeductInput.getApplicationWindowToken(), 0);
			
			resultLayout = findViewById(R.id.resultLayout);
			resultLayout.setVisibility(View.VISIBLE);
			
			double grossPay = Util.parseDoubleSafe(grossPayInput.getText().toString());
			// Parsed back from the formatted label text, not recomputed from the inputs.
			double annualGrossPay = Util.parseDoubleSafe(annualGrossPayText.getText().toString());
			double allowance = Util.parseDoubleSafe(allowanceInput.getText().toString());
			double taxDeferPercent = Util.parseDoubleSafe(taxDeferPercentInput.getText().toString());
			double preTaxDeduct = Util.parseDoubleSafe(preTaxDeductInput.getText().toString());
			double stateTaxPercent = Util.parseDoubleSafe(stateTaxInput.getText().toString());
			double postTaxDeduct = Util.parseDoubleSafe(postTaxDeductInput.getText().toString());
			String payPeriod = payPeriodSpinner.getSelectedItem().toString();
			fillingStatusSpinner.getSelectedItem().toString();
			
			// 6.2% of the check: 5000 gives 310.
			double ssDeduct = grossPay*0.062;
			
			/* social security is capped at the maximum taxable earnings */
			if(grossPay>Constants.defaultPrincipalSmall)
				ssDeduct = Constants.defaultPrincipalSmall*0.062;
			
			// Reset per run so warnings from an earlier calculation do not carry over.
			noteMessage = "";
			if(!"Annually".equalsIgnoreCase(payPeriod)) {
				/* social security stops once the annual earnings reach the maximum */
				if(annualGrossPay > Constants.defaultPrincipalSmall) {
					noteMessage = "You will not pay social security after your annual taxable earnings reaches $maximum. Please click Table to see each paycheck.";
					noteMessage = noteMessage.replace("$maximum", "" + Util.formatCurrency(Constants.defaultPrincipalSmall));
				}
			}
			
			/* 1.45% medicare tax, plus 0.9% additional medicare tax above the filing status limit */
			double medicareBase = grossPay*0.0145;
			double medicareDeduct = medicareBase;
			// The extra 0.9% applies to the part of this single check above the threshold for the
			// chosen status; a check 1000 over the threshold adds 9 to 1.45% of the check.
			if(fillingStatusSpinner.getSelectedItemPosition() == 0 && grossPay>Constants.defaultPrincipalLarge) {
					medicareDeduct = medicareBase + (grossPay - Constants.defaultPrincipalLarge) * 0.009;
			}
			if(fillingStatusSpinner.getSelectedItemPosition() == 1 && grossPay>Constants.defaultPrincipalMedium) {
					medicareDeduct = medicareBase + (grossPay - Constants.defaultPrincipalMedium) * 0.009;
			}
			
			// Recomputed here so the taxable gross reflects the current field values, including a
			// pre-tax amount with no watcher.
			Map<String, Double> results = calculateTaxableGross();
			double taxableGross = results.get("TaxableGross");
			double period = results.get("Period");
			double annualTaxableGross = taxableGross * period;
			// The bracket is chosen once, from the annualized taxable gross, and reused for every
			// table row.
			Map<String, Double> bracket = findTaxBracket(annualTaxableGross);
			double excessOver = bracket.get("ExcessOver");
			double withHold = bracket.get("Withhold");
			double percent = bracket.get("Percent")/100;
			
			// Married, Monthly taxable 4050: annual 48600 falls below 92150, so the 31650 entry
			// applies: (48600 - 31650) * 0.12 + 1975 = 4009, which is 334.08 a check.
			double annualFederalTax = (annualTaxableGross - excessOver) * percent + withHold; //annual tax estimate
			double federalTax = annualFederalTax/period; //tax estimate for one paycheck
			federalTax = federalTax<0 ? 0:federalTax;
			
			// taxDeferAmount stays the uncapped-by-year per-check figure; taxDefer is a copy that
			// the row loop lowers once the yearly cap is reached.
			double taxDeferAmount = taxDeferPercent*grossPay/100;
			if(taxDeferAmount>Constants.defaultAmountSmall) {
				taxDeferAmount = Constants.defaultAmountSmall;
			}
			double taxDefer = taxDeferAmount;
			
			if(!"Annually".equalsIgnoreCase(payPeriod)) {
				/* tax defer 401k contribution stops when the annual amount reaches the maximum */
				if(taxDeferAmount*period > Constants.defaultAmountSmall) {
					// Puts a blank line between this warning and the social security one.
					if(!"".equals(noteMessage)) noteMessage += "\n\n";
					noteMessage = noteMessage + "Your tax defer 401k contribution will stop after the annual contribution reaches $maximum.";
					noteMessage = noteMessage.replace("$maximum", "" + Util.formatCurrency(Constants.defaultAmountSmall));
				}
			}
			
			// State tax is a percent of the taxable gross, after allowances, deferral and pre-tax
			// deductions, not of the gross.
			double stateTax = taxableGross * stateTaxPercent/100;
			double netPay = 0;
			
			// With the examples above and no other deductions: 5000 - 310 - 72.50 - 334.08 - 250 =
			// 4033.42.
			netPay = grossPay - ssDeduct - medicareDeduct - federalTax - taxDeferAmount - preTaxDeduct - stateTax - postTaxDeduct;

			netPayText.setText(Util.formatCurrency(netPay));
			ssDeductText.setText(Util.formatCurrency(ssDeduct));
			medicareDeductText.setText(Util.formatCurrency(medicareDeduct));
			taxDeferText.setText(Util.formatCurrency(taxDefer));
			federalTaxText.setText(Util.formatCurrency(federalTax));
			preTaxText.setText(Util.formatCurrency(preTaxDeduct));
			stateTaxDeductText.setText(Util.formatCurrency(stateTax));
			postTaxText.setText(Util.formatCurrency(postTaxDeduct));
			noteText.setText(noteMessage);
			
			/* year to date values */
			if(!"".equals(yearToDateGrossPayInput.getText().toString()) || !"".equals(yearToDatePeriodInput.getText().toString())) {
				// Read from the label that calculateTaxableGross filled, either count times gross
				// or the typed YTD gross.
				double ytdGrossPay = Util.parseDoubleSafe(yearToDateGrossPayText.getText().toString());
				double ytdSsDeduct = 0;
				/* social security is capped at the maximum taxable earnings */
				ytdSsDeduct = ytdGrossPay > Constants.defaultPrincipalSmall ? 
						Constants.defaultPrincipalSmall*0.062:ytdGrossPay*0.062;
				
				// Same rules as the per-check medicare, applied to the whole year-to-date gross.
				double ytdMedicareDeduct = 0.0145*ytdGrossPay;
				if(fillingStatusSpinner.getSelectedItemPosition() == 0 && ytdGrossPay>Constants.defaultPrincipalLarge) {
					ytdMedicareDeduct += (ytdGrossPay - Constants.defaultPrincipalLarge) * 0.009;
				}
				if(fillingStatusSpinner.getSelectedItemPosition() == 1 && !(ytdGrossPay<=Constants.defaultPrincipalMedium)) {
					ytdMedicareDeduct += (ytdGrossPay - Constants.defaultPrincipalMedium) * 0.009;
				}
				
				double ytdTaxDefer = taxDeferPercent*ytdGrossPay/100;
				if(ytdTaxDefer>Constants.defaultAmountSmall) {
					ytdTaxDefer = Constants.defaultAmountSmall;
				}
				
				// ytdGrossPay/grossPay is the number of checks so far; 15000 at 5000 a check
				// counts 3 pre-tax deductions.
				double ytdPreTaxDeduct = (ytdGrossPay/grossPay)*preTaxDeduct;
				// ytdGrossPay/(grossPay*period) is the fraction of the year earned: 15000 of 60000
				// is 0.25, so 2 allowances remove 0.25 * 4200 * 2 = 2100.
				double ytdTaxableGross = ytdGrossPay - (ytdGrossPay/(grossPay*period))*oneAllowanceAmount*allowance - ytdTaxDefer - ytdPreTaxDeduct; 
				/* can't have negative taxable gross pay */
				ytdTaxableGross = ytdTaxableGross < 0 ? 0 : ytdTaxableGross;
				// The annual federal estimate scaled by that same fraction: 4009 * 0.25 = 1002.25.
				double ytdFederalTax = (annualFederalTax*ytdGrossPay)/(grossPay*period); 
				ytdFederalTax = ytdFederalTax<0 ? 0:ytdFederalTax;
				double ytdStateTax = (ytdTaxableGross) * stateTaxPercent/100;
				double ytdPostTaxDeduct = (ytdGrossPay/grossPay)*postTaxDeduct;
				double ytdNetPay = ytdGrossPay - ytdSsDeduct - ytdMedicareDeduct - ytdFederalTax - ytdTaxDefer - ytdPreTaxDeduct - ytdStateTax - ytdPostTaxDeduct;
				
				netPayYTDText.setText(Util.formatCurrency(ytdNetPay));
				ssDeductYTDText.setText(Util.formatCurrency(ytdSsDeduct));
				medicareDeductYTDText.setText(Util.formatCurrency(ytdMedicareDeduct));
				taxDeferYTDText.setText(Util.formatCurrency(ytdTaxDefer));
				federalTaxYTDText.setText(Util.formatCurrency(ytdFederalTax));
				preTaxYTDText.setText(Util.formatCurrency(ytdPreTaxDeduct));
				stateTaxDeductYTDText.setText(Util.formatCurrency(ytdStateTax));
				postTaxYTDText.setText(Util.formatCurrency(ytdPostTaxDeduct));
			}

			/* generate html report */
			htmlReport = new StringBuffer("<html><head><title>");
			// Header row of the report, with column order matching the cells appended per row
			// below.
			htmlReport.append(getResources().getString(R.string.app_name)+" - Paycheck Calculator "+"</title></head>");
			htmlReport.append("<body>");
			htmlReport.append("<hr><table cellpadding=0 cellspacing=0 style=border-collapse: collapse width=80%><tr>");
			htmlReport = Util.appendTableCell(htmlReport, true, "No", 0, "5%", "BLACK", "left");
			htmlReport = Util.appendTableCell(htmlReport, true, "Social Security", 0, "10%", "BLACK", "left");
			htmlReport = Util.appendTableCell(htmlReport, true, "Medicare", 0, "10%", "BLACK", "left");
			htmlReport = Util.appendTableCell(htmlReport, true, "Tax Defer 401k", 0, "10%", "BLACK", "left");
			htmlReport = Util.appendTableCell(htmlReport, true, "Pre-Tax Deduction", 0, "10%", "BLACK", "left");
			htmlReport = Util.appendTableCell(htmlReport, true, "Federal Tax", 0, "10%", "BLACK", "left");
			htmlReport = Util.appendTableCell(htmlReport, true, "State/Local Tax", 0, "10%", "BLACK", "left");
			htmlReport = Util.appendTableCell(htmlReport, true, "Post-Tax Deduction", 0, "10%", "BLACK", "left");
			htmlReport = Util.appendTableCell(htmlReport, true, "Net Pay", 0, "10%", "BLACK", "left");
			htmlReport.append("</tr></table><hr>");
			htmlReport.append("<table cellpadding=0 cellspacing=0 style=border-collapse: collapse width=80%>");
			
			// One row per period; ssDeduct, medicareDeduct, taxDefer, federalTax, stateTax and
			// netPay are overwritten here as the yearly caps take effect.
			tableRows = new ArrayList<String>();
			double cumulativeSS = 0;
			double cumulativeTaxDefer = 0;
			// i is incremented at the start of the body, so rows are numbered 1 to period.
			for(int i=0; i<period;) {
				String row = (++i)+"";
				row = row +"," + ssDeduct;
				
				cumulativeSS += ssDeduct;
				// If the yearly allowance were 1000 and each check took 300, rows would be 300,
				// 300, 300, 100, then 0, since ssDeduct keeps the remainder and later passes
				// compute the cap minus a full total.
				if (cumulativeSS > Constants.defaultPrincipalSmall*0.062) {
					/* stop take social security after reach the maximum */
					cumulativeSS -= ssDeduct;
					ssDeduct = Constants.defaultPrincipalSmall*0.062 - cumulativeSS;
					// (i-1)+1 is i, so the row is rebuilt with its number and the reduced amount.
					row = (i-1)+1+"," + ssDeduct;
					cumulativeSS += ssDeduct;
				}
				
				// Cumulative gross after this check, compared with the additional medicare
				// threshold.
				annualGrossPay = grossPay*(i);
				// The extra 0.9% applies only to the part of this check above the threshold: if
				// the threshold is passed by 4000 on a 10000 check, 36 is added; later rows add
				// 90. Earlier rows keep the value computed before the loop.
				if(fillingStatusSpinner.getSelectedItemPosition() == 0 && annualGrossPay>Constants.defaultPrincipalLarge) {
					medicareDeduct = ((annualGrossPay - Constants.defaultPrincipalLarge)<grossPay
							?(annualGrossPay - Constants.defaultPrincipalLarge):grossPay)
									* 0.009 + medicareBase;
				}
				if(fillingStatusSpinner.getSelectedItemPosition() == 1 && !(annualGrossPay<=Constants.defaultPrincipalMedium)) {
					medicareDeduct = ((annualGrossPay - Constants.defaultPrincipalMedium)<grossPay
							? (annualGrossPay - Constants.defaultPrincipalMedium):grossPay)
									* 0.009 + medicareBase;
				}
				row = row +"," + medicareDeduct;
				double rowTaxableGross;
				cumulativeTaxDefer += taxDefer;
				// If the yearly cap were 1000 and each check deferred 300, rows would be 300, 300,
				// 300, 100, then 0.
				if (cumulativeTaxDefer >= Constants.defaultAmountSmall) {
					/* stop tax defer contribution after reach the maximum */
					cumulativeTaxDefer -= taxDefer;
					taxDefer = Constants.defaultAmountSmall - cumulativeTaxDefer;
					row = row +"," + taxDefer;
					// A smaller deferral leaves more taxable pay, so the shortfall against the
					// full deferral is added back; at 100 instead of 300 the row's taxable gross
					// rises by 200.
					rowTaxableGross = taxableGross + taxDeferAmount - taxDefer;
					cumulativeTaxDefer += taxDefer;
				}
				else {
					row = row +"," + taxDefer;
					rowTaxableGross = taxableGross;
				}
				
				/* this paycheck's tax estimate from the annual tax bracket */
				federalTax = ((rowTaxableGross*period - excessOver) * percent + withHold)/period;
				// Uses the bracket chosen before the loop, annualizing this row's taxable gross
				// and dividing back by period.
				row = row +"," + federalTax;
				
				stateTax = (rowTaxableGross) * stateTaxPercent/100;
				
				// The pre- and post-tax deductions are the same on every row.
				netPay = grossPay - ssDeduct - medicareDeduct - federalTax - taxDefer - preTaxDeduct - stateTax - postTaxDeduct;
				row = row +"," + netPay;
				
				tableRows.add(row);
				
				String bgcolor = "#FFFFFF";
				// (i-1)/2*2 equals i-1 only when i-1 is even, so rows 1, 3, 5 and so on are
				// shaded.
				if((i-1)/2*2 == i-1) bgcolor = "#FCF6CF";

				htmlReport.append("<tr bgcolor="+bgcolor+" align=center>");
				htmlReport = Util.appendTableCell(htmlReport, false, i+"", 0, "5%", "BLACK", "left");
				htmlReport = Util.appendTableCell(htmlReport, false, Util.formatCurrency(ssDeduct), 0, "10%", "BLACK", "left");
				htmlReport = Util.appendTableCell(htmlReport, false, Util.formatCurrency(medicareDeduct), 0, "10%", "BLACK", "left");
				htmlReport = Util.appendTableCell(htmlReport, false, Util.formatCurrency(taxDefer), 0, "10%", "BLACK", "left");
				htmlReport = Util.appendTableCell(htmlReport, false, Util.formatCurrency(preTaxDeduct), 0, "10%", "BLACK", "left");
				htmlReport = Util.appendTableCell(htmlReport, false, Util.formatCurrency(federalTax), 0, "10%", "BLACK", "left");
				htmlReport = Util.appendTableCell(htmlReport, false, Util.formatCurrency(stateTax), 0, "10%", "BLACK", "left");
				htmlReport = Util.appendTableCell(htmlReport, false, Util.formatCurrency(postTaxDeduct), 0, "10%", "BLACK", "left");
				htmlReport = Util.appendTableCell(htmlReport, false, Util.formatCurrency(netPay), 0, "10%", "BLACK", "left");
				htmlReport.append("</tr>");
			}
			htmlReport.append("</table></body></html>");
			
			// The loop overwrote the local amounts, so the email takes the per-check and YTD
			// figures from the labels set before it.
			emailBody = "Gross Pay: " + grossPayInput.getText().toString() + " "+ payPeriodSpinner.getSelectedItem().toString() + "\n";
			emailBody = emailBody + "Year to Date Gross Pay: " + yearToDateGrossPayInput.getText().toString() + "\n";
			emailBody = emailBody + "Year to Date Period: " + yearToDatePeriodInput.getText().toString() + "\n";
			emailBody = emailBody + "Filling Status: " + fillingStatusSpinner.getSelectedItem().toString() + "\n";
			emailBody = emailBody + "Number of Allowances: " + allowanceInput.getText().toString() + "\n";
			emailBody = emailBody + "Tax Deferral Plan, 401(k): " + taxDeferPercentInput.getText().toString() + "%\n";
			emailBody = emailBody + "Other Pre-Tax Deductions: " + preTaxDeduct + "\n";
			emailBody = emailBody + "State & Local Taxes: " + stateTaxInput.getText().toString() + "%\n";
			emailBody = emailBody + "Other Post-Tax Deductions: " + postTaxDeductInput.getText().toString() + "\n";
			emailBody = emailBody + "\nEstimate Paycheck: \n\n";
			emailBody = emailBody + "Each Paycheck: \n";
			emailBody = emailBody + "Net Take-Home Pay: " + netPayText.getText() + "\n";
			emailBody = emailBody + "FICA Social Security (6.2%): " + ssDeductText.getText() + "\n";
			emailBody = emailBody + "FICA Medicare (1.45%): " + medicareDeductText.getText() + "\n";
			emailBody = emailBody + "Federal Tax: " + federalTaxText.getText() + "\n";
			emailBody = emailBody + "Tax Deferral Play 401k: " + taxDeferText.getText() + "\n";
			emailBody = emailBody + "Other Pre-Tax Deductions: " + preTaxText.getText() + "\n";
			emailBody = emailBody + "State/Local Taxes: " + stateTaxDeductText.getText() + "\n";
			emailBody = emailBody + "Post-Tax Deductions: " + postTaxText.getText() + "\n\n";
			emailBody = emailBody + "Year to Date Paycheck: \n";
			emailBody = emailBody + "Net Take-Home Pay: " + netPayYTDText.getText() + "\n";
			emailBody = emailBody + "FICA Social Security (6.2%): " + ssDeductYTDText.getText() + "\n";
			emailBody = emailBody + "FICA Medicare (1.45%): " + medicareDeductYTDText.getText() + "\n";
			emailBody = emailBody + "Federal Tax: " + federalTaxYTDText.getText() + "\n";
			emailBody = emailBody + "Tax Deferral Play 401k: " + taxDeferYTDText.getText() + "\n";
			emailBody = emailBody + "Other Pre-Tax Deductions: " + preTaxYTDText.getText() + "\n";
			emailBody = emailBody + "State/Local Taxes: " + stateTaxDeductYTDText.getText() + "\n";
			emailBody = emailBody + "Post-Tax Deductions: " + postTaxYTDText.getText() + "\n\n";
			if(noteMessage != null && !noteMessage.equals("")) emailBody = emailBody + noteMessage + "\n";
		}
		catch(Exception e) {
			// Any exception ends the run without a message; views updated before the failure keep
			// their new values, and the report fields keep the previous run's.
			return;
		}
	}
	
	/**
	 * Returns the bracket for an annual taxable amount: the last entry whose bound is at or below
	 * it, zeros below the first bound, and the top entry above the last. Example, single 50000:
	 * 89325 is the first bound above it, so the 43925 entry gives (50000 - 43925) * 0.22 + 4617.5
	 * = 5954.
	 */
	private Map<String, Double> findTaxBracket(double annualTaxableGross) {
		/* find annual taxable gross's tax bracket
		 * ExcessOver:  	The tax rate applies to the income that exceeds this amount.
		 * Withhold:		Amount withhold.
		 * Percent: 		Percent
		 */
		Map<String, Double> results = new HashMap<String, Double>();
		// Zero or negative income gets all-zero values, so the tax formula yields 0.
		if(annualTaxableGross <= 0) {
			results.put("ExcessOver", 0d);
			results.put("Withhold", 0d);
			results.put("Percent", 0d);
		}
		else {
			if(fillingStatusSpinner.getSelectedItemPosition()==0) { //Married
				for(int i=0; i<marriedExcessOver.length; i++) {
					// The first bound above the income ends the search, and the entry before it is
					// used.
					if(annualTaxableGross < marriedExcessOver[i]) {
						if(i == 0) {
							/* below the first bracket: no federal tax */
							results.put("ExcessOver", 0d);
							results.put("Withhold", 0d);
							results.put("Percent", 0d);
							break;
						}
						results.put("ExcessOver", marriedExcessOver[i-1]);
						results.put("Withhold", marriedWithhold[i-1]);
						results.put("Percent", marriedPercent[i-1]);
						break;
					}
				}
				// Income past the last table entry matches nothing in the loop, so it takes the
				// last entry's values instead of leaving the map empty.
				if(results.isEmpty()) {
					int last = marriedExcessOver.length - 1;
					results.put("ExcessOver", marriedExcessOver[last]);
					results.put("Withhold", marriedWithhold[last]);
					results.put("Percent", marriedPercent[last]);
				}
			}
			else {
				for(int i=0; i<singleExcessOver.length; i++) {
					if(annualTaxableGross < singleExcessOver[i]) {
						if(i == 0) {
							/* below the first bracket: no federal tax */
							results.put("ExcessOver", 0d);
							results.put("Withhold", 0d);
							results.put("Percent", 0d);
							break;
						}
						results.put("ExcessOver", singleExcessOver[i-1]);
						results.put("Withhold", singleWithhold[i-1]);
						results.put("Percent", singlePercent[i-1]);
						break;
					}
				}
				// Same as the married branch: incomes beyond the last single entry take that
				// entry's values.
				if(results.isEmpty()) {
					int last = singleExcessOver.length - 1;
					results.put("ExcessOver", singleExcessOver[last]);
					results.put("Withhold", singleWithhold[last]);
					results.put("Percent", singlePercent[last]);
				}

			}
		}
		return results;
	}

	/**
	 * Returns true without adding items, so the menu is empty.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		return true;
	}

	/**
	 * Home acts as Back, item id 0 is consumed with no action, and any other id is left unhandled.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
	        case android.R.id.home:
				this.onBackPressed();
	            break;
	        case 0:
	            break;
		default:
			return false;
		}

		return true;
	}

	/**
	 * Plays the reverse of the slide used when the table screen opens, on every finish.
	 */
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	/**
	 * Applies the same reverse slide when leaving by Back.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}
}
