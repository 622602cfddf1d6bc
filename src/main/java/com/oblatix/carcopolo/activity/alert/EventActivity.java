/*
 * Shows one device's events as a day-grouped list and lets the user narrow it by event type or by
 * date. onCreate builds the views and calls getEvents. Its response handler parses each JSON event
 * into an Alert, appends it to alertList, records its type in filterTypeList and files it under
 * its day key in alerts_events. Every filter path clears alerts_events, refills it from alertList
 * and then calls addItemsToList, which turns the map into header and item sections for the
 * sticky-header SectionAdapter. The filter screens are started for a result, and onActivityResult
 * routes their answers to the matching filter method.
 */
package com.oblatix.carcopolo.activity.alert;

import android.content.Intent;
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
import com.oblatix.carcopolo.adapternew.Section;
import com.oblatix.carcopolo.adapternew.SectionAdapter;
import com.oblatix.carcopolo.adapternew.SectionHeader;
import com.oblatix.carcopolo.adapternew.SectionItem;
import com.oblatix.carcopolo.adapternew.StickyHeaderItemDecorator;
import com.oblatix.carcopolo.model.Alert;
import com.oblatix.carcopolo.util.DateUtils;
import com.oblatix.carcopolo.util.JsonParse;
import com.oblatix.carcopolo.util.MySharedPref;
import com.oblatix.carcopolo.util.ShowSnackBar;
import com.oblatix.carcopolo.util.URLs;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener itself, so the three toolbar views share one onClick, which
 * initListener registers.
 */
public class EventActivity extends AppCompatActivity implements View.OnClickListener {

    TextView textDeviceName;
    RelativeLayout home_icon;
    ImageView imgCalender, imgFilter;
    MySharedPref mySharedPref;
    ProgressBar progressBar;
    SectionAdapter adapter;
    /**
     * Passed unchanged to EventDetailsActivity with each tapped row. It stays "CAR" when the
     * launching intent has no device_icon extra.
     */
    String deviceIcon = "CAR";
    RelativeLayout layoutMain;

    /**
     * Maps each day key to that day's events as currently displayed. LinkedHashMap keeps insertion
     * order, so sections appear in the order in which each day's first event was added. Every
     * filter rebuilds this map from alertList rather than from itself.
     */
    LinkedHashMap<String, List<Alert>> alerts_events = new LinkedHashMap<>();
    /**
     * Master copy of every parsed event, in response order. Filters read it but never remove from
     * it, so clearing a filter restores the full list. It is never cleared either, so a second
     * successful fetch appends to it.
     */
    List<Alert> alertList = new ArrayList<>();
    /**
     * Distinct event types seen while parsing. TreeSet keeps them unique and in natural string
     * order, which is the order getypelist hands to the type filter screen.
     */
    Set<String> filterTypeList = new TreeSet<String>();

    /**
     * onActivityResult uses these request codes to tell the type filter's answer from the date
     * filter's.
     */
    public static int REQUEST_CODE_FILTER_BY_TYPE = 1;
    public static int REQUEST_CODE_FILTER_BY_DATE = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because requestWindowFeature inside hideStatusBar is
        // only accepted before content is set.
        hideStatusBar();
        setContentView(R.layout.activity_alert);
        // initComponet creates mySharedPref and the adapter and starts the fetch. initListener
        // then only wires the toolbar clicks.
        initComponet();
        initListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.home_icon: {
                finish();
                break;
            }
            case R.id.imgCalender: {
                // The date screen needs no input. Its answer comes back in onActivityResult under
                // REQUEST_CODE_FILTER_BY_DATE.
                Intent intent = new Intent(this, FilterByDateActivity.class);
                startActivityForResult(intent, REQUEST_CODE_FILTER_BY_DATE);
                break;
            }
            case R.id.imgFilter: {
                Intent intent = new Intent(this, FilterByTypeActivity.class);
                // The type screen receives the distinct types as a String array. If no event with
                // a type has been parsed yet, the array is empty.
                intent.putExtra("list", getypelist());
                startActivityForResult(intent, REQUEST_CODE_FILTER_BY_TYPE);
                break;
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        System.out.println("codes " + resultCode + " " + requestCode);
        if (requestCode == REQUEST_CODE_FILTER_BY_TYPE) {
            // FilterByTypeActivity.RESULT_OK is that screen's own code 2, not Activity.RESULT_OK. A
            // result code of 0 (cancel) changes nothing.
            if (resultCode == FilterByTypeActivity.RESULT_OK) {
                ArrayList<String> response = data.getStringArrayListExtra("types");
                // Only events whose type exactly matches one of the returned strings stay visible.
                // An empty selection leaves no sections.
                applyFilter(response);
                System.out.println("Response name " + response.size());

            } else if (resultCode == FilterByTypeActivity.RESULT_CANCEL) {

            } else {
                // Select-all restores every event from alertList instead of matching each type one
                // by one.
                if (resultCode == FilterByTypeActivity.RESULT_ALL_CHEEKED) {
                    applyFilterForAll();
                }
            }

        } else if (requestCode == REQUEST_CODE_FILTER_BY_DATE) {
            // Unlike the type filter, the date screen answers with the platform's
            // Activity.RESULT_OK. Any other code leaves the list as it is.
            if (resultCode == RESULT_OK) {
                try {
                    boolean isSingleDate = data.getBooleanExtra("isSingleDate", false);
                    // A single day arrives as "yyyy-MM-dd". A range arrives as "MMM dd,yyyy
                    // HH:mm:ss" and is rewritten to "yyyy-MM-dd HH:mm:ss", the same pattern
                    // applyFilterByDate uses to parse each event's created_at.
                    if (isSingleDate) {
                        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                        System.out.println("starttiem " + data.getStringExtra("startDate"));
                        Date startDate = formatter.parse(data.getStringExtra("startDate"));
                        applyFilterByDateSingle(startDate);
                    } else {
                        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        System.out.println("starttiem " + data.getStringExtra("startDate") + " : " + data.getStringExtra("endDate"));

                        Date startDate = formatter.parse(DateUtils.convertOneDateFormatToAnother(data.getStringExtra("startDate"), "MMM dd,yyyy HH:mm:ss", "yyyy-MM-dd HH:mm:ss"));
                        Date endDate = formatter.parse(DateUtils.convertOneDateFormatToAnother(data.getStringExtra("endDate"), "MMM dd,yyyy HH:mm:ss", "yyyy-MM-dd HH:mm:ss"));
                        applyFilterByDate(startDate, endDate);
                        System.out.println("starttiem " + data.getStringExtra("startDate") + " : " + data.getStringExtra("endDate"));

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    System.out.println("starttiem " + e.toString());

                }

            }

        }
    }


    private void initComponet() {
        // Created first because getEvents, called further down, reads the user API hash from it.
        mySharedPref = new MySharedPref(this);
        textDeviceName = findViewById(R.id.textDeviceName);
        home_icon = findViewById(R.id.home_icon);
        imgCalender = findViewById(R.id.imgCalender);
        imgFilter = findViewById(R.id.imgFilter);
        progressBar = findViewById(R.id.progressBar);
        layoutMain = findViewById(R.id.layoutMain);
        // Both extras are optional. Without devicename the title keeps the layout's text, and
        // without device_icon deviceIcon keeps its default.
        if (getIntent() != null && getIntent().hasExtra("devicename")) {
            textDeviceName.setText(getIntent().getStringExtra("devicename"));
        }
        if (getIntent() != null && getIntent().hasExtra("device_icon")) {
            deviceIcon = getIntent().getStringExtra("device_icon");
        }
        RecyclerView rvParameterList = findViewById(R.id.parameterList);
        rvParameterList.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is kept in a field because addItemsToList later replaces its items. The
        // decorator is built on the same adapter, so sticky headers follow those sections.
        rvParameterList.setAdapter(adapter = new SectionAdapter());
        StickyHeaderItemDecorator decorator = new StickyHeaderItemDecorator(adapter);
        decorator.attachToRecyclerView(rvParameterList);
         // Starts the network request. The list stays empty until its response handler fills
         // alerts_events and calls addItemsToList.
         getEvents();
        adapter.setListener(new SectionAdapter.SectionAdapterListener() {
            @Override
            public void onRowClickListener(Alert alert) {
                // A row tap passes the tapped Alert and deviceIcon as extras to
                // EventDetailsActivity.
                Intent intent = new Intent(EventActivity.this, EventDetailsActivity.class);
                intent.putExtra("alert", alert);
                intent.putExtra("device_icon", deviceIcon);
                startActivity(intent);
            }
        });
    }

    private void initListener() {
        home_icon.setOnClickListener(this);
        imgCalender.setOnClickListener(this);
        imgFilter.setOnClickListener(this);
    }

    private void hideStatusBar() {
        // Both branches request full screen; only API 16 and later also drop the title bar.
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
     * Fetches events from the same endpoint with the same parsing as getEvents, but without a
     * device_id parameter. It redraws even when the response has no events, instead of showing a
     * toast.
     */
    public void getAlert() {

        String url = URLs.BASE_URL + URLs.GET_EVENTS;
        try {
            RequestParams params = new RequestParams();
            params.put("lang", "en");
            params.put("user_api_hash", mySharedPref.getUserApiHash());

            AsyncHttpClient client = new AsyncHttpClient();
            client.setTimeout(URLs.TIME_OUT);
            client.get(url, params, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] response) {

                    try {
                        // The body is decoded with the platform default charset before JSON
                        // parsing. A missing items object or data array throws JSONException and
                        // skips the whole response.
                        String responseString = new String(response);
                        System.out.println("Response " + responseString);
                        JSONObject jsonObject = new JSONObject(responseString);
                        JSONObject itemsObject = jsonObject.getJSONObject("items");
                        System.out.println("Onsuccess called vehicle list");
                        JSONArray dataArray = itemsObject.getJSONArray("data");
                        for (int i = 0; i < dataArray.length(); i++) {
                            JSONObject jsonObject1 = dataArray.getJSONObject(i);
                            // These fields reset for every entry. Any key that JsonParse.checkJson
                            // rejects keeps its empty string or 0, so an event without time gets
                            // an empty day key and an empty created_at.
                            String name = "", created_at = "", type = "", address = "", message = "", device_name = "", key = "";
                            double latitude = 0, longitude = 0, altitude = 0, speed = 0;

                            if (JsonParse.checkJson("name", jsonObject1)) {
                                name = jsonObject1.getString("name");
                            }

                            if (JsonParse.checkJson("detail", jsonObject1)) {
                                // detail is appended in brackets to the name, so name "Stop" with
                                // detail "5 min" becomes "Stop(5 min)". A detail without a name
                                // still yields "(5 min)".
                                name += "(" + jsonObject1.getString("detail") + ")";
                            }

                            if (JsonParse.checkJson("type", jsonObject1)) {
                                type = jsonObject1.getString("type");
                                // Every type seen is added to the shared set that feeds the type
                                // filter; duplicates collapse there.
                                filterTypeList.add(type);
                            }

                            if (JsonParse.checkJson("time", jsonObject1)) {
                                created_at = jsonObject1.getString("time");
                                // The day key is derived from time by
                                // DateUtils.convertOneDateFormatToAnother with a "yyyy-MM-dd"
                                // target pattern. All events sharing that key end up under one
                                // header.
                                key = DateUtils.convertOneDateFormatToAnother(jsonObject1.getString("time"), "yyyy-MM-dd hh:mm:ss", "yyyy-MM-dd");
                            }

                            if (JsonParse.checkJson("address", jsonObject1)) {
                                address = jsonObject1.getString("address");
                            }

                            if (JsonParse.checkJson("time", jsonObject1)) {
                                // message holds the same time string as created_at; this second
                                // read of time does not change the key.
                                message = jsonObject1.getString("time");
                            }

                            if (JsonParse.checkJson("latitude", jsonObject1)) {
                                latitude = jsonObject1.getDouble("latitude");
                            }

                            if (JsonParse.checkJson("longitude", jsonObject1)) {
                                longitude = jsonObject1.getDouble("longitude");
                            }

                            if (JsonParse.checkJson("speed", jsonObject1)) {
                                speed = jsonObject1.getDouble("speed");
                            }

                            if (JsonParse.checkJson("altitude", jsonObject1)) {
                                altitude = jsonObject1.getDouble("altitude");
                            }

                            if (JsonParse.checkJson("device_name", jsonObject1)) {
                                device_name = jsonObject1.getString("device_name");
                            }

                            Alert alert = new Alert(key, name, created_at, type, address, message, latitude, longitude, altitude, speed, device_name);

                            // alertList gets every event, while the grouping below files it under
                            // its day key. An existing day list is extended in place, so the put
                            // back stores the same list.
                            alertList.add(alert);
                            if (alerts_events.containsKey(key)) {

                                List<Alert> temp = alerts_events.get(key);
                                temp.add(alert);

                                alerts_events.put(key, temp);
                            } else {
                                List<Alert> temp = new ArrayList<Alert>();
                                temp.add(alert);
                                alerts_events.put(key, temp);
                            }
                        }
                        progressBar.setVisibility(View.GONE);

                        // addItemsToList runs even when no entries were parsed, which leaves the
                        // adapter with no sections.
                        addItemsToList();
                    } catch (JSONException e) {
                        System.out.println("Response 1 " + e.toString());
                        e.printStackTrace();
                        progressBar.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {

                    // A status of 0 selects the network failure text, and any other status selects
                    // the generic failure text. The progress bar is hidden on this path before
                    // either message.
                    if (errorResponse != null) {
                        System.out.println("Response " + statusCode);
                    }
                    progressBar.setVisibility(View.GONE);
                    if (statusCode == 0) {
                        ShowSnackBar.showSnackBar(EventActivity.this, getResources().getString(R.string.network_failure), layoutMain, "#282828");
                    } else {
                        ShowSnackBar.showSnackBar(EventActivity.this, getResources().getString(R.string.failed), layoutMain, "#282828");
                    }
                }

            });
        } catch (Exception e) {
            // Exceptions while building the request are only printed, and the progress bar is not
            // hidden on this path.
            System.out.println("Response " + e.toString());
            e.printStackTrace();
        }
    }


    /**
     * Same request and parsing as getAlert, narrowed to one device by the deviceid extra; this is
     * the version onCreate uses. An empty result shows a toast instead of redrawing.
     */
    public void getEvents() {

        String url = URLs.BASE_URL + URLs.GET_EVENTS;
        try {
            RequestParams params = new RequestParams();
            params.put("lang", "en");
            params.put("user_api_hash", mySharedPref.getUserApiHash());
            // getExtras() returns null when the intent carries no extras. The resulting
            // NullPointerException goes to the outer catch, and no request is sent.
            params.put("device_id", getIntent().getExtras().getString("deviceid"));

            AsyncHttpClient client = new AsyncHttpClient();
            client.setTimeout(URLs.TIME_OUT);
            client.get(url, params, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] response) {

                    try {
                        String responseString = new String(response);
                        System.out.println("Response " + responseString);
                        JSONObject jsonObject = new JSONObject(responseString);
                        JSONObject itemsObject = jsonObject.getJSONObject("items");
                        System.out.println("Onsuccess called vehicle list");
                        JSONArray dataArray = itemsObject.getJSONArray("data");
                        for (int i = 0; i < dataArray.length(); i++) {
                            JSONObject jsonObject1 = dataArray.getJSONObject(i);
                            String name = "", created_at = "", type = "", address = "", message = "", device_name = "", key = "";
                            double latitude = 0, longitude = 0, altitude = 0, speed = 0;

                            if (JsonParse.checkJson("name", jsonObject1)) {
                                name = jsonObject1.getString("name");
                            }

                            if (JsonParse.checkJson("detail", jsonObject1)) {
                                name += "(" + jsonObject1.getString("detail") + ")";
                            }

                            if (JsonParse.checkJson("type", jsonObject1)) {
                                type = jsonObject1.getString("type");
                                filterTypeList.add(type);
                            }

                            if (JsonParse.checkJson("time", jsonObject1)) {
                                created_at = jsonObject1.getString("time");
                                key = DateUtils.convertOneDateFormatToAnother(jsonObject1.getString("time"), "yyyy-MM-dd hh:mm:ss", "yyyy-MM-dd");
                            }

                            if (JsonParse.checkJson("address", jsonObject1)) {
                                address = jsonObject1.getString("address");
                            }

                            if (JsonParse.checkJson("time", jsonObject1)) {
                                message = jsonObject1.getString("time");
                            }

                            if (JsonParse.checkJson("latitude", jsonObject1)) {
                                latitude = jsonObject1.getDouble("latitude");
                            }

                            if (JsonParse.checkJson("longitude", jsonObject1)) {
                                longitude = jsonObject1.getDouble("longitude");
                            }

                            if (JsonParse.checkJson("speed", jsonObject1)) {
                                speed = jsonObject1.getDouble("speed");
                            }

                            if (JsonParse.checkJson("altitude", jsonObject1)) {
                                altitude = jsonObject1.getDouble("altitude");
                            }

                            if (JsonParse.checkJson("device_name", jsonObject1)) {
                                device_name = jsonObject1.getString("device_name");
                            }

                            Alert alert = new Alert(key, name, created_at, type, address, message, latitude, longitude, altitude, speed, device_name);

                            alertList.add(alert);
                            if (alerts_events.containsKey(key)) {

                                List<Alert> temp = alerts_events.get(key);
                                temp.add(alert);

                                alerts_events.put(key, temp);
                            } else {
                                List<Alert> temp = new ArrayList<Alert>();
                                temp.add(alert);
                                alerts_events.put(key, temp);
                            }
                        }
                        progressBar.setVisibility(View.GONE);
                        // Only a map with at least one day key is drawn. Otherwise the user sees a
                        // "No data found!" toast and the adapter keeps its earlier items.
                        if (alerts_events.size() > 0) {
                            addItemsToList();
                        } else {
                            Toast.makeText(getApplicationContext(), "No data found!", Toast.LENGTH_LONG).show();
                        }

                    } catch (JSONException e) {
                        // A malformed response only hides the progress bar. Events parsed before
                        // the failing entry stay in alertList and alerts_events but are not drawn.
                        System.out.println("Response 1 " + e.toString());
                        e.printStackTrace();
                        progressBar.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {

                    if (errorResponse != null) {
                        System.out.println("Response " + statusCode);
                    }
                    progressBar.setVisibility(View.GONE);
                    if (statusCode == 0) {
                        ShowSnackBar.showSnackBar(EventActivity.this, getResources().getString(R.string.network_failure), layoutMain, "#282828");
                    } else {
                        ShowSnackBar.showSnackBar(EventActivity.this, getResources().getString(R.string.failed), layoutMain, "#282828");
                    }
                }

            });
        } catch (Exception e) {
            // As in getAlert, a failure before the request is sent is printed and leaves the
            // progress bar visible.
            System.out.println("Response " + e.toString());
            e.printStackTrace();
        }
    }


    /**
     * Copies the sorted types into an array sized to the set, so the iteration fills every slot
     * exactly once, in TreeSet order.
     */
    private String[] getypelist() {
        String[] temp = new String[filterTypeList.size()];
        int i = 0;
        for (Iterator<String> it = filterTypeList.iterator(); it.hasNext(); ) {
            temp[i++] = it.next();
        }
        return temp;
    }

    private void applyFilter(ArrayList<String> types) {
        // Clearing first makes each filter start from nothing. Filters do not stack, since the
        // next one again rebuilds from the full alertList.
        alerts_events.clear();
        System.out.println("types " + types.toString());
        for (int i = 0; i < alertList.size(); i++) {
            Alert alert = alertList.get(i);
            if (isItemFound(alert.getType(), types)) {
                String key = alert.getKey();
                if (alerts_events.containsKey(key)) {

                    List<Alert> temp = alerts_events.get(key);
                    temp.add(alert);

                    alerts_events.put(key, temp);
                } else {
                    List<Alert> temp = new ArrayList<Alert>();
                    temp.add(alert);
                    alerts_events.put(key, temp);
                }
            }
        }
        addItemsToList();
    }


    /**
     * Keeps events whose created_at, parsed as "yyyy-MM-dd HH:mm:ss", falls inside the range.
     */
    private void applyFilterByDate(Date startDate, Date endDate) throws ParseException {
        alerts_events.clear();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        for (int j = 0; j < alertList.size(); j++) {
            Alert alert = alertList.get(j);
            String puts = alert.getCreated_at();
            Date date = formatter.parse(puts);
            // Date.compareTo yields -1, 0 or 1. With start 10:00, an event at 12:00 and end 14:00
            // on one day, the results are -1 and -1, product 1, so the event is kept. An event at
            // 15:00 gives -1 and 1, product -1, and is dropped; an event exactly at a bound gives
            // 0 and is kept. A start later than the end flips both signs, so a reversed range
            // still keeps the events between its two ends.
            int startdate1 = startDate.compareTo(date);
            int enddate1 = date.compareTo(endDate);
            int multiple = startdate1 * enddate1;

            if (multiple >= 0) {// date lies between the two bounds, bounds included
                String key = alert.getKey();
                if (alerts_events.containsKey(key)) {

                    List<Alert> temp = alerts_events.get(key);
                    temp.add(alert);

                    alerts_events.put(key, temp);
                } else {
                    List<Alert> temp = new ArrayList<Alert>();
                    temp.add(alert);
                    alerts_events.put(key, temp);
                }
            }
        }
        addItemsToList();
    }


    /**
     * Keeps only events that fall on the chosen day.
     */
    private void applyFilterByDateSingle(Date startDate) throws ParseException {
        alerts_events.clear();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        for (int j = 0; j < alertList.size(); j++) {
            Alert alert = alertList.get(j);
            String puts = alert.getCreated_at();
            // Parsing created_at with the shorter "yyyy-MM-dd" pattern reads only its leading date
            // and ignores the trailing time. An event at 23:40 therefore becomes that day's
            // midnight, exactly like startDate, and compares equal to it.
            Date date = formatter.parse(puts);
            int startdate1 = isSameDay(startDate, date);

            if (startdate1 == 0) {// both dates are the same day
                String key = alert.getKey();
                if (alerts_events.containsKey(key)) {

                    List<Alert> temp = alerts_events.get(key);
                    temp.add(alert);

                    alerts_events.put(key, temp);
                } else {
                    List<Alert> temp = new ArrayList<Alert>();
                    temp.add(alert);
                    alerts_events.put(key, temp);
                }
            }
        }
        addItemsToList();
    }

    /**
     * Returns the raw Date.compareTo result: 0 means the two instants are equal, and a negative or
     * positive value means start is earlier or later. It matches whole days only because the dates
     * passed in were parsed at midnight.
     */
    private int isSameDay(Date start, Date end) {
        System.out.println("starttiem to " + start.compareTo(end));

        return start.compareTo(end);
    }


    /**
     * Rebuilds the full grouping from alertList, undoing any earlier type or date filter.
     */
    private void applyFilterForAll() {
        alerts_events.clear();
        for (int i = 0; i < alertList.size(); i++) {
            Alert alert = alertList.get(i);
            String key = alert.getKey();
            if (alerts_events.containsKey(key)) {

                List<Alert> temp = alerts_events.get(key);
                temp.add(alert);

                alerts_events.put(key, temp);
            } else {
                List<Alert> temp = new ArrayList<Alert>();
                temp.add(alert);
                alerts_events.put(key, temp);
            }
        }
        addItemsToList();
    }

    /**
     * Linear scan using contentEquals, so matching is exact and case-sensitive; an empty list
     * returns false.
     */
    private boolean isItemFound(String item, ArrayList<String> list) {
        for (int j = 0; j < list.size(); j++) {
            if (item.contentEquals(list.get(j))) {
                return true;
            }

        }

        return false;
    }


    /**
     * Replaces the adapter's whole item list rather than editing it, so the screen shows exactly
     * the current alerts_events.
     */
    private void addItemsToList() {

        // The anonymous ArrayList subclass fills itself in its instance initializer, which runs
        // before the assignment to adapter.items completes.
        adapter.items = new ArrayList<Section>() {
            {
                // index numbers headers and items in one running sequence across all sections. Two
                // days with three and two events give header 0, items 1 to 3, header 4, and items
                // 5 and 6.
                int index = 0;
                for (Map.Entry<String, List<Alert>> entry : alerts_events.entrySet()) {
                    // This local alertList shadows the field and holds only one day's events.
                    List<Alert> alertList = entry.getValue();
                    System.out.println("Key is " + entry.getKey().toString());
                    String headerName = entry.getKey().toString();
                    // Headers reuse Alert with only the first field set to the day key and every
                    // other field empty or 0.
                    Alert alert = new Alert(headerName, "", "", "", "", "", 0, 0, 0, 0, "");
                    add(new SectionHeader(index++, alert));
                    for (int i = 0; i < alertList.size(); i++) {
                        Alert alert1 = alertList.get(i);
                        add(new SectionItem(index++, alert1));
                    }
                }
            }
        };
        // notifyDataSetChanged is needed because the list object was swapped; without it the
        // RecyclerView keeps drawing the old items.
        adapter.notifyDataSetChanged();
    }


}
