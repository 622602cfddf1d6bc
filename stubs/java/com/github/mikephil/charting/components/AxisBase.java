/*
 * Stand-in for MPAndroidChart (not served by any registry here): an axis: its range (fixed or from the data), how
 * many labels and how far apart, how they read, and which lines it draws.
 */
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public abstract class AxisBase extends ComponentBase {
    protected Float axisMinimum, axisMaximum;
    protected int labelCount = 6;
    protected float granularity = 1f;
    protected boolean granularityEnabled, drawGridLines = true, drawAxisLine = true, drawLabels = true;
    protected IAxisValueFormatter valueFormatter;

    public void setAxisMinimum(float min) {
        axisMinimum = min;
    }

    public void setAxisMaximum(float max) {
        axisMaximum = max;
    }

    public void setLabelCount(int count) {
        labelCount = Math.max(2, Math.min(25, count));
    }

    public void setGranularity(float granularity) {
        this.granularity = granularity;
        granularityEnabled = true;
    }

    public void setGranularityEnabled(boolean enabled) {
        granularityEnabled = enabled;
    }

    public void setDrawGridLines(boolean enabled) {
        drawGridLines = enabled;
    }

    public boolean isDrawGridLinesEnabled() {
        return drawGridLines;
    }

    public void setDrawAxisLine(boolean enabled) {
        drawAxisLine = enabled;
    }

    public boolean isDrawAxisLineEnabled() {
        return drawAxisLine;
    }

    public void setDrawLabels(boolean enabled) {
        drawLabels = enabled;
    }

    public boolean isDrawLabelsEnabled() {
        return drawLabels;
    }

    public void setValueFormatter(IAxisValueFormatter formatter) {
        valueFormatter = formatter;
    }

    /** This stand-in draws no limit lines, so there are none to remove. */
    public void removeAllLimitLines() {
    }

    /** The range shown: the fixed minimum/maximum where set, else the data's with a tenth more on top. */
    public float[] range(float dataMin, float dataMax) {
        float min = axisMinimum != null ? axisMinimum : dataMin;
        float max = axisMaximum != null ? axisMaximum : dataMax + (dataMax - min) / 10;
        return max > min ? new float[]{min, max} : new float[]{min - 1, min + 1};
    }

    /** The label positions over [min, max]: labelCount steps, no finer than the granularity. */
    public List<Float> labelPositions(float min, float max) {
        float step = (max - min) / labelCount;
        if (granularityEnabled) step = Math.max(step, granularity);
        List<Float> positions = new ArrayList<>();
        for (float v = (float) Math.ceil(min / step) * step; v <= max + step / 1000; v += step) positions.add(v);
        return positions;
    }

    public String label(float value) {
        return valueFormatter != null ? valueFormatter.getFormattedValue(value, this) : String.format(Locale.US, "%.0f", value);
    }
}
