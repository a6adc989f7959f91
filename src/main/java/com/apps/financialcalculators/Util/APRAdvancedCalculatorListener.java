/*
 * Click listener that asks the calculator activity to show dialog 0, which the date picker's
 * handler routes to the loan date.
 */
package com.apps.financialcalculators.Util;

import android.view.View;

import com.apps.financialcalculators.Activities.APRAdvancedCalculator;

public class APRAdvancedCalculatorListener implements View.OnClickListener
{
	
	final APRAdvancedCalculator aprAdvancedCalculator;
	public APRAdvancedCalculatorListener(APRAdvancedCalculator aprAdvancedCalculator)
	{
		this.aprAdvancedCalculator = aprAdvancedCalculator;

	}

	@Override
	public void onClick(View view)
	{
		aprAdvancedCalculator.showDialog(0);
		
	}

}
