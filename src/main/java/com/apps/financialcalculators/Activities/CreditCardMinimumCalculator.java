/*
 * Calculates how many months minimum payments take to clear a credit card balance, and the
 * interest and total paid, from a balance, annual rate, minimum-percentage option and minimum
 * amount entered on screen. setupViews wires the buttons: Calculate runs the monthly simulation
 * and fills the result fields and reportText, Amortization hands the raw inputs to
 * CreditCardMinAmortization, and Email sends reportText with a CSV schedule from
 * buildAmortizationCsv. All three paths apply the same payment rule, so their month counts and
 * totals come from one model. The results panel's visibility is kept in a static field across
 * recreation, and a restored visible panel is refilled by clicking Calculate again.
 */
package com.apps.financialcalculators.Activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.apps.financialcalculators.R;
import com.apps.financialcalculators.Util.SessionManager;
import com.apps.financialcalculators.Util.Util;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

public class CreditCardMinimumCalculator extends AppCompatActivity {
	/**
	 * The activity itself, kept so the anonymous click listeners can start activities and share
	 * with it.
	 */
	Context context = this;
    /**
     * Summary written by the last successful Calculate and sent as the email body; Clear does not
     * change it.
     */
    public String reportText;
    private AdView mAdView;
	EditText balanceInput; 
	EditText interestInput; 
	Spinner minPercentSpinner; 
	EditText minAmountInput;
	
	/**
	 * Static, so every instance of this activity shares the value and it outlives a recreated one;
	 * onSaveInstanceState writes it and onRestoreInstanceState reads it instead of using the
	 * Bundle.
	 */
	static int resultVisible = View.GONE;
	
	/**
	 * Labels are parsed by their text: the first two select an interest-plus rule, and the rest
	 * become a plain percentage once the percent sign is removed, so relabelling an option changes
	 * the payment rule.
	 */
	String[] minPercentOptions=new String[]{
		"interest + 1% of balance",
		"interest + 2% of balance",
		"2.0%",
		"2.08%",
		"2.5%",
		"2.78%",
		"3.0%",
		"3.5%",
		"4.0%",
		"4.5%",
		"5%"
	}; 
	@Override
	public void onCreate(Bundle savedInstanceState) { 

		super.onCreate(savedInstanceState);
        setTitle("Credit Card Minimum Payment");

		setContentView(R.layout.credit_card_minimum_calculator);

        mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        SessionManager session = new SessionManager(getApplicationContext());
        if (!session.getSubscription()) {
            mAdView.setVisibility(View.VISIBLE);
        } else {
            mAdView.setVisibility(View.GONE);
        }
		// The keyboard starts hidden so the form is visible before any field is tapped.
		this.getWindow().setSoftInputMode(
		WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		setupViews();
	} 
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	    
	    super.onSaveInstanceState(outState);
	    LinearLayout ll = (LinearLayout) findViewById(R.id.results);
	    resultVisible = ll.getVisibility();
	}
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
	    
	    super.onRestoreInstanceState(savedInstanceState);
	    LinearLayout ll = (LinearLayout) findViewById(R.id.results);
	    ll.setVisibility(resultVisible);
	    // Clicking Calculate recomputes the results from the restored field texts, since the
	    // result values themselves are not saved.
	    if(resultVisible == View.VISIBLE) {
	        Button btn = (Button) findViewById(R.id.calc);
	        btn.performClick();
	    }
	}
	private void setupViews(){ 
		
		final LinearLayout lr = (LinearLayout)findViewById(R.id.results); 
		Button calcButton = (Button)findViewById(R.id.calc); 
		Button clearButton = (Button)findViewById(R.id.reset);
		Button emailButton = (Button)findViewById(R.id.email);
		
		balanceInput=(EditText) findViewById(R.id.balanceInput);
		// The balance and minimum-amount fields get the shared comma-formatting watcher; the rate
		// field does not.
		balanceInput.addTextChangedListener(Util.numberCommaWatcher);
		interestInput=(EditText) findViewById(R.id.interestInput);
		ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(this,R.layout.simple_spinner_item, minPercentOptions); 
		spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
		minPercentSpinner=(Spinner) findViewById(R.id.minPercentSpinner);
		minPercentSpinner.setAdapter(spinnerArrayAdapter); 
		// Index 0 makes interest + 1% of balance the default rule.
		minPercentSpinner.setSelection(0);
		
		minAmountInput=(EditText) findViewById(R.id.minAmountInput);
		minAmountInput.addTextChangedListener(Util.numberCommaWatcher);
		final TextView payOffMonths=(TextView) findViewById(R.id.payOffMonths);
		final TextView interestPayment=(TextView) findViewById(R.id.interestPayment);
		final TextView total=(TextView) findViewById(R.id.total);
		
		
		final Button amortButton = (Button)findViewById(R.id.amortization); 
		amortButton.setOnClickListener(new View.OnClickListener() { 
			@Override
			public void onClick(View v){
				
				Bundle bundle = new Bundle();
				// The field texts and the spinner label are passed unparsed under the keys the
				// schedule screen reads.
				bundle.putString("Loan Amount", balanceInput.getText().toString());
				bundle.putString("Interest Rate", interestInput.getText().toString());
				bundle.putString("Min Percent", minPercentSpinner.getSelectedItem().toString());
				bundle.putString("Min Amount", minAmountInput.getText().toString());
				Intent intent = new Intent(context, CreditCardMinAmortization.class);
				intent.putExtras(bundle);
				startActivity(intent);	
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left); 
			} 
		});
		
		calcButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ArrayList<EditText> lst=new ArrayList<EditText>();
				lst.add(balanceInput);
				lst.add(interestInput);
				lst.add(minAmountInput);
				// The calculation runs only when the helper returns 3, the number of fields passed
				// in; any other result leaves the results untouched.
				int ret=Util.checkMissingEditText(lst);
				if(ret==3){
					InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(balanceInput.getApplicationWindowToken(), 0);
					imm.hideSoftInputFromWindow(interestInput.getApplicationWindowToken(), 0);
					lr.setVisibility(View.VISIBLE);
					
			try{
				double amount = Util.parseDoubleSafe(balanceInput.getText().toString());
		        double interst = Util.parseDoubleSafe(interestInput.getText().toString());
		        double minAmount=Util.parseDoubleSafe(minAmountInput.getText().toString());
		        String minPercent=minPercentSpinner.getSelectedItem().toString();
		        // count starts at 1 and grows only on full payments, so the final clearing month
		        // is the one already counted; e.g. balance 100 at 0% with 2% and a 30 minimum pays
		        // 30 three times (count 4, balance 10), then 10, giving 4 months and a total of
		        // 100.
		        int count=1;
		        double balance=amount;
		        double tot=0;
		        while(balance>0){
		        	double minPay=0;
		        	if(minPercent.indexOf("interest + 1%")!=-1){
		                minPay=(balance*interst/12/100) +(1*balance/100);
		        	}else if(minPercent.indexOf("interest + 2%")!=-1){
		        		minPay=(balance*interst/12/100) +(2*balance/100);
		        	}else{
		        		// Only the first month changes the text here; later months strip an
		        		// already stripped string.
		        		minPercent=minPercent.replace("%", "");
		        		minPay=(Util.parseDoubleSafe(minPercent)*balance/100);
		        	}
		        	if(minAmount>minPay){
		        		minPay=minAmount;
		        	}
		        	double interest=((balance*interst/100)/12);
		        	// A payment that never exceeds the month's interest never pays the balance off.
		        	if(minPay<=interest){
		        		payOffMonths.setText("Payments not enough to wrap up the accumulated interest.");
		        		interestPayment.setText("");
		        		total.setText("");
		        		// Returning leaves the rule message in the months field and blanks the
		        		// other two, while reportText keeps its earlier value.
		        		return;
		        	}
		        	// A full minimum payment is made only while the balance plus this month's
		        	// interest exceeds it by a cent or more, as in the schedule. Interest is added
		        	// and the payment subtracted in one step.
		        	if(balance+interest-minPay>=0.01){
		        		balance-=minPay-interest;
		        		count++;
		        		tot+=minPay;
		        	}else{
		        		// last payment clears the remaining balance and this month's interest
		        		tot+=balance+interest;
		        		balance=0;
		        	}
		        }
	        	// Total interest is everything paid minus the starting balance; in the example
	        	// above it is 0.
	        	double totalInterest=tot-amount;
		        
		        payOffMonths.setText(""+count);
		        interestPayment.setText(Util.formatCurrency(totalInterest));
				total.setText(Util.formatCurrency(tot));
		        
		        reportText="Credit Card Balance: "+balanceInput.getText().toString()+"\n";
		        reportText+="Interest Rate: "+interestInput.getText().toString()+"%\n";
		        reportText+="Minimum Percentage(%): "+minPercentSpinner.getSelectedItem().toString()+"\n";
		        reportText+="Minimum Amount: "+minAmountInput.getText().toString()+"\n";
		        reportText+="\nCredit Card Minimum Payment: \n\n";
		        reportText+="Pay off months: "+count+"\n";
		        reportText+="Total Interest: "+Util.formatCurrency(totalInterest)+"\n";
		        reportText+="Total Payment: "+Util.formatCurrency(tot)+"\n";

			}catch(Exception e){

			}
			}
		}
		});

		clearButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				balanceInput.setText("");
				interestInput.setText(""); 
				minAmountInput.setText("");
				// INVISIBLE keeps the panel's space, and a later save stores this value in
				// resultVisible, so a restore then does not click Calculate.
				lr.setVisibility(View.INVISIBLE);
			}
		});

		emailButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The CSV is rebuilt from the current field values at send time, so it follows
				// edits made after the last Calculate, while reportText does not.
				Util.shareByEmail(context, "Credit Card Minimum Payment Calculation from Financial Calculators", reportText,
						buildAmortizationCsv(balanceInput.getText().toString(), interestInput.getText().toString(),
								minPercentSpinner.getSelectedItem().toString(), minAmountInput.getText().toString()).toString(),
						"credit_card_minimum_amortization.csv");
			}
		});
	} 
	/**
	 * Builds the same month rows as CreditCardMinAmortization, as CSV text under a header, with
	 * the same payment rule and the same last-month and sub-cent handling; if the first month's
	 * payment cannot cover its interest, only the header is returned. It is static and needs no
	 * views.
	 */
	public static StringBuffer buildAmortizationCsv(String amt, String rate, String minPerc, String minAmnt) {
        StringBuffer ap = new StringBuffer();
        
        ap.append("No.,Minimum Payment,Interest Amount,Principal,Balance");
        double amount = Util.parseDoubleSafe(amt);
        double r = Util.parseDoubleSafe(rate);
        double minAmount = Util.parseDoubleSafe(minAmnt);
        int count=1;
        while(amount>0){
        	double minPay=0;
        	if(minPerc.indexOf("interest + 1%")!=-1){
                minPay=(amount*r/12/100) +(1*amount/100);
        	}else if(minPerc.indexOf("interest + 2%")!=-1){
        		minPay=(amount*r/12/100) +(2*amount/100);
        	}else{
        		minPerc=minPerc.replace("%", "");
        		minPay=(Util.parseDoubleSafe(minPerc)*amount/100);
        	}
        	double pay=0;
        	if(minAmount>minPay){
        		minPay=minAmount;
        	}
        	pay=minPay;
        	double interest=((amount*r/100)/12);
        	if(pay<=interest){
        		break;
        	}
        	double principal=pay-interest;
        	double newAmnt=amount-principal;
        	// A final month records the remaining balance as principal and the balance plus
        	// interest as the payment.
        	if(interest+amount<pay){
        		principal=amount;
        		pay=amount+interest;
        		amount=0f;
        	}else{
        		amount=newAmnt;
        	}
        	if(amount<0.01){
        		amount=0f;
        	}
        	// Values are rounded to two decimals here rather than formatted as currency as on
        	// screen.
        	ap.append("\n"+count+ "," + Util.roundTwoDecimals(pay)+ "," + Util.roundTwoDecimals(interest) + "," + Util.roundTwoDecimals(principal)+ "," + Util.roundTwoDecimals(amount));
        	count++;
        	
        }
        
        return ap;
    }
	
	@Override
	public void finish() {
	    super.finish();
	    // Both finishing paths play the reverse of the slide used when Amortization opens the
	    // schedule.
	    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}
	@Override
	public void onBackPressed() {
	    super.onBackPressed();
	    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    int id = item.getItemId();
	    if (id == android.R.id.home) {
	        onBackPressed();
	        return true;
	    }else if(id == 0){
	        return true;
	    }
	    return super.onOptionsItemSelected(item);
	}
	
}
