/*
 * Draws the speeds of a list of OverSpeedReport rows as a smoothed line chart. onCreateView binds
 * and styles the chart, and displayReceivedData later passes the rows to setData, which turns them
 * into entries, axis settings and label formatters. The x-axis formatter keeps the list and reads
 * each row's start string whenever labels are drawn. A second setData overload fills the chart
 * with random values, and CustomXAxisRenderer draws a label word by word on stacked lines.
 */
package com.oblatix.carcopolo.fragment;

import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.oblatix.carcopolo.R;
import com.oblatix.carcopolo.model.OverSpeedReport;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.ArrayList;
import java.util.List;

public class LineGraphFragment extends Fragment {

    private LineChart chart;

    public static LineGraphFragment newInstance() {
        LineGraphFragment fragment = new LineGraphFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    /**
     * Needs onCreateView to have run first, since setData writes to the chart field bound there.
     */
    public void displayReceivedData(List<OverSpeedReport> overSpeedReportList) {

        setData(overSpeedReportList);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_line_graph, container, false);

        chart = (LineChart) rootView.findViewById(R.id.chart1);
        // Borders, description and legend are set once here; setData only replaces the data and
        // axis settings.
        chart.setDrawBorders(true);
        chart.getDescription().setEnabled(false);
        chart.getLegend().setEnabled(false);
        chart.setBorderColor(ContextCompat.getColor(getActivity(), R.color.bottomshet_separtions_line));


        return rootView;
    }


    private void setData(final List<OverSpeedReport> overSpeedReportList) {

        ArrayList<Entry> values = new ArrayList<>();
        // Entry 0 repeats the first speed; its x-axis label is "Date"
        if (overSpeedReportList.size() > 0) {
            try {
                float  d=0 ;

                 // Only the digits and the point of the speed are kept, so "65.5 kph" becomes 65.5.
                 // A speed with no digits leaves an empty string, parseFloat throws
                 // NumberFormatException, and that point is left out.
                 d=    Float.parseFloat(overSpeedReportList.get(0).getSpeed().replaceAll("[^0-9.]", ""));


                System.out.println(d + " exceptionchart " + overSpeedReportList.get(0).getSpeed().replaceAll("[^0-9]", "") + " " + Integer.parseInt(overSpeedReportList.get(0).getSpeed().replaceAll("[^0-9]", "")));

                values.add(new Entry(0, d));

            } catch (NumberFormatException e) {
                System.out.println("exceptionchart " + e.toString());
            }


        }

        // Entry i+1 holds row i, and a row whose speed fails to parse is skipped without
        // renumbering, so x still maps to list index x-1 in the formatter below. For speeds "60
        // kph", "x" and "72" the entries are (0,60), (1,60) and (3,72).
        for (int i = 0; i < overSpeedReportList.size(); i++) {
            try {
                float  d=0 ;

                d=    Float.parseFloat(overSpeedReportList.get(i).getSpeed().replaceAll("[^0-9.]", ""));


                // This log line also parses the digits as an int. If that throws, for instance for
                // a digit string beyond the int range, the entry below is not added even though d
                // parsed.
                System.out.println(d + " exceptionchart " + overSpeedReportList.get(i).getSpeed().replaceAll("[^0-9]", "") + " " + Integer.parseInt(overSpeedReportList.get(i).getSpeed().replaceAll("[^0-9]", "")));

                values.add(new Entry(i + 1, d));
            } catch (NumberFormatException e) {
                System.out.println("exceptionchart " + e.toString());
            }
        }


        LineDataSet set1;
        set1 = new LineDataSet(values, null);
        // Cubic Bezier mode draws a smoothed curve through the points, while values, circles and
        // highlight lines stay hidden.
        set1.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        set1.setDrawValues(false);
        set1.setDrawCircles(false);
        set1.setDrawHighlightIndicators(false);
        set1.setAxisDependency(YAxis.AxisDependency.LEFT);
        set1.setColor(ContextCompat.getColor(getActivity(), R.color.text_color_green));
        set1.setCircleColor(Color.WHITE);
        set1.setLineWidth(2f);
        set1.setCircleRadius(3f);
        set1.setFillAlpha(65);
        set1.setFillColor(ContextCompat.getColor(getActivity(), R.color.text_color_green));
        set1.setDrawCircleHole(false);
        LineData data = new LineData(set1);

        data.setValueTextColor(Color.WHITE);
        data.setValueTextSize(9f);

        // set data
        chart.setData(data);

        Legend legend = chart.getLegend();
        legend.setForm(Legend.LegendForm.LINE);
        legend.setTextSize(11f);
        legend.setTextColor(Color.WHITE);
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
        legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);

        legend.setDrawInside(false);


        XAxis xAxis = chart.getXAxis();
        xAxis.setTextSize(11f);
        xAxis.setTextColor(ContextCompat.getColor(getActivity(), R.color.edit_text_colot));
        xAxis.setDrawGridLines(true);
        xAxis.setDrawAxisLine(true);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);

        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.setTextColor(ContextCompat.getColor(getActivity(), R.color.edit_text_colot));
        // The left axis is fixed from 20 to 120 whatever the data holds, so it does not rescale to
        // the speeds.
        leftAxis.setAxisMaximum(120);
        leftAxis.setAxisMinimum(20);

        leftAxis.setDrawGridLines(true);
        leftAxis.setGranularityEnabled(false);

        chart.setPinchZoom(false);
        leftAxis.setLabelCount(10);

        YAxis rightAxis = chart.getAxisRight();


        rightAxis.setEnabled(false);
        xAxis.setLabelRotationAngle((float) 250);


        xAxis.setValueFormatter(new IAxisValueFormatter() {

            @Override
            public String getFormattedValue(float value, AxisBase axis) {


                // The value is truncated to an int. 0 gives "Date" for the repeated first entry,
                // and any n above 0 gives the start of row n-1; for example, value 3 gives
                // overSpeedReportList.get(2).getStart().
                int icount = (int) value;
                if (icount == 0) {
                    return "Date";
                } else {

                    return overSpeedReportList.get(icount - 1).getStart();
                }

            }
        });
        leftAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                int intvalue = (int) value;

                // The top label at 120 is replaced by the unit, and every other label shows its
                // whole number.
                if (intvalue == 120) {
                    return "km";
                } else {
                    return String.valueOf(intvalue);
                }


            }
        });
        chart.setExtraBottomOffset((float) 90);
        chart.setExtraRightOffset((float) 20);
        chart.setHorizontalScrollBarEnabled(true);
        // With more than six rows, at most six x units are visible at once and the rest are
        // reached by dragging; with six or fewer, one label per row is requested. The visible
        // range takes effect only once the chart has data, so it follows chart.setData.
        if (overSpeedReportList.size() > 6) {

            chart.setVisibleXRangeMaximum(6);

        } else {

            xAxis.setLabelCount(overSpeedReportList.size());
        }
        chart.setDoubleTapToZoomEnabled(false);
        chart.invalidate();

    }

    /**
     * Draws each whitespace-separated word of a label on its own line, stepping down by the label
     * text size: "A B" puts A at y and B one text height below. A label with a single word draws
     * nothing.
     */
    public class CustomXAxisRenderer extends XAxisRenderer {
        public CustomXAxisRenderer(ViewPortHandler viewPortHandler, XAxis xAxis, Transformer trans) {
            super(viewPortHandler, xAxis, trans);
        }

        @Override
        protected void drawLabel(Canvas c, String formattedLabel, float x, float y, MPPointF anchor, float angleDegrees) {
            System.out.println("formatvalue " + formattedLabel);

            String[] formatted_string = formattedLabel.split("\\s+");
            if (formatted_string.length >= 2) {

                System.out.println("formatvalue " + formatted_string[1]);
            } else {
                return;
            }


            Utils.drawXAxisValue(c, formatted_string[0], x, y, mAxisLabelPaint, anchor, angleDegrees);


            for (int i = 0; i < formatted_string.length; i++) {
                float offset = i * mAxisLabelPaint.getTextSize();
                Utils.drawXAxisValue(c, formatted_string[i], x, y + offset, mAxisLabelPaint, anchor, angleDegrees);
            }

        }
    }

    /**
     * Fills the chart with count points at x 0 to count-1, each random in [50, 50 + range/2), so a
     * range of 100 gives values from 50 up to 100. Unlike the other overload, it leaves the axes
     * and formatters as they are.
     */
    private void setData(int count, float range) {

        ArrayList<Entry> values = new ArrayList<>();

        for (int i = 0; i < count; i++) {

            float val = (float) (Math.random() * (range / 2)) + 50;
            values.add(new Entry(i, val));
        }

        LineDataSet set1;
        set1 = new LineDataSet(values, null);
        set1.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        set1.setDrawValues(false);
        set1.setDrawCircles(false);
        set1.setDrawHighlightIndicators(false);
        set1.setAxisDependency(YAxis.AxisDependency.LEFT);
        set1.setColor(ContextCompat.getColor(getActivity(), R.color.text_color_green));
        set1.setCircleColor(Color.WHITE);
        set1.setLineWidth(2f);
        set1.setCircleRadius(3f);
        set1.setFillAlpha(65);
        set1.setFillColor(ContextCompat.getColor(getActivity(), R.color.text_color_green));

        set1.setDrawCircleHole(false);

        // create a data object with the data sets
        LineData data = new LineData(set1);

        data.setValueTextColor(Color.WHITE);
        data.setValueTextSize(9f);

        // set data
        chart.setData(data);


    }

}
