/*
 * Runs a tip calculator screen that takes a bill, a sales tax given as a percent or as an amount,
 * a tip percent and a number of people to split between. Every edit to any of the four inputs
 * calls recalculate, which works out tax, tip, total and per-person shares, writes them to the
 * result views and builds shareText for the email button. Starting values come from the
 * "FINANCIAL_CALCULATORS" preferences, and onActivityResult reloads them or restores a saved
 * calculation map. The edit dialog lets the user change each tip or each payment, which
 * updateTipPercent turns back into a tip percent.
 */
package com.apps.financialcalculators.Activities;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.TextKeyListener;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AppCompatActivity;

import com.apps.financialcalculators.Adapter.DbAdapter;
import com.apps.financialcalculators.R;
import com.apps.financialcalculators.Util.DbUtil;
import com.apps.financialcalculators.Util.SessionManager;
import com.apps.financialcalculators.Util.Util;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.textfield.TextInputLayout;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class TipCalculator extends AppCompatActivity {

	Context context = this;
	TextView tipAmountView;
	TextView totalCheckView;
	TextView eachTipView;
	TextView eachPaidView;
	TextView taxAmountView; 
	TextView eachTaxView;
	TextView roundUpView;
	EditText billInput; 
	EditText taxInput;
	EditText tipInput;
	EditText splitInput;
	LinearLayout resultsLayout;   
	/**
	 * Spinner entries; position 0 makes taxInput a percentage of the bill and position 1 makes it
	 * a fixed tax amount, which is what the getSelectedItemPosition checks below rely on.
	 */
	private String[] taxOptions = new String[]{"Tax (%)","Tax amt"};
	/**
	 * Saved calculation filled from the map extra of request code 3; showEditDialog also reads its
	 * "note", "date" and "time" keys, so it starts empty until a restore happens.
	 */
	public HashMap<String, String> savedValues = new HashMap<String, String>();
	Spinner taxSpinner;
	/**
	 * Chooses whether the tip percent applies to bill plus tax (true) or to the bill alone;
	 * setupViews overwrites this initial value from preferences, where the default is false.
	 */
	boolean afterTax = true;
	/**
	 * Stays null until recalculate has run once with a non-empty bill, and is rebuilt on every
	 * successful recalculation.
	 */
	public String shareText;
	/**
	 * Set from the "fromWhere" extra when a saved calculation is restored.
	 */
	public String origin;

	private AdView mAdView;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("Tip Calculator");
		setContentView(R.layout.tip_calculator);

		// The ad is requested whatever the subscription state; only its visibility depends on the
		// subscription.
		mAdView = (AdView) findViewById(R.id.adView);
		// display ads only when there is no subscription
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);
		if (!new SessionManager(getApplicationContext()).getSubscription()) {
			mAdView.setVisibility(View.VISIBLE);
		} else {
			mAdView.setVisibility(View.GONE);
		}

		setupViews();

	}

	/**
	 * Binds every view and listener and must run after setContentView, because recalculate and the
	 * button handlers use the fields set here.
	 */
	private void setupViews() {
		SharedPreferences settings = getSharedPreferences(
				"FINANCIAL_CALCULATORS", 0);

		// Tax and tip inputs are seeded from stored defaults: an empty tax and a tip of 15 when
		// nothing was saved.
		afterTax = settings.getBoolean("AFTER_TAX", false);
		String salesTax = settings.getString("SALES_TAX", "");
		String tipPercent = settings.getString("TIP_PERCENT", "15");

		resultsLayout = (LinearLayout)findViewById(R.id.results);

		Button reset = (Button)findViewById(R.id.reset);
		Button setting = (Button)findViewById(R.id.setting);
		Button email = (Button)findViewById(R.id.email);

		billInput = (EditText)findViewById(R.id.billInput);
		taxInput = (EditText)findViewById(R.id.taxInput);
		tipInput = (EditText)findViewById(R.id.tipInput);
		splitInput = (EditText)findViewById(R.id.splitInput);

		// The bill field gets the shared number watcher first; the recalculation watcher is added
		// later, so it is called after this one on each edit.
		billInput.addTextChangedListener(Util.numberCommaWatcher);
		taxInput.setText(Util.trimIgnoringZero(salesTax));
		tipInput.setText(Util.trimIgnoringZero(tipPercent));

		taxAmountView = (TextView)findViewById(R.id.taxAmountResult); 
		eachTaxView = (TextView)findViewById(R.id.eachTaxResult);
		tipAmountView = (TextView)findViewById(R.id.tipAmountResult); 
		totalCheckView = (TextView)findViewById(R.id.totalCheckResult);
		eachTipView = (TextView)findViewById(R.id.eachTipResult);
		eachPaidView = (TextView)findViewById(R.id.eachPaidResult);

		roundUpView = (TextView)findViewById(R.id.roundup);

		ImageButton splitUp = (ImageButton)findViewById(R.id.splitUp);
		ImageButton splitDown = (ImageButton)findViewById(R.id.splitDown);
		ImageButton tipUp = (ImageButton)findViewById(R.id.tipUp);
		ImageButton tipDown = (ImageButton)findViewById(R.id.tipDown);

		ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(this, R.layout.simple_spinner_item,
				taxOptions);
		adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		taxSpinner = (Spinner) findViewById(R.id.taxSpinner);
		taxSpinner.setAdapter(adapter1);
		// The last chosen tax mode is restored; the listener below persists every later selection
		// under the same key.
		taxSpinner.setSelection(settings.getInt("TAX_OPTION", 0));
		taxSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
									   long arg3) {   
				// commit writes the preference synchronously before recalculate runs, so the
				// stored mode and the displayed results stay in step.
				SharedPreferences.Editor editor = settings.edit();
				editor.putInt("TAX_OPTION", arg2);
				editor.commit();
				recalculate();
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		}); 

		// split increase btn
		splitUp.setOnClickListener(new View.OnClickListener() { 
			@Override 
			public void onClick(View arg0) {
				// Hides the soft keyboard before the split value is changed by the button.
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(billInput.getApplicationWindowToken(), 0);
				imm.hideSoftInputFromWindow(taxInput.getApplicationWindowToken(), 0);

				String str = splitInput.getText().toString(); 
				// An empty split counts as 1, so the first press on an empty field gives 2.
				if (str == null || "".equals(str)) {
					str = "1";
				}
				Integer d = Integer.parseInt(str);
				if (d != null) {
					// Setting the text fires the shared watcher, which recalculates the results.
					splitInput.setText("" + (d + 1)); 
				}
			} 
		});
		// split decrease btn
		splitDown.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(billInput.getApplicationWindowToken(), 0);
				imm.hideSoftInputFromWindow(taxInput.getApplicationWindowToken(), 0);

				String str = splitInput.getText().toString(); 
				if (str == null || "".equals(str)) {
					str = "1";
				}
				Integer d = Integer.parseInt(str);
				if (d != null) {
					d = d - 1;
					// Keeps the split at one person or more; pressing down on 1 leaves it at 1.
					if (d < 1) {
						d = 1;
					}
					splitInput.setText("" + d); 
				}
			} 
		});
		// tip increase btn
		tipUp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(billInput.getApplicationWindowToken(), 0);
				imm.hideSoftInputFromWindow(taxInput.getApplicationWindowToken(), 0);

				String str = tipInput.getText().toString(); 
				// An empty tip counts as 0, so the first press gives 1.
				if ("".equals(str)) {
					str = "0";
				}
				Double d = Util.parsePercentDouble(str);

				// The result is a Double joined to a string, so "15" becomes "16.0"; this new text
				// then triggers a recalculation.
				tipInput.setText("" + (d+1)); 
			} 
		});
		// tip decrease btn
		tipDown.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(billInput.getApplicationWindowToken(), 0);
				imm.hideSoftInputFromWindow(taxInput.getApplicationWindowToken(), 0);

				String str = tipInput.getText().toString(); 
				if ("".equals(str)) {
					str = "0";
				}
				Double d = Util.parsePercentDouble(str);
				d = d - 1;
				// Clamps the tip at zero instead of letting it go negative.
				if (d < 0) {
					d = 0.0;
				}
				tipInput.setText("" + d); 
			} 
		});

		// anything updated, recalculate 
		TextWatcher watcher = new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
									  int arg3) {
				recalculate();
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
										  int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
			}
		};
		billInput.addTextChangedListener(watcher);
		taxInput.addTextChangedListener(watcher);
		tipInput.addTextChangedListener(watcher);
		splitInput.addTextChangedListener(watcher);

		reset.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(billInput.getApplicationWindowToken(), 0);
				imm.hideSoftInputFromWindow(taxInput.getApplicationWindowToken(), 0);
				
				// Each cleared field fires the watcher, but recalculate does nothing once the bill
				// is empty, so the results are hidden explicitly afterwards.
				billInput.setText("");
				taxInput.setText("");
				tipInput.setText("");
				splitInput.setText("");
				resultsLayout.setVisibility(View.GONE);
			}
		});

		email.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Sends the text last built by recalculate, so it reflects the most recent
				// successful calculation.
				Util.shareByEmail(context, "Tip Calculation from Financial Calculators", shareText, null, null) ;
			}
		});

		setting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		}); 

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Request code 0 reloads the calculator preferences; request code 3 restores a saved
		// calculation passed back as a map.
		if (requestCode == 0) {
			if (Activity.RESULT_OK == resultCode) {
				SharedPreferences settings = getSharedPreferences(
						"FINANCIAL_CALCULATORS", 0);
				afterTax = settings.getBoolean("AFTER_TAX", false);
				String salesTax = settings.getString("SALES_TAX", "");
				String tipPercent = settings.getString("TIP_PERCENT", "15");
				// An empty stored tax leaves whatever the user typed, while the tip is always
				// replaced, by the stored value or by 15.
				if (!"".equals(salesTax)) {
					taxInput.setText(Util.trimIgnoringZero(salesTax));
				}
				tipInput.setText(Util.trimIgnoringZero(tipPercent));
				recalculate();
			}
		} else if (requestCode == 3) {
			if (Activity.RESULT_OK == resultCode) {
				if (intent != null) {
					// The map also feeds showEditDialog, so the note, date and time of the
					// restored entry show up there.
					savedValues = (HashMap<String, String>) intent.getSerializableExtra("map");
					billInput.setText(savedValues.get("bill"));
					tipInput.setText(savedValues.get("tipPer"));
					splitInput.setText(savedValues.get("split"));
					String tax = savedValues.get("taxPer");
					// A saved entry without "taxPer" is read as a fixed tax amount, so the spinner
					// switches to the amount option before the value is set.
					if (tax == null) {
						tax = savedValues.get("tax amt");
						taxSpinner.setSelection(1);
					}
					taxInput.setText(tax); 
					
					// Each setText above fires the recalculation watcher, so the results already
					// match the restored values at this point.
					origin = intent.getStringExtra("fromWhere");
				}
			}
		}
	}

	/**
	 * Does nothing while the bill is empty; otherwise it shows the results, and any exception
	 * while parsing or formatting leaves the views and shareText as they were.
	 */
	public void recalculate() {

		if (!billInput.getText().toString().equals("")) {
			String taxIn = taxInput.getText().toString();
			if (taxIn == null || taxIn.equals("")) {
				taxIn = "0";
			} 
			resultsLayout.setVisibility(View.VISIBLE );
			try { 
				double bill = Util.parseDoubleSafe(billInput.getText().toString());
				double taxPercent = Util.parseDoubleSafe(taxIn);
				double tipPercent = Util.parseDoubleSafe(tipInput.getText().toString());
				// An empty split counts as one person, which also keeps the divisions below off an
				// empty value.
				double split = "".equals(splitInput.getText().toString()) ? 1 : Util.parseDoubleSafe(splitInput.getText().toString());
 
				double tax = bill * taxPercent / 100;
				// In amount mode the typed number is the tax itself; for example, an amount of 5
				// on a bill of 100 gives tax 5 rather than 5%.
				if (taxSpinner.getSelectedItemPosition() == 1) {
					tax = taxPercent;
				}
				double billWithTax = bill + tax;
				double tip = billWithTax * tipPercent / 100;

				// With bill 100, tax 8% and tip 15%: after tax the tip is 108 × 15 / 100 = 16.2,
				// but with afterTax off it is 100 × 15 / 100 = 15.
				if (!afterTax) {
					tip = bill * tipPercent / 100;
				}

				// The per-person tip is worked from the tip before it is rounded, so with tip 16.2
				// and split 2 it is 8.1.
				double eachTip = Util.roundToCents(tip / split);

				tip = Util.roundToCents(tip);
				double totalCheck = Util.roundToCents(billWithTax + tip);
				double eachPaid = Util.roundToCents(totalCheck / split); 

				// Rounds each person's share up to a whole unit, e.g. 124.2 / 2 = 62.1 becomes 63,
				// while 62.0 stays 62.
				double roundUp = Math.ceil(eachPaid); 
				// The amount left over for tip once everyone pays the rounded share: 63 × 2 − 108
				// = 18, so 9 each, and about 16.67% of 108 (or 18% of the bill of 100 when
				// afterTax is off).
				double difference = roundUp * split - billWithTax;
				double diffEach = difference / split;
				double tipDiff = Util.roundToCents(difference * 100 / billWithTax);
				if (!afterTax) {
					tipDiff = Util.roundToCents(difference * 100 / bill);
				}
				String txt = "Round each payment up: " + "each pay " + Util.formatCurrency(roundUp) + "; Each Tip is " + Util.formatCurrency(diffEach) + "; Tip percentage is " + tipDiff + "%";

				// output results
				taxAmountView.setText(Util.formatCurrency(tax));
				tipAmountView.setText(Util.formatCurrency(tip));
				totalCheckView.setText(Util.formatCurrency(totalCheck));
				eachTaxView.setText(Util.formatCurrency(tax / split));
				eachTipView.setText(Util.formatCurrency(eachTip));
				eachPaidView.setText(Util.formatCurrency(eachPaid));

				roundUpView.setText(txt);

				// shareText repeats the raw input text and the computed results, with the tax line
				// labelled by spinner mode.
				shareText = "Bill Amount: " + billInput.getText().toString() + "\n";
				if (taxSpinner.getSelectedItemPosition() == 0) {
					shareText = shareText + "Sales Tax Percent: " + taxInput.getText().toString()+ "%\n";
				} else {
					shareText = shareText + "Sales Tax Amount: " + taxInput.getText().toString()+ "\n";
				}
				shareText = shareText + "Tip percentage: " + tipInput.getText().toString()+ "%\n";
				shareText = shareText + "Split: " + splitInput.getText().toString()+ "\n";
				shareText = shareText + "\nCalculation Result: \n\n";	
				shareText = shareText + "Total Tax Amount: " + Util.formatCurrency(tax)+ "\n";
				shareText = shareText + "Total Tip Amount: " + Util.formatCurrency(tip)+ "\n";
				shareText = shareText + "Total Check: " + Util.formatCurrency(totalCheck)+ "\n\n";

				shareText = shareText + "Each Tax Amount: " + Util.formatCurrency(tax / split)+ "\n";
				shareText = shareText + "Each Tip Amount: " + Util.formatCurrency(eachTip)+ "\n";
				shareText = shareText + "Each Pay: " + Util.formatCurrency(eachPaid)+ "\n";
				
			} catch (Exception e) {
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The home item goes back with the slide animation; item 1 opens the edit dialog and item
		// 2 is consumed with no action.
		switch (item.getItemId()) {
			case android.R.id.home:
				onBackPressed();
				return true;
			case 1:
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(billInput.getApplicationWindowToken(), 0);
				imm.hideSoftInputFromWindow(taxInput.getApplicationWindowToken(), 0);
				imm.hideSoftInputFromWindow(tipInput.getApplicationWindowToken(), 0);
				imm.hideSoftInputFromWindow(splitInput.getApplicationWindowToken(), 0);

				// The dialog is only built once a bill exists, since it copies the per-person
				// result views.
				if (!"".equals(billInput.getText().toString())) {
					showEditDialog();
				}
				return true;

			case 2:
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Inflates the edit layout, prefills it from the result views and savedValues, wires its
	 * fields together and returns the inflated view.
	 */
	private View showEditDialog() {
		View layout = ((Activity) context).getLayoutInflater().inflate(R.layout.tip_dialog_edit, null, false);

		AutoCompleteTextView note = (AutoCompleteTextView)layout.findViewById(R.id.note);
		note.setText(savedValues.get("note"));
		DbAdapter adapter = new DbAdapter(context);

		// Earlier notes saved for this calculator feed the note field's autocomplete; with none,
		// no adapter is set.
		List<String> nameList = DbUtil.queryDistinctColumn(adapter, "calculator", "name='Tip Calculator'", "note");
		String[] addrs = nameList.toArray(new String[nameList.size()]);
		if (addrs != null && addrs.length > 0) {
			note.setAdapter(new ArrayAdapter<String>(context,
					android.R.layout.select_dialog_item, addrs));
		}
		// Gives the autocomplete field a plain text key listener that does not capitalize.
		note.setKeyListener(TextKeyListener.getInstance(true, TextKeyListener.Capitalize.NONE));
		final EditText eachTip = (EditText)layout.findViewById(R.id.eachTip);
		eachTip.setText(eachTipView.getText().toString());

		final EditText eachPaid = (EditText)layout.findViewById(R.id.eachPaid);
		eachPaid.setText(eachPaidView.getText().toString());

		final TextInputLayout eachTipLayout = (TextInputLayout)layout.findViewById(R.id.eachTipLayout);

		// On key release the payment field follows the tip change: with each tip 8.10 and each pay
		// 62.10, typing 10 as the tip gives 62.10 + (10 − 8.10) = 64.00.
		eachTip.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only ACTION_UP events are consumed; returning false for key-down events lets the
				// field handle them as normal.
				if (event.getAction() == KeyEvent.ACTION_UP) {
					double originTip = Util.parsePercentDouble(eachTipView.getText().toString());
					double inputTip = Util.parsePercentDouble(eachTip.getText().toString());
					double diff = inputTip - originTip;
					diff = diff + Util.parsePercentDouble(eachPaidView.getText().toString());
					eachPaid.setText("" + Util.formatCurrency(diff));

					return true;
				}
				return false;
			}
		});

		// The reverse direction: raising each pay from 62.10 to 64.00 moves the tip up by the same
		// 1.90, giving 10.00.
		eachPaid.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_UP) {
					double origin = Util.parsePercentDouble(eachPaidView.getText().toString());
					double newPaid = Util.parsePercentDouble(eachPaid.getText().toString());
					double diff = newPaid - origin + Util.parsePercentDouble(eachTipView.getText().toString());
					eachTip.setText(Util.formatCurrency(diff));
					return true;
				}
				return false;
			}
		});

		// Any tip change sends the current each-pay value to updateTipPercent, which rewrites
		// tipInput; the hint then shows the tip percent text read from tipInput.
		eachTip.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				updateTipPercent(Util.parsePercentDouble(eachPaid.getText().toString()));
				eachTipLayout.setHint("Each Tip (" + tipInput.getText().toString() + "%)");
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		final Button date = (Button)layout.findViewById(R.id.dateButton);
		final Button time = (Button)layout.findViewById(R.id.timeButton);

		String originDate = savedValues.get("date");
		String originTime = savedValues.get("time");

		// A saved date or time is shown when present; otherwise the buttons show the current date
		// as "yyyy-MM-dd EEE" and the time as "HH:mm".
		if (originDate != null && !"".equals(originDate)) {
			date.setText(originDate);
		} else {
			date.setText(Util.currentDateFormatted("yyyy-MM-dd EEE"));
		}

		if (originTime != null && !"".equals(originTime)) {
			time.setText(originTime);
		} else {
			time.setText(Util.currentDateFormatted("HH:mm"));
		}

		date.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final Calendar cal = Calendar.getInstance();
				try { 
					// The picker opens on the date shown on the button; if that text does not
					// parse with this US-locale pattern, the stack trace is printed and the picker
					// opens on today.
					SimpleDateFormat curFormater = new SimpleDateFormat("yyyy-MM-dd EEE", Locale.US);
					if (!"".equals(date.getText().toString())) {
						cal.setTime(curFormater.parse(date.getText().toString()));	
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				new DatePickerDialog(context,
						new DatePickerDialog.OnDateSetListener() {
							@Override
							public void onDateSet(DatePicker view, int year,
												  int monthOfYear, int dayOfMonth) {
								// monthOfYear counts from zero, so index 2 becomes "03"; month and
								// day are padded to two digits before being reformatted with the
								// weekday.
								String m = "" + (monthOfYear + 1);
								if (monthOfYear + 1 < 10) {
									m = "0" + +(monthOfYear + 1);
								}
								String d = "" + dayOfMonth;
								if (dayOfMonth < 10) {
									d = "0" + dayOfMonth;
								}
								date.setText(Util.reformatDate("yyyy-MM-dd",
										"yyyy-MM-dd EEE",
										year + "-" + m + "-" + d));
							}
						}, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
						cal.get(Calendar.DAY_OF_MONTH)).show();
			}
		});

		time.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The time picker opens on the current time in 24-hour mode rather than on the
				// time shown on the button.
				Calendar cal = Calendar.getInstance();
				TimePickerDialog dialog = new TimePickerDialog(context,
						new TimePickerDialog.OnTimeSetListener() {

							@Override
							public void onTimeSet(TimePicker view, int hourOfDay,
												  int minute) {
								// Hour and minute are padded separately, so 9 and 5 become
								// "09:05".
								String h = "" + hourOfDay;
								String m = "" + minute;
								if (minute < 10) {
									m = "0" + minute;
								}
								if(hourOfDay < 10) {
									h = "0" + hourOfDay;
								}
								time.setText(h + ":" + m);
							}
						}, cal.get(Calendar.HOUR_OF_DAY),
						cal.get(Calendar.MINUTE), true);
				dialog.setTitle("Select Time");
				dialog.show();
			}
		});
		return layout;
	}

	/**
	 * Tip percent changed when user edit Each Tip
	 */
	public void updateTipPercent(double eachPaid) {
		// Works backwards from a per-person payment to the tip percent, using the same tax rules
		// as recalculate: with billWithTax 108, split 2 and each pay 64, the difference is 128 −
		// 108 = 20, about 18.52% of 108, or 20% of a bill of 100 when afterTax is off.
		double bill = Util.parseDoubleSafe(billInput.getText().toString());
		String taxIn = taxInput.getText().toString();
		if (taxIn == null || taxIn.equals("")) {
			taxIn = "0";
		}
		double taxPercent = Util.parseDoubleSafe(taxIn);
		double tipPercent = Util.parseDoubleSafe(tipInput.getText().toString());
		double split = "".equals(splitInput.getText().toString()) ? 1 : Util.parseDoubleSafe(splitInput.getText().toString());
 
		double tax = bill * taxPercent / 100;
		if (taxSpinner.getSelectedItemPosition() == 1) {
			tax = taxPercent;
		}
		double billWithTax = bill + tax;

		// Tip is taken as everything paid beyond bill plus tax, so a payment below that total
		// gives a negative percent.
		double difference = eachPaid * split - billWithTax;
		double tipDiff = Util.roundToCents(difference * 100 / billWithTax);
		if (!afterTax) {
			tipDiff = Util.roundToCents(difference * 100 / bill);
		}
		// then change tip percentage
		tipInput.setText("" + tipDiff);
	}

	@Override
	public void finish() {
		// Both exit paths apply the same slide transition, so leaving the screen looks the same
		// whichever one is used.
		super.finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}
}
