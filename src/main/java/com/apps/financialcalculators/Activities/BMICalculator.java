/*
 * Computes a body mass index from height and weight typed into a single-tab screen, shows it on an
 * arc gauge with a coloured status text, and can store the reading with a chosen date and time
 * through the database adapter. The activity builds a pager holding one BmiFragment and keeps the
 * pager, database adapter, unit flag and theme colour in static fields that the fragment reads and
 * writes. Every text change, and every unit switch from the options menu, calls updateBmi, which
 * recalculates, moves the gauge and writes the inputs and unit flag to shared preferences.
 * onCreateView reads those preferences back, or intent extras when opened for editing, so earlier
 * values reappear. The save link or icon calls saveRecord, which inserts a new row or updates an
 * existing one.
 */
package com.apps.financialcalculators.Activities;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.apps.financialcalculators.Adapter.DbAdapter;
import com.apps.financialcalculators.Adapter.TabAdapter;
import com.apps.financialcalculators.R;
import com.apps.financialcalculators.Util.Util;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputLayout;
import com.sccomponents.gauges.library.ScArcGauge;
import com.sccomponents.gauges.library.ScGauge;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Hosts the fragment; its static fields are shared with BmiFragment, so they must be set in
 * onCreate before the fragment reads them.
 */
public class BMICalculator extends AppCompatActivity {
    public static ViewPager pager;
    public static TabAdapter tabAdapter;
    /**
     * When true, the feet, inch and pound fields are shown and the inch-based formula is used;
     * when false, the centimetre and kilogram fields are used. Its value is persisted under the
     * "isEnglish" preference key.
     */
    public static boolean metricUnits = true;
    /**
     * Created in onCreate and opened lazily by saveRecord; the fragment reaches it only through
     * this static field.
     */
    public static DbAdapter dbAdapter;
    /**
     * Read once when the class loads; it tints the date, time and save controls.
     */
    public static int themeColor = Util.getThemeColor();
    private Context context = this;

    @Override
    public void onCreate(Bundle savedInstantState) {
        super.onCreate(savedInstantState);
        setContentView(R.layout.fragment_tabs);
        setTitle("BMI Calculator");
        // Keeps the soft keyboard closed when the screen opens, so the gauge is visible before any
        // field is focused.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        dbAdapter = new DbAdapter(this);

        pager = (ViewPager) findViewById(R.id.container);
        // Only one fragment is added, so the tab strip is hidden below and the pager shows just
        // the BMI page.
        tabAdapter = new TabAdapter(getSupportFragmentManager());
        tabAdapter.addFragment(new BmiFragment(), "BMI");
        pager.setAdapter(tabAdapter);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(pager);
        tabLayout.setVisibility(View.GONE);
    }

    /**
     * Holds the input fields and result views. Each edit calls updateBmi, which reads all five
     * fields and picks the unit set from the shared metricUnits flag.
     */
    public static class BmiFragment extends Fragment {
        final int index;
        /**
         * True when assertions are disabled for BMICalculator; updateBmi checks for missing gauge
         * and indicator views only when this is false.
         */
        final boolean assertionsDisabled;
        ScrollView scrollView;
        EditText heightFtEdit;
        EditText heightInEdit;
        EditText heightCmEdit;
        EditText weightLbEdit;
        EditText weightKgEdit;
        TextView etDate;
        TextView etTime;
        TextInputLayout feetTil;
        TextInputLayout inchTil;
        TextInputLayout cmTil;
        TextInputLayout kgTil;
        TextInputLayout lbTil;

        public BmiFragment() {
            assertionsDisabled = !com.apps.financialcalculators.Activities.BMICalculator.class.desiredAssertionStatus();
            index = 0;
        }

        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Without this call the fragment would not receive onCreateOptionsMenu, and the unit
            // toggle item would never appear.
            setHasOptionsMenu(true);
        }

        public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
            super.onCreateOptionsMenu(menu, inflater);
            // Item id 0 is the case handled in onOptionsItemSelected. The title names the other
            // unit set: "CM + KG" while the feet and pound fields are shown, "FT + LB" while the
            // centimetre and kilogram fields are shown.
            MenuItem item = menu.add(0, 0, 0, "CM + KG");
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            if (com.apps.financialcalculators.Activities.BMICalculator.metricUnits) {
                item.setTitle("CM + KG");
            } else {
                item.setTitle("FT + LB");
            }
        }

        public boolean onOptionsItemSelected(MenuItem item) {
            switch (item.getItemId()) {
                case 0:
                    // Flips the shared flag, then shows one field group and hides the other, using
                    // the same layout as onCreateView so the two stay in step.
                    com.apps.financialcalculators.Activities.BMICalculator.metricUnits = !com.apps.financialcalculators.Activities.BMICalculator.metricUnits;
                    if (com.apps.financialcalculators.Activities.BMICalculator.metricUnits) {
                        item.setTitle("CM + KG");
                        feetTil.setVisibility(View.VISIBLE);
                        inchTil.setVisibility(View.VISIBLE);
                        lbTil.setVisibility(View.VISIBLE);
                        cmTil.setVisibility(View.GONE);
                        kgTil.setVisibility(View.GONE);
                    } else {
                        item.setTitle("FT + LB");
                        feetTil.setVisibility(View.GONE);
                        inchTil.setVisibility(View.GONE);
                        lbTil.setVisibility(View.GONE);
                        cmTil.setVisibility(View.VISIBLE);
                        kgTil.setVisibility(View.VISIBLE);
                    }
                    // Recomputes at once with the newly chosen fields and writes the new flag to
                    // preferences, so the choice survives the next onCreateView.
                    updateBmi(scrollView);
                    return true;
            }
            return super.onOptionsItemSelected(item);
        }

        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Inflated without a parent; the root ScrollView is kept because updateBmi looks up
            // the gauge and result views inside it.
            scrollView = (ScrollView) inflater.inflate(R.layout.bmi_calculator_fragment, null);
            SharedPreferences pref = getActivity().getSharedPreferences("FINANCIAL_CALCULATORS", Context.MODE_PRIVATE);
            // Restores the last unit choice saved by updateBmi and defaults to true (feet, inches,
            // pounds) when nothing is stored yet.
            com.apps.financialcalculators.Activities.BMICalculator.metricUnits = pref.getBoolean("isEnglish", true);
            heightFtEdit = (EditText) scrollView.findViewById(R.id.height_ft);
            heightInEdit = (EditText) scrollView.findViewById(R.id.height_in);
            heightCmEdit = (EditText) scrollView.findViewById(R.id.height_cm);
            weightLbEdit = (EditText) scrollView.findViewById(R.id.weight_lb);
            weightKgEdit = (EditText) scrollView.findViewById(R.id.weight_kg);
            feetTil = (TextInputLayout) scrollView.findViewById(R.id.height_ft_layout);
            inchTil = (TextInputLayout) scrollView.findViewById(R.id.height_in_layout);
            cmTil = (TextInputLayout) scrollView.findViewById(R.id.height_cm_layout);
            lbTil = (TextInputLayout) scrollView.findViewById(R.id.weight_lb_layout);
            kgTil = (TextInputLayout) scrollView.findViewById(R.id.weight_kg_layout);
            if (com.apps.financialcalculators.Activities.BMICalculator.metricUnits) {
                feetTil.setVisibility(View.VISIBLE);
                inchTil.setVisibility(View.VISIBLE);
                lbTil.setVisibility(View.VISIBLE);
                cmTil.setVisibility(View.GONE);
                kgTil.setVisibility(View.GONE);
            } else {
                feetTil.setVisibility(View.GONE);
                inchTil.setVisibility(View.GONE);
                lbTil.setVisibility(View.GONE);
                cmTil.setVisibility(View.VISIBLE);
                kgTil.setVisibility(View.VISIBLE);
            }
            // One watcher is shared by all five fields; any keystroke in any of them recalculates
            // the whole result.
            TextWatcher simpleWatcher = new TextWatcher() {
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    updateBmi(scrollView);
                }

                public void beforeTextChanged(CharSequence charsequence, int i, int j, int k) {
                }

                public void afterTextChanged(Editable editable) {
                }
            };
            heightFtEdit.addTextChangedListener(simpleWatcher);
            heightInEdit.addTextChangedListener(simpleWatcher);
            weightLbEdit.addTextChangedListener(simpleWatcher);
            heightCmEdit.addTextChangedListener(simpleWatcher);
            weightKgEdit.addTextChangedListener(simpleWatcher);
            final ListView listView = (ListView) scrollView.findViewById(R.id.listview);
            // Passes no list and no layout id; UnitRowAdapter reports four rows and fills each by
            // its position, so no backing data is needed.
            listView.setAdapter(new UnitRowAdapter(getContext(), -1, null));
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                // Builds a tinted circle drawable matching the tapped row's colour, using the same
                // four colours as the legend rows and status text.
                public void onItemClick(AdapterView<?> adapterview, View view, int i, long l) {
                    Drawable myIcon = getResources().getDrawable(R.drawable.ic_circle);
                    if (i == 0) {
                        myIcon.setColorFilter(0xfff7ad36, PorterDuff.Mode.SRC_IN);
                    }
                    if (i == 1) {
                        myIcon.setColorFilter(0xff03a409, PorterDuff.Mode.SRC_ATOP);
                    }
                    if (i == 2) {
                        myIcon.setColorFilter(0xffff0000, PorterDuff.Mode.SRC_ATOP);
                    }
                    if (i == 3) {
                        myIcon.setColorFilter(0xffcc0000, PorterDuff.Mode.SRC_ATOP);
                    }
                }

            });
            // Sizes the list to its four rows so it can sit inside the ScrollView without
            // scrolling on its own.
            Util.fitListViewHeight(listView);
            final ImageView icDate = (ImageView) scrollView.findViewById(R.id.ic_date);
            icDate.setColorFilter(themeColor, PorterDuff.Mode.SRC_IN);
            etDate = (TextView) scrollView.findViewById(R.id.date);
            etTime = (TextView) scrollView.findViewById(R.id.time);
            etDate.setPaintFlags(etDate.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            etTime.setPaintFlags(etTime.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            // The date text uses the pattern "yyyy-MM-dd EEE", which the date listener parses and
            // saveRecord combines with the "HH:mm" time text.
            etDate.setText(Util.currentDateFormatted("yyyy-MM-dd EEE"));
            etTime.setText(Util.currentDateFormatted("HH:mm"));
            etDate.setTextColor(themeColor);
            etTime.setTextColor(themeColor);
            // Shared by the calendar icon and the date text. It opens a date picker starting on
            // the displayed date, or on today when the text is empty or cannot be parsed.
            View.OnClickListener listener = new View.OnClickListener() {
                public void onClick(View v) {
                    int year;
                    int month;
                    int day;
                    Calendar c = Calendar.getInstance();
                    try {
                        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd EEE", Locale.US);
                        // An empty text skips parsing, so the calendar stays at today; a parse
                        // failure is caught and also leaves today.
                        if (!"".equals(etDate.getText().toString())) {
                            Date date = formatter.parse(etDate.getText().toString());
                            c.setTime(date);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    year = c.get(Calendar.YEAR);
                    month = c.get(Calendar.MONTH);
                    day = c.get(Calendar.DATE);
                    DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
                        public void onDateSet(DatePicker datepicker, int year, int month, int day) {
                            // The picker reports months from 0, so one is added. Month 2 and day 5
                            // become "03" and "05", giving a "yyyy-MM-dd" string that reformatDate
                            // turns back into the weekday pattern shown.
                            month++;
                            String monthAsString = month + "";
                            if (month < 10) {
                                monthAsString = "0" + month;
                            }
                            String dayAsString = day + "";
                            if (day < 10) {
                                dayAsString = "0" + day;
                            }
                            String formatedDate = year + "-" + monthAsString + "-" + dayAsString;
                            etDate.setText(Util.reformatDate("yyyy-MM-dd", "yyyy-MM-dd EEE", formatedDate));
                        }
                    }, year, month, day);
                    datePickerDialog.show();
                }
            };
            icDate.setOnClickListener(listener);
            etDate.setOnClickListener(listener);
            etTime.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Calendar calendar = Calendar.getInstance();
                    // Always starts at the current time rather than the shown time, and uses a
                    // 24-hour clock.
                    TimePickerDialog mTimePicker = new TimePickerDialog(getContext(), new TimePickerDialog.OnTimeSetListener() {

                        public void onTimeSet(TimePicker picker, int hourOfDay, int minute) {
                            // Pads hour and minute to two digits, so 9 and 5 become "09:05",
                            // matching the "HH:mm" part that saveRecord parses.
                            String minuteString = "" + minute;
                            String hourString = "" + hourOfDay;
                            if (minute < 10) {
                                minuteString = "0" + minuteString;
                            }
                            if (hourOfDay < 10) {
                                hourString = "0" + hourString;
                            }
                            etTime.setText(hourString + ":" + minuteString);
                        }

                    }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
                    mTimePicker.setTitle("Select Time");
                    mTimePicker.show();
                }
            });
            final TextView tvSave = (TextView) scrollView.findViewById(R.id.tvSave);
            tvSave.setPaintFlags(tvSave.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            ImageView icSave = (ImageView) scrollView.findViewById(R.id.ic_save);
            icSave.setColorFilter(themeColor, PorterDuff.Mode.SRC_IN);
            tvSave.setTextColor(themeColor);
            tvSave.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // Hides the keyboard before saving; the icon's listener below saves without
                    // doing so.
                    InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
                    saveRecord();
                }
            });
            icSave.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    saveRecord();
                }
            });
            // When the screen was opened to edit a saved reading, the intent extras fill the
            // fields; otherwise the last values written to preferences by updateBmi are restored.
            if ("edit".equalsIgnoreCase(getActivity().getIntent().getStringExtra("fromWhere"))) {
                String oldHeight = getActivity().getIntent().getStringExtra("height");
                String oldWeight = getActivity().getIntent().getStringExtra("weight");
                // The stored imperial height is a total in inches, split here into feet and
                // remainder; 70 gives 5 ft and 10 in. A value that does not parse becomes 0.
                int mathInt = Util.parseIntWithFallback(oldHeight, 0);
                int feet = mathInt / 12;
                int inches = mathInt % 12;
                heightFtEdit.setText(feet + "");
                heightInEdit.setText(inches + "");
                weightLbEdit.setText(oldWeight);
                heightCmEdit.setText(getActivity().getIntent().getStringExtra("height_cm"));
                weightKgEdit.setText(getActivity().getIntent().getStringExtra("weight_kg"));
                etDate.setText(getActivity().getIntent().getStringExtra("date"));
                etTime.setText(getActivity().getIntent().getStringExtra("time"));
            } else {
                heightFtEdit.setText(pref.getString("ft", null));
                heightInEdit.setText(pref.getString("in", null));
                heightCmEdit.setText(pref.getString("cm", null));
                weightLbEdit.setText(pref.getString("lb", null));
                weightKgEdit.setText(pref.getString("kg", null));
            }
            LinearLayout topLayout = (LinearLayout) scrollView.findViewById(R.id.topLayout);
            // Touching the background hides the keyboard. Returning true consumes the touch.
            topLayout.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View view, MotionEvent motionevent) {
                    InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
                    return true;
                }

            });
            // Runs once with the restored values so the gauge and status show a result before any
            // edit.
            updateBmi(scrollView);
            return scrollView;
        }

        /**
         * Stores the current reading in the "weight" table. Height is saved as total inches with
         * mode "I" when metricUnits is true, or as the centimetre text with mode "M" otherwise.
         * Nothing is saved when the chosen weight field is empty.
         */
        public void saveRecord() {
            String modeOfData;
            String measuredWeight;
            String measuredHeight;
            String type = "";
            String modeOfUserInput = "";
            String measuredHeightPreference = "";
            String desiredWeightCm = "";
            String measuredWeightPreference = "";
            String desiredWeightMeters = "";
            String modeType = "";
            String bodyFatWeight = "";
            String note = "";
            // The shared adapter may be closed when this runs, so it is opened on demand before
            // any insert or update.
            if (!dbAdapter.isOpen()) {
                dbAdapter.open();
            }
            // Joins the date and time texts into one string matching "yyyy-MM-dd EEE HH:mm", so
            // both texts must keep the formats set by the pickers.
            long date = Util.parseDateMillis(etDate.getText().toString() + " " + etTime.getText().toString(), "yyyy-MM-dd EEE HH:mm", Locale.US);
            long savedAt = Calendar.getInstance().getTimeInMillis();
            if (com.apps.financialcalculators.Activities.BMICalculator.metricUnits) {
                modeOfData = "I";
                int feet = Util.parseIntWithFallback(heightFtEdit.getText().toString(), 0);
                int inch = Util.parseIntWithFallback(heightInEdit.getText().toString(), 0);
                // 5 ft 10 in becomes 5 * 12 + 10 = 70, the same total form that the edit branch of
                // onCreateView splits back into feet and inches.
                int totalInch = 0;
                totalInch += (feet * 12);
                totalInch += inch;
                measuredHeight = totalInch + "";
                measuredWeight = weightLbEdit.getText().toString();
            } else {
                modeOfData = "M";
                measuredHeight = heightCmEdit.getText().toString();
                measuredWeight = weightKgEdit.getText().toString();
            }
            // Stays -1 on the edit path, where success is signalled by isUpdated instead.
            long result = -1;
            if (!"".equals(measuredWeight)) {
                // Most columns are passed as empty strings; only the unit mode, height, weight,
                // reading time and save time carry values from this screen.
                ContentValues data = dbAdapter.buildWeightValues(type, modeOfUserInput, measuredHeightPreference, modeOfData, measuredHeight, measuredWeight, desiredWeightCm, measuredWeightPreference, desiredWeightMeters, modeType, bodyFatWeight, note, "", date, savedAt, "");
                boolean isUpdated = false;
                if (!"edit".equalsIgnoreCase(getActivity().getIntent().getStringExtra("fromWhere"))) {
                    // insert returns the new row id, or -1 on failure, which the check below turns
                    // into the success or failure toast.
                    result = dbAdapter.insert("weight", data);
                } else {
                    String rowId = getActivity().getIntent().getStringExtra("rowId");
                    // A missing or non-numeric rowId becomes -1 before the update is attempted.
                    isUpdated = dbAdapter.updateById("weight", Util.parseIntWithFallback(rowId, -1), data);
                    com.apps.financialcalculators.Activities.BMICalculator.pager.setCurrentItem(1);
                    // Removing the extra makes a second save from the same screen insert a new row
                    // instead of updating the edited one again.
                    getActivity().getIntent().removeExtra("fromWhere");
                }
                if (result > -1 || isUpdated) {
                    Toast.makeText(getContext(), R.string.save_success_msg, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(getContext(), R.string.save_fail_msg, Toast.LENGTH_LONG).show();
                }
                com.apps.financialcalculators.Activities.BMICalculator.pager.setCurrentItem(1);
            }
        }

        /**
         * Reads all fields, computes the BMI for the active unit set, maps it onto the gauge's
         * 0–100 scale, updates the status and normal-weight texts, then stores the inputs and unit
         * flag in preferences. Any exception is caught and printed, so a failure leaves the
         * previous display in place.
         */
        public void updateBmi(View view) {
            ScArcGauge gauge = (ScArcGauge) view.findViewById(R.id.gauge);
            if (!assertionsDisabled && gauge == null) {
                throw new AssertionError();
            }
            // Theme mode 1 gets a white gauge background; other modes keep the layout's
            // background.
            if (FinancialCalculators.themeMode == 1) {
                gauge.setBackgroundColor(0xffffffff);
            }
            ImageView indicator = (ImageView) view.findViewById(R.id.indicator);
            if (!assertionsDisabled && indicator == null) {
                throw new AssertionError();
            }
            // Resets the needle to its starting angle before the gauge listener rotates it to the
            // new value.
            indicator.setRotation(180F);
            try {
                double bmi;
                // Reads pounds and replaces the value with kilograms when the centimetre and
                // kilogram fields are active, so weight always matches the height used below.
                double weight = Util.parseDoubleSafe(weightLbEdit.getText().toString());
                if (!com.apps.financialcalculators.Activities.BMICalculator.metricUnits) {
                    weight = Util.parseDoubleSafe(weightKgEdit.getText().toString());
                }
                double feet = Util.parseDoubleSafe(heightFtEdit.getText().toString());
                double inches = Util.parseDoubleSafe(heightInEdit.getText().toString());
                double cm = Util.parseDoubleSafe(heightCmEdit.getText().toString());
                // Example: 5 ft 10 in gives 70 inches; with 160 lb, 160 / 4900 * 703.069006 is
                // about 22.96, rounded to 23.0 below.
                double totalInches = feet * 12D;
                totalInches += inches;
                if (com.apps.financialcalculators.Activities.BMICalculator.metricUnits) {
                    // 703.069006 converts lb/in² to kg/m²
                    bmi = weight / Math.pow(totalInches, 2D) * 703.069006D;
                } else {
                    // Example: 175 cm gives 1.75 m; with 70 kg, 70 / 3.0625 is about 22.86,
                    // rounded to 22.9 below.
                    double cmToMeters = cm / 100D;
                    bmi = weight / Math.pow(cmToMeters, 2D);
                }
                bmi = Util.roundOneDecimal(bmi);
                // Sets the needle's pivot point in view pixels so rotation turns it around that
                // spot.
                indicator.setPivotX(35F);
                indicator.setPivotY(35F);
                // A new listener is set on each call. It turns each gauge value change into a
                // needle angle, so setHighValue below moves the needle.
                gauge.setOnEventListener(new ScGauge.OnEventListener() {
                    public void onValueChange(ScGauge scgauge, float oldValue, float newValue, boolean flag) {
                        indicator.setRotation(gauge.percentageToAngle(newValue));
                    }
                });
                // The gauge is split into thirds of a 0–100 scale: below 18.5 fills 0–33.33,
                // 18.5–24.9 fills 33.33–66.66, and 25 and above start at 66.66.
                double range = 0.0D;
                String status = "Normal";
                TextView statusTV = (TextView) view.findViewById(R.id.bmiResult);
                if (bmi < 18.5D) {
                    statusTV.setTextColor(0xfff7ad36);
                    status = "Underweight";
                    // Example: a BMI of 17 gives 17 * 100 / 18.5 / 3 ≈ 30.6, inside the first
                    // third.
                    range = bmi * 100D / 18.5D / 3D;
                }
                if (bmi >= 18.5D && bmi <= 24.9D) {
                    statusTV.setTextColor(0xff03a409);
                    // Example: a BMI of 23.0 gives 33.33 + 4.5 * 100 / 6.4 / 3 ≈ 56.8, inside the
                    // middle third.
                    range = 33.33 + (bmi - 18.5D) * 100D / 6.399999999999999D / 3D;
                }
                if (bmi >= 25D && bmi <= 29.9D) {
                    status = "Overweight";
                    statusTV.setTextColor(0xffff0000);
                    // Example: a BMI of 27 gives 66.66 + 2 * 100 / 4.9 / 3 ≈ 80.3.
                    range = 66.66D + (bmi - 25D) * 100D / 4.899999999999999D / 3D;
                }
                if (bmi >= 30D) {
                    status = "Obese";
                    statusTV.setTextColor(0xffcc0000);
                    range = 66.66D + (bmi - 25D) * 100D / 4.899999999999999D / 3D;
                }
                // The range is cast to float and passed to the gauge, whose listener then moves
                // the needle.
                gauge.setHighValue((float) range);
                TextView tvNormalWtRange = (TextView) view.findViewById(R.id.normalRange);
                // Both limits use the entered height; at 70 inches the pound limits are about
                // 128.93 and 173.54.
                String weightRangeText = "Normal Weight: " + formatBoundaryWeight(com.apps.financialcalculators.Activities.BMICalculator.metricUnits, 18.5D) + " - " + formatBoundaryWeight(com.apps.financialcalculators.Activities.BMICalculator.metricUnits, 24.9D);
                // Zero weight with zero height gives 0/0, which is NaN; both texts are then
                // cleared instead of showing a number.
                if (!Double.isNaN(bmi)) {
                    statusTV.setText("BMI: " + Util.roundTwoDecimals(bmi) + " " + status);
                    tvNormalWtRange.setText(weightRangeText);
                } else {
                    statusTV.setText(null);
                    tvNormalWtRange.setText(null);
                }
                // Saves only fields that are non-empty, so clearing a field keeps its last stored
                // value for the next onCreateView.
                SharedPreferences.Editor edit = getActivity().getSharedPreferences("FINANCIAL_CALCULATORS", Context.MODE_PRIVATE).edit();
                if (!"".equals(heightFtEdit.getText().toString())) {
                    edit.putString("ft", heightFtEdit.getText().toString());
                }
                if (!"".equals(heightInEdit.getText().toString())) {
                    edit.putString("in", heightInEdit.getText().toString());
                }
                if (!"".equals(heightCmEdit.getText().toString())) {
                    edit.putString("cm", heightCmEdit.getText().toString());
                }
                if (!"".equals(weightKgEdit.getText().toString())) {
                    edit.putString("kg", weightKgEdit.getText().toString());
                }
                if (!"".equals(weightLbEdit.getText().toString())) {
                    edit.putString("lb", weightLbEdit.getText().toString());
                }
                edit.putBoolean("isEnglish", com.apps.financialcalculators.Activities.BMICalculator.metricUnits);
                // commit writes synchronously, so the preferences are on disk before this method
                // returns.
                edit.commit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * weight (lb or kg) that gives the given BMI at the entered height
         *
         * @param isEnglish boolean
         * @param bmi       double
         * @return String
         */
        private String formatBoundaryWeight(boolean isEnglish, double bmi) {
            // Inverts the BMI formula for the active height. In inches, weight = inches² * bmi /
            // 703.069006, so 70 inches at 18.5 gives 4900 * 18.5 / 703.069006 ≈ 128.93. In
            // centimetres, weight = metres² * bmi, so 175 cm at 18.5 gives 3.0625 * 18.5 ≈ 56.66.
            String answer;
            double feet = Util.parseDoubleSafe(heightFtEdit.getText().toString());
            double inches = Util.parseDoubleSafe(heightInEdit.getText().toString());
            double cm = Util.parseDoubleSafe(heightCmEdit.getText().toString());
            double totalInches = feet * 12D;
            totalInches += inches;
            if (isEnglish) {//metricUnits = true English
                answer = Util.roundTwoDecimals(Math.pow(totalInches, 2D) * bmi / 703.069006D) + "";
            } else {//metricUnits = false metric
                double cmToMeters = cm / 100D;
                answer = Util.roundTwoDecimals(Math.pow(cmToMeters, 2D) * bmi) + "";
            }
            return answer;
        }

        /**
         * Draws the four-row legend of BMI bands. Each row's label, range text and circle colour
         * are chosen by position, using the same colours as the status text in updateBmi.
         */
        class UnitRowAdapter extends ArrayAdapter<String> {
            private List<String> items;
            private int layoutResId;

            public UnitRowAdapter(Context context, int viewResourceId, List<String> lst) {
                // The list and layout id are stored but never read; getCount and getView set the
                // rows without them.
                super(context, viewResourceId, lst);
                items = lst;
                layoutResId = viewResourceId;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = convertView;
                // Text and colour are set only when a row view is first inflated; a passed-in
                // convertView is returned as it is.
                if (v == null) {
                    LayoutInflater vi;
                    vi = getLayoutInflater();
                    v = vi.inflate(R.layout.bmi_row_two_text, parent, false);
                    TextView title = (TextView) v.findViewById(R.id.text1);
                    TextView amount = (TextView) v.findViewById(R.id.text2);
                    LinearLayout shapeHolder = (LinearLayout) v.findViewById(R.id.icon);
                    ShapeDrawable mDrawable = new ShapeDrawable(new OvalShape());

                    // Positions 0 to 3 are underweight, normal, overweight and obese, matching the
                    // bands and colours used for the status text.
                    if (position == 0) {
                        title.setText("Underweight");
                        amount.setText("<18.5");
                        mDrawable.setColorFilter(0xfff7ad36, android.graphics.PorterDuff.Mode.SRC_ATOP);
                        shapeHolder.setBackgroundDrawable(mDrawable);
                    }
                    if (position == 1) {
                        title.setText("Normal");
                        amount.setText("18.5 - 24.9");
                        mDrawable.setColorFilter(0xff03a409, android.graphics.PorterDuff.Mode.SRC_ATOP);
                        shapeHolder.setBackgroundDrawable(mDrawable);
                    }
                    if (position == 2) {
                        title.setText("Overweight");
                        amount.setText("25.0 - 29.9");
                        mDrawable.setColorFilter(0xffff0000, android.graphics.PorterDuff.Mode.SRC_ATOP);
                        shapeHolder.setBackgroundDrawable(mDrawable);
                    }
                    if (position == 3) {
                        title.setText("Obese");
                        amount.setText(">29.9");
                        mDrawable.setColorFilter(0xffcc0000, android.graphics.PorterDuff.Mode.SRC_ATOP);
                        shapeHolder.setBackgroundDrawable(mDrawable);
                    }
                }
                return v;
            }

            @Override
            public int getCount() {
                // Fixed at four rows because the adapter has no list to count.
                return 4;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }
        }
    }
}
