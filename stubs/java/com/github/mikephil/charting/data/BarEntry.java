/*
 * Stand-in for MPAndroidChart (not served by any registry here): one bar, its position x and its length y.
 */
package com.github.mikephil.charting.data;

public class BarEntry extends Entry {
    public BarEntry(float x, float y) {
        super(x, y);
    }
}
