/*
 * Stand-in for MPAndroidChart (not served by any registry here): the bar series of a bar chart and the bar width
 * (in x units).
 */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

public class BarData extends ChartData {
    private float barWidth = 0.85f;

    public void addDataSet(IBarDataSet dataSet) {
        add(dataSet);
    }

    public void setBarWidth(float barWidth) {
        this.barWidth = barWidth;
    }

    public float getBarWidth() {
        return barWidth;
    }
}
