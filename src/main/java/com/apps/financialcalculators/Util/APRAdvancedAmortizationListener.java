/*
 * Click handler that collects the advanced APR calculator's inputs into a Bundle and opens
 * APRAdvancedAmortization with a slide animation. It reads fields and spinners directly from the
 * calculator activity. Any exception, such as bad input, is swallowed, so the screen simply does
 * not change.
 */
package com.apps.financialcalculators.Util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.apps.financialcalculators.Activities.APRAdvancedAmortization;
import com.apps.financialcalculators.Activities.APRAdvancedCalculator;
import com.apps.financialcalculators.R;

import java.util.HashMap;
import java.util.Map;

public class APRAdvancedAmortizationListener implements View.OnClickListener{
	final APRAdvancedCalculator aprAdvancedCalculator;
	final TextView monthlyPayment;


	/**
	 * Turns a spinner label into periods per year. A label not in this map makes get return null,
	 * and unboxing it for putInt throws, which the catch then swallows.
	 */
	Map<String, Integer> monthsToYear = new HashMap<String, Integer>() {{
	    put("Daily", 365);
	    put("Weekly", 52);
		put("Bi-Weekly",26);
	    put("Monthly", 12);
	    put("Quarterly", 4);
		put("Semiannually",2);
	    put("Annually", 1);
	}};

public APRAdvancedAmortizationListener(APRAdvancedCalculator aprAdvancedCalculator, TextView tempChecking) {
	
	this.aprAdvancedCalculator = aprAdvancedCalculator;
	this.monthlyPayment = tempChecking;
	
}
	
	public void onClick(View view) {
		try {
			String numberOfYears = aprAdvancedCalculator.numOfYears.getText().toString();
			int numOfYears;
			// An empty field becomes 0 years. Non-numeric text throws NumberFormatException, so
			// nothing opens.
			if(!"".equals(numberOfYears))
				numOfYears = Integer.valueOf(numberOfYears);
			else
				numOfYears=0;
	    	
	    	// Extra costs are added to the principal, for example 1000 and 50 give "1050.0" as the
	    	// amount passed on.
	    	double loanGrandTotal = Util.parseDoubleSafeAlt(aprAdvancedCalculator.loanAmountValue.getText().toString()) +Util.parseDoubleSafeAlt(aprAdvancedCalculator.extraCostValue.getText().toString());
	    	String loanAmt = ""+loanGrandTotal;

	    	Bundle b = new Bundle();
	    	b.putString("Loan Amount",loanAmt);
	    	b.putString("Interest Rate",aprAdvancedCalculator.interestRateValue.getText().toString());
	    	b.putInt("Loan Period",numOfYears);
	    	b.putString("Payment", (monthlyPayment.getText().toString()));
	    	// The payment spinner feeds both frequency and compounding through the same table, so
	    	// "Monthly" gives 12.
	    	b.putInt("Payment Frequency", monthsToYear.get(aprAdvancedCalculator.paymentFrequencySpinner.getSelectedItem().toString()));
			b.putInt("Compounding", monthsToYear.get(aprAdvancedCalculator.paymentSpinner.getSelectedItem().toString()));
	    	b.putString("First Payment Date",aprAdvancedCalculator.loanFirstPaymentDate.getText().toString());

	    	Intent i = new Intent(aprAdvancedCalculator.context,APRAdvancedAmortization.class);
	    	i.putExtras(b);
	    	aprAdvancedCalculator.startActivity(i);
	    	// Assumes the clicked view's context is an Activity; otherwise the cast throws and is
	    	// caught.
	    	Activity act = (Activity) view.getContext();
            act.overridePendingTransition(R.anim.slide_in_right,
                    R.anim.slide_out_left);
		} catch (Exception e) { 
				
		}
	}
}
