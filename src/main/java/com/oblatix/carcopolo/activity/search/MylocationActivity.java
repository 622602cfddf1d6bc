/*
 * Shows a map with a pin for the user and an icon for a vehicle, and draws a driving route between
 * them. onMapReady takes both ends from the launching intent's "bundle" extra, marks them, frames
 * them and starts a Routing request. onRoutingSuccess then frames the ends again and draws the
 * shortest route. Tapping either location row opens MylocationSearchActivity for a result, and
 * isVehiclelocationTexClicled decides which end that result, or a later armed map tap, replaces.
 * Each replacement clears the map, redraws both markers and requests a new route.
 */
package com.oblatix.carcopolo.activity.search;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.oblatix.carcopolo.R;
import com.oblatix.carcopolo.activity.geofence.GeofenceAddActivity;
import com.oblatix.carcopolo.util.URLs;
import com.directions.route.AbstractRouting;
import com.directions.route.Route;
import com.directions.route.RouteException;
import com.directions.route.Routing;
import com.directions.route.RoutingListener;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MylocationActivity extends AppCompatActivity implements RoutingListener, OnMapReadyCallback, View.OnClickListener, GoogleMap.OnMapClickListener {
    LatLng myLocation;
    LatLng vehicleLocation;
    LinearLayout home_icon;
    LinearLayout linearMylocation;
    LinearLayout linearVehicleLocation;
    TextView textMylocation;
    TextView textVehicleLocation;
    RelativeLayout relativeSearchContent;
    ProgressBar progressBar;
    /**
     * True while the vehicle end is being chosen and false for the user's end. It starts on the
     * vehicle end and is saved when the screen is recreated.
     */
    boolean isVehiclelocationTexClicled = true;
    /**
     * Arms the next map tap to pick a point. It is set by the SET_ON_MAP result and cleared after
     * any tap.
     */
    boolean IS_SET_ON_MAP = false;
    GoogleMap googleMap;
    private SupportMapFragment fragment;
    /**
     * Holds only the last vehicle marker; clearMap wipes the map only once this is set.
     */
    Marker marker;

    /**
     * online and this field are read with contentEquals in addVehicleMarker, so the launching
     * intent must carry the "online" and "additional" extras before the first marker is drawn.
     */
    String ADDITIONAL_NOTE;
    String online;

    /**
     * Points of the last route drawn.
     */
    List<LatLng> routePoints;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These window changes must precede setContentView, because Android rejects
        // requestWindowFeature after content is set.
        if (Build.VERSION.SDK_INT < 16) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {

            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setContentView(R.layout.activity_mylocation);

        initComponent();
        initListener();
        // The map arrives later through onMapReady, and googleMap stays null until then.
        initilizeMap();
        // A search result can reach the recreated screen: it keeps which end was being chosen.
        if (savedInstanceState != null)
            isVehiclelocationTexClicled = savedInstanceState.getBoolean("isVehiclelocationTexClicled");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the flag is saved. The two ends come back from a search result or from the
        // launching intent in onMapReady.
        outState.putBoolean("isVehiclelocationTexClicled", isVehiclelocationTexClicled);
    }

    private void initComponent() {
        home_icon = findViewById(R.id.home_icon);
        linearMylocation = findViewById(R.id.linearMylocation);
        linearVehicleLocation = findViewById(R.id.linearVehicleLocation);

        textMylocation = findViewById(R.id.textMylocation);
        textVehicleLocation = findViewById(R.id.textVehicleLocation);

        relativeSearchContent = findViewById(R.id.relativeSearchContent);


        progressBar = findViewById(R.id.progressBar);


        online = getIntent().getStringExtra("online");
        ADDITIONAL_NOTE = getIntent().getStringExtra("additional");
    }

    private void initListener() {
        home_icon.setOnClickListener(this);
        linearMylocation.setOnClickListener(this);
        linearVehicleLocation.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.home_icon:
                finish();
                break;
            // Marks the user's end as the one to replace and resets its label before the search
            // screen opens.
            case R.id.linearMylocation:
                IS_SET_ON_MAP = false;
                isVehiclelocationTexClicled = false;
                textMylocation.setText("My location");
                Intent intent = new Intent(MylocationActivity.this, MylocationSearchActivity.class);
                intent.putExtra("text", "Your Location");
                // Both rows use the same request code, so onActivityResult tells the two ends
                // apart only by isVehiclelocationTexClicled.
                startActivityForResult(intent, GeofenceAddActivity.REQUEST_CODE);
                overridePendingTransition(R.anim.enter, R.anim.exit);
                break;
            case R.id.linearVehicleLocation:
                IS_SET_ON_MAP = false;
                isVehiclelocationTexClicled = true;
                textVehicleLocation.setText("Choose Destination");
                Intent intent1 = new Intent(MylocationActivity.this, MylocationSearchActivity.class);
                intent1.putExtra("text", "Choose Destination");
                startActivityForResult(intent1, GeofenceAddActivity.REQUEST_CODE);
                overridePendingTransition(R.anim.enter, R.anim.exit);
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        System.out.println("codes " + resultCode + " " + requestCode);
        if (requestCode == GeofenceAddActivity.REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                // Old markers and the old route are removed first. The label still changes through
                // setAddress even when the map is not ready yet.
                clearMap();
                // Missing coordinates default to 0.
                double lat = data.getDoubleExtra("lat", 0);
                double lng = data.getDoubleExtra("lng", 0);
                if (isVehiclelocationTexClicled) {
                    this.vehicleLocation = new LatLng(lat, lng);
                    setAddress(this.vehicleLocation);
                } else {
                    this.myLocation = new LatLng(lat, lng);
                    setAddress(this.myLocation);
                }
                // A recreated screen gets the result before its map is ready; onMapReady draws it.
                if (googleMap == null) return;
                // Both markers are redrawn because clearMap removed them.
                addMylocationMarker(myLocation);
                addVehicleMarker(vehicleLocation);
                // Alternative routes are requested, but onRoutingSuccess draws only the shortest
                // one. The key comes from a string resource.
                Routing routing = new Routing.Builder()
                        .travelMode(AbstractRouting.TravelMode.DRIVING)
                        .withListener(this)
                        .alternativeRoutes(true)
                        .key(getResources().getString(R.string.debug_key_2))
                        .waypoints(myLocation, vehicleLocation)
                        .build();
                routing.execute();
                System.out.println("codes " + lat + " " + lng);
            } else if (resultCode == RESULT_CANCELED) {


            } else if (resultCode == URLs.SET_ON_MAP) {
                // Arms the map tap and empties the map. No route is requested until onMapClick
                // gets a point.
                IS_SET_ON_MAP = true;
                clearMap();


            } else if (resultCode == URLs.SET_MY_VEHICLE_LOCATION) {


                // Resets the chosen end to the position in the launching intent and leaves the
                // other end as it is.
                Bundle bundle1 = (Bundle) getIntent().getParcelableExtra("bundle");

                if (isVehiclelocationTexClicled) {
                    clearMap();
                    vehicleLocation = bundle1.getParcelable("devicelocation");

                    // As above: before the map is ready, onMapReady draws it.
                    if (googleMap == null) return;
                    addMylocationMarker(myLocation);
                    addVehicleMarker(vehicleLocation);
                } else {
                    clearMap();
                    myLocation = bundle1.getParcelable("mylocation");

                    if (googleMap == null) return;
                    addMylocationMarker(myLocation);
                    addVehicleMarker(vehicleLocation);
                }

                Routing routing = new Routing.Builder()
                        .travelMode(AbstractRouting.TravelMode.DRIVING)
                        .withListener(this)
                        .alternativeRoutes(true)
                        .key(getResources().getString(R.string.debug_key_2))
                        .waypoints(myLocation, vehicleLocation)
                        .build();
                routing.execute();
            }

        }
    }

    private void initilizeMap() {


        // The null check limits getMapAsync to one call per activity instance.
        if (fragment == null) {
            // Try to obtain the map from the SupportMapFragment.
            fragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
            fragment.getMapAsync(this);
        }
    }

    @Override
    public void onRoutingFailure(RouteException e) {

    }

    @Override
    public void onRoutingStart() {

    }

    /**
     * Frames both ends, not the route points, and draws the route at shortestRouteIndex as a
     * 10-pixel line in the polyline_color_shortest colour.
     */
    @Override
    public void onRoutingSuccess(ArrayList<Route> route, int shortestRouteIndex) {

        List<Polyline> polylines = new ArrayList<>();

        if (polylines.size() > 0) {
            for (Polyline poly : polylines) {
                poly.remove();
            }
        }


        LatLngBounds.Builder b = new LatLngBounds.Builder();
        b.include(myLocation);
        b.include(vehicleLocation);
        LatLngBounds bounds = b.build();

        animateCamera(bounds);

        if (routePoints != null) {
            routePoints.clear();
        } else {
            routePoints = new ArrayList<>();
        }


        routePoints = route.get(shortestRouteIndex).getPoints();
        PolylineOptions polyOptions = new PolylineOptions();
        polyOptions.color(getResources().getColor(R.color.polyline_color_shortest));
        polyOptions.width(10);
        polyOptions.addAll(routePoints);
        polylines.add(googleMap.addPolyline(polyOptions));


        // The progress bar is hidden only here; the failure and cancel callbacks leave it
        // untouched.
        progressBar.setVisibility(View.GONE);


    }

    @Override
    public void onRoutingCancelled() {

    }

    /**
     * A tap does something only while IS_SET_ON_MAP is armed. The flag is cleared at the end
     * either way, so each SET_ON_MAP result allows exactly one pick.
     */
    @Override
    public void onMapClick(LatLng latLng) {
        System.out.println("called map click");
        if (IS_SET_ON_MAP) {
            clearMap();
            // Runs before the tapped point is stored and fills whichever label the flag points at.
            setAddress(latLng);
            if (isVehiclelocationTexClicled) {
                vehicleLocation = latLng;
                addVehicleMarker(vehicleLocation);

                addMylocationMarker(myLocation);
            } else {
                myLocation = latLng;
                addMylocationMarker(myLocation);
                addVehicleMarker(vehicleLocation);
            }

            Routing routing = new Routing.Builder()
                    .travelMode(AbstractRouting.TravelMode.DRIVING)
                    .withListener(this)
                    .alternativeRoutes(true)
                    .key(getResources().getString(R.string.debug_key_2))
                    .waypoints(myLocation, vehicleLocation)
                    .build();
            routing.execute();


        }

        IS_SET_ON_MAP = false;
    }

    /**
     * Picks the icon from the vehicle state in online and the vehicle type in ADDITIONAL_NOTE. The
     * colours are green for "online", red for "offline", yellow for "engine" and blue for anything
     * else. CAR, BIKE and HEAVYCAR get their own shapes and other types get a pin, so "engine"
     * with "BIKE" gives bike_yellow.
     */
    private void addVehicleMarker(LatLng vehicle_location) {

        MarkerOptions markerOptions;

        if (online.contentEquals("online")) {

            if (ADDITIONAL_NOTE.contentEquals("CAR")) {
                markerOptions = new MarkerOptions().position(vehicle_location)
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.car_green));
            } else if (ADDITIONAL_NOTE.contentEquals("BIKE")) {
                markerOptions = new MarkerOptions().position(vehicle_location)
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.bike_green));
            } else if (ADDITIONAL_NOTE.contentEquals("HEAVYCAR")) {
                markerOptions = new MarkerOptions().position(vehicle_location)
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.heavy_car_green));
            } else {
                markerOptions = new MarkerOptions().position(vehicle_location)
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.pin_moving_icon));
                System.out.println("addmarker caled 1 " + online);
            }

        } else if (online.contentEquals("offline")) {

            if (ADDITIONAL_NOTE.contentEquals("CAR")) {
                markerOptions = new MarkerOptions().position(vehicle_location)
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.car_red));
            } else if (ADDITIONAL_NOTE.contentEquals("BIKE")) {
                markerOptions = new MarkerOptions().position(vehicle_location)
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.bike_red));
            } else if (ADDITIONAL_NOTE.contentEquals("HEAVYCAR")) {
                markerOptions = new MarkerOptions().position(vehicle_location)
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.heavy_car_red));
            } else {
                markerOptions = new MarkerOptions().position(vehicle_location)
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.pin_location_stop));

            }
        } else if (online.contentEquals("engine")) {

            if (ADDITIONAL_NOTE.contentEquals("CAR")) {
                markerOptions = new MarkerOptions().position(vehicle_location)
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.car_yellow));
            } else if (ADDITIONAL_NOTE.contentEquals("BIKE")) {
                markerOptions = new MarkerOptions().position(vehicle_location)
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.bike_yellow));
            } else if (ADDITIONAL_NOTE.contentEquals("HEAVYCAR")) {
                markerOptions = new MarkerOptions().position(vehicle_location)
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.heavy_car_yellow));
            } else {
                markerOptions = new MarkerOptions().position(vehicle_location)
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.pin_location_idle));

            }

        } else {
            if (ADDITIONAL_NOTE.contentEquals("CAR")) {
                markerOptions = new MarkerOptions().position(vehicle_location)
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.car_blue));
            } else if (ADDITIONAL_NOTE.contentEquals("BIKE")) {
                markerOptions = new MarkerOptions().position(vehicle_location)
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.bike_blue));
            } else if (ADDITIONAL_NOTE.contentEquals("HEAVYCAR")) {
                markerOptions = new MarkerOptions().position(vehicle_location)
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.heavy_car_blue));
            } else {
                markerOptions = new MarkerOptions().position(vehicle_location)
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.pin_location_parked));

            }
        }

        // Centres the icon on the position instead of using the Maps default anchor at the bottom
        // centre.
        markerOptions.anchor((float) 0.5, (float) 0.5);


        // Only the vehicle marker is kept; the user's pin is not stored.
        marker = googleMap.addMarker(markerOptions);


    }

    // remove markers
    private void clearMap() {

        // Does nothing before the map is ready or before any vehicle marker has been added.
        // Otherwise googleMap.clear removes every marker and route line, including the user's pin.
        if (googleMap == null)
            return;

        if (marker != null) {
            marker.remove();

            googleMap.clear();
        }
    }

    /**
     * Uses the default anchor and keeps no reference, so only googleMap.clear removes this pin.
     */
    private void addMylocationMarker(LatLng myLocation) {
        MarkerOptions markerOptions = new MarkerOptions()
                .position(myLocation)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.pin));

        googleMap.addMarker(markerOptions);
    }

    /**
     * Used by onMapReady to frame both ends before any route arrives.
     */
    private void setCamera(LatLng myLocatio, LatLng vehicleLocation) {
        LatLngBounds.Builder b = new LatLngBounds.Builder();
        b.include(myLocatio);
        b.include(vehicleLocation);
        LatLngBounds bounds = b.build();

        animateCamera(bounds);

    }

    /**
     * The zoom is chosen to fit both ends into a box two thirds the screen height. For example, a
     * 1080 by 1920 screen gives padding 1080 * 0.30 = 324 and a 1080 by 1280 box, so both ends fit
     * with 324 pixels of padding.
     */
    private void animateCamera(LatLngBounds bounds) {
        int width = getResources().getDisplayMetrics().widthPixels;
        int height = getResources().getDisplayMetrics().heightPixels;
        double padding = Math.min(width, height) * 0.30;


        CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, width, height * 2 / 3, (int) padding);
        googleMap.animateCamera(cu);


    }

    @Override
    public void onMapReady(GoogleMap mMap) {
        // Stored first, because clearMap and every marker method check or use googleMap.
        googleMap = mMap;

        googleMap.setOnMapClickListener(this);

        // The launching intent must carry a "bundle" holding LatLng parcelables under "mylocation"
        // and "devicelocation"; an end already chosen by a search result is kept.
        Bundle bundle = (Bundle) getIntent().getParcelableExtra("bundle");


        if (myLocation == null) myLocation = bundle.getParcelable("mylocation");
        if (vehicleLocation == null) vehicleLocation = bundle.getParcelable("devicelocation");
        // Markers, then camera, then route, so the ends are framed before the route comes back.
        addVehicleMarker(vehicleLocation);
        addMylocationMarker(myLocation);


        setCamera(myLocation, vehicleLocation);

        Routing routing = new Routing.Builder()
                .travelMode(AbstractRouting.TravelMode.DRIVING)
                .withListener(this)
                .alternativeRoutes(true)
                .key(getResources().getString(R.string.debug_key_2))
                .waypoints(myLocation, vehicleLocation)
                .build();
        // execute starts the request, and the answer comes back through onRoutingSuccess or
        // onRoutingFailure because this activity is the listener.
        routing.execute();


    }

    /**
     * Shows the first address line of the first geocoder match in whichever label the flag points
     * at. An empty result makes get(0) throw. That exception, and any other, including a geocoder
     * I/O failure, is caught and printed, so the label keeps its old text.
     */
    private void setAddress(LatLng latLng) {
        try {
            Geocoder geocoder = new Geocoder(MylocationActivity.this, Locale.getDefault());
            List<Address> addressList = geocoder.getFromLocation(
                    latLng.latitude, latLng.longitude, 1);

            String addressLine = addressList.get(0).getAddressLine(0);
            System.out.println("getSubLocality " +
                    addressList.get(0).getSubLocality() + " getLocality " +
                    addressList.get(0).getLocality() + " getAdminArea " +
                    addressList.get(0).getAdminArea());

            if (addressList != null) {
                if (isVehiclelocationTexClicled) {
                    textVehicleLocation.setText(addressLine);
                } else {
                    textMylocation.setText(addressLine);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("errpr " + e.toString());
        }
    }
}
