/*
 * Checks the screen that draws a route to the vehicle shown on the dashboard, starting from the
 * phone's position or from a searched place. TestServer is started and the user logged in for each
 * test. fromDashboard grants location, records the vehicle's coordinates in the vehicle field,
 * delivers a GPS fix for the phone and builds the screen from the dashboard's menu intent, so it
 * must run before route compares against vehicle. route waits until the map holds a single
 * polyline starting near the expected start, then checks that it ends near the vehicle. The second
 * test feeds search results to recreated screens through onActivityResult, showing the chosen
 * start survives a saved and restored state.
 */
package com.oblatix.carcopolo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.oblatix.carcopolo.R;
import com.oblatix.carcopolo.TestServer;
import com.oblatix.carcopolo.activity.geofence.GeofenceAddActivity;
import com.oblatix.carcopolo.activity.search.MylocationActivity;
import com.oblatix.carcopolo.activity.search.MylocationSearchActivity;
import com.oblatix.carcopolo.util.MySharedPref;
import com.oblatix.carcopolo.util.URLs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MylocationActivityTest {
    /**
     * The phone's simulated GPS position, used as the expected start of the first route and as the
     * second marker.
     */
    private static final LatLng PHONE = new LatLng(23.7465, 90.3760);
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by fromDashboard from the dashboard's device; null until then.
     */
    private LatLng vehicle;

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        TestServer.login("driver@example.com");
        // The selected device id is stored before any screen opens.
        new MySharedPref(app).setDeviceId("101");
    }

    @After
    public void tearDown() {
        TestServer.stop();
    }

    /** "My location" from the dashboard: the host allows location and the phone gets a fix. */
    private MylocationActivity fromDashboard() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        DashBoardActivity dashboard = TestServer.dashboard();
        vehicle = new LatLng(dashboard.device.getLat(), dashboard.device.getLng());
        shadowOf(dashboard).clickMenuItem(R.id.menu_my_location);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(PHONE.latitude);
        fix.setLongitude(PHONE.longitude);
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(fix);
        // Idling lets the location update be delivered before the screen is built.
        shadowOf(Looper.getMainLooper()).idle();
        return Robolectric.buildActivity(MylocationActivity.class, shadowOf(dashboard).getNextStartedActivity()).setup().get();
    }

    /** The route drawn on the map, once it goes from that start to the vehicle. */
    private static List<LatLng> route(GoogleMap map, LatLng from, LatLng to) {
        // Waiting on the first point, rather than on any polyline, skips a route still drawn from
        // an earlier start.
        TestServer.await(() -> map.getPolylines().size() == 1 && near(map.getPolylines().get(0).getPoints().get(0), from));
        List<LatLng> line = map.getPolylines().get(0).getPoints();
        assertTrue(near(line.get(line.size() - 1), to));
        return line;
    }

    private static boolean near(LatLng a, LatLng b) {
        // Both axes must differ by less than 1e-5 degrees: a difference of 0.000004 passes, one of
        // 0.00002 does not.
        return Math.abs(a.latitude - b.latitude) < 1e-5 && Math.abs(a.longitude - b.longitude) < 1e-5;
    }

    @Test
    public void drawsTheRouteFromThePhoneToTheVehicle() {
        MylocationActivity screen = fromDashboard();
        GoogleMap map = TestServer.map(screen);
        route(map, PHONE, vehicle);
        // The route uses the shortest-route colour resource.
        assertEquals(screen.getResources().getColor(R.color.polyline_color_shortest), map.getPolylines().get(0).getColor());
        List<Marker> markers = map.getMarkers();
        // Markers are added vehicle first with the green car icon, then the phone with the pin.
        assertEquals(vehicle, markers.get(0).getPosition());
        assertEquals(R.drawable.car_green, markers.get(0).getIcon().getResourceId());
        assertEquals(PHONE, markers.get(1).getPosition());
        assertEquals(R.drawable.pin, markers.get(1).getIcon().getResourceId());
    }

    @Test
    public void aPlaceTypedAndTappedInSearchRedrawsTheRouteFromThere() {
        MylocationActivity screen = fromDashboard();
        GoogleMap map = TestServer.map(screen);
        route(map, PHONE, vehicle);

        screen.findViewById(R.id.linearMylocation).performClick();
        Intent search = shadowOf(screen).getNextStartedActivityForResult().intent;
        MylocationSearchActivity picker = Robolectric.buildActivity(MylocationSearchActivity.class, search).setup().get();
        ((EditText) picker.findViewById(R.id.search_et_main)).setText("banani");
        RecyclerView suggestions = picker.findViewById(R.id.list_search);
        // Waits until the typed text brings exactly two suggestions.
        TestServer.await(() -> suggestions.getAdapter().getItemCount() == 2);
        // The list is measured and laid out so the view holder for position 0 exists; without
        // layout it would be null.
        suggestions.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        suggestions.layout(0, 0, 1000, 1000);
        View first = suggestions.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Banani, Dhaka, Bangladesh", ((TextView) first.findViewById(R.id.area)).getText().toString());
        first.findViewById(R.id.predictedRow).performClick();
        // Idling lets the tap set the picker's result before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The screen is recreated (a rotation) while the search is open: the result comes first.
        Bundle saved = new Bundle();
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(screen, saved);
        MylocationActivity recreated = Robolectric.buildActivity(MylocationActivity.class, screen.getIntent()).create(saved).start().get();
        // The picker's result is delivered with GeofenceAddActivity's request code.
        shadowOf(recreated).callOnActivityResult(GeofenceAddActivity.REQUEST_CODE, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // The restored screen redraws with the picked place's coordinates as the start.
        route(TestServer.map(recreated), new LatLng(23.7937, 90.4066), vehicle);

        // The original screen gets the same result and also redraws from that place.
        shadowOf(screen).receiveResult(search, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        route(map, new LatLng(23.7937, 90.4066), vehicle);

        // Recreated again, then the search's vehicle-location row puts the start back at the phone.
        Bundle savedAgain = new Bundle();
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(recreated, savedAgain);
        MylocationActivity again = Robolectric.buildActivity(MylocationActivity.class, screen.getIntent()).create(savedAgain).start().get();
        // The result code URLs.SET_MY_VEHICLE_LOCATION with an empty intent makes the restored
        // screen start from the phone again.
        shadowOf(again).callOnActivityResult(GeofenceAddActivity.REQUEST_CODE, URLs.SET_MY_VEHICLE_LOCATION, new Intent());
        route(TestServer.map(again), PHONE, vehicle);
    }
}
