/*
 * Receives the date chosen in a picker dialog and stores it on the calculator activity. It uses
 * the activity's dialogId to decide whether the date is the loan date or the first payment date,
 * then calls the matching update method to refresh the display.
 */
package com.apps.financialcalculators.Util;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.apps.financialcalculators.Activities.APRAdvancedCalculator;

public class APRAdvancedDatePicker implements DatePickerDialog.OnDateSetListener
{
	final APRAdvancedCalculator aprAdvancedCalculator;
	
	public APRAdvancedDatePicker(APRAdvancedCalculator aprAdvancedCalculator)
	{
		this.aprAdvancedCalculator = aprAdvancedCalculator;
	}

	@Override
	public void onDateSet(DatePicker datePicker, int year, int month, int date)
	{
		// The month arrives zero-based from DatePicker (January is 0) and is stored unchanged. A
		// dialogId other than 0 or 1 is ignored.
		if(aprAdvancedCalculator.dialogId == 0)
		{
			aprAdvancedCalculator.loanYear =year;
			aprAdvancedCalculator.loanMonth =month;
			aprAdvancedCalculator.loanDay =date;
			aprAdvancedCalculator.updateLoanDate();
		}
		else if(aprAdvancedCalculator.dialogId == 1)
		{
			aprAdvancedCalculator.firstPaymentYear = year;
			aprAdvancedCalculator.firstPaymentMonth = month;
			aprAdvancedCalculator.firstPaymentDay = date;
			aprAdvancedCalculator.updateFirstPaymentDate();
		}
	}

}
