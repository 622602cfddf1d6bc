/*
 * Shows a general trip summary for one device. Once its view is built, it reads the report filters
 * from its host activity, asks ReportViewPresenterImpl for the "General Information" report and
 * fills its text views from the reply. The presenter answers through the ReportView callbacks.
 * These hide the progress bar and, on success, pass the average speed and route length to the host
 * through SendMessage. The host must be a GeneralInformationGraphicalReportActivity that also
 * implements SendMessage, or a ClassCastException is thrown.
 */
package com.oblatix.carcopolo.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.oblatix.carcopolo.R;
import com.oblatix.carcopolo.activity.report.GeneralInformationGraphicalReportActivity;
import com.oblatix.carcopolo.interfaceImpl.ReportViewPresenterImpl;
import com.oblatix.carcopolo.interfacepkg.ReportView;
import com.oblatix.carcopolo.util.JsonParse;

import org.json.JSONException;
import org.json.JSONObject;

public class GeneralReportFragment extends Fragment implements ReportView {
    ReportViewPresenterImpl reportViewPresenter;
    ProgressBar progressBar;
    TextView textRouteStart, textRouteEnd, textRouteLength, textMoveDuration, textStopDuration, textTopSpleed, textAverageSpeed, textDeviceName;
    String to_date, from_date, to_time, from_time, device_id;
    int type;
    /**
     * The host activity, which receives the summary values; it is set in onAttach, before any
     * report callback can run.
     */
    SendMessage SM;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement SendMessage fails here, at attach time, rather than later
        // when a report arrives.
        try {
            SM = (SendMessage) getActivity();

        } catch (ClassCastException e) {
            throw new ClassCastException("Error in retrieving data. Please try again");
        }
    }

    public static GeneralReportFragment newInstance() {
        GeneralReportFragment fragment = new GeneralReportFragment();

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view_layout = inflater.inflate(R.layout.fragment_tabular_data, container, false);
        initComponent(view_layout);
        return view_layout;
    }

    private void initComponent(View view) {
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        textRouteStart = (TextView) view.findViewById(R.id.textRouteStart);
        textRouteEnd = (TextView) view.findViewById(R.id.textRouteEnd);
        textRouteLength = (TextView) view.findViewById(R.id.textRouteLength);
        textMoveDuration = (TextView) view.findViewById(R.id.texMoveDuration);
        textStopDuration = (TextView) view.findViewById(R.id.textStopDuration);
        textTopSpleed = (TextView) view.findViewById(R.id.textTopSpleed);
        textAverageSpeed = (TextView) view.findViewById(R.id.textAverageSpeed);

        // setupDate must run before the request because its fields are the request's arguments;
        // the reply arrives later through onSuccessFullReportData or onFailureReportData.
        setupDate();
        reportViewPresenter = new ReportViewPresenterImpl(this, getContext());
        reportViewPresenter.onGetReportData(getContext(), "General Information", type, device_id, from_date, to_date, from_time, to_time);

    }

    public void methodCallFromActivity() {

        Log.i("tag", "Method call directly from activity");
    }

    /**
     * Copies the date range, the times, the type and the device id from the host activity; the
     * cast throws a ClassCastException for any other host.
     */
    public void setupDate() {

        from_date = ((GeneralInformationGraphicalReportActivity) getActivity()).getFromDate();
        to_date = ((GeneralInformationGraphicalReportActivity) getActivity()).getTo_date();
        type = ((GeneralInformationGraphicalReportActivity) getActivity()).getType();
        device_id = ((GeneralInformationGraphicalReportActivity) getActivity()).getDevice_id();

        from_time = ((GeneralInformationGraphicalReportActivity) getActivity()).getFrom_time();
        to_time = ((GeneralInformationGraphicalReportActivity) getActivity()).getTo_time();


    }

    @Override
    public void onSuccessFullReportData(Context context, JSONObject response) {
        try {
            progressBar.setVisibility(View.GONE);
            // getJSONObject throws JSONException when "data" is missing or is not an object, which
            // lands in the catch below with every text view left unchanged.
            JSONObject data = response.getJSONObject("data");
            System.out.println("response 12 " + response.getJSONObject("data").toString());

            // Each view is set only when JsonParse.checkJson accepts its key, so a view keeps its
            // layout text for a key it rejects.
            if (JsonParse.checkJson("Route_start", data)) {
                textRouteStart.setText(data.getString("Route_start"));
            }
            if (JsonParse.checkJson("Route_end", data)) {
                textRouteEnd.setText(data.getString("Route_end"));
            }
            if (JsonParse.checkJson("Route_length", data)) {
                textRouteLength.setText(data.getString("Route_length"));
            }
            if (JsonParse.checkJson("Move_duration", data)) {
                textMoveDuration.setText(data.getString("Move_duration"));
            }
            if (JsonParse.checkJson("Stop_duration", data)) {
                textStopDuration.setText(data.getString("Stop_duration"));
            }
            if (JsonParse.checkJson("Top_speed", data)) {
                textTopSpleed.setText(data.getString("Top_speed"));
            }
            if (JsonParse.checkJson("Average_speed", data)) {
                textAverageSpeed.setText(data.getString("Average_speed"));
            }

            // Unlike the reads above, these two are unguarded: if either key is missing, getString
            // throws JSONException, the host gets nothing, and the views already set stay as they
            // are.
            SM.sendData(data.getString("Average_speed"), data.getString("Route_length"));


        } catch (JSONException e) {

            e.printStackTrace();
            System.out.println("Response exception " + e.toString());
            progressBar.setVisibility(View.GONE);
        }

    }

    @Override
    public void onFailureReportData(Context context, int StatusCode, String response_message) {

        // Hides the spinner and shows the message from the presenter; the status code is not used.
        progressBar.setVisibility(View.GONE);
        Toast.makeText(context, response_message, Toast.LENGTH_LONG).show();
    }

    /**
     * Implemented by the host activity to receive the average speed and route length strings read
     * from the report.
     */
    public interface SendMessage {
        void sendData(String average_speed, String Route_length);
    }
}
