/*
 * Stand-in for MPAndroidChart (not served by any registry here): the type of a bar series (BarDataSet).
 */
package com.github.mikephil.charting.interfaces.datasets;

public interface IBarDataSet {
}
