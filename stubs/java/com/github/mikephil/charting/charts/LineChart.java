/*
 * Stand-in for MPAndroidChart's line chart (not served by any registry here): draws each line
 * series through its entries, straight or as a cubic curve, with its circles and values, and
 * cross lines through a tapped point (see Chart for the axes).
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;

public class LineChart extends Chart {
    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs, false);
    }

    @Override
    protected void drawData(Canvas c) {
        RectF content = viewPort.getContentRect();
        for (int i = 0; i < data.getDataSetCount(); i++) {
            LineDataSet set = (LineDataSet) data.getDataSetByIndex(i);
            Path path = new Path();
            float[] previous = null;
            for (int j = 0; j < set.getEntryCount(); j++) {
                float[] p = transformer.pixel(set.getEntryForIndex(j).getX(), set.getEntryForIndex(j).getY());
                if (previous == null) path.moveTo(p[0], p[1]);
                else if (set.getMode() == LineDataSet.Mode.CUBIC_BEZIER) {
                    float half = (p[0] - previous[0]) / 2;
                    // Each segment bends using only its two end points, with control points half
                    // the horizontal gap away; MPAndroidChart also weighs in the neighbouring
                    // points by the set's cubic intensity.
                    path.cubicTo(previous[0] + half, previous[1], p[0] - half, p[1], p[0], p[1]);
                } else path.lineTo(p[0], p[1]);
                previous = p;
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(set.getColor());
            paint.setStrokeWidth(set.getLineWidth() * density);
            c.drawPath(path, paint);
            paint.setStyle(Paint.Style.FILL);
            for (int j = 0; j < set.getEntryCount(); j++) {
                Entry e = set.getEntryForIndex(j);
                float[] p = transformer.pixel(e.getX(), e.getY());
                if (set.isDrawCirclesEnabled()) {
                    paint.setColor(set.getCircleColor());
                    c.drawCircle(p[0], p[1], set.getCircleRadius() * density, paint);
                    paint.setColor(Color.WHITE);
                    if (set.isDrawCircleHoleEnabled()) c.drawCircle(p[0], p[1], set.getCircleRadius() * density / 2, paint);
                }
                if (set.isDrawValuesEnabled()) {
                    paint.setColor(data.getValueTextColor());
                    paint.setTextSize(data.getValueTextSize() * density);
                    paint.setTextAlign(Paint.Align.CENTER);
                    c.drawText(set.getValueFormatter().getFormattedValue(e.getY()), p[0], p[1] - 6 * density, paint);
                }
                if (e == highlighted && set.isDrawHighlightIndicatorsEnabled()) {
                    paint.setColor(set.getColor());
                    // The cross lines take the series colour and line width here; MPAndroidChart
                    // draws them in the set's own highlight colour and highlight line width.
                    c.drawLine(p[0], content.top, p[0], content.bottom, paint);
                    c.drawLine(content.left, p[1], content.right, p[1], paint);
                }
            }
        }
    }
}
