/*
 * Rule of 78 loan calculator in which one spinner chooses what the second input means: the annual
 * interest rate, the monthly payment or the total interest. From that input, the loan amount and
 * the term in months, it solves for the other two quantities using simple interest and builds
 * resultSummary. The email button rebuilds a month-by-month schedule as CSV, splitting the total
 * interest by the Rule of 78 weights, and the schedule button passes the displayed results to
 * AmortizationTable. Both buttons read the formatted result views, so they rely on calculate
 * having run first.
 */
package com.apps.financialcalculators.Activities;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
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
import com.apps.financialcalculators.Util.SessionManager;
import com.apps.financialcalculators.Util.Util;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class Rule78LoanCalculator extends AppCompatActivity {

	/**
	 * Static, so it is shared by every instance of this screen; it keeps result visibility across
	 * recreation outside the Bundle.
	 */
	static int resultVisible = View.GONE;
    private AdView mAdView;
    public String resultSummary;
	public Context context = this;
	/**
	 * The spinner position picks the label; calc branches on the same positions 0, 1 and 2.
	 */
	public String[] spinnerLabels = new String[]{"Annual Interest%", "Monthly Payment", "Total Interest"};
	EditText loanAmountInput;
	EditText valueInput;
	EditText loanMonthsInput;
	Spinner calcTypeSpinner;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("Rule of 78 Loan Calculator");
		setContentView(R.layout.rule78_calculator);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        SessionManager sm = new SessionManager(getApplicationContext());
        boolean isSubscribed = sm.getSubscription();
        if(!isSubscribed){
            mAdView.setVisibility(View.VISIBLE);
        }
        else{
            mAdView.setVisibility(View.GONE);
        }

		setupViews();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		LinearLayout results = findViewById(R.id.loanResults);
		resultVisible = results.getVisibility();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		LinearLayout results = findViewById(R.id.loanResults);
		results.setVisibility(resultVisible);
		if (resultVisible == View.VISIBLE) {
			Button calcButton = findViewById(R.id.calc);
			// Recomputes the result figures from the restored inputs.
			calcButton.performClick();
		}
	}

	private void setupViews() {

		loanAmountInput = findViewById(R.id.loanAmount);
		valueInput = findViewById(R.id.input);
		loanAmountInput.addTextChangedListener(Util.numberCommaWatcher);
		valueInput.addTextChangedListener(Util.numberCommaWatcher);
		loanMonthsInput = findViewById(R.id.loanMonth);

		ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.simple_spinner_item, spinnerLabels);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		calcTypeSpinner = findViewById(R.id.spinner);
		calcTypeSpinner.setAdapter(adapter);
		// Defaults to treating the value input as the monthly payment.
		calcTypeSpinner.setSelection(1);
		calcTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,
                                       long id) {

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		Button resetButton = findViewById(R.id.reset);
		Button amzBtn = findViewById(R.id.amortizationSchedule);
		Button calcButton = findViewById(R.id.calc);
		Button emailButton = findViewById(R.id.email);

		final TextView monthlyPaymentText = findViewById(R.id.monthlyPayment);
		final TextView totalPaymentText = findViewById(R.id.totalPayment);
		final TextView totalInterestText = findViewById(R.id.totalInterest);
		final TextView annualInterestRateText = findViewById(R.id.annualInterestRate);

		final LinearLayout loanResults = findViewById(R.id.loanResults);

		calcButton.setOnClickListener(new View.OnClickListener() {
            @Override
			public void onClick(View v) {
            	InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            	imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
				try {
					String D = loanAmountInput.getText().toString();
					double a = Util.parseDoubleSafe(D);
					double b = (Util.parseDoubleSafe(valueInput.getText().toString()));
					double c = (Util.parseDoubleSafe(loanMonthsInput.getText().toString()));

					ArrayList<EditText> viewList = new ArrayList<>();
					viewList.add(loanAmountInput);
					viewList.add(valueInput);
					viewList.add(loanMonthsInput);

					// Calculation proceeds only when the check's count equals the list size of
					// three.
					if (Util.checkMissingEditText(viewList) == viewList.size()) {

						double y = 0;
						double i = 0;
						double n = c;

						// A zero term stops here, before any division by n.
						if (c == 0) return;
						if (calcTypeSpinner.getSelectedItemPosition() == 0) {
							i = b;
							y = 0;
							// Simple interest over n/12 years is spread evenly: a loan of 1200 at
							// 10% for 12 months has 120 of interest, so the payment is 110.
							if (b != 0) y = (a + (((b / 100) * a) * (n / 12))) / n;
							else y = a / n;
						}
						if (calcTypeSpinner.getSelectedItemPosition() == 1) {
							// This inverts the previous formula: a loan of 1200 paid at 110 for 12
							// months gives (1320 - 1200) / 1200 = 0.1 per year, which is 10%. The
							// division is in doubles, so a zero amount gives a non-finite rate
							// rather than an exception.
							i = 100 * (((n * b) - a) / a) / (n / 12);
							y = b;
						}
						if (calcTypeSpinner.getSelectedItemPosition() == 2) {
							double m = b;
							// A total interest of 120 on 1200 over 12 months gives a payment of
							// 110 and a rate of 10%.
							y = (a + m) / n;
							i = 100 * (m / a) / (n / 12);
						}

						double f = y * n;
						// Total interest is total payments less the amount borrowed.
						double g = f - a;
						annualInterestRateText.setText(new DecimalFormat("#0.0000").format(i) + "%");
						monthlyPaymentText.setText(Util.formatCurrency(y));
						totalPaymentText.setText(Util.formatCurrency(f));
						totalInterestText.setText(Util.formatCurrency(g));
						loanResults.setVisibility(View.VISIBLE);

						// The rate text is read back from its view, so it is set before this
						// summary is built.
						resultSummary = "Loan Amount: " + loanAmountInput.getText().toString() + "\n";
						resultSummary += "Months: " + loanMonthsInput.getText().toString() + "\n";
						resultSummary += spinnerLabels[calcTypeSpinner.getSelectedItemPosition()] + ": " + valueInput.getText().toString() + "\n";
						resultSummary += "\nYou will pay: \n\n";
						resultSummary += "Annual Interest Rate: " + annualInterestRateText.getText().toString() + "\n";
						resultSummary += "Monthly payment: " + Util.formatCurrency(y) + "\n";
						resultSummary += "Total payment: " + Util.formatCurrency(f) + "\n";
						resultSummary += "Total Interest: " + Util.formatCurrency(g) + "\n";
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
		});

		
		resetButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loanAmountInput.setText("");
				valueInput.setText("");
				loanMonthsInput.setText("");
				LinearLayout loanResults = findViewById(R.id.loanResults);
				loanResults.setVisibility(View.GONE);

			}

		});
		
		
		emailButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				StringBuffer fileContent = new StringBuffer();

				String header = "No.,Payment,Interest,Principal,Balance";
				fileContent.append(header);
				double principal = Util.parseDoubleSafe(loanAmountInput.getText().toString());
				// These values come from the formatted result views, so they reflect the last
				// calculation, not the current input fields.
				double totalInterest = Util.parseDoubleSafe(totalInterestText.getText().toString());
				double payment = Util.parseDoubleSafe(monthlyPaymentText.getText().toString());

				String t = loanMonthsInput.getText().toString();
				t = "".equals(t) ? "0" : t;
				int condition;
				try {
					condition = Integer.parseInt(t);
				} catch (NumberFormatException e) {
					// A non-numeric term sends nothing, and a term of zero skips the block below.
					return;
				}

				if (condition != 0) {

					// Rule of 78: each month's interest share is weighted by the months remaining
					int annualInterest = (condition + 1) * condition / 2;
					for (int i = 0; i < condition; i++) {
						HashMap<String, String> entry = new HashMap<>();

						double monthlyInterest = totalInterest * (condition - i) / annualInterest;
						// The payment is the same each month, so principal repaid grows as the
						// interest share shrinks.
						double monthlyPrincipal = payment - monthlyInterest;

						// Running balance; the CSV row shows it after this month's principal.
						principal -= monthlyPrincipal;
						String entryStr = "\n" + (i + 1) + "," + Util.roundTwoDecimals(payment) + "," + Util.roundTwoDecimals(monthlyInterest) + "," +
								Util.roundTwoDecimals(monthlyPrincipal) + "," + Util.roundTwoDecimals(principal);

						fileContent.append(entryStr);
					}

                    Util.shareByEmail(context,
                            "Rule of 78 Loan Calculation from Financial Calculators",
                            resultSummary,
                            fileContent.toString(),
                            "rule78_amortization.csv");
				}

			}
		});

		amzBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				try {
					String numMonthsStr = loanMonthsInput.getText().toString();
					numMonthsStr = "".equals(numMonthsStr) ? "0" : numMonthsStr;
					int termMonths = Integer.parseInt(numMonthsStr);

					if (termMonths != 0) {
						String present = loanAmountInput.getText().toString();
						// The % sign is stripped so the receiving screen gets a plain number
						// string.
						String apr = annualInterestRateText.getText().toString().replace("%", "");

						Bundle amortizationParameters = new Bundle();
						amortizationParameters.putString("Loan Amount", present + "");
						amortizationParameters.putString("Interest Rate", apr);
						amortizationParameters.putString("Total Interest", totalInterestText.getText().toString());
						// Loan Period is the only extra stored as an int; the rest are the display
						// strings.
						amortizationParameters.putInt("Loan Period", termMonths);
						amortizationParameters.putString("Monthly Payment", monthlyPaymentText.getText().toString());
						Intent intent = new Intent(context, AmortizationTable.class);
						intent.putExtras(amortizationParameters);
						startActivity(intent);
						overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
					}

				} catch (Exception e) {

				}

			}
		});
		
		
	}
	
		
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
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
	        case 0:
			    return true;
	        default:
	            // Unlike home and id 0, other items are reported as unhandled without calling the
	            // superclass.
	            return false;
	    }
	}
}
