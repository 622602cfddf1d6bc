/*
 * Tests the points-of-interest list opened from the dashboard's menu: adding a point by search or
 * by long press on the map, editing its name and place, and deleting it. Results are checked in
 * the server's map_icons table. The list controller is kept in a field so open, shows and the
 * tests share it, which means shows must come after open. A point's place reaches PoiAddActivity
 * as a search screen's result fed back by hand. Saving waits for the add screen to finish before
 * the stored coordinates are read.
 */
package com.oblatix.carcopolo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.oblatix.carcopolo.R;
import com.oblatix.carcopolo.TestServer;
import com.oblatix.carcopolo.activity.search.MylocationSearchActivity;
import com.oblatix.carcopolo.model.Poi;
import com.google.android.libraries.places.api.model.Place;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PoiListActivityTest {
    private static final LatLng HOME = new LatLng(23.7806, 90.407), OFFICE = new LatLng(23.7939, 90.4043);
    /**
     * Set by open; shows and the pause and resume calls in the tests work on it.
     */
    private ActivityController<PoiListActivity> list;

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        TestServer.login("driver@example.com");
    }

    @After
    public void tearDown() {
        TestServer.stop();
    }

    /** The list from the dashboard's menu, once it shows these names. */
    private PoiListActivity open(String... names) {
        DashBoardActivity dashboard = TestServer.dashboard();
        shadowOf(dashboard).clickMenuItem(R.id.menu_poi);
        list = Robolectric.buildActivity(PoiListActivity.class, shadowOf(dashboard).getNextStartedActivity()).setup();
        return shows(names);
    }

    private PoiListActivity shows(String... names) {
        // The names must match exactly, in order and count, and the progress bar must be hidden,
        // so a list still loading or only partly filled keeps the wait going.
        TestServer.await(() -> {
            List<String> shown = new ArrayList<>();
            for (Poi poi : list.get().poiList) shown.add(poi.getName());
            return shown.equals(Arrays.asList(names)) && list.get().progressBar.getVisibility() == View.GONE;
        });
        // Idling lets the adapter's updates reach the views before a test reads rows.
        shadowOf(Looper.getMainLooper()).idle();
        return list.get();
    }

    private PoiAddActivity started(Activity from) {
        return Robolectric.buildActivity(PoiAddActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    private static GoogleMap map(PoiAddActivity activity) {
        // A one-element array lets the map callback's lambda store the map, since a lambda cannot
        // assign a local variable.
        GoogleMap[] map = {null};
        ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        TestServer.await(() -> map[0] != null);
        return map[0];
    }

    /** The search screen the address field opens: the user picks a place, or "set on map" (null). */
    private static void search(PoiAddActivity add, Place place) {
        add.findViewById(R.id.textSearch).performClick();
        Intent intent = shadowOf(add).getNextStartedActivityForResult().intent;
        MylocationSearchActivity search = Robolectric.buildActivity(MylocationSearchActivity.class, intent).setup().get();
        // The set-on-map row returns without a place, leaving the add screen to take a point
        // chosen on the map.
        if (place == null) search.findViewById(R.id.linearSetOnMap).performClick();
        else search.click(place);
        // The search's result code and intent are passed back as if the search had closed.
        shadowOf(add).receiveResult(intent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
    }

    /** Names the point, saves it and waits for the screen to close. */
    private static void save(PoiAddActivity add, String name) {
        ((EditText) add.findViewById(R.id.etGeofence)).setText(name);
        add.findViewById(R.id.imgADD).performClick();
        TestServer.await(add::isFinishing);
    }

    private static String stored(String name) {
        // String.valueOf makes a missing coordinates value compare as the text null.
        return String.valueOf(TestServer.server.store.find("map_icons", "name", name).get("coordinates"));
    }

    @Test
    public void addsOneBySearchAndOneOnTheMap() {
        PoiListActivity pois = open();
        pois.findViewById(R.id.imgAdd).performClick();
        PoiAddActivity add = started(pois);
        GoogleMap map = map(add);
        search(add, new Place(HOME));
        // The searched place is marked on the map at once.
        assertEquals(HOME, map.getMarkers().get(0).getPosition());
        save(add, "Home");
        // Coordinates are stored as a JSON object with lat and lng keys.
        assertEquals("{\"lat\":23.7806,\"lng\":90.407}", stored("Home"));

        pois.findViewById(R.id.imgAdd).performClick();
        PoiAddActivity pick = started(pois);
        GoogleMap pickMap = map(pick);
        search(pick, null);
        // Choosing set on map shows the pin view.
        assertEquals(View.VISIBLE, pick.findViewById(R.id.pin_map).getVisibility());
        // The long press picks the point to save.
        pickMap.longClick(OFFICE);
        save(pick, "Office");
        assertEquals("{\"lat\":23.7939,\"lng\":90.4043}", stored("Office"));

        list.pause().resume();
        shows("Home", "Office");
    }

    @Test
    public void editsNameAndPlaceThenDeletes() {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("id", 7);
        // The seeded row carries the logged-in user's id, so the list shows it as theirs.
        row.put("user_id", TestServer.server.store.find("users", "email", "driver@example.com").get("id"));
        row.put("name", "Home");
        row.put("coordinates", "{\"lat\":23.7806,\"lng\":90.407}");
        TestServer.server.store.table("map_icons").add(row);
        PoiListActivity pois = open("Home");
        // The row's edit icon opens the add screen filled for editing.
        pois.mRecyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imgAction).performClick();

        PoiAddActivity edit = started(pois);
        GoogleMap map = map(edit);
        // The edit screen marks the stored place before anything is changed.
        assertEquals(HOME, map.getMarkers().get(0).getPosition());
        search(edit, null);
        map.longClick(OFFICE);
        save(edit, "Office");
        // There is still one row: the edit changed the point in place instead of adding one.
        assertEquals(1, TestServer.server.store.table("map_icons").size());
        assertEquals("{\"lat\":23.7939,\"lng\":90.4043}", stored("Office"));

        list.pause().resume();
        shows("Office");
        // A tap on the row itself selects it; the delete control then asks for confirmation.
        pois.mRecyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        pois.delete.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The list empties only after the server's answer, so that is awaited before the table is
        // checked.
        TestServer.await(() -> pois.poiList.isEmpty());
        assertTrue(TestServer.server.store.table("map_icons").isEmpty());
    }
}
