/*
 * Shows the user's geofences as a list and on a Google map, in one of three modes set by intent
 * extras: route plans (names containing "_route"), a parking geofence (names containing "_park"),
 * or plain geofences (neither). On each resume the list is fetched from the server and filtered by
 * mode. Each entry's center and radius are derived from its coordinate list, and a background task
 * then looks up an address for each center. Tapping a row stores its index, and the bottom sheet's
 * edit and delete actions read that index. In parking mode, a polygon built around a passed
 * location is posted as a new geofence; once the reload finds it by name, an in/out alert is
 * created for the passed device.
 */
package com.oblatix.carcopolo.activity.geofence;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.oblatix.carcopolo.R;
import com.oblatix.carcopolo.activity.geofence.routeplan.RoutePlanAddActivity;
import com.oblatix.carcopolo.adapter.GeofenceAdapter;
import com.oblatix.carcopolo.model.Geofence;
import com.oblatix.carcopolo.util.JsonParse;
import com.oblatix.carcopolo.util.MapUtils;
import com.oblatix.carcopolo.util.MySharedPref;
import com.oblatix.carcopolo.util.RequestHandler;
import com.oblatix.carcopolo.util.ShowSnackBar;
import com.oblatix.carcopolo.util.URLs;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for every button and both bottom sheet actions, and as the map
 * callback. googleMap stays null until onMapReady runs.
 */
public class GeofenceActivity extends AppCompatActivity implements View.OnClickListener, OnMapReadyCallback {
    ImageView imgAdd, search_icon,ivMiniAdd;
    TextView nogeotext;
    ProgressBar progressBar;
    RecyclerView mRecyclerView;
    /**
     * One list is shared by the adapter, the map drawing, the address lookups and deletion.
     * getGeofences clears and refills it in place and then notifies the adapter.
     */
    List<Geofence> geofenceList = new ArrayList<>();
    GeofenceAdapter mAdapter;
    /**
     * Index into geofenceList of the row last tapped, set by onRowClickListener. It stays -1 until
     * a row is tapped, and it keeps its old value if a tapped id is not found.
     */
    private int SELECTED_GEOFENCE_POSITION = -1;
    BottomSheetDialog mBottomSheetDialog;
    LinearLayout edit, delete, home_icon;
    Context mContext;
    RelativeLayout rlBack, layoutMain, relativeBottomHolder;
    Toolbar toolbarRoute;
    MySharedPref mySharedPref;
    EditText mSearchEdittext;
    /**
     * Mode flags read from the launching intent. Wherever both flags matter, isRoute is tested
     * first, so route mode wins if both are true.
     */
    boolean isRoute = false, isPG = false;
    GoogleMap googleMap;
    String pgName;

    /**
     * Holds the "deviceid" extra in parking mode. Its integer value becomes the single entry in
     * deviceAlertList.
     */
    String DEVICE_ID = "0";
    /**
     * Ids sent with addAlert. Geofence ids are appended each time a reload with add set finds the
     * parking geofence; the shown code only ever appends to this list.
     */
    ArrayList<Integer> geofenceAlertList = new ArrayList<>();
    ArrayList<Integer> deviceAlertList = new ArrayList<>();
    /**
     * Center for the new parking geofence, taken from the optional "location" extra. When it is
     * absent, no geofence is posted.
     */
    LatLng location;

    Handler handler;
    private SupportMapFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both branches ask for full screen; from API 16 the title bar is also dropped.
        // requestWindowFeature has to run before setContentView, because the window refuses
        // feature requests once content is added.
        if (Build.VERSION.SDK_INT < 16) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setContentView(R.layout.activity_geofence);
        // initComponent must run first. It creates mAdapter and the bottom sheet views that
        // initListener and setListener below depend on, and in parking mode it may already start
        // the upload.
        initComponent();
        initListener();
        initilizeMap();

        mAdapter.setListener(new GeofenceAdapter.GeofenceAdapterListener() {
            @Override
            public void onEditListener(Geofence geofence) {
                // Editing from the row's own control sends the tapped geofence's values straight
                // to the edit screen, without using SELECTED_GEOFENCE_POSITION or the bottom
                // sheet.
                Intent intent = new Intent(GeofenceActivity.this, GeofenceAddActivity.class);
                intent.putExtra("isEditable", true);
                intent.putExtra("id", geofence.getId());
                intent.putExtra("radius", geofence.getRadius());
                intent.putExtra("lat", geofence.getCenter().latitude);
                intent.putExtra("lng", geofence.getCenter().longitude);
                intent.putExtra("name", geofence.getName());
                intent.putExtra("isPG", isPG);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                mBottomSheetDialog.dismiss();

            }

            @Override
            public void onRowClickListener(Geofence geofence) {
                // Matching by id gives the row's index in geofenceList, which the delete and edit
                // handlers read, whatever place the row has in the adapter's possibly filtered
                // view. For example, tapping id 42 while geofenceList holds ids 7 and 42 sets the
                // position to 1.
                for (int i = 0; i < geofenceList.size(); i++) {
                    if (geofenceList.get(i).getId() == geofence.getId()) {
                        SELECTED_GEOFENCE_POSITION = i;
                        break;
                    }
                }
                mBottomSheetDialog.show();
            }
        });
    }


    @Override
    protected void onResume() {
        // Reloads on every resume, so a geofence added or edited in GeofenceAddActivity appears
        // when the user returns. add is false, so no alert is created by this load.
        getGeofences(false);
        super.onResume();
    }

    public void changeStatusBarColor() {
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(this.getResources().getColor(R.color.login_bg_top));
        }
    }

    private void initComponent() {
        mContext = this;
        // Extras are read without a null check, so the launching intent must carry an extras
        // bundle. Missing boolean keys read as false.
        isRoute = getIntent().getExtras().getBoolean("isRoute");
        isPG = getIntent().getExtras().getBoolean("isPG");

        mySharedPref = new MySharedPref(this);
        imgAdd = findViewById(R.id.imgAdd);
        ivMiniAdd = findViewById(R.id.ivMiniAdd);
        nogeotext =  findViewById(R.id.nogeotext);
        search_icon = findViewById(R.id.search_icon);
        home_icon = findViewById(R.id.home_icon);
        relativeBottomHolder = findViewById(R.id.relativeBottomHolder);

        mRecyclerView = findViewById(R.id.list_geofence);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new GeofenceAdapter(getApplicationContext(), geofenceList, isRoute);
        // Assigned before the mode branch below, because in parking mode addGeofence shows this
        // progress bar while this method is still running.
        progressBar =  findViewById(R.id.progressBar);

        toolbarRoute = findViewById(R.id.toolbarRoute);
        rlBack = findViewById(R.id.rlBack);

        mBottomSheetDialog = new BottomSheetDialog(this);
        View sheetView = getLayoutInflater().inflate(R.layout.bottomsheet_edit_delete, null);
        edit = sheetView.findViewById(R.id.bottom_sheet_edit);
        delete = sheetView.findViewById(R.id.bottom_sheet_delete);
        layoutMain = findViewById(R.id.layoutMain);

        mBottomSheetDialog.setContentView(sheetView);
        // In route mode the edit action is hidden and the search icon turns into a back arrow;
        // onClick finishes the activity when it is tapped.
        if (isRoute) {
            edit.setVisibility(View.GONE);
            Drawable drawable1 = getResources().getDrawable(R.drawable.back_dark);
            search_icon.setImageDrawable(drawable1);
            nogeotext.setText("No route plan are listed");

        } else if (isPG) {
            try {
                // All parking setup sits in one try. A missing or non-numeric "deviceid" makes
                // Integer.valueOf throw, which skips the upload and only prints the stack trace.
                if (getIntent().hasExtra("location")) {
                    location = (LatLng) getIntent().getExtras().get("location");
                }
                DEVICE_ID = getIntent().getStringExtra("deviceid");
                pgName = getIntent().getStringExtra("name");
                deviceAlertList.add(Integer.valueOf(DEVICE_ID));
                if (location != null) {
                    // This upload starts before the first list load in onResume. Its success path
                    // reloads with add set to true.
                    addGeofence(makeArray());
                }
                System.out.println(location);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            edit.setVisibility(View.VISIBLE);
            Drawable drawable1 = getResources().getDrawable(R.drawable.search_icon);
            search_icon.setImageDrawable(drawable1);
        }
        mSearchEdittext =  findViewById(R.id.mSearchEdittext);
        mSearchEdittext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Both branches pass the current text to the adapter's filter, so clearing the box
                // sends an empty query.
                if (!s.toString().equals("")) {
                    mAdapter.getFilter().filter(s.toString());
                } else {
                    mAdapter.getFilter().filter("");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }


        });

    }

    private void initilizeMap() {
        // getMapAsync delivers the map later through onMapReady; the fragment is looked up only
        // once.
        if (fragment == null) {
            fragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
            fragment.getMapAsync(this);
        }
        if (isRoute) {
            // Route mode hides the map and layoutMain, which leaves only the list visible.
            fragment.getView().setVisibility(View.GONE);
            layoutMain.setVisibility(View.GONE);
        }
    }

    /**
     * Every view here is handled by onClick below. edit and delete come from the inflated bottom
     * sheet layout, not from the activity layout.
     */
    private void initListener() {
        imgAdd.setOnClickListener(this);
        ivMiniAdd.setOnClickListener(this);
        search_icon.setOnClickListener(this);
        home_icon.setOnClickListener(this);
        rlBack.setOnClickListener(this);
        edit.setOnClickListener(this);
        delete.setOnClickListener(this);
    }

    private void gotoNextActivity() {
        // The add buttons open the route planner in route mode, and a blank geofence form
        // otherwise.
        if (!isRoute) {
            startGeofeceAddActivity(false);
        } else {
            startRoutePlanActivity();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bottom_sheet_delete:
                // Delete and edit rely on SELECTED_GEOFENCE_POSITION, which was set when the row
                // tap opened this sheet. The sheet closes once the confirmation dialog is up.
                deletGeofenceShowdialog(geofenceList.get(SELECTED_GEOFENCE_POSITION).getId(), SELECTED_GEOFENCE_POSITION);
                mBottomSheetDialog.dismiss();
                break;
            case R.id.bottom_sheet_edit:
                startGeofeceAddActivity(true);
                break;
            case R.id.imgAdd:
                gotoNextActivity();
                break;
            case R.id.ivMiniAdd:
                gotoNextActivity();
                break;
            case R.id.search_icon:
                // The search icon works as a back button only in route mode; in the other modes
                // this click does nothing.
                if (isRoute) {
                    finish();
                }
                break;
            case R.id.home_icon:
                finish();
                break;
            case R.id.rlBack:
                finish();
                break;
            default:
                break;
        }
    }


    private void startRoutePlanActivity() {
        startActivity(new Intent(GeofenceActivity.this, RoutePlanAddActivity.class));
        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
        mBottomSheetDialog.dismiss();
    }

    /**
     * With isEditable set, the selected entry's id, radius, center and name are sent so the form
     * opens prefilled. Without it, only the two flags go. Both paths close the bottom sheet.
     */
    private void startGeofeceAddActivity(boolean isEditable) {

        Intent intent = new Intent(GeofenceActivity.this, GeofenceAddActivity.class);
        intent.putExtra("isEditable", isEditable);
        intent.putExtra("isPG", isPG);
        if (isEditable) {
            intent.putExtra("id", geofenceList.get(SELECTED_GEOFENCE_POSITION).getId());
            intent.putExtra("radius", geofenceList.get(SELECTED_GEOFENCE_POSITION).getRadius());
            intent.putExtra("lat", geofenceList.get(SELECTED_GEOFENCE_POSITION).getCenter().latitude);
            intent.putExtra("lng", geofenceList.get(SELECTED_GEOFENCE_POSITION).getCenter().longitude);
            intent.putExtra("name", geofenceList.get(SELECTED_GEOFENCE_POSITION).getName());
        }
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
        mBottomSheetDialog.dismiss();
    }

    /**
     * Asks for confirmation first. The request starts only on Delete, and the progress bar shown
     * here stays up until a deleteGeofence callback hides it.
     */
    private void deletGeofenceShowdialog(final int geofence_id, final int position) {
        AlertDialog alert11 = new AlertDialog.Builder(this, R.style.DialogTheme).create();
        alert11.setTitle("Delete Geofence");
        alert11.setMessage("Are you sure that you want to delete this?");
        alert11.setButton(DialogInterface.BUTTON_POSITIVE, "Delete", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                progressBar.setVisibility(View.VISIBLE);
                deleteGeofence(geofence_id, position);
                dialog.dismiss();
            }
        });

        alert11.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        alert11.show();

        // The views are looked up after show() because an AlertDialog builds its content views
        // only when it is shown; before that, findViewById returns null.
        TextView textView = (TextView) alert11.findViewById(android.R.id.message);
        TextView textViewTitle = (TextView) alert11.findViewById(android.R.id.title);

        Typeface face = ResourcesCompat.getFont(getApplicationContext(), R.font.gothic_regular);
        Typeface faceBold = ResourcesCompat.getFont(getApplicationContext(), R.font.gothic_bold);

        textView.setTypeface(face);
    }

    /**
     * Fetches every geofence for the user, rebuilds geofenceList for the current mode, and then
     * updates the list, the map and the addresses. When add is true and the parking geofence named
     * pgName is found, an alert is created for it.
     */
    public void getGeofences(final boolean add) {
        String webUrl = URLs.BASE_URL + URLs.GET_GEOFENCE;
        try {
            RequestParams params = new RequestParams();
            params.put("lang", "en");
            params.put("user_api_hash", mySharedPref.getUserApiHash());
            System.out.println("Params " + params.toString());

            AsyncHttpClient client = new AsyncHttpClient();
            client.setTimeout(URLs.TIME_OUT);
            client.get(webUrl, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    try {
                        // The list is cleared inside the callback, so the old rows stay visible
                        // until the reply arrives. A JSONException later in the parse leaves the
                        // list only partly refilled and skips the adapter refresh.
                        geofenceList.clear();
                        String response = new String(responseBody);
                        System.out.println("Response " + response);
                        JSONObject jsonObject = new JSONObject(response);
                        // The reply must be an object whose "items" object holds a "geofences"
                        // array. Any other shape throws JSONException, which only hides the
                        // progress bar.
                        jsonObject = jsonObject.getJSONObject("items");
                        JSONArray jsonArray = jsonObject.getJSONArray("geofences");
                        System.out.println("Response 1 " + jsonArray.length());
                        // These holders live outside the loop. When one entry lacks a key, it
                        // keeps the previous entry's value; the starting -1 or empty string
                        // applies only until the first entry sets them.
                        int id = -1, user_id = -1, group_id = -1, active = -1;
                        String name = "", created_at = "", updated_at = "";
                        List<LatLng> latLngList = new ArrayList<>();
                        MapUtils mapUtils;
                        // One-slot output for Location.distanceBetween, in meters. It is written
                        // only in the non-route branch, so in route mode it stays 0.
                        float[] results = new float[1];
                        JSONObject object;
                        LatLng centerLatLng;
                        for (int i = 0; i < jsonArray.length(); i++) {
                            mapUtils = new MapUtils();
                            object = jsonArray.getJSONObject(i);

                            if (JsonParse.checkJson("id", object)) {
                                id = object.getInt("id");
                            }
                            if (JsonParse.checkJson("user_id", object)) {
                                user_id = object.getInt("user_id");
                            }
                            if (JsonParse.checkJson("group_id", object)) {
                                group_id = object.getInt("group_id");
                            }
                            if (JsonParse.checkJson("active", object)) {
                                active = object.getInt("active");
                            }
                            if (JsonParse.checkJson("name", object)) {
                                name = object.getString("name");
                            }
                            if (JsonParse.checkJson("created_at", object)) {
                                created_at = object.getString("created_at");
                            }
                            if (JsonParse.checkJson("updated_at", object)) {
                                updated_at = object.getString("updated_at");
                            }
                            // Filters by name: route mode keeps names containing "_route", parking
                            // mode keeps names containing "_park", and the default mode drops
                            // both. For example, "Office_route" shows only in route mode,
                            // "Car_park" only in parking mode, and "Depot" only in the default
                            // mode.
                            if (isRoute || isPG) {
                                if (isRoute) {
                                    if (name.contains("_route")) {


                                    } else {
                                        continue;
                                    }
                                } else {
                                    if (name.contains("_park")) {

                                    } else {
                                        continue;
                                    }
                                }
                            } else {
                                if (name.contains("_route") || name.contains("_park")) {
                                    continue;
                                }
                            }
                            if (isRoute) {
                                String routeName;
                                try {
                                    // replace removes every "_route", so "Office_route" is listed
                                    // as "Office".
                                    routeName = name.replace("_route", "");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    routeName = name;
                                }
                                // Route entries must have a "coordinates" string that holds a JSON
                                // array of lat/lng objects. Otherwise getString throws and the
                                // whole load stops.
                                JSONArray array = new JSONArray(object.getString("coordinates"));
                                latLngList.clear();
                                for (int j = 0; j < array.length(); j++) {
                                    latLngList.add(new LatLng(array.getJSONObject(j).getDouble("lat"), array.getJSONObject(j).getDouble("lng")));
                                }
                                // The route's first point becomes its center. A route with no
                                // points gets a null center, and every route's radius is 0 because
                                // results is never filled in this mode.
                                if (latLngList.size() > 0) {
                                    centerLatLng = new LatLng(latLngList.get(0).latitude, latLngList.get(0).longitude);
                                } else {
                                    centerLatLng = null;
                                }
                                geofenceList.add(new Geofence(id, user_id, group_id, active, routeName, created_at, updated_at, "Loading..", centerLatLng, (int) results[0]));
                            } else {
                                String geofenceName = name;
                                if (isPG) {
                                    try {
                                        geofenceName = name.replace("_park", "");
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                // The center comes from MapUtils.centroid over the points, and the
                                // radius is the distance in meters from that center to the first
                                // point. An entry without coordinates reuses latLngList and
                                // results from the previous entry.
                                if (JsonParse.checkJson("coordinates", object)) {
                                    JSONArray array = new JSONArray(object.getString("coordinates"));
                                    latLngList.clear();
                                    for (int j = 0; j < array.length(); j++) {
                                        latLngList.add(new LatLng(array.getJSONObject(j).getDouble("lat"), array.getJSONObject(j).getDouble("lng")));
                                    }
                                    centerLatLng = mapUtils.centroid(latLngList);
                                    Location.distanceBetween(centerLatLng.latitude, centerLatLng.longitude, latLngList.get(0).latitude, latLngList.get(0).longitude, results);
                                }
                                // The address starts as "Loading.." and is replaced by getAddress
                                // after DownloadFilesTask runs.
                                geofenceList.add(new Geofence(id, user_id, group_id, active, geofenceName, created_at, updated_at, "Loading..", mapUtils.centroid(latLngList), results[0]));
                                if (isPG) {
                                    // Only the reload after a successful parking upload passes
                                    // add. For pgName "Home", the saved name "Home_park" strips to
                                    // "Home" and matches. If several entries share that name,
                                    // addAlert runs once per match, each time with all the ids
                                    // gathered so far.
                                    if (geofenceName.equals(pgName)) {
                                        if (add) {
                                            geofenceAlertList.add(id);
                                            addAlert(2);
                                        }
                                    }
                                }
                            }
                        }
                        // An empty result shows the bottom holder instead of the list. The adapter
                        // is set again on every load before it is notified.
                        if (geofenceList.size() > 0) {
                            relativeBottomHolder.setVisibility(View.GONE);
                            mRecyclerView.setVisibility(View.VISIBLE);
                            mRecyclerView.setAdapter(mAdapter);
                            mAdapter.notifyDataSetChanged();
                        } else {
                            relativeBottomHolder.setVisibility(View.VISIBLE);
                            mRecyclerView.setVisibility(View.GONE);
                        }
                        progressBar.setVisibility(View.GONE);
                        // Starts the address lookups for the rows just loaded; the string
                        // arguments are not read.
                        new DownloadFilesTask().execute("", "", "");
                        if (!isRoute) {
                            putGeofencesOnMap();
                        }
                    } catch (JSONException e) {
                        System.out.println("Response 1 " + e.toString());
                        e.printStackTrace();
                        progressBar.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    if (responseBody != null) {
                        System.out.println("Response " + statusCode);
                    }
                    progressBar.setVisibility(View.GONE);
                    // AsyncHttpClient reports status 0 when no HTTP reply arrived, and that case
                    // is shown as a network failure. Any other status shows the generic failure
                    // text.
                    if (statusCode == 0) {
                        ShowSnackBar.showSnackBar(GeofenceActivity.this, getResources().getString(R.string.network_failure), layoutMain, "#282828");
                    } else {
                        ShowSnackBar.showSnackBar(GeofenceActivity.this, getResources().getString(R.string.failed), layoutMain, "#282828");
                    }
                }
            });
        } catch (Exception e) {
            System.out.println("Response " + e.toString());
            e.printStackTrace();
        }
    }


    /**
     * Deletes one geofence by id through a GET with query parameters. Success is judged by the
     * HTTP status alone: the body is only logged, and the row is removed locally without a reload.
     */
    public void deleteGeofence(final int geofence_id, final int position) {
        String webUrl = URLs.BASE_URL + URLs.DESTROY_GEOFENCE;
        try {
            RequestParams params = new RequestParams();
            params.put("lang", "en");
            params.put("user_api_hash", mySharedPref.getUserApiHash());
            params.put("geofence_id", geofence_id);
            System.out.println("Params " + params.toString());

            AsyncHttpClient client = new AsyncHttpClient();
            client.setTimeout(URLs.TIME_OUT);
            client.get(webUrl, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                    try {
                        String response = new String(responseBody);
                        System.out.println("Response " + response);
                        // removeAt uses the index captured when the dialog opened; the id is not
                        // looked up again here.
                        removeAt(position);
                        progressBar.setVisibility(View.GONE);

                    } catch (Exception e) {
                        System.out.println("Response 1 " + e.toString());
                        e.printStackTrace();
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(getApplicationContext(), "Something went wrong!", Toast.LENGTH_SHORT).show();

                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    if (responseBody != null) {
                        System.out.println("Response " + statusCode);

                    }
                    progressBar.setVisibility(View.GONE);
                    if (statusCode == 0) {
                        ShowSnackBar.showSnackBar(GeofenceActivity.this, getResources().getString(R.string.network_failure), layoutMain, "#282828");
                    } else {
                        ShowSnackBar.showSnackBar(GeofenceActivity.this, getResources().getString(R.string.failed), layoutMain, "#282828");
                    }
                }
            });
        } catch (Exception e) {
            System.out.println("Response " + e.toString());
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "Something went wrong!", Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * The position is the index captured when the delete dialog opened. After removal, rows from
     * that index on are rebound so their positions stay in step, and the map is redrawn.
     */
    public void removeAt(int position) {
        geofenceList.remove(position);
        mAdapter.notifyItemRemoved(position);
        mAdapter.notifyItemRangeChanged(position, geofenceList.size());
        if (!isRoute) putGeofencesOnMap();
    }


    @Override
    public void onMapReady(GoogleMap map) {
        // Stored first, because putGeofencesOnMap returns early while googleMap is null and can
        // draw only from this point on.
        googleMap = map;
        try {
            // Customise the styling of the base map using a JSON object defined
            // in a raw resource file.
            googleMap.setMapStyle(
                    MapStyleOptions.loadRawResourceStyle(
                            this, R.raw.map_style));
        } catch (Resources.NotFoundException e) {
            // A missing style resource is logged, and the map keeps its default style.
            Log.e("Exception", "Can't find style. Error: ", e);
        }
        if (!isRoute) putGeofencesOnMap();
    }


    /**
     * Draws one marker and one circle, then animates to zoom 16 on that point. The value from
     * MapUtils.getZoomLevel is only printed.
     */
    private void addMarkerWithCircle(LatLng latLng, int radius) {
        System.out.println("addMarkerWithCircle DownloadFilesTask" + radius + " " + latLng);

        MarkerOptions markerOptions = new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromResource(R.drawable.pin_moving_icon));
        markerOptions.anchor(0.5f, 0.5f);
        googleMap.addMarker(markerOptions);

        // CircleOptions takes the radius in meters, which matches the distance computed in
        // getGeofences.
        googleMap.addCircle(new CircleOptions().center(latLng).radius(radius).strokeColor(ContextCompat.getColor(getApplicationContext(), R.color.text_color_green)).fillColor(ContextCompat.getColor(getApplicationContext(), R.color.circle_bg)).strokeWidth(3));
        if (googleMap != null) {
            try {
                googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16));
                System.out.println("Zoomlevel " + new MapUtils().getZoomLevel(radius));
            } catch (IllegalStateException e) {
                System.out.println("Exception " + e.toString());
            }
        }
    }

    /**
     * This clears the map, then draws every loaded geofence as a marker plus a circle and fits the
     * camera to all centers. Until onMapReady has run (googleMap is assigned only there) nothing is
     * drawn; onMapReady draws what has loaded by then.
     */
    private void putGeofencesOnMap() {
        if (googleMap != null) googleMap.clear();
        if (googleMap == null || geofenceList.size() < 1) {
            return;
        }
        for (Geofence geofence : geofenceList) {
            // Every caller skips this method in route mode, so each center drawn here comes from
            // the non-route branch of getGeofences.
            MarkerOptions markerOptions = new MarkerOptions().position(geofence.getCenter()).icon(BitmapDescriptorFactory.fromResource(R.drawable.pin_moving_icon));
            markerOptions.anchor(0.5f, 0.5f);
            googleMap.addMarker(markerOptions);

            googleMap.addCircle(new CircleOptions().center(geofence.getCenter()).radius(geofence.getRadius()).strokeColor(ContextCompat.getColor(getApplicationContext(), R.color.text_color_green)).fillColor(ContextCompat.getColor(getApplicationContext(), R.color.circle_bg)).strokeWidth(3));
        }

        //***************For automatic zooming to the saved markers
        LatLngBounds.Builder builder = new LatLngBounds.Builder();

        for (Geofence geofence : geofenceList) {
            builder.include(geofence.getCenter());
        }

        // build() needs at least one included point, and the size check above guarantees that.
        LatLngBounds bounds = builder.build();
        int padding = 0; // offset from edges of the map in pixels
        //adding padding will bring the camera away from the edges of the map

        CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, padding);
        // moveCamera jumps without animation to frame all the centers; with a single geofence, the
        // bounds collapse to one point.
        googleMap.moveCamera(cu);
    }

    /**
     * Copies the points returned by MapUtils.convertPolygonToCircle for location and 200 into a
     * JSON array of lat/lng objects, the same shape getGeofences reads back from "coordinates". A
     * JSONException stops the copy and returns the points added so far.
     */
    private JSONArray makeArray() {
        ArrayList<LatLng> latlngcircle = new MapUtils().convertPolygonToCircle(location, 200D);
        JSONArray polygon = new JSONArray();
        try {
            for (int i = 0; i < latlngcircle.size(); i++) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("lat", latlngcircle.get(i).latitude);
                jsonObject.put("lng", latlngcircle.get(i).longitude);
                polygon.put(jsonObject);
            }
        } catch (JSONException e) {
            System.out.println("Exception " + e.toString());
        }

        return polygon;
    }

    /**
     * Posts the parking geofence with lang and the user hash in the query string, and name,
     * polygon, color, group and type in the form body. The "_park" suffix on the name is what lets
     * getGeofences keep this entry in parking mode and strip it back to pgName.
     */
    public void addGeofence(final JSONArray polygon_array) {
        try {
            progressBar.setVisibility(View.VISIBLE);
            RequestParams params = new RequestParams();
            params.put("name", pgName + "_park");
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("lat", location.latitude);
            jsonObject.put("lng", location.longitude);
            params.put("polygon", polygon_array);
            params.put("polygon_color", "#8db93f");
            params.put("group_id", 0);
            params.put("type", "polygon");

            Uri builtUri = Uri.parse(URLs.BASE_URL + URLs.ADD_GEOFENCE).buildUpon()
                    .appendQueryParameter("lang", "en")
                    .appendQueryParameter("user_api_hash", mySharedPref.getUserApiHash())
                    .build();
            URL finalUrl = new URL(builtUri.toString());
            AsyncHttpClient client = new AsyncHttpClient();
            client.setTimeout(URLs.TIME_OUT);
            System.out.println("Params " + params.toString());

            client.post(finalUrl.toString(), params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    try {
                        String response = new String(responseBody);
                        System.out.println("Response " + response);
                        JSONObject jsonObject = new JSONObject(response);
                        // Only status 1 counts as success. It triggers a reload with add set,
                        // which finds the new geofence by name and creates its alert.
                        if (jsonObject.getInt("status") == 1) {
                            Toast.makeText(getApplicationContext(), " Parking geofence added successfully!", Toast.LENGTH_LONG).show();
                            getGeofences(true);
                        } else {
                            Toast.makeText(getApplicationContext(), "Parking geofence is not added!", Toast.LENGTH_LONG).show();

                        }
                        progressBar.setVisibility(View.GONE);
                    } catch (JSONException e) {
                        System.out.println("Response 1 " + e.toString());
                        e.printStackTrace();

                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(getApplicationContext(), "Something went wrong!", Toast.LENGTH_SHORT).show();

                    }

                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    if (responseBody != null) {
                        System.out.println("Response " + statusCode);
                    }
                    progressBar.setVisibility(View.GONE);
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
            Toast.makeText(getApplicationContext(), "Something went wrong!", Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * Creates a server alert named pgName for the devices in deviceAlertList and the geofences in
     * geofenceAlertList, with sound, push and webhook notifications on. type 2 sends
     * "geofence_inout", 1 sends "geofence_out" and 0 sends "geofence_in"; any other value sends no
     * type.
     */
    public void addAlert(int type) {
        try {
            RequestParams params = new RequestParams();
            params.put("name", pgName);
            if (type == 2) {
                params.put("type", "geofence_inout");
            } else if (type == 1) {
                params.put("type", "geofence_out");
            } else if (type == 0) {
                params.put("type", "geofence_in");
            }
            params.put("active", 1);
            params.put("devices", deviceAlertList);
            params.put("geofences", geofenceAlertList);

            params.put("notifications[sound][active]", true);
            params.put("notifications[push][active]", true);
            params.put("notifications[webhook][active]", true);
            params.put("notifications[webhook][input]", URLs.WEBHOOK);

            Uri builtUri = Uri.parse(URLs.BASE_URL + URLs.ADD_ALERT).buildUpon()
                    .appendQueryParameter("lang", "en")
                    .appendQueryParameter("user_api_hash", mySharedPref.getUserApiHash())
                    .build();
            URL finalUrl = new URL(builtUri.toString());
            AsyncHttpClient client = new AsyncHttpClient();
            client.setTimeout(URLs.TIME_OUT);
            System.out.println("Params " + params.toString());
            client.post(finalUrl.toString(), params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    try {
                        String response = new String(responseBody);
                        System.out.println("Response " + response);
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.getInt("status") == 1) {
                            Toast.makeText(getApplicationContext(), "Alert added successfully!", Toast.LENGTH_LONG).show();
                            // Success sets the static URLs.isITEM_ADDED flag; nothing in this
                            // class reads it.
                            URLs.isITEM_ADDED = true;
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
                    // Failure is only logged; the user sees no message.
                    if (responseBody != null) {
                        System.out.println("Response " + new String(responseBody) + " : " + statusCode);

                    }
                }
            });
        } catch (Exception e) {
            System.out.println("Response " + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Runs the address loop off the UI thread. Each getAddress call only queues a Volley request,
     * so the loop ends quickly and the replies arrive later.
     */
    private class DownloadFilesTask extends AsyncTask<String, String, String> {


        @Override
        protected String doInBackground(String... strings) {
            try {
                // This uses the field i, not a local, and passes the entry at that index. A reply
                // writes to that entry, wherever it sits when the reply arrives.
                // An exception, such as from a route with no points and a null center, ends the
                // loop and leaves the remaining rows showing "Loading..".
                for (i = 0; i < geofenceList.size(); i++) {
                    getAddress(geofenceList.get(i).getCenter().latitude, geofenceList.get(i).getCenter().longitude, geofenceList.get(i));
                    runOnUiThread(new Runnable() {
                        public void run() {
                        }
                    });

                }
            } catch (Exception e) {
                e.printStackTrace();
                System.out.println("Response Called ex " + "DownloadFilesTask" + e.toString());
            }
            return "";
        }

        @Override
        protected void onProgressUpdate(String... values) {
        }

        @Override
        protected void onPostExecute(String result) {

        }

    }


    /**
     * Starts at 0, is reset by each DownloadFilesTask run, and holds the list size when a loop
     * completes.
     */
    int i = 0;

    /**
     * This reverse-geocodes one point through the Nominatim service (URLs.NOMINATIM_URL). Its display_name is
     * stored as that geofence's address, and only its row is refreshed. On error the row keeps
     * "Loading..".
     */
    private void getAddress(double lat, double lng, final Geofence geofence) {
        // NOMINATIM_URL must already contain a query string, because lat and lon are appended with
        // "&". The coordinates are written in Java's default double text form.
        String url = URLs.NOMINATIM_URL + "&lat=" + lat + "&lon=" + lng;
        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String address = jsonObject.getString("display_name");
                    geofence.setAddress(address);
                    // The index is looked up when the reply arrives rather than captured earlier,
                    // so the refresh follows the entry if rows before it were removed.
                    mAdapter.notifyItemChanged(geofenceList.indexOf(geofence));

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });

        // The call returns at once after queuing on the queue from RequestHandler.getInstance,
        // with this activity passed as the context.
        RequestHandler.getInstance(this).addToRequestQueue(request);
    }


}
