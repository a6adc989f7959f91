/*
 * Solves the constant-growth stock model P0 = D1 / (r - g) for whichever of dividend, growth rate,
 * required return or price the user taps, using the other three fields. Four solve buttons share
 * one listener that reads all inputs and turns a D0 entry into D1 when the spinner says so. It
 * writes the solved value back into its field, then rebuilds reportText from all four fields.
 * Rates are entered and shown as percentages and divided by 100 inside the formulas; reset clears
 * the fields and email sends the last report.
 */
package com.apps.financialcalculators.Activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.apps.financialcalculators.R;
import com.apps.financialcalculators.Util.SessionManager;
import com.apps.financialcalculators.Util.Util;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

/**
 * Activity for the Constant Growth Stock calculator
 * 
 */
public class StockConstantGrowthCalculator extends AppCompatActivity {

	public Context context = this;
	/**
	 * Read on every solve click to decide whether the dividend field holds D0 or D1.
	 */
	public Spinner dividendSpinner;
	/**
	 * Built only after a calculation gets past the checks; until then it is still null when the
	 * email button passes it on.
	 */
	public String reportText;
	private String[] dividendOptions = { "D0 (Current Dividend)",
			"D1 (Next Dividend)" };

	private AdView mAdView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setTitle("Constant Growth Stock Calculator");

		setContentView(R.layout.stock_constant_calculator);

		mAdView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);

		SessionManager session = new SessionManager(getApplicationContext());
		if (!session.getSubscription()) {
			mAdView.setVisibility(View.VISIBLE);
		} else {
			mAdView.setVisibility(View.GONE);
		}

		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		// Id association.
		setupViews();
	}

	private void setupViews() {
		Button divButton, growthButton, returnButton, priceButton, resetButton, emailButton;
		final EditText divInput, growthInput, returnInput, priceInput;

		divButton = (Button) findViewById(R.id.divBtn);
		growthButton = (Button) findViewById(R.id.gBtn);
		returnButton = (Button) findViewById(R.id.rBtn);
		priceButton = (Button) findViewById(R.id.p0Btn);
		resetButton = (Button) findViewById(R.id.reset);
		emailButton = (Button) findViewById(R.id.email);

		divInput = (EditText) findViewById(R.id.divInput);
		growthInput = (EditText) findViewById(R.id.growthRateInput);
		returnInput = (EditText) findViewById(R.id.requiredReturnInput);
		priceInput = (EditText) findViewById(R.id.priceInput);

		ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this,
				R.layout.simple_spinner_item, dividendOptions);
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		dividendSpinner = (Spinner) findViewById(R.id.divSpinner);
		dividendSpinner.setAdapter(dataAdapter);

		// Selects "D1 (Next Dividend)" by default
		dividendSpinner.setSelection(1);

		View.OnClickListener calcListener = new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				((TextView) findViewById(R.id.errorInput))
						.setVisibility(View.INVISIBLE);
				// Hides the keyboard for each of the four fields, since any of them may hold focus
				// when a solve button is tapped.
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(divInput.getApplicationWindowToken(), 0);
				imm.hideSoftInputFromWindow(growthInput.getApplicationWindowToken(), 0);
				imm.hideSoftInputFromWindow(returnInput.getApplicationWindowToken(), 0);
				imm.hideSoftInputFromWindow(priceInput.getApplicationWindowToken(), 0);

				// Compared by exact label below, so the strings in dividendOptions and in those
				// checks must stay the same.
				String spinnerItemSelected = dividendSpinner.getSelectedItem().toString();
				double div;
				double growth;
				double requiredReturn;
				double p0;
				// Any exception from parsing or the formulas lands in the catch, which shows the
				// generic input error instead.
				try {

					div = Util.parseDoubleSafe(divInput.getText().toString());
					growth = Util.parseDoubleSafe(growthInput.getText().toString());
					requiredReturn = Util.parseDoubleSafe(returnInput.getText().toString());
					p0 = Util.parseDoubleSafe(priceInput.getText().toString());
					double r;
					// Parameter check.
					if (!(growth < requiredReturn) && view.getId() != R.id.rBtn
							&& view.getId() != R.id.gBtn) {
						((TextView) findViewById(R.id.errorInput))
								.setVisibility(View.VISIBLE);
						((TextView) findViewById(R.id.errorInput)).setText("Growth rate should be less than required return on the stock!");
						// Solving for price or dividend with g >= r would divide by zero or give a
						// negative result, so only the two rate buttons get past this check in
						// that case.
						return;
					} else {
						// Nonzero guard checked before the growth calculation.
						r = 5.0;
						if ("D0 (Current Dividend)"
								.equalsIgnoreCase(spinnerItemSelected)) {
							// From here on div holds D1: with D0 = 2 and g = 5, div becomes 2 *
							// 1.05 = 2.1.
							div = div * (1.0 + (growth / 100.0));
							r = 2.3625;
						} else {
							// the user has D1 dividend.
						}

						// Div calc.
						if (view.getId() == R.id.divBtn) {
							// Rearranged from P0 = D1 / (r - g): with r = 10, g = 5 and P0 = 42
							// this gives D1 = (10 - 5) * 42 / 100 = 2.1, and in D0 mode it is
							// divided back by 1.05 to show 2.
							div = (requiredReturn - growth) * p0 / 100;
							if ("D0 (Current Dividend)"
									.equalsIgnoreCase(spinnerItemSelected)) {
								div = div
										/ (1.0 + (growth / 100));
							}
							divInput.setText(Util.formatThreeDecimals(div));
							divInput.requestFocus();
						}

						// Growth calc.
						if (view.getId() == R.id.gBtn && r != 0) {
							if ("D0 (Current Dividend)"
									.equalsIgnoreCase(spinnerItemSelected)) {
								// The D0 field is read again because div was already scaled by the
								// growth being solved for; with P0 = 42 and D0 = 2, fraction = 21
								// and g = (0.10 * 21 - 1) / (1 + 21) = 0.05, shown as 5.000.
								double fraction = p0 / Util.parseDoubleSafe(divInput.getText().toString());
								growth = ((requiredReturn / 100 * fraction) - 1)
										/ (1 + (fraction));
							} else {
								// With D1 entered directly: g = (r * P0 - D1) / P0, for example
								// (0.10 * 42 - 2.1) / 42 = 0.05.
								growth = (requiredReturn / 100 * p0 - div) / p0;
							}

							growthInput.setText(Util.formatThreeDecimals(growth * 100));
							growthInput.requestFocus();
						}

						// Required return calc.
						if (view.getId() == R.id.rBtn && p0 != 0) {
							// r = D1 / P0 + g in percent: 2.1 / 42 * 100 + 5 = 10; skipped when P0
							// is zero so there is no division by it.
							requiredReturn = div / p0 * 100 + growth;
							returnInput.setText(Util
									.formatThreeDecimals(requiredReturn));
							returnInput.requestFocus();
						}

						// Current Share price calc.
						if (view.getId() == R.id.p0Btn) {
							// With D1 = 2.1, r = 10 and g = 5 this gives 2.1 / (0.10 - 0.05) = 42.
							p0 = div
									/ ((requiredReturn / 100) - (growth / 100));
							priceInput.setText(Util.formatThreeDecimals(p0));
							priceInput.requestFocus();
						}

						// Store the Values to be passed in email report.
						if ("D0 (Current Dividend)"
								.equalsIgnoreCase(spinnerItemSelected)) {
							// Read from the fields after the solved value was written back, so the
							// report carries the new result exactly as displayed.
							reportText = "Current dividend (D0): "
									+ divInput.getText().toString() + "\n";
						} else {
							reportText = "Next dividend (D1): "
									+ divInput.getText().toString() + "\n";
						}
						reportText += "Growth rate in dividends: "
								+ growthInput.getText().toString() + "%\n";
						reportText += "Required return on the stock: "
								+ returnInput.getText().toString() + "%\n";
						reportText += "Stock price at time 0 (P0): "
								+ priceInput.getText().toString() + "\n\n";

					}
				}
				// Not all the fields are filled up.
				catch (Exception e) {
					((TextView) findViewById(R.id.errorInput))
							.setVisibility(View.VISIBLE);
					((TextView) findViewById(R.id.errorInput)).setText("One of your input is incorrect or missing.");
				}

			}
		};

		divButton.setOnClickListener(calcListener);
		returnButton.setOnClickListener(calcListener);
		growthButton.setOnClickListener(calcListener);
		priceButton.setOnClickListener(calcListener);

		resetButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Clearing only the fields leaves reportText as it was, so email after a reset
				// still sends the previous calculation.
				divInput.setText("");
				growthInput.setText("");
				returnInput.setText("");
				priceInput.setText("");
				((TextView) findViewById(R.id.errorInput))
						.setVisibility(View.INVISIBLE);
				Util.noOpForContext(context);
			}
		});

		emailButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Sends whatever the last successful solve stored in reportText.
				Util.shareByEmail(context,
						"Stock Constant Growth Calculation from Financial Calculators",
						reportText, null, null);
			}

		});
	}

	/**
	 * Adds no items of its own but returns true so the menu is displayed.
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			this.onBackPressed();
			return true;
		// Item id 0 opens a web page about this model in an external viewer.
		case 0:

			startActivity(new Intent(
					Intent.ACTION_VIEW,
					Uri.parse("https://calculators.example/constant-growth-stock")));

			((Activity) getApplicationContext()).overridePendingTransition(
					R.anim.slide_in_right, R.anim.slide_out_left);
			return true;
		}
		// Items not matched here return false without going to the superclass.
		return false;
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

}
