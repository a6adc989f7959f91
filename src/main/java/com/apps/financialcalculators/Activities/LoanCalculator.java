/*
 * Runs a loan calculator screen. The user enters an amount, an annual rate and a term in years
 * plus months, and the Calculate handler works out the amortized monthly payment, total payment,
 * total interest, annual payment and mortgage constant. It also gives an extra-payment payoff
 * estimate and, while the Advanced panel is open, adds property tax, insurance, other fees and
 * PMI. The text of advancedButton doubles as the panel state: the optional costs count only while
 * it reads "Basic". Each calculation stores a plain-text summary in summaryText, which the email
 * handler sends with a CSV schedule from buildAmortizationCsv, while the schedule handler passes
 * the raw inputs to AmortizationSchedule in a Bundle.
 */
package com.apps.financialcalculators.Activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.apps.financialcalculators.R;
import com.apps.financialcalculators.Util.SessionManager;
import com.apps.financialcalculators.Util.Util;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class LoanCalculator extends AppCompatActivity {

	EditText loanAmountField;
	EditText interestRateField;
	EditText loanYearField;
	EditText loanMonthField;
	EditText extraPerMonthField;
	EditText propertyPriceField;
	EditText propertyTaxField;
	EditText insuranceField;
	EditText pmiField;
	EditText otherFee;
	Button advancedButton;
	private AdView mAdView;
	/**
	 * Rebuilt by each calculation that gets past the term check; it is null until the first one,
	 * and the email handler passes whatever it holds at click time, so it can describe earlier
	 * inputs than the fields now show.
	 */
	public String summaryText;

	/**
	 * The field initializer runs at construction, so this holds the activity itself for the
	 * anonymous listeners and the dialog builder below.
	 */
	public Context context = this;
	/**
	 * These three are reassigned by createDownPaymentView each time the loan-amount dialog opens,
	 * so they refer to the widgets of the most recently inflated dialog.
	 */
	EditText dialogPropertyPriceField;
	EditText downPaymentField;
	RadioButton percentRadioButton;

	/**
	 * Static, so it is shared by every instance and outlives this activity object; save writes it
	 * and restore reads it, and the Bundle is not used to carry it.
	 */
	static int resultVisible = View.GONE;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setTitle("Loan Calculator");

		setContentView(R.layout.loan_calculator);
		// An ad is requested on every launch; the subscription flag from SessionManager only
		// decides whether the ad view is shown.
		mAdView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder()
				.build();
		mAdView.loadAd(adRequest);
		SessionManager session = new SessionManager(getApplicationContext());
		boolean isSubscribed = session.getSubscription();
		if (!isSubscribed) {
			mAdView.setVisibility(View.VISIBLE);
		} else {
			mAdView.setVisibility(View.GONE);
		}
		getWindow()
				.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// Must run after setContentView, because every lookup inside it is a findViewById against
		// this layout.
		setupViews();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		LinearLayout resultsLayout = (LinearLayout) findViewById(R.id.loanResults);
		// Records whether results were showing so the recreated activity can show them again.
		resultVisible = resultsLayout.getVisibility();
	}

	@Override
	protected void onRestoreInstanceState(Bundle outState) {
		super.onRestoreInstanceState(outState);
		LinearLayout resultsLayout = (LinearLayout) findViewById(R.id.loanResults);
		resultsLayout.setVisibility(resultVisible);
		// Results are visible, so the calculate handler runs again and fills the result views from
		// the current field contents.
		if (resultVisible == View.VISIBLE) {
			Button sb = (Button) findViewById(R.id.calc);
			sb.performClick();
		}
	}

	/**
	 * Looks up every widget once and attaches all the click handlers; the handlers share the
	 * widget references captured here, not copies of their values.
	 */
	private void setupViews() {
		/**
		 * UI Setup
		 */
		loanAmountField = (EditText) findViewById(R.id.loanAmount);
		interestRateField = (EditText) findViewById(R.id.interestRate);
		loanYearField = (EditText) findViewById(R.id.loanYear);
		loanMonthField = (EditText) findViewById(R.id.loanMonth);

		LinearLayout advancedLayout = (LinearLayout) findViewById(R.id.advancedLayout);

		Button calcBtn = (Button) findViewById(R.id.calc);
		Button resetBtn = (Button) findViewById(R.id.reset);
		advancedButton = (Button) findViewById(R.id.advanced);
		Button emailBtn = (Button) findViewById(R.id.email);

		final Button btnCalcAmount = (Button) findViewById(R.id.calcAmount);
		// Opens a dialog that derives the loan amount from a property price and a down payment
		// given as a percentage or as an amount.
		btnCalcAmount.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				AlertDialog.Builder dialog = new AlertDialog.Builder(context);
				dialog.setView(createDownPaymentView());
				dialog.setTitle("Calculate Loan Amount");

				dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						double propertyPrice = Util.parseDoubleSafe(dialogPropertyPriceField.getText().toString());
						String downPaymentString = downPaymentField.getText().toString();
						if (null != percentRadioButton && percentRadioButton.isChecked()) {
							// Worked example in percent mode: a price of 300,000 with 20 gives
							// 300000 - 20*300000/100 = 240,000.
							double downPayment = Util.parseDoubleSafe(downPaymentString.replace("%", ""));
							// A percentage above 100 leaves both the loan amount and the property
							// price field untouched.
							if (downPayment <= 100.0) {
								double newAmount = propertyPrice - (downPayment * propertyPrice) / 100;
								loanAmountField.setText(Util.formatCurrency(newAmount));
							} else {
								return;
							}
						} else {
							// In amount mode the raw down payment is subtracted: 300,000 minus
							// 60,000 gives 240,000.
							double newAmount = propertyPrice - Util.parseDoubleSafe(downPaymentString);
							loanAmountField.setText(Util.formatCurrency(newAmount));
						}
						// Copies the dialog price into the advanced property price field so the
						// PMI test uses the same price.
						propertyPriceField.setText(dialogPropertyPriceField.getText().toString());
						dialog.dismiss();
					}
				}).show();
			}
		});

		final TextView monthlyPayment = (TextView) findViewById(R.id.monthlyPayment);
		final TextView totalPayment = (TextView) findViewById(R.id.totalPayment);
		final TextView totalInterest = (TextView) findViewById(R.id.totalInterest);
		final TextView annualPayment = (TextView) findViewById(R.id.annualPayment);
		final TextView mortgageConstant = (TextView) findViewById(R.id.mortgageConstant);

		Button amortizationSchedule = (Button) findViewById(R.id.amortizationSchedule);
		final LinearLayout loanResults = (LinearLayout) findViewById(R.id.loanResults);

		// for additional payments
		extraPerMonthField = (EditText) findViewById(R.id.extraPerMonth);

		final TextView interestSaving = (TextView) findViewById(R.id.interestSaving);
		final TextView earlierBy = (TextView) findViewById(R.id.earlierBy);
		final LinearLayout extraResults = (LinearLayout) findViewById(R.id.extraResults);

		propertyPriceField = (EditText) findViewById(R.id.propertyPrice);
		propertyTaxField = (EditText) findViewById(R.id.propertyTax);
		insuranceField = (EditText) findViewById(R.id.insurance);
		otherFee = (EditText) findViewById(R.id.otherFee);
		pmiField = (EditText) findViewById(R.id.pmi);
		/*
         * restore the last used PMI rate
         */

		final SharedPreferences preference = getSharedPreferences("FINANCIAL_CALCULATORS", MODE_PRIVATE);
		// Restores the last PMI rate, which the calculate handler saves each time PMI applies.
		pmiField.setText(preference.getString("pmi", ""));

		/**
		 * PMI stuff
		 */
		final TextView pmiMonthlyPayment = (TextView) findViewById(R.id.pmiMonthlyPayment);
		final TextView pmiMonthlyPaymentLabel = (TextView) findViewById(R.id.pmiMonthlyPaymentLabel);
		final TextView pmiMonthlyPaymentText = (TextView) findViewById(R.id.pmiMonthlyPaymentText);
		final TextView pmiAmountText = (TextView) findViewById(R.id.pmiAmount);
		final LinearLayout pmiMonthlyPaymentLayout = (LinearLayout) findViewById(R.id.pmiMonthlyPaymentLayout);
		/**
		 * END PMI STUFF
		 *
		 */

		loanAmountField.addTextChangedListener(Util.numberCommaWatcher);
		extraPerMonthField.addTextChangedListener(Util.numberCommaWatcher);
		propertyTaxField.addTextChangedListener(Util.numberCommaWatcher);
		insuranceField.addTextChangedListener(Util.numberCommaWatcher);
		otherFee.addTextChangedListener(Util.numberCommaWatcher);
		propertyPriceField.addTextChangedListener(Util.numberCommaWatcher);

		calcBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {

				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				// Hides the soft keyboard so the results are not covered.
				imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);

				// Integer.parseInt on the term fields can throw NumberFormatException; the catch
				// then leaves the earlier results as they were.
				try {
					double loanAmount = Util.parseDoubleSafe(loanAmountField.getText().toString());
					double interestRate = Util.parseDoubleSafe(interestRateField.getText().toString());
					String yearLength = loanYearField.getText().toString();
					if ("".equals(yearLength)) {
						yearLength = "0";
					}
					String monthLength = loanMonthField.getText().toString();
					if ("".equals(monthLength)) {
						monthLength = "0";
					}
					// Term in months, with blank fields counted as 0: 2 years and 6 months gives
					// 2*12+6 = 30.
					int loanPeriod = Integer.parseInt(yearLength) * 12
							+ Integer.parseInt(monthLength);
					// Zero months would make monthlyPayment divide by zero, so nothing is computed
					// or shown.
					if (loanPeriod == 0)
						return;

					double mPayment = monthlyPayment(loanAmount, interestRate, loanPeriod);
					double mPaymentWithoutExtra = monthlyPayment(loanAmount, interestRate, loanPeriod);

					// Uses the payment already rounded to cents, so the total can differ from the
					// exact sum by up to half a cent per month.
					double totalPay = mPaymentWithoutExtra * loanPeriod;
					if (interestRate == 0) {// in 0% case the computed total payment is not accurate
						totalPay = loanAmount; // use actual total payment
					}
					double totalInt = totalPay - loanAmount;

					/**
					 * Additional Payment
					 */
					String interestSaved = "";
					String payoffEarlierBy = "";
					if ("".equals(extraPerMonthField.getText().toString())) {
						extraResults.setVisibility(View.GONE);
					} else {
						// Keeps the total without extra payments so the interest saved can be
						// measured against it.
						double previousPayment = totalPay;
						// Annual percent to a monthly fraction: 6 becomes 0.005.
						double monthlyInterestRate = interestRate / 100 / 12;
						double monthlyTotalPay = mPayment + Util
								.parseDoubleSafe(extraPerMonthField.getText().toString());

						// Solves the annuity formula for the number of months, n = -log(1 - P*r/M)
						// / log(1 + r); for P=100000, r=0.005 and M=1000 this gives about 138.97
						// months.
						double newLoanPeriod = -Math.log10(1 - (loanAmount * monthlyInterestRate / monthlyTotalPay))
								/ Math.log10(monthlyInterestRate + 1);
						// The new total is the fractional term times the larger payment, rounded
						// to cents.
						totalPay = Math.round(newLoanPeriod * monthlyTotalPay * 100) / 100d;
						if (interestRate == 0) {// in 0% case the computed
							// loan period and total payment are not accurate
							newLoanPeriod = loanAmount / monthlyTotalPay; // use
							// actual
							// loan
							// period.
							totalPay = loanAmount; // use actual total payment
						}
						// The fractional term is rounded up, so 138.97 becomes 139 and a 180-month
						// loan reports 41 months saved.
						int periodShorter = loanPeriod - (int) Math.round(Math.ceil(newLoanPeriod));

						interestSaved = Util.formatCurrency(previousPayment - totalPay);
						interestSaving.setText(interestSaved);

						// The singular label is used for any value below 2, including 0.
						payoffEarlierBy = periodShorter + (periodShorter < 2 ? " month" : " months");
						earlierBy.setText(payoffEarlierBy);
						// Interest is recomputed from the reduced total, replacing the value from
						// the plain schedule.
						totalInt = totalPay - loanAmount;
						extraResults.setVisibility(View.VISIBLE);
					} // end else

					/**
					 * Advanced
					 */
					double mPaymentWithExtra =
							("".equals(extraPerMonthField.getText().toString().trim()) ? mPayment
									: Util.parseDoubleSafe(extraPerMonthField.getText().toString()) + mPayment);
					// Property tax, other fees and insurance are yearly amounts split into
					// twelfths (2,400 a year adds 200 a month). Each one is added to the monthly
					// figure and to the total over the full original term, and only while the
					// toggle reads Basic.
					if (!"".equals(propertyTaxField.getText().toString().trim()) && "Basic".equals(advancedButton.getText().toString())) {
						double propertyTaxRate = Util.parseDoubleSafe(propertyTaxField.getText().toString());
						double monthlyPropertyTax = propertyTaxRate / 12;
						mPayment += monthlyPropertyTax;
						totalPay += (monthlyPropertyTax * loanPeriod);
					}

					if (!"".equals(
							otherFee.getText().toString().trim()) && "Basic".equals(advancedButton.getText().toString())) {
						double otherFeeRate = Util.parseDoubleSafe(otherFee.getText().toString());
						double monthlyOtherFeePayment = otherFeeRate / 12;
						mPayment += monthlyOtherFeePayment;
						totalPay += (monthlyOtherFeePayment * loanPeriod);
					}

					if (!"".equals(insuranceField.getText().toString().trim()) && "Basic".equals(advancedButton.getText().toString())) {
						double insuranceRate = Util.parseDoubleSafe(insuranceField.getText().toString());
						double monthlyInsuranceRate = insuranceRate / 12;
						totalPay += (monthlyInsuranceRate * loanPeriod);
						mPayment += monthlyInsuranceRate;
					}

					// Tells the summary below whether PMI applied in this calculation.
					boolean pmiTest = true;
					int monthsPMI = 0;
					double pmiPayment = 0.0;
					// PMI is skipped when the rate or price is blank, the panel is closed, the
					// loan-to-value is at most 80% (240,000 on 300,000 is exactly 0.8, so it is
					// skipped), or the loan exceeds the price.
					if ("".equals(pmiField.getText().toString().trim()) || "".equals(
							propertyPriceField.getText().toString().trim()) || !"Basic".equals(advancedButton.getText().toString())
							|| loanAmount / Util.parseDoubleSafe(propertyPriceField.getText().toString().trim()) <= 0.8 ||
							loanAmount > Util.parseDoubleSafe(propertyPriceField.getText().toString().trim())) {
						pmiMonthlyPaymentLayout.setVisibility(View.GONE);
						pmiTest = false;
					} else {
						double propertyValue = Util.parseDoubleSafe(propertyPriceField.getText().toString().trim());
						// pmi payment continue until equity of the house hit 20%,
						// assume property price does not change.
						double pmiPaymentPerMonth = (loanAmount * (Util.parseDoubleSafe(pmiField.getText().toString()) / 100)) / 12;
						// The PMI-period payment is the monthly figure, already including tax,
						// fees and insurance, plus PMI.
						pmiPayment = pmiPaymentPerMonth + mPayment;
						for (int i = 1; i < loanPeriod; i++) {
							// Steps the balance one month at a time using the payment with extra
							// but without tax, fees or insurance, and overwrites loanAmount; each
							// month still above 80% adds one PMI charge to totalPay.
							loanAmount = loanAmount - (mPaymentWithExtra - (loanAmount * interestRate / 100 / 12));
							if (loanAmount / propertyValue <= 0.8) {
								// Stored as one less than the month that crossed 80%; if the loop
								// never crosses, it stays 0.
								monthsPMI = i - 1;
								break;
							} else {
								totalPay += pmiPaymentPerMonth;
							}
						}
						pmiMonthlyPaymentLabel.setText("First " + monthsPMI + " months: ");
						pmiMonthlyPayment.setText(Util.formatCurrency(pmiPayment));
						pmiAmountText.setText(Util.formatCurrency(pmiPaymentPerMonth));
						pmiMonthlyPaymentText.setText("After " + monthsPMI + " months");

						if (!"".equals(Util.formatCurrency(pmiPayment))) {
							pmiMonthlyPaymentLayout.setVisibility(View.VISIBLE);
						}

						// Saves the rate that produced this PMI result for the next launch; commit
						// writes synchronously.
						SharedPreferences.Editor editor = preference.edit();
						editor.putString("pmi", pmiField.getText().toString());
						editor.commit();
					} // end of pmi stuff

					/**
					 * Output
					 */
					monthlyPayment.setText(Util.formatCurrency(mPayment) + " + " + extraPerMonthField.getText().toString());
					totalPayment.setText(Util.formatCurrency(totalPay));
					totalInterest.setText(Util.formatCurrency(totalInt));
					// Annual payment is the monthly figure, including tax, fees and insurance,
					// plus the extra payment, times 12.
					annualPayment.setText(Util.formatCurrency((mPayment + Util.parseDoubleSafe(extraPerMonthField.getText().toString())) * 12));

					// Mortgage constant is the annual payment over total payment minus total
					// interest, times 100, with all three read back from the text views just set;
					// 12,000 over 200,000 gives 6.00%.
					mortgageConstant.setText(Util.formatCurrency(Util.parseDoubleSafe(annualPayment.getText().toString())
							/ (Util.parseDoubleSafe(totalPayment.getText().toString()) - Util.parseDoubleSafe(totalInterest.getText().toString())) * 100) +
							"%");

					loanResults.setVisibility(View.VISIBLE);

					/**
					 * Build the email output
					 */
					summaryText = "Loan Amount: " + loanAmountField.getText().toString() +
							"\n";
					summaryText += "Interest Rate: " + interestRateField
							.getText().toString() + "% per year \n";
					// Blank term fields read as 0 in the summary, matching the calculation above.
					String yearString = loanYearField.getText().toString();
					String monthString = loanMonthField.getText().toString();
					if ("".equals(loanYearField.getText().toString())) {
						yearString = "0";
					}
					if ("".equals(loanMonthField.getText().toString())) {
						monthString = "0";
					}
					summaryText += "Loan Term: " + yearString + " years " + monthString + " months\n";

					if (!"".equals(
							extraPerMonthField.getText().toString())) {

						summaryText += "Extra Payment Per Month: " + extraPerMonthField.getText().toString() + "\n";
					}

					if (!"".equals(propertyTaxField.getText().toString().trim()) && "Basic".equals(advancedButton.getText().toString())) {
						summaryText += "Property Tax: " + propertyTaxField.getText().toString() + " per " +
								"year\n";
					}
					if (!"".equals(insuranceField.getText().toString().trim())) {

						summaryText += "Insurance: " + insuranceField.getText().toString() + " per " +
								"year\n";
					}

					// PMI lines appear only when PMI was applied in this calculation.
					if (pmiTest) {
						summaryText += "PMI: " + pmiField.getText().toString() +
								"% per year\n";
						summaryText += "Property Price: " + propertyPriceField
								.getText().toString() + "\n";
					}

					summaryText += "\nYou will pay: \n\n";
					if (pmiTest) {
						summaryText += "First " + monthsPMI + " months: " + Util.formatCurrency(pmiPayment) + "\n";
						summaryText += "Monthly PMI: " + pmiAmountText.getText().toString() + "\n\n";
						summaryText += "After " + monthsPMI + " months:\n";
					}

					summaryText += "Monthly Payment: " + Util.formatCurrency(mPayment) + "\n";
					summaryText += "Total Payment: " + Util.formatCurrency(totalPay) + "\n";
					summaryText += "Total Interest: " + Util.formatCurrency(totalInt) + "\n";
					summaryText += "Annual Payment: " + annualPayment.getText().toString() + "\n";
					summaryText += "Mortgage Constant: " + mortgageConstant.getText().toString() + "\n\n";

					if (!"".equals(
							extraPerMonthField.getText().toString())) {
						// With an extra payment the summary gets a leading blank line and a
						// closing block with the savings figures.
						summaryText = "\n" + summaryText + "With Additional Payment: \n";
						summaryText += "Interest Saving: " + interestSaved + "\n";
						summaryText += "Payoff Earlier by: " + payoffEarlierBy + "\n";
					}
					/*
                     * end Build Email Output
                     */
				} catch (NumberFormatException nfe) {
					// invalid input: keep the previous results
				}
			}
		});

		// The button's own label stores the panel state, and the other handlers compare it to
		// "Basic", so these labels must stay in step with those checks.
		advancedButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				Button toggleButton = (Button) view;
				if ("Advanced".equalsIgnoreCase(toggleButton.getText().toString())) {
					advancedLayout.setVisibility(View.VISIBLE);
					toggleButton.setText("Basic");
				} else {
					advancedLayout.setVisibility(View.GONE);
					toggleButton.setText("Advanced");
				}
			}
		});

		resetBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Util.noOpForContext(context);
				// Clears every input and hides the main results; the saved PMI preference is left
				// as it was.
				loanAmountField.setText("");
				interestRateField.setText("");
				loanYearField.setText("");
				loanMonthField.setText("");
				extraPerMonthField.setText("");
				propertyPriceField.setText("");
				propertyTaxField.setText("");
				insuranceField.setText("");
				pmiField.setText("");
				otherFee.setText("");
				loanResults.setVisibility(View.GONE);
			}
		});

		// Opens the schedule screen with the raw input strings under the Bundle keys below; it
		// does nothing when the term is 0 or the amount or rate is blank.
		amortizationSchedule.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String yearLength = loanYearField.getText().toString();
				if ("".equals(yearLength)) {
					yearLength = "0";
				}
				String monthLength = loanMonthField.getText().toString();
				if ("".equals(monthLength)) {
					monthLength = "0";
				}
				int loanPeriod = Integer.parseInt(yearLength) * 12
						+ Integer.parseInt(monthLength);
				if (loanPeriod == 0)
					return;

				if ("".equals(loanAmountField.getText().toString()) ||
						"".equals(interestRateField.getText().toString())) {

					return;
				}

				Bundle extras = new Bundle();
				extras.putString("Loan Amount", loanAmountField.getText().toString());
				extras.putString("Interest Rate", interestRateField.getText().toString());
				extras.putInt("Loan Period", loanPeriod);

				if (!"".equals(
						extraPerMonthField.getText().toString())) {
					extras.putString("Extra Monthly", extraPerMonthField.getText().toString());
				}
				extras.putInt("Loan Period", loanPeriod);

				// Optional costs are passed only while the panel is open; PMI and price are passed
				// together and only when both are filled.
				if (!"".equals(
						propertyTaxField.getText().toString().trim()) && "Basic".equals(advancedButton.getText().toString())) {

					extras.putString("Property Tax", propertyTaxField.getText().toString().trim());
				}

				if (!"".equals(
						insuranceField.getText().toString().trim()) && "Basic".equals(advancedButton.getText().toString())) {

					extras.putString("Property Insurance", insuranceField.getText().toString().trim());
				}

				if (!"".equals(
						otherFee.getText().toString().trim()) && "Basic".equals(advancedButton.getText().toString())) {

					extras.putString("Other Fee", otherFee.getText().toString().trim());
				}

				if (!"".equals(
						pmiField.getText().toString().trim()) && !"".equals(
						propertyPriceField.getText().toString().trim()) && "Basic".equals(advancedButton.getText().toString())) {

					extras.putString("Property Price", propertyPriceField.getText().toString().trim());
					extras.putString("PMI", pmiField.getText().toString().trim());
				}

				Intent i = new Intent(context, AmortizationSchedule.class);
				i.putExtras(extras);

				startActivity(i);
				// Slides forward; finish and onBackPressed play the reverse slide.
				overridePendingTransition(R.anim.slide_in_right,
						R.anim.slide_out_left);
			}
		});

		// Builds the CSV from the current fields, while the email body is summaryText from the
		// last calculation.
		emailBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				StringBuffer myBodyText = new StringBuffer();
				String theSubject = "Loan Calculation from Financial Calculators";
				String csvFileName = "loan_amortization.csv";

				String yearLength = loanYearField.getText().toString();
				if ("".equals(yearLength)) {
					yearLength = "0";
				}
				String monthLength = loanMonthField.getText().toString();
				if ("".equals(monthLength)) {
					monthLength = "0";
				}
				// An empty term gives 0 months here, and the CSV then has only its header row.
				int loanPeriod = Integer.parseInt(yearLength) * 12
						+ Integer.parseInt(monthLength);
				String propertyTaxString = "";
				String insuranceString = "";
				String propertyPrice = "";
				String pmi = "";

				if (!"".equals(
						propertyTaxField.getText().toString().trim()) && "Basic".equals(advancedButton.getText().toString())) {

					propertyTaxString = propertyTaxField.getText().toString().trim();
				}
				if (!"".equals(
						insuranceField.getText().toString().trim()) && "Basic".equals(advancedButton.getText().toString())) {

					insuranceString = insuranceField.getText().toString().trim();
				}

				// Price and PMI go to the CSV only as a pair, and only while the panel is open.
				if (!"".equals(
						pmiField.getText().toString().trim()) && !"".equals(
						propertyPriceField.getText().toString().trim()) && "Basic".equals(advancedButton.getText().toString())) {

					propertyPrice = propertyPriceField.getText().toString().trim();
					pmi = pmiField.getText().toString().trim();
				}


				String csv = buildAmortizationCsv(loanAmountField.getText().toString(), interestRateField.getText().toString(), loanPeriod, extraPerMonthField.getText()
								.toString(), propertyTaxString, insuranceString,
						propertyPrice, pmi).toString();

				// The CSV string is handed to Util.shareByEmail with the file name above.
				Util.shareByEmail(context, theSubject, summaryText, csv, csvFileName);

			}
		});

		final Button reportBtn = (Button) findViewById(R.id.report);
		// Gathers the inputs, the displayed results, the PMI labels, the summary and a CSV into
		// one Bundle.
		reportBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String yearLength = loanYearField.getText().toString();
				if ("".equals(yearLength)) {
					yearLength = "0";
				}
				String monthLength = loanMonthField.getText().toString();
				if ("".equals(monthLength)) {
					monthLength = "0";
				}
				int loanPeriod = Integer.parseInt(yearLength) * 12
						+ Integer.parseInt(monthLength);
				if (loanPeriod == 0)
					return;

				Bundle extras = new Bundle();
				extras.putString("Loan Amount", loanAmountField.getText().toString());
				extras.putString("Interest Rate", interestRateField.getText().toString());
				extras.putInt("Loan Period", loanPeriod);

				if (!"".equals(
						extraPerMonthField.getText().toString())) {
					extras.putString("Extra Monthly", extraPerMonthField.getText().toString());
				}
				extras.putInt("Loan Period", loanPeriod);

				if (!"".equals(
						propertyTaxField.getText().toString().trim())
						&& "Basic".equals(advancedButton.getText().toString())) {
					extras.putString("Property Tax", propertyTaxField.getText().toString().trim());
				}
				if (!"".equals(
						insuranceField.getText().toString().trim())
						&& "Basic".equals(advancedButton.getText().toString())) {
					extras.putString("Property Insurance", insuranceField.getText().toString().trim());
				}

				if (!"".equals(
						pmiField.getText().toString().trim()) && !"".equals(
						propertyPriceField.getText().toString().trim()) && "Basic".equals(advancedButton.getText().toString())) {

					extras.putString("Property Price", propertyPriceField.getText().toString().trim());
					extras.putString("PMI", pmiField.getText().toString().trim());
					extras.putString("pmiMonthlyPaymentLabel", pmiMonthlyPaymentLabel.getText().toString());
					extras.putString("mPaymentWithPmi", pmiMonthlyPayment.getText().toString());
					extras.putString("pmiAmountText", pmiAmountText.getText().toString());
					extras.putString("pmiMonthlyPaymentText", pmiMonthlyPaymentText.getText().toString());
				}
				// The result values are copied from the text views, so they reflect the last
				// calculation rather than the current inputs.
				extras.putString("Monthly Payment", monthlyPayment.getText().toString());
				extras.putString("Total Payment", totalPayment.getText().toString());
				extras.putString("Total Interest", totalInterest.getText().toString());
				extras.putString("Annual Payment", annualPayment.getText().toString());
				extras.putString("Mortgage Constant", mortgageConstant.getText().toString());

				if (!"".equals(
						extraPerMonthField.getText().toString())) {
					extras.putString("Interest Saving", interestSaving.getText().toString());
					extras.putString("Payoff Earlier by", earlierBy.getText().toString());
				}

				extras.putString("myBodyText", summaryText);

				String propertyTaxString = "";
				String insuranceString = "";

				// The CSV here takes tax, insurance, price and PMI straight from the fields,
				// without checking the panel toggle.
				propertyTaxString = propertyTaxField.getText().toString();
				insuranceString = insuranceField.getText().toString();

				String csv = buildAmortizationCsv(loanAmountField.getText().toString(), interestRateField.getText().toString(), loanPeriod, extraPerMonthField.getText()
								.toString(), propertyTaxString, insuranceString,
						propertyPriceField.getText().toString(), pmiField.getText().toString()).toString();

				extras.putString("csv", csv);
			}
		});
	}

	/**
	 * Standard annuity payment M = P*r*(1+r)^n / ((1+r)^n - 1); 100,000 at 6% over 360 months
	 * gives 599.55. It is static so buildAmortizationCsv can use it without an instance.
	 */
	public static double monthlyPayment(double loanAmount, double interestRate, int loanPeriod) {
		double monthlyInterestRate = interestRate / 100 / 12; /* for monthly */
		double base = 1 + monthlyInterestRate;// (1+r)
		double monthlyPayment = (loanAmount * monthlyInterestRate * Math
				.pow(base, loanPeriod)) / (Math.pow(base, loanPeriod) - 1);
		// At 0% the formula gives 0/0, so the payment becomes a straight split: 12,000 over 24
		// months gives 500.
		if (monthlyInterestRate == 0) {
			monthlyPayment = loanAmount / loanPeriod;

		}
		// Rounded to cents, so every caller works with a two-decimal payment.
		return (Math.round(monthlyPayment * 100)) / 100.0d;
	}

	/**
	 * Returns a header row and one row per month with payment, interest, principal and balance,
	 * and stops early once the balance rounds to zero.
	 */
	public static StringBuffer buildAmortizationCsv(String loanAmount,
			String interestRate, int loanPeriod, String extraPerMonth, String propertyTax, String insurance,
			String propertyPrice, String pmi) {
		double m_loanAmount = Util.parseDoubleSafe(loanAmount);
		double m_interestRate = Util.parseDoubleSafe(interestRate);
		double m_monthlyPayment = monthlyPayment(m_loanAmount, m_interestRate, loanPeriod);
		if (null != extraPerMonth && !"".equals(extraPerMonth)) {

			// The extra payment raises the amount applied to the loan every month, which shortens
			// the schedule.
			m_monthlyPayment += Util.parseDoubleSafe(extraPerMonth);
		}
		StringBuffer csv = new StringBuffer(
				"No.,Monthly Payment,Interest Amount,Principal,Balance");
		double balance = m_loanAmount;
		for (int i = 1; i <= loanPeriod; i++) {
			double monthlyRate = m_interestRate / 100 / 12;
			double interest = balance * m_interestRate / 100 / 12;
			double tempAverageMonthlyPayment = m_monthlyPayment;

			// take care of the cases when the monthly payment is more than
			// balance + interest;
			if (m_monthlyPayment > balance * (1 + monthlyRate)) {
				tempAverageMonthlyPayment = balance * (1 + monthlyRate);
			}
			double monthlyPayment;
			// Tax, insurance and PMI raise the payment shown in the row, but the principal below
			// uses only the loan payment.
			if (propertyTax != null && !"".equals(propertyTax)) {
				double propertyTaxRate = Util.parseDoubleSafe(propertyTax);
				double monthlyPropertyTax = propertyTaxRate / 12;
				monthlyPayment = tempAverageMonthlyPayment + monthlyPropertyTax;
			} else {
				monthlyPayment = tempAverageMonthlyPayment;
			}
			if (insurance != null && !"".equals(insurance)) {

				double insuranceRate = Util.parseDoubleSafe(insurance);
				double monthlyInsuranceRate = insuranceRate / 12;
				monthlyPayment += (monthlyInsuranceRate);
			}
			// PMI applies while the remaining balance is at least 80% of the property price
			if (pmi != null && !"".equals(pmi) && propertyPrice != null && !"".equals(propertyPrice)
					&& !(balance / Util.parseDoubleSafe(propertyPrice) < 0.8)) {
				// PMI uses the original loan amount, not the current balance, so the charge is the
				// same each month it applies.
				monthlyPayment += ((m_loanAmount * (Util.parseDoubleSafe(pmi) / 100)) / 12);
			}
			double principal = tempAverageMonthlyPayment - interest;
			balance = balance - principal;

			// The last month, or any overpayment, forces the balance to 0, so the final row shows
			// 0.
			if (i == loanPeriod || (balance <= 0.0)) {
				balance = 0.0;  		// in case there is still some balance.
			}
			csv = csv.append("\n" + i + "," + Util.roundTwoDecimals(monthlyPayment) + "," + Util.roundTwoDecimals(interest)
					+ "," + Util.roundTwoDecimals(principal) + "," + Util.roundTwoDecimals(balance));
			// Ends once the balance is under 0.5 (0.4 rounds to 0), so extra payments give fewer
			// rows than loanPeriod.
			if (Math.round(balance) <= 0) {

				return csv;
			}
		}
		return csv;
	}

	/**
	 * Inflates a new dialog body on each call and rebinds the three dialog fields to it; the null
	 * parent means the layout is not attached to any view.
	 */
	public View createDownPaymentView() {
		View downPaymentView = LayoutInflater.from(this)
				.inflate(R.layout.loan_down_payment, null);
		dialogPropertyPriceField = (EditText) downPaymentView
				.findViewById(R.id.propertyPriceInput);
		downPaymentField = (EditText) downPaymentView
				.findViewById(R.id.downpaymentInput);
		percentRadioButton = (RadioButton) downPaymentView.findViewById(R.id.rbPercent);

		dialogPropertyPriceField.addTextChangedListener(Util.numberCommaWatcher);
		downPaymentField.addTextChangedListener(Util.numberCommaWatcher);

		// When the app-wide theme id equals Theme_Light, the note and both radio labels are drawn
		// in white.
		if (FinancialCalculators.themeResId == android.R.style.Theme_Light) {
			TextView tvNote = (TextView) downPaymentView.findViewById(R.id.note);
			tvNote.setTextColor(Color.WHITE);
			((RadioButton) downPaymentView.findViewById(R.id.rbAmount)).setTextColor(Color.WHITE);
			percentRadioButton.setTextColor(Color.WHITE);
		}

		return downPaymentView;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Adds no items; returning true still lets the menu be shown.
		super.onCreateOptionsMenu(menu);
		return true;
	}

	// Menu item Selection
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Item id 0 is consumed without any action; the home arrow acts like Back.
		switch (item.getItemId()) {
			case 0:
				return true;
			case android.R.id.home:
				onBackPressed();
				return true;
		}
		return false;
	}

	@Override
	public void finish() {
		super.finish();
		// Reverses the forward slide used when the schedule screen opens.
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Applies the same reverse slide when leaving with Back.
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}
}
