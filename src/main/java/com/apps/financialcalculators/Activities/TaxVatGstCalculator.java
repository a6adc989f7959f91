/*
 * A keypad calculator screen that evaluates typed expressions and, for entries of the form "amount
 * plus or minus percent", splits the amount into net, tax and total. Key presses land in onClick,
 * which edits the text field. Pressing = or completing a percent entry runs addCalculation, which
 * evaluates the text, fills a row map through computeTaxBreakdown and appends it to
 * calculationRows. The on-screen adapter, the grand-total dialog and saveHistory all read that
 * same list. The static decimalPlaces is loaded from preferences in initViews and drives every
 * formatting step, so initViews runs before any calculation.
 */
package com.apps.financialcalculators.Activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.apps.financialcalculators.R;
import com.apps.financialcalculators.Util.Logic;
import com.apps.financialcalculators.Util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TaxVatGstCalculator extends AppCompatActivity implements View.OnClickListener {

    EditText inputField;
    private Button digit0Button, digit1Button, digit2Button, digit3Button, digit4Button;
    private Button digit5Button, digit6Button, digit7Button, digit8Button, digit9Button;
    private Button dotButton;
    private Button divButton, mulButton, minButton, plusButton, equalButton, clearAllButton;
    private Button percentButton, grandTotalButton;
    private ImageView delImage;

    private Button plus1Button, plus2Button, plus3Button, plus4Button, plus5Button;
    private Button minus1Button, minus2Button, minus3Button, minus4Button, minus5Button;
    /**
     * Each map is one calculation row keyed by strings such as expression, result, net, tax, tax%
     * and total. The same list object backs the row adapter, so it is cleared and appended in
     * place rather than replaced.
     */
    List<Map<String, String>> calculationRows;
    CalculationRowAdapter rowAdapter;
    ListView resultsList;
    /**
     * Set true after a successful addCalculation and false after other edits; it records whether
     * the field holds a just-computed result.
     */
    boolean resultShown = false;

    /**
     * Holds the last grand-total dialog so the Edit button of a row-detail dialog opened from it
     * can close it too.
     */
    DialogInterface activeDialog;
    /**
     * Static so the static formatAmount can read it; reloaded from the tax_vat_gst_decimal
     * preference on each initViews, with 2 as the default.
     */
    public static int decimalPlaces = 2;


    /**
     * Lets anonymous listener classes reach the activity as a Context for dialogs, toasts and
     * sharing.
     */
    public Activity hostActivity = this;

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Util.applyTheme(this);

        setTitle("Tax Vat Gst Calculator");

        setContentView(R.layout.tax_vat_gst_calculator);

        // On a focusable window this flag keeps the soft keyboard from attaching, so text comes
        // only from the on-screen keypad buttons.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM,
                WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        calculationRows = new ArrayList<>();

        initViews();

    }


    /**
     * Binds the views, loads theme, decimal places and the ten percent-button labels from the
     * FINANCIAL_CALCULATORS preferences, and builds a fresh row adapter over calculationRows. It
     * runs again from onActivityResult, and a repeat reloads those settings and rebinds listeners
     * on the same views.
     */
    private void initViews() {
        SharedPreferences sharedPreferences = (SharedPreferences) getSharedPreferences("FINANCIAL_CALCULATORS", Context.MODE_PRIVATE);

        int themeSel = 0; //defaultTheme
        themeSel = sharedPreferences.getInt("THEME_INT", themeSel); // getting stored theme

        int calculatorColor;

        // Theme 0 gets the light style and a white window, and theme 1 gets the dark style, a
        // black window and its own accent color. Any other stored value applies neither style and
        // uses the light accent color.
        if (themeSel == 0) {
            setTheme(R.style.MyLightTheme);
            getWindow().setBackgroundDrawableResource(android.R.color.white);
        }

        if (themeSel == 1) {
            setTheme(R.style.MyDarkTheme);
            getWindow().setBackgroundDrawableResource(android.R.color.black);
            calculatorColor = 0xff1de9b6;
        } else {
            calculatorColor = 0xff009688;
        }
        decimalPlaces = sharedPreferences.getInt("tax_vat_gst_decimal", 2);

        inputField = findViewById(R.id.input);
        // A non-blank "input" extra in the launching intent pre-fills the field with the cursor at
        // its end.
        if (!"".equals(Util.trimNullToEmpty(getIntent().getStringExtra("input")))) {
            String input = Util.trimNullToEmpty(getIntent().getStringExtra("input"));
            inputField.setText(input);
            inputField.setSelection(input.length());
        }


        inputField.addTextChangedListener(new TextWatcher() {
            boolean reformatting;

            @Override
            public void beforeTextChanged(CharSequence cs, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence cs, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable edt) {
                // replace() fires this listener again, so the flag returns early on that nested
                // call and stops endless recursion. The replacement writes the same text back over
                // the whole Editable.
                if (reformatting) return;

                reformatting = true;
                edt.replace(0, edt.length(), edt.toString());
                reformatting = false;
            }

        });


        digit0Button = (Button) findViewById(R.id.digit0);
        digit1Button = (Button) findViewById(R.id.digit1);
        digit2Button = (Button) findViewById(R.id.digit2);
        digit3Button = (Button) findViewById(R.id.digit3);
        digit4Button = (Button) findViewById(R.id.digit4);
        digit5Button = (Button) findViewById(R.id.digit5);
        digit6Button = (Button) findViewById(R.id.digit6);
        digit7Button = (Button) findViewById(R.id.digit7);
        digit8Button = (Button) findViewById(R.id.digit8);
        digit9Button = (Button) findViewById(R.id.digit9);

        dotButton = (Button) findViewById(R.id.dot);
        divButton = (Button) findViewById(R.id.div);
        mulButton = (Button) findViewById(R.id.mul);
        minButton = (Button) findViewById(R.id.min);
        plusButton = (Button) findViewById(R.id.plus);
        equalButton = (Button) findViewById(R.id.equal);

        percentButton = (Button) findViewById(R.id.percent);
        grandTotalButton = (Button) findViewById(R.id.grandTotal);
        plus1Button = (Button) findViewById(R.id.plus1);
        plus2Button = (Button) findViewById(R.id.plus2);
        plus3Button = (Button) findViewById(R.id.plus3);
        plus4Button = (Button) findViewById(R.id.plus4);
        plus5Button = (Button) findViewById(R.id.plus5);

        minus1Button = (Button) findViewById(R.id.minus1);
        minus2Button = (Button) findViewById(R.id.minus2);
        minus3Button = (Button) findViewById(R.id.minus3);
        minus4Button = (Button) findViewById(R.id.minus4);
        minus5Button = (Button) findViewById(R.id.minus5);

        // Labels come from preferences with defaults such as +3 or -18, with a percent sign
        // appended. onClick later inserts the whole label, for example "+18%", into the field.
        plus1Button.setText(sharedPreferences.getString("plus1", "+3") + "%");
        plus2Button.setText(sharedPreferences.getString("plus2", "+5") + "%");
        plus3Button.setText(sharedPreferences.getString("plus3", "+12") + "%");
        plus4Button.setText(sharedPreferences.getString("plus4", "+18") + "%");
        plus5Button.setText(sharedPreferences.getString("plus5", "+28") + "%");

        minus1Button.setText(sharedPreferences.getString("minus1", "-3") + "%");
        minus2Button.setText(sharedPreferences.getString("minus2", "-5") + "%");
        minus3Button.setText(sharedPreferences.getString("minus3", "-12") + "%");
        minus4Button.setText(sharedPreferences.getString("minus4", "-18") + "%");
        minus5Button.setText(sharedPreferences.getString("minus5", "-28") + "%");

        digit0Button.setOnClickListener(this);
        digit1Button.setOnClickListener(this);
        digit2Button.setOnClickListener(this);
        digit3Button.setOnClickListener(this);
        digit4Button.setOnClickListener(this);
        digit5Button.setOnClickListener(this);
        digit6Button.setOnClickListener(this);
        digit7Button.setOnClickListener(this);
        digit8Button.setOnClickListener(this);
        digit9Button.setOnClickListener(this);
        dotButton.setOnClickListener(this);
        divButton.setOnClickListener(this);
        mulButton.setOnClickListener(this);
        minButton.setOnClickListener(this);
        plusButton.setOnClickListener(this);
        equalButton.setOnClickListener(this);

        percentButton.setOnClickListener(this);
        grandTotalButton.setOnClickListener(this);
        plus1Button.setOnClickListener(this);
        plus2Button.setOnClickListener(this);
        plus3Button.setOnClickListener(this);
        plus4Button.setOnClickListener(this);
        plus5Button.setOnClickListener(this);

        minus1Button.setOnClickListener(this);
        minus2Button.setOnClickListener(this);
        minus3Button.setOnClickListener(this);
        minus4Button.setOnClickListener(this);
        minus5Button.setOnClickListener(this);

        // Only the operator, percent, GT, delete and clear controls get the accent color; digit
        // buttons keep their layout color.
        divButton.setTextColor(calculatorColor);
        mulButton.setTextColor(calculatorColor);
        minButton.setTextColor(calculatorColor);
        plusButton.setTextColor(calculatorColor);
        equalButton.setTextColor(calculatorColor);

        percentButton.setTextColor(calculatorColor);
        grandTotalButton.setTextColor(calculatorColor);

        delImage = (ImageView) findViewById(R.id.del);
        delImage.setOnClickListener(this);
        delImage.setColorFilter(calculatorColor, PorterDuff.Mode.SRC_IN);

        clearAllButton = (Button) findViewById(R.id.clearAll);
        clearAllButton.setTextColor(calculatorColor);
        clearAllButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Rows are cleared only when an adapter exists, keeping list and adapter in step.
                // Both exist once initViews has run.
                inputField.setText(null);
                if (rowAdapter != null) {
                    calculationRows.clear();
                    rowAdapter.notifyDataSetChanged();
                }
            }
        });


        ImageView settingImage = (ImageView) findViewById(R.id.settings);
        settingImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });

        resultsList = (ListView) findViewById(R.id.listview);

        // Each row shows the typed expression, the tax breakdown and " = result" in text1 to
        // text3. text3 is a button that CalculationRowAdapter wires to reuse the result.
        rowAdapter = new CalculationRowAdapter(this, calculationRows,
                R.layout.tax_vat_gst_list_row, new String[]{"expression", "taxExpression", "resultWithEqual"}, new int[]{R.id.text1, R.id.text2, R.id.text3});

        resultsList.setAdapter(rowAdapter);
    }


    /**
     * Delete and = are handled by id. Every other view must be a Button whose label is inserted
     * into the field, after the GT, leading-operator and trailing-operator cases are filtered.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.del:
                // Deletes the one character before the selection end, so with a selection only its
                // last character goes. Nothing happens at position 0.
                if (inputField.getSelectionEnd() > 0)
                    inputField.getText().delete(inputField.getSelectionEnd() - 1, inputField.getSelectionEnd());
                resultShown = false;
                break;
            case R.id.equal:
                resultShown = addCalculation();
                break;
            default:


                // The cast relies on every other view registered here being a Button; the delete
                // ImageView is caught by its own case above.
                String newString = ((Button) view).getText().toString();

                // GT opens the grand total only when at least one row exists, and it never inserts
                // text.
                if ("GT".equals(newString)) {
                    if (calculationRows.size() > 0) {
                        showGrandTotal();
                    }
                    return;
                }

                // An empty field ignores ×, ÷ and %, so an expression cannot start with them. +
                // and − are still accepted there as a sign.
                if ("".equals(inputField.getText().toString()) && (newString.equals("×") || newString.equals("÷") || "%".equals(newString))) return;

                String inputString = inputField.getText().toString();


                // Replaces a trailing operator: with "12+" in the field, pressing × gives "12×".
                // Only single-character labels count as operators, so labels like "+18%" are
                // appended without removing anything, and a one-character field is left alone. The
                // deletion takes the character before the cursor, which is the trailing one when
                // the cursor sits at the end.
                if (inputString.length() > 1 && (isOperatorString(newString) || "equal".equalsIgnoreCase((String) view.getTag()))) {
                    if (isOperatorString(inputString.substring(inputString.length() - 1))) {
                        inputField.getText().delete(inputField.getSelectionEnd() - 1, inputField.getSelectionEnd());

                    }
                }

                inputField.getText().insert(inputField.getSelectionEnd(), newString);
                resultShown = false;

                // Views tagged "equal" evaluate right after their label is inserted.
                if ("equal".equalsIgnoreCase((String) view.getTag())) {
                    resultShown = addCalculation();
                }
                // Typing % can complete an "amount + or − percent" entry such as "200+18%". The
                // trial call with a throwaway map only checks that the text parses that way before
                // addCalculation records it.
                if ("%".equals(newString)) {

                    if (computeTaxBreakdown(inputField.getText().toString(), new HashMap<String, String>()) != null) {
                        resultShown = addCalculation();

                    }
                }
                break;
        }
    }

    /**
     * Evaluates the field, builds one row map, appends it and replaces the field text with the
     * result; it returns true only when a row was added. The default map treats the whole value as
     * net and total with no tax. A % in the text lets computeTaxBreakdown overwrite net, tax,
     * tax%, total and possibly result.
     */
    private boolean addCalculation() {
        Map<String, String> expressionMap = new HashMap<String, String>();
        try {
            String expressionString = inputField.getText().toString();

            expressionMap.put("expression", expressionString);

            // The keypad shows typographic ×, ÷ and − signs. They are mapped to ASCII operators
            // for Logic.evaluate, while the stored "expression" keeps the shown form.
            char[] oldChars = new char[]{'×', '÷', '−'};
            char[] newChars = new char[]{'*', '/', '-'};

            for (int i = newChars.length - 1; i >= 0; i--) {
                expressionString = expressionString.replace(oldChars[i], newChars[i]);
            }
            //remove ',' and do calculation
            String evaluateExpression = expressionString.replaceAll(",", "");

            // formatAmount applies decimalPlaces and turns a parse failure into an empty string
            // instead of an exception.
            String result = formatAmount(String.valueOf(Logic.evaluate(evaluateExpression)));

            // No row when formatting leaves the text unchanged, commas aside. This covers empty
            // input and a value already in its formatted form, so pressing = again on a shown
            // result does not add a duplicate row.
            if (evaluateExpression.equals(result.replaceAll(",", ""))) return false;

            expressionMap.put("resultWithEqual", " = " + result);
            expressionMap.put("result", result);
            expressionMap.put("net", result);
            expressionMap.put("tax", "");
            expressionMap.put("tax%", "");
            expressionMap.put("total", result);

            if (evaluateExpression.indexOf("%") != -1) {
                // Passes the untranslated field text, since computeTaxBreakdown maps − itself and
                // needs × and ÷ intact to reject them.
                String taxBreakdownExpression = computeTaxBreakdown(inputField.getText().toString(), expressionMap);
                if (taxBreakdownExpression != null) {
                    expressionMap.put("taxExpression", taxBreakdownExpression);
                }
                // Reread because the GST branch may replace result with the amount net of tax, and
                // the field and history then show that value.
                result = expressionMap.get("result");
            }

            expressionMap.put("expression_result", inputField.getText().toString() + " = " + result);
            // 1-based position at the time of adding, shown as the first column of the grand-total
            // list.
            expressionMap.put("id", "" + (calculationRows.size() + 1));

            calculationRows.add(expressionMap);

            // Putting the result in the field lets the next key continue from it, and a second =
            // on that text adds no row.
            inputField.setText(result);
            inputField.setSelection(result.length());

            if (rowAdapter != null) {
                rowAdapter.notifyDataSetChanged();
            }

        } catch (Exception exception) {
            exception.printStackTrace();
            return false;

        }
        return true;
    }


    /**
     * Static so other classes can format with this screen's decimal setting. Blank or unparsable
     * input, including null, yields "" because every exception is caught.
     */
    public static String formatAmount(String amount) {
        try {
            if (amount.trim().equals("")) return "";
            return Util.formatWithDecimals(Double.parseDouble(amount), decimalPlaces);


        } catch (Exception exception) {
            exception.printStackTrace();
            return "";
        }


    }


    /**
     * Splits an "amount op percent" entry at the last +, − or - sign, returns the display text
     * "net op tax (op percent)" and fills the map. It returns null when there is no such sign,
     * when the last operator is × or ÷, or when the part before it is not a single number. For
     * example, "10+5+18%" fails because "10+5" does not parse. / and * are not scanned.
     */
    private String computeTaxBreakdown(String amtStr, Map<String, String> expressionMap) {
        try {

            String amountExpression = amtStr.replaceAll(",", "");


            String operator = "";
            int operatorPosition = -1;
            char ch;

            // Operator and position are overwritten on each match, so the last sign in the text
            // wins.
            for (int i = 0; i < amountExpression.length(); i++) {
                ch = amountExpression.charAt(i);
                if (ch == '−') ch = '-';
                if (ch == '+' || ch == '-' || ch == '×' || ch == '÷') {
                    operator = "" + ch;
                    operatorPosition = i;

                }
            }

            // Only + and − carry on to a tax split; × or ÷ by a percentage returns null here.
            if ("".equals(operator) || "×".equals(operator) || "÷".equals(operator)) {
                return null;
            }

            String netAmountStr = amountExpression.substring(0, operatorPosition);
            String taxPercentStr = amountExpression.substring(operatorPosition + 1);
            String taxPercentNumber = taxPercentStr.replace("%", "");

            double netAmount = Double.parseDouble(netAmountStr);
            double taxPercent = Util.parseDoubleSafe(taxPercentNumber);
            String netStr = "" + Util.formatWithDecimals(netAmount, decimalPlaces);

            // Tax is charged on net: 200+18% gives 200 × 18 / 100 = 36, and the display text
            // becomes net+36 (+18%), formatted to decimalPlaces.
            String taxAmountStr = "" + Util.formatWithDecimals((netAmount * taxPercent / 100), decimalPlaces);
            SharedPreferences mPreferences = (SharedPreferences) getSharedPreferences("FINANCIAL_CALCULATORS", Context.MODE_PRIVATE);
            // MINUS_PERCENT_MODE defaults to GST. In that mode a minus entry removes tax already
            // included in the amount instead of subtracting a percentage.
            String minusPercentCalc = mPreferences.getString("MINUS_PERCENT_MODE", "GST");
            if (operator.equals("-") && "GST".equalsIgnoreCase(minusPercentCalc)) {
                // the entered amount includes the tax, so take the tax back out
                double totalAmount = Util.parsePercentDouble(netAmountStr) / (1 + Util.parsePercentDouble(taxPercentNumber) / 100);
                String resultStr = "" + Util.formatWithDecimals(totalAmount, decimalPlaces);

                taxAmountStr = "" + Util.formatWithDecimals((Util.parsePercentDouble(netAmountStr) - totalAmount), decimalPlaces);
                expressionMap.put("resultWithEqual", " = " + resultStr);
                expressionMap.put("result", resultStr);
                // total keeps the gross text as typed, unformatted.
                expressionMap.put("total", netAmountStr);
            }
            expressionMap.put("net", netStr);
            // For any minus entry, net follows result. That is the tax-free figure in GST mode, or
            // the value addCalculation stored otherwise. With the throwaway map from onClick it is
            // null, which has no effect because only the return value is used there.
            if (operator.equals("-")) {
                expressionMap.put("net", expressionMap.get("result"));
            }
            expressionMap.put("tax", taxAmountStr);
            // tax% keeps its percent sign, for example "18%", and is shown as stored in dialogs
            // and history.
            expressionMap.put("tax%", taxPercentStr);
            String expression = (netStr + operator + taxAmountStr + " (" + operator + taxPercentStr + ")");
            return expression;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Shows one row's net, tax percent, tax and total. Edit loads the row's typed expression back
     * into the field and dismisses the last grand-total dialog if one was shown. Share sends the
     * four values through Util.shareByEmail.
     */
    public void showResultDetails(Map<String, String> map) {
        List<HashMap<String, String>> rowsList = new ArrayList<HashMap<String, String>>();

        HashMap<String, String> rowMap = new HashMap<String, String>();
        rowMap.put("name", "Net Amount");
        rowMap.put("value", map.get("net"));
        rowsList.add(rowMap);

        rowMap = new HashMap<String, String>();
        rowMap.put("name", "Tax Percent");
        rowMap.put("value", map.get("tax%"));
        rowsList.add(rowMap);

        rowMap = new HashMap<String, String>();
        rowMap.put("name", "Tax Amount");
        rowMap.put("value", map.get("tax"));
        rowsList.add(rowMap);

        rowMap = new HashMap<String, String>();
        rowMap.put("name", "Total Amount");
        rowMap.put("value", map.get("total"));
        rowsList.add(rowMap);


        View listViewLayout = getLayoutInflater().inflate(R.layout.listview_list, null);
        ListView listViewItems = (ListView) listViewLayout.findViewById(R.id.listview);
        SimpleAdapter simpleAdapter = new SimpleAdapter(this, rowsList, R.layout.tax_vat_gst_dialog_row, new String[]{"name", "value"}, new int[]{R.id.text1, R.id.text2});
        listViewItems.setAdapter(simpleAdapter);

        DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                // A null expression clears the field; the cursor is moved only when there is text.
                inputField.setText((CharSequence) map.get("expression"));
                if (map.get("expression") != null) {
                    inputField.setSelection(map.get("expression").length());
                }
                resultShown = false;
                arg0.dismiss();
                if (activeDialog != null) {
                    activeDialog.dismiss();
                }
            }
        };

        DialogInterface.OnClickListener emailListener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface arg0, int arg1) {

                Util.shareByEmail(hostActivity, "VAT Calculation from Financial Calculators", "Net Amount: " + map.get("net") + "\n" +
                        "Tax Percent: " + map.get("tax%") + "\n" +
                        "Tax Amount: " + map.get("tax") + "\n" +
                        "Total Amount: " + map.get("total") + "\n", null, null);


            }
        };


        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(hostActivity);

        // set title
        alertDialogBuilder.setTitle(map.get("expression"));

        alertDialogBuilder.setView(listViewLayout)

                .setCancelable(true)
                .setPositiveButton("Edit", okListener)
                .setNegativeButton("Share", emailListener)
                .setNeutralButton(getString(R.string.cancel), null);// Cancel

        alertDialogBuilder.show();
    }

    /**
     * Totals net, tax and total over all rows, lists each row, and offers Save to history and a
     * plain-text Share report. The dialog is kept in activeDialog.
     */
    private void showGrandTotal() {
        Map<String, String> map = null;
        double netAmount = 0, taxAmount = 0, total = 0;
        String details = "";
        for (int i = 0; i < calculationRows.size(); i++) {
            map = calculationRows.get(i);


            // Stored values are formatted strings, so each is parsed with Util.parseDoubleSafe
            // before summing.
            netAmount += Util.parseDoubleSafe(map.get("net"));

            taxAmount += Util.parseDoubleSafe(map.get("tax"));

            // Summed from the stored per-row totals, so it matches each row's total.
            total += Util.parseDoubleSafe(map.get("total"));

            details += "Net Amount: " + map.get("net") + "\n" +
                    "Tax Percent: " + map.get("tax%") + "\n" +
                    "Tax Amount: " + map.get("tax") + "\n" +
                    "Total Amount: " + map.get("total") + "\n" + "\n";


        }


        View listViewLayout = getLayoutInflater().inflate(R.layout.tax_vat_gst_total_list, null);
        ListView listViewItems = (ListView) listViewLayout.findViewById(R.id.listview);

        TextView textViewCol1 = (TextView) listViewLayout.findViewById(R.id.text1);



        TextView textViewCol2 = (TextView) listViewLayout.findViewById(R.id.text2);
        TextView textViewCol3 = (TextView) listViewLayout.findViewById(R.id.text3);
        TextView textViewCol4 = (TextView) listViewLayout.findViewById(R.id.text4);
        TextView textViewCol5 = (TextView) listViewLayout.findViewById(R.id.text5);


        textViewCol1.setText("GT");
        textViewCol2.setText(Util.formatWithDecimals(netAmount, decimalPlaces));
        // The rate shown is tax over total: net 100, tax 18 and total 118 give 100 × 18 / 118 ≈
        // 15.25%. The column stays empty when total is 0, which avoids dividing by zero.
        if(total!=0) textViewCol3.setText(Util.formatWithDecimals(100*taxAmount/total,decimalPlaces) + "%");
        textViewCol4.setText(Util.formatWithDecimals(taxAmount, decimalPlaces));
        textViewCol5.setText(Util.formatWithDecimals(total, decimalPlaces));


        // The per-row list binds directly to calculationRows. Its last column shows "result",
        // which differs from "total" for GST minus rows.
        SimpleAdapter simpleAdapter = new SimpleAdapter(this, calculationRows, R.layout.tax_vat_gst_total_list_row, new String[]{"id", "net","tax%", "tax", "result"}, new int[]{R.id.text1, R.id.text2, R.id.text3, R.id.text4, R.id.text5});
        listViewItems.setAdapter(simpleAdapter);
        listViewItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long arg3) {
                showResultDetails(calculationRows.get(pos));
            }
        });

        final String finalDetails = details;
        DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                // Save appends the rows to persistent history; they stay in the on-screen list
                // afterwards.
                saveHistory(hostActivity, calculationRows);
                Toast.makeText(hostActivity, "The calculation is saved.", Toast.LENGTH_LONG).show();
            }
        };

        DialogInterface.OnClickListener emailListener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface arg0, int arg1) {

                Util.shareByEmail(hostActivity, "VAT Calculation from Financial Calculators", finalDetails, null, null);

            }
        };


        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(hostActivity);

        // set title
        alertDialogBuilder.setTitle("Grand Total");

        alertDialogBuilder.setView(listViewLayout)

                .setCancelable(true)
                .setPositiveButton("Save", okListener)
                .setNegativeButton("Share", emailListener)
                .setNeutralButton(getString(R.string.cancel), null);// Cancel

        activeDialog = alertDialogBuilder.show();


    }

    /**
     * Adds each row to the tax_vat_gst_history string set as "expression_result;timestamp". All
     * rows in one call share a minute-precision timestamp, so identical expressions saved in the
     * same minute collapse into one set entry.
     */
    public static void saveHistory(Context context, List<Map<String, String>> calculationRows2) {
        SharedPreferences mPreferences = (SharedPreferences) context.getSharedPreferences("FINANCIAL_CALCULATORS", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = mPreferences.edit();

        Map<String, String> map = null;
        // copy the stored set, it must not be modified in place
        Set<String> currentHistory = new HashSet<String>(mPreferences.getStringSet("tax_vat_gst_history", new HashSet<String>()));
        String dateStr = Util.currentDateFormatted("yyyy-MM-dd EEE HH:mm");

        for (int i = 0; i < calculationRows2.size(); i++) {
            map = calculationRows2.get(i);
            String key = map.get("expression_result") + ";" + dateStr;
            currentHistory.add(key);
        }


        editor.putStringSet("tax_vat_gst_history", currentHistory);
        // commit writes synchronously, so the entry is stored before the toast appears.
        editor.commit();


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 0 with RESULT_OK reruns initViews, so changed preferences such as decimals,
        // accent color and percent labels take effect.
        switch (requestCode) {
            case 0:
                if (Activity.RESULT_OK == resultCode) {
                    initViews();
                }
                break;
        }
    }


    /**
     * Alternates row backgrounds and wires each row. Its result button appends the value to the
     * field, and a tap elsewhere on the row opens showResultDetails for it.
     */
    class CalculationRowAdapter extends SimpleAdapter {
        private int[] rowColors = {0xFFFFFFFF, 0x1848ADFF};

        public CalculationRowAdapter(Context context, List<Map<String, String>> data, int resource, String[] from, int[] to) {
            super(context, data, resource, from, to);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = super.getView(position, convertView, parent);
            final Button button = (Button) view.findViewById(R.id.text3);
            // The index is picked before the dark palette swap. Both palettes have two entries, so
            // it stays in range, and once swapped the dark colors remain for this adapter.
            int colorPos = position % rowColors.length;
            if (FinancialCalculators.themeMode >= 1)
                rowColors = new int[]{0x00000000, 0x66555555};
            view.setBackgroundColor(rowColors[colorPos]);
            button.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    String inputString = inputField.getText().toString().trim();
                    // The result is appended only to an empty field or one ending in an operator;
                    // otherwise the tap is ignored. For example, "50+" and a button reading " =
                    // 100.00" give "50+100.00".
                    if (!"".equals(inputString) && !isOperatorString(inputString.substring(inputString.length() - 1))) return;
                    String newString = inputString + button.getText().toString().replace("=", "").trim();
                    inputField.setText(newString);
                    inputField.setSelection(newString.length());
                }
            });
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {

                    showResultDetails(calculationRows.get(position));
                }
            });

            return view;
        }
    }


    public static boolean isOperatorString(String s) {
        return s.length() == 1 && isOperatorChar(s.charAt(0));
    }

    public static boolean isOperatorChar(char s) {
        return ("+−×÷/*".indexOf(s) != -1);
    }


}
