/*
 * Stand-in for MPAndroidChart (not served by any registry here): drawing helpers.
 */
package com.github.mikephil.charting.utils;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public final class Utils {
    private Utils() {
    }

    /** Draws an axis label at (x, y), placed by its anchor and turned by the angle around that point. */
    public static void drawXAxisValue(Canvas c, String text, float x, float y, Paint paint, MPPointF anchor, float angleDegrees) {
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        Paint.Align align = paint.getTextAlign();
        paint.setTextAlign(Paint.Align.LEFT);
        c.save();
        c.rotate(angleDegrees, x, y);
        c.drawText(text, x - bounds.width() * anchor.x, y + bounds.height() * (1 - anchor.y), paint);
        c.restore();
        paint.setTextAlign(align);
    }
}
