/*
 * Draws a line chart of year-over-year inflation from the rows that InflationCalculatorUS passes
 * in the "result" extra. Each row is split on commas, with column 0 giving the x label and column
 * 3 the yearly percent, kept in the order the rows were built.
 */
package com.apps.financialcalculators.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import com.apps.financialcalculators.R;
import com.apps.financialcalculators.Util.ChartUtil;
import com.apps.financialcalculators.Util.Util;
import com.github.mikephil.charting.charts.LineChart;

import java.util.ArrayList;
import java.util.List;

public class InflationCalculatorUSChart extends AppCompatActivity {


	/**
	 * Legend names handed to ChartUtil with the series list.
	 */
	protected String[] seriesNames = new String[]{"Inflation Per Year%","Cumulative%"};
	private LineChart chart;

	// Called when the activity is first created.
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_linechart);
        setTitle("Inflation Chart");

        chart = (LineChart) findViewById(R.id.chart1);

        Intent intent = getIntent();
        ArrayList<String> result = intent.getStringArrayListExtra("result");

        ArrayList<String[]> seriesValues = new ArrayList<>();
        // The "result" extra must be present, since its size sets the length of every array here.
        String[] x = new String[result.size()];
        String[] yearlySeries = new String[result.size()];
        String[] cumulativeSeries = new String[result.size()];

        for (int i=0; i<result.size(); i++) {
            String[] lineParts = result.get(i).split(",");
            x[i] = lineParts[0];
            // Percent texts are reformatted with Util.formatCurrencyString before charting; column
            // 4 holds the cumulative percent.
            yearlySeries[i] = Util.formatCurrencyString(lineParts[3]);
            cumulativeSeries[i] = Util.formatCurrencyString(lineParts[4]);
        }

        seriesValues.add(yearlySeries);

        // Draws the x labels against each series in seriesValues.
        ChartUtil.showLineChart(chart, x, seriesValues, seriesNames, -1);

	}

	/**
	 * Up behaves like Back; every other item is reported as handled as well.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		    case android.R.id.home:
                onBackPressed();
                return true;
		}
        return true;
	}

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /**
     * Same exit slide as finish, so going back to the calculator plays the reverse animation.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
