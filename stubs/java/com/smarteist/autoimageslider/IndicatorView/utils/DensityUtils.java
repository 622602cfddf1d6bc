/*
 * Stand-in for AutoImageSlider's DensityUtils (not served by any registry here): dp to pixels at
 * the screen's density.
 */
package com.smarteist.autoimageslider.IndicatorView.utils;

import android.content.res.Resources;

public class DensityUtils {
    public static int dpToPx(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
