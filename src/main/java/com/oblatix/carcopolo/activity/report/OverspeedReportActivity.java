/*
 * Requests the overspeed report for one device and time range and lists the results in a
 * RecyclerView table. onCreate goes full screen and wires the views, the table adapter and a
 * ReportViewPresenterImpl; setupDate then reads the intent, fills the header dates and starts the
 * request. That order matters, because setupDate needs both the header views and the presenter.
 * onSuccessFullReportData turns each item of the response's "data" array into an OverSpeedReport,
 * appends it to the list shared with the table adapter and refreshes the table, while a failure
 * ends in a toast. Both callbacks hide the progress bar.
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
import com.oblatix.carcopolo.adapter.OverSpeedTableAdapter;
import com.oblatix.carcopolo.interfaceImpl.ReportViewPresenterImpl;
import com.oblatix.carcopolo.interfacepkg.ReportView;
import com.oblatix.carcopolo.model.OverSpeedReport;
import com.oblatix.carcopolo.util.DateUtils;
import com.oblatix.carcopolo.util.Helper;
import com.oblatix.carcopolo.util.JsonParse;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OverspeedReportActivity extends AppCompatActivity implements View.OnClickListener, ReportView {
    /**
     * The same list object is given to OverSpeedTableAdapter; rows are only ever appended to it,
     * followed by notifyDataSetChanged.
     */
    List<OverSpeedReport> overSpeedReportList = new ArrayList<>();
    TextView textDeviceName, textFromDate, textEndDate;
    RelativeLayout home_icon;
    RecyclerView recyclerView;
    OverSpeedTableAdapter overSpeedTableAdapter;
    ReportViewPresenterImpl reportViewPresenter;
    ProgressBar progressBar;
    String to_date, from_date;
    String to_time, from_time;
    String device_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Has to come before setContentView, because requestWindowFeature is rejected once content
        // is set.
        hideStatusBar();
        setContentView(R.layout.activity_overspeed_report);
        initComponent();
        initListener();
        // Runs last, because it writes to the header TextViews and calls the presenter that
        // initComponent creates.
        setupDate();//get intent request for data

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

        if (getIntent() != null && getIntent().hasExtra("devicename")) {
            textDeviceName.setText(getIntent().getStringExtra("devicename"));
        }
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is built with the application context rather than the activity.
        overSpeedTableAdapter = new OverSpeedTableAdapter(getApplicationContext(), overSpeedReportList);
        recyclerView.setAdapter(overSpeedTableAdapter);

        // The activity is passed in as the ReportView whose two callbacks are implemented below.
        reportViewPresenter = new ReportViewPresenterImpl(this, getApplicationContext());
        progressBar = findViewById(R.id.progressBar);
    }

    private void setupDate() {
        if (getIntent() != null) {
            device_id = getIntent().getStringExtra("id");
            from_date = getIntent().getStringExtra("from_date");
            from_time = getIntent().getStringExtra("from_time");
            to_date = getIntent().getStringExtra("to_date");
            to_time = getIntent().getStringExtra("to_time");
            // Joins date and time into the "yyyy-MM-dd HH:mm:ss" form DateUtils expects; a missing
            // extra becomes the text null in the joined string.
            String fromdate = from_date + " " + from_time;
            String todate = to_date + " " + to_time;
            fromdate = DateUtils.convertOneDateFormatToAnother(fromdate, "yyyy-MM-dd HH:mm:ss", "MMM dd, yyy HH:mm");
            todate = DateUtils.convertOneDateFormatToAnother(todate, "yyyy-MM-dd HH:mm:ss", "MMM dd, yyy HH:mm");

            textFromDate.setText(fromdate);
            textEndDate.setText(todate);
            // Without a type extra, the request uses 5.
            int type = getIntent().getIntExtra("type", 5);
            // The request is labelled "Over Speed" and sends the raw intent date and time strings,
            // not the reformatted header text.
            reportViewPresenter.onGetReportData(getApplicationContext(), "Over Speed", type, device_id, from_date, to_date, from_time, to_time);
        }
    }

    private void initListener() {
        home_icon.setOnClickListener(this);
    }

    private void makeModel() {
        for (int index = 0; index < 50; index++) {
            overSpeedReportList.add(new OverSpeedReport("04-03-2020 00:00:40 ", "04-03-2020 00:00:40 ", "3min 52s", "66 kph", new LatLng(23.805802, 90.369128)));
        }
    }

    private void hideStatusBar() {
        if (Build.VERSION.SDK_INT < 16) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * Each response row is appended to the existing list. Field values are declared inside the
     * loop, so a key that checkJson rejects leaves "" and a position of (0.0, 0.0) in that row.
     */
    @Override
    public void onSuccessFullReportData(Context context, JSONObject response) {
        // Hidden first, so it goes away on both the success path and the JSON-error path.
        progressBar.setVisibility(View.GONE);
        try {
            // A response without a "data" array throws here and lands in the catch below with
            // nothing appended.
            JSONArray jsonArray = response.getJSONArray("data");
            for (int index = 0; index < jsonArray.length(); index++) {
                JSONObject jsonObject = jsonArray.getJSONObject(index);
                LatLng latLng = new LatLng(0.0, 0.0);
                String start = "";
                String end = "";
                String duration = "";
                String top_speed = "";
                String average_speed = "";

                if (JsonParse.checkJson("start", jsonObject)) {
                    start = jsonObject.getString("start");
                }

                if (JsonParse.checkJson("end", jsonObject)) {
                    end = jsonObject.getString("end");
                    // Only end goes through Helper.convertDateToTimeForReport; start keeps the
                    // server's text.
                    Helper helper = new Helper();
                    end = helper.convertDateToTimeForReport(end);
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
                        String loc = jsonObject.getString("position");
                        loc = loc.replace(" ", "°");
                        loc = loc.replace(" ", "&deg");
                        System.out.println("locaitjn " + loc);
                        String[] commaSastePosition = loc.split(",");
                        // rows without a "lat,lng" position are skipped
                        if (commaSastePosition.length <= 1) {
                            // continue also skips the add below, so the row is dropped along with
                            // its other fields; a row with no position key at all is still kept at
                            // (0.0, 0.0).
                            continue;
                        }
                        // keep only digits, dots and the minus sign of each coordinate; an S or W
                        // makes it negative
                        commaSastePosition[0] = Helper.signedCoordinate(commaSastePosition[0], "S");
                        commaSastePosition[1] = Helper.signedCoordinate(commaSastePosition[1], "W");
                        // For example, "12.5S,40.25E" splits into "12.5S" and "40.25E", which are
                        // cleaned to "-12.5" and "40.25", giving (-12.5, 40.25); any parts after
                        // the second are ignored.
                        latLng = new LatLng(Double.parseDouble(commaSastePosition[0]), Double.parseDouble(commaSastePosition[1]));
                    } catch (NumberFormatException exception) {
                        // An unparseable coordinate leaves latLng at (0.0, 0.0), and the row is
                        // still added.
                        System.out.println("number formtat exception " + exception.toString());
                    }
                }

                // The row's speed value is average_speed.
                overSpeedReportList.add(new OverSpeedReport(start, end, duration, average_speed, latLng));

            }
            // The table is refreshed once, after the whole array has been appended.
            overSpeedTableAdapter.notifyDataSetChanged();
            // The check counts every row in the list, including rows from earlier responses, so
            // the toast appears only while the list is still empty.
            if (overSpeedReportList.size() < 1) {
                Toast.makeText(getApplicationContext(), "No data found!", Toast.LENGTH_LONG).show();
            }
        } catch (JSONException exception) {
            // Rows appended before the failing item stay in the list and are shown by the refresh;
            // the failure path then reports status 500 with a generic message.
            exception.printStackTrace();
            overSpeedTableAdapter.notifyDataSetChanged();
            onFailureReportData(context, 500, "Something went wrong!");
        }
    }

    @Override
    public void onFailureReportData(Context context, int statusCode, String message) {
        progressBar.setVisibility(View.GONE);
        // Shows the message as a long toast using the context the caller supplied.
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }
}
