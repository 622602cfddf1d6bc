/*
 * Stand-in for MPAndroidChart (not served by any registry here): the line series of a line chart.
 */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

public class LineData extends ChartData {
    public LineData(ILineDataSet... dataSets) {
        for (ILineDataSet set : dataSets) add(set);
    }
}
