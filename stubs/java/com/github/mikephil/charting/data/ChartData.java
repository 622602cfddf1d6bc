/*
 * Stand-in for MPAndroidChart (not served by any registry here): the series a chart shows, with the style of the
 * values written beside them and the extent of all their entries.
 */
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

public class ChartData {
    private final List<DataSet<?>> dataSets = new ArrayList<>();
    private int valueTextColor = Color.BLACK;
    private float valueTextSize = 9f;

    void add(Object dataSet) {
        dataSets.add((DataSet<?>) dataSet);
    }

    public int getDataSetCount() {
        return dataSets.size();
    }

    public DataSet<?> getDataSetByIndex(int index) {
        return dataSets.get(index);
    }

    /** Writing values beside the points, on or off for every series. */
    public void setDrawValues(boolean enabled) {
        for (DataSet<?> set : dataSets) set.setDrawValues(enabled);
    }

    public void setValueTextColor(int color) {
        valueTextColor = color;
    }

    public int getValueTextColor() {
        return valueTextColor;
    }

    public void setValueTextSize(float size) {
        valueTextSize = size;
    }

    public float getValueTextSize() {
        return valueTextSize;
    }

    /** {min x, max x, min y, max y} over every entry; null with no entries. */
    public float[] getExtent() {
        float[] extent = null;
        for (DataSet<?> set : dataSets) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                if (extent == null) extent = new float[]{e.getX(), e.getX(), e.getY(), e.getY()};
                extent[0] = Math.min(extent[0], e.getX());
                extent[1] = Math.max(extent[1], e.getX());
                extent[2] = Math.min(extent[2], e.getY());
                extent[3] = Math.max(extent[3], e.getY());
            }
        }
        return extent;
    }
}
