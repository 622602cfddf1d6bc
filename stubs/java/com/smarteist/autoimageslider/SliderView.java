/*
 * Stand-in for AutoImageSlider's slider view (not served by any registry here): a pager of the
 * adapter's slides, turned with the chosen transformation. It draws no page indicator and does not
 * cycle by itself; the indicator animation and cycle direction are kept.
 */
package com.smarteist.autoimageslider;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

public class SliderView extends ViewPager {
    private IndicatorAnimations indicatorAnimation;
    private int autoCycleDirection;

    public SliderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSliderAdapter(SliderViewAdapter<?> adapter) {
        setAdapter(adapter);
    }

    public void setSliderTransformAnimation(SliderAnimations animation) {
        setPageTransformer(false, animation);
    }

    public void setIndicatorAnimation(IndicatorAnimations animation) {
        indicatorAnimation = animation;
    }

    public void setAutoCycleDirection(int direction) {
        autoCycleDirection = direction;
    }
}
