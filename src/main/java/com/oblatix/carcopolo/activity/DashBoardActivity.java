/*
 * Runs the home screen's refresh cycle and menu. On creation it seeds the selection from the
 * stored device id, asks the presenter for the device list, loads the map asynchronously,
 * registers the sync-tick and push receivers and starts TimerService. A successful fetch is
 * flattened into listDevices and passed to showDevice, which is also called when the map becomes
 * ready and on resume after isReLoad. showDevice is therefore called several times: before the map
 * exists it fills only the text and sensor list, and it adds the marker once googleMap is set.
 * Every menu case that needs a vehicle reads the shared device field, so it does nothing until a
 * device has been shown.
 */
package com.oblatix.carcopolo.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.MarkerOptions;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.oblatix.carcopolo.R;
import com.oblatix.carcopolo.activity.expense.ExpenseListActivity;
import com.oblatix.carcopolo.activity.maintenance.MaintenanceListActivity;
import com.oblatix.carcopolo.activity.Query.QueryListActivity;
import com.oblatix.carcopolo.activity.search.MylocationActivity;
import com.oblatix.carcopolo.activity.vehiclelist.VehicleActivity;
import com.oblatix.carcopolo.activity.alert.EventActivity;
import com.oblatix.carcopolo.activity.settings.AlertSettingsActivity;
import com.oblatix.carcopolo.activity.playback.PlayBackSelectionTimeActivity;
import com.oblatix.carcopolo.activity.report.GenerateReportActivity;
import com.oblatix.carcopolo.activity.geofence.GeofenceActivity;
import com.oblatix.carcopolo.adapter.ParameteAdapater;
import com.oblatix.carcopolo.driver.DriverListActivity;
import com.oblatix.carcopolo.interfaceImpl.DashBoardPresenterImpl;
import com.oblatix.carcopolo.interfacepkg.DashBoardView;
import com.oblatix.carcopolo.model.Sensor;
import com.oblatix.carcopolo.model.VehicleList;
import com.oblatix.carcopolo.service.TimerService;
import com.oblatix.carcopolo.util.MyLocation;
import com.oblatix.carcopolo.util.MySharedPref;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The home screen after login: the user's vehicles (get_devices, one header row per group followed
 * by its devices), the selected one (the favourite, else the first) on the map with its status and
 * first sensors, a refresh on each TimerService sync tick, and the menu to the screens only it
 * reaches. The vehicle list hands a choice back through DEVICE_ID and isReLoad.
 */
public class DashBoardActivity extends AppCompatActivity implements DashBoardView, OnMapReadyCallback {
    /**
     * Selected device id, shared statically. onCreate seeds it from preferences and showDevice
     * overwrites it with the id it actually shows, so a missing id becomes the first device's id.
     */
    public static String DEVICE_ID;
    /**
     * Read and cleared in onResume; when true the dashboard re-runs showDevice against the current
     * list with the current DEVICE_ID, without a new fetch.
     */
    public static boolean isReLoad;

    /** Marker per status (rows: online, offline, engine, other) and type (columns: CAR, BIKE, HEAVYCAR, other). */
    private static final int[][] MARKERS = {
            {R.drawable.car_green, R.drawable.bike_green, R.drawable.heavy_car_green, R.drawable.pin_moving_icon},
            {R.drawable.car_red, R.drawable.bike_red, R.drawable.heavy_car_red, R.drawable.pin_location_stop},
            {R.drawable.car_yellow, R.drawable.bike_yellow, R.drawable.heavy_car_yellow, R.drawable.pin_location_idle},
            {R.drawable.car_blue, R.drawable.bike_blue, R.drawable.heavy_car_blue, R.drawable.pin_location_parked}};

    /**
     * Receives this activity as the view, so results come back through onSuccessFullDeviceData,
     * onFailureDeviceData and onSuccessOrFailureLogout.
     */
    DashBoardPresenterImpl dashBoardPresenter;
    MySharedPref mySharedPref;
    GoogleMap googleMap;
    /**
     * Group rows and device rows interleaved in server order; replaced whole after each fully
     * parsed response, and empty until the first one, when showDevice finds nothing.
     */
    ArrayList<VehicleList> listDevices = new ArrayList<>();
    /**
     * Vehicle currently shown; null until a list with at least one non-header row has arrived, and
     * reset by each showDevice pass.
     */
    VehicleList device;
    TextView textDeviceName, textStatus;
    RecyclerView recyclerViewParameter;
    ProgressBar progressBar;

    /**
     * Only ticks carrying isSinkToServer true trigger a new get_devices fetch; other TimerService
     * broadcasts are ignored.
     */
    BroadcastReceiver counterReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getBooleanExtra("isSinkToServer", false)) {
                dashBoardPresenter.onGetDeviceList(DashBoardActivity.this);
            }
        }
    };

    /**
     * Lets a push that arrives while the dashboard is open show the same dialog as one that
     * launched it.
     */
    BroadcastReceiver pushReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            showPushMessage(intent);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        mySharedPref = new MySharedPref(this);
        // Read before any list exists; if the id is absent from the fetched list, showDevice falls
        // back to the first device.
        DEVICE_ID = mySharedPref.getDeviceId();

        textDeviceName = findViewById(R.id.textDeviceName);
        textStatus = findViewById(R.id.textStatus);
        progressBar = findViewById(R.id.progressBar);
        recyclerViewParameter = findViewById(R.id.parameterList);
        recyclerViewParameter.setLayoutManager(new LinearLayoutManager(this));
        // Opens the full sensor list of the shown device; taps before a device is shown do
        // nothing.
        findViewById(R.id.textSeeAll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (device != null) {
                    startActivity(new Intent(DashBoardActivity.this, DetailsActivity.class).putExtra("detailslist", device.getSensors()));
                }
            }
        });
        ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(this);

        dashBoardPresenter = new DashBoardPresenterImpl(this, this);
        // Initial fetch; the spinner shown by the layout is hidden in either result callback.
        dashBoardPresenter.onGetDeviceList(this);
        // Registered before the service starts, so ticks it sends once running are received;
        // paired with the unregister in onDestroy.
        registerReceiver(counterReceiver, new IntentFilter(TimerService.COUNTDOWN_BR));
        startService(new Intent(this, TimerService.class));
        registerReceiver(pushReceiver, new IntentFilter("pushmsg"));
        // Handles a launch intent carrying a push title, e.g. from a tapped notification.
        showPushMessage(getIntent());
    }

    /** A pushed message: the one a tapped notification opens the dashboard with, or a "pushmsg" broadcast. */
    private void showPushMessage(Intent intent) {
        // A message without a title is dropped. Without "msg" the dialog has a title only;
        // otherwise its HTML markup is rendered.
        if (intent.getStringExtra("title") == null) return;
        String msg = intent.getStringExtra("msg");
        new AlertDialog.Builder(this).setTitle(intent.getStringExtra("title"))
                .setMessage(msg == null ? null : Html.fromHtml(msg)).setPositiveButton("OK", null).show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared before use so a later resume does not redraw again unless the flag is set anew.
        if (isReLoad) {
            isReLoad = false;
            showDevice();
        }
    }

    @Override
    protected void onDestroy() {
        // Undoes exactly what onCreate set up, so the service and receivers live only as long as
        // this activity.
        unregisterReceiver(counterReceiver);
        unregisterReceiver(pushReceiver);
        stopService(new Intent(this, TimerService.class));
        super.onDestroy();
    }

    @Override
    public void onMapReady(GoogleMap map) {
        // Stored before showDevice so its null check passes; if the list arrived first, this call
        // adds the marker it could not add then.
        googleMap = map;
        googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(this, R.raw.map_style));
        showDevice();
    }

    @Override
    public void onSuccessFullDeviceData(Context mContext, JSONArray jsonArray) {
        progressBar.setVisibility(View.GONE);
        // Built in a local list so a parse failure part-way leaves the previous listDevices and
        // screen untouched.
        ArrayList<VehicleList> list = new ArrayList<>();
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject group = jsonArray.getJSONObject(i);
                // Each group yields one row built from id and title only, placed before its
                // devices; e.g. a group "Cars" with items A and B gives [Cars, A, B].
                list.add(new VehicleList(group.getString("id"), group.getString("title")));
                JSONArray items = group.getJSONArray("items");
                for (int j = 0; j < items.length(); j++) {
                    JSONObject item = items.getJSONObject(j);
                    ArrayList<Sensor> sensors = new ArrayList<>();
                    JSONArray sensorArray = item.getJSONArray("sensors");
                    for (int k = 0; k < sensorArray.length(); k++) {
                        Sensor sensor = new Sensor();
                        sensor.setName(sensorArray.getJSONObject(k).getString("name"));
                        sensor.setType(sensorArray.getJSONObject(k).getString("type"));
                        sensor.setValue(sensorArray.getJSONObject(k).getString("value"));
                        sensors.add(sensor);
                    }
                    // Any missing key or non-numeric lat, lng or speed throws JSONException and
                    // discards the whole response. "additional_notes" is later read as the vehicle
                    // type for the marker.
                    list.add(new VehicleList(item.getString("id"), item.getString("name"), item.getString("online"),
                            item.getString("additional_notes"), item.getString("sim_number"), item.getDouble("lat"),
                            item.getDouble("lng"), item.getDouble("speed"), item.getString("time"), sensors));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // A parse failure is reported like a server failure, with code 500 and a fixed
            // message.
            onFailureDeviceData(mContext, 500, "Can't connect to server", null);
            return;
        }
        listDevices = list;
        showDevice();
    }

    @Override
    public void onFailureDeviceData(Context context, int errorCode, String message, JSONObject jsonObject) {
        progressBar.setVisibility(View.GONE);
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
    }

    /**
     * Shows the device whose id is DEVICE_ID, else the first one, and makes it the current one.
     */
    private void showDevice() {
        // device starts as the first non-header row and is replaced by any later row whose id
        // equals DEVICE_ID. E.g. with [group, id 5, id 7] and DEVICE_ID "7" it ends on 7; with "9"
        // it stays on 5.
        device = null;
        for (VehicleList vehicle : listDevices) {
            if (!vehicle.isHeader() && (device == null || vehicle.getId().contentEquals(DEVICE_ID))) {
                device = vehicle;
            }
        }
        if (device == null) {
            // With no device rows, the text, sensors and marker from the previous pass stay on
            // screen.
            return;
        }
        // Makes the fallback choice the selection, so refreshes and the vehicle list keep the same
        // vehicle.
        DEVICE_ID = device.getId();
        String online = device.getOnline();
        textDeviceName.setText(device.getName());
        // online → Moving, offline → Stop, ack → Parked, anything else → Idle; speed is truncated,
        // so 42.7 shows "42 km/h".
        textStatus.setText((online.contentEquals("online") ? "Moving" : online.contentEquals("offline") ? "Stop"
                : online.contentEquals("ack") ? "Parked" : "Idle") + ", " + (int) device.getSpeed() + " km/h, " + device.getTime());
        recyclerViewParameter.setAdapter(new ParameteAdapater(this, device.getSensors()));

        if (googleMap != null) {
            // Status row: online 0, offline 1, engine 2; anything else (ack included) gives −1 and
            // uses row 3. The type column works the same way on CAR, BIKE and HEAVYCAR, e.g.
            // engine and BIKE pick MARKERS[2][1].
            int status = Arrays.asList("online", "offline", "engine").indexOf(online);
            int type = Arrays.asList("CAR", "BIKE", "HEAVYCAR").indexOf(device.getAdditional());
            LatLng position = new LatLng(device.getLat(), device.getLng());
            // Clearing first keeps a single marker on the map across refreshes.
            googleMap.clear();
            googleMap.addMarker(new MarkerOptions().position(position).title(device.getName()).anchor(0.5f, 0.5f)
                    .icon(BitmapDescriptorFactory.fromResource(MARKERS[status < 0 ? 3 : status][type < 0 ? 3 : type])));
            googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(position, 15));
        }
    }

    @Override
    public void onSuccessOrFailureLogout(Context context, boolean flag, String message) {
        // On success preferences are wiped and login opens in a fresh task, so Back cannot return
        // to the dashboard.
        if (flag) {
            mySharedPref.clearAll();
            Intent intent = new Intent(this, LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        } else {
            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
        }
    }

    /** With the permission, the phone's first fix opens the route from it to the selected vehicle. */
    PermissionListener myLocationPermission = new PermissionListener() {
        @Override
        public void onPermissionGranted() {
            // Callback fires with the first fix and reads device at that moment; the menu only
            // starts this when device is non-null.
            boolean asked = new MyLocation().getLocation(DashBoardActivity.this, new MyLocation.LocationResult() {
                @Override
                public void gotLocation(Location location) {
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("mylocation", new LatLng(location.getLatitude(), location.getLongitude()));
                    bundle.putParcelable("devicelocation", new LatLng(device.getLat(), device.getLng()));
                    startActivity(new Intent(DashBoardActivity.this, MylocationActivity.class).putExtra("online", device.getOnline())
                            .putExtra("additional", device.getAdditional()).putExtra("bundle", bundle));
                }
            });
            // A false return from getLocation is treated as location being switched off.
            if (!asked) Toast.makeText(getApplicationContext(), "Please turn on location", Toast.LENGTH_LONG).show();
        }

        // TedPermission itself shows the denied message set in the menu case.
        @Override
        public void onPermissionDenied(ArrayList<String> deniedPermissions) {
        }
    };

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.dashboard_menu, menu);
        return true;
    }

    /**
     * One case per screen only the dashboard reaches, with the extras that screen reads.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_vehicle_list:
                // The full list, group rows included, plus the current id, so the list screen can
                // mark the shown vehicle.
                startActivity(new Intent(this, VehicleActivity.class).putExtra("listDevices", listDevices).putExtra("id", DEVICE_ID));
                return true;
            case R.id.menu_change_password:
                startActivity(new Intent(this, ChangePasswordActivity.class));
                return true;
            case R.id.menu_about:
                startActivity(new Intent(this, AboutActivity.class));
                return true;
            case R.id.menu_playback:
                // Device-bound cases still consume the click when no device is shown yet; they
                // just open nothing.
                if (device != null) {
                    startActivity(new Intent(this, PlayBackSelectionTimeActivity.class).putExtra("deviceid", device.getId()).putExtra("devicename", device.getName()));
                }
                return true;
            case R.id.menu_reports:
                if (device != null) startActivity(new Intent(this, GenerateReportActivity.class)
                        .putExtra("id", device.getId()).putExtra("devicename", device.getName()).putExtra("listDevices", listDevices));
                return true;
            case R.id.menu_geofences:
            // Geofences and route plans share one screen; isRoute tells them apart and isPG false
            // keeps parking guard off.
            case R.id.menu_route_plans:
                startActivity(new Intent(this, GeofenceActivity.class)
                        .putExtra("isRoute", item.getItemId() == R.id.menu_route_plans).putExtra("isPG", false));
                return true;
            case R.id.menu_parking_guard:
                // Parking guard opens the same screen centred on the vehicle's current position.
                if (device != null) startActivity(new Intent(this, GeofenceActivity.class).putExtra("isRoute", false).putExtra("isPG", true)
                        .putExtra("location", new LatLng(device.getLat(), device.getLng())).putExtra("deviceid", device.getId()).putExtra("name", device.getName()));
                return true;
            case R.id.menu_logout:
                dashBoardPresenter.onLogout(this);
                return true;
            case R.id.menu_documents:
                if (device != null) startActivity(new Intent(this, DocumentActivity.class)
                        .putExtra("deviceid", device.getId()).putExtra("devicename", device.getName()));
                return true;
            case R.id.menu_command:
                // This screen and alert settings take the id as an int; a non-numeric id would
                // throw NumberFormatException here.
                if (device != null) startActivity(new Intent(this, CommandActivity.class).putExtra("deviceid", Integer.parseInt(device.getId()))
                        .putExtra("devicename", device.getName()).putExtra("devicenumber", device.getSimNumber()));
                return true;
            case R.id.menu_support_tickets:
                startActivity(new Intent(this, QueryListActivity.class));
                return true;
            case R.id.menu_drivers:
                if (device != null) startActivity(new Intent(this, DriverListActivity.class).putExtra("deviceid", device.getId())
                        .putExtra("devicename", device.getName()).putExtra("listDevices", listDevices));
                return true;
            case R.id.menu_alert_settings:
                if (device != null) startActivity(new Intent(this, AlertSettingsActivity.class)
                        .putExtra("deviceid", Integer.parseInt(device.getId())).putExtra("devicename", device.getName()));
                return true;
            case R.id.menu_my_location:
                // Both location permissions are requested; the route screen opens from
                // myLocationPermission once they are granted.
                if (device != null) new TedPermission(this).setPermissionListener(myLocationPermission)
                        .setDeniedMessage("Allow the location permission to see the route from your location")
                        .setPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION).check();
                return true;
            case R.id.menu_events:
                if (device != null) startActivity(new Intent(this, EventActivity.class).putExtra("deviceid", device.getId())
                        .putExtra("devicename", device.getName()).putExtra("device_icon", device.getAdditional()));
                return true;
            case R.id.menu_maintenance:
                if (device != null) startActivity(new Intent(this, MaintenanceListActivity.class).putExtra("deviceid", device.getId()));
                return true;
            case R.id.menu_expenses:
                if (device != null) startActivity(new Intent(this, ExpenseListActivity.class).putExtra("deviceid", device.getId()));
                return true;
            case R.id.menu_poi:
                startActivity(new Intent(this, PoiListActivity.class));
                return true;
        }
        // Ids not handled above go to the default handling.
        return super.onOptionsItemSelected(item);
    }
}
