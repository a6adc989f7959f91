/*
 * Draws a line chart of a salary that compounds yearly, reading salary, percent increase and years
 * as string extras from the starting intent. For each year from 0 to the truncated year count it
 * formats the yearly, monthly and weekly pay. It then hands those series and their labels to
 * ChartUtil.showLineChart.
 */
package com.apps.financialcalculators.Activities;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import com.apps.financialcalculators.R;
import com.apps.financialcalculators.Util.ChartUtil;
import com.apps.financialcalculators.Util.Util;
import com.github.mikephil.charting.charts.LineChart;

import java.util.ArrayList;

public class SalaryIncreaseChart extends AppCompatActivity
{

	private LineChart lineChart;

	/**
	 * Legend labels, in the same order as the series added to dataList.
	 */
	protected String[] periodLabels = new String[] {
			"Yearly",
			"Monthly",
			"Weekly"
	};

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_linechart);
		setTitle("Salary Increase Chart");

		lineChart = (LineChart)findViewById(R.id.chart1);

		// These extra keys match the ones SalaryIncreaseCalculator puts in its bundle.
		double salary = Util.parseDoubleSafe(getIntent().getStringExtra("Annual Salary"));
		double increaseRate = Util.parseDoubleSafe(getIntent().getStringExtra("Increase Rate"))/100.0;
		// The cast drops any fraction, so a parsed 5.9 gives six points, years 0 to 5.
		int years = (int)Util.parseDoubleSafe(getIntent().getStringExtra("Years"));

		ArrayList<String[]> dataList = new ArrayList<String[]>();

		// Every array has one slot per year, including year 0.
		String[] xValues = new String[years+1];
		String[] annualValues = new String[years+1];
		String[] monthlyValues = new String[years+1];
		String[] biWeeklyValues = new String[years+1];
		String[] weeklyValues = new String[years+1];

		int year = 0;
		while(year <= years)
		{
			xValues[year] =  "" + year;
			// For example, 40,000 at 5% gives 42,000 in year 1 and 44,100 in year 2.
			double thisYearSalary = salary*Math.pow(1+increaseRate, year);
			annualValues[year] =  Util.formatCurrency(thisYearSalary);
			monthlyValues[year] = Util.formatCurrency(thisYearSalary/12);
			biWeeklyValues[year] = Util.formatCurrency(thisYearSalary/26);
			weeklyValues[year] = Util.formatCurrency(thisYearSalary/52);

			year++;
		}

		// add first annual, monthly, weekly
		dataList.add(annualValues);
		// Series order must match periodLabels: yearly, then monthly, then weekly.
		dataList.add(monthlyValues);
		dataList.add(weeklyValues);

		ChartUtil.showLineChart(lineChart, xValues, dataList, periodLabels, -1);

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item1) {
		int itemId = item1.getItemId();
		// Home goes back; every item id returns true.
		switch (itemId)
		{
			case android.R.id.home:
				onBackPressed();
		}
		return true;
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right );
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right );
	}
}
