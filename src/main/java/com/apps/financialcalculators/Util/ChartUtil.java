/*
 * Static helpers fill MPAndroidChart charts from string arrays, using the API form that takes x
 * labels as a list of strings. showBarChart finds the chart with id R.id.chart in the activity and
 * adds one colored bar dataset. showLineChart styles the given LineChart and plots one colored
 * line per series; with no x points or series it only sets the no-data text.
 */
package com.apps.financialcalculators.Util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;

import com.apps.financialcalculators.R;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;

import java.util.ArrayList;

public class ChartUtil {

    static BarChart barChart;
    static BarDataSet barDataSet;
    static BarData barData;

    public static void showBarChart(Context context, int currentPosition,String[] dataPoints, String[] xAxisPoints,String title,String label) {
        // The context must be an Activity whose layout holds R.id.chart; this local hides the
        // static field.
        BarChart barChart = (BarChart) ((Activity) context).findViewById(R.id.chart);

        ArrayList<BarEntry> barEntries = new ArrayList<BarEntry>();

        // Bar heights come from xAxisPoints, parsed with Float.valueOf, which throws on
        // non-numeric text; i is the x index.
        for(int i=0;i<xAxisPoints.length;i++){
            barEntries.add(new BarEntry(Float.valueOf(xAxisPoints[i]),i));
        }

        BarDataSet bardataset = new BarDataSet(barEntries, label);

        ArrayList<String> labels = new ArrayList<String>();
        // The dataPoints strings become the x-axis labels.
        for(String d : dataPoints)
            labels.add(d);

        BarData data = new BarData(labels, bardataset);
        barChart.setData(data); // set the data and list of labels into chart
        barChart.setDescription("");  // set the description
        bardataset.setColors(ColorTemplate.COLORFUL_COLORS);
        bardataset.setValueTextSize(12);
        // Bars grow vertically over 5000 ms.
        barChart.animateY(5000);
    }


    public static void showLineChart(LineChart mChart,String xAxisPoints[],ArrayList<String[]> dataPoints,String[] label, int currentPosition){

        mChart.setDrawGridBackground(false);
        mChart.setDescription("");
        mChart.setNoDataText("No Data Available.");

        // The styling above still applies when the method returns early here.
        if(xAxisPoints == null || xAxisPoints.length == 0 || dataPoints == null || dataPoints.size() == 0)
            return;

        // enable touch gestures
        mChart.setTouchEnabled(true);

        // enable scaling and dragging
        mChart.setDragEnabled(true);
        mChart.setScaleEnabled(true);

        // if disabled, scaling can be done on x- and y-axis separately
        mChart.setPinchZoom(true);

        // Animates both axes over 3000 ms.
        mChart.animateXY(3000, 3000);

        YAxis leftAxis = mChart.getAxisLeft();
        leftAxis.setTextColor(Color.BLACK);
        // The left axis fits the data instead of starting at zero.
        leftAxis.setStartAtZero(false);

        mChart.getAxisRight().setEnabled(false);

        XAxis x = mChart.getXAxis();
        x.setPosition(XAxis.XAxisPosition.BOTH_SIDED);
        x.setTextColor(Color.BLACK);

        ArrayList<String> labels = new ArrayList<>();
        for(String x1 : xAxisPoints)
            labels.add(x1);

        ArrayList<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();

        // Series i needs at least xAxisPoints.length values, plus a label[i] and a
        // Constants.chartColors[i] entry, or indexing throws.
        for(int i=0;i<dataPoints.size();i++){
            ArrayList<Entry> valsComp = new ArrayList<Entry>();
            String dpsValues[] = dataPoints.get(i);

            for(int j=0;j<xAxisPoints.length;j++)
                valsComp.add(new Entry((float)Util.parseDoubleSafe(dpsValues[j]), j));
            LineDataSet lineDataSet = new LineDataSet(valsComp, label[i]);
            lineDataSet.setLineWidth(2.5f);
            lineDataSet.setValueTextColor(Color.BLACK);
            lineDataSet.setCircleSize(4f);
            lineDataSet.setColor(Constants.chartColors[i]);
            lineDataSet.setCircleColor(Constants.chartColors[i]);
            dataSets.add(lineDataSet);
        }


        // Every line shares the one list of x labels.
        LineData data = new LineData(labels, dataSets);
        data.setValueTextColor(Color.BLACK);
        data.setValueTextSize(9f);

        // set data
        mChart.setData(data);

        // Force a full repaint
        mChart.invalidate();

        Legend l = mChart.getLegend();
        // Places the legend centered below the chart.
        l.setPosition(Legend.LegendPosition.BELOW_CHART_CENTER);
        l.setTextColor(Color.BLACK);
        l.setEnabled(true);

    }

}
