/*
 * Loads a day-wise report for one device and lists it in a RecyclerView. onCreate hides the status
 * bar, sets the layout, builds the views, adapter and presenter, then reads the date range, type
 * and id from the intent, shows the range and asks the presenter for the data under the name
 * "Travel sheet". The presenter answers through the ReportView callbacks: on success the rows are
 * rebuilt from the data array with a header row first, and either callback hides the progress bar.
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
import com.oblatix.carcopolo.adapter.GeneralMergedReportAdapter;
import com.oblatix.carcopolo.interfaceImpl.ReportViewPresenterImpl;
import com.oblatix.carcopolo.interfacepkg.ReportView;
import com.oblatix.carcopolo.model.GeneralMergedReport;
import com.oblatix.carcopolo.util.DateUtils;
import com.oblatix.carcopolo.util.JsonParse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GeneralDayWiseReportActivity extends AppCompatActivity implements View.OnClickListener, ReportView {

    RelativeLayout home_icon;
    TextView textDeviceName, textFromDate, textEndDate;
    ProgressBar progressBar;

    RecyclerView recyclerView;
    ReportViewPresenterImpl reportViewPresenter;
    /**
     * The list given to the adapter in initComponent; onSuccessFullReportData refills it in place,
     * header row first.
     */
    List<GeneralMergedReport> overSpeedReportList = new ArrayList<>();
    GeneralMergedReportAdapter travelSheetTableAdapter;

    String from_date,to_date,from_time,to_time,device_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Before setContentView, since requestWindowFeature inside hideStatusBar is rejected once
        // content is set.
        hideStatusBar();
        setContentView(R.layout.activity_travel_sheet_report);
        initComponent();
        initListener();
        // Must follow initComponent, because setupDate writes to the date labels and calls
        // reportViewPresenter, both created there.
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

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        travelSheetTableAdapter = new GeneralMergedReportAdapter(getApplicationContext(), overSpeedReportList);
        recyclerView.setAdapter(travelSheetTableAdapter);

        // This activity is passed as the ReportView, so the presenter's results arrive in
        // onSuccessFullReportData or onFailureReportData.
        reportViewPresenter = new ReportViewPresenterImpl(this, getApplicationContext());
    }

    /**
     * Each label is the date and time joined by a space, read as yyyy-MM-dd HH:mm:ss and
     * reformatted by DateUtils; type defaults to 5 when absent. Nothing is requested if the intent
     * is null.
     */
    private void setupDate() {
        if (getIntent() != null) {
            from_date = getIntent().getStringExtra("from_date");
            from_time = getIntent().getStringExtra("from_time");
            to_date = getIntent().getStringExtra("to_date");
            to_time = getIntent().getStringExtra("to_time");
            String cmt_from = from_date + " " + from_time;
            cmt_from = DateUtils.convertOneDateFormatToAnother(cmt_from, "yyyy-MM-dd HH:mm:ss", "MMM dd, yyy HH:mm");

            String cmt_to = to_date + " " + to_time;
            cmt_to = DateUtils.convertOneDateFormatToAnother(cmt_to, "yyyy-MM-dd HH:mm:ss", "MMM dd, yyy HH:mm");

            textFromDate.setText(cmt_from);
            textEndDate.setText(cmt_to);

            int type = getIntent().getIntExtra("type", 5);
            device_id = getIntent().getStringExtra("id");

            reportViewPresenter.onGetReportData(getApplicationContext(), "Travel sheet", type, device_id, from_date, to_date, from_time, to_time);
        }
    }

    private void initListener() {
        home_icon.setOnClickListener(this);
    }

    private void hideStatusBar() {
        // Fullscreen in both branches; from API 16 the title bar is also removed.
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
        // The progress bar is hidden first, so it goes away even when parsing fails below.
        progressBar.setVisibility(View.GONE);
        // Clearing before parsing means a repeated response replaces the rows instead of adding to
        // them.
        overSpeedReportList.clear();
        try {
            JSONArray jsonArray = jsonObject.getJSONArray("data");
            // The header is added only after the data array is found, so a response without one
            // leaves the list empty. Example: a data array of three objects yields four entries,
            // the header at index 0 with flag true and three rows with flag false.
            GeneralMergedReport generalMergedReport = new GeneralMergedReport("Date",
                    "Stop duration","Idle duration","Engine work","Engine Hours","Travel Time",
                    "Distance Travelled",true);
            overSpeedReportList.add(generalMergedReport);

            for (int i = 0; i < jsonArray.length(); i++) {
                // Declared inside the loop, so when checkJson rejects a key in one row, that row
                // shows "" for it.
                String date = "",stop_duration="", idle_duration="", engine_work="",engine_hours="",travel_time="",distance_travelled="";
                JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                if (JsonParse.checkJson("date",jsonObject1)){
                    date = jsonObject1.getString("date");
                }

                if (JsonParse.checkJson("stop_duration",jsonObject1)){
                    stop_duration = jsonObject1.getString("stop_duration");
                }

                if (JsonParse.checkJson("idle_duration",jsonObject1)){
                    idle_duration = jsonObject1.getString("idle_duration");
                }

                if (JsonParse.checkJson("engine_work",jsonObject1)){
                    engine_work = jsonObject1.getString("engine_work");
                }

                if (JsonParse.checkJson("engine_hours",jsonObject1)){
                    engine_hours = jsonObject1.getString("engine_hours");
                }

                if (JsonParse.checkJson("travel_time",jsonObject1)){
                    travel_time = jsonObject1.getString("travel_time");
                }

                if (JsonParse.checkJson("distance_travelled",jsonObject1)){
                    distance_travelled = jsonObject1.getString("distance_travelled");
                }

                GeneralMergedReport generalMergedReport1 = new GeneralMergedReport(date, stop_duration,idle_duration,
                        engine_work,engine_hours,travel_time,distance_travelled,false);
                overSpeedReportList.add(generalMergedReport1);
            }
            travelSheetTableAdapter.notifyDataSetChanged();
        } catch (JSONException e) {
            System.out.println("Exception " + e.toString());
            e.printStackTrace();
            travelSheetTableAdapter.notifyDataSetChanged();
            onFailureReportData(context, 500, "Something went wrong!");
        }
    }

    @Override
    public void onFailureReportData(Context context, int status, String message) {
        progressBar.setVisibility(View.GONE);
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }
}
