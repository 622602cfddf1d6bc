/*
 * Static UI helpers. The one helper here turns the height of the visible window into a
 * keyboard-shown flag and tells a listener only when that flag changes.
 */
package com.oblatix.carcopolo.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

public class Utils {

    public interface KeyboardVisibilityListener {
        void onKeyboardVisibilityChanged(boolean visible);
    }

    /**
     * Reports after each layout whether the soft keyboard covers more than a quarter of the screen;
     * the first report comes right after the first layout.
     */
    public static void setKeyboardVisibilityListener(Activity activity, final KeyboardVisibilityListener listener) {
        final View contentView = activity.findViewById(android.R.id.content);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            // Stays null until the first layout, so the first pass is always reported. The layout
            // listener is never removed.
            private Boolean wasVisible;

            @Override
            public void onGlobalLayout() {
                Rect visible = new Rect();
                contentView.getWindowVisibleDisplayFrame(visible);
                int screenHeight = contentView.getRootView().getHeight();
                // Whatever lies below the visible frame counts as keyboard. With a 2000-pixel root
                // and a visible bottom of 1200, 800 > 500 means visible; a bottom of 1900 gives
                // 100, which means hidden.
                boolean isVisible = screenHeight - visible.bottom > screenHeight / 4;
                if (wasVisible == null || isVisible != wasVisible) {
                    wasVisible = isVisible;
                    listener.onKeyboardVisibilityChanged(isVisible);
                }
            }
        });
    }
}
