/*
 * Collects the settings for a vehicle report and opens the screen that shows that report. The
 * settings are a device, a report type, a from and to date and a from and to time. onCreate builds
 * the views, starts loading report types from the server, wires click handlers and attaches the
 * calendar and time-picker listeners. One date calendar and two time pickers are shared, and the
 * isFromDate and isFromTime flags decide which label a change writes to. When Apply is pressed,
 * the chosen type picks the target activity, and the device, type and reformatted date and time
 * range go to it as extras.
 */
package com.oblatix.carcopolo.activity.report;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.oblatix.carcopolo.R;
import com.oblatix.carcopolo.adapter.SelecReportTypeAdapter;
import com.oblatix.carcopolo.adapter.SelectDeviceForReportAdapter;
import com.oblatix.carcopolo.fragment.CustomListViewDialog;
import com.oblatix.carcopolo.model.Type;
import com.oblatix.carcopolo.model.VehicleList;
import com.oblatix.carcopolo.util.DateUtils;
import com.oblatix.carcopolo.util.MySharedPref;
import com.oblatix.carcopolo.util.URLs;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;

import cz.msebera.android.httpclient.Header;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for its own views and as the item-click callback for both selection
 * dialogs, so a dialog row tap arrives back in clickOnItem or clickOnReportItem.
 */
public class GenerateReportActivity extends AppCompatActivity implements SelecReportTypeAdapter.ReportTypeItemClickListener, View.OnClickListener, SelectDeviceForReportAdapter.CommandTypeItemClickListener {

    /**
     * isFromDate decides whether a calendar tap fills the from or the to date. isFromTime drives
     * which time label is highlighted and which one Cancel sets back to timeBeforePicker.
     */
    boolean isFromDate = true, isFromTime = true;
    String timeBeforePicker;
    RelativeLayout home_icon;
    MaterialCalendarView widget;
    MySharedPref mySharedPref;
    TimePicker timePicker, timePicker2;
    ProgressBar progressBar;
    LinearLayout linearTimePicker, linearCalender, linearFromDate, linearToDate, linearFromTime, linearToTime;
    CustomListViewDialog customDialog;
    Button btnApplyForFilter;
    TextView textFromDate, textToDate, textDateCancel, textDateOk, textToTime, textFromTime, textTimeOk, textTimeCancel, textDeviceName, textReportTypeNmae;
    LinearLayout linearReset;
    RelativeLayout relativeSelectDevice, relativeReportType;
    /**
     * Devices that can be chosen, taken from the "listDevices" extra with header rows removed;
     * clickOnItem and setSELECTED_DEVICE index into it.
     */
    List<VehicleList> vehicleLists = new ArrayList<>();
    /**
     * Filled only by the getCommands response, so it stays empty until the server answers; Reset
     * and the type dialog work from whatever it holds then.
     */
    List<Type> reportTypes = new ArrayList<>();
    /**
     * Type value of the chosen report; it is sent as the "type" extra and decides which report
     * activity Apply opens.
     */
    int SUMMARY_TYPE = 0;
    /**
     * Positions of the current device and report type in their lists, passed to the dialog
     * adapters when a dialog is opened.
     */
    int SELECTED_DEVICE = 0, SELECT_TYPE = 0;
    /**
     * Id of the chosen device, sent as the "id" extra; it starts from the "id" extra, which falls
     * back to "-1" when its value is missing.
     */
    String devicce_id;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before setContentView, because the Android window rejects requestWindowFeature
        // once content has been set.
        hideStatusBar();

        setContentView(R.layout.activity_generate_report);
        initComponent();
        getCommands();
        initListener();
        widget.setTileWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        Calendar dates = Calendar.getInstance();
        // Starts the calendar on today, matching the labels that setupDate fills inside
        // initComponent.
        widget.setSelectedDate(dates);
        widget.setOnDateChangedListener(new OnDateSelectedListener() {
            @Override
            public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {
                String dateM = "MMM dd,yyyy";
                SimpleDateFormat sdf = new SimpleDateFormat(dateM);
                String dateS = sdf.format(date.getDate());
                if (isFromDate)
                    textFromDate.setText(dateS);
                else
                    textToDate.setText(dateS);
            }
        });
        // Each picker writes only its own label: the first writes the from time and the second
        // writes the to time.
        timePicker.setOnTimeChangedListener(new TimerPickerListener());
        timePicker2.setOnTimeChangedListener(new TimerPickerListener2());
    }

    /**
     * Also reads the intent extras and prunes the device list, so it has to run before
     * getCommands, which needs mySharedPref, and before initListener, which needs the views.
     */
    private void initComponent() {
        home_icon = findViewById(R.id.home_icon);
        widget = findViewById(R.id.calendarView);
        timePicker = findViewById(R.id.timePicker1);
        hideAmPmLayout(timePicker);
        timePicker.setIs24HourView(true);
        timePicker2 = findViewById(R.id.timePicker2);
        hideAmPmLayout(timePicker2);
        timePicker2.setIs24HourView(true);
        linearTimePicker = findViewById(R.id.linearTimePicker);
        linearCalender = findViewById(R.id.linearCalender);
        textFromDate = findViewById(R.id.textFromDate);
        textToDate = findViewById(R.id.textToDate);
        textDateCancel = findViewById(R.id.textDateCancel);
        textDateOk = findViewById(R.id.textDateOK);
        textToTime = findViewById(R.id.textToTime);
        textFromTime = findViewById(R.id.textFromTime);
        textTimeOk = findViewById(R.id.textTimeOk);
        textTimeCancel = findViewById(R.id.textTimeCancel);
        textDeviceName = findViewById(R.id.textDeviceName);
        if (getIntent() != null && getIntent().hasExtra("devicename"))
            textDeviceName.setText(getIntent().getStringExtra("devicename"));
        if (getIntent() != null && getIntent().hasExtra("id"))
            devicce_id = getIntent().getExtras().getString("id", "-1");
        textReportTypeNmae = findViewById(R.id.textReportTypeNmae);
        linearFromDate = findViewById(R.id.linearFromDate);
        linearToDate = findViewById(R.id.linearToDate);
        linearToTime = findViewById(R.id.linearToTime);
        linearFromTime = findViewById(R.id.linearFromTime);
        linearReset = findViewById(R.id.linearReset);
        btnApplyForFilter = findViewById(R.id.btnApplyForFilter);

        setupDate();
        // Rows are removed in place from the list the intent delivered; the loop below runs
        // backwards so each remove(i) shifts only rows that have already been checked.
        vehicleLists = (ArrayList<VehicleList>) getIntent().getSerializableExtra("listDevices");
        // Header rows are only for grouping and cannot be selected for a report
        for (int i = vehicleLists.size() - 1; i >= 0; i--) {
            VehicleList vehicleList = vehicleLists.get(i);
            if (vehicleList.isHeader()) {
                vehicleLists.remove(i);
            }
        }
        relativeSelectDevice = findViewById(R.id.relativeSelectDevice);
        relativeReportType = findViewById(R.id.relativeReportType);
        mySharedPref = new MySharedPref(GenerateReportActivity.this);
        progressBar = findViewById(R.id.progressBar);

        // Runs after the header rows are removed, so the stored index matches the positions the
        // device dialog shows.
        setSELECTED_DEVICE();
    }

    /**
     * Finds the position of the row whose id equals devicce_id; if no row matches, SELECTED_DEVICE
     * keeps its earlier value, which is 0 at start.
     */
    private void setSELECTED_DEVICE() {
        if (vehicleLists != null) {
            int i = 0;
            for (VehicleList vehicleList : vehicleLists) {
                if (vehicleList.getId().contentEquals(devicce_id)) {
                    SELECTED_DEVICE = i;
                    break;
                }
                i++;
            }
        }
    }

    /**
     * Default range is the whole of today: both dates become the current day and the times become
     * 00:00 and 23:59.
     */
    private void setupDate() {
        Date date = Calendar.getInstance().getTime();
        String dateM = "MMM dd,yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(dateM);
        String dateS = sdf.format(date);
        textFromDate.setText(dateS);
        textToDate.setText(dateS);
        textToTime.setText("23:59");
        textFromTime.setText("00:00");
    }

    /**
     * A fresh Calendar is built on each click, so a date label that fails to parse leaves the
     * calendar on the current date.
     */
    @Override
    public void onClick(View v) {
        Calendar dates = Calendar.getInstance();
        DateFormat dateFormat = new SimpleDateFormat("MMM dd,yyyy", Locale.US);
        switch (v.getId()) {
            case R.id.relativeReportType:
                showDialogForReportType();
                break;
            case R.id.relativeSelectDevice:
                showDialogForDeviceSelection();
                break;
            case R.id.textTimeOk:
                linearTimePicker.setVisibility(View.GONE);
                break;
            case R.id.textTimeCancel:
                // Cancel puts back the label text saved when the picker opened, undoing any change
                // the picker listener wrote while it was shown.
                linearTimePicker.setVisibility(View.GONE);
                (isFromTime ? textFromTime : textToTime).setText(timeBeforePicker);
                break;
            // Restores the default range, the first loaded report type and the device from the
            // intent, then recomputes the device index for the dialog.
            case R.id.linearReset:
                setupDate();
                if(reportTypes.size()>0){
                    textReportTypeNmae.setText(reportTypes.get(0).getName());
                    SUMMARY_TYPE = reportTypes.get(0).getType();
                    SELECT_TYPE= 0;
                }
                if (getIntent() != null && getIntent().hasExtra("devicename"))
                    textDeviceName.setText(getIntent().getStringExtra("devicename"));
                devicce_id = getIntent().getExtras().getString("id", "-1");
                setSELECTED_DEVICE();
                break;
            case R.id.textDateOK:
                linearCalender.setVisibility(View.GONE);
                break;
            case R.id.textDateCancel:
                linearCalender.setVisibility(View.GONE);
                break;
            // The picker is reset to 00:00 only on API 23 and later, since setHour and setMinute
            // do not exist before that; older devices keep the picker's last position.
            case R.id.linearFromTime:
                isFromTime = true;
                timeBeforePicker = textFromTime.getText().toString();
                timePicker2.setVisibility(View.GONE);
                linearTimePicker.setVisibility(View.VISIBLE);
                timePicker.setVisibility(View.VISIBLE);
                if (Build.VERSION.SDK_INT >= 23) {
                    timePicker.setHour(0);
                    timePicker.setMinute(0);
                }
                setTimeTextColor();
                break;
            // Mirrors the from-time case with the second picker, reset to 23:59 so the default
            // range ends at the last minute of the day.
            case R.id.linearToTime:
                isFromTime = false;
                timeBeforePicker = textToTime.getText().toString();
                timePicker.setVisibility(View.GONE);
                linearTimePicker.setVisibility(View.VISIBLE);
                timePicker2.setVisibility(View.VISIBLE);
                if (Build.VERSION.SDK_INT >= 23) {
                    timePicker2.setHour(23);
                    timePicker2.setMinute(59);
                }
                setTimeTextColor();
                break;
            // The calendar is moved to the date already in the label, so reopening it shows the
            // current choice instead of today.
            case R.id.linearFromDate:
                isFuturedate();
                try {
                    dates.setTime(dateFormat.parse(textFromDate.getText().toString()));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                widget.setSelectedDate(dates);
                isFromDate = true;
                linearCalender.setVisibility(View.VISIBLE);
                setDateTextColor();
                break;
            case R.id.linearToDate:
                try {
                    dates.setTime(dateFormat.parse(textToDate.getText().toString()));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                widget.setSelectedDate(dates);
                isFromDate = false;
                linearCalender.setVisibility(View.VISIBLE);
                setDateTextColor();
                break;
            case R.id.home_icon:
                finish();
                break;
            case R.id.btnApplyForFilter:
                // Both dates and times are combined and compared first; a start after the end, or
                // labels that cannot be parsed, stop navigation and show a message.
                if(isFuturedate()){
                    Toast.makeText(getApplicationContext(), "The Date to must be a date after Date from!", Toast.LENGTH_LONG).show();
                }else {
                    Intent intent = null;
                    // Only these seven type values open a screen; for any other value intent stays
                    // null and Apply does nothing.
                    if (SUMMARY_TYPE == 5) {
                        intent = new Intent(this, OverspeedGraphicalReportActivity.class);
                    } else if (SUMMARY_TYPE == 4) {
                        intent = new Intent(this, TravelSheetReportActivity.class);
                    } else if (SUMMARY_TYPE == 1) {
                        intent = new Intent(this, GeneralInformationGraphicalReportActivity.class);
                    } else if (SUMMARY_TYPE == 7) {
                        intent = new Intent(this, GeofenceReportActivity.class);
                    }else if (SUMMARY_TYPE == 49) {
                        intent = new Intent(this, GeneralDayWiseGraphicalReportActivity.class);
                    }else if (SUMMARY_TYPE == 40) {
                        intent = new Intent(this, StopReportActivity.class);
                    } else if (SUMMARY_TYPE == 38) {
                        intent = new Intent(this, OfflineReportActivity.class);
                    }
                    if (intent != null) {
                        intent.putExtra("devicename", textDeviceName.getText());
                        intent.putExtra("id", devicce_id);
                        intent.putExtra("type", SUMMARY_TYPE);
                        // Labels are shown as "MMM dd,yyyy" but passed on as "yyyy-MM-dd", and
                        // each time gets seconds appended, so "23:59" becomes "23:59:00".
                        intent.putExtra("from_date", DateUtils.convertOneDateFormatToAnother(textFromDate.getText().toString(), "MMM dd,yyyy", "yyyy-MM-dd"));
                        intent.putExtra("from_time", textFromTime.getText().toString() + ":00");
                        intent.putExtra("to_date", DateUtils.convertOneDateFormatToAnother(textToDate.getText().toString(), "MMM dd,yyyy", "yyyy-MM-dd"));
                        intent.putExtra("to_time", textToTime.getText().toString() + ":00");
                        startActivity(intent);
                    }
                }
                break;
        }
    }


    /**
     * Builds "MMM dd,yyyy HH:mm:ss" strings from the labels and returns true when the start is
     * after the end. For example, from 10:00 to 09:30 on the same day gives true, while equal
     * start and end give false.
     */
    private boolean isFuturedate() {

        SimpleDateFormat sFormat = new SimpleDateFormat("MMM dd,yyyy HH:mm:ss");
        Date startDate = null, endDate = null;
        try {
            startDate=sFormat.parse(textFromDate.getText().toString() + " " + textFromTime.getText().toString()+":00");
            endDate = sFormat.parse(textToDate.getText().toString() + " " + textToTime.getText().toString()+":00");
            if (startDate.after(endDate)) {
                return true;
            }

        } catch (ParseException e) {
            // An unparseable label counts as an invalid range, so Apply is blocked and no report
            // screen opens.
            e.printStackTrace();
            return true;
        }
        return false;
    }

    private void initListener() {
        home_icon.setOnClickListener(this);
        linearToDate.setOnClickListener(this);
        linearFromDate.setOnClickListener(this);
        linearFromTime.setOnClickListener(this);
        linearToTime.setOnClickListener(this);
        textDateOk.setOnClickListener(this);
        textDateCancel.setOnClickListener(this);
        textTimeCancel.setOnClickListener(this);
        textTimeOk.setOnClickListener(this);
        btnApplyForFilter.setOnClickListener(this);
        relativeSelectDevice.setOnClickListener(this);
        relativeReportType.setOnClickListener(this);
        linearReset.setOnClickListener(this);
    }

    /**
     * The active label is shown in white and the other in the normal text colour; setTimeTextColor
     * does the same for the time labels.
     */
    private void setDateTextColor() {
        if (isFromDate) {
            textFromDate.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            textToDate.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.edit_text_colot));
        } else {
            textToDate.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            textFromDate.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.edit_text_colot));
        }
    }

    private void setTimeTextColor() {
        if (isFromTime) {
            textFromTime.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            textToTime.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.edit_text_colot));
        } else {
            textToTime.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            textFromTime.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.edit_text_colot));
        }
    }

    /**
     * The dialog is kept in customDialog so clickOnItem can dismiss it after a row is chosen.
     */
    private void showDialogForDeviceSelection() {
        SelectDeviceForReportAdapter deviceAdapter = new SelectDeviceForReportAdapter(GenerateReportActivity.this, vehicleLists, SELECTED_DEVICE);
        customDialog = new CustomListViewDialog(GenerateReportActivity.this, deviceAdapter);
        customDialog.show();
        customDialog.setCanceledOnTouchOutside(true);
    }

    /**
     * Same pattern for report types; clickOnReportItem dismisses the dialog stored here.
     */
    private void showDialogForReportType() {
        SelecReportTypeAdapter deviceAdapter = new SelecReportTypeAdapter(GenerateReportActivity.this, reportTypes, SELECT_TYPE);
        customDialog = new CustomListViewDialog(GenerateReportActivity.this, deviceAdapter);
        customDialog.show();
        customDialog.setCanceledOnTouchOutside(true);
    }


    /**
     * Zero-pads both parts, so hour 7 and minute 5 become "07:05", the form that isFuturedate and
     * the extras expect.
     */
    private class TimerPickerListener implements TimePicker.OnTimeChangedListener {

        @Override
        public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
            textFromTime.setText(String.format("%02d", hourOfDay) + ":" + String.format("%02d", minute));

        }
    }

    private class TimerPickerListener2 implements TimePicker.OnTimeChangedListener {

        @Override
        public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
            textToTime.setText(String.format("%02d", hourOfDay) + ":" + String.format("%02d", minute));

        }
    }

    // Hides the platform's AM/PM selector inside the time picker, if present
    private void hideAmPmLayout(TimePicker timePicker) {
        // The AM/PM view belongs to the platform layout, so its id is looked up by name at
        // runtime; getIdentifier returns 0 when the name is unknown and nothing is then hidden.
        int amPmId = Resources.getSystem().getIdentifier("ampm_layout", "id", "android");
        View amPm = timePicker.findViewById(amPmId);
        if (amPm != null)
            amPm.setVisibility(View.GONE);
    }

    /**
     * Both branches set fullscreen; API 16 and later also drop the title bar.
     */
    private void hideStatusBar() {
        if (Build.VERSION.SDK_INT < 16) {
            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * Called by the device dialog adapter; it updates the shown name, the stored index and the id
     * sent with the report, then closes the dialog.
     */
    @Override
    public void clickOnItem(int position) {
        textDeviceName.setText(vehicleLists.get(position).getName());
        SELECTED_DEVICE = position;
        devicce_id = vehicleLists.get(position).getId();
        if (customDialog != null)
            customDialog.dismiss();
    }

    /**
     * Called by the report type dialog adapter; the type value and list position are stored
     * separately because the extras need the value and the dialog needs the position.
     */
    @Override
    public void clickOnReportItem(int position) {
        textReportTypeNmae.setText(reportTypes.get(position).getName());
        SUMMARY_TYPE = reportTypes.get(position).getType();
        SELECT_TYPE = position;
        if (customDialog != null)
            customDialog.dismiss();
    }


    /**
     * Asks the server for report types in English, sending the API hash from shared preferences.
     * The response arrives later through the handler, so reportTypes is empty until then.
     */
    public void getCommands() {
        String url = URLs.BTRAC_BASE_URL + URLs.GET_REPORT_TYPES + "?user_api_hash=" + mySharedPref.getUserApiHash();
        try {
            RequestParams params = new RequestParams();
            params.put("lang", "en");
            params.put("user_api_hash", mySharedPref.getUserApiHash());
            System.out.println("Params " + URLs.BTRAC_BASE_URL + URLs.GET_REPORT_TYPES);
            AsyncHttpClient client = new AsyncHttpClient();
            client.setTimeout(URLs.TIME_OUT);
            client.get(url, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    try {
                        String res = new String(responseBody);
                        System.out.println("Response " + res);
                        JSONObject jb = new JSONObject(res);
                        JSONArray jsonArray = jb.getJSONArray("data");
                        // Each element of "data" must carry an integer "id" and a string "title";
                        // a missing key throws JSONException and ends the loop.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            int id = jsonArray.getJSONObject(i).getInt("id");
                            String title = jsonArray.getJSONObject(i).getString("title");
                            // The server id is used for both the id and the type value of the
                            // Type, so the id is what SUMMARY_TYPE later compares against.
                            Type commandTypeObject = new Type(id, id, title);
                            reportTypes.add(commandTypeObject);
                        }
                        // The first loaded type becomes the default choice; SELECT_TYPE already
                        // starts at 0 to match it.
                        if(reportTypes.size()>0){
                            textReportTypeNmae.setText(reportTypes.get(0).getName());
                            SUMMARY_TYPE = reportTypes.get(0).getType();
                        }
                        // The progress bar is hidden on every outcome: on success, on a JSON error
                        // and on a request failure.
                        progressBar.setVisibility(View.GONE);

                    } catch (JSONException e) {
                        System.out.println("Response 1 " + e.toString());
                        e.printStackTrace();
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(getApplicationContext(),
                                "Somethign went wrong! ", Toast.LENGTH_LONG).show();
                    }
                }

                // Request failures leave reportTypes empty, so the type dialog has no rows and
                // Apply stays on type 0, which opens no report.
                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                    if (errorResponse != null)
                        System.out.println("Response " + new String(errorResponse) + " : " + statusCode);
                    Toast.makeText(getApplicationContext(),
                            "Somethign went wrong! ", Toast.LENGTH_LONG).show();
                    progressBar.setVisibility(View.GONE);
                }
            });
        } catch (Exception e) {

            // Covers exceptions thrown while the request is being built or sent, before any
            // response handler runs.
            System.out.println("Response " + e.toString());
            e.printStackTrace();
            Toast.makeText(getApplicationContext(),
                    "Somethign went wrong! ", Toast.LENGTH_LONG).show();
        }
    }

}
