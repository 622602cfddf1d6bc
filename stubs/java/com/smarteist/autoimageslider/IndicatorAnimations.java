/*
 * Stand-in for AutoImageSlider's indicator animations (not served by any registry here): the one
 * the app names.
 */
package com.smarteist.autoimageslider;

public enum IndicatorAnimations {
    SLIDE
}
