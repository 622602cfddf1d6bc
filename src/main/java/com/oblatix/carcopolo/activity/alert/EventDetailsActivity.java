/*
 * Shows one alert handed over in the launching Intent: its name, speed, time and device name fill
 * text views, a reverse-geocoding request fills the address later, and a map marker is placed once
 * the map is ready. onCreate sets the order: window flags first, then the layout, then the views
 * are filled (which also stores the alert), and only then is the map requested. onMapReady reads
 * the stored alert and the device_icon extra, which defaults to "CAR", to pick the marker
 * drawable. getAddress2 queries the same geocoding URL through a second HTTP client, but it only
 * prints the reply and never updates a view.
 */
package com.oblatix.carcopolo.activity.alert;

import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.oblatix.carcopolo.R;
import com.oblatix.carcopolo.model.Alert;
import com.oblatix.carcopolo.util.RequestHandler;
import com.oblatix.carcopolo.util.URLs;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.MarkerOptions;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the detail screen and receives the map through onMapReady once the fragment's map is
 * available.
 */
public class EventDetailsActivity extends AppCompatActivity implements OnMapReadyCallback
{

    /**
     * Map fragment from the layout; it stays null until initilizeMap looks it up, and that lookup
     * is skipped on later calls.
     */
    private SupportMapFragment fragment;

    TextView textDeviceName, tvSpeed, tvAlt, tvLat, tvLong, tvTitle, tvAddress, tvTime;
    RelativeLayout llBack;
    GoogleMap mMap;
    /**
     * deviceIcon starts as "CAR", so the car drawable is used when the Intent carries no
     * device_icon extra.
     */
    String alertName, deviceName, createdAt, speed, deviceIcon = "CAR", time;
    Alert alert;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because requestWindowFeature is rejected once content
        // has been added.
        hideStatusBar();
        setContentView(R.layout.activity_event_details);
        initComponent();
        // Runs after initComponent so the alert field is already set when the map callback reads
        // it.
        initilizeMap();
    }

    private void hideStatusBar()
    {
        int ver = Build.VERSION.SDK_INT;
        // Both branches make the window fullscreen; only API 16 and above also drop the title bar.
        if (ver < 16)
        {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        else
        {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }


    private void initComponent()
    {
        llBack = findViewById(R.id.home_icon);
        textDeviceName = findViewById(R.id.textDeviceName);
        tvTitle = findViewById(R.id.tvTitle);
        tvAddress = findViewById(R.id.tvAddress);
        tvLat = findViewById(R.id.tvLat);
        tvLong = findViewById(R.id.tvLon);
        tvSpeed = findViewById(R.id.tvSpeed);
        tvAlt = findViewById(R.id.tvAlt);
        tvTime = findViewById(R.id.tvTime);

        if (getIntent() != null && getIntent().hasExtra("device_icon"))
        {
            deviceIcon = getIntent().getStringExtra("device_icon");
        }

        if (getIntent() != null && getIntent().hasExtra("alert"))
        {
            // The alert arrives as a Serializable extra; only name, speed, time and device name
            // are shown here, and the latitude, longitude and altitude views keep their layout
            // text.
            alert = (Alert) getIntent().getSerializableExtra("alert");
            tvTitle.setText(String.valueOf(alert.getName()));
            tvSpeed.setText(String.valueOf(alert.getSpeed()));
            tvTime.setText(alert.getTime());
            textDeviceName.setText(alert.getDevice_name());
            // Starts an asynchronous lookup; the address view is filled only when the reply
            // arrives.
            getAddress(alert.getLat() , alert.getLon());
        }
        else
        {
            // With no alert every text view except the device name is blanked, and onMapReady
            // later finds alert null and adds no marker.
            tvLat.setText("");
            tvLong.setText("");
            tvAlt.setText("");
            tvSpeed.setText("");
            tvTime.setText("");
            tvAddress.setText("");
            tvTitle.setText("");

        }

        llBack.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                finish();
            }
        });

    }

    private void initilizeMap()
    {
        if (fragment == null)
        {
            FragmentManager fm = getSupportFragmentManager();
            fragment = (SupportMapFragment) fm.findFragmentById(R.id.map);
            // Registers this activity as the callback, so onMapReady runs once the map is
            // available.
            fragment.getMapAsync(this);
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap)
    {
        mMap = googleMap;
        try
        {
            // A missing style resource throws Resources.NotFoundException; since the marker step
            // sits in the same try block, the marker is skipped as well.
            mMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(this, R.raw.map_style));
            // 0,0 (what a parse without coordinates leaves) counts as no position; points south
            // of the equator or west of Greenwich get their marker.
            if (alert != null && (alert.getLat() != 0 || alert.getLon() != 0))
            {
                addMarker();
            }
        }
        catch (Resources.NotFoundException e)
        {
            Log.e("Exception", "Can't find style. Error: ", e);
        }
    }


    /**
     * Chooses the marker drawable by exact, case-sensitive match on deviceIcon: "CAR", "BIKE" and
     * "HEAVYCAR" get their own icons, and any other value, such as "car", falls back to the
     * generic pin.
     */
    private void addMarker()
    {
        try
        {
            LatLng defaultLocation = new LatLng(alert.getLat(), alert.getLon());
            if (deviceIcon.contentEquals("CAR"))
            {
                mMap.addMarker(new MarkerOptions()
                        .position(defaultLocation)
                        .title(alert.getName())
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.car_green)));
            }
            else if (deviceIcon.contentEquals("BIKE"))
            {
                mMap.addMarker(new MarkerOptions()
                        .position(defaultLocation)
                        .title(alert.getName())
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.bike_green)));
            }
            else if (deviceIcon.contentEquals("HEAVYCAR"))
            {
                mMap.addMarker(new MarkerOptions()
                        .position(defaultLocation)
                        .title(alert.getName())
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.heavy_car_green)));
            }
            else
            {
                mMap.addMarker(new MarkerOptions()
                        .position(defaultLocation)
                        .title(alert.getName())
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.pin_moving_icon)));
            }
            // Centres on the point at the current zoom first; the animation that follows then
            // zooms to level 16 around the same centre.
            mMap.moveCamera(CameraUpdateFactory.newLatLng(defaultLocation));
            // Zoom in the Google Map
            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(defaultLocation, 16f));

        }
        catch (Exception e)
        {
            // Any failure while adding the marker or moving the camera is only printed.
            e.printStackTrace();
        }


    }


    /**
     * Builds the lookup URL by appending the coordinates with "&", so they become further query
     * parameters; for example, 12.5 and 77.25 add "&lat=12.5&lon=77.25".
     */
    private void getAddress(double latitude, double longitude)
    {

        String url = URLs.NOMINATIM_URL + "&lat=" + latitude + "&lon=" + longitude;

        // Volley delivers the listener callbacks on the main thread, which lets onResponse set the
        // text view directly.
        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                url,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response)
                    {
                        try
                        {
                            JSONObject jsonObject = new JSONObject(response);
                            // getString throws JSONException when display_name is absent, and the
                            // address view then keeps its previous text.
                            String displayName = jsonObject.getString("display_name");
                            tvAddress.setText(displayName);
                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener()
                {
                    // Network errors are ignored, so the address view simply stays unchanged.
                    @Override
                    public void onErrorResponse(VolleyError error)
                    {

                    }
                });

        // Queues the request on the shared RequestHandler; this method returns before any reply
        // arrives.
        RequestHandler.getInstance(this).addToRequestQueue(stringRequest);


    }

    /**
     * Sends format=json, zoom=18, addressdetails=1 and the coordinates as request parameters, with
     * URLs.TIME_OUT as the client timeout; a successful reply is only printed.
     */
    public void getAddress2(double latitude, double longitude)
    {
        try
        {
            RequestParams requestParams = new RequestParams();
            requestParams.put("format", "json");
            requestParams.put("zoom", "18");
            requestParams.put("addressdetails", "1");
            requestParams.put("lat", latitude);
            requestParams.put("lon", longitude);
            System.out.println("Params " + requestParams.toString());
            AsyncHttpClient client = new AsyncHttpClient();
            client.setTimeout(URLs.TIME_OUT);
            String url = URLs.NOMINATIM_URL;
            client.get(url, requestParams, new AsyncHttpResponseHandler()
            {

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] response)
                {

                    String jsonString = null;
                    try
                    {
                        // new String(byte[]) decodes with the platform default charset.
                        jsonString = new String(response);
                        System.out.println("Response " + jsonString);
                    }
                    catch (Exception e)
                    {
                        System.out.println("Response 1 " + e.toString());
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(), "Something went wrong!", Toast.LENGTH_SHORT).show();
                    }

                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e)
                {
                    // The status code is printed only when the failure came with a response body.
                    if (errorResponse != null)
                    {
                        System.out.println("Response " + statusCode);
                    }
                }
            });

        }
        catch (Exception e)
        {
            System.out.println("Response " + e.toString());
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "Something went wrong!", Toast.LENGTH_SHORT).show();
        }
    }


}
