/*
 * Shows the Rule of 72 for doubling money in two separate directions. A rate typed into one field
 * gives estimated and exact years to double, and a number of years typed into the other gives
 * estimated and exact rates. Each field has its own text watcher, so an edit recomputes only that
 * field's pair of result views; initViews must wire these watchers up before any edit can arrive.
 * An ad banner is requested and then hidden for subscribers. A button opens RuleOf72Table, using a
 * slide transition that finish and back reverse.
 */
package com.apps.financialcalculators.Activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.apps.financialcalculators.R;
import com.apps.financialcalculators.Util.SessionManager;
import com.apps.financialcalculators.Util.Util;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class RuleOf72Calculator extends AppCompatActivity{

	/**
	 * Kept as a field so the anonymous click listener can build its Intent from the activity.
	 */
	Context context = this;
	EditText yearsInput, interestRateInput;
	TextView estimateYearsText,exactYearsText,  estimateRateText, exactRateText;

	private AdView mAdView;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setTitle("Rule of 72 Calculator");
		setContentView(R.layout.rule72_calculator);
		// Keeps the keyboard closed when the screen opens, even though both inputs are editable.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		// The ad is requested in every case; the subscription flag only decides whether the banner
		// shows or is collapsed with GONE so it takes no space.
		mAdView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);
		SessionManager sessionManager = new SessionManager(getApplicationContext());
		if(!sessionManager.getSubscription())
			mAdView.setVisibility(View.VISIBLE);
		else
			mAdView.setVisibility(View.GONE);

		initViews();
	}

	private void initViews()
	{
		interestRateInput = (EditText)findViewById(R.id.interestRateInput);
		yearsInput = (EditText)findViewById(R.id.yearsInput);
		estimateYearsText = (TextView)findViewById(R.id.estimateYears);
		exactYearsText = (TextView)findViewById(R.id.exactYears);
		estimateRateText = (TextView)findViewById(R.id.estimateRate);
		exactRateText = (TextView)findViewById(R.id.exactRate);


		// Fires on every keystroke in the rate field and refreshes only the years results.
		TextWatcher interestTextWatcher = new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
				updateYearsToDouble();
			}

			@Override
			public void afterTextChanged(Editable editable) {

			}
		};

		// Mirror of the watcher above: the years field drives only the rate results.
		TextWatcher yearsTextWatcher = new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
				updateRateToDouble();

			}

			@Override
			public void afterTextChanged(Editable editable) {

			}
		};

		interestRateInput.addTextChangedListener(interestTextWatcher);
		yearsInput.addTextChangedListener(yearsTextWatcher);

		Button button = (Button)findViewById(R.id.table);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent i = new Intent(context, RuleOf72Table.class);
				startActivity(i);
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			}
		});
	}


	/**
	 * The estimate is 72 divided by the percent rate; the exact value is ln 2 over ln(1 +
	 * rate/100), the compounding periods needed to reach growth factor k = 2. For 8 this gives
	 * 72/8 = 9.00 years against ln 2 / ln 1.08 ≈ 9.01 years.
	 */
	public void updateYearsToDouble()
	{
		// The literal texts "" and "0" clear both year results and stop before any division.
		if(interestRateInput.getText().toString().equals("") || interestRateInput.getText().toString().equals("0"))
		{
			estimateYearsText.setText(null);
			exactYearsText.setText(null);
			return;
		}
		try {
			double i = Util.parseDoubleSafe(interestRateInput.getText().toString());
			double y = 72/i;
			estimateYearsText.setText(Util.formatCurrency(y) + " years ");

			double k = 2;
			double exact = Math.log(k)/Math.log(1+(i/100.0));
			exactYearsText.setText(Util.formatCurrency(exact) + " years");

		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The estimate is 72 divided by the years. The exact rate comes from
	 * TVMCalculator.solveRateContinuous with P = -1, F = 0, PMT = 2 and N years. For 8 years the
	 * estimate is 72/8 = 9.00%.
	 */
	public void updateRateToDouble()
	{
		// The literal texts "" and "0" blank both rate results instead of dividing by them.
		if(yearsInput.getText().toString().equals("") || yearsInput.getText().toString().equals("0"))
		{
			estimateRateText.setText(null);
			exactRateText.setText(null);
			return;
		}
		try {

			double N = Util.parseDoubleSafe(yearsInput.getText().toString());
			double i = 72/N;

			estimateRateText.setText(Util.formatCurrency(i) + "%");


			//use solve rate
			// k = pow( 1+r, N)
			// k = e^(N*ln(1+r));
			//ln(2) = N*ln(1+r)
			//ln(2)/N = ln(1+r)
			// r = e^(ln(2)/N) - 1

			double P = -1;
			double F = 0;
			double PMT = 2;

			// The returned rate is a fraction and is scaled by 100 for display. A negative result,
			// or any exception thrown in the try block, shows "N/A" instead; the estimate may
			// already have been set by then.
			double rate = TVMCalculator.solveRateContinuous(P,F, PMT, N);
			if(rate >= 0)
				exactRateText.setText(Util.formatCurrency(rate*100) + "%");
			else
				exactRateText.setText("N/A");

		}
		catch (Exception e) {
			e.printStackTrace();
			exactRateText.setText("N/A");
		}
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home runs onBackPressed and then continues into case 0, so both return true; any other
		// id returns false.
		switch (item.getItemId())
		{
			case android.R.id.home:
				onBackPressed();
			case 0:
				return true;
		}
		return false;
	}

	/**
	 * Both exit paths play the reverse of the slide used to open screens, so leaving looks like
	 * sliding back.
	 */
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
