/*
 * Stand-in for MPAndroidChart (not served by any registry here): the chart's description text (this stand-in
 * keeps none, so only whether it is shown).
 */
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
