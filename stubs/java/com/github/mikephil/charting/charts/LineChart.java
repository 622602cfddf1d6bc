/*
 * Stand-in for MPAndroidChart's line chart (not served by any registry here). The document tabs
 * only declare a field of this type; the chart screens' issue gives it its drawing.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class LineChart extends View {
    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
