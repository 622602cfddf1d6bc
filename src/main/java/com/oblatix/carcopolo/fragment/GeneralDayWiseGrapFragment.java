/*
 * Draws a horizontal bar chart of distance travelled per day from a list of GeneralMergedReport
 * rows. onCreateView inflates the chart and the progress bar. displayReceivedData, called later
 * with the rows, builds the bars through showbar and hides the progress bar. Each bar's x value is
 * its position among the drawn rows, and CategoryBarChartXaxisFormatter turns that position back
 * into the row's date. Tapping a bar shows its value in kilometres.
 */
package com.oblatix.carcopolo.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.oblatix.carcopolo.R;
import com.oblatix.carcopolo.model.GeneralMergedReport;
import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.DefaultValueFormatter;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.util.ArrayList;
import java.util.List;

public class GeneralDayWiseGrapFragment extends Fragment {

    HorizontalBarChart barChart;
    ProgressBar progressBar;
    public GeneralDayWiseGrapFragment() {
        // Required empty public constructor
    }


    public static GeneralDayWiseGrapFragment newInstance() {
        GeneralDayWiseGrapFragment fragment = new GeneralDayWiseGrapFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Must be called after onCreateView, since it uses barChart and progressBar, which are
     * assigned there.
     */
    public void displayReceivedData(List<GeneralMergedReport> message) {
        System.out.println("displaydata "+message.size());
        showbar(message);
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.daywisegraplayoyt, container, false);
        barChart = (HorizontalBarChart) view.findViewById(R.id.chart1);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        barChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                // Shows the bar's value followed by " Km", so 12.5 becomes "12.5 Km".
                Toast.makeText(getContext(),String.valueOf(e.getY() +" Km"),Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNothingSelected() {

            }
        });
        return view;
    }


    private void showbar(List<GeneralMergedReport> message) {

        barChart.setVisibility(View.VISIBLE);
        BarData data = new BarData();
        ArrayList<BarEntry> values = new ArrayList<>();

        ArrayList<String> monthArrayList = new ArrayList<String>();
        // Skips the first and last entries. With 5 rows, indices 1 to 3 are used, so
        // monthArrayList holds 3 dates, and label i - 1 is the date of row i.
        for (int i = 1; i < message.size()-1; i++) {
            monthArrayList.add(message.get(i).getDate());
            System.out.println(" label" + i+"  "+monthArrayList.get(i - 1));
        }
        ArrayList<String> xLabels = new ArrayList<String>();
        int i=0;
        // Bar x values start at 0 while rowpos starts at 1, so the bar for row 1 sits at x 0 and
        // reads label 0 from xValues.
        for (int rowpos = 1; rowpos < message.size()-1; rowpos++) {
            // Strips ASCII letters before parsing, e.g. "12.5 km" becomes "12.5 ", which parses to
            // 12.5. A value left with no number is drawn as 0.
            float value = 0;
            try {
                value = Float.parseFloat(message.get(rowpos).getDistance_travelled().replaceAll("[a-zA-Z]", ""));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            BarEntry barEntry1 = new BarEntry(i, value);
            System.out.println("value " + value);
            values.add(barEntry1);
            xLabels.add(" "+(rowpos));
            i++;
        }

        List<IBarDataSet> barDataSets = new ArrayList<IBarDataSet>();

        BarDataSet set = new BarDataSet(values, " ");
        // Bar values are printed with two decimal places.
        set.setValueFormatter(new DefaultValueFormatter(2));
        set.setColor(getResources().getColor(R.color.text_color_green));
        String[] xValues = monthArrayList.toArray(new String[]{});
        barDataSets.add(set);
        data.addDataSet(set);
        data.setDrawValues(true);
        data.setBarWidth(.4f);
        data.setValueTextColor(getResources().getColor(R.color.edit_text_colot));
        XAxis xAxis = barChart.getXAxis();
        xAxis.setDrawGridLines(false);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setGranularityEnabled(true);
        // A granularity of 1 keeps labels on whole x values, which the formatter uses as array
        // indexes.
        xAxis.setGranularity((float) 1);
        xAxis.setDrawLabels(true);
        // After the loop, i equals the number of bars, so one more label than bars is requested.
        xAxis.setLabelCount(i+1);
        xAxis.setXOffset(10);
        xAxis.setDrawAxisLine(false);
        xAxis.removeAllLimitLines();
        xAxis.setValueFormatter(new GeneralDayWiseGrapFragment.CategoryBarChartXaxisFormatter(xValues));
        xAxis.setTextColor(getResources().getColor(R.color.edit_text_colot));

        YAxis leftAxis = barChart.getAxisLeft();
        leftAxis.setEnabled(false);
        // The left axis is hidden, but its minimum of 0 still makes the value range start at zero.
        leftAxis.setAxisMinimum(0f);

        YAxis rightAxis = barChart.getAxisRight();
        rightAxis.setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART);
        rightAxis.setTextColor(getResources().getColor(R.color.edit_text_colot));
        rightAxis.setDrawGridLines(false);
        rightAxis.setDrawAxisLine(false);
        barChart.getLegend().setEnabled(false);
        barChart.setFitBars(true);
        barChart.setData(data);
        barChart.setDescription(null);
        barChart.notifyDataSetChanged();
        barChart.invalidate();
    }

    public class CategoryBarChartXaxisFormatter implements IAxisValueFormatter {
        private String[] mValues;

        public CategoryBarChartXaxisFormatter(String[] values) {
            this.mValues = values;
        }

        @Override
        public String getFormattedValue(float value, AxisBase axis) {
            // The cast truncates, so 2.7 gives label 2. Any position outside the array, such as
            // -1, gets an empty label.
            int val = (int) value;
            String label = "";
            if (val >= 0 && val < mValues.length) {
                label = mValues[val];
            } else {
                label = "";
            }
            return label;
        }
    }
}
