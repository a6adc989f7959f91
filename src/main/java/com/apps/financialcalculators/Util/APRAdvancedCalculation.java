/*
 * Keeps the calculator activity, four text views and a layout given at construction, but its click
 * handler only prints a fixed line to standard output.
 */
package com.apps.financialcalculators.Util;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.apps.financialcalculators.Activities.APRAdvancedCalculator;

public class APRAdvancedCalculation implements View.OnClickListener{
	final APRAdvancedCalculator finance;
	final TextView interestG;
	final TextView csh;
	final TextView cps;
	final TextView showPayment;
	final LinearLayout tableLayout;
	
/**
 * The order of the arguments matters: tempC goes to interestG, tempCsh to csh, tempCpa to cps and
 * tempCpr to showPayment.
 */
public APRAdvancedCalculation(APRAdvancedCalculator finance,TextView tempC, TextView tempCsh, TextView tempCpa, TextView tempCpr, LinearLayout tableLayout) {
	
	this.interestG = tempC ;
	this.csh = tempCsh;
	this.cps = tempCpa;
	this.showPayment = tempCpr;
	this.finance = finance;
	this.tableLayout = tableLayout;
}
public void onClick(View view) {
	System.out.println("Kuc");
}
}
