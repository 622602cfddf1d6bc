/*
 * Stand-in for MPAndroidChart's horizontal bar chart (not served by any registry here): the x
 * positions run down the left side and each entry is a bar across, from 0 to its y, with its value
 * written after it (see Chart for the axes).
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;

public class HorizontalBarChart extends Chart {
    private boolean fitBars;

    public HorizontalBarChart(Context context, AttributeSet attrs) {
        super(context, attrs, true);
    }

    /** Widens the x range by half a bar at each end, so the outer bars are drawn whole. */
    public void setFitBars(boolean enabled) {
        fitBars = enabled;
    }

    @Override
    protected float[] xRange(float min, float max) {
        float half = fitBars ? ((BarData) data).getBarWidth() / 2 : 0;
        return new float[]{min - half, max + half};
    }

    @Override
    protected float yBase(float dataMin) {
        return Math.min(0, dataMin);
    }

    @Override
    protected void drawData(Canvas c) {
        float half = ((BarData) data).getBarWidth() / 2;
        for (int i = 0; i < data.getDataSetCount(); i++) {
            DataSet<?> set = data.getDataSetByIndex(i);
            for (int j = 0; j < set.getEntryCount(); j++) {
                Entry e = set.getEntryForIndex(j);
                float[] from = transformer.pixel(e.getX() - half, 0), to = transformer.pixel(e.getX() + half, e.getY());
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(e == highlighted ? set.getColor() & 0x99FFFFFF : set.getColor());
                c.drawRect(Math.min(from[0], to[0]), Math.min(from[1], to[1]), Math.max(from[0], to[0]), Math.max(from[1], to[1]), paint);
                if (set.isDrawValuesEnabled()) {
                    paint.setColor(data.getValueTextColor());
                    paint.setTextSize(data.getValueTextSize() * density);
                    paint.setTextAlign(Paint.Align.LEFT);
                    c.drawText(set.getValueFormatter().getFormattedValue(e.getY()), to[0] + 4 * density, (from[1] + to[1]) / 2 + paint.getTextSize() / 3, paint);
                }
            }
        }
    }
}
