/*
 * Solves the CAPM relation ER = RF + (ERM − RF) × BETA for whichever of its four values the user
 * taps, reading the other three from their fields. The answer is written back with three decimals.
 * A single click listener serves all four solve buttons: it hides the keyboard, parses every field
 * and then branches on the tapped button's id. Each solve also rebuilds resultText, which the
 * email button sends, so a shared message reflects the last solve that completed.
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
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.apps.financialcalculators.R;
import com.apps.financialcalculators.Util.SessionManager;
import com.apps.financialcalculators.Util.Util;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

/**
 * Capital Asset Pricing Model calculator screen.
 *
 * This activity calculates one CAPM input from the other three and fills the
 * resolved field with the calculated value.
 */
public class StockCAPMCalculator extends AppCompatActivity {
	public Context context = this;
	/**
	 * Holds the summary of the four fields and is rebuilt after each solve. It stays null until
	 * the first solve completes.
	 */
	public String resultText;
	private AdView mAdView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("Capital Asset Pricing Model Calculator");
		setContentView(R.layout.capm_calculator);
		// Look up the AdView as a resource and load a request.
		mAdView = (AdView) this.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);
		SessionManager session = new SessionManager(getApplicationContext());
		boolean isSub = session.getSubscription();
		if (!isSub) mAdView.setVisibility(View.VISIBLE);
		else mAdView.setVisibility(View.GONE);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		initViews();
	}

	private void initViews() {
		Button er = findViewById(R.id.erButton);
		Button rf = findViewById(R.id.rfButton);
		Button erm = findViewById(R.id.ermButton);
		Button beta = findViewById(R.id.betaButton);
		Button reset = findViewById(R.id.reset);
		Button email = findViewById(R.id.email);
		final EditText erInput = findViewById(R.id.erInput);
		final EditText rfInput = findViewById(R.id.rfInput);
		final EditText ermInput = findViewById(R.id.ermInput);
		final EditText betaInput = findViewById(R.id.betaInput);
		// One listener is shared by the four buttons, so the value to solve for is chosen from
		// v.getId().
		View.OnClickListener onClickListener = new View.OnClickListener() {
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getSystemService(
						INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(erInput.getApplicationWindowToken(),
						0);
				imm.hideSoftInputFromWindow(rfInput.getApplicationWindowToken(),
						0);
				imm.hideSoftInputFromWindow(ermInput.getApplicationWindowToken(),
						0);
				imm.hideSoftInputFromWindow(betaInput.getApplicationWindowToken(),
						0);
				// Anything thrown inside this block is caught and ignored, so a failed solve
				// leaves resultText as it was.
				try {
					double ER = Util.parseDoubleSafe(erInput.getText().toString());
					double RF = Util.parseDoubleSafe(rfInput.getText().toString());
					double ERM = Util.parseDoubleSafe(ermInput.getText().toString());
					double BETA = Util.parseDoubleSafe(betaInput.getText().toString());

					if (v.getId() == R.id.erButton) {
						// Example: RF 3, ERM 8 and BETA 1.2 give 3 + 5 × 1.2 = 9.000.
						ER = RF + (ERM - RF) * BETA;
						erInput.setText(Util.formatThreeDecimals(ER));
						erInput.requestFocus();

					}
					if (v.getId() == R.id.rfButton) {
						// Rearranged from ER = RF × (1 − BETA) + ERM × BETA. For example, ER 9,
						// ERM 8 and BETA 1.2 give (9 − 9.6) / (−0.2) = 3.000. With BETA exactly 1
						// the double division yields infinity or NaN rather than throwing.
						RF = (ER - (ERM*BETA))/(1-BETA);
						rfInput.setText(Util.formatThreeDecimals(RF));
						rfInput.requestFocus();

					}
					if (v.getId() == R.id.ermButton) {
						// Example: RF 3, ER 9 and BETA 1.2 give 3 + 6 / 1.2 = 8.000.
						ERM = RF + ((ER - RF)/BETA);
						ermInput.setText(Util.formatThreeDecimals(ERM));
						ermInput.requestFocus();

					}
					if (v.getId() == R.id.betaButton) {
						// Example: (9 − 3) / (8 − 3) = 1.200.
						BETA = (ER - RF) / (ERM - RF);
						betaInput.setText(Util.formatThreeDecimals(BETA));
						betaInput.requestFocus();

					}
					// Built from the field text after the solve, so it holds the newly written
					// value alongside the user's three inputs.
					resultText="Expected Return on Stock i: "+erInput.getText().toString()+"%\n";
					resultText+="Risk Free Rate: "+rfInput.getText().toString()+"%\n";
					resultText+="Expected return on the market: "+ermInput.getText().toString()+"%\n";
					resultText+="Beta for Stock: "+betaInput.getText().toString()+"\n\n";

				} catch (Exception e) {
				}
			}
		};
		er.setOnClickListener(onClickListener);
		rf.setOnClickListener(onClickListener);
		erm.setOnClickListener(onClickListener);
		beta.setOnClickListener(onClickListener);

		reset.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				erInput.setText("");
				rfInput.setText("");
				ermInput.setText("");
				betaInput.setText("");
				Util.noOpForContext(context);
			}
		});
		email.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sends whatever summary the last completed solve left in resultText.
				Util.shareByEmail(context,"CAPM Calculation from Financial Calculators", resultText,null,null);
			}
		});


	}

	@Override
	public boolean onCreateOptionsMenu(Menu arg0) {
		super.onCreateOptionsMenu(arg0);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Menu item id 0 opens a help page in the browser, and the home arrow acts like back.
		switch (item.getItemId()) {
			case 0:
				Intent browserIntent = new Intent(Intent.ACTION_VIEW,
						Uri.parse("https://help.example/capm"));
				startActivity(browserIntent);
				Activity activity = (Activity) getApplicationContext();
				activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
				return true;
			case android.R.id.home:
				this.onBackPressed();
				return true;
		}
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
