/*
 * Shows a table of geofence entry and exit rows for one device over a date range passed in the
 * launching Intent. After the views are bound, setupDate reads the range, device id and report
 * type, then starts a two-step network chain. getGeofences fetches the user's geofence ids into
 * the geofences field, and only when at least one id comes back does it call getData. getData
 * posts a report request for those ids and appends the parsed rows to the list the adapter was
 * built with. The progress bar is left visible between the two requests, and getData's handlers
 * hide it when the report arrives or fails.
 */
package com.oblatix.carcopolo.activity.report;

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
import com.oblatix.carcopolo.adapter.GeofenceTableAdapter;
import com.oblatix.carcopolo.model.GeofenceReport;
import com.oblatix.carcopolo.util.DateUtils;
import com.oblatix.carcopolo.util.Helper;
import com.oblatix.carcopolo.util.JsonParse;
import com.oblatix.carcopolo.util.MySharedPref;
import com.oblatix.carcopolo.util.URLs;
import com.google.android.gms.maps.model.LatLng;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GeofenceReportActivity extends AppCompatActivity implements View.OnClickListener {


    RecyclerView recyclerView;
    /**
     * Backing list for the table. The same object is handed to the adapter in initComponent, and
     * getData appends to it and then calls notifyDataSetChanged. Nothing in this class clears it,
     * so rows accumulate across responses.
     */
    List<GeofenceReport> overSpeedReportList = new ArrayList<>();
    GeofenceTableAdapter travelSheetTableAdapter;

    RelativeLayout home_icon;
    TextView textDeviceName, textFromDate, textEndDate;

    String device_id;
    String from_date, from_time, to_date, to_time;
    ProgressBar progressBar;
    /**
     * Report type sent to the server; setupDate falls back to 5 when the Intent has no "type"
     * extra.
     */
    int type;

    MySharedPref mySharedPref;
    /**
     * Geofence ids filled by getGeofences and joined into the geofence_id parameter by getData, so
     * getData must run after that response has been parsed.
     */
    ArrayList<Integer> geofences = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because requestWindowFeature is rejected once the
        // content view has been set.
        hideStatusBar();

        setContentView(R.layout.activity_geofence_report);

        // Order matters: initComponent binds the views and creates mySharedPref, and setupDate and
        // the requests it starts rely on both.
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

        mySharedPref = new MySharedPref(GeofenceReportActivity.this);

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        home_icon = (RelativeLayout) findViewById(R.id.home_icon);
        textDeviceName = (TextView) findViewById(R.id.textDeviceName);
        textFromDate = (TextView) findViewById(R.id.textFromDate);
        textEndDate = (TextView) findViewById(R.id.textEndDate);

        if (getIntent() != null) {
            if (getIntent().hasExtra("devicename")) {
                textDeviceName.setText(getIntent().getStringExtra("devicename"));
            }
        }

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is given the same list instance that the report response handler later
        // fills.
        travelSheetTableAdapter = new GeofenceTableAdapter(getApplicationContext(), overSpeedReportList);
        recyclerView.setAdapter(travelSheetTableAdapter);


    }

    private void setupDate() {

        if (getIntent() != null) {
            from_date = getIntent().getStringExtra("from_date");
            from_time = getIntent().getStringExtra("from_time");
            to_date = getIntent().getStringExtra("to_date");
            to_time = getIntent().getStringExtra("to_time");

            // The extras are expected as a yyyy-MM-dd date and an HH:mm:ss time, joined with one
            // space so they match the input pattern before being reformatted for display.
            String from = DateUtils.convertOneDateFormatToAnother(from_date + " " + from_time, "yyyy-MM-dd HH:mm:ss", "MMM dd, yyy HH:mm");
            String to = DateUtils.convertOneDateFormatToAnother(to_date + " " + to_time, "yyyy-MM-dd HH:mm:ss", "MMM dd, yyy HH:mm");

            textFromDate.setText(from);
            textEndDate.setText(to);

            type = getIntent().getIntExtra("type", 5);
            // device_id stays a string here; getData parses it as an integer, so a non-numeric id
            // fails only when the report request is built.
            device_id = getIntent().getStringExtra("id");

            // Starts the request chain only after all extras are stored, because the success
            // handler forwards these fields to getData.
            getGeofences();
        }

    }

    private void initListener() {
        home_icon.setOnClickListener(this);
    }

    private void makeModel() {

        for (int i = 0; i < 50; i++) {

            overSpeedReportList.add(new GeofenceReport("04-03-2020 00:00:40 ", "04-03-2020 00:00:40 ", "37min 43s", "Gulshan",new LatLng(23.797390,90.372903)));
        }
    }

    private void hideStatusBar() {
        int currentApiVersion = Build.VERSION.SDK_INT;
        // Both branches make the window fullscreen; on Jelly Bean and later the title bar is
        // removed as well.
        if (currentApiVersion < Build.VERSION_CODES.JELLY_BEAN) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    public void getGeofences() {

        // First step: a GET that lists the user's geofences, authenticated by the stored API hash.
        String url = URLs.BASE_URL + URLs.GET_GEOFENCE;

        try {


            RequestParams params = new RequestParams();
            params.put("lang", "en");
            params.put("user_api_hash", mySharedPref.getUserApiHash());

            AsyncHttpClient client = new AsyncHttpClient();
            client.setTimeout(URLs.TIME_OUT);
            client.get(url, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                    try {
                        String response = new String(responseBody);
                        System.out.println("Response " + response);


                        JSONObject object = new JSONObject(response);
                        // Expects the ids under items.geofences; a missing key throws
                        // JSONException and lands in the catch below, which hides the progress bar
                        // and shows an error.
                        object = object.getJSONObject("items");
                        JSONArray array = object.getJSONArray("geofences");
                        System.out.println("Response 1 " + array.length());

                        for (int i = 0; i < array.length(); i++) {

                            JSONObject jsonObject = array.getJSONObject(i);


                            // Entries without an id are skipped instead of failing the whole list.
                            if (JsonParse.checkJson("id", jsonObject)) {
                                int id = jsonObject.getInt("id");

                                // Ids are appended, not replaced, so a second call would add them
                                // again, e.g. [3, 7] becomes [3, 7, 3, 7].
                                geofences.add(id);

                            }
                        }

                        // With no geofences the report request is never sent and this step hides
                        // the progress bar itself; otherwise the bar stays visible until getData
                        // finishes.
                        if (geofences.size() > 0) {
                            getData("Travel sheet", type, device_id, from_date, to_date, from_time, to_time);

                        } else {
                            progressBar.setVisibility(View.GONE);
                            Toast.makeText(getApplicationContext(), "You don't have any Geofence!", Toast.LENGTH_LONG).show();
                        }


                    } catch (JSONException e) {

                        System.out.println("Response 1 " + e.toString());
                        e.printStackTrace();
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(getApplicationContext(), "Something went wrong!", Toast.LENGTH_LONG).show();
                    }

                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] body, Throwable error) {

                    // A failure with no body shows no message and only hides the progress bar.
                    if (body != null) {
                        String response = new String(body);
                        System.out.println("Response " + response);

                        try {
                            JSONObject object = new JSONObject(response);
                            // The server's own "message" field is shown when the error body is
                            // JSON with that key; any other body gets the general message.
                            Toast.makeText(getApplicationContext(), object.getString("message"), Toast.LENGTH_LONG).show();
                        } catch (JSONException e) {
                            e.printStackTrace();

                            Toast.makeText(getApplicationContext(), "Something went wrong!", Toast.LENGTH_LONG).show();

                        }
                    }

                    progressBar.setVisibility(View.GONE);

                }
            });

        } catch (Exception e) {
            System.out.println("Response " + e.toString());

            Toast.makeText(getApplicationContext(), "Something went wrong!", Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }

    }

    /**
     * Second step: posts the report request for device_id and every id in geofences, then turns
     * the response's data array into table rows. The parameters shadow the fields of the same
     * names, so the date and time rewrites below change only local copies.
     */
    public void getData(String title, int type, String device_id, String from_date,
                        String to_date, String from_time, String to_time) {

        // The API hash is sent both in the query string and again in the form parameters.
        String url = URLs.BTRAC_BASE_URL + URLs.DEVICE_REPORT + "?user_api_hash=" + mySharedPref.getUserApiHash() + "&lang=e";


        Helper helper = new Helper();

        helper.convertDateToTimeMinusSix(from_date + " " + from_time);
        // from_date is rewritten to the joined date-and-time string, and that rewritten value
        // feeds the from_time conversion on the next line and is sent as date_from.
        from_date = DateUtils.convertOneDateFormatToAnother(from_date + " " + from_time, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm:ss");

        from_time = DateUtils.convertOneDateFormatToAnother(from_date + " " + from_time, "yyyy-MM-dd HH:mm:ss", "HH:mm:ss");


        helper.convertDateToTimeMinusSix(to_date + " " + to_time);
        to_date = DateUtils.convertOneDateFormatToAnother(to_date + " " + to_time, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm:ss");

        to_time = DateUtils.convertOneDateFormatToAnother(to_date + " " + to_time, "yyyy-MM-dd HH:mm:ss", "HH:mm:ss");


        try {

            RequestParams params = new RequestParams();
            ArrayList<Integer> deviceId = new ArrayList<>();

            params.put("lang", "en");
            params.put("user_api_hash", mySharedPref.getUserApiHash());
            params.put("title", title);
            params.put("type", type);
            params.put("format", "xls");

            // Integer.parseInt throws NumberFormatException for a non-numeric id, which the outer
            // catch turns into a hidden progress bar and an error toast; the string itself is what
            // goes out as device_id.
            deviceId.add(Integer.parseInt(device_id));

            System.out.println("deviceiddsd " + deviceId.get(0) + " " + device_id);

            params.put("device_id", device_id);
            params.put("date_from", from_date);
            params.put("from_time", from_time);
            params.put("date_to", to_date);
            params.put("to_time", to_time);
            params.put("speed_limit", 60);

            String fenceId = "";
            // Joins the ids with commas and no trailing comma, e.g. [3, 7, 12] gives "3,7,12" and
            // a single id gives just "3".
            for (int i = 0; i < geofences.size(); i++) {
                if (i == geofences.size() - 1) {
                    fenceId = fenceId + String.valueOf(geofences.get(i));
                } else {
                    fenceId = fenceId + String.valueOf(geofences.get(i)) + ",";
                }
            }


            params.put("geofence_id", fenceId);

            AsyncHttpClient client = new AsyncHttpClient();
            client.setTimeout(100000);
            client.setMaxRetriesAndTimeout(2, URLs.TIME_OUT);

            client.post(url, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                    try {
                        String response = new String(bytes);
                        System.out.println("Response " + response);

                        JSONObject object = new JSONObject(response);
                        JSONArray array = object.getJSONArray("data");

                        // These holders live outside the loop, so a row missing a key keeps the
                        // previous row's value, and the first row falls back to an empty string
                        // and the point (0, 0).
                        LatLng sourceLatLg = new LatLng(0.0, 0.0);

                        String zone_in = "";
                        String duration = "";
                        String zone_out = "";
                        String geofence_name = "";


                        for (int i = 0; i < array.length(); i++) {

                            object = array.getJSONObject(i);

                            if (JsonParse.checkJson("zone_in", object)) {
                                zone_in = object.getString("zone_in");
                            }

                            if (JsonParse.checkJson("duration", object)) {
                                duration = object.getString("duration");
                            }

                            if (JsonParse.checkJson("zone_out", object)) {
                                zone_out = object.getString("zone_out");
                            }

                            if (JsonParse.checkJson("geofence_name", object)) {
                                geofence_name = object.getString("geofence_name");
                            }

                            if (JsonParse.checkJson("position", object)) {

                                try {

                                    String position = object.getString("position");
                                    // String.replace swaps every space for a degree sign before
                                    // the split on commas.
                                    position = position.replace(" ", "\u00B0").replace(" ", "&deg");

                                    System.out.println("locaitjn " + position);


                                    // Parts 0 and 1 of the split are taken as latitude and
                                    // longitude.
                                    String[] latlong = position.split(",");

                                    // rows whose position has no "lat,lng" pair are skipped
                                    if (latlong.length <= 1) {
                                        continue;
                                    }

                                    // an S or W makes a coordinate negative, as a minus sign does
                                    latlong[0] = Helper.signedCoordinate(latlong[0], "S");
                                    latlong[1] = Helper.signedCoordinate(latlong[1], "W");


                                    sourceLatLg = new LatLng(Double.parseDouble(latlong[0]), Double.parseDouble(latlong[1]));
                                } catch (NumberFormatException n) {
                                    System.out.println("Exception " + n.toString());
                                }
                            }

                            overSpeedReportList.add(new GeofenceReport(zone_in, zone_out, duration, geofence_name, sourceLatLg));


                        }
                        // The new rows sit after whatever the list already held when the adapter
                        // is told to redraw.
                        travelSheetTableAdapter.notifyDataSetChanged();


                        progressBar.setVisibility(View.GONE);
                        // The toast fires only when the list is still empty after this response,
                        // meaning no row was added.
                        if (overSpeedReportList.size() < 1) {
                            Toast.makeText(getApplicationContext(), "No data found!", Toast.LENGTH_LONG).show();
                        }

                    } catch (JSONException e) {
                        System.out.println("Exception " + e.toString());
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(), "Something went wron!", Toast.LENGTH_LONG).show();
                    }

                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {


                    // The progress bar is hidden either way. A failure without a body, such as a
                    // timeout, shows the general message.
                    if (bytes != null) {
                        String response = new String(bytes);
                        System.out.println("Response " + response);

                        progressBar.setVisibility(View.GONE);
                        try {
                            JSONObject object = new JSONObject(response);
                            Toast.makeText(getApplicationContext(), object.getString("message"), Toast.LENGTH_LONG).show();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), "Something went wron!", Toast.LENGTH_LONG).show();

                        }
                        System.out.println("Response " + new String(bytes) + " : " + statusCode);
                    } else {
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(getApplicationContext(), "Something went wron!", Toast.LENGTH_LONG).show();
                    }


                    System.out.println("Response 1 " + statusCode);
                }
            });

        } catch (Exception e) {
            System.out.println("Exception " + e.toString());
            progressBar.setVisibility(View.GONE);
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "Something went wron!", Toast.LENGTH_LONG).show();
        }

    }

}
