/*
 * Shows the average speed and route length strings handed to it through displayReceivedData in two
 * text views of its layout.
 */
package com.oblatix.carcopolo.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.oblatix.carcopolo.R;
import com.github.mikephil.charting.charts.LineChart;

public class GraphFragment extends Fragment {

    private LineChart chart;
    TextView textSpeed, textRouteLength;

    public static GraphFragment newInstance() {
        GraphFragment fragment = new GraphFragment();
        return fragment;
    }

    /**
     * Writes straight to the views, so it works only after onCreateView has bound them; before
     * that both fields are null and the call throws a NullPointerException.
     */
    public void displayReceivedData(String average_speed, String Route_length) {

        textSpeed.setText(average_speed);
        textRouteLength.setText(Route_length);


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_graph, container, false);


        initComponent(rootView);
        return rootView;
    }

    private void initComponent(View view) {

        textSpeed = (TextView) view.findViewById(R.id.textSpeed);
        textRouteLength = (TextView) view.findViewById(R.id.textRouteLength);

    }


}
