/*
 * Requests a stop report for one device and time range and shows it as a table whose first row is
 * a header. onCreate goes full screen and wires the header views, the StoprReportAdapter and a
 * ReportViewPresenterImpl; setupDate then reads the intent, fills the header dates and sends the
 * request labelled "Travel sheet". setupDate comes last because it needs those views and the
 * presenter. onSuccessFullReportData rebuilds the list shared with the adapter from the response's
 * "data" array, one StopReport per item after the header, and onFailureReportData shows a toast.
 * Both callbacks hide the progress bar.
 */
package com.oblatix.carcopolo.activity.report;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.oblatix.carcopolo.R;
import com.oblatix.carcopolo.adapter.StoprReportAdapter;
import com.oblatix.carcopolo.interfaceImpl.ReportViewPresenterImpl;
import com.oblatix.carcopolo.interfacepkg.ReportView;
import com.oblatix.carcopolo.model.StopReport;
import com.oblatix.carcopolo.util.Helper;
import com.oblatix.carcopolo.util.DateUtils;
import com.oblatix.carcopolo.util.JsonParse;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StopReportActivity extends AppCompatActivity implements View.OnClickListener, ReportView {

    /**
     * Holds StopReport rows, and the same list object is given to StoprReportAdapter in
     * initComponent.
     */
    List<StopReport> overSpeedReportList = new ArrayList<>();

    TextView textDeviceName, textFromDate, textEndDate;
    RelativeLayout home_icon;
    RecyclerView recyclerView;
    StoprReportAdapter travelSheetTableAdapter;
    ReportViewPresenterImpl reportViewPresenter;
    String from_date, to_date, device_id;
    String from_time, to_time;
    ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The requestWindowFeature call inside must run before setContentView.
        hideStatusBar();
        setContentView(R.layout.activity_stop_report);
        initComponent();
        initListener();
        // Runs last, because it fills the header views and uses the presenter created in
        // initComponent.
        setupDate();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.home_icon:
                finish();
                break;
        }
    }

    private void initComponent() {
        home_icon = findViewById(R.id.home_icon);
        textDeviceName = findViewById(R.id.textDeviceName);
        textFromDate = findViewById(R.id.textFromDate);
        textEndDate = findViewById(R.id.textEndDate);
        progressBar = findViewById(R.id.progressBar);

        if (getIntent() != null && getIntent().hasExtra("devicename")) {
            textDeviceName.setText(getIntent().getStringExtra("devicename"));
        }
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // This adapter gets the activity itself as its context.
        travelSheetTableAdapter = new StoprReportAdapter(this, overSpeedReportList);
        recyclerView.setAdapter(travelSheetTableAdapter);

        reportViewPresenter = new ReportViewPresenterImpl(this, getApplicationContext());
    }

    private void setupDate() {
        if (getIntent() != null) {
            from_date = getIntent().getStringExtra("from_date");
            from_time = getIntent().getStringExtra("from_time");
            to_date = getIntent().getStringExtra("to_date");
            to_time = getIntent().getStringExtra("to_time");
            // Joins date and time into the "yyyy-MM-dd HH:mm:ss" input DateUtils expects; a
            // missing extra appears as the text null.
            String fromdate = from_date + " " + from_time;
            String todate = to_date + " " + to_time;
            fromdate = DateUtils.convertOneDateFormatToAnother(fromdate, "yyyy-MM-dd HH:mm:ss", "MMM dd, yyy HH:mm");
            todate = DateUtils.convertOneDateFormatToAnother(todate, "yyyy-MM-dd HH:mm:ss", "MMM dd, yyy HH:mm");

            textFromDate.setText(fromdate);
            textEndDate.setText(todate);
            // The type falls back to 5 when the extra is absent.
            int type = getIntent().getIntExtra("type", 5);
            device_id = getIntent().getStringExtra("id");
            // Sends the raw intent date and time strings, not the reformatted header text.
            reportViewPresenter.onGetReportData(getApplicationContext(), "Travel sheet", type, device_id, from_date, to_date, from_time, to_time);
        }
    }

    private void initListener() {
        home_icon.setOnClickListener(this);
    }

    private void hideStatusBar() {
        // The window is full screen on every API level; from 16 on, the title bar is dropped too.
        if (Build.VERSION.SDK_INT < 16) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    @Override
    public void onSuccessFullReportData(Context context, JSONObject response) {
        progressBar.setVisibility(View.GONE);
        // Clearing first makes each response replace the table instead of adding to an earlier
        // response's rows.
        overSpeedReportList.clear();
        try {
            // If "data" is missing, this throws after the clear and before the header is added, so
            // the catch refreshes an empty table.
            JSONArray jsonArray = response.getJSONArray("data");
            // The header, and every row without a parseable stop_position, carry (0.0, 0.0).
            LatLng latLng = new LatLng(0.0, 0.0);

            // header row of the table
            StopReport headerRow = new StopReport("Start", "End", "Duration", "Engine Idle", "Driver", latLng, true);
            // The header is index 0 after the clear; its final true flag marks it as the header,
            // while data rows pass false.
            overSpeedReportList.add(headerRow);

            // Values live inside the loop, so a key that checkJson rejects leaves "" (and a
            // position of 0.0, 0.0) in that row, not the previous row's value.
            for (int index = 0; index < jsonArray.length(); index++) {
                JSONObject jsonObject = jsonArray.getJSONObject(index);
                String start = "";
                String end = "";
                String duration = "";
                String engine_idle = "";
                String driver = "";
                latLng = new LatLng(0.0, 0.0);

                if (JsonParse.checkJson("start", jsonObject)) {
                    start = jsonObject.getString("start");
                }

                if (JsonParse.checkJson("end", jsonObject)) {
                    end = jsonObject.getString("end");
                }

                if (JsonParse.checkJson("duration", jsonObject)) {
                    duration = jsonObject.getString("duration");
                }

                if (JsonParse.checkJson("engine_idle", jsonObject)) {
                    engine_idle = jsonObject.getString("engine_idle");
                }
                if (JsonParse.checkJson("driver", jsonObject)) {
                    driver = jsonObject.getString("driver");
                }

                if (JsonParse.checkJson("stop_position", jsonObject)) {
                    try {
                        String loc = jsonObject.getString("stop_position");
                        loc = loc.replace(" ", "°");
                        loc = loc.replace(" ", "&deg");
                        System.out.println("locaitjn " + loc);
                        String[] commaSastePosition = loc.split(",");
                        // rows without a "lat,lng" position are skipped
                        if (commaSastePosition.length <= 1) {
                            // continue skips the add below, so this stop is left out entirely; a
                            // row with no stop_position key is still added at (0.0, 0.0).
                            continue;
                        }
                        // keep only digits, dots and the minus sign of each coordinate; an S or W
                        // makes it negative
                        commaSastePosition[0] = Helper.signedCoordinate(commaSastePosition[0], "S");
                        commaSastePosition[1] = Helper.signedCoordinate(commaSastePosition[1], "W");
                        // For example, "12.5S,40.25E" gives "12.5S" and "40.25E", which are
                        // cleaned to "-12.5" and "40.25", placing the stop at (-12.5, 40.25);
                        // parts after the second are ignored.
                        latLng = new LatLng(Double.parseDouble(commaSastePosition[0]), Double.parseDouble(commaSastePosition[1]));
                    } catch (NumberFormatException exception) {
                        // A non-numeric coordinate leaves latLng at (0.0, 0.0), and the row is
                        // still added.
                        System.out.println("number formtat exception " + exception.toString());
                    }
                }

                overSpeedReportList.add(new StopReport(start, end, duration, engine_idle, driver, latLng, false));

            }
            // There is no empty-result toast here; an empty "data" array leaves only the header
            // row in the table.
            travelSheetTableAdapter.notifyDataSetChanged();


        } catch (JSONException exception) {
            System.out.println("Exception " + exception.toString());
            exception.printStackTrace();
            // The header and any rows added before the failing item stay visible after this
            // refresh; the failure path then shows a generic message with status 500.
            travelSheetTableAdapter.notifyDataSetChanged();
            onFailureReportData(context, 500, "Something went wrong!");
        }
    }

    @Override
    public void onFailureReportData(Context context, int statusCode, String message) {
        progressBar.setVisibility(View.GONE);
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

}
