/*
 * Stand-in for MPAndroidChart (not served by any registry here): the type of a line series (LineDataSet).
 */
package com.github.mikephil.charting.interfaces.datasets;

public interface ILineDataSet {
}
