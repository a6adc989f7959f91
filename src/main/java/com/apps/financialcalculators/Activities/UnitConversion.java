/*
 * Activity that converts a typed number between units in eleven categories and also lists its
 * value in the category's other units. The user picks a category and a from and a to unit on three
 * spinners. Typing in the input field, pressing Done or changing a unit spinner calls convert.
 * convert parses the input, scales it by the ratio of two factor-table entries (or by fixed
 * formulas for temperature), writes the formatted result and calls showResults to fill the list.
 * The static category and unit indexes are shared by the listeners, convert and showResults.
 * Spinner positions are saved to shared preferences after each conversion and restored on the next
 * launch through the category listener.
 */
package com.apps.financialcalculators.Activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.apps.financialcalculators.R;
import com.apps.financialcalculators.Util.SessionManager;
import com.apps.financialcalculators.Util.Util;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.HashMap;

public class UnitConversion extends AppCompatActivity {

	/**
	 * Kept static, so the value outlasts this activity instance within the process; it starts at
	 * 0, so the first selection of any category other than Angle clears both fields.
	 */
	static int categoryIndex;
	/**
	 * Index into both the current unitNames row and the matching factor array; the category
	 * listener resets both indexes to 0, then the unit spinners' listeners set the chosen
	 * positions.
	 */
	static int fromIndex = 1;
	static int toIndex = 1;

/**
 * One adapter per category, built once in onCreate; the category listener puts the same adapter on
 * both unit spinners.
 */
ArrayAdapter<String>categoryAdapter, angleAdapter, areaAdapter, energyAdapter, lengthAdapter, powerAdapter, pressureAdapter, temperatureAdapter, timeAdapter, velocityAdapter, volumeAdapter, weightAdapter;
	EditText inputEdit, outputEdit;
	Spinner categorySpinner, fromSpinner, toSpinner;

	/**
	 * Positions read from preferences in onCreate; the category listener applies them once, then
	 * sets them to 0, so later category changes start both unit spinners on the first unit.
	 */
	int savedFromIndex = 0;
	int savedToIndex = 1;

	/**
	 * The order must match the rows of unitNames and the case numbers in both switch statements;
	 * index 6 is the temperature category, which convert and showResults handle with formulas
	 * instead of factors.
	 */
	String[]categoryNames ={"Angle",
			"Area",
			"Energy",
			"Length",
			"Power",
			"Pressure",
			"Temperature",
			"Time",
			"Velocity",
			"Volume",
			"Weight/Mass"
	};

	/**
	 * Each row lists units in the same order as its factor array, and the lengths must match,
	 * because showResults loops over the factor array and reads unitList with the same index.
	 */
	String [][]unitNames ={ { "Degree", "Gradian", "Radian" },
			{ "Acres", "Hectares", "Square centimeter", "Square feet", "Square inch", "Square kilometer", "Square meters", "Square mile", "Square millimeter", "Square Yard" },
			{ "British Thermal Unit", "Calorie", "Electron-Volts", "Foot-Pound", "Joule", "Kilocalorie", "Kilojoule" },
			{ "Angstrom", "Centimeters", "Chain", "Fathom", "Feet", "Hand", "Inch", "Kilometers", "Link", "Meter", "Microns", "Mile", "Millimeters", "Nanometer", "Nautical Miles", "PICA", "Rods", "Span", "Yard" },
			{ "BTU/minute", "Foot-Pound/minute", "Horsepower", "Kilowatt", "Watt" },
			{ "Atmosphere", "Bar", "Kilo Pascal", "Millimeter of mercury", "Pascal", "Pound per square inch (PSI)" },
			{ "Degrees Celsius", "Degrees Fahrenheit", "Kelvin" },
			{ "Day", "Hour", "Microsecond", "Millisecond", "Minute", "Second", "Week" },
			{ "Centimeter per second", "Feet per second", "Kilometer per hour", "Knots", "Mach(at std, atm)", "Meter per second", "Miles per hour" },
			{ "Cubic centimeter", "Cubic feet", "Cubic inch", "Cubic meter", "Cubic yard", "Fluid ounce(UK)", "Fluid ounce(US)", "Gallon(UK)", "Gallon(US)", "Liter", "Pint(UK)", "Pint(US)", "Quart(UK)", "Quart(US)", "US Cup", "US Tablespoon", "US Teaspoon" },
			{ "Carat", "Centigram", "Decigram", "Dekagram", "Gram", "Hectogram", "Kilogram", "Long ton", "Milligram", "Ounce", "Pound", "Short ton", "Stone", "Tonne" } };

	// Amount of each unit equal to one of the category's first unit
	double[]angleFactors ={ 1.0 ,
			1.111111111111111 ,
			0.0174532925199433 };
	/**
	 * Base unit is Acres; for example, 2 acres to square feet is 2 * 43560.0 / 1.0 = 87120.
	 */
	double[]areaFactors ={ 1.0,
			0.40468564224 ,
			4.0468564224E07 ,
			43560.0 ,
			6.27264E06 ,
			0.0040468564224 ,
			4046.8564224 ,
			0.0015625 ,
			4.0468564224E09 ,
			4840.0 };
	/**
	 * Base unit is the British Thermal Unit; for example, 2000 joules to BTU is 2000 * 1.0 /
	 * 1055.056, about 1.896.
	 */
	double[]energyFactors ={ 1.0 ,
			251.9957963122194 ,
			6.585142025517001E21 ,
			778.1693709678747 ,
			1055.056 ,
			0.2519957963122194,
			1.055056 };
	/**
	 * Base unit is the Angstrom, so the entries are tiny; for example, 5 kilometers to meters is 5
	 * * 1e-10 / 1e-13, which gives 5000.
	 */
	double[]lengthFactors ={ 1.0 ,
			1e-08 ,
			4.970969537898672e-12 ,
			5.468066491688539e-11 ,
			3.280839895013123e-10 ,
			9.84251968503937e-10 ,
			3.937007874015748e-09 ,
			1e-13,
			4.970969537898672e-10 ,
			1e-10,
			0.0001,
			6.21371192237334e-14,
			1e-07,
			0.1,
			5.399568034557235e-14 ,
			2.371063015836614e-08,
			1.988387815159469e-11 ,
			4.374453193350831e-10 ,
			1.093613298337708e-10 };
	/**
	 * Base unit is BTU/minute; for example, 1 kilowatt to watts is 1 * 17.584 / 0.017584, which
	 * gives 1000.
	 */
	double[]powerFactors ={ 1.0,
			778.169370678747 ,
			0.0235808900293295 ,
			0.01758426666666667 ,
			17.58426666666667 }
			;
	/**
	 * Base unit is Atmosphere; for example, 2 atmospheres to PSI is 2 * 14.6959 / 1.0, about
	 * 29.392.
	 */
	double[]pressureFactors ={ 1.0,
			1.01325,
			101.325,
			760.1275318829707,
			101325.0 ,
			14.69594940039221 };
	/**
	 * For temperature, showResults takes only its row count from this array's length; both methods
	 * compute the values with formulas.
	 */
	double[]temperatureFactors ={ 1.0,
			33.8,
			274.15 };
	/**
	 * Base unit is Day; for example, 36 hours to days is 36 * 1.0 / 24.0 = 1.5.
	 */
	double[]timeFactors ={ 1.0,
			24.0,
			8.64E10,
			8.64E07,
			1440.0,
			86400.0,
			0.1428571428571429 };
	/**
	 * Base unit is centimeter per second; for example, 100 km/h to m/s is 100 * 0.01 / 0.036,
	 * about 27.778.
	 */
	double[]velocityFactors ={ 1.0,
			0.0328083989501312,
			0.036,
			0.019438444924406,
			2.938641460175678e-05 ,
			0.01 ,
			0.022369362920544 };
	/**
	 * Base unit is the cubic centimeter; for example, 2 liters to cubic centimeters is 2 * 1.0 /
	 * 0.001, which gives 2000.
	 */
	double[]volumeFactors ={ 1.0,
			3.531466672148859e-05 ,
			0.0610237440947323 ,
			1e-06 ,
			1.307950619314392e-06 ,
			0.035195079727854 ,
			0.033814022701843 ,
			0.0002199692482990878 ,
			0.0002641720523581484 ,
			0.001 ,
			0.0017597539863927 ,
			0.0021133764188652,
			0.0008798769931963511 ,
			0.0010566882094326 ,
			0.0042267548 ,
			0.0676280773  ,
			0.2028842318  };
	/**
	 * Base unit is Carat; for example, 1000 grams to kilograms is 1000 * 0.0002 / 0.2, which gives
	 * 1.
	 */
	double[]weightFactors ={ 1.0,
			20.0,
			2.0,
			0.02 ,
			0.2 ,
			0.002 ,
			0.0002 ,
			1.968413055222121e-07,
			200.0,
			0.0070547923899161 ,
			0.0004409245243697552 ,
			2.204622621848776e-07 ,
			3.149460888355394e-05 ,
			2e-07 };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.unit_conversion);

		// The ad is always requested; the subscription check below changes only whether the banner
		// is visible.
		mAdView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);

		SessionManager session = new SessionManager(getApplicationContext());
		boolean check = session.getSubscription();

		// Subscribers get the banner set to GONE so it takes no layout space.
		if(check==false) {
			
			mAdView.setVisibility(View.VISIBLE);
			
		}
		else {
			
			mAdView.setVisibility(View.GONE);
			
		}

		inputEdit = (EditText) findViewById(R.id.Editfrom);
		outputEdit = (EditText) findViewById(R.id.Editto);

		// Every adapter wraps a unitNames row by index, so index n here must match case n in the
		// category listener.
		categoryAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item, categoryNames);
		angleAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item, unitNames[0]);
		areaAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item, unitNames[1]);
		energyAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item, unitNames[2]);
		lengthAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item, unitNames[3]);
		powerAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item, unitNames[4]);
		pressureAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item, unitNames[5]);
		temperatureAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item, unitNames[6]);
		timeAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item, unitNames[7]);
		velocityAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item, unitNames[8]);
		volumeAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item, unitNames[9]);
		weightAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item, unitNames[10]);

		categorySpinner = (Spinner) findViewById(R.id.spinner);
		fromSpinner = (Spinner) findViewById(R.id.spinnerfrom);
		toSpinner = (Spinner) findViewById(R.id.spinnerto);

		categoryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		angleAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		areaAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		energyAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		lengthAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		powerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		pressureAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		temperatureAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		timeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		velocityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		volumeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		weightAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		// Both unit spinners start on the angle list until the category listener installs the
		// saved category's adapter.
		categorySpinner.setAdapter(categoryAdapter);
		fromSpinner.setAdapter(angleAdapter);
		toSpinner.setAdapter(angleAdapter);

		// Same preferences file and keys that saveSelection writes.
		SharedPreferences prefs = getSharedPreferences("FINANCIAL_CALCULATORS", Context.MODE_PRIVATE);
		
		// On first run the category defaults to 6 (Temperature), with from unit 0 and to unit 1.
		int savedCategoryIndex = prefs.getInt("spsel", 6);
		savedFromIndex = prefs.getInt("spfrom", 0);
		savedToIndex = prefs.getInt("spto", 1);

		// The category listener attached below runs for this position and installs the adapters
		// and saved unit positions; the unit spinners are not set directly here.
		categorySpinner.setSelection(savedCategoryIndex);

		inputEdit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Switches the keyboard to signed decimal numbers on tap, so minus signs and
				// decimal points can be typed.
				inputEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);

			}
		});

		inputEdit.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
				
				// Every edit, including the reset button's clear, recomputes the result and the
				// list.
				convert();
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}
		});
		inputEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				
				// Done converts immediately; returning false leaves the event unconsumed, so the
				// default Done handling still runs.
				if(actionId==EditorInfo.IME_ACTION_DONE)
				{
					
					convert();
				}
				return false;
			}
		});
		
		categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

				// Clear both fields when the category changes
				if(categoryIndex!=position)
				{
					inputEdit.setText("");
					outputEdit.setText("");
				
				}
					
				// Hides the soft keyboard so the new unit lists and results are not covered.
				InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				mgr.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
				
				categoryIndex = position;
				// Reset because a unit index from the old category may be out of range for the new
				// category's factor array.
				fromIndex = 0;
				toIndex = 0;
				
				switch (categoryIndex) {
				case 0:

					fromSpinner.setAdapter(angleAdapter);
					toSpinner.setAdapter(angleAdapter);

					break;

				case 1:

					fromSpinner.setAdapter(areaAdapter);
					toSpinner.setAdapter(areaAdapter);

					break;
				case 2:

					fromSpinner.setAdapter(energyAdapter);
					toSpinner.setAdapter(energyAdapter);

					break;
				case 3:

					fromSpinner.setAdapter(lengthAdapter);
					toSpinner.setAdapter(lengthAdapter);

					break;
				case 4:

					fromSpinner.setAdapter(powerAdapter);
					toSpinner.setAdapter(powerAdapter);

					break;
				case 5:

					fromSpinner.setAdapter(pressureAdapter);
					toSpinner.setAdapter(pressureAdapter);

					break;
				case 6:

					fromSpinner.setAdapter(temperatureAdapter);
					toSpinner.setAdapter(temperatureAdapter);

					break;
				case 7:

					fromSpinner.setAdapter(timeAdapter);
					toSpinner.setAdapter(timeAdapter);

					break;
				case 8:

					fromSpinner.setAdapter(velocityAdapter);
					toSpinner.setAdapter(velocityAdapter);

					break;
				case 9:

					fromSpinner.setAdapter(volumeAdapter);
					toSpinner.setAdapter(volumeAdapter);

					break;
				case 10:

					fromSpinner.setAdapter(weightAdapter);
					toSpinner.setAdapter(weightAdapter);

					break;

				default:
					break;
				}
				
				// Restores the saved positions; the unit spinners' listeners then store these
				// indexes and call convert.
				fromSpinner.setSelection(savedFromIndex);
				toSpinner.setSelection(savedToIndex);
				
				// Zeroed after the first use, so only the launch restores the saved units.
				savedFromIndex = 0;
				savedToIndex = 0;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		
		fromSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

				InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				mgr.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
				
				// Recorded before convert, which reads the static index rather than the spinner.
				fromIndex = position;
				convert();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

				
			}
		});
		toSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				
				InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				mgr.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
				
				toIndex = position;
				convert();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

				
			}
		});
		
		Button reset = (Button) findViewById(R.id.reset);
		
		// Clearing the input fires the TextWatcher; convert then blanks the output, and
		// showResults hides the list because the value is 0.
		reset.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				inputEdit.setText("");
			
			}
		});
	}

	//Convert unit
	public void convert() {

		// Stays 0 when the input is empty, a lone "-" or ".", or unparsable.
		double inputValue = 0;
		double fromFactor;
		double toFactor;

		String inputString = inputEdit.getText().toString();

		// A lone "-" or "." is a partly typed number, so parsing is skipped; the text is not
		// empty, so the output still shows the result for 0, e.g. "32" for Celsius to Fahrenheit.
		if (!inputString.equalsIgnoreCase("") && !inputString.equals("-") && !inputString.equals(".")) {
			try {

					inputValue = Double.parseDouble(inputString);

			} catch (Exception e) {

				
			}
		}

		// Each case picks the two factors and refreshes the list of other units before the main
		// result is computed.
		switch (categoryIndex) {
		case 0:

			fromFactor = angleFactors[fromIndex];
			toFactor = angleFactors[toIndex];

			showResults(angleFactors, inputValue, unitNames[categoryIndex]);

			break;

		case 1:

			fromFactor = areaFactors[fromIndex];
			toFactor = areaFactors[toIndex];
			showResults(areaFactors, inputValue, unitNames[categoryIndex]);

			break;

		case 2:

			fromFactor = energyFactors[fromIndex];
			toFactor = energyFactors[toIndex];
			showResults(energyFactors, inputValue, unitNames[categoryIndex]);

			break;

		case 3:

			fromFactor = lengthFactors[fromIndex];
			toFactor = lengthFactors[toIndex];
			showResults(lengthFactors, inputValue, unitNames[categoryIndex]);
			

			break;

		case 4:

			fromFactor = powerFactors[fromIndex];
			toFactor = powerFactors[toIndex];
			showResults(powerFactors, inputValue, unitNames[categoryIndex]);

			break;

		case 5:

			fromFactor = pressureFactors[fromIndex];
			toFactor = pressureFactors[toIndex];
			showResults(pressureFactors, inputValue, unitNames[categoryIndex]);
			break;

		case 6:

			fromFactor = temperatureFactors[fromIndex];
			toFactor = temperatureFactors[toIndex];
			showResults(temperatureFactors, inputValue, unitNames[categoryIndex]);

			break;

		case 7:

			fromFactor = timeFactors[fromIndex];
			toFactor = timeFactors[toIndex];
			showResults(timeFactors, inputValue, unitNames[categoryIndex]);

			break;

		case 8:

			fromFactor = velocityFactors[fromIndex];
			toFactor = velocityFactors[toIndex];
			showResults(velocityFactors, inputValue, unitNames[categoryIndex]);

			break;

		case 9:

			fromFactor = volumeFactors[fromIndex];
			toFactor = volumeFactors[toIndex];
			showResults(volumeFactors, inputValue, unitNames[categoryIndex]);

			break;

		case 10:

			fromFactor = weightFactors[fromIndex];
			toFactor = weightFactors[toIndex];
			showResults(weightFactors, inputValue, unitNames[categoryIndex]);

			break;

		default:
			// Both factors are 1.0, so an unknown category returns the input unchanged.
			fromFactor = 1.0;
			toFactor = 1.0;
			break;
		}

		double resultUnit = inputValue;

		// Linear units scale by the ratio of factors; for example, 90 degrees to radians is 90 *
		// 0.0174533 / 1.0, about 1.5708.
		if (categoryIndex != 6) {
			resultUnit = (inputValue * toFactor) / fromFactor;
		} else {
			// Temperature uses offset formulas instead of ratios; for example, 100 Celsius to
			// Fahrenheit is 100 * 9 / 5 + 32 = 212. When from and to are the same, no branch
			// matches and the input is kept.
			if (fromIndex == 0 && toIndex == 1) {
				resultUnit = ((inputValue * 9) / 5) + 32;
			} else if (fromIndex == 0 && toIndex == 2) {
				resultUnit = inputValue + 273.15;
			} else if (fromIndex == 1 && toIndex == 0) {
				resultUnit = ((inputValue - 32) * 5) / 9;
			} else if (fromIndex == 1 && toIndex == 2) {
				resultUnit = ((inputValue + 459.67) * 5) / 9;
			} else if (fromIndex == 2 && toIndex == 0) {
				resultUnit = inputValue - 273.15;
			} else if (fromIndex == 2 && toIndex == 1) {
				resultUnit = ((inputValue * 9) / 5) - 459.67;
			}
		}
		
		try {

			if (!inputString.equalsIgnoreCase("")) {

				// Whole numbers are shown with no decimals and others with three; for example, 212
				// shows as "212" and 1.5708 as "1.571".
				if (resultUnit % 1 == 0) {
										
					outputEdit.setText(String.format("%.0f", resultUnit));

				} else {

					outputEdit.setText(String.format("%.3f", resultUnit));
				}
				
				// Saving after each conversion keeps the stored positions current for the next
				// launch.
				saveSelection();
			} else {
				// Empty input blanks the output, but the selection is still saved.
				outputEdit.setText("");
				saveSelection();
			}

		} catch (Throwable thr) {
			
			// Any failure while formatting or saving blanks the output instead of leaving a stale
			// value.
			outputEdit.setText("");

			thr.printStackTrace();
		}

	}
	
	/**
	 * Writes the three spinner positions read straight from the spinners; commit writes
	 * synchronously, and this runs on every conversion, including each keystroke.
	 */
	private void saveSelection()
	{
		SharedPreferences prefs = getSharedPreferences("FINANCIAL_CALCULATORS", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		
		editor.putInt("spsel", categorySpinner.getSelectedItemPosition());
		editor.putInt("spfrom", fromSpinner.getSelectedItemPosition());
		editor.putInt("spto", toSpinner.getSelectedItemPosition());
		editor.commit();
	}
	
	/**
	 * Lists the input value converted into every unit of the category except the selected from and
	 * to units, so the list adds to the main output without repeating it. For linear units, each
	 * row uses the same factor ratio as convert, measured against row i. Rows are bound to the
	 * unit_row layout.
	 */
	private void showResults(double[] factors,double value,String[] unitList){
		ArrayList<HashMap<String, String>> myArrList = new ArrayList<HashMap<String, String>>();

		for(int i=0;i<factors.length;i++){
			// When from and to are the same unit, only that one row is skipped, so one more row
			// appears.
			if(i==fromIndex||i==toIndex){
				continue;
			}

			double temp;

			if (categoryIndex != 6) {
				temp= (value * factors[i]) / factors[fromIndex];
			} else {
				// Temperature rows use the same formulas as convert, with i as the target unit;
				// for example, from Fahrenheit, 32 gives 0 Celsius and 273.15 Kelvin.
				if (fromIndex == 0 && i == 1) {
					temp = ((value * 9) / 5) + 32;
				} else if (fromIndex == 0 && i == 2) {
					temp = value + 273.15;
				} else if (fromIndex == 1 && i == 0) {
					temp = ((value - 32) * 5) / 9;
				} else if (fromIndex == 1 && i == 2) {
					temp = ((value + 459.67) * 5) / 9;
				} else if (fromIndex == 2 && i == 0) {
					temp = value - 273.15;
				} else if (fromIndex == 2 && i == 1) {
					temp = ((value * 9) / 5) - 459.67;
				} else {
					temp = value;
				}
			}



			HashMap< String, String> temp1=new HashMap<String,String>();
			// The "value" and "unit" keys must match the from array passed to the SimpleAdapter
			// below.
			temp1.put("value",""+Util.roundTwoDecimals(temp));
			temp1.put("unit",unitList[i]);
			myArrList.add(temp1);
		}

		ListView list=(ListView) findViewById(R.id.resultList);
		// Sizes the list to its rows at 150 pixels each; for example, Length has 19 units, so with
		// distinct from and to units it shows 17 rows at 2550 pixels.
		list.getLayoutParams().height = myArrList.size() * 150;

		SimpleAdapter sa =new SimpleAdapter(UnitConversion.this, myArrList, R.layout.unit_row, new String[]{"value","unit"}, new int[]{R.id.text1,R.id.text2});
		list.setAdapter(sa);
		// A zero value hides the list, which covers empty, partial and unparsable input as well as
		// an entered 0.
		if(value==0){
			list.setVisibility(View.GONE);
		}
		else{
			list.setVisibility(View.VISIBLE);
		}
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Id 0 is consumed with no action, the home button acts as back, and other ids go to the
		// superclass.
		int id = item.getItemId();
		
		if (id != 0) {
			if (id != android.R.id.home) {
				return super.onOptionsItemSelected(item);
			}
			
			onBackPressed();
		}

		return true;
	}

	@Override
	public void finish() {

		// Both finish and back apply the same slide-left animation pair, so closing looks the same
		// on either path.
		super.finish();

		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	@Override
	public void onBackPressed() {

		super.onBackPressed();
		
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}


	/**
	 * Assigned in onCreate before any use; only its visibility depends on the subscription.
	 */
	private com.google.android.gms.ads.AdView mAdView;
}
