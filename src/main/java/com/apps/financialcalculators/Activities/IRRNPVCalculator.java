/*
 * Computes net present value, internal rate of return and profitability index for a user-edited
 * list of cash flows and a discount rate, on an Android screen. Each cash-flow row is a horizontal
 * layout holding an EditText and a delete icon inside cashFlowLayout. calculateResults walks those
 * rows in order and parses them into an array, which it passes to calculateNpv and to
 * calculateIrr, with calculateIrrNewton as the fallback. The same walk builds inputString and
 * summaryText, which the save and email buttons send out, and onActivityResult parses a stored
 * string of that form back into rows. Two static fields carry the row texts and the result panel's
 * visibility across activity recreation, so onCreate rebuilds the rows before
 * onRestoreInstanceState may re-run the calculation.
 */
package com.apps.financialcalculators.Activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.apps.financialcalculators.R;
import com.apps.financialcalculators.Util.DbUtil;
import com.apps.financialcalculators.Util.SessionManager;
import com.apps.financialcalculators.Util.Util;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class IRRNPVCalculator extends AppCompatActivity {

	/**
	 * inputString is a semicolon-separated key=value record (DiscountRate first, then CF0, CF1, …)
	 * and summaryText is its readable counterpart; calculateResults rebuilds both, and save and
	 * email read them. sourceName is set only from a returned history result and is passed to the
	 * database save.
	 */
	public String inputString, summaryText, sourceName;
	public Context context = this;
	/**
	 * Record written by the save button; it is replaced wholesale by the map returned from the
	 * history screen.
	 */
	HashMap<String, String> dataMap = new HashMap<String, String>();
	public LinearLayout cashFlowLayout;

	private EditText discountRateInput;

	/**
	 * Static, so it outlives the activity instance: onSaveInstanceState stores the row texts here,
	 * and onCreate reads it to decide how many rows to build and what to put in them.
	 */
	public static ArrayList growthRate = new ArrayList<String>();
	/**
	 * Visibility of the results panel captured at save time; it is static for the same reason as
	 * growthRate.
	 */
	static int resultVisible = View.GONE;

	private AdView mAdView;

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// State goes into static fields rather than into outState, so every instance of this
		// screen in the process shares it.
		resultVisible = ((LinearLayout) findViewById(R.id.results)).getVisibility();
		growthRate = getValues();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		LinearLayout l = (LinearLayout) findViewById(R.id.results);
		l.setVisibility(resultVisible);
		// Runs after onCreate has rebuilt and refilled the rows, so clicking calculate recomputes
		// the results from the restored values instead of storing the results themselves.
		if(resultVisible == View.VISIBLE) {
			Button b = (Button) findViewById(R.id.calculate);
			b.performClick();
		}
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.irr_npv_calculator);

		mAdView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();

		mAdView.loadAd(adRequest);

		SessionManager session = new SessionManager(getApplicationContext());
		boolean isSubscribed = session.getSubscription();

		// Ads are shown only to users without a subscription; the ad request is loaded either way.
		if(!isSubscribed) {
			mAdView.setVisibility(View.VISIBLE);
		}else {
			mAdView.setVisibility(View.GONE);
		}
	
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);	

		setTitle("IRR NPV Calculator");
		Button note = (Button) findViewById(R.id.note);
		note.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					AlertDialog.Builder b = new AlertDialog.Builder(context);
					b.setTitle("IRR is not related to the Discount Rate. To calculate NPV, enter a discount rate which may be your borrowing rate.");
					b.setPositiveButton("OK", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
					b.show();
				}
			});
		discountRateInput = (EditText) findViewById(R.id.discountRate);
		cashFlowLayout = (LinearLayout) findViewById(R.id.cashFlowLayout);
		ImageView moreBtn = (ImageView) findViewById(R.id.purchase_add);
		moreBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// An empty string makes the new row start blank, the same as null.
					addCashFlowRow("");
				}
			});


		Button reset = (Button) findViewById(R.id.reset);
		Button email = (Button) findViewById(R.id.email);
		Button save = (Button) findViewById(R.id.save);

		Button calculate = (Button) findViewById(R.id.calculate);
		calculate.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
					calculateResults();
				}
			});

		reset.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					((EditText) findViewById(R.id.discountRate)).setText("");
					LinearLayout ll = (LinearLayout) findViewById(R.id.results);
					ll.setVisibility(android.view.View.GONE);

					int numberOfRows = cashFlowLayout.getChildCount();
					double[] cashFlows = new double[numberOfRows];
					String rate = null;
					// The rate field was cleared just above, so this always takes the "0" branch,
					// and the stored strings restart as a zero-rate header with no cash flows.
					if("".equals(discountRateInput.getText().toString()) ) {
						rate = "0";
					} else {
						rate = discountRateInput.getText().toString();
					}
					inputString = "DiscountRate=" + rate + ";";
					summaryText = "Discount Rate: "+rate+"%\n";
					for (int i = 0; i < numberOfRows; i++) {
						LinearLayout parentLayout = (LinearLayout) cashFlowLayout.getChildAt(i);
						int subviewNumber = parentLayout.getChildCount();
						for (int k = 0; k < subviewNumber; k++) {
							View view = parentLayout.getChildAt(k); 
							// Compares the exact runtime class name, so it matches the plain
							// EditText created in addCashFlowRow and not any subclass.
							if ("android.widget.EditText".equalsIgnoreCase(view.getClass().getName()))
							{
								EditText e = (EditText) view;

								e.setText("");
								continue;
							}
							else if ("android.widget.EditText".equalsIgnoreCase(view.getClass().getName()))
							{
								EditText e = (EditText) view;
								e.setText("");
								continue;
							}
						}
					}
					Util.noOpForContext(context);
				}
			});

		email.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Util.shareByEmail(context, "IRR NPV Calculation from Financial Calculators", summaryText, null, null);

				}
			});

		save.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Saves the last input record built by calculateResults or by reset, then
					// opens the history list with request code 0 so that a chosen entry comes back
					// through onActivityResult.
					dataMap.put("name", "IRR NPV Calculator");
					dataMap.put("input", inputString);

					DbUtil.saveCalculatorEntry(context, sourceName, dataMap);
					Intent i = new Intent(context, IRRHistoryNew.class);
					
					startActivityForResult(i, 0);

					overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
				}
			});

		// With a snapshot from a previous instance, one row is built per saved value; otherwise
		// the screen starts with two empty rows.
		if(growthRate.size() > 0) {
			for(int i=0; i<growthRate.size(); i++) {
				addCashFlowRow(null);
			}
		} else {
			for(int i=0; i<2; i++) {
				addCashFlowRow(null);
			}
		}
		//fill out the inputs with the saved values
		if(growthRate.size() > 0) {
			// Filling happens after all rows exist, because fillOutValues assigns values to rows
			// purely by position.
			fillOutValues(cashFlowLayout, growthRate);
		}
	}
	/**
	 * Builds a row from an XML layout instead of in code. Its hint uses the child count before the
	 * row is added, so the first row reads "Cash Flow 0", unlike addCashFlowRow; deleting any row
	 * renumbers all hints from 1.
	 */
	public void inflateCashFlow(String value) {
		LayoutInflater inflater = getLayoutInflater();
		final LinearLayout child = (LinearLayout)inflater.inflate(R.layout.irr_sub_layout, null);

		final EditText cashFlowInput = (EditText) child.findViewById(R.id.input);
		cashFlowInput.setHint("Cash Flow " + cashFlowLayout.getChildCount());
		cashFlowInput.addTextChangedListener(Util.numberCommaWatcher);
		cashFlowInput.setSelectAllOnFocus(true);
		
		if(value != null && !"".equals(value)) {
			cashFlowInput.setText(value);
		}
		
		ImageView minus = (ImageView) child.findViewById(R.id.delete);
		minus.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					cashFlowLayout.removeView(child);
					int viewCount = cashFlowLayout.getChildCount();
					for(int i = 0; i<viewCount; i++) {
						LinearLayout innerLayout = (LinearLayout) cashFlowLayout.getChildAt(i);
						int innerViewCount = innerLayout.getChildCount();
						for(int j = 0; j<innerViewCount; j++) {
							View view = innerLayout.getChildAt(j); 
                            if ("android.widget.EditText".equalsIgnoreCase(view.getClass().getName()))
							{
								EditText e = (EditText) view;

								e.setHint("Cash Flow " + (i + 1));}
						}
					}	
				}
			});

		cashFlowLayout.addView(child, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	/**
	 * Builds a cash-flow row in code: a centered horizontal layout with a signed decimal EditText
	 * and a minus icon that deletes the row. value pre-fills the field when it is non-null and
	 * non-empty.
	 */
	public void addCashFlowRow(String value) {
		final LinearLayout cashFlow = new LinearLayout(this);
		cashFlow.setOrientation(LinearLayout.HORIZONTAL);

		cashFlow.setGravity(Gravity.CENTER);

		final EditText cashFlowInput = new EditText(this);

		final float scale = getResources().getDisplayMetrics().density;
		// Converts 220 density-independent units to pixels, rounding to the nearest; at density
		// 2.0 this gives (int) 440.5 = 440.
		int pixels = (int) (220 * scale + 0.5f);
		cashFlowInput.setWidth(pixels);

		cashFlowInput.setHint("Cash Flow "+ (cashFlowLayout.getChildCount()+1));
		cashFlowInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL
							| InputType.TYPE_NUMBER_FLAG_SIGNED);

		cashFlowInput.setGravity(Gravity.CENTER);
        
		if(value != null && !"".equals(value)) {
			cashFlowInput.setText(value);
		}
		
		ImageView minus = new ImageView(this, null, android.R.attr.buttonStyleSmall);
		// On large and extra-large screens the width becomes a fixed raw pixel value (wider again
		// on extra-large), the text is enlarged, and the minus icon is rebuilt with the standard
		// button style and extra padding.
		if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
			== Configuration.SCREENLAYOUT_SIZE_XLARGE
			|| (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
			== Configuration.SCREENLAYOUT_SIZE_LARGE) {
			cashFlowInput.setWidth(350);
			cashFlowInput.setTextSize(24);
			if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
				== Configuration.SCREENLAYOUT_SIZE_XLARGE) {
				cashFlowInput.setWidth(550);
			}
			cashFlowInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL
								| InputType.TYPE_NUMBER_FLAG_SIGNED);

			cashFlow.setPadding(10, 10, 10, 10);
			
			minus=  new ImageView(this, null, android.R.attr.buttonStyle);
			minus.setPadding(15, 15, 15, 15);
		}
		minus.setImageDrawable(getResources().getDrawable(R.drawable.minus_32));
		minus.setBackgroundColor(R.color.transparent);
		minus.setBackgroundResource(R.color.transparent);
		
		// After removal, the remaining rows are renumbered 1..n so the hints stay consecutive;
		// deleting row 2 of 3 turns the old "Cash Flow 3" into "Cash Flow 2".
		minus.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					cashFlowLayout.removeView(cashFlow);
					int viewCount = cashFlowLayout.getChildCount();
					for(int i = 0; i<viewCount; i++) {
						LinearLayout innerLayout = (LinearLayout) cashFlowLayout.getChildAt(i);
						int innerViewCount = innerLayout.getChildCount();
						for(int j = 0; j<innerViewCount; j++) {
							View view = innerLayout.getChildAt(j); 
								if ("android.widget.EditText".equalsIgnoreCase(view.getClass().getName()))
							{
								EditText e = (EditText) view;

								e.setHint("Cash Flow " + (i + 1));
							}
						}
					}
				}
			});
	
		// The EditText is added before the icon; every row walker in this class finds the field by
		// scanning the children of each row.
		cashFlow.addView(cashFlowInput, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		cashFlow.addView(minus, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		cashFlowLayout.addView(cashFlow, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}





	/**
	 * Reads every row into cashFlows (index = row position), builds inputString and summaryText,
	 * shows the results panel and fills in NPV, IRR and PI. It returns -1 on every path, and the
	 * callers shown ignore it. With no rows it returns before touching the panel.
	 */
	public long calculateResults() {
		int numberOfRows = cashFlowLayout.getChildCount();
		if(numberOfRows == 0)
			return -1;

		// A row left empty, or whose text throws on parsing, keeps the array default of 0 and is
		// left out of inputString and summaryText, but it still counts as a period for
		// discounting.
		double[] cashFlows = new double[numberOfRows];
		String discountRate = null;
		if("".equals(discountRateInput.getText().toString()) ) {
			discountRate = "0";
		} else {
			discountRate = discountRateInput.getText().toString();
		}
		inputString = "DiscountRate=" + discountRate+";";
		summaryText = "Discount Rate: "+discountRate+"%\n";
		for (int i = 0; i < numberOfRows; i++) {
			LinearLayout parentLayout = (LinearLayout) cashFlowLayout.getChildAt(i);
			int subviewNumber = parentLayout.getChildCount();
			for (int k = 0; k < subviewNumber; k++) {
				View view = parentLayout.getChildAt(k); 
				if ("android.widget.EditText".equalsIgnoreCase(view.getClass().getName()))
				{
					EditText e = (EditText) view;

					String val = e.getText().toString();
					if (val != null && !"".equals(val)) {
						try {
							cashFlows[i] = Util.parseDoubleSafe(val);
							// The key uses the 0-based row index, giving a record such as
							// "DiscountRate=10;CF0=-100;CF1=60;"; onActivityResult reads this
							// format back.
							inputString = inputString + "CF" + i +"="+ e.getText() + ";";
							summaryText = summaryText +"Cash Flow " + i +": "+ val +"\n";
						} catch (Exception ex) {
							//Swallow
						}
					}
					continue;
				}
				else if ("android.widget.EditText".equalsIgnoreCase(view.getClass().getName()))
				{
					EditText e = (EditText) view;

					String val = e.getText().toString();

					if (val != null && !"".equals(val)) {
						try {
							cashFlows[i] = Util.parseDoubleSafe(val);
							inputString = inputString + "CF" + i +"="+ e.getText() + ";";
							summaryText = summaryText +"Cash Flow " + i +": "+ val +"\n";
						} catch (Exception ex) {
							//Swallow
						}

					}
					continue;
				}
			}
		}

		TextView irrResult = (TextView) findViewById(R.id.irrResult);
		TextView npvResult = (TextView) findViewById(R.id.npvResult);
		TextView piResult = (TextView) findViewById(R.id.piResult);
		LinearLayout table = (LinearLayout) findViewById(R.id.results);
		table.setVisibility(android.view.View.VISIBLE);
		double rate = 0;
		String discountRateString = discountRateInput.getText().toString();
		if(discountRateString != null && !"".equals(discountRateString)) {
			try {
				// Converts the percentage to a fraction: "10" becomes 0.1. An empty field leaves
				// rate at 0, so NPV is then the plain sum of the flows.
				rate = Util.parseDoubleSafe(discountRateString)/100;
			} catch (Exception ex) {
			}
		}

		DecimalFormat di = new DecimalFormat("#0.0000");
		double npv = calculateNpv(cashFlows, rate);

		npvResult.setText(Util.formatCurrency(npv));
		//IRR is only computed when the initial cash flow is not positive
		String irrResultText = "N/A";
		// IRR and PI are computed only when the first flow is an outlay (zero or negative);
		// otherwise both read N/A.
		piResult.setText("N/A");
		// cashFlows[0] is the period-0 flow; a positive first flow skips both IRR and PI.
		if(cashFlows[0] <= 0) {
			double irrValue = 0F; 

			try {
				// The non-iterative estimate is tried first. It yields NaN whenever its precision
				// test fails, and then Newton's iteration starting from 10% is used. Both methods
				// return a fraction, hence the multiplication by 100.
				irrValue = calculateIrr(cashFlows) * 100;
				if(Double.isNaN(irrValue)) {
					irrValue = calculateIrrNewton(cashFlows) * 100;
				} 
	  
				irrResultText = di.format(irrValue) + "%";
				// PI = (initial outlay + NPV) / initial outlay, that is, the present value of the
				// later flows over the outlay. For flows -100, 60, 60 at 10%, NPV is 4.13 and PI
				// is 104.13 / 100 = 1.0413.
				piResult.setText(di.format((-cashFlows[0] + npv) / -cashFlows[0]));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		DecimalFormat df = new DecimalFormat("#0.000");
		irrResult.setText(irrResultText);
		
		// The results are appended after the input lines. NPV and PI are read back from the views,
		// so the summary matches what is displayed.
		summaryText =summaryText + "\nIRR NPV results: \n\n";
		summaryText =summaryText + "Internal Return Rate (IRR): " + irrResultText + "\n";
		summaryText =summaryText + "Net Present Value (NPV): " + npvResult.getText().toString()+"\n";
		summaryText =summaryText + "Profitability Index (PI): " + piResult.getText().toString()+"\n";

		return -1;
	}
	/**
	 * Discounts flow i by (1+discountRate)^i, so index 0 is undiscounted. For -100, 60, 60 at 0.1
	 * this gives -100 + 54.55 + 49.59 = 4.13. A NaN total is reported as 0.
	 */
	public static double calculateNpv(double[] inFlows, double discountRate) {
		double npv = 0F;
		for (int i = 0; i < inFlows.length; i++) {
			try {
				npv = npv + (inFlows[i] / Math.pow(1 + discountRate, i));
			} catch (Exception e) {
				npv = 0;
			}
		}
		if(Double.isNaN(npv))
			return 0;

		return npv;
	}


	/**
	 * Estimates IRR without iterating. out_lessThanZero holds the sum of every flow after the
	 * first; if all flows sum to exactly 0, the rate is 0 (for example -100, 50, 50). Returns a
	 * fraction, or NaN when the final rate is NaN or infinite or fails the agreement check;
	 * callers treat NaN as the signal to try calculateIrrNewton.
	 */
	public static double calculateIrr(double[] inFlows) {
		double out_lessThanZero = 0F;
		for (int i = 1; i < inFlows.length; i++) {
			out_lessThanZero += inFlows[i];
		}

		if((inFlows[0] + out_lessThanZero) == 0) {
			return 0;
		}

		out_lessThanZero = Math.abs(out_lessThanZero);
		// Replaces a zero sum so that the ratios and logarithms below have a nonzero numerator.
		if(out_lessThanZero == 0) {
			out_lessThanZero = 0.0001;
		}
		
		//replace the inFlow value
		double[] negNpv = new double[inFlows.length];
		// negNpv is the flow list with its first entry zeroed, so calculateNpv on it gives the
		// present value of the later flows only.
		System.arraycopy(inFlows, 0, negNpv, 0, inFlows.length);
		negNpv[0] = 0.0;
		//calculate initial guess
		double guess =Math.pow((out_lessThanZero / Math.abs(inFlows[0])),(2 / (double)(inFlows.length + 1))) -1;
		if(Double.isNaN(guess)) {
			guess = 0.25;
		}
		
		double inflowGreaterThanZeroGuess = Math.abs(calculateNpv(negNpv, guess));
		
		// lowerRate compares ln of the target ratio S/|CF0| with ln of the ratio actually reached
		// at the guess. Raising (1+guess) to this power gives nextRate: for the flows above, the
		// guess's present value is about 104.78, the exponent is about 1.344, and nextRate is
		// about 0.130, against an exact IRR near 0.1307.
		double lowerRate = Math.log(out_lessThanZero / Math.abs(inFlows[0]))/ Math.log(out_lessThanZero / inflowGreaterThanZeroGuess) ;

		if(Double.isNaN(lowerRate)) {
			lowerRate = 0.1;
		}
		double nextRate = Math.pow(guess + 1, lowerRate) - 1;

		if(Double.isNaN(nextRate)) {
			nextRate = 0.2;
		}
		double npv2 = calculateNpv(negNpv, nextRate);
	
		// Repeats the same step from nextRate, and finalRate interpolates geometrically between
		// (1+guess) and (1+nextRate).
		double upperRate =Math.log((npv2 / Math.abs(inFlows[0])))/ Math.log(( npv2 / inflowGreaterThanZeroGuess)) ;
		double finalRate = Math.pow( (guess + 1) / (nextRate + 1), upperRate) *(nextRate + 1)-1;


		if(Double.isNaN(finalRate) || Double.isInfinite(finalRate))
			return Double.NaN;

		double diff = (nextRate - finalRate);

		//check if it meets our desired precision
		if (Math.abs(diff / nextRate) < 0.0000000001) {
			return finalRate;
		}

		double novalNpv = calculateNpv(negNpv, nextRate);
		
		double introNpv = calculateNpv(negNpv, finalRate);

		return Double.NaN;
	}



	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		// Adds a single always-visible item with id 1, which onOptionsItemSelected maps to the
		// MIRR screen.
		menu.add(0, 1, 0, "MIRR").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				onBackPressed();
				return true; 
			// Id 0 opens the history list with request code 0, the same path the save button uses.
			case 0:
				Intent i = new Intent(context, IRRHistoryNew.class);
				startActivityForResult(i, 0);

				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
				return true;
			case 1:
				Intent mirr = new Intent(context, MIRRCalculator.class);

				startActivity(mirr);
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
				return true;
			}
		return false;

	}




	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		String mortgageCalculation = "";
		if(data != null) {
			Bundle extras = data.getExtras();
			
			if(extras != null) {
				sourceName = data.getStringExtra("fromWhere");
				mortgageCalculation = extras.getString("IRR_CALCULATION");
				if(mortgageCalculation == null) {
					return;
				}
			}
		}	
		if (requestCode == 0 && RESULT_OK == resultCode) {
			//get the map 
			dataMap = (HashMap<String, String>) data.getSerializableExtra("map");
			//do the calculator logic
			String[] splittedIntialInputs = mortgageCalculation.split(";");

			// Existing rows are cleared only when the record holds at least one cash flow; a
			// rate-only record keeps the current rows.
			if (splittedIntialInputs.length > 1) {
				//clear the existing cash flow rows
				if (cashFlowLayout != null && cashFlowLayout.getChildCount() > 0) {
					cashFlowLayout.removeAllViews();
				}
			}

			for (int i = 0; i < splittedIntialInputs.length; i++) {
				String[] keyValue = splittedIntialInputs[i].split("=");
				if (i == 0 && keyValue.length > 1) {
					discountRateInput.setText(keyValue[1]);
					
				}
				if (i > 0) {
					
					addCashFlowRow(keyValue[1]);
					

				}
			}

			// Recomputes at once, so the restored entry shows its results and inputString and
			// summaryText are refreshed.
			calculateResults();
		}
	}
	
	/**
	 * Applies Newton's method to NPV(r), starting from r = 0.1, for at most 100 steps. It returns
	 * a fraction, or NaN if a step never shrinks to 1e-7. temp2 accumulates NPV and df its
	 * derivative, using temp1 = (1+r)^(i+1) after each update. For -100, 110 at r = 0.1, NPV is 0,
	 * so the step is zero and 0.1 is returned at once.
	 */
	public static double calculateIrrNewton(double[] input) {
		double r = 0.1;
		for(int k=0; k<100;k++) {
			double df = 0;
			double temp;
			double temp1 = 1+r;
			double temp2 = input[0];
			for(int i =1; i< input.length; i++) {
				temp2 = temp2+(input[i] / temp1);
				temp1 = temp1*(1+r);
				df = df-i*input[i]/temp1;
			}
			temp = r;
			r = r-temp2/df;
			if(Math.abs(r-temp)>0.0000001) {
			} else {
				return r;
			}
		}
		return Double.NaN;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	
	@Override
	public void finish() {
        super.finish();
        // Leaving uses the mirrored slide pair (in from the left, out to the right) of the one
        // used when this screen opens another.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
	
	
	 @Override
	    public void onBackPressed() {
		 super.onBackPressed();
	    	overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	        
	    }
	
	/**
	 * Assigns the saved strings to the EditTexts in row order; extra rows keep their text and
	 * surplus values are ignored. It uses the same exact class-name check as the other row
	 * walkers.
	 */
	public void fillOutValues(LinearLayout ll, ArrayList<String> settings) {
        int settingCount = 0;
        int subviewNumber, seedViewCount = ll.getChildCount();
        for (int i = 0; i < seedViewCount; i++) {
            LinearLayout seedLayout = (LinearLayout) ll.getChildAt(i);
            subviewNumber = seedLayout.getChildCount();
            for (int k = 0; k < subviewNumber; k++) {
                View v = seedLayout.getChildAt(k);
                if ("android.widget.EditText".equalsIgnoreCase(v.getClass().getName())) {
                    if(settingCount < settings.size()) {
                        EditText e = (EditText) v;
                        e.setText("" + settings.get(settingCount++));//get the element, cast it to EditText,setText on it
                    }
                }
            }
        }
    }
	
	/**
	 * Collects the text of every matching cash-flow field in row order, empty strings included, so
	 * the list can refill the same number of rows later.
	 */
	public ArrayList getValues() {
        int numberOfRows = cashFlowLayout.getChildCount();
        ArrayList<String> temp = new ArrayList();
        for (int i = 0; i < numberOfRows; i++) {
            LinearLayout parentLayout = (LinearLayout) cashFlowLayout.getChildAt(i);
            int subviewNumber = parentLayout.getChildCount();
            for (int k = 0; k < subviewNumber; k++) {
                View view = parentLayout.getChildAt(k);
                if ("android.widget.EditText".equalsIgnoreCase(view.getClass().getName())) {
                    EditText e = (EditText) view;
                    temp.add(e.getText().toString());
                }
            }
        }

        return temp;
    }
	
}
