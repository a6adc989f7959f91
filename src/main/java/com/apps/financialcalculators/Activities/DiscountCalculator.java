/*
 * Works out the price of a discounted item with sales tax: it reads price, tax rate, percent off
 * and an optional additional percent, then shows the pre-discount price with tax, the amount paid,
 * the savings and the tax. The percent field can be filled by typing, by the increase and decrease
 * buttons, or by a seek bar, and a keypad routed through onClick inserts text into whichever field
 * has focus. Calculate runs calculate, which writes all result views and stores the tax rate in
 * shared preferences. The static resultVisible records whether a result is on screen, so a
 * recreated activity can re-run the calculation, and reset clears it again.
 */
package com.apps.financialcalculators.Activities;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.apps.financialcalculators.R;
import com.apps.financialcalculators.Util.SessionManager;
import com.apps.financialcalculators.Util.Util;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

/**
 * Holds its views in fields that initViews fills, so initViews must run after setContentView and
 * before any handler or calculate touches them.
 */
public class DiscountCalculator extends AppCompatActivity implements View.OnClickListener {
    /**
     * Static, so it outlives a recreated instance within the same process; it becomes VISIBLE
     * after a successful calculate and GONE on reset.
     */
    static int resultVisible = View.GONE;
    TextView originalPrice;
    EditText priceInput;
    EditText taxInput;
    EditText percentOffInput;
    EditText additionalDiscountInput;
    LinearLayout additionalOffLayout;
    TextView additionalOffResult;
    TextView youPaidResult;
    TextView youSaveResult;
    TextView taxResult;
    Button percentOffResult;
    EditText defaultSettingInput;
    public Activity activity= this;
    AdView mAdView;
    /**
     * Set by the "=" key so that the next delete clears the whole field instead of one character;
     * any other key clears the flag.
     */
    boolean equalPressed =false;
    /**
     * If the price text holds any of these symbols, calculate blanks the results and stops without
     * computing.
     */
    char[] operators={'+','-','×','÷'};

    /**
     * When false, calculate overwrites the discount results with a markup, adding the percent to
     * the price instead of subtracting it.
     */
    boolean isDiscountOff =true;
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        this.setTitle("Discount Calculator");
        setContentView(R.layout.discount_calculator);

        mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        // The ad is requested in every case; only the view's visibility depends on the
        // subscription check below.
        mAdView.loadAd(adRequest);

        SessionManager sessionManager = new SessionManager(getApplicationContext());

        if(!sessionManager.getSubscription()) {
            mAdView.setVisibility(View.VISIBLE);
        }else{
            mAdView.setVisibility(View.GONE);
        }

        // Keeps the soft keyboard closed when the screen opens, since entry can go through the
        // on-screen keypad.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Must follow setContentView, because initViews looks up views in that layout.
        initViews();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState){
        // Nothing extra is saved here; the result state lives in the static resultVisible.
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState){
        super.onRestoreInstanceState(savedInstanceState);
        // After recreation, the restored inputs are recalculated by simulating a Calculate press,
        // which refills the result views.
        if(resultVisible == View.VISIBLE)
        {
            ((Button)findViewById(R.id.percentOffResult)).performClick();
        }

    }

    private void initViews(){
        originalPrice=(TextView) findViewById(R.id.originalPrice);
        // The pre-discount total is drawn struck through to mark it as the price before savings.
        originalPrice.setPaintFlags(originalPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        LinearLayout percentOffLayout =(LinearLayout) findViewById(R.id.percentOffLayout);
        ShapeDrawable percentOffDrawble = new ShapeDrawable(new OvalShape());
        ShapeDrawable percentOffDrawble1 = new ShapeDrawable(new OvalShape());
        // Both drawables are tinted red ovals; only the second becomes a background, on the
        // additional-off badge.
        percentOffDrawble.setColorFilter(0xffff0000, PorterDuff.Mode.SRC_ATOP);
        percentOffDrawble1.setColorFilter(0xffff0000, PorterDuff.Mode.SRC_ATOP);

        LinearLayout topLayout=(LinearLayout) findViewById(R.id.topLayout);

        priceInput=(EditText) findViewById(R.id.priceInput);

        taxInput=(EditText) findViewById(R.id.taxInput);
        percentOffInput=(EditText)findViewById(R.id.percentOffInput);
        final TextView discountLable=(TextView)findViewById(R.id.discountLable);

        final TextView additionalDiscount=(TextView)findViewById(R.id.additionalDiscount);
        additionalDiscount.setPaintFlags(additionalDiscount.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        additionalDiscount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hiding the extra field also clears it, so a hidden value can no longer feed the
                // additional percent in calculate.
                if(additionalDiscountInput.getVisibility()==View.GONE){
                    additionalDiscountInput.setVisibility(View.VISIBLE);
                }else{
                    additionalDiscountInput.setVisibility(View.GONE);
                    additionalDiscountInput.setText(null);
                }
            }
        });
        additionalDiscountInput=(EditText)findViewById(R.id.additionalDiscountInput);
        additionalOffLayout=(LinearLayout)findViewById(R.id.additionalOffLayout);
        additionalOffResult=(TextView)findViewById(R.id.additionalOffResult);
        additionalOffLayout.setBackgroundDrawable(percentOffDrawble1);
        youPaidResult=(TextView)findViewById(R.id.youPaidResult);
        youSaveResult=(TextView)findViewById(R.id.youSaveResult);
        taxResult=(TextView)findViewById(R.id.taxResult);
        percentOffResult=(Button)findViewById(R.id.percentOffResult);
        percentOffResult.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
                // Closes the keyboard opened by the Calculate button's window before filling the
                // results.
                imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                calculate();
            }
        });

        Button increasePercent=(Button)findViewById(R.id.increase);
        increasePercent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String percentOffInputText=percentOffInput.getText().toString();
                if("".equals(percentOffInputText))
                    percentOffInputText="0";
                // Parsing as double and then truncating makes "12.7" step to 13. Text that is not a
                // number, such as a lone ".", counts as 0.
                Integer percentOff=(int) Util.parseDoubleSafe(percentOffInputText);
                if(percentOff!=null){
                    percentOffInput.setText(percentOff+1+"");
                }
            }
        });

        Button decreasePercent=(Button)findViewById(R.id.decrease);
        decreasePercent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String percentOffInputText=percentOffInput.getText().toString();
                if("".equals(percentOffInputText))
                    percentOffInputText="0";
                // The same truncation applies here: "12.7" becomes 12, then 11 after the
                // decrement.
                Integer percentOff=(int) Util.parseDoubleSafe(percentOffInputText);
                if(percentOff!=null){
                    percentOff--;
                    // Clamps at zero, so pressing decrease on "0" leaves "0" rather than "-1".
                    percentOff= percentOff<0?0:percentOff;
                    percentOffInput.setText(percentOff+"");
                }
            }
        });

        SeekBar discountControl=(SeekBar)findViewById(R.id.discount_control);
        discountControl.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Fires for programmatic changes as well as drags, and only writes the percent
                // field; the result refreshes on the next Calculate.
                percentOffInput.setText(progress+"");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Created but never attached to any input
        TextWatcher filterTextWatcher = new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                calculate();
            }

        };

        Button reset=(Button)findViewById(R.id.reset);
        reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears every input and result and restores the default labels and button text.
                priceInput.setText("");
                taxInput.setText("");
                percentOffInput.setText("");
                discountLable.setText(R.string.percent_off_label);
                youPaidResult.setText("");
                youSaveResult.setText("");
                taxResult.setText("");
                percentOffResult.setText("Calculate");
                additionalDiscount.setText(R.string.additional_discount_label);
                additionalDiscountInput.setText("");
                additionalOffResult.setText("");
                originalPrice.setText("");
                // Marks the result as gone, so a later recreation does not re-run calculate on
                // empty inputs.
                resultVisible= View.GONE;
            }
        });
    }

    public void calculate(){
        String strOriginalPrice=priceInput.getText().toString();
        // Price is the only required input; an empty price only shows an error and leaves earlier
        // results as they are.
        if(strOriginalPrice.equals("")){
            priceInput.setError("Input Required!");
        }else if(!strOriginalPrice.equals("")){
            boolean FcontainsOperator = false;
            // Scans the operator list from the end and stops at the first match; a leading "-"
            // counts too, so a negative price also blanks the results.
            for(int i=operators.length-1;i>=0 && !FcontainsOperator;--i)
                FcontainsOperator=strOriginalPrice.indexOf(operators[i])>=0;
            if(FcontainsOperator){
                originalPrice.setText(null);
                youPaidResult.setText(null);
                youSaveResult.setText(null);
                taxResult.setText(null);

                return;
            }

            String strSalesTax=taxInput.getText().toString();
            // Blank tax or percent-off fields count as 0, so a price alone yields a result equal
            // to the price.
            if(strSalesTax == null || strSalesTax.equals(""))
                strSalesTax="0";
            String strPercentOff=percentOffInput.getText().toString();
            if(strPercentOff == null || strPercentOff.equals(""))
                strPercentOff="0";
            try {

                double price=Util.parseDoubleSafe(priceInput.getText().toString());
                // Unlike the price, these use Double.valueOf, which throws on text like "."; the
                // catch below then leaves the results unchanged and skips the save.
                double tax=Double.valueOf(strSalesTax);
                double percentOff=Double.valueOf(strPercentOff);

                // Caps the discount at 100 percent, so the paid amount cannot fall below zero
                // through this field.
                if(percentOff>100)
                    percentOff=100;

                double additionalPercentOff=Util.parseDoubleSafe(additionalDiscountInput.getText().toString());

                if(additionalPercentOff>100)
                    additionalPercentOff=100;

                double percent;

                double youSaveValue;

                double taxValue;

                double youPaidValue;

                percent=percentOff/100;
                // Example with price 100, tax 10 and 20 off: paid is (100 - 20) * 1.1 = 88,
                // savings are 110 * 0.2 = 22, and tax is 80 * 0.1 = 8.
                youPaidValue =(price -percentOff/100*price)*(tax/100+1);
                youSaveValue=(price+tax/100*price)*percentOff/100;
                taxValue=(price -percentOff/100*price)*tax/100;

                if(additionalPercentOff >0){

                    // The additional percent applies to the already discounted price. With 10
                    // extra on the example above, paid is 80 * 0.9 * 1.1 = 79.2 and savings are
                    // 110 - 79.2 = 30.8.
                    youPaidValue=(price -percentOff/100*price)*(1- additionalPercentOff /100)*(tax/100+1);
                    youSaveValue=price*(tax/100+1)-youPaidValue;

                    // Backs the tax out of the taxed total: 79.2 / 1.1 * 0.1 = 7.2.
                    taxValue=youPaidValue/(tax/100+1)*tax/100;

                    additionalOffLayout.setVisibility(View.VISIBLE);
                    // Shows the typed text as entered, not the capped value, so "150" still reads
                    // "-150%".
                    additionalOffResult.setText("-"+additionalDiscountInput.getText().toString()+"%");
                }else{
                    additionalOffLayout.setVisibility(View.GONE);
                    additionalOffResult.setText(null);
                }

                // The struck-through figure is the price with tax and no discount, for example 100
                // * 1.1 = 110.
                originalPrice.setText(Util.formatCurrency(price*(tax/100+1)));

                youPaidResult.setText(Util.formatCurrency(youPaidValue));
                // The percent in brackets is savings over the taxed price, for example 22 * 100 /
                // 110 = 20, passed through the currency formatter.
                youSaveResult.setText(getResources().getString(R.string.savings) +" "+
                        Util.formatCurrency(youSaveValue) + " ("+Util.formatCurrency(youSaveValue*100/(price*(tax/100+1)))+ "% off)");
                taxResult.setText(getResources().getString(R.string.tax) +": "+strSalesTax+"%, "+
                        Util.formatCurrency(taxValue));
                // Markup case with price 100, tax 10 and 20 percent: percent becomes 1.2, paid is
                // 100 * 1.2 * 1.1 = 132, the difference is 132 - 110 = 22, and tax is 12.
                if(!isDiscountOff) {
                    percent=1+percent;
                    youPaidValue=price*percent*(tax/100+1);
                    youSaveValue=youPaidValue-price*(1+tax/100);
                    taxValue=price*percent*tax/100;
                    if(additionalPercentOff >0){
                        // The additional percent increases the price further here, and its badge
                        // shows a "+" sign.
                        youPaidValue=price*percent*(1+ additionalPercentOff /100)*(tax/100+1);
                        youSaveValue =youPaidValue -price*(1+tax/100);

                        taxValue=youPaidValue/(tax/100+1)*tax/100;

                        additionalOffLayout.setVisibility(View.VISIBLE);
                        additionalOffResult.setText("+"+additionalDiscountInput.getText().toString()+"%");
                    }else{
                        additionalOffLayout.setVisibility(View.GONE);
                        additionalOffResult.setText(null);
                    }
                    youPaidResult.setText(Util.formatCurrency(youPaidValue));

                    youSaveResult.setText(getResources().getString(R.string.savings) +" -"+
                            Util.formatCurrency(youSaveValue)+" (" +Util.formatCurrency(youSaveValue/(price*(tax/100+1))*100)+"% more)");
                    taxResult.setText(getResources().getString(R.string.tax) +": "+strSalesTax+"%, "+
                            Util.formatCurrency(taxValue));
                }
                // Reached only when no exception was thrown, so onRestoreInstanceState re-runs
                // calculate only after a completed result.
                resultVisible=View.VISIBLE;

                SharedPreferences prefs = getSharedPreferences("FINANCIAL_CALCULATORS", Context.MODE_PRIVATE);

                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("SALES_TAX", strSalesTax);
                // Stores the tax text as entered, or "0" if it was blank; commit writes
                // synchronously on the UI thread.
                editor.commit();
            }catch(Exception e){

            }
        }
    }

    @Override
    public void onClick(View v) {
        // Falls back to the price field when no input has focus; the checks run in order, and the
        // last focused match wins.
        EditText inputToInsert=priceInput;
        if(priceInput.hasFocus())
            inputToInsert=priceInput;
        if(taxInput.hasFocus())
            inputToInsert=taxInput;
        if(percentOffInput.hasFocus())
            inputToInsert=percentOffInput;
        if(additionalDiscountInput.hasFocus())
            inputToInsert=additionalDiscountInput;

        switch(v.getId()) {
            case R.id.equal:
                replaceOperators();
                equalPressed=true;
                break;

            case R.id.del:
                // Deletes the character just before the selection end, and does nothing when the
                // cursor is at the start.
                if(inputToInsert.getSelectionEnd()>0)
                    inputToInsert.getText().delete(inputToInsert.getSelectionEnd()-1,inputToInsert.getSelectionEnd());
                // Right after "=", delete empties the field instead of removing a single
                // character.
                if(equalPressed)
                    inputToInsert.setText(null);
                equalPressed=false;
                break;

            default:
                String buttonText=((Button)v).getText().toString();
                // Any other key inserts its label at the cursor, so the price field can contain
                // operator symbols that calculate then rejects.
                inputToInsert.getText().insert(inputToInsert.getSelectionEnd(),buttonText);
                equalPressed=false;
                break;
        }

    }

    // Maps on-screen operator symbols to their code equivalents; the result is not used
    private void replaceOperators() {
        try {
            String explain = priceInput.getText().toString();
            char[] onScreen={'×','÷'};
            char[] inCode={'*','/'};
            for(int i=onScreen.length-1;i>=0;--i) {
                explain = explain.replace(onScreen[i], inCode[i]);
            }

        }catch(Exception e){
            e.printStackTrace();
          }
    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true shows the options menu, though no items are added here.
        super.onCreateOptionsMenu(menu);
        return true;
    }


    public LinearLayout getDefaultSettingLayout(){
        // Inflated without a parent, so the returned layout can be placed into another container
        // such as a dialog.
        View defaultSettingLayout = LayoutInflater.from(this).inflate(R.layout.discount_default_setting, null);
        LinearLayout layout = (LinearLayout) defaultSettingLayout.findViewById(R.id.topLayout);
        defaultSettingInput=(EditText)defaultSettingLayout.findViewById(R.id.discount_default_setting);
        SharedPreferences prefs = getSharedPreferences("FINANCIAL_CALCULATORS", Context.MODE_PRIVATE);
        // Reads the stored default discount from the same preferences file as the tax, using "30"
        // when nothing has been saved.
        defaultSettingInput.setText(prefs.getString("DISCOUNT_PERCENT", "30"));
        return layout;
    }

    @Override
    public void finish() {
        super.finish();
        // Replaces the exit animation with a slide, called after super.finish so it applies to the
        // closing transition.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // Item id 0 is consumed without doing anything.
            case 0:
                break;

            case android.R.id.home:
                // The toolbar home arrow goes through onBackPressed so it uses the same slide
                // animation as the back key.
                onBackPressed();
                break;

            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }
}
