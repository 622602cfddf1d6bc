/*
 * Robolectric tests of the geofence list screen in three modes (plain geofences, route plans and
 * parking guard) and of the add screens it opens, against a test server logged in as one driver.
 * Tests open the list either from the dashboard menu or with a plain intent, then wait until
 * geofenceList holds an exact set of names. After an add screen finishes they reopen the list with
 * pause and resume. Saved shapes are checked as the JSON point list the server stores under
 * "coordinates", built here with MapUtils the same way. Home and Office are expected on the list
 * before any test adds a geofence.
 */
package com.oblatix.carcopolo.activity.geofence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.RequestQueue;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polyline;
import com.oblatix.carcopolo.R;
import com.oblatix.carcopolo.TestServer;
import com.oblatix.carcopolo.activity.DashBoardActivity;
import com.oblatix.carcopolo.activity.geofence.routeplan.RoutePlanAddActivity;
import com.oblatix.carcopolo.activity.search.MylocationSearchActivity;
import com.oblatix.carcopolo.model.Geofence;
import com.oblatix.carcopolo.util.MapUtils;
import com.oblatix.carcopolo.util.RequestHandler;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class GeofenceActivityTest {
    /**
     * A point used as the device's fix, a saved centre and a route source; to five decimals it
     * reads "23.78060 N, 90.40700 E".
     */
    private static final LatLng HOME = new LatLng(23.7806, 90.4070);
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        TestServer.login("driver@example.com");
    }

    @After
    public void tearDown() {
        TestServer.stop();
    }

    /** The dashboard with its vehicles loaded, then the screen its menu item opens. */
    private static Intent fromDashboard(int item) {
        DashBoardActivity dashboard = Robolectric.buildActivity(DashBoardActivity.class).setup().get();
        // The menu item is clicked only after the device name label has filled, so the screen
        // starts once the dashboard has its vehicles.
        TestServer.await(() -> ((TextView) dashboard.findViewById(R.id.textDeviceName)).getText().length() > 0);
        shadowOf(dashboard).clickMenuItem(item);
        return shadowOf(dashboard).getNextStartedActivity();
    }

    /** The screen once the list it shows holds these names. */
    private static GeofenceActivity loaded(GeofenceActivity activity, String... names) {
        // The names must match exactly and in order, and the progress bar must be down;
        // loaded(activity) with no names waits for an empty list.
        TestServer.await(() -> {
            List<String> shown = new ArrayList<>();
            for (Geofence geofence : activity.geofenceList) shown.add(geofence.getName());
            return shown.equals(Arrays.asList(names)) && activity.progressBar.getVisibility() != View.VISIBLE;
        });
        // Idling runs UI work posted along with the list before the caller reads any views.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The list's row at that position, scrolled into view. */
    private static View row(RecyclerView rows, int position) {
        // A row far down has no holder until it is scrolled to and laid out; 100 ms of idling lets
        // that happen, because otherwise findViewHolderForAdapterPosition returns null.
        rows.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }

    private Intent plainList() {
        // isRoute and isPG both false open the screen in plain geofence mode.
        return new Intent(app, GeofenceActivity.class).putExtra("isRoute", false).putExtra("isPG", false);
    }

    /** A circle geofence stored as the app posts one. */
    private static void storeCircle(String name, LatLng centre, double radius) throws Exception {
        // The row holds an id from the table's next id, the user, the name and the polygon as a
        // JSON string, with no separate centre or radius.
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("id", TestServer.server.store.nextId("geofences"));
        row.put("user_id", 1);
        row.put("name", name);
        row.put("coordinates", json(new MapUtils().convertPolygonToCircle(centre, radius)).toString());
        TestServer.server.store.table("geofences").add(row);
    }

    private static JSONArray json(List<LatLng> points) throws Exception {
        JSONArray array = new JSONArray();
        // Each point becomes {"lat": ..., "lng": ...} in list order, e.g. HOME gives
        // {"lat":23.7806,"lng":90.407}.
        for (LatLng p : points) array.put(new JSONObject().put("lat", p.latitude).put("lng", p.longitude));
        return array;
    }

    private static String storedPolygon(String name) {
        // The comparison is on strings, so expected JSON must be built the same way and with the
        // points in the same order.
        return String.valueOf(TestServer.server.store.find("geofences", "name", name).get("coordinates"));
    }

    /** The search screen the field opened, answered with "set on map" (the user's tap on that row). */
    private static void setOnMap(Activity caller, int field) {
        caller.findViewById(field).performClick();
        Intent search = shadowOf(caller).getNextStartedActivityForResult().intent;
        // The field must open the location search screen, started for a result.
        assertEquals(MylocationSearchActivity.class.getName(), search.getComponent().getClassName());
        MylocationSearchActivity picker = Robolectric.buildActivity(MylocationSearchActivity.class, search).setup().get();
        picker.findViewById(R.id.linearSetOnMap).performClick();
        ShadowActivity shadow = shadowOf(picker);
        // The picker's "set on map" answer goes back to the caller by hand; the test then supplies
        // the place by moving or tapping the map.
        shadowOf(caller).receiveResult(search, shadow.getResultCode(), shadow.getResultIntent());
    }

    @Test
    public void addsACircleAtMyLocationAndListsIt() throws Exception {
        ActivityController<GeofenceActivity> list = Robolectric.buildActivity(GeofenceActivity.class, fromDashboard(R.id.menu_geofences)).setup();
        GeofenceActivity geofences = loaded(list.get(), "Home", "Office");
        geofences.findViewById(R.id.imgAdd).performClick();

        // The host: location is allowed but GPS is off until the user turns it on from the settings.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locations = app.getSystemService(LocationManager.class);
        // With GPS off, the add screen is expected to ask for location to be turned on through an
        // intent sender, which the await below watches for.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        GeofenceAddActivity add = Robolectric.buildActivity(GeofenceAddActivity.class, shadowOf(geofences).getNextStartedActivity()).setup().get();
        GoogleMap map = TestServer.map(add);
        TestServer.await(() -> shadowOf(add).getLastIntentSenderRequest() != null);
        // GPS is turned on first, as the user would do from the settings, and then the request's
        // answer is delivered with its own request code and RESULT_OK.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(add).callOnActivityResult(shadowOf(add).getLastIntentSenderRequest().requestCode, Activity.RESULT_OK, null);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(HOME.latitude);
        fix.setLongitude(HOME.longitude);
        // The simulated fix at HOME must become the map's first marker.
        shadowOf(locations).simulateLocation(fix);
        TestServer.await(() -> !map.getMarkers().isEmpty());
        assertEquals(HOME, map.getMarkers().get(0).getPosition());

        ((SeekBar) add.findViewById(R.id.seekBar)).setProgress(80);
        // Progress 80 shows a radius of 200, so the seek bar runs 120 below the radius; the edit
        // test checks the same rule with 300 and 180.
        assertEquals("200", ((TextView) add.findViewById(R.id.textMovingSpeed)).getText().toString());
        ((EditText) add.findViewById(R.id.etGeofence)).setText("School");
        add.findViewById(R.id.imgADD).performClick();
        TestServer.await(add::isFinishing);
        // The stored polygon must be the radius 200 circle around HOME, point for point.
        assertEquals(json(new MapUtils().convertPolygonToCircle(HOME, 200)).toString(), storedPolygon("School"));

        // Once the add screen has finished, pausing and resuming the list is expected to bring
        // School in as the third row.
        list.pause().resume();
        loaded(geofences, "Home", "Office", "School");
        assertEquals(200, geofences.geofenceList.get(2).getRadius(), 1);
        List<Circle> circles = TestServer.map(geofences).getCircles();
        // The new circle is expected to be the last one drawn on the list's map.
        assertEquals(200, circles.get(circles.size() - 1).getRadius(), 1);
        // The address is expected to be the centre written to five decimals.
        TestServer.await(() -> geofences.geofenceList.get(2).getAddress().equals("23.78060 N, 90.40701 E"));
    }

    @Test
    public void editingMovesAndRenamesTheCircleAndDeleteRemovesIt() throws Exception {
        // Park is stored before the list opens, so it is the third row, at position 2.
        storeCircle("Park", HOME, 300);
        ActivityController<GeofenceActivity> list = Robolectric.buildActivity(GeofenceActivity.class, plainList()).setup();
        GeofenceActivity geofences = loaded(list.get(), "Home", "Office", "Park");
        RecyclerView rows = geofences.findViewById(R.id.list_geofence);
        // The row's action icon opens the add screen for that geofence.
        row(rows, 2).findViewById(R.id.imgAction).performClick();

        GeofenceAddActivity edit = Robolectric.buildActivity(GeofenceAddActivity.class, shadowOf(geofences).getNextStartedActivity()).setup().get();
        GoogleMap map = TestServer.map(edit);
        // The radius label and seek bar are filled from Park: the label must read within 1 of 300,
        // and the progress must be radius - 120, e.g. 300 gives 180.
        int radius = Integer.parseInt(((TextView) edit.findViewById(R.id.textMovingSpeed)).getText().toString());
        assertEquals(300, radius, 1);
        assertEquals(radius - 120, ((SeekBar) edit.findViewById(R.id.seekBar)).getProgress());

        // Picked on the map: the user drags the map so its centre is the new place.
        setOnMap(edit, R.id.textSearch);
        LatLng office = new LatLng(23.7939, 90.4043);
        map.moveCamera(CameraUpdateFactory.newLatLng(office));
        ((EditText) edit.findViewById(R.id.etGeofence)).setText("Garage");
        edit.findViewById(R.id.imgADD).performClick();
        TestServer.await(edit::isFinishing);
        // The saved circle keeps the radius read above but is centred on the new place, and the
        // name Garage replaces Park.
        assertEquals(json(new MapUtils().convertPolygonToCircle(office, radius)).toString(), storedPolygon("Garage"));

        list.pause().resume();
        loaded(geofences, "Home", "Office", "Garage");
        GoogleMap listMap = TestServer.map(geofences);
        // The list map draws one circle per geofence, and the third circle uses the centre of the
        // third list entry.
        assertEquals(3, listMap.getCircles().size());
        assertEquals(geofences.geofenceList.get(2).getCenter(), listMap.getCircles().get(2).getCenter());
        // Tapping the row selects it so the delete action applies to it; the dialog's positive
        // button confirms the delete.
        row(rows, 2).performClick();
        geofences.delete.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        loaded(geofences, "Home", "Office");
        assertNull(TestServer.server.store.find("geofences", "name", "Garage"));
        // listMap was taken before the delete, so the screen is expected to remove the circle from
        // that same map without reopening.
        assertEquals(2, listMap.getCircles().size());
    }

    @Test
    public void anAddressArrivingAfterADeleteGoesToItsOwnGeofence() throws Exception {
        // The address look-ups are held until the user has deleted the first row.
        Field field = RequestHandler.class.getDeclaredField("requestQueue");
        field.setAccessible(true);
        RequestQueue lookups = (RequestQueue) field.get(RequestHandler.getInstance(app));
        AtomicInteger queued = new AtomicInteger();
        // The listener counts each request as it enters the queue; the test waits on that count
        // because a stopped queue dispatches nothing.
        RequestQueue.RequestEventListener counter = (request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) queued.incrementAndGet();
        };
        lookups.addRequestEventListener(counter);
        // Stopping the queue leaves added requests waiting until start() is called.
        lookups.stop();
        GeofenceActivity geofences;
        Geofence home;
        try {
            geofences = loaded(Robolectric.buildActivity(GeofenceActivity.class, plainList()).setup().get(), "Home", "Office");
            home = geofences.geofenceList.get(0);
            // Two queued requests, one per listed geofence, show that both look-ups were made
            // before the delete.
            TestServer.await(() -> queued.get() == 2);
            row(geofences.findViewById(R.id.list_geofence), 0).performClick();
            geofences.delete.performClick();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            loaded(geofences, "Office");
        } finally {
            // The listener is removed and the queue restarted in finally, so a failure here cannot
            // leave the queue from RequestHandler.getInstance stopped for later tests.
            lookups.removeRequestEventListener(counter);
            lookups.start();
        }
        // Office is now the only row, at position 0, where Home was when its look-up was queued.
        Geofence office = geofences.geofenceList.get(0);
        // "Loading.." is the address before a look-up lands, so both geofences must have moved
        // past it.
        TestServer.await(() -> !home.getAddress().equals("Loading..") && !office.getAddress().equals("Loading.."));
        assertEquals("23.78060 N, 90.40700 E", home.getAddress());
        // Each object must get the address of its own centre: HOME's for the deleted Home and
        // Office's for the one left, never each other's.
        assertEquals("23.79370 N, 90.40660 E", office.getAddress());
    }

    @Test
    public void searchTypedBeforeTheListLoadsFiltersItOnceLoaded() {
        GeofenceActivity geofences = Robolectric.buildActivity(GeofenceActivity.class, plainList()).setup().get();
        EditText search = geofences.findViewById(R.id.mSearchEdittext);
        // "off" is typed while the list is still empty; geofenceList must still load both names,
        // and typing again must narrow the adapter to Office alone.
        search.setText("off");
        loaded(geofences, "Home", "Office");
        search.setText("offi");
        TestServer.await(() -> geofences.mAdapter.getItemCount() == 1);
        RecyclerView rows = geofences.findViewById(R.id.list_geofence);
        assertEquals("Office", ((TextView) row(rows, 0).findViewById(R.id.textName)).getText().toString());
    }

    @Test
    public void savesTheChosenRouteWithItsCorridor() throws Exception {
        ActivityController<GeofenceActivity> list = Robolectric.buildActivity(GeofenceActivity.class, fromDashboard(R.id.menu_route_plans)).setup();
        // With no names given, loaded waits for an empty route-plan list.
        GeofenceActivity routes = loaded(list.get());
        routes.findViewById(R.id.imgAdd).performClick();
        RoutePlanAddActivity add = Robolectric.buildActivity(RoutePlanAddActivity.class, shadowOf(routes).getNextStartedActivity()).setup().get();
        GoogleMap map = TestServer.map(add);

        // Source and destination are each set on the map, and the map click supplies the point
        // after the picker answers.
        setOnMap(add, R.id.textSearchSrc);
        map.click(HOME);
        setOnMap(add, R.id.textSearchDes);
        map.click(new LatLng(23.8103, 90.4125));
        TextView source = add.findViewById(R.id.textSearchSrc);
        // The source label must show HOME to five decimals, and two polylines must be drawn to
        // choose between.
        TestServer.await(() -> source.getText().toString().equals("23.78060 N, 90.40700 E") && map.getPolylines().size() == 2);

        List<Polyline> lines = map.getPolylines();
        // The first line is drawn in textblack, and its corridor from
        // MapUtils.calculateParallelPoints is the first polygon.
        assertEquals(add.getResources().getColor(R.color.textblack), lines.get(0).getColor());
        assertEquals(MapUtils.calculateParallelPoints(lines.get(0).getPoints()), map.getPolygons().get(0).getPoints());
        // Clicking the second line moves the corridor polygon onto that line's points, and that
        // corridor is what gets saved.
        map.clickPolyline(lines.get(1));
        List<LatLng> corridor = MapUtils.calculateParallelPoints(lines.get(1).getPoints());
        assertEquals(corridor, map.getPolygons().get(0).getPoints());

        ((EditText) add.findViewById(R.id.etRouteName)).setText("Commute");
        add.findViewById(R.id.imgAdd).performClick();
        TestServer.await(add::isFinishing);
        // The plan is stored under the typed name plus "_route" but listed as just "Commute".
        assertEquals(json(corridor).toString(), storedPolygon("Commute_route"));
        list.pause().resume();
        loaded(routes, "Commute");
    }

    @Test
    public void parkingGuardFencesTheVehicleAndAlertsOnLeaving() throws Exception {
        Intent intent = fromDashboard(R.id.menu_parking_guard);
        // The dashboard hands the vehicle's position to the screen as the "location" extra.
        LatLng parked = intent.getParcelableExtra("location");
        GeofenceActivity guard = loaded(Robolectric.buildActivity(GeofenceActivity.class, intent).setup().get(), "Toyota Axio");
        // Opening the screen stores a radius 200 circle around that position, named after the
        // vehicle plus "_park".
        assertEquals(json(new MapUtils().convertPolygonToCircle(parked, 200)).toString(), storedPolygon("Toyota Axio_park"));
        // The alert row is awaited separately because it is not expected to exist as soon as the
        // list has loaded.
        TestServer.await(() -> !TestServer.server.store.table("alerts").isEmpty());
        Map<String, Object> alert = TestServer.server.store.find("alerts", "name", "Toyota Axio");
        assertEquals("geofence_inout", alert.get("type"));
        assertEquals(List.of(101L), alert.get("devices"));
        // The alert must be a geofence_inout rule named after the vehicle, linking device 101 with
        // the new geofence's id.
        assertEquals(List.of((long) guard.geofenceList.get(0).getId()), alert.get("geofences"));
    }
}
