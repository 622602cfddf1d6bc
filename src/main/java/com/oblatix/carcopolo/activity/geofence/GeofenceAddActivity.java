/*
 * Lets the user place a circular geofence on a Google map and save it to a server, either as a new
 * geofence or as an update of one passed in through intent extras. The centre comes from the
 * device location, a tap on the map, an address search result, or the camera target in map-pick
 * mode. The seek bar sets the radius in metres. The fields marker, circle, latLng and
 * RADIUS_FROM_SEEKBAR are the shared state that these paths write and that saving reads. Saving
 * validates that state, turns the circle into a polygon of lat/lng points and posts it with the
 * name and the stored user API hash. The map loads asynchronously, so drawing code waits for
 * onMapReady or returns early while googleMap is null.
 */
package com.oblatix.carcopolo.activity.geofence;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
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
import com.oblatix.carcopolo.util.MapUtils;
import com.oblatix.carcopolo.util.MyLocation;
import com.oblatix.carcopolo.util.MySharedPref;
import com.oblatix.carcopolo.util.ShowSnackBar;
import com.oblatix.carcopolo.util.URLs;
import com.oblatix.carcopolo.util.Utils;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the map's ready and long-click callback, as the click listener for the
 * header views and as the keyboard-visibility listener for Utils.
 */
public class GeofenceAddActivity extends AppCompatActivity implements GoogleMap.OnMapLongClickListener, OnMapReadyCallback, View.OnClickListener, Utils.KeyboardVisibilityListener  {

    /**
     * Created only outside edit mode; the GPS, permission and settings callbacks call it, so they
     * assume that path ran.
     */
    MyLocation myLocation;
    /**
     * Camera target captured in map-pick mode; centre() prefers it over the marker when map-pick
     * mode is on.
     */
    LatLng latLng;
    /**
     * Last fix delivered to locationResult; stays null until the first fix arrives.
     */
    private LatLng CURRENT_LOC;

    /**
     * Request code for the location-settings resolution dialog; its result is handled in
     * onActivityResult next to the search screen's REQUEST_CODE of 1.
     */
    private static final int REQUEST_CHECK_SETTINGS = 2;
    EditText etGeofence;
    ImageView imgAdd,imgBack,pin_map;
    GoogleMap googleMap;
    MySharedPref mySharedPref;
    ImageView imgMiniEdit;
    LinearLayout linearEditBox;
    TextView textHolder,textSearch;
    RelativeLayout linearEmail, layoutMain;
    ProgressBar progressBar;
    /**
     * Lets onKeyboardVisibilityChanged skip its first callback.
     */
    boolean isFirsTime = true;
    /**
     * True while the name box is raised; decides what the edit icon, a back press and a hidden
     * keyboard do.
     */
    boolean islinearEditBoxAtTopPosition = false;
    /**
     * Set on each camera move start and cleared on the next idle, so only the first idle after a
     * move shows the loading text.
     */
    boolean isStart = true;
    /**
     * Map-pick mode: the geofence centre is the camera target (latLng) instead of the marker.
     */
    boolean IS_SET_ON_MAP = false;
    /**
     * Geofence radius in metres, used both for the drawn circle and for the saved polygon.
     */
    int RADIUS_FROM_SEEKBAR= 120;
    /**
     * Fixed camera zoom for every recentring; it does not follow the radius.
     */
    int ZOOM_LEVEL = 16;
    SeekBar seekBar;
    TextView textMovingSpeed;
    /**
     * Read from the intent; when true the saved name gets a _park suffix and the success toasts
     * mention a parking geofence.
     */
    boolean isPG=false;
    /**
     * Overlays for the current centre; each new pin replaces both.
     */
    Circle circle;
    Marker marker;
    /**
     * Request code for the address search screen.
     */
    public static int REQUEST_CODE = 1;


    private SupportMapFragment fragment;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both branches set fullscreen. On API 16 and up the title bar is also dropped, which
        // requestWindowFeature allows only before setContentView below.
        if (Build.VERSION.SDK_INT < 16) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            // No title bar, full screen
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        setContentView(R.layout.activity_geofence_add);
        // Views must be found before listeners are attached to them. The map then loads
        // asynchronously, and drawing on it waits for onMapReady.
        initComponent();
        initListener();
        initilizeMap();

        // Enter on the name box lowers it again and consumes the key; other keys pass through to
        // the field.
        etGeofence.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                if (event.getAction() == KeyEvent.ACTION_DOWN) {

                    switch (keyCode) {
                        case KeyEvent.KEYCODE_ENTER:
                            animateBaktoY(false);
                            return true;
                        default:
                            break;
                    }
                }


                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    animateBaktoY(false);
                    return true;
                }

                return false;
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
                // Any edit tints the name box underline with the focused colour.
                etGeofence.getBackground().setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.edit_text_line_focused), PorterDuff.Mode.SRC_ATOP);
            }
        });

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // radius starts at 120 when the seek bar is at 0
                int seekBarValue=i+120;
                textMovingSpeed.setText(String.valueOf(seekBarValue));
                // Only the stored radius and its label change while dragging; the circle itself is
                // resized when the touch ends.
                RADIUS_FROM_SEEKBAR = seekBarValue;



            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Resizes the circle only when a centre has been placed; in map-pick mode with no
                // marker nothing is redrawn.
                if (googleMap!=null && marker != null && circle!=null){
                    circle.setRadius(RADIUS_FROM_SEEKBAR);
                    System.out.println("Zoomlevel RADIUS_FROM_SEEKBAR "+RADIUS_FROM_SEEKBAR);
                }
                if (googleMap != null && marker != null) {
                    try {
                        // Recentres on the marker at the fixed zoom; the radius-based zoom from
                        // MapUtils is only printed.
                        googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(marker.getPosition().latitude, marker.getPosition().longitude), ZOOM_LEVEL));

                        System.out.println("Zoomlevel " + new MapUtils().getZoomLevel(RADIUS_FROM_SEEKBAR));

                    } catch (IllegalStateException e) {
                        System.out.println("Exception " + e.toString());
                    }
                }
            }
        });



    }

    private void initComponent(){
        imgAdd=(ImageView) findViewById(R.id.imgADD);
        imgBack=(ImageView) findViewById(R.id.imgBack);
        imgMiniEdit = (ImageView) findViewById(R.id.imgMiniEdit);
        linearEditBox = (LinearLayout) findViewById(R.id.linearEditBox);
        etGeofence = (EditText) findViewById(R.id.etGeofence);
        seekBar=(SeekBar)findViewById(R.id.seekBar);
        textMovingSpeed=(TextView)findViewById(R.id.textMovingSpeed);
        // Shows the starting radius of 120 before the seek bar is moved.
        textMovingSpeed.setText(String.valueOf(RADIUS_FROM_SEEKBAR));
        textSearch=(TextView)findViewById(R.id.textSearch);
        pin_map=(ImageView)findViewById(R.id.pin_map);

        // Registers this activity for keyboard show and hide callbacks from Utils.
        Utils.setKeyboardVisibilityListener(this,this);

        mySharedPref = new MySharedPref(this);

        textHolder = (TextView) findViewById(R.id.textHolder);
        linearEmail=(RelativeLayout) findViewById(R.id.linearEmail);
        layoutMain=(RelativeLayout) findViewById(R.id.layoutMain);
        progressBar=(ProgressBar) findViewById(R.id.progressBar);
        // The launching intent must carry extras, because getExtras() is dereferenced without a
        // null check.
        isPG = getIntent().getExtras().getBoolean("isPG");

        // Edit mode fills in the passed geofence; otherwise the device location is sought to place
        // an initial pin.
        if (getIntent().getBooleanExtra("isEditable",false)){
            setUpEditableDate();
        }else {
            myLocation = new MyLocation();
            // On first creation no fix has arrived yet, so the permission and GPS check in
            // checkGps runs.
            if (CURRENT_LOC!=null){
                myLocation.getLocation(this,locationResult);
            }else {
                checkGps();
            }
        }






    }

    /**
     * In edit mode this runs twice. The first call comes from initComponent before the map exists,
     * so addMarkerWithCircle returns early. The second comes from onMapReady, where the pin and
     * circle are actually drawn.
     */
    private void setUpEditableDate() {
        // The radius (a float extra, Geofence.getRadius) defaults to 100 m when the caller passes
        // none. Lat and lng default to 0.
        RADIUS_FROM_SEEKBAR = Math.round(getIntent().getFloatExtra("radius",100));
        textMovingSpeed.setText(String.valueOf(RADIUS_FROM_SEEKBAR));
        // Progress is the radius minus 120, the inverse of the seek bar listener; a 250 m radius
        // gives progress 130.
        seekBar.setProgress(RADIUS_FROM_SEEKBAR-120);
        addMarkerWithCircle(getIntent().getDoubleExtra("lat",0),getIntent().getDoubleExtra("lng",0));
        etGeofence.setText(getIntent().getStringExtra("name"));



        // Edit mode starts with the editable field shown in place of the placeholder text.
        textHolder.setVisibility(View.GONE);
        etGeofence.setVisibility(View.VISIBLE);

    }


    private void initListener() {
        imgAdd.setOnClickListener(this);
        imgMiniEdit.setOnClickListener(this);
        textSearch.setOnClickListener(this);
        imgBack.setOnClickListener(this);
        linearEmail.setOnClickListener(this);
    }



    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.imgBack:
                finish();
                break;
            case R.id.imgMiniEdit:
                // The mini edit icon acts as a clear button while the box is raised and as a raise
                // button otherwise; animateToYaxis swaps its drawable to match.
                if (islinearEditBoxAtTopPosition){
                    etGeofence.setText("");
                }else {
                    animateToYaxis();
                }


                break;
            case R.id.linearEmail:
                // Tapping the surrounding layout raises the box only when it is down.
                if (!islinearEditBoxAtTopPosition){
                    animateToYaxis();
                }

                break;
            case R.id.imgADD:


                // Edit mode posts to the edit endpoint with the geofence id; otherwise a new
                // geofence is added. Both send the same polygon from makeArray.
                if (isValidated()){
                    System.out.println("param id "+ getIntent().getBooleanExtra("isEditable",false));
                    if (getIntent().getBooleanExtra("isEditable",false)){
                        editGeofence(makeArray());
                    }else {
                        addGeofence(makeArray());
                    }
                }
                break;

            case R.id.textSearch:
                // Starting a search leaves map-pick mode and hides the pin image, so the search
                // result's marker becomes the centre.
                IS_SET_ON_MAP = false;
                textSearch.setText("Search Address...");
                pin_map.setVisibility(View.GONE);
                Intent intent = new Intent(GeofenceAddActivity.this, MylocationSearchActivity.class);
                startActivityForResult(intent, REQUEST_CODE);
                overridePendingTransition(R.anim.enter, R.anim.exit);
                break;
        }
    }

    /**
     * Every check runs, so a missing location and a missing name each raise their own toast. It
     * returns false if any check failed. Map-pick mode requires a camera target; otherwise a
     * marker is required.
     */
    private boolean isValidated() {
        boolean isValidated = true;
        if (IS_SET_ON_MAP && latLng == null) {
            Toast.makeText(getApplicationContext(), "Location has not set yet!", Toast.LENGTH_SHORT).show();
            isValidated = false;
        } else if (marker == null && !IS_SET_ON_MAP) {
            Toast.makeText(getApplicationContext(), "Location has not set yet!", Toast.LENGTH_SHORT).show();
            isValidated = false;
        }
        if(etGeofence.getText().toString().isEmpty()){
            Toast.makeText(getApplicationContext(), "Geofence name has not set yet!", Toast.LENGTH_SHORT).show();
            isValidated = false;
        }


        return isValidated;
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        System.out.println("codes " + resultCode + " " + requestCode);

        if (requestCode == REQUEST_CODE) {
            if(resultCode == Activity.RESULT_OK){
                // A search result places the pin and circle at the returned point; missing
                // coordinates fall back to 0.
                double lat=data.getDoubleExtra("lat",0);
                double lng=data.getDoubleExtra("lng",0);
                System.out.println("codes " + lat + " " + lng);
                addMarkerWithCircle(lat, lng);

            }

            else if(resultCode == Activity.RESULT_CANCELED){
                // nothing to do when the search was cancelled
            }else if (resultCode== URLs.SET_ON_MAP){
                // The search screen's set-on-map result switches to map-pick mode, takes the
                // current camera target as the centre and shows its address.
                IS_SET_ON_MAP = true;

                if (googleMap != null) {
                    latLng = googleMap.getCameraPosition().target;
                    getAddress(latLng.latitude,latLng.longitude);
                }
            }
        } else if (requestCode == REQUEST_CHECK_SETTINGS) {

            switch (resultCode) {
                case Activity.RESULT_OK:
                    Log.e("Settings", "Result OK");
                    // Location was turned on, so the fix is requested now.
                    myLocation.getLocation(this,locationResult);
                    break;
                case Activity.RESULT_CANCELED:
                    // Declining opens a fresh settings dialog, so this repeats until the user
                    // accepts or leaves.
                    showSettingDialog();
                    break;
            }
        }
    }
    /**
     * Places a marker whose position and icon MapUtils derives from the point, the map and the
     * current radius. Replacing an existing marker also clears the whole map, circle included.
     */
    private void addMarker(double lat, double lon) {

        if (marker == null) {
            MarkerOptions markerOptions;

            markerOptions = new MarkerOptions();

            markerOptions.position(new MapUtils().getCoords(lat,lon,googleMap))
                    .icon(BitmapDescriptorFactory.fromBitmap(new MapUtils().getBitmap(lat,lon,getApplicationContext(),RADIUS_FROM_SEEKBAR,googleMap)));

            marker = googleMap.addMarker(markerOptions);

        }else {
            marker.remove();
            googleMap.clear();

            MarkerOptions markerOptions;

            markerOptions = new MarkerOptions();

            markerOptions.position(new MapUtils().getCoords(lat,lon,googleMap))
                    .icon(BitmapDescriptorFactory.fromBitmap(new MapUtils().getBitmap(lat,lon,getApplicationContext(),RADIUS_FROM_SEEKBAR,googleMap)));

            marker = googleMap.addMarker(markerOptions);

        }



        // Recentres on the given point at the fixed zoom; an IllegalStateException from
        // animateCamera is caught and printed.
        if (googleMap != null) {
            try {
                googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lon), ZOOM_LEVEL));

                System.out.println("Zoomlevel " + new MapUtils().getZoomLevel(RADIUS_FROM_SEEKBAR));

            } catch (IllegalStateException e) {
                System.out.println("Exception " + e.toString());
            }
        }

    }
    /**
     * Replaces any previous pin, then draws a pin and circle at the point and recentres on it.
     * While the map is not ready it does nothing, so an early call does not keep its point.
     */
    private void addMarkerWithCircle(double lat, double lon) {

        if (googleMap == null) {
            return;
        }

        if (marker != null) {
            marker.remove();
            // clear() removes every overlay from the map, including the old circle.
            googleMap.clear();
        }

        MarkerOptions markerOptions;

        markerOptions = new MarkerOptions()
                .position(new LatLng(lat, lon))
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.pin_moving_icon));
        // Centre anchoring keeps the middle of the icon on the geofence centre rather than its
        // bottom edge.
        markerOptions.anchor(.5f,.5f);
        marker = googleMap.addMarker(markerOptions);

        addCircle(lat,lon);

        if (googleMap != null) {
            try {
                googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lon), ZOOM_LEVEL));

                System.out.println("Zoomlevel " + new MapUtils().getZoomLevel(RADIUS_FROM_SEEKBAR));

            } catch (IllegalStateException e) {
                System.out.println("Exception " + e.toString());
            }
        }

    }
    /**
     * Draws the radius circle in metres around the point. The previous circle object is removed
     * first, even when clear() has already taken it off the map.
     */
    private  void addCircle(double lat, double lon){
        if (circle!=null){
            circle.remove();
        }
            circle =  googleMap.addCircle(new CircleOptions()
                    .center(new LatLng(lat, lon))
                    .radius(RADIUS_FROM_SEEKBAR)
                    .strokeColor(ContextCompat.getColor(getApplicationContext(), R.color.text_color_green))
                    .fillColor(ContextCompat.getColor(getApplicationContext(), R.color.circle_bg))
                    .strokeWidth(3));
        }

    private void initilizeMap() {
        // getMapAsync delivers the map to onMapReady on the main thread; the null check keeps the
        // fragment from being looked up twice.
        if (fragment== null){
            fragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);

            fragment.getMapAsync(this);

        }


    }

    /**
     * Slides the name box to 125 dp from the top over one second. At the end it swaps the
     * placeholder for the focused edit field, turns the edit icon into a clear icon, marks the box
     * as raised and asks for the keyboard.
     */
    private void animateToYaxis() {
        DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
        int height = displaymetrics.heightPixels;

        ObjectAnimator animator = ObjectAnimator.ofFloat(linearEditBox,
                "y" , dpToPx(125));

        animator.setDuration(1000);

        System.out.println("showkeybaord geo 1");

        animator.start();
        // Adding the listener just after start() still catches the end, since the animation
        // finishes on a later frame.
        animator.addListener(new AnimatorListenerAdapter() {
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
     * Scales by the screen's horizontal dots per inch over 160 rather than by the display density;
     * with an xdpi of 320, 125 dp gives 125 × 2 = 250 px.
     */
    public int dpToPx(int dp) {
        float density = getApplicationContext().getResources().getDisplayMetrics().xdpi;
        return Math.round((float) dp * (density / 160f));
    }
    /**
     * Animates the box from 125 dp back to its layout top. getTop() is unaffected by the y
     * animation, which only changes translation, so it still gives the home position. When
     * isBackpressed is true the activity finishes after the slide.
     */
    private void animateBaktoY(final boolean isBackpressed){

        DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int height = displaymetrics.heightPixels;
        System.out.println("showkeybaord geo "+height);

        ObjectAnimator animator = ObjectAnimator.ofFloat(linearEditBox,
                "y" , dpToPx(125), linearEditBox.getTop());

        animator.setDuration(1000);



        animator.start();
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                imgMiniEdit.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.edit_mini));

                etGeofence.setFocusable(false);
                etGeofence.setVisibility(View.GONE);
                textHolder.setVisibility(View.VISIBLE);

                // Cleared only after the slide, so a tap during the animation still finds the box
                // marked as raised.
                islinearEditBoxAtTopPosition = false;
                if (isBackpressed){
                    finish();
                }

            }
        });
    }

    /**
     * Hides the keyboard for whichever view has focus; with no focused view it does nothing.
     */
    private void hideKeyBoard(){
        if (getCurrentFocus() != null) {

            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);

        }

    }
    /**
     * Requests the keyboard for the name field only when some view has focus, which animateToYaxis
     * ensures by focusing the field first.
     */
    private void showKeyBoard(){
        if (getCurrentFocus() != null) {

            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.showSoftInput(etGeofence, InputMethodManager.SHOW_IMPLICIT);

        }

    }

    @Override
    public void onBackPressed() {
        // A raised name box is lowered first; a second back press then leaves the screen.
        if (islinearEditBoxAtTopPosition){
            animateBaktoY(false);
        }else {
            super.onBackPressed();
        }
    }

    @Override
    public void onKeyboardVisibilityChanged(boolean isVisibile) {
        // The first callback from Utils is skipped; after that, a hidden keyboard lowers the name
        // box.
        if (isFirsTime){
            isFirsTime = false;
            return;
        }
        if (!isVisibile) {
            animateBaktoY(false);
        }

    }



    @Override
    public void onMapReady(GoogleMap map) {
        googleMap = map;
        // Redraws edit-mode data now that the map exists, since the earlier call from
        // initComponent could not draw.
        if (getIntent().getBooleanExtra("isEditable",false)){
            setUpEditableDate();
        }

        try {
            // A missing style resource is logged and the default map style stays.
            googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(this, R.raw.map_style));
        } catch (Resources.NotFoundException e) {
            Log.e("Exception", "Can't find style. Error: ", e);
        }

        if (googleMap == null) {
            System.out.println("google map nulle addmarker");
            Toast.makeText(getApplicationContext(), "Unable to create maps", Toast.LENGTH_SHORT).show();
        }

        googleMap.setOnMapLongClickListener(this);
        // Every camera move re-arms isStart, so the next idle shows the loading text while the
        // address is looked up.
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
                // Only in map-pick mode does the camera target become the centre. Both branches
                // reverse-geocode it, and the first also shows the loading text and resets
                // isStart.
                if (isStart && IS_SET_ON_MAP) {
                    latLng = googleMap.getCameraPosition().target;
                    System.out.println("Lat Lng " + latLng.latitude + " " + latLng.longitude);
                    textSearch.setText("Loading...");
                    getAddress(latLng.latitude, latLng.longitude);
                    isStart = false;
                } else if(IS_SET_ON_MAP){
                    latLng = googleMap.getCameraPosition().target;
                    System.out.println("Lat Lng " + latLng.latitude + " " + latLng.longitude);
                    getAddress(latLng.latitude, latLng.longitude);
                }
            }
        });
        // A tap places the pin and circle at the tapped point; long presses go to onMapLongClick,
        // which does nothing.
        googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                addMarkerWithCircle(latLng.latitude, latLng.longitude);
            }
        });

    }

    @Override
    public void onMapLongClick(LatLng latLng) {
    }

    /**
     * Reverse-geocodes with the device locale and puts the first address line of the first result
     * into the search field. Geocoder.getFromLocation runs synchronously on the calling main
     * thread. Any exception, including an empty result list, is printed and the field keeps its
     * text.
     */
    private void getAddress(double lat, double lng) {
        try {
            Geocoder geocoder = new Geocoder(this, Locale.getDefault());
            List<Address> fromLocation = geocoder.getFromLocation(lat, lng, 1);
            String address = fromLocation.get(0).getAddressLine(0);
            if (fromLocation != null) {
                textSearch.setText(address);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The geofence's centre: in map-pick mode the picked point (the camera target), else the
     * marker, which isValidated ensures.
     */
    private LatLng centre() {
        return IS_SET_ON_MAP && latLng != null ? latLng : marker.getPosition();
    }

    private JSONArray makeArray() {

        // The circle is sent as a polygon of points around its centre (centre()). Each point
        // becomes {"lat":…,"lng":…} in order.
        ArrayList<LatLng> latLngArrayList = new MapUtils().convertPolygonToCircle(centre(),RADIUS_FROM_SEEKBAR);
        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject;
        // On a JSONException the points added so far are returned.
        try {
            for (int i = 0; i < latLngArrayList.size(); i++) {
                jsonObject = new JSONObject();
                jsonObject.put("lat", latLngArrayList.get(i).latitude);
                jsonObject.put("lng", latLngArrayList.get(i).longitude);
                jsonArray.put(jsonObject);
            }


        } catch (JSONException e) {
            System.out.println("Exception " + e.toString());
        }

        return jsonArray;
    }

    /**
     * Posts the geofence form asynchronously. The form holds the name (with _park in parking
     * mode), the polygon, a fixed colour, group 0 and type polygon. The progress bar is shown here
     * and hidden by the response handlers.
     */
    public void addGeofence(JSONArray jsonArray) {

        try {
            progressBar.setVisibility(View.VISIBLE);

            RequestParams requestParams = new RequestParams();

            if (isPG){
                requestParams.put("name",etGeofence.getText().toString()+"_park");
            }else {
                requestParams.put("name",etGeofence.getText().toString());
            }
            JSONObject object = new JSONObject();
            object.put("lat", centre().latitude);
            object.put("lng", centre().longitude);

            requestParams.put("polygon",jsonArray);
            requestParams.put("polygon_color","#8db93f");
            requestParams.put("group_id",0);
            requestParams.put("type","polygon");

            // The endpoint takes the language and the stored user API hash as query parameters;
            // the form fields travel in the POST body.
            Uri builtUri = Uri.parse(URLs.BASE_URL + URLs.ADD_GEOFENCE).buildUpon()
                    .appendQueryParameter("lang", "en")
                    .appendQueryParameter("user_api_hash", mySharedPref.getUserApiHash())
                    .build();

            URL url = new URL(builtUri.toString());

            AsyncHttpClient client = new AsyncHttpClient();
            client.setTimeout(URLs.TIME_OUT);

            System.out.println("Params " + requestParams.toString());


            // The handler is created on the main thread, so its callbacks come back there and can
            // touch views and show toasts directly.
            client.post(url.toString(), requestParams, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    try {
                        String result = new String(responseBody);
                        System.out.println("Response " + result);
                        JSONObject res= new JSONObject(result);
                        int status=res.getInt("status");
                        // Status 1 in the JSON body means saved, and the screen closes; any other
                        // status leaves the screen open for another try.
                        if (status==1){
                            if (isPG){
                                Toast.makeText(getApplicationContext(),"Parking geofence added successfully!",Toast.LENGTH_LONG).show();
                                finish();
                            }else {
                                Toast.makeText(getApplicationContext(),"Geofence added successfully!",Toast.LENGTH_LONG).show();
                                finish();
                            }

                        }else {
                            Toast.makeText(getApplicationContext(),"Geofence is not added!",Toast.LENGTH_LONG).show();
                        }

                        progressBar.setVisibility(View.GONE);
                    } catch (JSONException e) {
                        System.out.println("Response 1 " + e.toString());
                        e.printStackTrace();
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(getApplicationContext(),"Something went wrong!",Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    if (responseBody != null) {
                        System.out.println("Response " + statusCode);

                    }
                    progressBar.setVisibility(View.GONE);

                    // Status code 0 means no HTTP response arrived, reported as a network failure;
                    // any other code shows the generic failure message.
                    if (statusCode == 0) {
                        ShowSnackBar.showSnackBar(GeofenceAddActivity.this, getResources().getString(R.string.network_failure), layoutMain, "#282828");
                    } else {
                        ShowSnackBar.showSnackBar(GeofenceAddActivity.this, getResources().getString(R.string.failed), layoutMain, "#282828");
                    }
                }
            });
        } catch (Exception e) {
            System.out.println("Response " + e.toString());
            e.printStackTrace();
            // Exceptions while building the request, such as a malformed URL, end here with a
            // toast and nothing is sent.
            Toast.makeText(getApplicationContext(),"Something went wrong!",Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Same request and response handling as addGeofence, sent to the edit endpoint with the
     * geofence id from the intent, which is 0 when absent. On success it shows the same toasts as
     * adding.
     */
    public void editGeofence(JSONArray jsonArray) {

        try {
            progressBar.setVisibility(View.VISIBLE);
            RequestParams requestParams = new RequestParams();
            System.out.println("param id"+getIntent().getExtras().getInt("id"));
            if (isPG){
                requestParams.put("name",etGeofence.getText().toString()+"_park");
            }else {
                requestParams.put("name",etGeofence.getText().toString());
            }
            requestParams.put("id",getIntent().getExtras().getInt("id"));
            JSONObject object = new JSONObject();
            object.put("lat", centre().latitude);
            object.put("lng", centre().longitude);

            requestParams.put("polygon",jsonArray);
            requestParams.put("polygon_color","#8db93f");
            requestParams.put("group_id",0);
            requestParams.put("type","polygon");

            Uri builtUri = Uri.parse(URLs.BASE_URL + URLs.EDIT_GEOFENCE).buildUpon()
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
                        String result = new String(responseBody);
                        System.out.println("Response " + result);
                        JSONObject res= new JSONObject(result);
                        int status=res.getInt("status");
                        if (status==1){
                            if (isPG){
                                Toast.makeText(getApplicationContext(),"Parking geofence added successfully!",Toast.LENGTH_LONG).show();
                                finish();
                            }else {
                                Toast.makeText(getApplicationContext(),"Geofence added successfully!",Toast.LENGTH_LONG).show();
                                finish();
                            }

                        }else {
                            Toast.makeText(getApplicationContext(),"Geofence is not added!",Toast.LENGTH_LONG).show();
                        }

                        progressBar.setVisibility(View.GONE);
                    } catch (JSONException e) {
                        System.out.println("Response 1 " + e.toString());
                        e.printStackTrace();
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(getApplicationContext(),"Something went wrong!",Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    if (responseBody != null) {
                        System.out.println("Response " + statusCode);

                    }
                    progressBar.setVisibility(View.GONE);

                    if (statusCode == 0) {
                        ShowSnackBar.showSnackBar(GeofenceAddActivity.this, getResources().getString(R.string.network_failure), layoutMain, "#282828");
                    } else {
                        ShowSnackBar.showSnackBar(GeofenceAddActivity.this, getResources().getString(R.string.failed), layoutMain, "#282828");
                    }
                }
            });
        } catch (Exception e) {
            System.out.println("Response " + e.toString());
            e.printStackTrace();
            Toast.makeText(getApplicationContext(),"Something went wrong!",Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Receives the fix from MyLocation; a null location is ignored, otherwise it is stored and
     * pinned. If the map is not ready yet, the pin is skipped.
     */
    MyLocation.LocationResult locationResult = new MyLocation.LocationResult() {
        @Override
        public void gotLocation(Location location) {
            if (location != null) {

                CURRENT_LOC = new LatLng(location.getLatitude(), location.getLongitude());
                addMarkerWithCircle(CURRENT_LOC.latitude,CURRENT_LOC.longitude);

                System.out.println("CurrentLocation: " + location.getLatitude());
            }
        }
    };

    /**
     * From API 23 the location permissions are requested at runtime through TedPermission. Below
     * that the fix is requested only if GPS is already on, with no prompt otherwise.
     */
    private void checkGps() {
        System.out.println("locationResult called 5");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            System.out.println("locationResult called 3");
            new TedPermission(this)
                    .setPermissionListener(permissionlistener)
                    .setDeniedMessage("If you reject permission,you can not use this service\n\nPlease turn on permissions at [Setting] > [Permission]")
                    .setPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
                    .check();

        } else {
            LocationManager manager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
            System.out.println("locationResult called 2");
            if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                System.out.println("locationResult called");
                myLocation.getLocation(this, locationResult);
            }

        }
    }
    /**
     * Once permission is granted, GPS being off leads to the settings dialog, whose answer returns
     * through onActivityResult; GPS being on requests the fix directly.
     */
    PermissionListener permissionlistener = new PermissionListener() {
        @Override
        public void onPermissionGranted() {
            LocationManager manager = (LocationManager) getSystemService(LOCATION_SERVICE);
            if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                showSettingDialog();
            } else {
                myLocation.getLocation(GeofenceAddActivity.this, locationResult);
                System.out.println("locationResult called 6");
            }
        }

        @Override
        public void onPermissionDenied(ArrayList<String> deniedPermissions) {
            Toast.makeText(GeofenceAddActivity.this, "Permission Denied\n" + deniedPermissions.toString(), Toast.LENGTH_SHORT).show();

        }
    };
    /**
     * Checks the settings against a high-accuracy request with a 2 s interval and a 1 s fastest
     * interval. When a setting falls short in a resolvable way, Play services shows a dialog whose
     * result arrives under REQUEST_CHECK_SETTINGS.
     */
    private void showSettingDialog() {
        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(2 * 1000);
        locationRequest.setFastestInterval(1 * 1000);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(locationRequest);

        Task<LocationSettingsResponse> result = LocationServices.getSettingsClient(this).checkLocationSettings(builder.build());
        result.addOnSuccessListener(this, new OnSuccessListener<LocationSettingsResponse>() {
            @Override
            public void onSuccess(LocationSettingsResponse locationSettingsResponse) {

            }
        });

        // ask the user to turn on location when the settings can be resolved
        result.addOnFailureListener(this, new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (e instanceof ResolvableApiException) {
                    ResolvableApiException resolvableApiException = (ResolvableApiException) e;
                    try {
                        resolvableApiException.startResolutionForResult(GeofenceAddActivity.this, REQUEST_CHECK_SETTINGS);
                    } catch (IntentSender.SendIntentException ex) {
                    }
                }
            }
        });
    }

}
