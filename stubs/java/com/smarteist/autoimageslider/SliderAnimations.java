/*
 * Stand-in for AutoImageSlider's page transformations (not served by any registry here): the one
 * the app names, a cube turning on its edge.
 */
package com.smarteist.autoimageslider;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public enum SliderAnimations implements ViewPager.PageTransformer {
    CUBEINROTATIONTRANSFORMATION;

    @Override
    public void transformPage(View page, float position) {
        page.setPivotX(position < 0 ? page.getWidth() : 0);
        page.setPivotY(page.getHeight() / 2f);
        page.setRotationY(90f * position);
    }
}
