/*
 * Stand-in for MPAndroidChart (not served by any registry here): a labelled series of entries with its colour,
 * whether its values are written beside the points, and how they are formatted.
 */
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.formatter.DefaultValueFormatter;

import java.util.List;

public class DataSet<T extends Entry> {
    private final List<T> values;
    private final String label;
    private int color = Color.rgb(140, 234, 255);
    private boolean drawValues = true;
    private DefaultValueFormatter valueFormatter = new DefaultValueFormatter(1);
    private YAxis.AxisDependency axisDependency = YAxis.AxisDependency.LEFT;

    public DataSet(List<T> values, String label) {
        // A null list is kept as it is, so getEntryCount then throws; MPAndroidChart replaces a
        // null list with an empty one.
        this.values = values;
        this.label = label;
    }

    public int getEntryCount() {
        return values.size();
    }

    public T getEntryForIndex(int index) {
        return values.get(index);
    }

    public String getLabel() {
        return label;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }

    public void setDrawValues(boolean drawValues) {
        this.drawValues = drawValues;
    }

    public boolean isDrawValuesEnabled() {
        return drawValues;
    }

    public void setValueFormatter(DefaultValueFormatter valueFormatter) {
        this.valueFormatter = valueFormatter;
    }

    public DefaultValueFormatter getValueFormatter() {
        return valueFormatter;
    }

    public void setAxisDependency(YAxis.AxisDependency axisDependency) {
        this.axisDependency = axisDependency;
    }

    public YAxis.AxisDependency getAxisDependency() {
        return axisDependency;
    }
}
