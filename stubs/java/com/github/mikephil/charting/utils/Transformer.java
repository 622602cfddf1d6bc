/*
 * Stand-in for MPAndroidChart (not served by any registry here): maps values to pixels of the view port: x across
 * and y upwards, or (horizontal bar charts) x downwards and y across.
 */
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

public class Transformer {
    private final ViewPortHandler viewPort;
    private final boolean horizontal;
    private float xMin, xRange = 1, yMin, yRange = 1;

    public Transformer(ViewPortHandler viewPort, boolean horizontal) {
        this.viewPort = viewPort;
        this.horizontal = horizontal;
    }

    public void prepareMatrixValuePx(float xMin, float xRange, float yMin, float yRange) {
        this.xMin = xMin;
        this.xRange = xRange;
        this.yMin = yMin;
        this.yRange = yRange;
    }

    /** The pixel of the value (x, y). */
    public float[] pixel(float x, float y) {
        RectF r = viewPort.getContentRect();
        float fx = (x - xMin) / xRange, fy = (y - yMin) / yRange;
        return horizontal ? new float[]{r.left + fy * r.width(), r.top + fx * r.height()}
                : new float[]{r.left + fx * r.width(), r.bottom - fy * r.height()};
    }

    /** The x value at a pixel. */
    public float xValue(float px, float py) {
        RectF r = viewPort.getContentRect();
        return xMin + xRange * (horizontal ? (py - r.top) / r.height() : (px - r.left) / r.width());
    }
}
