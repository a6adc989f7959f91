/*
 * Shows a grid of eleven stock calculators and opens the one the user taps, with banner and
 * interstitial ads shown only to users without a subscription. onCreate builds the layout and sets
 * up both ads against SessionManager's subscription flag. It then passes the parallel title and
 * icon arrays to GridViewAdapter, and the click listener maps each grid position to the matching
 * calculator activity. Leaving through finish, the back key or the home menu item plays the
 * reverse slide, mirroring the forward slide used when a calculator opens.
 */
package com.apps.financialcalculators.Activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.appcompat.app.AppCompatActivity;

import com.apps.financialcalculators.Adapter.GridViewAdapter;
import com.apps.financialcalculators.R;
import com.apps.financialcalculators.Util.SessionManager;
import com.apps.financialcalculators.Util.Util;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Activity for displaying the stock calculator options
 * 
 */
public class StockCalculatorList extends AppCompatActivity {
	private InterstitialAd mInterstitialAd;
	/**
	 * Set the first time an interstitial is shown and never reset, so later loads, including the
	 * reload after each close, show nothing more while this activity lives.
	 */
	private boolean mInterstitialShown = false;
	/**
	 * Parallel to financeIcons: entry n labels icon n and grid position n in the click listener,
	 * so adding a calculator means appending to both arrays and adding a branch there.
	 */
	private String[] calculatorTitles = { "Stock Break Even and Profit",
			"Constant Growth Stock", "Non-constant Growth Stock",
			"CAPM Calculator", "Expected Return Calculator",
			"Holding Period Return Calculator", "WACC Calculator",
			"Pivot Point Calculator", "Fibonacci Calculator",
			"Black-Scholes Stock Option Calculator",
			"Stocks Return and Capital Gain Tax" };

	private int[] financeIcons = { R.drawable.economics, R.drawable.success,
			R.drawable.statistics, R.drawable.acquisition, R.drawable.coins,
			R.drawable.ballot, R.drawable.business_and_finance,
			R.drawable.location, R.drawable.revenue_gen,
			R.drawable.investment, R.drawable.revenue };

	public Context context = this;

	private AdView mAdView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.listview);

		GridView gridView = (GridView) findViewById(R.id.gridview);

		// The banner is requested before the subscription check, so subscribers still load it; the
		// check below only hides it.
		mAdView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);

		final SessionManager session = new SessionManager(getApplicationContext());
		if (!session.getSubscription()) {
			mAdView.setVisibility(View.VISIBLE);
		} else {
			mAdView.setVisibility(View.GONE);
		}

		MobileAds.initialize(this, new OnInitializationCompleteListener() {
			@Override
			public void onInitializationComplete(InitializationStatus initializationStatus) {
			}
		});
		// The interstitial is shown from onAdLoaded, so it appears as soon as loading finishes
		// rather than after a user action.
		mInterstitialAd = new InterstitialAd(this);
		mInterstitialAd.setAdUnitId(getString(R.string.interstitial_app_id));


		mInterstitialAd.loadAd(new AdRequest.Builder().build());

		mInterstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				// The subscription is read again when the ad arrives, and both conditions must
				// hold for it to be shown.
				if (!mInterstitialShown && !session.getSubscription()) {
					mInterstitialShown = true;
					mInterstitialAd.show();
				}
			}

			@Override
			public void onAdClosed() {
				// Generate the next interstitial at the end of the current one.
				mInterstitialAd.loadAd(new AdRequest.Builder().build());
			}
		});

		this.setTitle("Stock Calculators List");

		ArrayList<Map<String, String>> listItems = new ArrayList<Map<String, String>>();
		for (String title : calculatorTitles) {
			Map<String, String> titleMap = new HashMap<String, String>();
			titleMap.put("text", Util.trimNullToEmpty(title));
			listItems.add(titleMap);
		}

		// The adapter gets the two arrays directly, so their order sets the tile order the click
		// positions rely on.
		GridViewAdapter adapter = new GridViewAdapter(StockCalculatorList.this,
				financeIcons, calculatorTitles);
		gridView.setAdapter(adapter);

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int i,
					long arg3) {

				Intent intent = null;
				// Position i follows the order of calculatorTitles: tapping the fourth tile (i ==
				// 3, "CAPM Calculator") opens StockCAPMCalculator, and a position with no branch
				// leaves intent null so nothing starts.
				if (i == 0) {
					intent = new Intent(StockCalculatorList.this,
							StockBreakEvenProfitCalculator.class);
				} else if (i == 1) {
					intent = new Intent(StockCalculatorList.this,
							StockConstantGrowthCalculator.class);
				} else if (i == 2) {
					intent = new Intent(StockCalculatorList.this,
							StockNonConstantGrowthCalculator.class);
				} else if (i == 3) {
					intent = new Intent(StockCalculatorList.this,
							StockCAPMCalculator.class);
				} else if (i == 4) {
					intent = new Intent(StockCalculatorList.this,
							StockExpectedReturnCalculator.class);
				} else if (i == 5) {
					intent = new Intent(StockCalculatorList.this,
							StockHPRCalculator.class);
				} else if (i == 6) {
					intent = new Intent(StockCalculatorList.this,
							StockWACCCalculator.class);
				} else if (i == 7) {
					intent = new Intent(StockCalculatorList.this,
							StockPivotPointCalculator.class);
				} else if (i == 8) {
					intent = new Intent(StockCalculatorList.this,
							StockFibonacciCalculator.class);
				} else if (i == 9) {
					intent = new Intent(StockCalculatorList.this,
							StockOptionCalculator.class);
				} else if (i == 10) {
					intent = new Intent(StockCalculatorList.this,
							StockROICalculator.class);
				}
				if (intent != null)
					startActivity(intent);

				// Called after startActivity so the slide applies to the new screen's entrance.
				overridePendingTransition(R.anim.slide_in_right,
						R.anim.slide_out_left);
			}
		});

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is turned into finish(), which adds the reverse slide; returning false
		// reports the key as not handled.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
		}
		return false;
	}

	/**
	 * Every finish, whether from the back key or elsewhere, ends with the slide that reverses the
	 * one used on entry.
	 */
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
		// Item id 0 is consumed without doing anything.
		case 0:
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

}
