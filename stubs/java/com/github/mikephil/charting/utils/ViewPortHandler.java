/*
 * Stand-in for MPAndroidChart (not served by any registry here): the area of the view the data is drawn in (the
 * view less the axis labels and the extra offsets).
 */
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

public class ViewPortHandler {
    private final RectF content = new RectF();

    public void restrainViewPort(float width, float height, float left, float top, float right, float bottom) {
        content.set(left, top, Math.max(left + 1, width - right), Math.max(top + 1, height - bottom));
    }

    public RectF getContentRect() {
        return content;
    }
}
