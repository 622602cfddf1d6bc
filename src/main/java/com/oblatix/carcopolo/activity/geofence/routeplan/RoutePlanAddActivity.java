/*
 * Lets the user choose a start and an end point, draw the candidate routes between them, turn the
 * chosen route into a corridor polygon and save it to the server as a named geofence. Each end
 * point comes either from the search screen's result or, after that screen returns the set-on-map
 * code, from the next tap on the map. Each update fills latLng1 or latLng2, reverse-geocodes the
 * point into its text view and places the matching marker. Once both points exist, a download task
 * and then a parser task fetch and draw alternative routes. Selecting a route fills finalPoints,
 * which the add button validates and posts.
 */
package com.oblatix.carcopolo.activity.geofence.routeplan;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.oblatix.carcopolo.R;
import com.oblatix.carcopolo.activity.search.MylocationSearchActivity;
import com.oblatix.carcopolo.util.MapUtils;
import com.oblatix.carcopolo.util.MySharedPref;
import com.oblatix.carcopolo.util.RequestHandler;
import com.oblatix.carcopolo.util.ShowSnackBar;
import com.oblatix.carcopolo.util.URLs;
import com.oblatix.carcopolo.util.Utils;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.smarteist.autoimageslider.IndicatorView.utils.DensityUtils;

import cz.msebera.android.httpclient.Header;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the map-ready, click, keyboard-visibility and polyline-click callback, so
 * all user input and map events reach the methods below on the main thread.
 */
public class RoutePlanAddActivity extends AppCompatActivity
        implements OnMapReadyCallback, View.OnClickListener, Utils.KeyboardVisibilityListener,
        GoogleMap.OnPolylineClickListener {
    private SupportMapFragment fragment;
    LinearLayout home_icon;
    ImageView imgAdd;
    RelativeLayout layoutMain;
    TextView textSearchSrc, textSearchDes;
    Context mContext;
    /**
     * True only after animateToYaxis finishes raising the name box, and false again after
     * animateBaktoY finishes; it decides what the name row's click and the back key do.
     */
    private boolean islinearEditBoxAtTopPosition = false;
    EditText etRouteName;
    ImageView imgMiniEdit;
    LinearLayout linearEditBox;
    RelativeLayout linearEmail;
    TextView textHolder;
    /**
     * Which end point the next map tap will set; onActivityResult sets exactly one of the two
     * flags to true when the search screen returns the set-on-map code.
     */
    private boolean isSetLatlang1 = false;
    private boolean isSetLatlang2 = false;
    /**
     * Passed to the search screen so onActivityResult can tell a start-point result (1) from an
     * end-point result (2).
     */
    public static int REQUEST_CODE_1 = 1;
    public static int REQUEST_CODE_2 = 2;
    GoogleMap mMap;
    ImageView pin_map;
    /**
     * marker1 shows the start point with the default icon and marker2 the end point with the pin
     * drawable; addMarker replaces them rather than stacking new ones.
     */
    Marker marker1, marker2;
    /**
     * The chosen start and end points; route drawing, the camera midpoint and validation all need
     * both to be non-null.
     */
    LatLng latLng1, latLng2;
    boolean isStart = true;
    MySharedPref mySharedPref;
    ProgressBar progressBar;
    /**
     * Gates map taps: it is true only between a set-on-map result and the next tap, and a new
     * search also clears it.
     */
    boolean IS_SET_ON_MAP = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On every level the window goes full screen; from API 16 the title bar is also removed,
        // which has to happen before setContentView.
        if (Build.VERSION.SDK_INT < 16) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setContentView(R.layout.activity_route_plan_add);
        // The views must be looked up before initListener attaches click handlers to them, and the
        // map fragment can only be found after setContentView has inflated the layout.
        initComponent();
        initListener();
        initilizeMap();

        etRouteName.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // Enter on key-down lowers the name box back to its resting place, and returning
                // true keeps the key from reaching the field.
                if ((keyEvent.getAction() == KeyEvent.ACTION_DOWN) &&
                        (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    animateBaktoY(false);
                    return true;
                }
                if (keyEvent.getAction() == KeyEvent.KEYCODE_BACK) {
                    animateBaktoY(false);
                    return true;
                }
                return false;
            }
        });
        etRouteName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Runs after every edit and tints the field's underline with the focused colour,
                // so the line stays tinted once the user has typed.
                etRouteName.getBackground().setColorFilter(
                        ContextCompat.getColor(getApplicationContext(), R.color.edit_text_line_focused)
                        , PorterDuff.Mode.SRC_ATOP);
            }
        });
    }

    private void initListener() {
        imgAdd.setOnClickListener(this);
        textSearchSrc.setOnClickListener(this);
        textSearchDes.setOnClickListener(this);
        linearEmail.setOnClickListener(this);
        home_icon.setOnClickListener(this);
        // Keyboard show and hide events now reach onKeyboardVisibilityChanged on this activity.
        Utils.setKeyboardVisibilityListener(this, this);
        mySharedPref = new MySharedPref(this);
    }

    private void initilizeMap() {
        // The fragment field is set on the first call only, so getMapAsync is requested once and
        // onMapReady arrives later, asynchronously.
        if (fragment == null) {
            fragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
            fragment.getMapAsync(this);
        }
    }

    private void initComponent() {
        home_icon = findViewById(R.id.home_icon);
        imgAdd = findViewById(R.id.imgAdd);
        layoutMain = findViewById(R.id.layoutMain);
        textSearchSrc = findViewById(R.id.textSearchSrc);
        textSearchDes = findViewById(R.id.textSearchDes);
        progressBar = findViewById(R.id.progressBar);
        pin_map = findViewById(R.id.pin_map);
        etRouteName = findViewById(R.id.etRouteName);
        imgMiniEdit = findViewById(R.id.imgMiniEdit);
        linearEditBox = findViewById(R.id.linearEditBox);
        linearEmail = findViewById(R.id.linearEmail);
        textHolder = findViewById(R.id.textHolder);
        // Kept so the network callbacks and the parser task can show toasts and read colours
        // without naming the outer class.
        mContext = RoutePlanAddActivity.this;
        mySharedPref = new MySharedPref(this);
    }


    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.imgAdd:
                // The geofence is only posted when every check passes; makeArray turns the
                // selected route's corridor polygon into the JSON that gets sent.
                if (isValidated()) {
                    addGeofence(makeArray());
                }
                break;
            case R.id.linearEmail:
                // While the box is raised, tapping the row clears the typed name; otherwise the
                // tap raises the box for editing.
                if (islinearEditBoxAtTopPosition) {
                    etRouteName.setText("");
                } else {
                    animateToYaxis();
                }
                break;
            case R.id.textSearchSrc:
                // Starting a search cancels any pending tap-on-map mode, shows the placeholder
                // text and hides the pin overlay; the result comes back to onActivityResult under
                // REQUEST_CODE_1.
                IS_SET_ON_MAP = false;
                textSearchSrc.setText("Search Address...");
                pin_map.setVisibility(View.GONE);
                intent = new Intent(this, MylocationSearchActivity.class);
                startActivityForResult(intent, REQUEST_CODE_1);
                overridePendingTransition(R.anim.enter, R.anim.exit);
                break;
            case R.id.textSearchDes:
                // Same steps as for the start point, but the result comes back under
                // REQUEST_CODE_2 and updates the end point.
                IS_SET_ON_MAP = false;
                textSearchDes.setText("Search Address...");
                pin_map.setVisibility(View.GONE);
                intent = new Intent(this, MylocationSearchActivity.class);
                startActivityForResult(intent, REQUEST_CODE_2);
                overridePendingTransition(R.anim.enter, R.anim.exit);
                break;
            case R.id.home_icon:
                finish();
                break;
        }
    }

    /**
     * Camera zoom used by addMarker when it centres on a newly placed point.
     */
    int ZOOM_LEVEL = 15;

    @SuppressLint("MissingPermission")
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        try {
            // Loads the map style from a raw resource; if the resource is missing the error is
            // only logged and the map keeps its default look.
            mMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(this, R.raw.map_style));
        } catch (Resources.NotFoundException e) {
            Log.e("Exception", "Can't find style. Error: ", e);
        }

        if (mMap == null) {
            System.out.println("google map nulle addmarker");
            Toast.makeText(getApplicationContext(), "Unable to create maps",
                    Toast.LENGTH_SHORT).show();
        }
        mMap.setOnCameraMoveStartedListener(new GoogleMap.OnCameraMoveStartedListener() {
            @Override
            public void onCameraMoveStarted(int reason) {
                isStart = true;

            }
        });

        mMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
            @Override
            public void onCameraIdle() {
                System.out.println("Move 2" + etRouteName);
            }
        });
        mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // Taps are ignored unless a set-on-map result is pending. The marker flag is set
                // before hidePinMap because addMarker reads it to decide which marker to replace,
                // and the "Loading..." text stays until getAddress returns an address.
                if (IS_SET_ON_MAP) {
                    if (isSetLatlang1) {
                        latLng1 = latLng;
                        textSearchSrc.setText("Loading...");
                        getAddress(latLng1.latitude, latLng1.longitude, textSearchSrc);
                        marker = 1;
                        hidePinMap(latLng1);
                    } else if (isSetLatlang2) {
                        latLng2 = latLng;
                        textSearchDes.setText("Loading...");
                        getAddress(latLng2.latitude, latLng2.longitude, textSearchDes);
                        marker = 2;
                        hidePinMap(latLng2);
                    }
                }
            }
        });
        mMap.getUiSettings().setMyLocationButtonEnabled(false);
        mMap.setOnPolylineClickListener(this);
        // The my-location layer is turned on only when fine or coarse location is already granted;
        // no permission is requested here, and the lint suppression above covers this call.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            mMap.setMyLocationEnabled(true);
        }
    }

    /**
     * Starts a route fetch if both points are now set, ends tap mode so further taps do nothing,
     * hides the pin overlay and places the marker for the tapped point.
     */
    private void hidePinMap(LatLng latLng) {
        checkRouteEnabled();
        IS_SET_ON_MAP = false;
        pin_map.setVisibility(View.GONE);
        addMarker(latLng.latitude, latLng.longitude);
    }

    /**
     * The first keyboard-visibility callback is skipped, so only later hide events lower the name
     * box.
     */
    boolean isFirsTime = true;

    @Override
    public void onKeyboardVisibilityChanged(boolean keyboardVisible) {
        if (isFirsTime) {
            isFirsTime = false;
            return;
        }
        if (!keyboardVisible) {
            animateBaktoY(false);
        }
    }


    /**
     * Animates the name box's y from 125 dp back to its layout top over one second, then swaps the
     * edit field for the placeholder text and the edit icon. The flag makes it finish the activity
     * once the animation ends; every call shown passes false. The screen height is only logged.
     */
    private void animateBaktoY(final boolean isBackpressed) {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int height = displayMetrics.heightPixels;
        System.out.println("showkeybaord geo " + height);
        ObjectAnimator animation = ObjectAnimator.ofFloat((View) findViewById(R.id.linearEditBox), "y",
                DensityUtils.dpToPx(125), linearEditBox.getTop());
        animation.setDuration(1000);
        animation.start();
        // The listener is attached just after start but still receives the end event, because the
        // animation runs over the following second.
        animation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                imgMiniEdit.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.edit_mini));
                etRouteName.setFocusable(false);
                etRouteName.setVisibility(View.GONE);
                textHolder.setVisibility(View.VISIBLE);
                islinearEditBoxAtTopPosition = false;
                if (isBackpressed) {
                    finish();
                }
            }
        });
    }


    /**
     * Moves the box from its current y up to 125 dp, then shows and focuses the edit field,
     * switches the icon to a clear button, marks the box as raised and asks for the soft keyboard.
     */
    private void animateToYaxis() {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int height = displayMetrics.heightPixels;
        ObjectAnimator animation = ObjectAnimator.ofFloat((View) findViewById(R.id.linearEditBox), "y", DensityUtils.dpToPx(125));
        animation.setDuration(1000);
        System.out.println("showkeybaord geo 1");
        animation.start();
        animation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                textHolder.setVisibility(View.GONE);
                etRouteName.setVisibility(View.VISIBLE);
                etRouteName.setFocusableInTouchMode(true);
                etRouteName.setFocusable(true);
                etRouteName.requestFocus();
                imgMiniEdit.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.clear));
                islinearEditBoxAtTopPosition = true;
                // showKeyBoard does nothing without a focused view, so the requestFocus call above
                // has to come first.
                showKeyBoard();

            }
        });
    }

    @Override
    public void onBackPressed() {
        // While the name box is raised, back only lowers it; a second back press then leaves the
        // activity normally.
        if (islinearEditBoxAtTopPosition) {
            animateBaktoY(false);
        } else {
            super.onBackPressed();
        }

    }


    /**
     * Does nothing when no view has focus; otherwise it hides the soft keyboard for the focused
     * view's window.
     */
    private void hideKeyBoard() {
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * Asks for the keyboard on the name field only when some view already has focus.
     */
    private void showKeyBoard() {
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(etRouteName, InputMethodManager.SHOW_IMPLICIT);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        System.out.println("codes " + resultCode + " " + requestCode);
        // RESULT_OK carries "lat" and "lng" extras, which default to 0, and sets the point, its
        // address text and its marker, then tries to draw the route. A cancel leaves the "Search
        // Address..." placeholder set in onClick. The set-on-map code switches to tap mode for
        // this point and removes its old marker, but latLng1 keeps its old value until the tap.
        if (requestCode == REQUEST_CODE_1) {
            if (resultCode == RESULT_OK) {
                double myLat = data.getDoubleExtra("lat", 0);
                double myLon = data.getDoubleExtra("lng", 0);
                System.out.println("codes " + myLat + " " + myLon);
                latLng1 = new LatLng(myLat, myLon);
                getAddress(myLat, myLon, textSearchSrc);
                // Must be set before addMarker, which uses it to choose between marker1 and
                // marker2.
                marker = 1;
                addMarker(myLat, myLon);
                checkRouteEnabled();

            } else if (resultCode == RESULT_CANCELED) {
            } else if (resultCode == URLs.SET_ON_MAP) {
                isSetLatlang1 = true;
                isSetLatlang2 = false;
                IS_SET_ON_MAP = true;
                if (marker1 != null)
                    marker1.remove();
            }
        } else if (requestCode == REQUEST_CODE_2) {
            // Mirror of the start-point branch for the end point, using latLng2, textSearchDes and
            // marker2.
            if (resultCode == RESULT_OK) {
                double myLat = data.getDoubleExtra("lat", 0);
                double myLon = data.getDoubleExtra("lng", 0);
                System.out.println("codes " + myLat + " " + myLon);
                latLng2 = new LatLng(myLat, myLon);
                getAddress(myLat, myLon, textSearchDes);
                marker = 2;
                addMarker(myLat, myLon);
                checkRouteEnabled();
            } else if (resultCode == RESULT_CANCELED) {

            } else if (resultCode == URLs.SET_ON_MAP) {
                isSetLatlang1 = false;
                isSetLatlang2 = true;
                IS_SET_ON_MAP = true;
                if (marker2 != null)
                    marker2.remove();
            }
        }
    }


    /**
     * Called after every point update; each call with both points set starts a new download, and
     * the parser then removes the previous route lines.
     */
    private void checkRouteEnabled() {
        if (latLng1 != null && latLng2 != null) {
            drawRoute(latLng1, latLng2);
        }
    }

    /**
     * Appends "&lat=..&lon=.." to the reverse-geocoding URL and writes the response's
     * "display_name" into the given view on the main thread. A JSON error is only printed and a
     * network error is ignored, so the view keeps its "Loading..." or placeholder text.
     */
    private void getAddress(double lat, double lng, final TextView textholder) {
        String url = URLs.NOMINATIM_URL + "&lat=" + lat + "&lon=" + lng;
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String address = jsonObject.getString("display_name");
                    textholder.setText(address);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        RequestHandler.getInstance(this).addToRequestQueue(stringRequest);
    }


    /**
     * Selects the target of the next addMarker call: 1 for the start marker, 2 for the end marker;
     * callers set it just before the call.
     */
    int marker = 1;

    /**
     * Removes any existing marker for the selected point before adding the new one, so at most one
     * marker per point stays on the map. The position goes through MapUtils.getCoords, while the
     * camera centres on the raw lat and lng at ZOOM_LEVEL.
     */
    private void addMarker(double lat, double lng) {
        if (marker == 1) {
            if (marker1 == null) {
                MarkerOptions options = new MarkerOptions();
                options.position(new MapUtils().getCoords(lat, lng, mMap));
                marker1 = mMap.addMarker(options);
            } else {
                marker1.remove();
                MarkerOptions options = new MarkerOptions();
                options.position(new MapUtils().getCoords(lat, lng, mMap));
                marker1 = mMap.addMarker(options);
            }
        } else if (marker == 2) {
            if (marker2 == null) {
                MarkerOptions options = new MarkerOptions();
                options.position(new MapUtils().getCoords(lat, lng, mMap));
                options.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.pin)));
                marker2 = mMap.addMarker(options);
            } else {
                marker2.remove();
                MarkerOptions options = new MarkerOptions();
                options.position(new MapUtils().getCoords(lat, lng, mMap));
                options.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.pin)));
                marker2 = mMap.addMarker(options);
            }
        }
        if (mMap != null) {
            try {
                mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
                        new LatLng(lat, lng), ZOOM_LEVEL));
            } catch (IllegalStateException e) {
                System.out.println("Exception " + e.toString());
            }
        }
    }

    /**
     * Method to download json data from url
     */
    private String downloadUrl(String strUrl) throws IOException {
        String data = "";
        InputStream iStream = null;
        HttpURLConnection urlConnection = null;
        try {
            URL url = new URL(strUrl);

            // Creating an http connection to communcate with url
            urlConnection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());

            // Connecting to url
            urlConnection.connect();

            // Reading data from url
            iStream = urlConnection.getInputStream();

            BufferedReader br = new BufferedReader(new InputStreamReader(iStream));

            StringBuffer sb = new StringBuffer();

            String line = "";
            // Lines are joined without separators; for JSON this is harmless, since line breaks
            // there are only whitespace.
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }

            data = sb.toString();
            br.close();

        } catch (Exception e) {
            Log.d("Exception on download", e.toString());
        } finally {
            iStream.close();
            urlConnection.disconnect();
        }
        return data;
    }

    /**
     * Downloads the directions JSON off the main thread, then hands it to ParserTask on the main
     * thread. Example: a failed download yields "", the JSONObject constructor throws, routes
     * stays null, and the parser shows "No route is found".
     */
    private class DownloadTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... url) {

            String data = "";

            try {
                data = downloadUrl(url[0]);
                Log.d("DownloadTask", "DownloadTask : " + data);
            } catch (Exception e) {
                Log.d("Background Task", e.toString());
            }
            return data;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            ParserTask parserTask = new ParserTask();
            parserTask.execute(result);
        }
    }

    /**
     * Shows the progress bar, which ParserTask.onPostExecute hides once routes are drawn or found
     * missing.
     */
    private void drawRoute(LatLng source, LatLng dest) {
        progressBar.setVisibility(View.VISIBLE);
        String url = getDirectionsUrl(source, dest);
        DownloadTask downloadTask = new DownloadTask();
        downloadTask.execute(url);
    }

    /**
     * Builds "origin=lat,lng&destination=lat,lng&alternatives=true&key=..." after the directions
     * base URL; for example, points (12.5, 77.1) and (12.9, 77.6) give origin=12.5,77.1 and
     * destination=12.9,77.6. The alternatives flag asks for several routes so the user can pick
     * one.
     */
    private String getDirectionsUrl(LatLng origin, LatLng dest) {
        String str_origin = "origin=" + origin.latitude + "," + origin.longitude;
        String str_dest = "destination=" + dest.latitude + "," + dest.longitude;
        String key = "key=" + getString(R.string.debug_key_2);
        String parameters = str_origin + "&" + str_dest + "&alternatives=true&" + key;
        return URLs.DIRECTIONS_URL + parameters;
    }

    /**
     * Parses the directions JSON in the background into a list of routes, each a list of points
     * whose "lat" and "lng" are stored as strings.
     */
    private class ParserTask extends AsyncTask<String, Integer, List<List<HashMap<String, String>>>> {

        @Override
        protected List<List<HashMap<String, String>>> doInBackground(String... jsonData) {
            JSONObject jObject;
            List<List<HashMap<String, String>>> routes = null;
            try {
                jObject = new JSONObject(jsonData[0]);
                DirectionsJSONParser parser = new DirectionsJSONParser();
                routes = parser.parse(jObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return routes;
        }

        @Override
        protected void onPostExecute(List<List<HashMap<String, String>>> result) {
            List<PolylineOptions> lineOptions = new ArrayList<>();

            // Removes the previous route lines from the map before drawing, so changing an end
            // point replaces the routes instead of piling them up.
            if (mPolyLinesData.size() > 0) {
                for (PolylineData polyline : mPolyLinesData) {
                    polyline.getPolyline().remove();
                }
                mPolyLinesData.clear();
                mPolyLinesData = new ArrayList<>();
            }
            if (result != null) {
                // Each route becomes a grey, 12-pixel-wide clickable polyline tracked in
                // mPolyLinesData. The add must come before onPolylineClick, because that handler
                // only finds and highlights polylines already in the list, and only then builds
                // the corridor polygon.
                for (int i = 0; i < result.size(); i++) {
                    ArrayList<LatLng> points = new ArrayList<LatLng>();
                    PolylineOptions lineOption = new PolylineOptions();
                    List<HashMap<String, String>> path = result.get(i);
                    for (int j = 0; j < path.size(); j++) {
                        HashMap<String, String> point = path.get(j);
                        double lat = Double.parseDouble(point.get("lat"));
                        double lng = Double.parseDouble(point.get("lng"));
                        LatLng position = new LatLng(lat, lng);
                        points.add(position);
                    }
                    lineOption.addAll(points);
                    lineOption.width(12f);
                    lineOption.color(ContextCompat.getColor(mContext, R.color.gray));
                    lineOptions.add(lineOption);
                    Polyline polyline = mMap.addPolyline(lineOption);
                    polyline.setClickable(true);
                    mPolyLinesData.add(new PolylineData(polyline));
                    // The first route is selected by default
                    if (i == 0) {
                        onPolylineClick(polyline);
                    }
                }
            }
            // Empty when parsing failed (null result) or the response held no routes.
            if (lineOptions.size() <= 0) {
                Toast.makeText(getApplicationContext(), "No route is found", Toast.LENGTH_LONG).show();
            }
            progressBar.setVisibility(View.GONE);
        }
    }


    private ArrayList<PolylineData> mPolyLinesData = new ArrayList<>();
    private ArrayList<Polygon> mPolygonList = new ArrayList<>();

    /**
     * Matches by polyline id: the chosen line turns black with z-index 1 so it draws above the
     * grey z-index 0 alternatives, and its points are rebuilt into the corridor polygon.
     */
    @Override
    public void onPolylineClick(Polyline polyline) {
        for (PolylineData polylineData : mPolyLinesData) {
            if (polyline.getId().equals(polylineData.getPolyline().getId())) {
                polylineData.getPolyline().setColor(ContextCompat.getColor(this, R.color.textblack));
                polylineData.getPolyline().setWidth(12);
                polylineData.getPolyline().setZIndex(1);
                addPolygon(polyline.getPoints());
            } else {
                polylineData.getPolyline().setColor(ContextCompat.getColor(this, R.color.gray));
                polylineData.getPolyline().setWidth(12);
                polylineData.getPolyline().setZIndex(0);

            }
        }
    }


    PolygonOptions polygonOptions;
    /**
     * Vertices of the current corridor polygon; isValidated needs at least two of them, and
     * makeArray sends them to the server.
     */
    ArrayList<LatLng> finalPoints = new ArrayList<>();

    /**
     * Replaces finalPoints with a rectangle around the start point from MapUtils and draws it with
     * the reject colour as its outline.
     */
    private void drawBounds(List<LatLng> points) {
        finalPoints.clear();
        finalPoints = MapUtils.rectangleAround(latLng1);
        PolygonOptions options = new PolygonOptions()
                .addAll(finalPoints)
                .strokeColor(getResources().getColor(R.color.color_reject));
        mMap.addPolygon(options);
    }

    /**
     * Removes earlier polygons from the map, recomputes finalPoints from
     * MapUtils.calculateParallelPoints on the route's points, and draws the polygon with a primary
     * stroke of width 10 and an accent fill. It then centres the camera between the two end points
     * at zoom 11.
     */
    private void addPolygon(List<LatLng> points) {
        if (mPolygonList != null && mPolygonList.size() > 0) {
            for (Polygon polygon : mPolygonList) {
                polygon.remove();
            }
        }
        finalPoints.clear();
        finalPoints.addAll(MapUtils.calculateParallelPoints(points));
        polygonOptions = new PolygonOptions()
                .addAll(finalPoints);
        Polygon p1 = mMap.addPolygon(polygonOptions.strokeColor(getResources().getColor(R.color.colorPrimary)).strokeWidth(10).fillColor(getResources().getColor(R.color.colorAccent)));
        mPolygonList.add(p1);
        if (mMap != null) {
            try {
                CameraPosition.Builder cameraPosition = new CameraPosition.Builder().target(midPoint()).zoom(11);
                mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition.build()));
            } catch (IllegalStateException e) {
                System.out.println("Exception " + e.toString());
            }
        }
    }

    /**
     * Plain average of the coordinates; for example, (10, 20) and (12, 24) give (11, 22). Both
     * points must be set.
     */
    private LatLng midPoint() {
        return new LatLng((latLng1.latitude + latLng2.latitude) / 2, (latLng1.longitude + latLng2.longitude) / 2);
    }

    /**
     * Planar bearing in degrees from the start point to the end point, measured from the latitude
     * axis toward longitude. For example, (0,0) to (1,1) gives atan2(1,1) = π/4, which is 45.
     */
    private double angelCal() {
        double lat1 = latLng1.latitude;
        double lng1 = latLng1.longitude;
        double lat2 = latLng2.latitude;
        double lng2 = latLng2.longitude;

        double radianAngle = Math.atan2(lng2 - lng1, lat2 - lat1);
        return (radianAngle * 180) / Math.PI;
    }

    /**
     * Posts the name with a "_route" suffix (for example "Office" becomes "Office_route"), the
     * polygon array, a fixed colour, group 0, type "polygon" and radius "150". The lang and
     * user_api_hash query parameters are added to the URL. A status of 1 closes the activity, and
     * other paths show a toast.
     */
    private void addGeofence(JSONArray polygon) {
        try {
            progressBar.setVisibility(View.VISIBLE);
            RequestParams requestParams = new RequestParams();
            requestParams.put("name", etRouteName.getText().toString() + "_route");
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("lat", marker1.getPosition().latitude);
            jsonObject.put("lng", marker1.getPosition().longitude);

            requestParams.put("polygon", polygon);
            requestParams.put("polygon_color", "#8db93f");
            requestParams.put("group_id", 0);
            requestParams.put("type", "polygon");
            requestParams.put("radius", "150");


            Uri builtUri = Uri.parse(URLs.BASE_URL + URLs.ADD_GEOFENCE).buildUpon()
                    .appendQueryParameter("lang", "en")
                    .appendQueryParameter("user_api_hash", mySharedPref.getUserApiHash())
                    .build();
            URL url = new URL(builtUri.toString());

            AsyncHttpClient client = new AsyncHttpClient();
            client.setTimeout(URLs.TIME_OUT);
            System.out.println("Params " + requestParams.toString());
            // The AsyncHttpClient callbacks arrive on the main thread, so they can update toasts,
            // the progress bar and the snackbar directly.
            client.post(url.toString(), requestParams, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    try {
                        String response = new String(responseBody);
                        System.out.println("Response " + response);
                        JSONObject jsonObject1 = new JSONObject(response);
                        if (jsonObject1.getInt("status") == 1) {
                            Toast.makeText(mContext, "Route plan added successfully!", Toast.LENGTH_LONG).show();
                            finish();

                        } else {
                            Toast.makeText(mContext, "Route plan is not added!", Toast.LENGTH_LONG).show();
                        }
                        progressBar.setVisibility(View.GONE);
                    } catch (JSONException e) {
                        System.out.println("Response 1 " + e.toString());
                        e.printStackTrace();
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(mContext, "Can not connect , try again!", Toast.LENGTH_SHORT).show();

                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    if (responseBody != null) {
                        System.out.println("Response " + statusCode);
                    }
                    Toast.makeText(mContext, "Can not connect , try again!" + error.getMessage(), Toast.LENGTH_SHORT).show();
                    progressBar.setVisibility(View.GONE);

                    // A status of 0 is treated as no response reaching the client and shown as the
                    // network-failure message; any other code gets the generic failure text.
                    if (statusCode == 0) {
                        ShowSnackBar.showSnackBar(mContext, getResources().getString(R.string.network_failure), layoutMain, "#282828");
                    } else {
                        ShowSnackBar.showSnackBar(mContext, getResources().getString(R.string.failed), layoutMain, "#282828");
                    }
                }
            });
        } catch (Exception e) {
            System.out.println("Response " + e.toString());
            e.printStackTrace();
            Toast.makeText(mContext, "Can not connect , try again!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Runs all three checks without stopping early, so every missing item shows its own toast.
     * Fewer than two polygon points means no route has been selected yet.
     */
    private boolean isValidated() {
        boolean valid = true;
        if (finalPoints.size() < 2) {
            Toast.makeText(getApplicationContext(), "Rout has not been generated yet",
                    Toast.LENGTH_SHORT).show();
            valid = false;
        }
        if (latLng1 == null || latLng2 == null) {
            Toast.makeText(getApplicationContext(), "Location has not set yet",
                    Toast.LENGTH_SHORT).show();
            valid = false;
        }
        if (etRouteName.getText().toString().isEmpty()) {
            Toast.makeText(getApplicationContext(), "Route name has not set yet!",
                    Toast.LENGTH_SHORT).show();
            valid = false;
        }
        return valid;
    }

    /**
     * Writes each polygon vertex, in order, as {"lat":..,"lng":..}; for example, two vertices give
     * a two-element array. If a JSONException occurs, the objects added so far are returned.
     */
    public JSONArray makeArray() {
        JSONArray jArray = new JSONArray();
        try {
            for (int i = 0; i < finalPoints.size(); i++) {
                JSONObject object = new JSONObject();
                object.put("lat", finalPoints.get(i).latitude);
                object.put("lng", finalPoints.get(i).longitude);
                jArray.put(object);
            }
        } catch (JSONException e) {
            System.out.println("Exception " + e.toString());
        }
        return jArray;
    }

}
