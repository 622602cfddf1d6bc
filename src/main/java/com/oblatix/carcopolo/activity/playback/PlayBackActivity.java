/*
 * getMapAsync leads to onMapReady, which stores the map and only then calls getData, so the map
 * exists when the reply arrives. The reply fills points and pointInfo, draws the route and creates
 * the marker that showPoint later moves. Playback runs on a main-thread handler: each run of step
 * advances index by one, shows that point and posts itself again after STEP_MILLIS. At the last
 * point, pause stops it. pause also runs from onPause, so playback stops when the screen leaves
 * the foreground and restarts only when play is pressed again.
 */
package com.oblatix.carcopolo.activity.playback;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.oblatix.carcopolo.R;
import com.oblatix.carcopolo.util.Helper;
import com.oblatix.carcopolo.util.MySharedPref;
import com.oblatix.carcopolo.util.ShowSnackBar;
import com.oblatix.carcopolo.util.URLs;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import cz.msebera.android.httpclient.Header;

/**
 * Replays one device's track over the window PlayBackSelectionTimeActivity chose (extras deviceid,
 * devicename, from_date, from_time, to_date, to_time): the points of get_history's trips make the
 * route, the vehicle's marker starts on the first one, play moves it point by point and pause holds
 * it. The trip list (HistoryActivity) opens with the same extras.
 */
public class PlayBackActivity extends AppCompatActivity implements View.OnClickListener, OnMapReadyCallback {
    /**
     * Delay between two points in milliseconds. A 300-point track takes about 150 seconds to play
     * through.
     */
    static final int STEP_MILLIS = 500;

    RelativeLayout home_icon, layoutMain;
    TextView textDeviceName, textPointInfo;
    Button btnPlay, btnHistory;
    ProgressBar progressBar;
    MySharedPref mySharedPref;
    GoogleMap googleMap;
    Marker marker;
    /**
     * Each parsed point appends its position here and its time-and-speed text to pointInfo, and
     * showPoint reads both lists at the same index.
     */
    List<LatLng> points = new ArrayList<>();
    List<String> pointInfo = new ArrayList<>();
    /**
     * Index of the point now shown. The play branch and step keep it between 0 and points.size() -
     * 1.
     */
    int index;
    boolean isPlaying;
    /**
     * Bound to the main looper, so step runs on the UI thread where it may touch the marker and
     * views.
     */
    Handler handler = new Handler(Looper.getMainLooper());

    Runnable step = new Runnable() {
        @Override
        public void run() {
            // Advances only while a next point exists. At the last point it pauses instead of
            // posting again, so index never passes the end.
            if (index < points.size() - 1) {
                index++;
                showPoint();
                handler.postDelayed(this, STEP_MILLIS);
            } else {
                pause();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_back);
        mySharedPref = new MySharedPref(this);
        home_icon = findViewById(R.id.home_icon);
        layoutMain = findViewById(R.id.layoutMain);
        textDeviceName = findViewById(R.id.textDeviceName);
        textPointInfo = findViewById(R.id.textPointInfo);
        btnPlay = findViewById(R.id.btnPlay);
        btnHistory = findViewById(R.id.btnHistory);
        progressBar = findViewById(R.id.progressBar);
        textDeviceName.setText(getIntent().getStringExtra("devicename"));
        home_icon.setOnClickListener(this);
        btnPlay.setOnClickListener(this);
        btnHistory.setOnClickListener(this);
        ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Removes pending steps so that no map update runs while the screen is not in front.
        pause();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.home_icon:
                finish();
                break;
            case R.id.btnPlay:
                // One button toggles. While playing it pauses; otherwise it starts, but only when
                // data has arrived. With no points a press does nothing.
                if (isPlaying) {
                    pause();
                } else if (!points.isEmpty()) {
                    // Playing again after the end starts over.
                    if (index >= points.size() - 1) index = 0;
                    // The current point is shown at once, and the first move comes STEP_MILLIS
                    // later.
                    showPoint();
                    isPlaying = true;
                    btnPlay.setText("Pause");
                    handler.postDelayed(step, STEP_MILLIS);
                }
                break;
            case R.id.btnHistory:
                startActivity(new Intent(PlayBackActivity.this, HistoryActivity.class).putExtras(getIntent()));
                break;
        }
    }

    @Override
    public void onMapReady(GoogleMap map) {
        googleMap = map;
        googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(this, R.raw.map_style));
        getData();
    }

    private void pause() {
        isPlaying = false;
        // removeCallbacks drops a step already posted, so a pause between two steps really stops
        // the motion.
        handler.removeCallbacks(step);
        btnPlay.setText("Play");
    }

    private void showPoint() {
        // Reached only when points is non-empty, which happens only after the reply has created
        // marker.
        marker.setPosition(points.get(index));
        textPointInfo.setText(pointInfo.get(index));
        // The camera follows the marker with an animated pan at the current zoom.
        googleMap.animateCamera(CameraUpdateFactory.newLatLng(points.get(index)));
    }

    public void getData() {
        String url = URLs.BASE_URL + URLs.GET_HISTORY;
        RequestParams params = new RequestParams();
        progressBar.setVisibility(View.VISIBLE);
        params.put("lang", "en");
        params.put("user_api_hash", mySharedPref.getUserApiHash());
        params.put("device_id", getIntent().getStringExtra("deviceid"));
        params.put("from_date", getIntent().getStringExtra("from_date"));
        params.put("from_time", getIntent().getStringExtra("from_time"));
        params.put("to_date", getIntent().getStringExtra("to_date"));
        params.put("to_time", getIntent().getStringExtra("to_time"));
        params.put("snap_to_road", true);

        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(URLs.TIME_OUT);
        client.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                progressBar.setVisibility(View.GONE);
                try {
                    // Points are nested two levels deep: "items" holds trips, and each trip's own
                    // "items" holds its points. The points of all trips are joined into one route.
                    JSONArray trips = new JSONObject(new String(response)).getJSONArray("items");
                    for (int i = 0; i < trips.length(); i++) {
                        JSONArray tripPoints = trips.getJSONObject(i).getJSONArray("items");
                        for (int j = 0; j < tripPoints.length(); j++) {
                            JSONObject point = tripPoints.getJSONObject(j);
                            points.add(new LatLng(point.getDouble("lat"), point.getDouble("lng")));
                            // optInt gives 0 when speed is missing, so the text then ends in "0
                            // km/h". raw_time goes through Helper.convertDateToTime.
                            pointInfo.add(new Helper().convertDateToTime(point.getString("raw_time")) + "   " + point.optInt("speed") + " km/h");
                        }
                    }
                } catch (JSONException e) {
                    // A parse error keeps the points read so far. The emptiness check below
                    // decides whether anything is drawn.
                    e.printStackTrace();
                }
                // With no points, no route or marker is made, and the play button stays inert
                // because onClick checks points.
                if (points.isEmpty()) {
                    Toast.makeText(getApplicationContext(), "No data found!", Toast.LENGTH_LONG).show();
                    return;
                }
                googleMap.addPolyline(new PolylineOptions().addAll(points).width(8)
                        .color(ContextCompat.getColor(PlayBackActivity.this, R.color.colorPrimary)));
                // An anchor of 0.5, 0.5 centres the icon on the point rather than placing its
                // bottom edge there.
                marker = googleMap.addMarker(new MarkerOptions().position(points.get(0)).anchor(0.5f, 0.5f)
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.pin_moving_icon)));
                textPointInfo.setText(pointInfo.get(0));
                // Jumps without animation to zoom 15 on the first point.
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(points.get(0), 15));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                progressBar.setVisibility(View.GONE);
                // Status 0 means no HTTP reply was received, so the network message is shown. Any
                // other code shows the generic failure text.
                if (statusCode == 0)
                    ShowSnackBar.showSnackBar(PlayBackActivity.this, getResources().getString(R.string.network_failure), layoutMain, "#282828");
                else
                    ShowSnackBar.showSnackBar(PlayBackActivity.this, getResources().getString(R.string.failed), layoutMain, "#282828");
            }
        });
    }
}
