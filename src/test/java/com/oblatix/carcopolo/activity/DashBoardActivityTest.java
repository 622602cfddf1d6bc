/*
 * Robolectric tests of the dashboard and the screens it opens. Each test logs in on the test
 * server, builds the dashboard and waits until listDevices holds rows. The checks read the grouped
 * device list, the shown vehicle name, map markers, started activities and services, and the
 * server's store. The vehicle list is built from the intent the dashboard menu starts, and its tab
 * rows are read from RecyclerViews after idling the main looper. Other tests cover logout, a
 * refused session, the sync broadcast that refetches devices, the about page with its web view,
 * and the map screen.
 */
package com.oblatix.carcopolo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.oblatix.carcopolo.R;
import com.oblatix.carcopolo.TestServer;
import com.oblatix.carcopolo.activity.vehiclelist.AllFragment;
import com.oblatix.carcopolo.activity.vehiclelist.MovingFragment;
import com.oblatix.carcopolo.activity.vehiclelist.ParkedFragment;
import com.oblatix.carcopolo.activity.vehiclelist.VehicleActivity;
import com.oblatix.carcopolo.model.VehicleList;
import com.oblatix.carcopolo.service.TimerService;
import com.oblatix.carcopolo.util.MySharedPref;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class DashBoardActivityTest {
    /**
     * The application is shared for preferences, broadcasts and the checks on started and stopped
     * services.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private String hash;

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        // The session hash returned by login; the logout test uses it to show the server no longer
        // accepts it.
        hash = TestServer.login("driver@example.com");
    }

    @After
    public void tearDown() {
        TestServer.stop();
    }

    private static String shown(DashBoardActivity activity) {
        return ((TextView) activity.findViewById(R.id.textDeviceName)).getText().toString();
    }

    private static DashBoardActivity loaded(ActivityController<DashBoardActivity> controller) {
        DashBoardActivity activity = controller.setup().get();
        // Every caller clicks or reads rows, so none may start before the first device fetch has
        // filled the list.
        TestServer.await(() -> !activity.listDevices.isEmpty());
        return activity;
    }

    @Test
    public void listsTheVehiclesUnderTheirGroupsAndShowsTheFavourite() {
        new MySharedPref(app).setDeviceId("103");
        DashBoardActivity activity = loaded(Robolectric.buildActivity(DashBoardActivity.class));

        List<String> rows = new ArrayList<>();
        // Group headers are marked with "# " so headers and vehicles can be checked in one ordered
        // list, each group followed by its vehicles.
        for (VehicleList row : activity.listDevices) rows.add((row.isHeader() ? "# " : "") + row.getName());
        assertEquals(Arrays.asList("# Cars", "Toyota Axio", "Honda Civic", "# Bikes and trucks", "Yamaha FZ", "Tata Truck"), rows);
        // With favourite 103, the dashboard shows that vehicle. Its marker sits on the last point
        // of its stored track, at index size - 1.
        assertEquals("Yamaha FZ", shown(activity));
        List<Store.Point> track = TestServer.server.store.track(103);
        Marker marker = TestServer.map(activity).getMarkers().get(0);
        assertEquals(new LatLng(track.get(track.size() - 1).lat, track.get(track.size() - 1).lng), marker.getPosition());
        assertEquals(R.drawable.bike_red, marker.getIcon().getResourceId());

        activity.findViewById(R.id.textSeeAll).performClick();
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailsActivity.class.getName(), details.getComponent().getClassName());
        // The details intent carries a serializable list with one entry.
        assertEquals(1, ((List<?>) details.getSerializableExtra("detailslist")).size());
    }

    private static VehicleActivity openVehicleList(DashBoardActivity activity) {
        // The menu click only records the started intent. The vehicle list activity is built from
        // that intent here.
        shadowOf(activity).clickMenuItem(R.id.menu_vehicle_list);
        return Robolectric.buildActivity(VehicleActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
    }

    /** The names on a tab's rows, as laid out. */
    private static List<String> rows(VehicleActivity list, Class<? extends Fragment> tab) {
        // Idling runs pending fragment transactions and layout, so the tab fragments and their
        // rows exist before the lookup.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView recycler = null;
        for (Fragment fragment : list.getSupportFragmentManager().getFragments()) {
            // If no attached fragment is of the tab's class, recycler stays null and the loop
            // below throws.
            if (tab.isInstance(fragment)) recycler = fragment.getView().findViewById(R.id.vehicleList);
        }
        List<String> names = new ArrayList<>();
        for (int i = 0; i < recycler.getAdapter().getItemCount(); i++) {
            // findViewHolderForAdapterPosition gives null for rows not laid out, so every row of
            // the tab must be laid out.
            names.add(((TextView) recycler.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.textDeviceName)).getText().toString());
        }
        return names;
    }

    private static RecyclerView.ViewHolder allRow(VehicleActivity list, int position) {
        // Called for its looper idling and the layout of the All tab. Here the fragment's root
        // view is itself the RecyclerView.
        rows(list, AllFragment.class);
        for (Fragment fragment : list.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof AllFragment) return ((RecyclerView) fragment.getView()).findViewHolderForAdapterPosition(position);
        }
        return null;
    }

    @Test
    public void aVehicleChosenInTheListIsShownAndTheStarMakesItTheFavourite() {
        ActivityController<DashBoardActivity> controller = Robolectric.buildActivity(DashBoardActivity.class);
        DashBoardActivity activity = loaded(controller);
        VehicleActivity list = openVehicleList(activity);
        // With no favourite stored, the list is opened with the shown vehicle's id, 101.
        assertEquals("101", list.getIntent().getStringExtra("id"));

        // Tapping the star on the row at position 4 stores 103 as the favourite.
        allRow(list, 4).itemView.findViewById(R.id.Linearfavicon).performClick();
        assertEquals("103", new MySharedPref(app).getDeviceId());
        allRow(list, 2).itemView.findViewById(R.id.linearimgtextHolder).performClick();
        assertTrue(list.isFinishing());
        // Tapping a vehicle row finishes the list. The dashboard shows the chosen vehicle and its
        // car_blue marker once it is paused and resumed.
        controller.pause().resume();
        assertEquals("Honda Civic", shown(activity));
        assertEquals(R.drawable.car_blue, TestServer.map(activity).getMarkers().get(0).getIcon().getResourceId());
    }

    @Test
    public void theTabsAndTheSearchKeepOnlyTheirVehicles() {
        VehicleActivity list = openVehicleList(loaded(Robolectric.buildActivity(DashBoardActivity.class)));
        // The moving tab lists only the first vehicle.
        assertEquals(Arrays.asList("Toyota Axio"), rows(list, MovingFragment.class));
        ((ViewPager) list.findViewById(R.id.profileViewPager)).setCurrentItem(4);
        // The pager is moved to item 4 to reach the parked tab; rows finds the fragment by class,
        // not by position.
        assertEquals(Arrays.asList("Honda Civic"), rows(list, ParkedFragment.class));

        ((ViewPager) list.findViewById(R.id.profileViewPager)).setCurrentItem(0);
        // Going back to item 0 and idling makes sure the All tab's fragment is attached before the
        // search.
        shadowOf(Looper.getMainLooper()).idle();
        Toolbar toolbar = list.findViewById(R.id.toolbar);
        ((SearchView) toolbar.getMenu().findItem(R.id.menu_search_id).getActionView()).setQuery("civic", false);
        assertEquals(Arrays.asList("Honda Civic"), rows(list, AllFragment.class));
    }

    @Test
    public void loggingOutOpensTheLoginAndEndsTheSession() throws Exception {
        DashBoardActivity activity = loaded(Robolectric.buildActivity(DashBoardActivity.class));
        shadowOf(activity).clickMenuItem(R.id.menu_logout);
        // Logout finishes the dashboard, opens the login screen and clears the stored hash to "".
        TestServer.await(activity::isFinishing);
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("", new MySharedPref(app).getUserApiHash());
        URL devices = new URL("http://127.0.0.1:8089/api/get_devices?user_api_hash=" + hash);
        // The server must answer 401 to the old hash, which shows the session also ended on the
        // server side.
        assertEquals(401, ((HttpURLConnection) devices.openConnection()).getResponseCode());
    }

    @Test
    public void aRefusedSessionShowsTheMessage() {
        // The server does not know this hash, so the first fetch is refused. The test waits for
        // any toast, then checks its text.
        new MySharedPref(app).setUserApiHash("ended");
        Robolectric.buildActivity(DashBoardActivity.class).setup();
        TestServer.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Can't connect to server", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void eachSyncTickFetchesTheDevicesAgainUntilDestroyed() {
        ActivityController<DashBoardActivity> controller = Robolectric.buildActivity(DashBoardActivity.class);
        DashBoardActivity activity = loaded(controller);
        // setup starts TimerService. getNextStartedService consumes that record.
        assertEquals(TimerService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals("Toyota Axio", shown(activity));

        // The vehicle is renamed in the store, then a countdown broadcast with isSinkToServer true
        // makes the dashboard fetch again and show the new name.
        TestServer.server.store.find("devices", "id", 101).put("name", "Axio 2");
        app.sendBroadcast(new Intent(TimerService.COUNTDOWN_BR).putExtra("isSinkToServer", true));
        TestServer.await(() -> shown(activity).equals("Axio 2"));

        // Destroying the dashboard stops the timer service.
        controller.destroy();
        assertEquals(TimerService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void aboutOpensTheWebPageFromTheSettings() {
        DashBoardActivity activity = loaded(Robolectric.buildActivity(DashBoardActivity.class));
        shadowOf(activity).clickMenuItem(R.id.menu_about);
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        about.findViewById(R.id.imgWeb).performClick();
        Intent page = shadowOf(about).getNextStartedActivity();
        // The about page passes the site address to the browsing screen in the "url" extra.
        assertEquals("http://127.0.0.1:8089/", page.getStringExtra("url"));

        // A picture of the page that fails to load leaves the page shown.
        WebView web = Robolectric.buildActivity(AboutBrowsingActivity.class, page).setup().get().findViewById(R.id.webView);
        // Every method of this proxy answers false, so isForMainFrame is false. The error is
        // therefore reported for a resource of the page, not for the page itself.
        WebResourceRequest picture = (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (proxy, method, args) -> false);
        // The error argument is null. The page must stay the last loaded URL.
        shadowOf(web).getWebViewClient().onReceivedError(web, picture, null);
        assertEquals("http://127.0.0.1:8089/", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void mapActivityPutsItsMarkerOnThePoint() {
        // The coordinates arrive as double extras, and both the marker and the camera target must
        // sit on that point.
        Intent intent = new Intent(app, MapActivity.class).putExtra("lat", 23.7939).putExtra("lng", 90.4043);
        GoogleMap map = TestServer.map(Robolectric.buildActivity(MapActivity.class, intent).setup().get());
        assertEquals(new LatLng(23.7939, 90.4043), map.getMarkers().get(0).getPosition());
        assertEquals(new LatLng(23.7939, 90.4043), map.getCameraPosition().target);
    }
}
