/*
 * Shows a travel sheet for one device over a date range as a scrolling table. onCreate wires the
 * views, the list adapter and a ReportViewPresenterImpl that gets this activity as its ReportView.
 * setupDate then reads the range from the launching intent, shows it and asks the presenter for
 * "Travel sheet" data. The answer comes back through one of two callbacks: onSuccessFullReportData
 * turns each JSON entry into a TravelSheetReport in overSpeedReportList and refreshes the adapter,
 * while onFailureReportData hides the progress bar and shows a toast. initComponent must run
 * before setupDate, because setupDate uses the presenter and the date labels that initComponent
 * sets up.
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
import com.oblatix.carcopolo.adapter.TravelSheetTableAdapter;
import com.oblatix.carcopolo.interfaceImpl.ReportViewPresenterImpl;
import com.oblatix.carcopolo.interfacepkg.ReportView;
import com.oblatix.carcopolo.model.TravelSheetReport;
import com.oblatix.carcopolo.util.Helper;
import com.oblatix.carcopolo.util.DateUtils;
import com.oblatix.carcopolo.util.JsonParse;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TravelSheetReportActivity extends AppCompatActivity implements View.OnClickListener, ReportView {

    RelativeLayout home_icon;
    TextView textDeviceName;
    TextView textFromDate;
    TextView textEndDate;

    String from_date;
    String from_time;
    String to_date;
    String to_time;
    String device_id;

    RecyclerView recyclerView;

    TravelSheetTableAdapter travelSheetTableAdapter;

    /**
     * Rows reach the screen only by changing this list in place and calling notifyDataSetChanged;
     * the field is never reassigned.
     */
    List<TravelSheetReport> overSpeedReportList = new ArrayList<>();

    ReportViewPresenterImpl reportViewPresenter;

    ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects requestWindowFeature once
        // content has been added.
        hideStatusBar();
        setContentView(R.layout.activity_travel_sheet_report);

        initComponent();
        initListener();
        setupDate();
    }

    @Override
    public void onClick(View v) {
        // Only the home icon has this activity as its click listener, and tapping it closes the
        // screen.
        switch (v.getId()){
            case R.id.home_icon:
                finish();
                break;
        }
    }


    //Helper methods

    private void initComponent() {
        home_icon = findViewById(R.id.home_icon);
        textDeviceName = findViewById(R.id.textDeviceName);
        textFromDate = findViewById(R.id.textFromDate);
        textEndDate = findViewById(R.id.textEndDate);


        progressBar = findViewById(R.id.progressBar);

        // The device name is optional; without the extra, the label keeps its layout text.
        if (getIntent() != null) {
            if (getIntent().hasExtra("devicename")) {
                textDeviceName.setText(getIntent().getStringExtra("devicename"));
            }
        }


        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));


        travelSheetTableAdapter = new TravelSheetTableAdapter(getApplicationContext(), overSpeedReportList);
        recyclerView.setAdapter(travelSheetTableAdapter);


        // The presenter gets this activity as its ReportView, so its answer arrives in
        // onSuccessFullReportData or onFailureReportData below.
        reportViewPresenter = new ReportViewPresenterImpl(TravelSheetReportActivity.this, getApplicationContext());

    }

    private void setupDate() {
        if (getIntent() != null) {
            from_date = getIntent().getStringExtra("from_date");
            from_time = getIntent().getStringExtra("from_time");
            to_date = getIntent().getStringExtra("to_date");
            to_time = getIntent().getStringExtra("to_time");

            // Each date extra is joined to its time extra with a space, and together they must
            // match yyyy-MM-dd HH:mm:ss. For example, "2020-03-04" and "00:00:40" give "2020-03-04
            // 00:00:40". A missing extra becomes the text "null" in the joined string.
            String updatedFromDate = DateUtils.convertOneDateFormatToAnother(from_date + " " + from_time, "yyyy-MM-dd HH:mm:ss", "MMM dd, yyy HH:mm");
            String updatedToDate = DateUtils.convertOneDateFormatToAnother(to_date + " " + to_time, "yyyy-MM-dd HH:mm:ss", "MMM dd, yyy HH:mm");

            textFromDate.setText(updatedFromDate);
            textEndDate.setText(updatedToDate);


            // The type defaults to 5 when the intent has no "type" extra.
            int device_type = getIntent().getIntExtra("type",5);
            device_id = getIntent().getStringExtra("id");

            // The presenter gets the raw date and time strings, not the reformatted labels, with
            // both dates before both times.
            reportViewPresenter.onGetReportData(getApplicationContext(), "Travel sheet", device_type, device_id, from_date, to_date, from_time, to_time);

        }
    }

    private void initListener() {
        home_icon.setOnClickListener(this);
    }

    private void makeModel() {
        for (int x = 0; x < 50; x++){
            overSpeedReportList.add(new TravelSheetReport("04-03-2020 00:00:40 ","21min 39s",new LatLng(23.805802, 90.369128), new LatLng(23.797390, 90.372903),"12.88 Km"));
        }
    }

    private void hideStatusBar() {
        // Below SDK 16 only the fullscreen flag is set; from 16 on, the title bar is also removed.
        if (Build.VERSION.SDK_INT < 16) {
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
        // Hidden before parsing starts, so it also disappears when parsing fails.
        progressBar.setVisibility(View.GONE);
        // Cleared first so that a second callback replaces the rows instead of adding to them.
        overSpeedReportList.clear();
        try {
            // A missing or non-array "data" key throws JSONException and jumps to the catch below,
            // with the list already empty.
            JSONArray dataArray = jsonObject.getJSONArray("data");

            for (int i = 0; i < dataArray.length(); i++) {
                JSONObject dataObject = dataArray.getJSONObject(i);
                // Declared inside the loop, so an entry missing a key shows "" for it. Locations
                // stay at 0,0 unless they parse.
                String date = "";
                String duration = "";
                LatLng startLocation = new LatLng(0,0);
                LatLng endLocation = new LatLng(0,0);
                String routeLength = "";

                if (JsonParse.checkJson("date", dataObject)) {
                    date = dataObject.getString("date");
                }
                if (JsonParse.checkJson("duration", dataObject)) {
                    duration = dataObject.getString("duration");
                }
                if (JsonParse.checkJson("route_length", dataObject)) {
                    routeLength = dataObject.getString("route_length");
                }


                if (JsonParse.checkJson("position_a", dataObject)) {
                    try {
                        String location = dataObject.getString("position_a")
                                .replace(" ", "°")
                                .replace(" ", "&deg");

                        System.out.println("locaitjn " + location);

                        String[] location_arr = location.split(",");

                        if (location_arr.length > 1) {

                            // keep only the digits, dots and minus sign of each coordinate; an S
                            // or W makes it negative
                            location_arr[0] = Helper.signedCoordinate(location_arr[0], "S");
                            location_arr[1] = Helper.signedCoordinate(location_arr[1], "W");


                            // An empty piece or one with two dots throws NumberFormatException.
                            // The catch below keeps startLocation at 0,0 and the row is still
                            // added.
                            double lat = Double.parseDouble(location_arr[0]);
                            double lng = Double.parseDouble(location_arr[1]);
                            startLocation = new LatLng(lat, lng);
                        } else {
                            // entries without two coordinates are not listed
                            continue;
                        }

                    } catch (NumberFormatException e) {
                        System.out.println("Exception " + e.toString());
                    }

                }

                if (JsonParse.checkJson("position_b", dataObject)) {
                    try {
                        String location = dataObject.getString("position_b")
                                .replace(" ", "°")
                                .replace(" ", "&deg");

                        System.out.println("locaitjn " + location);

                        String[] location_arr = location.split(",");

                        if (location_arr.length > 1) {

                            location_arr[0] = Helper.signedCoordinate(location_arr[0], "S");
                            location_arr[1] = Helper.signedCoordinate(location_arr[1], "W");


                            double lat = Double.parseDouble(location_arr[0]);
                            double lng = Double.parseDouble(location_arr[1]);
                            endLocation = new LatLng(lat, lng);
                        } else {
                            // A position_b without a comma drops the whole row too, even when
                            // position_a parsed.
                            continue;
                        }

                    } catch (NumberFormatException e) {
                        // As with position_a, endLocation stays at 0,0 and the row is still added.
                        System.out.println("Exception " + e.toString());
                    }

                }


                // Rows keep the order of the JSON array. For example, an entry with date, duration
                // and route_length but no positions becomes a row whose two locations are both
                // 0,0.
                overSpeedReportList.add(new TravelSheetReport(date, duration, startLocation, endLocation, routeLength));
            }


            // The adapter is refreshed once after the loop rather than once per row.
            travelSheetTableAdapter.notifyDataSetChanged();

        } catch (JSONException e) {
            System.out.println("Exception " + e.toString());
            e.printStackTrace();
            // Rows added before the failing entry stay. A three-entry array whose third element is
            // not an object therefore shows two rows plus the error toast.
            travelSheetTableAdapter.notifyDataSetChanged();
            onFailureReportData(context, 500, "Something went wrong!");
        }
    }

    @Override
    public void onFailureReportData(Context context, int statusCode, String errorMessage) {
        // Also reached from the parse failure above with status 500; only the message is shown to
        // the user.
        progressBar.setVisibility(View.GONE);
        Toast.makeText(context, errorMessage, Toast.LENGTH_LONG).show();
    }
}
