// Stand-in for MPAndroidChart's YAxis: a value axis that either always includes zero or fits
// the data.
package com.github.mikephil.charting.components;

public class YAxis extends ComponentBase {

    private boolean startAtZero = true;

    public void setStartAtZero(boolean startAtZero) {
        this.startAtZero = startAtZero;
    }

    public boolean isStartAtZero() {
        return startAtZero;
    }
}
