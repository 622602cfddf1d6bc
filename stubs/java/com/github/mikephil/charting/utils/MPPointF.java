/*
 * Stand-in for MPAndroidChart (not served by any registry here): a point; as a label anchor, the fraction of the
 * label's width and height that sits on the drawing position.
 */
package com.github.mikephil.charting.utils;

public class MPPointF {
    public float x, y;

    public MPPointF(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
