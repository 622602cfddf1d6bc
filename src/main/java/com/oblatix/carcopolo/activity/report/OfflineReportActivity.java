/*
 * Shows a table of per-device rows with time, speed, altitude, angle, duration, distance, odometer
 * and engine hours for the date range passed in the launching Intent. onCreate binds the views and
 * creates a ReportViewPresenterImpl, passing this activity, then setupDate reads the extras and
 * asks the presenter for the report. The activity's two ReportView methods finish the load:
 * onSuccessFullReportData rebuilds the list the adapter holds, and onFailureReportData hides the
 * progress bar and shows the message.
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
import com.oblatix.carcopolo.adapter.OfflineReportAdapter;
import com.oblatix.carcopolo.interfaceImpl.ReportViewPresenterImpl;
import com.oblatix.carcopolo.interfacepkg.ReportView;
import com.oblatix.carcopolo.model.OfflineReport;
import com.oblatix.carcopolo.util.DateUtils;
import com.oblatix.carcopolo.util.JsonParse;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OfflineReportActivity extends AppCompatActivity implements View.OnClickListener, ReportView {


    RecyclerView recyclerView;
    /**
     * Row list shared with the adapter; onSuccessFullReportData clears and refills it, so each
     * result replaces the previous one.
     */
    List<OfflineReport> overSpeedReportList = new ArrayList<>();
    OfflineReportAdapter travelSheetTableAdapter;

    RelativeLayout home_icon;
    TextView textDeviceName, textFromDate, textEndDate;

    ReportViewPresenterImpl reportViewPresenter;

    String device_id;
    String from_date, from_time, to_date, to_time;
    ProgressBar progressBar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because requestWindowFeature is rejected once the
        // content view has been set.
        hideStatusBar();

        setContentView(R.layout.activity_offline_report);

        // initComponent must run before setupDate because it creates reportViewPresenter, which
        // setupDate calls.
        initComponent();
        initListener();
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

        home_icon = (RelativeLayout) findViewById(R.id.home_icon);
        textDeviceName = (TextView) findViewById(R.id.textDeviceName);
        textFromDate = (TextView) findViewById(R.id.textFromDate);
        textEndDate = (TextView) findViewById(R.id.textEndDate);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        if (getIntent() != null) {
            if (getIntent().hasExtra("devicename")) {
                textDeviceName.setText(getIntent().getStringExtra("devicename"));
            }
        }

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        travelSheetTableAdapter = new OfflineReportAdapter(getApplicationContext(), overSpeedReportList);
        recyclerView.setAdapter(travelSheetTableAdapter);


        reportViewPresenter = new ReportViewPresenterImpl(this, getApplicationContext());


    }

    private void setupDate() {

        if (getIntent() != null) {
            from_date = getIntent().getStringExtra("from_date");
            from_time = getIntent().getStringExtra("from_time");
            to_date = getIntent().getStringExtra("to_date");
            to_time = getIntent().getStringExtra("to_time");

            // The extras are expected as a yyyy-MM-dd date and an HH:mm:ss time, joined with one
            // space to match the input pattern; the reformatted strings are only for display.
            String from = DateUtils.convertOneDateFormatToAnother(from_date + " " + from_time, "yyyy-MM-dd HH:mm:ss", "MMM dd, yyy HH:mm");
            String to = DateUtils.convertOneDateFormatToAnother(to_date + " " + to_time, "yyyy-MM-dd HH:mm:ss", "MMM dd, yyy HH:mm");

            textFromDate.setText(from);
            textEndDate.setText(to);

            // Falls back to 5 when the Intent has no "type" extra.
            int type = getIntent().getIntExtra("type", 5);
            device_id = getIntent().getStringExtra("id");

            // The presenter gets the raw date and time extras, not the display strings built
            // above.
            reportViewPresenter.onGetReportData(getApplicationContext(), "Travel sheet", type, device_id, from_date, to_date, from_time, to_time);
        }

    }

    private void initListener() {
        home_icon.setOnClickListener(this);
    }


    private void hideStatusBar() {
        int currentApiVersion = Build.VERSION.SDK_INT;
        if (currentApiVersion < Build.VERSION_CODES.JELLY_BEAN) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    @Override
    public void onSuccessFullReportData(Context context, JSONObject jsonObject) {

        progressBar.setVisibility(View.GONE);
        // Cleared first so a repeated callback replaces the table instead of appending to it.
        overSpeedReportList.clear();

        try {
            JSONArray array = jsonObject.getJSONArray("data");

            LatLng sourceLatLg = new LatLng(0.0, 0.0);

            // header row
            overSpeedReportList.add(new OfflineReport("Device","Time","Speed","Altitude","Angle","Duration","Distance","Odometer","Engine Hours", true));


            // The header is always added, so the list is never empty from here on, and an empty
            // data array shows only the header row.
            for (int i = 0; i < array.length(); i++) {
                // Declared inside the loop, so a row missing a key shows "" for it.
                String device = "";
                String time = "";
                String speed = "";
                String altitude = "";
                String angle = "";
                String duration = "";
                String distance = "";
                String odometer = "";
                String engine = "";

                // The parameter is reused to hold the current row, since the response object is
                // not needed again once the data array has been read.
                jsonObject = array.getJSONObject(i);

                // Each field is copied as a string only when JsonParse.checkJson reports it
                // present; otherwise the empty default stays.
                if (JsonParse.checkJson("device",jsonObject)){
                    device = jsonObject.getString("device");
                }

                if (JsonParse.checkJson("time",jsonObject)){
                     time = jsonObject.getString("time");
                }
                if (JsonParse.checkJson("speed",jsonObject)){
                   speed = jsonObject.getString("speed");
                }
                if (JsonParse.checkJson("altitude",jsonObject)){
                    altitude = jsonObject.getString("altitude");
                }
                if (JsonParse.checkJson("angle",jsonObject)){
                    angle = jsonObject.getString("angle");
                }
                if (JsonParse.checkJson("duration",jsonObject)){
                    duration = jsonObject.getString("duration");
                }
                if (JsonParse.checkJson("distance",jsonObject)){
                    distance = jsonObject.getString("distance");
                }
                if (JsonParse.checkJson("odometer",jsonObject)){
                    odometer = jsonObject.getString("odometer");
                }
                if (JsonParse.checkJson("engine_hours",jsonObject)){
                    engine = jsonObject.getString("engine_hours");
                }

                // Data rows pass false as the last argument, which sets them apart from the header
                // row added before the loop.
                overSpeedReportList.add(new OfflineReport(device,time,speed,altitude,angle,duration,distance,odometer,engine,false));


            }
            // Only reached when every row parsed. After a JSONException the catch notifies the
            // adapter of the list as it stands and tells the user.
            travelSheetTableAdapter.notifyDataSetChanged();

        } catch (JSONException e) {
            System.out.println("Exception " + e.toString());
            e.printStackTrace();
            travelSheetTableAdapter.notifyDataSetChanged();
            // Routes the parse error through the failure path with code 500, which hides the
            // progress bar and toasts the message.
            onFailureReportData(context, 500, "Something went wrong!");
        }


    }

    @Override
    public void onFailureReportData(Context context, int i, String message) {

        progressBar.setVisibility(View.GONE);
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }
}
