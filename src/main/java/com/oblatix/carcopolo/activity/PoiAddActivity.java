/*
 * Lets the user pick a point of interest on a map, name it, and post it to the server as a new
 * entry or as an edit of an existing one. onCreate wires the views and asks for the map
 * asynchronously. onMapReady then installs the camera and long-press listeners and, when the
 * launching Intent carries isEditable, places the stored marker and name. The location comes
 * either from a search screen result, shown as a marker, or, after that screen returns SET_ON_MAP,
 * from the map centre under a fixed pin, which is kept in latLng and reverse-geocoded into
 * textSearch. The add button validates, then calls editPoi or addPoi according to isEditable.
 */
package com.oblatix.carcopolo.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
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
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.oblatix.carcopolo.R;
import com.oblatix.carcopolo.activity.search.MylocationSearchActivity;
import com.oblatix.carcopolo.util.MySharedPref;
import com.oblatix.carcopolo.util.URLs;
import com.oblatix.carcopolo.util.Utils;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.net.URL;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The click, long-press, map-ready and keyboard-visibility callbacks are all registered on this
 * instance, so each interface method here is driven by the views, the map or Utils.
 */
public class PoiAddActivity extends AppCompatActivity implements View.OnClickListener, GoogleMap.OnMapLongClickListener, OnMapReadyCallback
        , Utils.KeyboardVisibilityListener {


    ImageView imgAdd, imgBack, imgMiniEdit;
    EditText etGeofence;
    SeekBar seekBar;
    TextView textMovingSpeed, textSearch, textHolder;
    LinearLayout linearEditBox;
    RelativeLayout linearEmail;
    /**
     * The map-centre point in set-on-map mode, refreshed when the camera stops or when the search
     * screen returns SET_ON_MAP; it stays null until one of those runs.
     */
    LatLng latLng;


    GoogleMap googleMap;


    private SupportMapFragment fragment;

    /**
     * The single pin placed by addMarkerWithCircle; switching to set-on-map mode removes it from
     * the map but does not set this field to null, so isValidated can still see it.
     */
    Marker marker;
    Circle circle;
    /**
     * Request code for the search activity, matched in onActivityResult.
     */
    public static int REQUEST_CODE = 1;
    /**
     * Lets onKeyboardVisibilityChanged skip the first report it receives.
     */
    boolean isFirsTime = true;
    /**
     * True once the name box has slid to the top and the text field is shown; it decides what
     * imgMiniEdit, linearEmail and the back key do.
     */
    boolean islinearEditBoxAtTopPosition = false;
    /**
     * Set when a camera move begins and cleared after the first idle geocode, so only that idle
     * shows "Loading...".
     */
    boolean isStart = true;
    /**
     * True while the location is taken from the map centre under pin_map rather than from a
     * marker; it also decides whether a long press places a marker.
     */
    boolean IS_SET_ON_MAP = false;
    ProgressBar progressBar;

    ImageView pin_map;

    MySharedPref mySharedPref;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both branches set fullscreen; on API 16 and up the title bar is also removed, and that
        // request has to come before setContentView.
        if (Build.VERSION.SDK_INT < 16) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        setContentView(R.layout.activity_poi_add);
        // initComponent must run first, since initListener and the key and text listeners below
        // use the views it looks up.
        initComponent();
        initListener();
        initilizeMap();
        etGeofence.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                // Enter on key down, or the back key on any action, slides the name box back down;
                // returning true consumes the event so the field does not handle it as well.
                if ((keyEvent.getAction() == KeyEvent.ACTION_DOWN) &&
                        (i == KeyEvent.KEYCODE_ENTER)) {
                    animateBaktoY(false);
                    return true;
                } else if (i == KeyEvent.KEYCODE_BACK) {
                    animateBaktoY(false);

                    return true;
                } else {
                    return false;
                }
            }
        });

        etGeofence.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Any edit tints the field's underline with the focused colour.
                etGeofence.getBackground().setColorFilter(ContextCompat.getColor(getApplicationContext(),
                        R.color.edit_text_line_focused), PorterDuff.Mode.SRC_ATOP);
            }
        });

    }

    private void initComponent() {
        progressBar = findViewById(R.id.progressBar);
        imgAdd = findViewById(R.id.imgADD);
        imgBack = findViewById(R.id.imgBack);
        imgMiniEdit = findViewById(R.id.imgMiniEdit);
        linearEditBox = findViewById(R.id.linearEditBox);
        etGeofence = findViewById(R.id.etGeofence);
        seekBar = findViewById(R.id.seekBar);
        textMovingSpeed = findViewById(R.id.textMovingSpeed);
        textSearch = findViewById(R.id.textSearch);
        pin_map = findViewById(R.id.pin_map);
        Utils.setKeyboardVisibilityListener(PoiAddActivity.this, this);
        mySharedPref = new MySharedPref(PoiAddActivity.this);
        textHolder = findViewById(R.id.textHolder);
        linearEmail = findViewById(R.id.linearEmail);

        // In edit mode the map is not ready yet, so the marker call in setUpEditableDate returns
        // early and only the name is filled in; onMapReady repeats the call once googleMap exists.
        if (getIntent().getBooleanExtra("isEditable", false))
            setUpEditableDate();

    }

    private void setUpEditableDate() {
        // A missing lat or lng extra falls back to 0.
        addMarkerWithCircle(getIntent().getDoubleExtra("lat", 0),
                getIntent().getDoubleExtra("lng", 0));
        etGeofence.setText(getIntent().getStringExtra("name"));
    }

    private void initListener() {
        imgAdd.setOnClickListener(this);
        imgMiniEdit.setOnClickListener(this);
        textSearch.setOnClickListener(this);
        imgBack.setOnClickListener(this);
        linearEmail.setOnClickListener(this);
    }


    private void initilizeMap() {
        // The null check makes repeat calls do nothing; getMapAsync later calls onMapReady on this
        // activity.
        if (fragment == null) {
            fragment = (SupportMapFragment)
                    getSupportFragmentManager().findFragmentById(R.id.map);
            fragment.getMapAsync(this);
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgBack:
                finish();
                break;
            case R.id.imgADD:
                // In edit mode the change is posted to EDIT_POI; otherwise a new POI is posted.
                if (isValidated()) {
                    System.out.println("param id " + getIntent().getBooleanExtra("isEditable", false));
                    if (getIntent().getBooleanExtra("isEditable", false))
                        editPoi();
                    else
                        addPoi();

                }
                break;
            case R.id.linearEmail:
                // Tapping the collapsed box opens it; tapping it while it is at the top does
                // nothing.
                if (!islinearEditBoxAtTopPosition) {
                    animateToYaxis();
                }
                break;
            case R.id.imgMiniEdit:
                // At the top the mini button clears the name; when the box is collapsed it opens
                // the box.
                if (islinearEditBoxAtTopPosition) {
                    etGeofence.setText("");
                } else {
                    animateToYaxis();
                }
                break;
            case R.id.textSearch:
                // Leaves set-on-map mode and hides the centre pin before opening search; the
                // result then decides the next mode in onActivityResult.
                IS_SET_ON_MAP = false;
                textSearch.setText("Search Address...");
                pin_map.setVisibility(View.GONE);
                Intent intent = new Intent(PoiAddActivity.this, MylocationSearchActivity.class);
                startActivityForResult(intent, REQUEST_CODE);
                overridePendingTransition(R.anim.enter, R.anim.exit);
                break;
            default:
                break;
        }
    }

    private boolean isValidated() {
        // The location check passes in set-on-map mode only if latLng is set, and otherwise only
        // if a marker exists. The name is checked separately, so both messages may show. Example:
        // set-on-map off, no marker and an empty name give two toasts and false.
        boolean valid = true;
        if (IS_SET_ON_MAP && latLng == null) {
            Toast.makeText(getApplicationContext(), "Location has not set yet!", Toast.LENGTH_SHORT).show();
            valid = false;
        } else if (marker != null || IS_SET_ON_MAP) {
            valid = true;
        } else {
            Toast.makeText(getApplicationContext(), "Location has not set yet!", Toast.LENGTH_SHORT).show();
            valid = false;
        }
        if (etGeofence.getText().toString().isEmpty()) {
            valid = false;
            Toast.makeText(getApplicationContext(), "POI name has not set yet!", Toast.LENGTH_SHORT).show();
        }
        return valid;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        System.out.println("codes " + resultCode + " " + requestCode);
        if (requestCode == REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                // RESULT_OK carries the chosen lat and lng, which become the marker; a missing
                // extra falls back to 0.
                double locLat = data.getDoubleExtra("lat", 0);
                double loclng = data.getDoubleExtra("lng", 0);
                System.out.println("codes " + locLat + " " + loclng);
                addMarkerWithCircle(locLat, loclng);
            } else if (resultCode == Activity.RESULT_CANCELED) {
            } else if (resultCode == URLs.SET_ON_MAP) {
                IS_SET_ON_MAP = true;
                pin_map.setVisibility(View.VISIBLE);
                if (marker != null) {
                    marker.remove();
                }
                if (googleMap != null) {
                    latLng = googleMap.getCameraPosition().target;
                    getAddress(latLng.latitude, latLng.longitude);
                }
            }
        }
    }

    private void animateToYaxis() {
        Resources resources = getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        int screenHeight = metrics.heightPixels;
        // Animates the box's y to dpToPx(125). The listener below then swaps the placeholder for
        // the editable field, switches the mini icon to clear, sets the top flag and shows the
        // keyboard.
        ObjectAnimator animation = ObjectAnimator.ofFloat(linearEditBox, "y", dpToPx(125));
        animation.setDuration(1000);
        System.out.println("showkeybaord geo 1");
        animation.start();
        animation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                textHolder.setVisibility(View.GONE);
                etGeofence.setVisibility(View.VISIBLE);
                etGeofence.setFocusableInTouchMode(true);
                etGeofence.setFocusable(true);
                etGeofence.requestFocus();
                imgMiniEdit.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.clear));
                islinearEditBoxAtTopPosition = true;
                showKeyBoard();
            }
        });
    }

    /**
     * Scales by the screen's horizontal physical dpi over the 160 dpi baseline; for example, 125
     * dp at an xdpi of 320 gives round(125 × 2) = 250 px.
     */
    public int dpToPx(int dp) {
        float density = getApplicationContext().getResources().getDisplayMetrics().xdpi;
        return Math.round((float) dp * (density / DisplayMetrics.DENSITY_DEFAULT));
    }

    private void animateBaktoY(final boolean isBackpressed) {
        Resources resources = getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int screenHeight = metrics.heightPixels;
        System.out.println("showkeybaord geo " + screenHeight);
        // Runs from the top position back to getTop(), the box's layout position. It then restores
        // the placeholder and the edit icon, clears the top flag, and finishes the activity when
        // isBackpressed is true.
        ObjectAnimator animation = ObjectAnimator.ofFloat(linearEditBox, "y", dpToPx(125), linearEditBox.getTop());
        animation.setDuration(1000);
        animation.start();
        animation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                imgMiniEdit.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.edit_mini));
                etGeofence.setFocusable(false);
                etGeofence.setVisibility(View.GONE);
                textHolder.setVisibility(View.VISIBLE);
                islinearEditBoxAtTopPosition = false;
                if (isBackpressed)
                    finish();
            }
        });
    }

    private void showKeyBoard() {
        // The soft keyboard is shown only if some view holds focus, which requestFocus in
        // animateToYaxis normally ensures.
        if (getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(etGeofence, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first collapses an open name box; only a collapsed box lets the screen close.
        if (islinearEditBoxAtTopPosition)
            animateBaktoY(false);
        else
            super.onBackPressed();
    }

    @Override
    public void onKeyboardVisibilityChanged(boolean visible) {
        // The first visibility report is ignored; after that, hiding the keyboard collapses the
        // box, while showing it changes nothing.
        if (isFirsTime)
            isFirsTime = false;
        else if (!visible)
            animateBaktoY(false);
    }

    // Map implementation
    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        // Now that googleMap is set, the edit-mode marker can be drawn.
        if (getIntent().getBooleanExtra("isEditable", false))
            setUpEditableDate();

        try {
            // Customise the styling of the base map using a JSON object defined
            // in a raw resource file.
            this.googleMap.setMapStyle(
                    MapStyleOptions.loadRawResourceStyle(
                            this, R.raw.map_style));
        } catch (Resources.NotFoundException e) {
            Log.e("Exception", "Can't find style. Error: ", e);
        }

        if (this.googleMap == null) {
            System.out.println("google map nulle addmarker");
            Toast.makeText(getApplicationContext(), "Unable to create maps", Toast.LENGTH_SHORT).show();
        }
        this.googleMap.setOnMapLongClickListener(this);
        // Marks each new camera move so the next idle can show the loading text.
        googleMap.setOnCameraMoveStartedListener(new GoogleMap.OnCameraMoveStartedListener() {
            @Override
            public void onCameraMoveStarted(int i) {
                isStart = true;
            }
        });

        googleMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
            @Override
            public void onCameraIdle() {
                System.out.println("Move 2" + etGeofence);
                // This works only in set-on-map mode: the camera target becomes latLng and is
                // reverse-geocoded into textSearch. The first idle after a move start also shows
                // "Loading..." and then resets isStart.
                if (isStart && IS_SET_ON_MAP) {
                    latLng = googleMap.getCameraPosition().target;
                    System.out.println("Lat Lng " + latLng.latitude + " " + latLng.longitude);
                    textSearch.setText("Loading...");
                    getAddress(latLng.latitude, latLng.longitude);
                    isStart = false;
                } else if (IS_SET_ON_MAP) {
                    latLng = googleMap.getCameraPosition().target;
                    System.out.println("Lat Lng " + latLng.latitude + " " + latLng.longitude);
                    getAddress(latLng.latitude, latLng.longitude);
                }
            }
        });

    }

    /**
     * Reverse-geocodes with the device locale, asks for one result and writes its first address
     * line into textSearch. Any exception, including one from an empty result list, is printed and
     * leaves the text unchanged.
     */
    private void getAddress(double latitude, double longitude) {
        String strAdd = "";
        try {
            Geocoder geocoder = new Geocoder(PoiAddActivity.this, Locale.getDefault());
            List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
            strAdd = addresses.get(0).getAddressLine(0);
            if (addresses != null) {
                textSearch.setText(strAdd);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onMapLongClick(LatLng latLng) {
        // A long press places a marker only in set-on-map mode; otherwise it is ignored.
        if (IS_SET_ON_MAP)
            addMarkerWithCircle(latLng.latitude, latLng.longitude);

    }

    private void addMarkerWithCircle(double latitude, double longitude) {
        // Returns silently before the map is ready, which is why edit mode tries again from
        // onMapReady.
        if (googleMap == null)
            return;
        // googleMap.clear removes every overlay, so at most one marker is on the map after this.
        if (marker != null) {
            marker.remove();
            googleMap.clear();
        }

        MarkerOptions options = new MarkerOptions().position(new LatLng(latitude, longitude))
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.pin_moving_icon));
        // Centres the icon on the point instead of anchoring it by its bottom edge.
        options.anchor(0.5f, 0.5f);
        marker = googleMap.addMarker(options);
        if (googleMap != null) {
            try {
                // Moves the camera to the point at zoom level 13; an IllegalStateException from
                // the camera is printed, and the marker stays.
                googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), 13));
            } catch (IllegalStateException e) {
                System.out.println("Exception " + e.toString());
            }
        }
    }

    /**
     * The POI's place: in set-on-map mode the picked point (latLng), else the marker, which
     * isValidated ensures.
     */
    private LatLng point() {
        return IS_SET_ON_MAP ? latLng : marker.getPosition();
    }

    /**
     * Posts a new POI at point(). Exceptions thrown while building the request are caught and
     * logged.
     */
    public void addPoi() {
        try {

            RequestParams requestParams = new RequestParams();

            // The bar stays visible on success because the activity finishes; failure and a status
            // other than 1 hide it again.
            progressBar.setVisibility(View.VISIBLE);

            // Form fields are the name from the box, an empty description, icon id 1, and the
            // coordinates as a JSON object of lat and lng.
            requestParams.put("name", etGeofence.getText().toString());
            requestParams.put("description", "");
            requestParams.put("map_icon_id", 1);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("lat", point().latitude);
            jsonObject.put("lng", point().longitude);
            requestParams.put("coordinates", jsonObject);


            // The user's API hash from shared preferences and lang=en go in the query string; the
            // form fields go in the POST body.
            Uri builtUri = Uri.parse(URLs.BASE_URL + URLs.ADD_POI).buildUpon()
                    .appendQueryParameter("lang", "en")
                    .appendQueryParameter("user_api_hash", mySharedPref.getUserApiHash())
                    .build();
            URL url = new URL(builtUri.toString());
            AsyncHttpClient client = new AsyncHttpClient();
            client.setTimeout(URLs.TIME_OUT);
            System.out.println("Params " + requestParams.toString());
            client.post(url.toString(), requestParams, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    try {
                        String response = new String(responseBody);
                        System.out.println("Response " + response);
                        JSONObject jsonObject = new JSONObject(response);
                        // A status of 1 in the JSON body means success and closes the screen; a
                        // body that is not JSON or has no status is only printed.
                        if (jsonObject.getInt("status") == 1) {
                            Toast.makeText(getApplicationContext(), "POI added successfully!", Toast.LENGTH_LONG).show();
                            finish();
                        } else {
                            Toast.makeText(getApplicationContext(), "POI is not added!", Toast.LENGTH_LONG).show();
                            progressBar.setVisibility(View.GONE);
                        }
                    } catch (JSONException e) {
                        System.out.println("Response 1 " + e.toString());
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    if (responseBody != null) {
                        System.out.println("Response " + new String(responseBody) + " : " + statusCode);
                    }
                    Toast.makeText(getApplicationContext(), "POI is not added!", Toast.LENGTH_LONG).show();
                    progressBar.setVisibility(View.GONE);
                }
            });
        } catch (Exception e) {
            System.out.println("Response " + e.toString());
            e.printStackTrace();
        }

    }

    /**
     * Posts the name and point() with the "id" extra to EDIT_POI. getExtras() must be non-null or
     * the outer catch logs the failure.
     */
    public void editPoi() {
        try {

            RequestParams requestParams = new RequestParams();
            // Unlike addPoi, no progress bar is shown, and only the name, id and coordinates are
            // sent.
            System.out.println("param id" + getIntent().getExtras().getInt("id"));
            requestParams.put("name", etGeofence.getText().toString());
            requestParams.put("id", getIntent().getExtras().getInt("id"));
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("lat", point().latitude);
            jsonObject.put("lng", point().longitude);
            requestParams.put("coordinates", jsonObject);

            // Uses the same query parameters as addPoi, against EDIT_POI.
            Uri builtUri = Uri.parse(URLs.BASE_URL + URLs.EDIT_POI).buildUpon()
                    .appendQueryParameter("lang", "en")
                    .appendQueryParameter("user_api_hash", mySharedPref.getUserApiHash())
                    .build();
            URL url = new URL(builtUri.toString());
            AsyncHttpClient client = new AsyncHttpClient();
            client.setTimeout(URLs.TIME_OUT);
            System.out.println("Params " + requestParams.toString());
            client.post(url.toString(), requestParams, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    try {
                        String response = new String(responseBody);
                        System.out.println("Response " + response);
                        JSONObject jsonObject = new JSONObject(response);
                        // Status 1 closes the screen; any other status only shows a toast and
                        // leaves the screen open for another try.
                        if (jsonObject.getInt("status") == 1) {
                            Toast.makeText(getApplicationContext(), "Geofence added successfully!", Toast.LENGTH_LONG).show();
                            finish();
                        } else {
                            Toast.makeText(getApplicationContext(), "Geofence is not added!", Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        System.out.println("Response 1 " + e.toString());
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    if (responseBody != null) {
                        System.out.println("Response " + new String(responseBody) + " : " + statusCode);
                    }
                    Toast.makeText(getApplicationContext(), "Geofence is not added!", Toast.LENGTH_LONG).show();
                }
            });
        } catch (Exception e) {
            System.out.println("Response " + e.toString());
            e.printStackTrace();
        }

    }

}
