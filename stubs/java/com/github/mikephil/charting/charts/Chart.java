/*
 * Stand-in for MPAndroidChart (not served by any registry here): what line and bar charts share.
 * It keeps the data, the axes, legend and description, draws the axes, grid, labels, border and
 * legend on the view's Canvas and leaves the series to the chart type; a drag scrolls a chart whose
 * visible x range is limited, and a tap selects the nearest entry and tells the listener.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

public abstract class Chart extends View {
    protected ChartData data;
    protected Entry highlighted;
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final float density;
    protected final ViewPortHandler viewPort = new ViewPortHandler();
    protected final Transformer transformer;
    private final boolean horizontal;
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis(YAxis.AxisDependency.LEFT), axisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    private final Legend legend = new Legend();
    private final XAxisRenderer xAxisRenderer;
    private Description description = new Description();
    private OnChartValueSelectedListener listener;
    private boolean drawBorders, moved;
    private int borderColor = Color.BLACK;
    private float extraBottom, extraRight, visibleXRange = Float.MAX_VALUE, shift, lastX;

    Chart(Context context, AttributeSet attrs, boolean horizontal) {
        super(context, attrs);
        this.horizontal = horizontal;
        density = getResources().getDisplayMetrics().density;
        transformer = new Transformer(viewPort, horizontal);
        xAxisRenderer = new XAxisRenderer(viewPort, xAxis, transformer);
    }

    public void setData(ChartData data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public ChartData getData() {
        return data;
    }

    /** Forgets the selection and the scroll and draws the data anew. */
    public void notifyDataSetChanged() {
        highlighted = null;
        shift = 0;
        invalidate();
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public Legend getLegend() {
        return legend;
    }

    public Description getDescription() {
        return description;
    }

    /** null hides the description. */
    public void setDescription(Description description) {
        this.description = description;
    }

    public void setDrawBorders(boolean enabled) {
        drawBorders = enabled;
    }

    public void setBorderColor(int color) {
        borderColor = color;
    }

    public void setExtraBottomOffset(float offset) {
        extraBottom = offset;
    }

    public void setExtraRightOffset(float offset) {
        extraRight = offset;
    }

    /** At most this many x units are shown at once; a drag scrolls through the rest. */
    public void setVisibleXRangeMaximum(float range) {
        // The range is kept and applied at every draw, so here it may be set before setData and
        // outlives it; MPAndroidChart applies it once to the current data, so it must be called
        // after setData.
        visibleXRange = range;
    }

    /** This stand-in never zooms, so pinch and double-tap zoom stay off. */
    public void setPinchZoom(boolean enabled) {
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        this.listener = listener;
    }

    /** The x range the chart type shows for the data's x extent. */
    protected float[] xRange(float min, float max) {
        return new float[]{min, max};
    }

    /** The lowest y shown when the axis has no fixed minimum. */
    protected float yBase(float dataMin) {
        return dataMin;
    }

    protected abstract void drawData(Canvas c);

    /**
     * Both y axes share the range of the axis the first series depends on, unlike MPAndroidChart,
     * where each y axis spans only the series that depend on it.
     */
    private YAxis dependingAxis() {
        return data.getDataSetByIndex(0).getAxisDependency() == YAxis.AxisDependency.RIGHT ? axisRight : axisLeft;
    }

    @Override
    protected void onDraw(Canvas c) {
        float[] extent = data == null ? null : data.getExtent();
        paint.setTextSize(12 * density);
        if (extent == null) {
            paint.setColor(Color.rgb(247, 189, 51));
            paint.setTextAlign(Paint.Align.CENTER);
            c.drawText("No chart data available.", getWidth() / 2f, getHeight() / 2f, paint);
            return;
        }
        float[] x = xRange(extent[0], extent[1]);
        float xMin = x[0] + shift, xMax = Math.min(x[1], xMin + visibleXRange);
        float[] y = dependingAxis().range(yBase(extent[2]), extent[3]);
        float edge = 15 * density, labels = 40 * density;
        viewPort.restrainViewPort(getWidth(), getHeight(), horizontal ? labels * 2 : labels, edge,
                edge + extraRight * density, labels + extraBottom * density);
        transformer.prepareMatrixValuePx(xMin, xMax - xMin, y[0], y[1] - y[0]);
        RectF content = viewPort.getContentRect();

        YAxis[] axes = {axisLeft, axisRight};
        paint.setStrokeWidth(density);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.LTGRAY);
        // No axis lines are drawn here, whatever setDrawAxisLine says, unlike MPAndroidChart,
        // which draws them by default; only the grid and the optional border frame the data.
        if (xAxis.isEnabled() && xAxis.isDrawGridLinesEnabled()) {
            for (float v : xAxis.labelPositions(xMin, xMax)) line(c, transformer.pixel(v, y[0]), transformer.pixel(v, y[1]));
        }
        for (YAxis axis : axes) {
            if (!axis.isEnabled() || !axis.isDrawGridLinesEnabled()) continue;
            for (float v : axis.labelPositions(y[0], y[1])) line(c, transformer.pixel(xMin, v), transformer.pixel(xMax, v));
        }
        if (drawBorders) {
            paint.setColor(borderColor);
            c.drawRect(content, paint);
        }
        c.save();
        c.clipRect(content);
        drawData(c);
        c.restore();
        for (YAxis axis : axes) {
            if (!axis.isEnabled() || !axis.isDrawLabelsEnabled()) continue;
            boolean left = axis.getAxisDependency() == YAxis.AxisDependency.LEFT;
            for (float v : axis.labelPositions(y[0], y[1])) drawYLabel(c, axis, axis.label(v), transformer.pixel(left ? xMin : xMax, v));
        }
        xAxisRenderer.renderAxisLabels(c, xMin, xMax, horizontal);
        if (legend.isEnabled()) drawLegend(c);
    }

    private void line(Canvas c, float[] from, float[] to) {
        c.drawLine(from[0], from[1], to[0], to[1], paint);
    }

    private void drawYLabel(Canvas c, YAxis axis, String label, float[] at) {
        boolean inside = axis.getLabelPosition() == YAxis.YAxisLabelPosition.INSIDE_CHART;
        boolean left = axis.getAxisDependency() == YAxis.AxisDependency.LEFT;
        float offset = axis.getXOffset() * density;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(axis.getTextColor());
        paint.setTextSize(axis.getTextSize() * density);
        if (horizontal) {
            paint.setTextAlign(Paint.Align.CENTER);
            c.drawText(label, at[0], left != inside ? at[1] - offset : at[1] + offset + paint.getTextSize(), paint);
        } else {
            paint.setTextAlign(left != inside ? Paint.Align.RIGHT : Paint.Align.LEFT);
            c.drawText(label, left != inside ? at[0] - offset : at[0] + offset, at[1] + paint.getTextSize() / 3, paint);
        }
    }

    private void drawLegend(Canvas c) {
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(legend.getTextSize() * density);
        paint.setTextAlign(Paint.Align.LEFT);
        boolean top = legend.verticalAlignment == Legend.LegendVerticalAlignment.TOP;
        float form = 8 * density, at = legend.horizontalAlignment == Legend.LegendHorizontalAlignment.RIGHT ? getWidth() / 2f : form;
        float base = top ? form * 2 : getHeight() - form;
        for (int i = 0; i < data.getDataSetCount(); i++) {
            DataSet<?> set = data.getDataSetByIndex(i);
            if (set.getLabel() == null) continue;
            paint.setColor(set.getColor());
            // CIRCLE is drawn as a square here, unlike MPAndroidChart, which draws a circle; a
            // CENTER alignment is placed as LEFT or BOTTOM, and the orientation and drawInside
            // settings are never read.
            if (legend.form == Legend.LegendForm.LINE) c.drawRect(at, base - form / 2, at + form, base - form / 2 + density * 2, paint);
            else c.drawRect(at, base - form, at + form, base, paint);
            paint.setColor(legend.getTextColor());
            c.drawText(set.getLabel(), at + form * 1.5f, base, paint);
            at += form * 3 + paint.measureText(set.getLabel());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (data == null || data.getExtent() == null) return false;
        float position = horizontal ? event.getY() : event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = position;
                moved = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                float[] extent = data.getExtent(), x = xRange(extent[0], extent[1]);
                float shown = Math.min(visibleXRange, x[1] - x[0]), size = horizontal ? viewPort.getContentRect().height() : viewPort.getContentRect().width();
                float moveBy = (lastX - position) / size * shown;
                if (Math.abs(lastX - position) > 8 * density || moved) {
                    moved = true;
                    shift = Math.max(0, Math.min(x[1] - x[0] - shown, shift + moveBy));
                    lastX = position;
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!moved) select(transformer.xValue(event.getX(), event.getY()));
                performClick();
                return true;
        }
        return false;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /** Selects the entry nearest to the x value (within half a unit) and tells the listener. */
    private void select(float x) {
        Entry nearest = null;
        int nearestSet = -1;
        for (int i = 0; i < data.getDataSetCount(); i++) {
            DataSet<?> set = data.getDataSetByIndex(i);
            for (int j = 0; j < set.getEntryCount(); j++) {
                Entry e = set.getEntryForIndex(j);
                if (Math.abs(e.getX() - x) <= 0.5f && (nearest == null || Math.abs(e.getX() - x) < Math.abs(nearest.getX() - x))) {
                    nearest = e;
                    nearestSet = i;
                }
            }
        }
        highlighted = nearest;
        invalidate();
        if (listener == null) return;
        if (nearest == null) listener.onNothingSelected();
        else listener.onValueSelected(nearest, new Highlight(nearest.getX(), nearest.getY(), nearestSet));
    }
}
