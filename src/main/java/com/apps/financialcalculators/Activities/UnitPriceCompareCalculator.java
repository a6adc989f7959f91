/*
 * Compares the cost per piece of two items, each entered as a price and a quantity, and highlights
 * the cheaper one. onCreate shows or hides the banner ad by subscription state and then calls
 * setUpViews. setUpViews binds the inputs and result views and installs the calculate and reset
 * listeners. The calculate listener writes each price per piece, reads those texts back to compare
 * them, fills a percent-less line for the cheaper item and saves both unit labels to shared
 * preferences. The static resultVisible flag carries across recreation whether a result was
 * showing, so onRestoreInstanceState can rerun the calculation by clicking calc, while
 * showUnitPicker opens a dialog whose buttons write a unit label onto a given button.
 */
package com.apps.financialcalculators.Activities;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.apps.financialcalculators.R;
import com.apps.financialcalculators.Util.SessionManager;
import com.apps.financialcalculators.Util.Util;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class UnitPriceCompareCalculator extends AppCompatActivity {
    EditText priceInput1, quantityInput1;
    EditText priceInput2, quantityInput2;
    Button unitButton1, unitButton2;

    /**
     * Each unit list is in the same order as its factor array below, so a unit's position in its
     * list is the index of its factor in the matching array.
     */
    List<String> weightUnits = Arrays.asList("g", "kg", "mg", "lb", "oz");
    List<String> volumeUnits = Arrays.asList("L", "mL", "fl oz", "gal", "pt", "qt");
    List<String> lengthUnits = Arrays.asList("ft", "in", "yd", "m", "cm", "mm");
    List<String> countUnits = Arrays.asList("pc");

    /**
     * Entry i belongs to entry i of weightUnits, so the two must be edited together; volumeFactors
     * and lengthFactors pair with their lists the same way.
     */
    double[] weightFactors = { 1, 1000, 0.001, 453.592, 28.3495 };
    double[] volumeFactors = { 1, 0.001, .0295735, 3.78541, .473176, .946353 };
    double[] lengthFactors = { 1, 0.0833333, 3.0, 3.28084, 0.0328084, 0.00328084 };

    /**
     * Set to the activity itself when the instance is constructed, and handed to
     * Util.noOpForContext by the reset listener.
     */
    public Context activityContext = this;

    private com.google.android.gms.ads.AdView mAdView;
    /**
     * Static, so it outlives the activity instance: onSaveInstanceState sets it and a recreated
     * instance reads it in onRestoreInstanceState. It is also shared by every instance of this
     * activity in the process.
     */
    static int resultVisible = View.GONE;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setTitle("Price/Quantity Calculator");
        setContentView(R.layout.unit_price_compare_calculator);

        // The ad request is always made; the subscription check below only decides whether the ad
        // view is shown.
        mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        SessionManager session = new SessionManager(getApplicationContext());


        if (!session.getSubscription()) {
            mAdView.setVisibility(View.VISIBLE);
        }
        else {
            mAdView.setVisibility(View.GONE);
        }

        // Keeps the keyboard closed when the screen opens, so it appears only once the user
        // touches a field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setUpViews();
    }


    private void setUpViews() {
        // Captured by the calculate listener, which writes the chosen unit labels under unit1 and
        // unit2 after each comparison.
        final SharedPreferences prefs = getSharedPreferences("FINANCIAL_CALCULATORS", MODE_PRIVATE);

        priceInput1 = (EditText) findViewById(R.id.price1);
        quantityInput1 = (EditText) findViewById(R.id.quantity1);

        priceInput2 = (EditText) findViewById(R.id.price2);
        quantityInput2 = (EditText) findViewById(R.id.quantity2);
        unitButton1 = (Button) findViewById(R.id.unitButton1);
        unitButton2 = (Button) findViewById(R.id.unitButton2);

        final Button reset = (Button) findViewById(R.id.reset);

        final TextView result = (TextView) findViewById(R.id.monthlyPayment);

        // Result views for each item: result10 and result20 hold the price per piece, result12 and
        // result22 the percent-less text, and result11 and result21 are recolored along with their
        // rows.
        final TextView result10 = (TextView) findViewById(R.id.result10);
        final TextView result11 = (TextView) findViewById(R.id.result11);
        final TextView result12 = (TextView) findViewById(R.id.result12);

        final TextView result20 = (TextView) findViewById(R.id.result20);
        final TextView result21 = (TextView) findViewById(R.id.result21);
        final TextView result22 = (TextView) findViewById(R.id.result22);
        final Button calc = (Button) findViewById(R.id.calc);

        calc.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Hides the keyboard before computing so it does not cover the results.
                InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                im.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);

                try {
                    ArrayList<EditText> editTextList = new ArrayList<>();
                    editTextList.add(priceInput1);
                    editTextList.add(quantityInput1);
                    editTextList.add(priceInput2);
                    editTextList.add(quantityInput2);

                    // The comparison runs only when Util.checkMissingEditText returns 4 for these
                    // four fields; any other value leaves every result view as it was.
                    if (Util.checkMissingEditText(editTextList) == 4) {

                        double price1 = Util.parseDoubleSafe(priceInput1.getText().toString());
                        double quantity1 = Util.parseDoubleSafe(quantityInput1.getText().toString());
                        double price2 = Util.parseDoubleSafe(priceInput2.getText().toString());
                        double quantity2 = Util.parseDoubleSafe(quantityInput2.getText().toString());


                        if (weightUnits.indexOf("pc") > -1) {
                            result10.setText(Util.formatCurrency(price1 / quantity1 ) + "/" + "pc");
                            result11.setText(Util.formatCurrency(price1 / quantity1 * weightFactors[weightUnits.indexOf("pc")] / weightFactors[weightUnits.indexOf("pc")]) + "/" + "pc");
                            result20.setText(Util.formatCurrency(price2 / quantity2 * weightFactors[weightUnits.indexOf("pc")] / weightFactors[weightUnits.indexOf("pc")]) + "/" + "pc");
                            result21.setText(Util.formatCurrency(price2 / quantity2) + "/" + "pc");
                        }
                        if (volumeUnits.indexOf("pc") > -1) {
                            result10.setText(Util.formatCurrency(price1 / quantity1 ) + "/" + "pc");
                            result11.setText(Util.formatCurrency(price1 / quantity1 * volumeFactors[volumeUnits.indexOf("pc")] / volumeFactors[volumeUnits.indexOf("pc")]) + "/" + "pc");
                            result20.setText(Util.formatCurrency(price2 / quantity2 * volumeFactors[volumeUnits.indexOf("pc")] / volumeFactors[volumeUnits.indexOf("pc")]) + "/" + "pc");
                            result21.setText(Util.formatCurrency(price2 / quantity2) + "/" + "pc");
                        }
                        if (lengthUnits.indexOf("pc") > -1) {
                            result10.setText(Util.formatCurrency(price1 / quantity1 ) + "/" + "pc");
                            result11.setText(Util.formatCurrency(price1 / quantity1 * lengthFactors[lengthUnits.indexOf("pc")] / lengthFactors[lengthUnits.indexOf("pc")]) + "/" + "pc");
                            result20.setText(Util.formatCurrency(price2 / quantity2 * lengthFactors[lengthUnits.indexOf("pc")] / lengthFactors[lengthUnits.indexOf("pc")]) + "/" + "pc");
                            result21.setText(Util.formatCurrency(price2 / quantity2) + "/" + "pc");
                        }
                        // Writes price divided by quantity for each item with a /pc suffix, e.g. a
                        // price of 3 for 2 pieces shows the formatted value of 1.5 followed by
                        // /pc.
                        if (countUnits.indexOf("pc") > -1) {
                            result10.setText(Util.formatCurrency(price1 / quantity1) + "/" + "pc");
                            result20.setText(Util.formatCurrency(price2 / quantity2) + "/" + "pc");
                        }


                        // The comparison reads its numbers back from the displayed text instead of
                        // reusing the quotients: the part before the first slash is parsed with
                        // Util.parseDoubleSafe, so it depends on the formatted amount parsing
                        // back.
                        String res1 =  result10.getText().toString();
                        String res2 =  result20.getText().toString();

                        String first = res1.substring(0, res1.indexOf("/"));
                        String second = res2.substring(0, res2.indexOf("/"));

                        double f = Util.parseDoubleSafe(first);
                        double s = Util.parseDoubleSafe(second);

                        // Item 1 costs more per piece, so item 2's three rows get the fixed
                        // highlight color and item 1's rows get the input text color. The percent
                        // is measured against the higher price: f = 2 and s = 1.5 give 100 * 0.5 /
                        // 2 = 25.
                        if (f > s) {
                            result10.setTextColor(priceInput1.getCurrentTextColor());
                            result11.setTextColor(priceInput1.getCurrentTextColor());
                            result12.setTextColor(priceInput1.getCurrentTextColor());

                            result20.setTextColor(0xffcc0000);
                            result21.setTextColor(0xffcc0000);
                            result22.setTextColor(0xffcc0000);

                            result22.setText(Util.formatCurrency(100 * (f - s) / f) + "% less");
                            // Clears item 1's percent line so only the highlighted item shows one.
                            result12.setText(null);
                        }
                        else {
                            // Also taken when both prices per piece are equal, which highlights
                            // item 1 and gives 0 percent less. With f = 1.5 and s = 2 the percent
                            // is 100 * 0.5 / 2 = 25.
                            result20.setTextColor(priceInput1.getCurrentTextColor());
                            result21.setTextColor(priceInput1.getCurrentTextColor());
                            result22.setTextColor(priceInput1.getCurrentTextColor());

                            result10.setTextColor(0xffcc0000);
                            result11.setTextColor(0xffcc0000);
                            result12.setTextColor(0xffcc0000);

                            result12.setText(Util.formatCurrency(100 * (s - f) / s) + "% less");
                            result22.setText(null);
                        }

                        /* Store values at the time of the query. */
                        SharedPreferences.Editor edit = prefs.edit();
                        // Stores the unit labels as shown on the buttons when the comparison ran,
                        // not the values used in it.
                        edit.putString("unit1", unitButton1.getText().toString());
                        edit.putString("unit2", unitButton2.getText().toString());
                        // commit writes synchronously on the UI thread and returns whether it
                        // succeeded; that return value is ignored here.
                        edit.commit();
                    }
                }
                catch (Exception e) {
                    // Errors are silently ignored
                }
            }
        });

        reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears the four inputs and the price-per-piece and percent lines; result11,
                // result21 and the text colors keep whatever the last comparison set.
                priceInput1.setText("");
                quantityInput1.setText("");

                priceInput2.setText("");
                quantityInput2.setText("");

                TextView result0 = (TextView) findViewById(R.id.result10);
                result0.setText("");

                TextView result1 = (TextView) findViewById(R.id.result12);
                result1.setText("");

                TextView result20 = (TextView) findViewById(R.id.result20);
                result20.setText("");

                TextView result2 = (TextView) findViewById(R.id.result22);
                result2.setText("");

                Util.noOpForContext(activityContext);
            }
        });
    }


    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        // A result counts as showing when either percent line has text, which the calculate
        // listener sets on one of the two items after each comparison.
        TextView result2 = (TextView) findViewById(R.id.result22);
        TextView result1 = (TextView) findViewById(R.id.result12);
        if (result2.getText().toString().equals("") && result1.getText().toString().equals("")) {
            resultVisible = View.GONE;
        }
        else {
            resultVisible = View.VISIBLE;
        }
    }


    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // The super call restores the view hierarchy, including the EditText contents, before the
        // click below, so the recomputation reads the saved inputs rather than fields not yet
        // restored.
        super.onRestoreInstanceState(savedInstanceState);

        if (resultVisible == View.VISIBLE) {
            Button calc = (Button) findViewById(R.id.calc);
            // performClick runs the calculate listener again, which also rewrites the saved unit
            // labels.
            calc.performClick();
        }
    }


    /**
     * Each unit button in the dialog copies its own label onto targetButton and dismisses the
     * dialog; picking a unit changes only that label, which the calculate listener later stores.
     * These local arrays shadow the unit list fields and split each group into rows of at most
     * four buttons.
     */
    public void showUnitPicker(final Button targetButton) {
        String[] weightUnits = { "g", "kg", "mg", "lb"};
        String[] weightUnits2 = { "oz" };
        String[] volumeUnits = { "L", "mL", "fl oz", "gal" };
        String[] volumeUnits2 = { "pt", "qt" };
        String[] lengthUnits = { "ft", "in", "yd", "m" };
        String[] lengthUnits2 = { "cm", "mm" };
        String[] countUnits = { "pc" };


        // Converts dp to pixels with rounding: at density 2.0, 8 dp gives (int) 16.5 = 16 px, and
        // the 75 dp button width below gives 150 px.
        final float scale = getResources().getDisplayMetrics().density;
        int padding = (int) (8 * scale + 0.5f);

        LinearLayout mainLayout = new LinearLayout(this);
        mainLayout.setOrientation(LinearLayout.VERTICAL);
        mainLayout.setPadding(padding, padding, padding, padding);

        final Dialog popup = new Dialog(this);
        popup.setTitle("Select a Unit");
        popup.setContentView(mainLayout);

        // One listener serves every unit button; it reads the label from the clicked view, so the
        // buttons need no state of their own.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Button button = (Button)view;
                targetButton.setText(button.getText());
                popup.dismiss();
            }
        };
        int width = (int) (75 * scale + 0.5f);

        LinearLayout weightLayout = new LinearLayout(this);
        weightLayout.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < weightUnits.length; i++) {
            String unitName = weightUnits[i];

            Button unitButton = new Button(this);
            unitButton.setText(unitName);
            unitButton.setOnClickListener(listener);
            weightLayout.addView(unitButton, new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT));
        }

        LinearLayout weightLayout2 = new LinearLayout(this);
        weightLayout2.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < weightUnits2.length; i++) {
            String unitName = weightUnits2[i];

            Button unitButton = new Button(this);
            unitButton.setText(unitName);
            unitButton.setOnClickListener(listener);
            weightLayout2.addView(unitButton, new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT));
        }

        LinearLayout volumeLayout = new LinearLayout(this);
        volumeLayout.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < volumeUnits.length; i++) {
            String unitName = volumeUnits[i];

            Button unitButton = new Button(this);
            unitButton.setText(unitName);
            unitButton.setOnClickListener(listener);
            volumeLayout.addView(unitButton, new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT));
        }

        LinearLayout volumeLayout2 = new LinearLayout(this);
        volumeLayout2.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < volumeUnits2.length; i++) {
            String unitName = volumeUnits2[i];

            Button unitButton = new Button(this);
            unitButton.setText(unitName);
            unitButton.setOnClickListener(listener);
            volumeLayout2.addView(unitButton, new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT));
        }

        LinearLayout lengthLayout = new LinearLayout(this);
        lengthLayout.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < lengthUnits.length; i++) {
            String unitName = lengthUnits[i];

            Button unitButton = new Button(this);
            unitButton.setText(unitName);
            unitButton.setOnClickListener(listener);
            lengthLayout.addView(unitButton, new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT));
        }

        LinearLayout lengthLayout2 = new LinearLayout(this);
        lengthLayout2.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < lengthUnits2.length; i++) {
            String unitName = lengthUnits2[i];

            Button unitButton = new Button(this);
            unitButton.setText(unitName);
            unitButton.setOnClickListener(listener);
            lengthLayout2.addView(unitButton, new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT));
        }

        LinearLayout countLayout = new LinearLayout(this);
        countLayout.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < countUnits.length; i++) {
            String unitName = countUnits[i];

            Button unitButton = new Button(this);
            unitButton.setText(unitName);
            unitButton.setOnClickListener(listener);
            countLayout.addView(unitButton, new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT));
        }


        // The same drawable serves as the background of all three separators, which sit between
        // the weight, volume, length and count groups.
        Drawable divider = getResources().getDrawable(android.R.drawable.divider_horizontal_bright);
        ImageView firstSeparator = new ImageView(this);
        firstSeparator.setBackgroundDrawable(divider);
        ImageView secondSeparator = new ImageView(this);
        secondSeparator.setBackgroundDrawable(divider);
        ImageView thirdSeparator = new ImageView(this);
        thirdSeparator.setBackgroundDrawable(divider);

        // The order of these addView calls sets the on-screen order: two weight rows, separator,
        // two volume rows, separator, two length rows, separator, count row.
        mainLayout.addView(weightLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        mainLayout.addView(weightLayout2, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        mainLayout.addView(firstSeparator);
        mainLayout.addView(volumeLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        mainLayout.addView(volumeLayout2, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        mainLayout.addView(secondSeparator);
        mainLayout.addView(lengthLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        mainLayout.addView(lengthLayout2, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        mainLayout.addView(thirdSeparator);
        mainLayout.addView(countLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // The dialog is built fresh on every call, so nothing is kept between pickers and a second
        // call opens a second dialog.
        popup.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home item is handled, and it acts like back; any other item returns false so it
        // can be handled elsewhere.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }

        return false;
    }

    @Override
    public void finish() {
        super.finish();

        // Replaces the default closing transition with the slide animations; it comes right after
        // super.finish so it applies to this exit.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void onBackPressed() {
        // Back closes the screen with the same slide animations that finish uses.
        super.onBackPressed();

        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
