/*
 * Stand-in for MPAndroidChart (not served by any registry here): draws the x axis labels of a chart through its
 * transformer, each turned by the axis's label angle.
 */
package com.github.mikephil.charting.renderer;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class XAxisRenderer {
    protected final ViewPortHandler mViewPortHandler;
    protected final XAxis mXAxis;
    protected final Transformer mTrans;
    protected final Paint mAxisLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public XAxisRenderer(ViewPortHandler viewPortHandler, XAxis xAxis, Transformer trans) {
        mViewPortHandler = viewPortHandler;
        mXAxis = xAxis;
        mTrans = trans;
    }

    /** Labels every position of the axis within [min, max] on the side its position names. */
    public void renderAxisLabels(Canvas c, float min, float max, boolean vertical) {
        if (!mXAxis.isEnabled() || !mXAxis.isDrawLabelsEnabled()) return;
        mAxisLabelPaint.setTextSize(mXAxis.getTextSize() * Resources.getSystem().getDisplayMetrics().density);
        mAxisLabelPaint.setColor(mXAxis.getTextColor());
        // Any position but BOTTOM labels the top edge here; the real renderer handles inside and
        // both-sided positions separately.
        boolean bottom = mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
        for (float value : mXAxis.labelPositions(min, max)) {
            float[] p = mTrans.pixel(value, 0);
            // Here a flag does what the real library leaves to its separate horizontal-bar
            // renderer.
            if (vertical) {
                drawLabel(c, mXAxis.label(value), mViewPortHandler.getContentRect().left - mXAxis.getXOffset(), p[1], new MPPointF(1f, 0.5f), 0);
            } else {
                float y = bottom ? mViewPortHandler.getContentRect().bottom + mXAxis.getXOffset() : mViewPortHandler.getContentRect().top - mXAxis.getXOffset();
                drawLabel(c, mXAxis.label(value), p[0], y, new MPPointF(0.5f, bottom ? 0f : 1f), mXAxis.getLabelRotationAngle());
            }
        }
    }

    protected void drawLabel(Canvas c, String formattedLabel, float x, float y, MPPointF anchor, float angleDegrees) {
        Utils.drawXAxisValue(c, formattedLabel, x, y, mAxisLabelPaint, anchor, angleDegrees);
    }
}
