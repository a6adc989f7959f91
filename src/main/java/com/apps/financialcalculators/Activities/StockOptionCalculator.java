/*
 * Prices call and put options with the Black-Scholes model from a stock price, a strike, a
 * risk-free rate, a volatility and the days to maturity. setupCalculator wires the Calculate,
 * Reset and Email buttons. Calculate computes d1 and d2, gets the call price through
 * cumulativeNormal and the put price by put-call parity, and stores a text report for Email.
 * Result visibility is kept in a static field at save time, and onRestoreInstanceState clicks
 * Calculate again to refill the panel after recreation.
 */
package com.apps.financialcalculators.Activities;

import android.content.Context;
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

public class StockOptionCalculator extends AppCompatActivity {

	/**
	 * Static so it survives activity recreation; onRestoreInstanceState reads it back.
	 */
	static int resultVisible = View.GONE;
	/**
	 * Null until a calculation succeeds; Reset leaves it unchanged.
	 */
	public String reportText;
	public Context context = this;
    private AdView mAdView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("Black-Scholes Stock Option");

        setContentView(R.layout.stock_option_calculator);

        //Init admob
        mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        //Disable ads when subscribed
        SessionManager session = new SessionManager(getApplicationContext());
        boolean subscribed = session.getSubscription();
        if (!subscribed) {
            mAdView.setVisibility(View.VISIBLE);
        } else {
            mAdView.setVisibility(View.GONE);
        }

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setupCalculator();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        resultVisible = ((LinearLayout) findViewById(R.id.results)).getVisibility();
    }

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
        ((LinearLayout) findViewById(R.id.results)).setVisibility(resultVisible);
        // Results are recomputed by clicking Calculate against the restored field values rather
        // than restored as text.
        if (resultVisible == View.VISIBLE) {
            ((Button) findViewById(R.id.calc)).performClick();
        }
	}

	private void setupCalculator() {

		final LinearLayout linearLayout = (LinearLayout) findViewById(R.id.results);
		Button btn = (Button) findViewById(R.id.calc);
		Button reset = (Button) findViewById(R.id.reset);
		Button email = (Button) findViewById(R.id.email);

		final EditText stockPrice = (EditText) findViewById(R.id.stockPrice);
		final EditText strikePrice = (EditText) findViewById(R.id.strikePrice);
		final EditText rate = (EditText) findViewById(R.id.rate);
		final EditText volatility = (EditText) findViewById(R.id.volatility);
		final EditText days = (EditText) findViewById(R.id.days);

        // The comma watcher is attached to the two price fields only.
        stockPrice.addTextChangedListener(Util.numberCommaWatcher);
        strikePrice.addTextChangedListener(Util.numberCommaWatcher);

		final TextView callOptionPrice = (TextView) findViewById(R.id.callOptionPrice);
		final TextView putOptionPrice = (TextView) findViewById(R.id.putOptionPrice);

		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				InputMethodManager imm = (InputMethodManager)getSystemService(
					      Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(stockPrice.getApplicationWindowToken(), 0);
                imm.hideSoftInputFromWindow(strikePrice.getApplicationWindowToken(), 0);
                imm.hideSoftInputFromWindow(rate.getApplicationWindowToken(), 0);
                imm.hideSoftInputFromWindow(volatility.getApplicationWindowToken(), 0);
                imm.hideSoftInputFromWindow(days.getApplicationWindowToken(), 0);

				try {

					ArrayList<EditText> myrealTextEditList = new ArrayList<EditText>();
					myrealTextEditList.add(stockPrice);
					myrealTextEditList.add(strikePrice);
					myrealTextEditList.add(rate);
					myrealTextEditList.add(volatility);
					myrealTextEditList.add(days);

					// Computes only when Util.checkMissingEditText returns 5, the number of fields
					// passed; otherwise the panel and report are left as they were.
					if (Util.checkMissingEditText(myrealTextEditList) == 5) {

						linearLayout.setVisibility(View.VISIBLE);

						double s = Util.parseDoubleSafe(stockPrice.getText().toString());
						double k = Util.parseDoubleSafe(strikePrice.getText().toString());
						// Rate and volatility are entered as percents and the term as a day count;
						// t / 365 below turns days into years.
						double r = Util.parseDoubleSafe(rate.getText().toString()) / 100;
						double sigma = Util.parseDoubleSafe(volatility.getText().toString()) / 100;
						double t = Util.parseDoubleSafe(days.getText().toString());

						// Compute d1 and d2 terms
						double d1 = (Math.log(s / k) + (r + (Math.pow(sigma, 2) / 2)) * t / 365) / (sigma * Math.sqrt(t / 365));
						double d2 = d1 - (sigma * Math.sqrt(t / 365));

						// Compute call option price
						double cp1 = (s * cumulativeNormal(d1)) - (cumulativeNormal(d2) * (k * Math.exp(-(r * t)/365)));

						// Compute put option price (put-call parity)
						double pp1 = -s + (k * Math.exp(-(r * t)/365)) + cp1;

						// Example: s 100, k 100, r 5%, sigma 20% and 365 days give d1 = 0.07 / 0.2
						// = 0.35 and d2 = 0.15, so the call ≈ 100 × 0.6368 − 100 × e^−0.05 ×
						// 0.5596 ≈ 10.45 and the put ≈ −100 + 95.12 + 10.45 ≈ 5.57.
						callOptionPrice.setText(Util.formatCurrency(cp1));
						putOptionPrice.setText(Util.formatCurrency(pp1));

						// The report echoes the raw input text plus the formatted prices read back
						// from the result views.
						reportText = "Stock Price: " + stockPrice.getText().toString() + "\n";
						reportText += "Strike Price: " + strikePrice.getText().toString() + "\n";
						reportText += "Annualized Volatility (%): " + volatility.getText().toString() + "%\n";
						reportText += "Risk Free Interest Rate (%): " + rate.getText().toString() + "%\n";
						reportText += "Days to Maturity: " + days.getText().toString() + "\n\n";

						reportText += "Calculation Result \n\n";
						reportText += "Call Option Price: " + callOptionPrice.getText().toString() + "\n";
						reportText += "Put Option Price: " + putOptionPrice.getText().toString() + "\n";
					}

				} catch (Exception ex) {
					// Ignore
				}

			}
		});

		reset.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Reset clears the inputs and hides results but leaves reportText, so Email still
				// sends the last report.
				stockPrice.setText("");
				strikePrice.setText("");
				rate.setText("");
				volatility.setText("");
				days.setText("");
				linearLayout.setVisibility(View.GONE);

				Util.noOpForContext(context);
			}
		});

		email.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Util.shareByEmail(context,
					"Black-Scholes Stock Option from Financial Calculators", reportText,
					null, null);
			}
		});
	}

	/**
	 * Get the cumulative normal distribution of a standard variable
	 */
	public double cumulativeNormal(double x) {
		
		// neg is 1 for negative x, so the approximation runs on |x| and the last line returns y or
		// 1 − y, using Φ(−x) = 1 − Φ(x); x = 0 gives about 0.5.
		int neg = (x < 0d) ? 1 : 0;
		double tempX = x;
		if (neg == 1)
			tempX *= -1d;
		double k = (1d / (1d + 0.2316419 * tempX));
		// Polynomial in k with no constant term; the next line multiplies it by the exp(−x²/2)
		// term and subtracts from 1 to approximate Φ(|x|).
		double y = (((((1.330274429 * k - 1.821255978) * k + 1.781477937) * k - 0.356563782) * k + 0.319381530) * k);
		y = 1.0 - 0.398942280401 * Math.exp(-0.5 * tempX * tempX) * y;
		return (1.0 - neg) * y + neg * (1.0 - y);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		
			// Item 0 is consumed with no action.
			case 0:
				return true;
			case android.R.id.home:
                onBackPressed();
				return true;
			default:
				return false;
		}
	}
	
	@Override
	public void finish() {
		super.finish();
        // Reverse slide when leaving, matching onBackPressed.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

}
