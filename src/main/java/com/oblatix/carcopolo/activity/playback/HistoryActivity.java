/*
 * Shows a device's trip history as a list grouped by day, with sticky day headers. The data come
 * either as a ready-made map in the launching intent under "response" or from a GET request built
 * from intent extras and the stored user hash. Each trip in the reply is reduced to a distance
 * row, a start row and an end row, with street addresses looked up by Geocoder. These rows are
 * stored in the shared map alerts_events, keyed by day. addItemsToList then flattens that map into
 * the adapter's section list, so the map must be filled before it runs.
 */
package com.oblatix.carcopolo.activity.playback;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.oblatix.carcopolo.R;
import com.oblatix.carcopolo.activity.alert.FilterByDateActivity;
import com.oblatix.carcopolo.activity.alert.FilterByTypeActivity;
import com.oblatix.carcopolo.adapter.HistorySectionAdapter;
import com.oblatix.carcopolo.adapternew.HistorySection;
import com.oblatix.carcopolo.adapternew.HistorySectionHeader;
import com.oblatix.carcopolo.adapternew.HistorySectionItemDistant;
import com.oblatix.carcopolo.adapternew.HistorySectionItemEnd;
import com.oblatix.carcopolo.adapternew.HistorySectionItemStart;
import com.oblatix.carcopolo.adapternew.StickyHeaderItemDecorator;
import com.oblatix.carcopolo.model.HistoryListModel;
import com.oblatix.carcopolo.util.DateUtils;
import com.oblatix.carcopolo.util.Helper;
import com.oblatix.carcopolo.util.MySharedPref;
import com.oblatix.carcopolo.util.ShowSnackBar;
import com.oblatix.carcopolo.util.URLs;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen that reads its device name, date range and device id from intent extras and opens the
 * date and type filter screens on request.
 */
public class HistoryActivity extends AppCompatActivity implements View.OnClickListener {

    TextView textDeviceName;
    ImageView imgFilter;
    RelativeLayout home_icon,layoutMain;
    ProgressBar progressBar;
    MySharedPref mySharedPref;
    HistorySectionAdapter adapter;
    /**
     * One request code is used for both filter screens, so their results can't be told apart by
     * request code alone.
     */
    public static int REQUEST_CODE = 1;
    String from_date,from_time,to_date,to_time;

    /**
     * Day string in yyyy-MM-dd form mapped to that day's rows. Index 0 is a day marker and the
     * rest follow in groups of distance, start and end. It is never cleared, so a second fetch
     * adds to the days already held.
     */
    HashMap<String, List<HistoryListModel>> alerts_events = new HashMap<>();
    List<HistoryListModel> alertList = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // hideStatusBar calls requestWindowFeature, which Android only accepts before content is
        // added, so it must come before setContentView. setupDate must run before getData, because
        // getData sends the date fields it fills.
        super.onCreate(savedInstanceState);
        hideStatusBar();
        setContentView(R.layout.activity_history);
        initComponet();
        initListener();
        setupDate();
        if (getIntent().hasExtra("response")) {
            // A map passed in by the caller is shown as is and no request is made. Its lists must
            // follow the same index layout that addItemsToList expects.
            alerts_events = (HashMap<String, List<HistoryListModel>>) getIntent().getSerializableExtra("response");
            addItemsToList();
        } else {
            getData();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Both filter screens are started for a result and this screen stays open. Only
            // home_icon closes it.
            case R.id.imgCalender:
                startActivityForResult(new Intent(HistoryActivity.this, FilterByDateActivity.class),REQUEST_CODE);
                break;
            case R.id.home_icon:
                finish();
                break;
            case R.id.imgFilter:
                // The type filter receives the full filtertypes string array as its choices.
                startActivityForResult(new Intent(HistoryActivity.this, FilterByTypeActivity.class).putExtra("list", getResources().getStringArray(R.array.filtertypes)),REQUEST_CODE);
                break;

        }
    }
    private void setupDate() {
        if (getIntent() != null) {
            // Missing extras leave these fields null. getData then sends whatever values they
            // hold.
            from_date = getIntent().getStringExtra("from_date");
            from_time = getIntent().getStringExtra("from_time");
            to_date = getIntent().getStringExtra("to_date");
            to_time = getIntent().getStringExtra("to_time");
        }
    }

    private void initComponet() {
        mySharedPref = new MySharedPref(HistoryActivity.this);
        textDeviceName = (TextView) findViewById(R.id.textDeviceName);
        home_icon = (RelativeLayout) findViewById(R.id.home_icon);
        imgFilter = (ImageView) findViewById(R.id.imgFilter);
        if (getIntent() != null && getIntent().hasExtra("devicename")) {
            textDeviceName.setText(getIntent().getStringExtra("devicename"));
        }
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.parameterList);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        layoutMain = (RelativeLayout) findViewById(R.id.layoutMain);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is created here and shared with the sticky-header decorator. addItemsToList
        // later replaces its item list, so this must run before any data is shown.
        recyclerView.setAdapter(adapter = new HistorySectionAdapter());
        StickyHeaderItemDecorator decorator = new StickyHeaderItemDecorator(adapter);
        decorator.attachToRecyclerView(recyclerView);
    }

    private void initListener() {
        home_icon.setOnClickListener(HistoryActivity.this);
        imgFilter.setOnClickListener(HistoryActivity.this);
    }

    @SuppressWarnings("deprecation")
    private void hideStatusBar() {
        // Full-screen is set on every API level. On 16 and above the title bar is also removed.
        if (Build.VERSION.SDK_INT < 16) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * Builds day rows from a reply whose points carry "latitude", "longitude" and "time", using
     * only the first two points of each trip. The result is then rendered without checking whether
     * anything was found.
     */
    private void parseData(String response) {
        try {
            String str = new String(response);
            System.out.println("Response name for " + str);
            JSONObject mainObject = new JSONObject(str);
            List<HistoryListModel> listModels = new ArrayList<HistoryListModel>();
            JSONArray itemsArray = mainObject.getJSONArray("items");
            for (int j = 0; j < itemsArray.length(); j++) {
                JSONObject itemObject = itemsArray.getJSONObject(j);
                JSONArray resultArray = itemObject.getJSONArray("items");

                double distance = itemObject.getDouble("distance");
                String distanceKm = "";
                // Short trips are shown in whole metres, with the fraction cut off: 0.4567 becomes
                // 456 m. Trips of 1 or more stay in kilometres, e.g. "2.5 km".
                if (distance < 1) {
                    int value = (int) (distance * 1000);
                    distanceKm = value + " m";
                } else {
                    distanceKm = distance + " km";
                }
                String date = itemObject.getString("raw_time");
                System.out.println("Response name for" + date);
                if (resultArray.length() >= 2) {
                    JSONObject jo = resultArray.getJSONObject(0);
                    String latitude = jo.getDouble("latitude") + "", longitude = jo.getDouble("longitude") + "";
                    String address1 = getAddress(Double.parseDouble(latitude), Double.parseDouble(longitude));
                    String rawTime = jo.getString("time");
                    String time = new Helper().convertDateToTime(rawTime);

                    JSONObject jo1 = resultArray.getJSONObject(1);
                    String latitudeNew = jo1.getDouble("latitude") + "", longitudeNew = jo1.getDouble("longitude") + "";
                    String address2 = getAddress(Double.parseDouble(latitudeNew), Double.parseDouble(longitudeNew));
                    String timeNew = jo1.getString("time");
                    timeNew = new Helper().convertDateToTime(timeNew);
                    String datee = new Helper().convertDateToTime(date);
                    // The trip's raw_time is run through the helper and then cut down to
                    // yyyy-MM-dd. That day string becomes the map key and the date carried by
                    // every row of the trip.
                    String dateNew = DateUtils.convertOneDateFormatToAnother(datee, "dd-MM-yyyy HH:mm:ss", "yyyy-MM-dd");
                    HistoryListModel model = new HistoryListModel(dateNew, address1, time, 0);
                    HistoryListModel newModel = new HistoryListModel(dateNew, distanceKm, time, 1);
                    HistoryListModel startPoint = new HistoryListModel(dateNew, address1, time, 2);
                    HistoryListModel endPoint = new HistoryListModel(dateNew, address2, timeNew, 3);

                    System.out.println("Response name else" + startPoint);
                    if (alerts_events.containsKey(dateNew)) {
                        List<HistoryListModel> futureModels = alerts_events.get(dateNew);
                        futureModels.add(newModel);
                        futureModels.add(startPoint);
                        futureModels.add(endPoint);
                        alerts_events.put(dateNew, futureModels);
                    } else {
                        List<HistoryListModel> dateHistory = new ArrayList<>();
                        dateHistory.add(model);
                        alerts_events.put(dateNew, dateHistory);
                    }
                }
            }

            progressBar.setVisibility(View.GONE);
            addItemsToList();

        } catch (JSONException e) {
            System.out.println("Response 1 " + e.toString());
            e.printStackTrace();
        }

    }
    /**
     * Sends the history request and fills alerts_events from the reply. Progress is shown until
     * the reply is handled or the request fails.
     */
    public void getData() {
        String url = URLs.BASE_URL + URLs.GET_HISTORY;
        try {
            RequestParams params = new RequestParams();

            progressBar.setVisibility(View.VISIBLE);

            params.put("lang", "en");
            params.put("user_api_hash", mySharedPref.getUserApiHash());
            // The intent must carry extras with "deviceid". Without extras, getExtras() returns
            // null and the outer catch takes the exception.
            params.put("device_id", getIntent().getExtras().getString("deviceid"));
            params.put("from_date", from_date);
            params.put("from_time", from_time);
            params.put("to_date", to_date);
            params.put("to_time", to_time);
            // Sent as a boolean, not as the string "true".
            params.put("snap_to_road", true); /*boolean*/

            AsyncHttpClient client = new AsyncHttpClient();
            client.setTimeout(URLs.TIME_OUT);
            client.get(url, params, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                    // called when response HTTP status is "200 OK"
                    try {
                        String str = new String(response);
                        System.out.println("Response name for " + str);
                        JSONObject mainObject = new JSONObject(str);
                        List<HistoryListModel> listModels = new ArrayList<HistoryListModel>();
                        JSONArray itemsArray = mainObject.getJSONArray("items");
                        for (int j = 0; j < itemsArray.length(); j++) {
                            JSONObject itemObject = itemsArray.getJSONObject(j);
                            JSONArray resultArray = itemObject.getJSONArray("items");

                            double distance = itemObject.getDouble("distance");
                            String distanceKm = "";
                            if (distance < 1) {
                                int value = (int) (distance * 1000);
                                distanceKm = value + " m";
                            } else {
                                distanceKm = distance + " km";
                            }
                            String date = itemObject.getString("raw_time");
                            System.out.println("Response name for" + date);
                            // Trips with fewer than two points are skipped entirely. For the rest,
                            // the start comes from the first point and the end from the last, read
                            // as "lat", "lng" and "raw_time".
                            if (resultArray.length() > 1) {
                                JSONObject jo = resultArray.getJSONObject(0);
                                String latitude = jo.getDouble("lat") + "", longitude = jo.getDouble("lng") + "";
                                // Each address lookup runs inside this callback, once for the
                                // start and once for the end of every trip.
                                String address1 = getAddress(Double.parseDouble(latitude), Double.parseDouble(longitude));
                                String startTime = new Helper().convertDateToTime(jo.getString("raw_time"));

                                JSONObject jo1 = resultArray.getJSONObject(resultArray.length() - 1);
                                String latitudeNew = jo1.getDouble("lat") + "", longitudeNew = jo1.getDouble("lng") + "";
                                String address2 = getAddress(Double.parseDouble(latitudeNew), Double.parseDouble(longitudeNew));
                                String timeNew = new Helper().convertDateToTime(jo1.getString("raw_time"));
                                String datee = new Helper().convertDateToTime(date);
                                String dateNew = DateUtils.convertOneDateFormatToAnother(datee, "dd-MM-yyyy HH:mm:ss", "yyyy-MM-dd");
                                // The start-side entries all carry the first point's time, shifted
                                // like the day. Only the end entry uses the last point's time.
                                HistoryListModel model = new HistoryListModel(dateNew, address1, startTime, 0);
                                HistoryListModel newModel = new HistoryListModel(dateNew, distanceKm, startTime, 1);
                                HistoryListModel startPoint = new HistoryListModel(dateNew, address1, startTime, 2);
                                HistoryListModel endPoint = new HistoryListModel(dateNew, address2, timeNew, 3);

                                System.out.println("Response name else" + startPoint);
                                if (alerts_events.containsKey(dateNew)) {
                                    // futureModels is the list already held in the map, so the
                                    // adds change it in place. The put stores the same reference
                                    // again. The three new rows land at the next free indices: for
                                    // a day holding 4 rows, they go to indices 4, 5 and 6.
                                    List<HistoryListModel> futureModels = alerts_events.get(dateNew);
                                    futureModels.add(newModel);
                                    futureModels.add(startPoint);
                                    futureModels.add(endPoint);
                                    alerts_events.put(dateNew, futureModels);
                                } else {
                                    // A new day's list gets the marker at index 0, then distance,
                                    // start and end at indices 1 to 3. This matches the i % 3
                                    // values 1, 2 and 0 that addItemsToList uses to choose each
                                    // row type.
                                    List<HistoryListModel> dateHistory = new ArrayList<>();
                                    dateHistory.add(model);
                                    dateHistory.add(newModel);
                                    dateHistory.add(startPoint);
                                    dateHistory.add(endPoint);
                                    alerts_events.put(dateNew, dateHistory);
                                }
                            }
                        }

                        progressBar.setVisibility(View.GONE);
                        // The check looks at the whole map, so a reply with no usable trips still
                        // renders if earlier days are present.
                        if (alerts_events.size() > 0)
                            addItemsToList();
                        else
                            Toast.makeText(getApplicationContext(), "No data found!", Toast.LENGTH_LONG).show();

                    } catch (JSONException e) {
                        System.out.println("Response 1 " + e.toString());
                        e.printStackTrace();
                        progressBar.setVisibility(View.GONE);
                        ShowSnackBar.showSnackBar(HistoryActivity.this, getResources().getString(R.string.failed), layoutMain, "#282828");
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                    // called on an HTTP error status or a network failure (status 0)
                    if (errorResponse != null) {
                        // The error body can be null when no HTTP reply arrived at all.
                        System.out.println("Response " + statusCode);
                    }
                    progressBar.setVisibility(View.GONE);
                    // A status of 0 means there was no HTTP reply, so the network message is shown
                    // instead of the generic failure.
                    if (statusCode == 0)
                        ShowSnackBar.showSnackBar(HistoryActivity.this, getResources().getString(R.string.network_failure), layoutMain, "#282828");
                    else
                        ShowSnackBar.showSnackBar(HistoryActivity.this, getResources().getString(R.string.failed), layoutMain, "#282828");
                }
            });
        } catch (Exception e) {
            System.out.println("Response " + e.toString());
            e.printStackTrace();

        }
    }

    //=======Method to get address from latitude and longitude=========================
    private String getAddress(double latitude, double longitude) {
        String add = "";
        try {
            Geocoder geocoder = new Geocoder(HistoryActivity.this, Locale.getDefault());
            // Asks for at most one match, so only index 0 is ever read.
            List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
            Address obj = addresses.get(0);
            add = obj.getAddressLine(0);
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("Exception " + e.toString());
            add = "";
        }
        return add;
    }
    /**
     * Replaces the adapter's rows with a fresh list built from alerts_events, then redraws the
     * whole list.
     */
    private void addItemsToList() {
        // Double-brace initialisation: an anonymous ArrayList subclass whose instance initialiser
        // fills the list. The days appear in HashMap iteration order, which is not sorted by date.
        adapter.items = new ArrayList<HistorySection>() {{
            // headerCount is a running position across all sections and their rows, not a count of
            // headers. It grows by one for every element added; each row keeps its header's position.
            int headerCount = 0;
            for (Map.Entry<String, List<HistoryListModel>> entry : alerts_events.entrySet()) {
                List<HistoryListModel> minLists = entry.getValue();
                // Each row stores its header's position, so the sticky decorator can find the
                // header. For example, with day A holding 4 rows and day B holding 7, A's header
                // sits at 0 with rows 1 to 3, and B's header sits at 4.
                int header = headerCount;
                // The header is built from the map key alone. The stored type-0 entry at index 0
                // is never shown, which is why the loop below skips i == 0.
                add(new HistorySectionHeader(header, new HistoryListModel(entry.getKey().toString(), "", "", 0)));
                headerCount++;
                // entries after the first come in groups of distance, start point and end point
                for (int i = 0; i < minLists.size(); i++) {
                    if (i != 0) {
                        // With index 0 left out, the remainder picks the row type: 1 and 4 give
                        // distance, 2 and 5 give start, 3 and 6 give end.
                        if (i % 3 == 2) {
                            add(new HistorySectionItemStart(header, minLists.get(i)));
                            headerCount++;
                        } else if (i % 3 == 1) {
                            add(new HistorySectionItemDistant(header, minLists.get(i)));
                            headerCount++;
                        } else if (i % 3 == 0) {
                            add(new HistorySectionItemEnd(header, minLists.get(i)));
                            headerCount++;
                        }

                    }
                }
            }
        }};
        // The item list itself was swapped, not changed in place, so only a full data-set refresh
        // tells the RecyclerView about it.
        adapter.notifyDataSetChanged();
    }
}
