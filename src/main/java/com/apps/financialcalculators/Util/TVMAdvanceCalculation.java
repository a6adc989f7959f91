/*
 * Handles a press on a time-value-of-money solve button. It hides the keyboard, stores the chosen
 * decimal precision, reads PV, PMT, FV, N and the rate from the activity's fields, and solves for
 * the one value whose button was pressed, chosen by the view id. The entered rate is first scaled
 * to a yearly figure by the rate spinner, then turned into a per-period rate using the compounding
 * spinner and the period spinner. When the compounding choice is "No Compound", each solver's
 * result is replaced by the activity's solveTimeValue. The answer goes back into its own field,
 * and then the summary text is rebuilt from every field and the inputs are saved.
 */
package com.apps.financialcalculators.Util;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.RadioButton;

import com.apps.financialcalculators.Activities.TVMAdvancedCalculatorModified;
import com.apps.financialcalculators.R;

/**
 * Reads and writes the activity's views directly, so every input field, spinner and mode button it
 * touches must already be set on the calculator before a click arrives.
 */
public class TVMAdvanceCalculation implements OnClickListener{

	TVMAdvancedCalculatorModified calculator;
	SharedPreferences preferences;
	RadioButton decimal2Button, decimal3Button, decimal4Button,
			decimal5Button;

	public TVMAdvanceCalculation(TVMAdvancedCalculatorModified calculator,
			RadioButton decimal2Button, RadioButton decimal3Button,
			RadioButton decimal4Button,RadioButton decimal5Button, SharedPreferences preferences) {
		this.calculator = calculator;
		this.decimal2Button = decimal2Button;
		this.decimal3Button = decimal3Button;
		this.decimal4Button = decimal4Button;
		this.decimal5Button = decimal5Button;
		this.preferences = preferences;
	}

	/**
	 * Leaves every field null, so onClick on an instance built this way fails at the first use of
	 * calculator; clicks need the full constructor.
	 */
	TVMAdvanceCalculation() {
	}

	@Override
	public void onClick(View view) {
		// The keyboard is hidden before any parsing, so it closes even when a later step throws
		// and the calculation is skipped.
		InputMethodManager imm = (InputMethodManager) calculator
				.getSystemService(Context.INPUT_METHOD_SERVICE);

		imm.hideSoftInputFromWindow(calculator.pvInput.getApplicationWindowToken(), 0);
		imm.hideSoftInputFromWindow(calculator.pmtInput.getApplicationWindowToken(), 0);
		imm.hideSoftInputFromWindow(calculator.fvInput.getApplicationWindowToken(), 0);
		imm.hideSoftInputFromWindow(calculator.rateInput.getApplicationWindowToken(),0);
		imm.hideSoftInputFromWindow(calculator.periodInput.getApplicationWindowToken(), 0);
		// pmt and rate start at zero; rate is never assigned again and is the value shown when the
		// rate solver's guard condition fails.
		double PMT, PV, FV, pmt = 0;
		double I, N, rate = 0;
		// Twelve compounding periods per year is the fallback when the compounding spinner matches
		// none of the names below, for example "No Compound".
		long paymentSetting = (12);
		String selectedCompoundType = calculator.paymentSpinner.getSelectedItem().toString();

		// If more than one button reports checked, the last matching test wins; with none checked
		// the precision stays at two places.
		int decimals = 2;
		if(decimal2Button.isChecked()) decimals = 2;
		if(decimal3Button.isChecked()) decimals = 3;
		if(decimal4Button.isChecked()) decimals = 4;
		if(decimal5Button.isChecked()) decimals = 5;

		// commit writes synchronously, so the stored precision is in place before any result is
		// formatted with it.
		SharedPreferences.Editor prefsEditor = preferences.edit();
		prefsEditor.putInt("decimal", decimals);
		prefsEditor.commit();


		// Any exception inside this block, such as a parse or formatting failure, ends the handler
		// silently, and the fields and summary keep their previous text.
		try {
			PV = Util.parseDoubleSafeAlt(calculator.pvInput.getText().toString());
			PMT = Util.parseDoubleSafeAlt(calculator.pmtInput.getText().toString());
			FV = Util.parseDoubleSafeAlt(calculator.fvInput.getText().toString());

			N = Util.parseDoubleSafeAlt(calculator.periodInput.getText().toString());
			I = Util.parseDoubleSafeAlt(calculator.rateInput.getText().toString()) / 100;

			// Scales the entered rate from its spinner unit to a yearly figure; e.g. 1% per month
			// becomes 0.12. The match ignores case, so "SemiMonthly" also matches "Semimonthly".
			if("Daily".equalsIgnoreCase(calculator.rateSpinner.getSelectedItem().toString())) I = I * 365;
			if("Weekly".equalsIgnoreCase(calculator.rateSpinner.getSelectedItem().toString())) I = I * 52;                                
			if("Bi-Weekly".equalsIgnoreCase(calculator.rateSpinner.getSelectedItem().toString())) I = I * 26;                                
			if("SemiMonthly".equalsIgnoreCase(calculator.rateSpinner.getSelectedItem().toString())) I = I * 24;                                
			if("Monthly".equalsIgnoreCase(calculator.rateSpinner.getSelectedItem().toString())) I = I * 12;                                
			if("Bi-Monthly".equalsIgnoreCase(calculator.rateSpinner.getSelectedItem().toString())) I = I * 6;                                
			if("Quarterly".equalsIgnoreCase(calculator.rateSpinner.getSelectedItem().toString())) I = I * 4;                                
			if("Semiannually".equalsIgnoreCase(calculator.rateSpinner.getSelectedItem().toString())) I = I * 2;                                
			if("Annually".equalsIgnoreCase(calculator.rateSpinner.getSelectedItem().toString())) I = I * 1;                                

			// annual rate before conversion to the period basis
			double annualRate = I;

			// Unlike the rate spinner tests, this one matches "Semimonthly", so the spelling in
			// the compounding spinner must follow that form.
			if("Daily".equalsIgnoreCase(selectedCompoundType)) paymentSetting = (365);
			if("Weekly".equalsIgnoreCase(selectedCompoundType)) paymentSetting = (52);
			if("Bi-Weekly".equalsIgnoreCase(selectedCompoundType)) paymentSetting = (26);
			if("Semimonthly".equalsIgnoreCase(selectedCompoundType)) paymentSetting = (24);
			if("Monthly".equalsIgnoreCase(selectedCompoundType)) paymentSetting = (12);
			if("Bi-Monthly".equalsIgnoreCase(selectedCompoundType)) paymentSetting = (6);
			if("Quarterly".equalsIgnoreCase(selectedCompoundType)) paymentSetting = (4);
			if("Semiannually".equalsIgnoreCase(selectedCompoundType)) paymentSetting = (2);
			if("Annually".equalsIgnoreCase(selectedCompoundType)) paymentSetting = (1);

			if("Daily".equalsIgnoreCase(calculator.periodSpinner.getSelectedItem().toString()))I = (Math.pow(1 + I / paymentSetting, paymentSetting / 365.0) - 1) * 365/ 365;
			if("Weekly".equalsIgnoreCase(calculator.periodSpinner.getSelectedItem().toString()))I = (Math.pow(1 + I / paymentSetting, paymentSetting / 52.0) - 1) * 52 / 52;
			if("Bi-Weekly".equalsIgnoreCase(calculator.periodSpinner.getSelectedItem().toString()))I = (Math.pow(1 + I / paymentSetting, paymentSetting / 26.0) - 1) * 26 / 26;
			if("Semimonthly".equalsIgnoreCase(calculator.periodSpinner.getSelectedItem().toString()))I = (Math.pow(1 + I / paymentSetting, paymentSetting / 24.0) - 1) * 24 / 24;
			if("Monthly".equalsIgnoreCase(calculator.periodSpinner.getSelectedItem().toString()))I = (Math.pow(1 + I / paymentSetting, paymentSetting / 12.0) - 1) * 12 / 12;
			if("Bi-Monthly".equalsIgnoreCase(calculator.periodSpinner.getSelectedItem().toString()))I = (Math.pow(1 + I / paymentSetting, paymentSetting / 6.0) - 1) * 6 / 6;
			if("Quarterly".equalsIgnoreCase(calculator.periodSpinner.getSelectedItem().toString()))I = (Math.pow(1 + I / paymentSetting, paymentSetting / 4.0) - 1) * 4 / 4;
			if("Semiannually".equalsIgnoreCase(calculator.periodSpinner.getSelectedItem().toString()))I = (Math.pow(1 + I / paymentSetting, paymentSetting / 2.0) - 1) * 2 / 2;
			if("Annually".equalsIgnoreCase(calculator.periodSpinner.getSelectedItem().toString()))I = (Math.pow(1 + I / paymentSetting, paymentSetting / 1.0) - 1) * 1 / 1;



			pmt = PMT;
			// The rate solvers are excluded so they receive the payment as entered; the FV, PV and
			// period formulas use the adjusted payment.
			if (calculator.beginModeButton.isChecked() && (view.getId() != R.id.rate)) {
				pmt = PMT * (1 + I); //in BEGIN mode each payment earns one more period of interest
			}

			// Standard future value with the sign flipped so money in and money out have opposite
			// signs. For PV = -1000, PMT = 0, I = 0.01 and N = 12, fv = -(1.126825 × -1000) ≈
			// 1126.83.
			if (view.getId() == R.id.FV) {
				double fv;
				if (I == 0) //if the interest rate is zero, the value is easily calculated
					fv = -(PV + pmt * N);
				else
					fv = -(Math.pow(1 + I, N) * PV + pmt * (Math.pow(1 + I, N) - 1)/ I);

				// This path gets the raw PMT and the yearly annualRate instead of the per-period
				// I, so begin mode reaches it only through the end-mode flag.
				if("No Compound".equalsIgnoreCase(selectedCompoundType))
					fv = TVMAdvancedCalculatorModified.solveTimeValue( PMT,PV, FV, N, annualRate, calculator.periodSpinner.getSelectedItem().toString(), "fv", calculator.endModeButton.isChecked());

				calculator.fvInput.setText(Util.formatWithDecimalsAlt(fv, decimals));
				calculator.fvInput.requestFocus();
			}

			// Solves the same relation for PV by discounting FV plus the grown payments back N
			// periods at the per-period rate.
			if (view.getId() == R.id.PV) {
				double pvTemp;

				if (I == 0) //calculate easily if the rate is zero
					pvTemp = -(FV + pmt * N);
				else
					pvTemp = -(FV + pmt * (Math.pow(1 + I, N) - 1)/ I) / Math.pow(1 + I, N);

				// The PV computed just above is passed in the PV position rather than the field's
				// value.
				if("No Compound".equalsIgnoreCase(selectedCompoundType))
					pvTemp = TVMAdvancedCalculatorModified.solveTimeValue( PMT,pvTemp, FV, N, annualRate, calculator.periodSpinner.getSelectedItem().toString(), "pv", calculator.endModeButton.isChecked());

				calculator.pvInput.setText(Util.formatWithDecimalsAlt(pvTemp, decimals));
				calculator.pvInput.requestFocus();
			}

			// With I = 0.01, N = 12, PV = 1000 and FV = 0, pmt = 1126.825 / ((1 - 1.126825) /
			// 0.01) ≈ -88.85, the negative sign marking an outflow against the positive PV.
			if (view.getId() == R.id.PMT) {
				// A zero rate gives a straight-line split; N of zero gives an infinite or NaN
				// double rather than an exception.
				if (I == 0)
					pmt = -(PV + FV) / N;
				else {
					pmt = (PV * Math.pow(1 + I, N) + FV) / ((1 - Math.pow(1 + I, N)) / I);

					if (calculator.beginModeButton.isChecked()) 
						pmt = Util.roundToCentsAlt(pmt / (1 + I)); //pmt without interest rate if in BEGIN mode
				}

				if("No Compound".equalsIgnoreCase(selectedCompoundType))
					pmt = TVMAdvancedCalculatorModified.solveTimeValue( PMT,PV, FV, N, annualRate, calculator.periodSpinner.getSelectedItem().toString(), "pmt", calculator.endModeButton.isChecked());

				calculator.pmtInput.setText(Util.formatWithDecimalsAlt(pmt, decimals));
				calculator.pmtInput.requestFocus();
			}


			// Solves for the rate and reports it in the units of the rate spinner, going from the
			// period basis to the compounding basis and then to the displayed unit.
			if (view.getId() == R.id.rate) {
				double solveRate = 0.0d, rateTemp;
				// The solvers run only when there is something to solve: a nonzero PV, or payments
				// and FV that do not cancel to within a cent.
				if (PV != 0 || Math.abs(pmt * N + FV) >= 0.01) 
				{
					if (!calculator.beginModeButton.isChecked()) 
					{
						rateTemp = TVMAdvancedCalculatorModified.solveInterestRate(pmt, PV, FV, N, calculator.periodSpinner.getSelectedItem().toString());
					} 
					else 
					{
						// The Newton result is scaled by the number of periods per year in the
						// period spinner; "Annually" and unmatched names leave it unchanged.
						rateTemp = TVMAdvancedCalculatorModified.solveRateByNewton(PV, pmt, FV, N);

						if("Daily".equalsIgnoreCase(calculator.periodSpinner.getSelectedItem().toString())) rateTemp = rateTemp*365;
						if("Weekly".equalsIgnoreCase(calculator.periodSpinner.getSelectedItem().toString())) rateTemp = rateTemp * 52;
						if("Bi-Weekly".equalsIgnoreCase(calculator.periodSpinner.getSelectedItem().toString())) rateTemp = rateTemp * 26;
						if("Semimonthly".equalsIgnoreCase(calculator.periodSpinner.getSelectedItem().toString())) rateTemp = rateTemp * 24;
						if("Monthly".equalsIgnoreCase(calculator.periodSpinner.getSelectedItem().toString())) rateTemp = rateTemp * 12;                                
						if("Bi-Monthly".equalsIgnoreCase(calculator.periodSpinner.getSelectedItem().toString())) rateTemp = rateTemp * 6;                                
						if("Quarterly".equalsIgnoreCase(calculator.periodSpinner.getSelectedItem().toString())) rateTemp = rateTemp * 4;                                
						if("Semiannually".equalsIgnoreCase(calculator.periodSpinner.getSelectedItem().toString())) rateTemp = rateTemp * 2;                                

					}

					// Periods per year for the period spinner, defaulting to twelve, used to
					// convert the nominal rate to the compounding basis below.
					double paySet = 12;
					if("Daily".equalsIgnoreCase(calculator.periodSpinner.getSelectedItem().toString())) paySet = 365;
					if("Weekly".equalsIgnoreCase(calculator.periodSpinner.getSelectedItem().toString())) paySet = 52;
					if("Bi-Weekly".equalsIgnoreCase(calculator.periodSpinner.getSelectedItem().toString())) paySet = 26;
					if("Semimonthly".equalsIgnoreCase(calculator.periodSpinner.getSelectedItem().toString())) paySet = 24;
					if("Monthly".equalsIgnoreCase(calculator.periodSpinner.getSelectedItem().toString())) paySet = 12;                                
					if("Bi-Monthly".equalsIgnoreCase(calculator.periodSpinner.getSelectedItem().toString())) paySet = 6;                                
					if("Quarterly".equalsIgnoreCase(calculator.periodSpinner.getSelectedItem().toString())) paySet = 4;                                
					if("Semiannually".equalsIgnoreCase(calculator.periodSpinner.getSelectedItem().toString())) paySet = 2;                                
					if("Annually".equalsIgnoreCase(calculator.periodSpinner.getSelectedItem().toString())) paySet = 1;                                

					// unchanged when no compounding option below matches
					solveRate = rateTemp;
					// Each branch converts a nominal yearly rate on the period basis to one on the
					// compounding basis. For rateTemp = 0.12 with monthly periods (paySet 12) and
					// quarterly compounding, (1.01^3 - 1) × 4 ≈ 0.121204.
					if("Daily".equalsIgnoreCase(calculator.paymentSpinner.getSelectedItem().toString()))
						solveRate = (Math.pow(1 + rateTemp / paySet, paySet/365) - 1) * 365;
					if("Weekly".equalsIgnoreCase(calculator.paymentSpinner.getSelectedItem().toString()))
						solveRate = (Math.pow(1 + rateTemp / paySet, paySet/52) - 1) * 52;
					if("Bi-Weekly".equalsIgnoreCase(calculator.paymentSpinner.getSelectedItem().toString())) 
						solveRate = (Math.pow(1 + rateTemp / paySet, paySet/26) - 1) * 26;
					if("Semimonthly".equalsIgnoreCase(calculator.paymentSpinner.getSelectedItem().toString())) 
						solveRate = (Math.pow(1 + rateTemp / paySet, paySet/24) - 1) * 24;
					if("Monthly".equalsIgnoreCase(calculator.paymentSpinner.getSelectedItem().toString())) 
						solveRate = (Math.pow(1 + rateTemp / paySet, paySet/12) - 1) * 12;
					if("Bi-Monthly".equalsIgnoreCase(calculator.paymentSpinner.getSelectedItem().toString()))
						solveRate = (Math.pow(1 + rateTemp / paySet, paySet/6) - 1) * 6;
					if("Quarterly".equalsIgnoreCase(calculator.paymentSpinner.getSelectedItem().toString()))
						solveRate = (Math.pow(1 + rateTemp / paySet, paySet/4) - 1) * 4;
					if("Semiannually".equalsIgnoreCase(calculator.paymentSpinner.getSelectedItem().toString()))
						solveRate = (Math.pow(1 + rateTemp / paySet, paySet/2) - 1) * 2;
					if("Annually".equalsIgnoreCase(calculator.paymentSpinner.getSelectedItem().toString()))
						solveRate = (Math.pow(1 + rateTemp / paySet, paySet/1) - 1) * 1;

				} 
				else
					solveRate = rate;

				// Replaces the whole result, guard included, so "No Compound" ignores the branch
				// above.
				if("No Compound".equalsIgnoreCase(selectedCompoundType))
					solveRate = TVMAdvancedCalculatorModified.solveTimeValue( PMT,PV, FV, N, annualRate, calculator.periodSpinner.getSelectedItem().toString(), "rate", calculator.endModeButton.isChecked());

				// Converts the yearly figure back to the rate spinner's unit, the reverse of the
				// scaling at input; "Annually" needs no division. Continuing the example with a
				// monthly rate spinner, 0.121204 / 12 ≈ 0.0101, shown as 1.01 after the multiply
				// by 100.
				if("Daily".equalsIgnoreCase(calculator.rateSpinner.getSelectedItem().toString())) solveRate = solveRate/365;                                
				if("Weekly".equalsIgnoreCase(calculator.rateSpinner.getSelectedItem().toString())) solveRate = solveRate/52;                                
				if("Bi-Weekly".equalsIgnoreCase(calculator.rateSpinner.getSelectedItem().toString())) solveRate = solveRate/26;                                
				if("Semimonthly".equalsIgnoreCase(calculator.rateSpinner.getSelectedItem().toString())) solveRate = solveRate/24;                                
				if("Monthly".equalsIgnoreCase(calculator.rateSpinner.getSelectedItem().toString())) solveRate = solveRate/12;                                
				if("Bi-Monthly".equalsIgnoreCase(calculator.rateSpinner.getSelectedItem().toString())) solveRate = solveRate/6;                                
				if("Quarterly".equalsIgnoreCase(calculator.rateSpinner.getSelectedItem().toString())) solveRate = solveRate/4;                                
				if("Semiannually".equalsIgnoreCase(calculator.rateSpinner.getSelectedItem().toString())) solveRate = solveRate/2;                                

				calculator.rateInput.setText(Util.formatWithDecimalsAlt(solveRate * 100, decimals));
				calculator.rateInput.requestFocus();
			}

			// The number of periods comes from the log form of the annuity relation. With pmt =
			// -88.85, I = 0.01, PV = 1000 and FV = 0, ln(-8885 / -7885) / ln(1.01) ≈ 12. A ratio
			// at or below zero gives NaN, and a zero payment at zero rate gives an infinite count.
			if (view.getId() == R.id.periods) {


				double n = 0.0d;
				if (I != 0) 
					n = Math.log((pmt / I - FV) / (pmt / I + PV)) / Math.log(1 + I);
				else
					n = -(PV + FV) / pmt;

				// The N passed here is the value typed in the field, not the n computed above.
				if("No Compound".equalsIgnoreCase(selectedCompoundType))
					n = TVMAdvancedCalculatorModified.solveTimeValue( PMT,PV, FV, N, annualRate, calculator.periodSpinner.getSelectedItem().toString(), "period", calculator.endModeButton.isChecked());

				calculator.periodInput.setText(Util.formatWithDecimalsAlt(n, decimals));
				calculator.periodInput.requestFocus();
			}

			// Built after the result is written back, so the solved value appears in the summary
			// along with the other fields as currently shown.
			calculator.summaryText = "Present Value (PV): "+ calculator.pvInput.getText().toString()+ "\n";
			calculator.summaryText += "Payments (PMT): "+ calculator.pmtInput.getText().toString()+ "\n";
			calculator.summaryText += "Future Value (FV): "+ calculator.fvInput.getText().toString()+ "\n";
			calculator.summaryText += "Rate (I): "+ calculator.rateInput.getText().toString()+ "%, "+ calculator.rateSpinner.getSelectedItem().toString()+ "\n";
			calculator.summaryText += "Period (N): "+  calculator.periodInput.getText().toString()+ ", "+ calculator.periodSpinner.getSelectedItem().toString()+ "\n\n";
			calculator.summaryText += "Compound: "+ calculator.paymentSpinner.getSelectedItem().toString() + "\n";
			String strMode= "End";
			// Any state other than begin mode is reported as "End", whatever endModeButton shows.
			if(calculator.beginModeButton.isChecked()) strMode = "Beginning";
			calculator.summaryText += "Mode: "+ strMode+ "\n";

			// Runs only when every step above completed without throwing.
			Util.saveOrRestoreInputs(calculator.context, true);
		}
		catch (Exception e) {
		}
	}
}
