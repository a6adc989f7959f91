/*
 * Compares a taxable account, a deductible IRA, a nondeductible IRA and a Roth IRA from seven
 * typed inputs. For each it shows the balance at retirement, a level yearly payout and the sum of
 * payouts, each without and with tax. onCreate sets up the layout and the ad banner, and initViews
 * binds the views and wires the calculate, reset and email buttons. calculate reads the inputs,
 * fills the result TextViews and composes shareText, which both email paths send, so they reflect
 * the last successful calculation. Result visibility is kept in a static field across recreation,
 * and restoring the state re-runs the calculation.
 */
package com.apps.financialcalculators.Activities;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.apps.financialcalculators.R;
import com.apps.financialcalculators.Util.SessionManager;
import com.apps.financialcalculators.Util.Util;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

public class RetirementIRAorRothIRA extends AppCompatActivity {

	/**
	 * Kept so the anonymous click listeners can pass the activity to Util.shareByEmail, since a
	 * plain this inside them would mean the listener.
	 */
	public Context context = this;
	/**
	 * Set only at the end of a successful calculate, so it is still null until then; reset does
	 * not clear it, so an email after reset still carries the last results.
	 */
	public String shareText;
	/**
	 * Read in this order by calculate's required-field checks; the rate fields hold percentages
	 * that calculate divides by 100.
	 */
	EditText annualContributionInput, yearsUntilRetirementInput, retirementYearsInput,
			returnRateInput, returnRateAfterRetirementInput;
	EditText beforeRetirementTaxRateInput, retirementTaxRateInput;
	/**
	 * Each result group has a balance at retirement, an annual payout and a total payout, each in
	 * a without-tax and a with-tax column.
	 */
	TextView taxableInvestmentBeforeTax, taxableInvestmentAfterTax, annualTaxableInvestmentBeforeTax,
			annualTaxableInvestmentAfterTax, totalTaxableInvestmentBeforeTax, totalTaxableInvestmentAfterTax;
	/**
	 * The deductible group's figures start from the contribution grossed up by the tax saved
	 * before retirement.
	 */
	TextView iraTaxSavingBeforeTax, iraTaxSavingAfterTax, annualIraTaxSavingBeforeTax, annualIraTaxSavingAfterTax,
			totalIraTaxSavingBeforeTax, totalIraTaxSavingAfterTax;
	TextView iraNonDeductibleBeforeTax, iraNonDeductibleAfterTax, annualIraNonDeductibleBeforeTax,
			annualIraNonDeductibleAfterTax, totalIraNonDeductibleBeforeTax, totalIraNonDeductibleAfterTax;
	/**
	 * Only the with-tax column of this group gets numbers; the three before-tax views are set to
	 * null and stay blank.
	 */
	TextView rothIraBeforeTax, rothIraAfterTax, annualRothIraBeforeTax, annualRothIraAfterTax,
			totalRothIraBeforeTax, totalRothIraAfterTax;
	LinearLayout resultsLayout;
	private AdView mAdView;
	/**
	 * Static, so it outlives a single instance and is shared by every instance of this activity in
	 * the process; starting as GONE keeps results hidden on a fresh screen.
	 */
	static int resultVisible = View.GONE;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("Traditional IRA vs Roth IRA");
		setContentView(R.layout.retirement_ira_or_roth_ira);

		// The ad request is made on every creation, before the subscription check decides whether
		// the banner is shown.
		mAdView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);

		SessionManager sessionManager = new SessionManager(getApplicationContext());
		boolean subscription = sessionManager.getSubscription();
		if(!subscription) {
			mAdView.setVisibility(View.VISIBLE);
		} else {
			mAdView.setVisibility(View.GONE);
		}
		// Keeps the soft keyboard hidden when the screen opens, until the user taps a field.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		// Must follow setContentView, because every lookup in initViews searches this layout.
		initViews();
	}

	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stored in the static field rather than in outState, so the value lasts only as long as
		// the process does.
		resultVisible = ((LinearLayout) findViewById(R.id.results)).getVisibility();
	}

	protected void onRestoreInstanceState(Bundle outState) {
		super.onRestoreInstanceState(outState);
		((LinearLayout) findViewById(R.id.results)).setVisibility(resultVisible);
		// 0 is View.VISIBLE; the click runs calculate on the restored input text, which rewrites
		// every result TextView and rebuilds shareText, a plain field that starts null in the new
		// instance.
		if (resultVisible==0){
			((Button) findViewById(R.id.calc)).performClick();
		}
	}

	private void initViews() {
		// Hidden by reset and shown by calculate once all seven inputs are filled.
		resultsLayout = (LinearLayout) findViewById(R.id.results);
		final Button calcButton, resetButton, emailButton;
		calcButton = (Button) findViewById(R.id.calc);
		resetButton = (Button) findViewById(R.id.reset);
		emailButton = (Button) findViewById(R.id.email);

		annualContributionInput = (EditText) findViewById(R.id.annualContributionInput);
		yearsUntilRetirementInput = (EditText) findViewById(R.id.yearsUntilRetirementInput);
		retirementYearsInput = (EditText) findViewById(R.id.retirementYearsInput);
		returnRateInput = (EditText) findViewById(R.id.returnRateInput);
		returnRateAfterRetirementInput = (EditText) findViewById(R.id.returnRateAfterRetirementInput);

		beforeRetirementTaxRateInput = (EditText) findViewById(R.id.beforeRetirementTaxRateInput);
		retirementTaxRateInput = (EditText) findViewById(R.id.retirementTaxRateInput);

		iraTaxSavingBeforeTax = (TextView) findViewById(R.id.iraIncludeTaxSavingBeforeTax);
		iraTaxSavingAfterTax = (TextView) findViewById(R.id.iraIncludeTaxSavingAfterTax);
		annualIraTaxSavingBeforeTax = (TextView) findViewById(R.id.annualIraIncludeTaxSavingBeforeTax);
		annualIraTaxSavingAfterTax = (TextView) findViewById(R.id.annualIraIncludeTaxSavingAfterTax);
		totalIraTaxSavingBeforeTax = (TextView) findViewById(R.id.totalIraIncludeTaxSavingBeforeTax);
		totalIraTaxSavingAfterTax = (TextView) findViewById(R.id.totalIraIncludeTaxSavingAfterTax);

		taxableInvestmentBeforeTax = (TextView) findViewById(R.id.taxableInvestmentBeforeTax);
		taxableInvestmentAfterTax = (TextView) findViewById(R.id.taxableInvestmentAfterTax);
		annualTaxableInvestmentBeforeTax = (TextView) findViewById(R.id.annualTaxableInvestmentBeforeTax);
		annualTaxableInvestmentAfterTax = (TextView) findViewById(R.id.annualTaxableInvestmentAfterTax);
		totalTaxableInvestmentBeforeTax = (TextView) findViewById(R.id.totalTaxableInvestmentBeforeTax);
		totalTaxableInvestmentAfterTax = (TextView) findViewById(R.id.totalTaxableInvestmentAfterTax);

		iraNonDeductibleBeforeTax = (TextView) findViewById(R.id.iraNonDeductibleBeforeTax);
		iraNonDeductibleAfterTax = (TextView) findViewById(R.id.iraNonDeductibleAfterTax);
		annualIraNonDeductibleBeforeTax = (TextView) findViewById(R.id.annualIraNonDeductibleBeforeTax);
		annualIraNonDeductibleAfterTax = (TextView) findViewById(R.id.annualIraNonDeductibleAfterTax);
		totalIraNonDeductibleBeforeTax = (TextView) findViewById(R.id.totalIraNonDeductibleBeforeTax);
		totalIraNonDeductibleAfterTax = (TextView) findViewById(R.id.totalIraNonDeductibleAfterTax);

		rothIraBeforeTax = (TextView) findViewById(R.id.rothIraBeforeTax);
		rothIraAfterTax = (TextView) findViewById(R.id.rothIraAfterTax);
		annualRothIraBeforeTax = (TextView) findViewById(R.id.annualRothIraBeforeTax);
		annualRothIraAfterTax = (TextView) findViewById(R.id.annualRothIraAfterTax);
		totalRothIraBeforeTax = (TextView) findViewById(R.id.totalRothIraBeforeTax);
		totalRothIraAfterTax = (TextView) findViewById(R.id.totalRothIraAfterTax);

		// Only the contribution field gets this watcher; whatever text it leaves is what calculate
		// later hands to Util.parseDoubleSafe.
		annualContributionInput.addTextChangedListener(Util.numberCommaWatcher);
		
		// call calculation function 
		calcButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Closes the keyboard using the clicked button's window token before the
				// calculation fills in the results.
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
				calculate();
			}
		});
		
		// reset all input and hide results
		resetButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				// Clears only the inputs and hides the results; the result TextViews and shareText
				// keep their old values.
				annualContributionInput.setText(null);
				yearsUntilRetirementInput.setText(null);
				retirementYearsInput.setText(null);
				returnRateInput.setText(null);
				returnRateAfterRetirementInput.setText(null);
				beforeRetirementTaxRateInput.setText(null);
				retirementTaxRateInput.setText(null);
				resultsLayout.setVisibility(View.GONE);
			}
		});
		
		// email button
		emailButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				// Below API level 19 the text goes straight to Util.shareByEmail; from 19 up
				// buildEmailLists runs first and ends with the same call.
				if (Build.VERSION.SDK_INT < 19) {
					Util.shareByEmail(context, "Traditional IRA vs Roth IRA Comparison from Financial Calculators", shareText,
							null, null);
				} else {
					buildEmailLists();
				}
			}
		});
	}



	/**
	 * Stops at the first empty input in field order and marks only that field; otherwise it
	 * computes the balances, then the payouts from those balances, then the totals from the
	 * payouts, and finally composes shareText from the TextViews. Any exception is caught and
	 * printed, so a failure part way leaves the results visible with only the texts set before it.
	 */
	public void calculate() {
		try {
			// Only an empty string counts as missing; non-empty text that is not a number passes
			// these checks and goes to Util.parseDoubleSafe.
			if (annualContributionInput.getText().toString().equals("")) {
				annualContributionInput.setError("Input Required!");
			} else if (yearsUntilRetirementInput.getText().toString().equals("")) {
				yearsUntilRetirementInput.setError("Input Required!");
			} else if (retirementYearsInput.getText().toString().equals("")) {
				retirementYearsInput.setError("Input Required!");
			} else if (returnRateInput.getText().toString().equals("")) {
				returnRateInput.setError("Input Required!");
			} else if (returnRateAfterRetirementInput.getText().toString().equals("")) {
				returnRateAfterRetirementInput.setError("Input Required!");
			} else if (beforeRetirementTaxRateInput.getText().toString().equals("")) {
				beforeRetirementTaxRateInput.setError("Input Required!");
			} else if (retirementTaxRateInput.getText().toString().equals("")) {
				retirementTaxRateInput.setError("Input Required!");
			} else {
				// Made visible before parsing and arithmetic, so it stays visible even if a later
				// step throws.
				resultsLayout.setVisibility(View.VISIBLE);
				double annualContribution = Util.parseDoubleSafe(annualContributionInput.getText().toString());
				double yearsUntilRetirement = Util.parseDoubleSafe(yearsUntilRetirementInput.getText().toString());
				double retirementYears = Util.parseDoubleSafe(retirementYearsInput.getText().toString());
				double returnRate = Util.parseDoubleSafe(returnRateInput.getText().toString());
				double returnRateAfterRetirement = Util.parseDoubleSafe(returnRateAfterRetirementInput.getText().toString());
				double beforeRetirementTaxRate = Util.parseDoubleSafe(beforeRetirementTaxRateInput.getText().toString());
				double retirementTaxRate = Util.parseDoubleSafe(retirementTaxRateInput.getText().toString());
				// Balances at retirement for each route and column; both branches below assign
				// every one of them.
				double amountBeforeTax_RP, amountAfterTax_RP, savingBeforeTax_RP, nonDeductible_RP, nonDeductible_After_RP;
				double amountRoth_RP, amountRoth_After_RP;
				// Yearly payouts and their totals; the zero initializers are overwritten in every
				// path that reaches the display code.
				double equalDistributionBefore_beforeRetirement = 0, equalDistributionAfter_beforeRetirement = 0,
						equalDistributionIRA_beforeRetirement = 0, equalDistributionNondeductible_beforeRetirement = 0,
						equalDistributionRothIRA_beforeRetirement = 0;
				double equalDistributionBeforeTax = 0, equalDistributionAfterTax = 0, equalDistributionIRATax = 0,
						equalDistributionNondeductibleBeforeTax = 0, equalDistributionNondeductibleAfterTax = 0,
						equalDistributionRothAfterTax = 0;
				double equalDistributionBeforeTax_total = 0, equalDistributionAfterTax_total = 0, equalDistributionIRATax_total = 0,
						equalDistributionIRAAfterTax_total = 0, equalDistributionNondeductibleBeforeTax_total = 0, equalDistributionNondeductibleAfterTax_total = 0,
						equalDistributionRothAfterTax_total = 0;
				
				// With no return, balances are plain sums; for example, 5,000 a year for 10 years
				// gives 50,000. The deductible figure grosses each contribution up: 5,000 / (1 −
				// 0.25) = 6,666.67 a year, or 66,666.67 in total. Here the years are not
				// truncated, and a pre-retirement tax rate of 100 divides by zero and yields
				// Infinity rather than an exception.
				if ((returnRate/100) == 0) {
					amountBeforeTax_RP = annualContribution * yearsUntilRetirement;
					savingBeforeTax_RP = annualContribution/(1-(beforeRetirementTaxRate/100)) * yearsUntilRetirement;
					nonDeductible_RP = annualContribution * yearsUntilRetirement;
					nonDeductible_After_RP = nonDeductible_RP;
					amountRoth_RP = annualContribution * yearsUntilRetirement;
					amountRoth_After_RP = amountRoth_RP;
					
					// Without growth there is no gain to tax, so the taxed taxable balance equals
					// the untaxed sum.
					amountAfterTax_RP = amountRoth_RP;
				} else {
					// The (int) casts truncate the years, so 10.7 becomes 10 in this branch.
					amountBeforeTax_RP = Util.annuityFutureValue(annualContribution, (returnRate/100), (int)yearsUntilRetirement);
					// Growth in the taxable account is cut by the pre-retirement tax rate; for
					// example, 6% with 25% tax grows at 4.5%.
					amountAfterTax_RP = Util.annuityFutureValue(annualContribution, (returnRate/100) * (1-(beforeRetirementTaxRate/100)),
							(int)yearsUntilRetirement);
					// The deductible route invests the contribution plus the tax it saves; for
					// example, 5,000 at 25% becomes 6,666.67 a year.
					savingBeforeTax_RP = Util.annuityFutureValue((annualContribution/(1-(beforeRetirementTaxRate/100))), (returnRate/100),
							(int)yearsUntilRetirement);
					// The nondeductible and Roth balances use the same inputs as the untaxed
					// taxable balance and differ only in how tax is taken later.
					nonDeductible_RP = Util.annuityFutureValue(annualContribution, (returnRate/100), (int)yearsUntilRetirement);
					nonDeductible_After_RP = Util.annuityFutureValue(annualContribution, (returnRate/100), (int)yearsUntilRetirement);
					amountRoth_RP = Util.annuityFutureValue(annualContribution, (returnRate/100), (int) yearsUntilRetirement);
					amountRoth_After_RP = Util.annuityFutureValue(annualContribution, (returnRate/100), (int) yearsUntilRetirement);
					
				}
				
				taxableInvestmentBeforeTax.setText(Util.formatCurrency(amountBeforeTax_RP));
				taxableInvestmentAfterTax.setText(Util.formatCurrency(amountAfterTax_RP));
				
				iraTaxSavingBeforeTax.setText(Util.formatCurrency(savingBeforeTax_RP));
				// The whole deductible balance is taxed at the retirement rate; for example,
				// 66,666.67 at 20% leaves 53,333.33.
				iraTaxSavingAfterTax.setText(Util.formatCurrency(savingBeforeTax_RP * (1-(retirementTaxRate/100))));
				
				iraNonDeductibleBeforeTax.setText(Util.formatCurrency(nonDeductible_RP));
				// Only the gain is taxed: contributions (contribution × untruncated years) are
				// subtracted first. For example, a balance of 80,000 with 50,000 contributed has a
				// 30,000 gain; 20% of that is 6,000, leaving 74,000.
				iraNonDeductibleAfterTax.setText(Util.formatCurrency(nonDeductible_After_RP - ((nonDeductible_After_RP
						- annualContribution * yearsUntilRetirement) * retirementTaxRate / 100)));
				
				// The Roth without-tax column is left blank here and in the annual and total rows,
				// so those lines of shareText end empty.
				rothIraBeforeTax.setText(null);
				// The Roth with-tax column shows the untaxed balance, with no tax taken.
				rothIraAfterTax.setText(Util.formatCurrency(amountRoth_RP));

				// With no post-retirement return, the balance is split evenly; for example,
				// 100,000 over 20 years is 5,000 a year. A retirementYears of zero gives Infinity
				// or NaN in double math, not an exception.
				if ((returnRateAfterRetirement/100) == 0) {
					equalDistributionBefore_beforeRetirement = amountBeforeTax_RP / retirementYears;
					equalDistributionAfter_beforeRetirement = amountAfterTax_RP / retirementYears;
					equalDistributionIRA_beforeRetirement = savingBeforeTax_RP / retirementYears;
					equalDistributionNondeductible_beforeRetirement = nonDeductible_RP / retirementYears;
					equalDistributionRothIRA_beforeRetirement = amountRoth_RP / retirementYears;
					
					equalDistributionBeforeTax = equalDistributionBefore_beforeRetirement;
					equalDistributionAfterTax = equalDistributionAfter_beforeRetirement;
					equalDistributionIRATax = equalDistributionIRA_beforeRetirement;
					equalDistributionNondeductibleBeforeTax = equalDistributionNondeductible_beforeRetirement;
					// Total payout minus contributions is the gain; it is taxed at the retirement
					// rate and spread evenly. For example, 6,000 a year for 20 years is 120,000;
					// less 50,000 contributed leaves 70,000, taxed at 20% for 14,000; divided by
					// 20 that is 700, so 5,300 a year.
					equalDistributionNondeductibleAfterTax = equalDistributionNondeductible_beforeRetirement - ((equalDistributionNondeductible_beforeRetirement * retirementYears
							- annualContribution * yearsUntilRetirement) * retirementTaxRate / 100 / retirementYears);
					equalDistributionRothAfterTax = equalDistributionRothIRA_beforeRetirement;
				} else {
					// B·(1+r)^n / ((1−(1+r)^n)/r) / (1+r) equals B·r·(1+r)^(n−1) / ((1+r)^n − 1),
					// a level payment at the start of each year that uses up the balance; the
					// leading minus cancels the negative denominator. For example, 100,000 at 5%
					// over 20 years: 1.05^20 ≈ 2.6533, 265,330 / −33.066 ≈ −8,024, then −(−8,024)
					// / 1.05 ≈ 7,642.
					equalDistributionBefore_beforeRetirement = -amountBeforeTax_RP
							* Math.pow(returnRateAfterRetirement/100 + 1, retirementYears)
							/ ((1 - Math.pow(returnRateAfterRetirement/100 + 1, retirementYears))
									/ (returnRateAfterRetirement/100)) / (1 + returnRateAfterRetirement/100);
					// The same payment formula, but the taxable balance keeps growing at the
					// return cut by the retirement tax; for example, 5% at 20% tax grows at 4%.
					equalDistributionAfter_beforeRetirement = -amountAfterTax_RP
							* Math.pow(returnRateAfterRetirement/100 * (1-retirementTaxRate/100) + 1, retirementYears)
							/ ((1 - Math.pow(returnRateAfterRetirement/100 * (1-retirementTaxRate/100) + 1, retirementYears))
									/ (returnRateAfterRetirement/100 * (1-retirementTaxRate/100))) / 
									(1 + returnRateAfterRetirement/100 * (1-retirementTaxRate/100));
					// The deductible, nondeductible and Roth payouts all use the untaxed growth
					// rate; their taxes are taken afterwards from the payout.
					equalDistributionIRA_beforeRetirement = -savingBeforeTax_RP
							* Math.pow(returnRateAfterRetirement/100 + 1, retirementYears)
							/ ((1 - Math.pow(returnRateAfterRetirement/100 + 1, retirementYears))
									/ (returnRateAfterRetirement/100)) / (1 + returnRateAfterRetirement/100);
					equalDistributionNondeductible_beforeRetirement = -nonDeductible_RP
							* Math.pow(returnRateAfterRetirement/100 + 1, retirementYears)
							/ ((1 - Math.pow(returnRateAfterRetirement/100 + 1, retirementYears))
									/ (returnRateAfterRetirement/100)) / (1 + returnRateAfterRetirement/100);
					equalDistributionRothIRA_beforeRetirement = -amountRoth_RP
							* Math.pow(returnRateAfterRetirement/100 + 1, retirementYears)
							/ ((1 - Math.pow(returnRateAfterRetirement/100 + 1, retirementYears))
									/ (returnRateAfterRetirement/100)) / (1 + returnRateAfterRetirement/100);
					
					equalDistributionBeforeTax = equalDistributionBefore_beforeRetirement;
					equalDistributionAfterTax = equalDistributionAfter_beforeRetirement;
					equalDistributionIRATax = equalDistributionIRA_beforeRetirement;
					equalDistributionNondeductibleBeforeTax = equalDistributionNondeductible_beforeRetirement;
					// Same even spreading of the tax on the total gain as in the zero-return
					// branch.
					equalDistributionNondeductibleAfterTax = equalDistributionNondeductible_beforeRetirement - ((equalDistributionNondeductible_beforeRetirement * retirementYears
							- annualContribution * yearsUntilRetirement) * retirementTaxRate / 100 / retirementYears);
					equalDistributionRothAfterTax = equalDistributionRothIRA_beforeRetirement;
				}
				
				annualTaxableInvestmentBeforeTax.setText(Util.formatCurrency(equalDistributionBeforeTax));
				annualTaxableInvestmentAfterTax.setText(Util.formatCurrency(equalDistributionAfterTax));
				
				annualIraTaxSavingBeforeTax.setText(Util.formatCurrency(equalDistributionIRATax));
				// The whole deductible payout is taxed at the retirement rate, matching how the
				// balance was taxed.
				annualIraTaxSavingAfterTax.setText(Util.formatCurrency(equalDistributionIRATax * (1-(retirementTaxRate/100))));
				
				annualIraNonDeductibleBeforeTax.setText(Util.formatCurrency(equalDistributionNondeductibleBeforeTax));
				annualIraNonDeductibleAfterTax.setText(Util.formatCurrency(equalDistributionNondeductibleAfterTax));
				
				annualRothIraBeforeTax.setText(null);
				annualRothIraAfterTax.setText(Util.formatCurrency(equalDistributionRothAfterTax));
				
				// Totals are the yearly payout times retirementYears; for example, 7,642 × 20 ≈
				// 152,843, which is more than the 100,000 balance once the return is above zero.
				equalDistributionBeforeTax_total =  equalDistributionBeforeTax * retirementYears;
				equalDistributionAfterTax_total = equalDistributionAfterTax * retirementYears;
				equalDistributionIRATax_total = equalDistributionIRATax * retirementYears;
				// Applies the retirement rate to the pre-tax IRA total, giving the same value as
				// the annual with-tax figure times the years.
				equalDistributionIRAAfterTax_total = equalDistributionIRA_beforeRetirement * retirementYears * (1-(retirementTaxRate/100));
				equalDistributionNondeductibleBeforeTax_total = equalDistributionNondeductibleBeforeTax * retirementYears;
				equalDistributionNondeductibleAfterTax_total = equalDistributionNondeductibleAfterTax * retirementYears;
				equalDistributionRothAfterTax_total = equalDistributionRothAfterTax * retirementYears;
				
				totalTaxableInvestmentBeforeTax.setText(Util.formatCurrency(equalDistributionBeforeTax_total));
				totalTaxableInvestmentAfterTax.setText(Util.formatCurrency(equalDistributionAfterTax_total));
				
				totalIraTaxSavingBeforeTax.setText(Util.formatCurrency(equalDistributionIRATax_total));
				totalIraTaxSavingAfterTax.setText(Util.formatCurrency(equalDistributionIRAAfterTax_total));
				
				totalIraNonDeductibleBeforeTax.setText(Util.formatCurrency(equalDistributionNondeductibleBeforeTax_total));
				totalIraNonDeductibleAfterTax.setText(Util.formatCurrency(equalDistributionNondeductibleAfterTax_total));
				
				totalRothIraBeforeTax.setText(null);
				totalRothIraAfterTax.setText(Util.formatCurrency(equalDistributionRothAfterTax_total));
				
				// build the text for email sharing
				shareText = "Annual Contribution: " + annualContributionInput.getText().toString() + "\n";
				shareText += "Years until Retirement: " + yearsUntilRetirementInput.getText().toString() + "\n";
				shareText += "Retirement Years: " + retirementYearsInput.getText().toString() + "\n";
				shareText += "Annual Return before Retirement: " + returnRateInput.getText().toString() + "%\n";
				shareText += "Annual Return after Retirement: " + returnRateAfterRetirementInput.getText().toString() + "%\n";
				shareText += "Tax Rate before Retirement: " + beforeRetirementTaxRateInput.getText().toString() + "%\n";
				shareText += "Tax Rate after Retirement: " + retirementTaxRateInput.getText().toString() + "%\n\n";
				shareText += "Calculation Result: \n\n";
				shareText += "Amount at Retirement: \n\n";
				shareText += "Taxable Investment without tax: " + taxableInvestmentBeforeTax.getText().toString() + "\n";
				shareText += "Taxable Investment with tax: " + taxableInvestmentAfterTax.getText().toString() + "\n";
				shareText += "Deductible IRA without tax: " + iraTaxSavingBeforeTax.getText().toString() + "\n";
				shareText += "Deductible IRA with tax: " + iraTaxSavingAfterTax.getText().toString() + "\n";
				shareText += "Nondeductible IRA without tax: " + iraNonDeductibleBeforeTax.getText().toString() + "\n";
				shareText += "Nondeductible IRA with tax: " + iraNonDeductibleAfterTax.getText().toString() + "\n";
				shareText += "Roth IRA without tax: " + rothIraBeforeTax.getText().toString() + "\n";
				shareText += "Roth IRA with tax: " + rothIraAfterTax.getText().toString() + "\n";
				shareText += "\nAnnual Distribution: \n\n";
				shareText += "Taxable Investment without tax: " + annualTaxableInvestmentBeforeTax.getText().toString() + "\n";
				shareText += "Taxable Investment with tax: " + annualTaxableInvestmentAfterTax.getText().toString() + "\n";
				shareText += "Deductible IRA without tax: " + annualIraTaxSavingBeforeTax.getText().toString() + "\n";
				shareText += "Deductible IRA with tax: " + annualIraTaxSavingAfterTax.getText().toString() + "\n";
				shareText += "Nondeductible IRA without tax: " + annualIraNonDeductibleBeforeTax.getText().toString() + "\n";
				shareText += "Nondeductible IRA with tax: " + annualIraNonDeductibleAfterTax.getText().toString() + "\n";
				shareText += "Roth IRA without tax: " + annualRothIraBeforeTax.getText().toString() + "\n";
				shareText += "Roth IRA with tax: " + annualRothIraAfterTax.getText().toString() + "\n";
				shareText += "\nTotal Distribution: \n\n";
				shareText += "Taxable Investment without tax: " + totalTaxableInvestmentBeforeTax.getText().toString() + "\n";
				shareText += "Taxable Investment with tax: " + totalTaxableInvestmentAfterTax.getText().toString() + "\n";
				shareText += "Deductible IRA without tax: " + totalIraTaxSavingBeforeTax.getText().toString() + "\n";
				shareText += "Deductible IRA with tax: " + totalIraTaxSavingAfterTax.getText().toString() + "\n";
				shareText += "Nondeductible IRA without tax: " + totalIraNonDeductibleBeforeTax.getText().toString() + "\n";
				shareText += "Nondeductible IRA with tax: " + totalIraNonDeductibleAfterTax.getText().toString() + "\n";
				shareText += "Roth IRA without tax: " + totalRothIraBeforeTax.getText().toString() + "\n";
				shareText += "Roth IRA with tax: " + totalRothIraAfterTax.getText().toString() + "\n";
			}
		} catch (Exception e) {
			// Only printed; the user sees no error, and the inputs and any texts already set stay
			// as they are.
			e.printStackTrace();
		}
	}

	// creates the options menu
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning true lets the menu show; no items are added here.
		super.onCreateOptionsMenu(menu);
		return true;
	}
	
	// creates list for the share layout
	public void buildEmailLists() {
		
		// Each input row is a label and its typed text, joined by ';'.
		ArrayList<String> list = new ArrayList<String>();
		list.add("Annual Contribution;" + annualContributionInput.getText().toString());
		list.add("Years until Retirement;" + yearsUntilRetirementInput.getText().toString());
		list.add("Retirement Years;" + retirementYearsInput.getText().toString());
		list.add("Annual Return before Retirement (%);" + returnRateInput.getText().toString());
		list.add("Annual Return after Retirement (%);" + returnRateAfterRetirementInput.getText().toString());
		list.add("Tax Rate before Retirement (%);" + beforeRetirementTaxRateInput.getText().toString());
		list.add("Tax Rate after Retirement (%);" + retirementTaxRateInput.getText().toString());
		
		// Result rows hold a label, then the without-tax and with-tax texts, joined by ';'; the
		// section headings carry a label with an empty value.
		ArrayList<String> list_result = new ArrayList<String>();
		// The header row names the two value columns. The "&nbsp;" rows act as blank spacer lines.
		list_result.add("&nbsp;without tax;with tax");
		list_result.add("&nbsp;");
		list_result.add("Amount at Retirement;");
		list_result.add("&nbsp;");
		list_result.add("Taxable Investment;" + taxableInvestmentBeforeTax.getText().toString() + ";"
				+ taxableInvestmentAfterTax.getText().toString());
		list_result.add("Deductible IRA;" + iraTaxSavingBeforeTax.getText().toString() + ";"
				+ iraTaxSavingAfterTax.getText().toString());
		list_result.add("Nondeductible IRA;" + iraNonDeductibleBeforeTax.getText().toString() + ";"
				+ iraNonDeductibleAfterTax.getText().toString());
		list_result.add("Roth IRA;" + rothIraBeforeTax.getText().toString() + ";"
				+ rothIraAfterTax.getText().toString());
		list_result.add("&nbsp;");
		
		list_result.add("Annual Distribution;");
		list_result.add("&nbsp;");
		list_result.add("Taxable Investment;" + annualTaxableInvestmentBeforeTax.getText().toString() + ";"
				+ annualTaxableInvestmentAfterTax.getText().toString());
		list_result.add("Deductible IRA;" + annualIraTaxSavingBeforeTax.getText().toString() + ";"
				+ annualIraTaxSavingAfterTax.getText().toString());
		list_result.add("Nondeductible IRA;" + annualIraNonDeductibleBeforeTax.getText().toString() + ";"
				+ annualIraNonDeductibleAfterTax.getText().toString());
		list_result.add("Roth IRA;" + annualRothIraBeforeTax.getText().toString() + ";"
				+ annualRothIraAfterTax.getText().toString());
		list_result.add("&nbsp;");
		
		list_result.add("Total Distribution;");
		list_result.add("&nbsp;");
		list_result.add("Taxable Investment;" + totalTaxableInvestmentBeforeTax.getText().toString() + ";"
				+ totalTaxableInvestmentAfterTax.getText().toString());
		list_result.add("Deductible IRA;" + totalIraTaxSavingBeforeTax.getText().toString() + ";"
				+ totalIraTaxSavingAfterTax.getText().toString());
		list_result.add("Nondeductible IRA;" + totalIraNonDeductibleBeforeTax.getText().toString() + ";"
				+ totalIraNonDeductibleAfterTax.getText().toString());
		list_result.add("Roth IRA;" + totalRothIraBeforeTax.getText().toString() + ";"
				+ totalRothIraAfterTax.getText().toString());
		// Ends with the same subject and shareText that the pre-19 path sends.
		Util.shareByEmail(context, "Traditional IRA vs Roth IRA Comparison from Financial Calculators", shareText,
				null, null);
	}
	
	// slide animation when the activity closes
	@Override
	public void finish() {
	    super.finish();
	    // Called after super.finish so the slide replaces the default exit transition.
	    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}
	
    // slide animation on back press
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The same slide as finish, applied when leaving by the back key.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			// Item id 0 is consumed with no action; home goes through onBackPressed, so the slide
			// animation runs for it too.
			case 0:
				return true;
			case android.R.id.home:
				onBackPressed();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}
}
