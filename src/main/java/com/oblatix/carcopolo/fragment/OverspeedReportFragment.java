/*
 * Lists over-speed events for one device in a RecyclerView and hands the parsed rows to its host.
 * After its view is built, it reads the report filters from its host activity and asks
 * ReportViewPresenterImpl for the "Over Speed" report. The success callback parses each JSON row
 * into an OverSpeedReport and appends it to the list the adapter was built on. It then refreshes
 * the table and passes the list to the host through onGetReportDataSuccessfull. The host must be
 * an OverspeedGraphicalReportActivity that also implements that interface, or a ClassCastException
 * is thrown.
 */
package com.oblatix.carcopolo.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.oblatix.carcopolo.R;
import com.oblatix.carcopolo.activity.report.OverspeedGraphicalReportActivity;
import com.oblatix.carcopolo.adapter.OverSpeedTableAdapter;
import com.oblatix.carcopolo.interfaceImpl.ReportViewPresenterImpl;
import com.oblatix.carcopolo.interfacepkg.ReportView;
import com.oblatix.carcopolo.model.OverSpeedReport;
import com.oblatix.carcopolo.util.Helper;
import com.oblatix.carcopolo.util.JsonParse;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OverspeedReportFragment extends Fragment implements ReportView {
    RecyclerView recyclerView;
    OverSpeedTableAdapter overSpeedTableAdapter;
    /**
     * Shared with OverSpeedTableAdapter and passed to the host as the same object; it is never
     * cleared, so each successful response appends to the rows already there.
     */
    List<OverSpeedReport> overSpeedReportList = new ArrayList<OverSpeedReport>();
    ProgressBar progressBar;
    ReportViewPresenterImpl reportViewPresenter;
    String from_date, device_id, from_time, to_time, to_date;
    int type;
    /**
     * The host activity, which receives the parsed rows; it is set in onAttach, before any report
     * callback can run.
     */
    onGetReportDataSuccessfull sendData;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            sendData = (onGetReportDataSuccessfull) getActivity();

        } catch (ClassCastException e) {
            throw new ClassCastException("Error in retrieving data. Please try again");
        }
    }

    public static OverspeedReportFragment newInstance() {
        OverspeedReportFragment fragment = new OverspeedReportFragment();

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view_layout = inflater.inflate(R.layout.fragment_overspeed_report, container, false);


        initComponent(view_layout);
        return view_layout;
    }

    private void initComponent(View view) {
        Log.i("tag", "tabular fragment initialized");
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter is built on overSpeedReportList while it is still empty; the success
        // callback fills it later.
        overSpeedTableAdapter = new OverSpeedTableAdapter(getContext(), overSpeedReportList);
        recyclerView.setAdapter(overSpeedTableAdapter);
        // setupDate must run before the request because its fields are the request's arguments.
        setupDate();
        reportViewPresenter = new ReportViewPresenterImpl(this, getContext());
        reportViewPresenter.onGetReportData(getContext(), "Over Speed", type, device_id, from_date, to_date, from_time, to_time);

    }

    public void setupDate() {

        from_date = ((OverspeedGraphicalReportActivity) getActivity()).getFromDate();
        to_date = ((OverspeedGraphicalReportActivity) getActivity()).getTo_date();
        type = ((OverspeedGraphicalReportActivity) getActivity()).getType();
        device_id = ((OverspeedGraphicalReportActivity) getActivity()).getDevice_id();

        from_time = ((OverspeedGraphicalReportActivity) getActivity()).getFrom_time();
        to_time = ((OverspeedGraphicalReportActivity) getActivity()).getTo_time();


    }

    @Override
    public void onSuccessFullReportData(Context context, JSONObject response) {
        // The spinner is hidden before parsing, so it is gone even when the JSON turns out
        // malformed.
        progressBar.setVisibility(View.GONE);
        try {

            JSONArray data = response.getJSONArray("data");
            // These values live outside the loop, so a row without a key reuses the previous row's
            // value for it, and the first row falls back to an empty string or to (0, 0).
            String start = "", end = "", duration = "", top_speed = "", average_speed = "";
            LatLng latLng = new LatLng(0, 0);
            for (int i = 0; i < data.length(); i++) {
                JSONObject jsonObject = data.getJSONObject(i);

                if (JsonParse.checkJson("start", jsonObject)) {
                    start = jsonObject.getString("start");
                }
                if (JsonParse.checkJson("end", jsonObject)) {
                    end = new Helper().convertDateToTimeForReport(jsonObject.getString("end"));
                }
                if (JsonParse.checkJson("duration", jsonObject)) {
                    duration = jsonObject.getString("duration");
                }
                if (JsonParse.checkJson("top_speed", jsonObject)) {
                    top_speed = jsonObject.getString("top_speed");
                }
                if (JsonParse.checkJson("average_speed", jsonObject)) {
                    average_speed = jsonObject.getString("average_speed");
                }
                if (JsonParse.checkJson("position", jsonObject)) {
                    try {
                        String location = jsonObject.getString("position").replace(" ", "°").replace(" ", "&deg");
                        System.out.println("locaitjn " + location);
                        // Only digits, dots and the minus sign survive in each part, and an S or W
                        // makes the part negative, so "23.81 S, 90.41 W" yields -23.81 and -90.41.
                        String[] latitude_longitude = location.split(",");
                        // a position without both coordinates skips the whole row
                        if (latitude_longitude.length <= 1) {
                            continue;
                        }
                        latitude_longitude[0] = Helper.signedCoordinate(latitude_longitude[0], "S");
                        latitude_longitude[1] = Helper.signedCoordinate(latitude_longitude[1], "W");
                        // parseDouble throws NumberFormatException for a part that is empty or
                        // malformed; the catch below logs it, and the row is still added with the
                        // previous row's position.
                        latLng = new LatLng(Double.parseDouble(latitude_longitude[0]), Double.parseDouble(latitude_longitude[1]));
                    } catch (NumberFormatException e) {

                        System.out.println("number formtat exception " + e.toString());
                    }

                }

                // end has already gone through Helper.convertDateToTimeForReport, while start,
                // duration and average speed are stored as received.
                overSpeedReportList.add(new OverSpeedReport(
                        start, end, duration,
                        average_speed, latLng));
            }
            overSpeedTableAdapter.notifyDataSetChanged();
            // The host receives the whole accumulated list, not just this response's rows, and an
            // empty list is still sent before the toast below.
            sendData.sendData(overSpeedReportList);
            if (overSpeedReportList.size() < 1) {


                Toast.makeText(getContext(), "No data found!", Toast.LENGTH_LONG).show();
            }
        } catch (JSONException e) {
            // A missing or non-array "data", or a row that is not an object, ends parsing here;
            // rows added before the failure stay in the list, but neither the adapter nor the host
            // is notified.
            e.printStackTrace();
        }
    }

    @Override
    public void onFailureReportData(Context context, int StatusCode, String response_message) {
        progressBar.setVisibility(View.GONE);
        Toast.makeText(context, response_message, Toast.LENGTH_LONG).show();
    }

    /**
     * Implemented by the host activity to receive the parsed over-speed rows.
     */
    public interface onGetReportDataSuccessfull {
        void sendData(List<OverSpeedReport> overSpeedReportList);
    }
}
