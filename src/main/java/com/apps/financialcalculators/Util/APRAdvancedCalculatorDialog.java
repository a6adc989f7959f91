/*
 * Click listener that asks the calculator activity to show dialog 1, which the date picker's
 * handler routes to the first payment date.
 */
package com.apps.financialcalculators.Util;

import android.view.View;

import com.apps.financialcalculators.Activities.APRAdvancedCalculator;

public class APRAdvancedCalculatorDialog implements View.OnClickListener
{
	
	final APRAdvancedCalculator aprAdvancedCalculator;
	public APRAdvancedCalculatorDialog(APRAdvancedCalculator aprAdvancedCalculator)
	{
		this.aprAdvancedCalculator = aprAdvancedCalculator;

	}

	@Override
	public void onClick(View view)
	{
		aprAdvancedCalculator.showDialog(1);
		
	}

}
