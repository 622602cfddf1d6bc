/*
 * Robolectric tests of the report screens for vehicle 101, run against the stub server. The filter
 * opened from the dashboard menu is driven as a user would: the type is chosen in a dialog, the
 * days are tapped on the calendar, and apply is pressed. Each report screen is then built from the
 * intent that was started. The expected values are recomputed from the stored track with small
 * helpers: stretches finds the runs of points that meet a condition, km sums distances between
 * points, and at formats times. These values are compared with the screens' lists, table texts and
 * chart entries. Some tests first edit stored rows or replace server routes, and some call a
 * screen's report callback directly.
 */
package com.oblatix.carcopolo.activity.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.Chart;
import com.oblatix.carcopolo.R;
import com.oblatix.carcopolo.TestServer;
import com.oblatix.carcopolo.activity.DashBoardActivity;
import com.oblatix.carcopolo.fragment.GeneralDayWiseGrapFragment;
import com.oblatix.carcopolo.interfacepkg.ReportView;
import com.oblatix.carcopolo.model.GeneralMergedReport;
import com.oblatix.carcopolo.model.GeofenceReport;
import com.oblatix.carcopolo.model.OfflineReport;
import com.oblatix.carcopolo.model.StopReport;
import com.oblatix.carcopolo.model.TravelSheetReport;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;

import stubserver.Store;
import stubserver.Store.Point;

/** The reports of the dashboard's vehicle (Toyota Axio, 101), checked against the track they come from. */
@RunWith(RobolectricTestRunner.class)
public class ReportsTest {
    /**
     * JUnit creates a new instance for each test, so each test uses the day before the one it runs
     * on.
     */
    private final LocalDate yesterday = LocalDate.now().minusDays(1);

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        // Every test logs in, because the report requests need a logged-in user; the returned hash
        // is not used here.
        TestServer.login("driver@example.com");
    }

    @After
    public void tearDown() {
        TestServer.stop();
    }

    /** The report filter, from the dashboard's menu, once its report types are loaded. */
    private GenerateReportActivity filter() {
        DashBoardActivity dashboard = Robolectric.buildActivity(DashBoardActivity.class).setup().get();
        TestServer.await(() -> text(dashboard.getWindow().getDecorView(), R.id.textDeviceName).length() > 0);
        shadowOf(dashboard).clickMenuItem(R.id.menu_reports);
        return loaded(shadowOf(dashboard).getNextStartedActivity());
    }

    private static GenerateReportActivity loaded(Intent intent) {
        GenerateReportActivity filter = Robolectric.buildActivity(GenerateReportActivity.class, intent).setup().get();
        // The progress bar hides once the report types have loaded, and only after that can a type
        // be chosen.
        TestServer.await(() -> filter.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        return filter;
    }

    /** Picks the type in its dialog and the days on the calendar (00:00 to 23:59), applies: the report screen started. */
    private static Intent apply(GenerateReportActivity filter, String type, LocalDate from, LocalDate to) throws Exception {
        filter.findViewById(R.id.relativeReportType).performClick();
        // Clicks every row of the latest dialog whose type text equals the requested name.
        for (View row : rows(ShadowDialog.getLatestDialog().findViewById(R.id.recycler_view))) {
            if (((TextView) row.findViewById(R.id.textType)).getText().toString().equals(type)) row.performClick();
        }
        // Each date field first opens the calendar, and then the wanted day is tapped.
        filter.findViewById(R.id.linearFromDate).performClick();
        tapDay(filter, from);
        filter.findViewById(R.id.linearToDate).performClick();
        tapDay(filter, to);
        filter.findViewById(R.id.btnApplyForFilter).performClick();
        // Returns null when the filter refuses the input and starts no screen.
        return shadowOf(filter).getNextStartedActivity();
    }

    private static List<View> rows(RecyclerView list) {
        // A fixed measure and layout makes the RecyclerView create its child rows; only rows that
        // fit within the 3000 px height are returned.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 3000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) rows.add(list.getChildAt(i));
        return rows;
    }

    /** The user's tap on a day of the calendar's month page. */
    private static void tapDay(GenerateReportActivity filter, LocalDate day) throws Exception {
        MaterialCalendarView calendar = filter.findViewById(R.id.calendarView);
        // The month given here is zero-based, so March, with month value 3, is passed as 2.
        CalendarDay wanted = CalendarDay.from(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        // Jumps to the wanted month without animation and then lays the calendar out, so that its
        // day cells exist.
        calendar.setCurrentDate(wanted, false);
        calendar.measure(View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY));
        calendar.layout(0, 0, 700, 900);
        // Only shown cells are accepted, and the cell's private date field must equal the wanted
        // day.
        View dayView = find(calendar, v -> v.getClass().getSimpleName().equals("DayView") && v.isShown() && wanted.equals(field(v, "date")));
        dayView.performClick();
    }

    private static View find(View view, Predicate<View> wanted) {
        // Depth-first search that checks a view before its children and returns the first match,
        // or null if nothing matches.
        if (wanted.test(view)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), wanted);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static Object field(Object owner, String name) {
        try {
            // getDeclaredField looks only at the runtime class itself, not at its superclasses; a
            // missing field becomes an AssertionError.
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // Checks that the filter started the expected screen before the test builds it.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The screen once loaded, then recreated as after a rotation, once it has loaded again. */
    private static <T extends Activity> T recreated(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        awaitLoaded(controller.get().getWindow().getDecorView());
        // Recreates the activity as a configuration change would, and waits for the second load as
        // well.
        T again = controller.recreate().get();
        awaitLoaded(again.getWindow().getDecorView());
        return again;
    }

    private static void awaitLoaded(View screen) {
        // A screen counts as loaded when no shown progress bar remains anywhere in its view tree.
        TestServer.await(() -> find(screen, v -> v.getId() == R.id.progressBar && v.isShown()) == null);
    }

    /** Toyota Axio's positions from the first day's 00:00 to the last day's 23:59. */
    private static List<Point> track(LocalDate from, LocalDate to) {
        // The window uses the default zone and runs from 00:00 to 23:59, the same times the filter
        // sends.
        ZoneId zone = ZoneId.systemDefault();
        return TestServer.server.store.track(101, from.atStartOfDay(zone).toInstant().toEpochMilli(),
                to.atTime(23, 59).atZone(zone).toInstant().toEpochMilli());
    }

    private static String at(long time) {
        // Formats a time the way the report rows present their times, so the two can be compared
        // as strings.
        return new SimpleDateFormat("dd-MM-yyyy HH:mm:ss").format(new Date(time));
    }

    private static double km(Point a, Point b) {
        return Store.distanceKm(a.lat, a.lng, b.lat, b.lng);
    }

    /** Index pairs {first, next}: from a point that starts a stretch meeting the condition to the next point that doesn't. */
    private static List<int[]> stretches(List<Point> t, Predicate<Point> condition) {
        List<int[]> found = new ArrayList<>();
        for (int i = 0; i < t.size() - 1; i++) {
            if (!condition.test(t.get(i)) || (i > 0 && condition.test(t.get(i - 1)))) continue;
            int next = i + 1;
            while (next < t.size() - 1 && condition.test(t.get(next))) next++;
            found.add(new int[]{i, next});
        }
        return found;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static double chartY(View graph, int entry) {
        // Reads the y value of an entry in the first data set of the first chart found in the
        // page.
        return ((Chart) find(graph, v -> v instanceof Chart)).getData().getDataSetByIndex(0).getEntryForIndex(entry).getY();
    }

    @Test
    public void travelSheetFromTheDashboardListsYesterdaysTrips() throws Exception {
        Intent report = apply(filter(), "Travel sheet", yesterday, yesterday);
        assertEquals("Toyota Axio", report.getStringExtra("devicename"));
        assertEquals("23:59:00", report.getStringExtra("to_time"));
        TravelSheetReportActivity screen = open(TravelSheetReportActivity.class, report);
        awaitLoaded(screen.getWindow().getDecorView());

        List<Point> t = track(yesterday, yesterday);
        // A trip is a stretch of moving points; its row must hold the start time, the summed
        // segment length up to the first stopped point, and that stopped point as position B.
        List<int[]> trips = stretches(t, p -> p.speed > 0);
        assertTrue(trips.size() > 1);
        assertEquals(trips.size(), screen.overSpeedReportList.size());
        for (int i = 0; i < trips.size(); i++) {
            TravelSheetReport row = screen.overSpeedReportList.get(i);
            double km = 0;
            for (int j = trips.get(i)[0]; j < trips.get(i)[1]; j++) km += km(t.get(j), t.get(j + 1));
            assertEquals(at(t.get(trips.get(i)[0]).time), row.getDate());
            assertEquals(String.format(Locale.US, "%.2f Km", km), row.getRouteLength());
            assertEquals(t.get(trips.get(i)[1]).lat, row.getPositionB().latitude, 1e-6);
        }
        View first = rows(screen.findViewById(R.id.recyclerView)).get(0);
        first.findViewById(R.id.textPositionA).performClick();
        // The map screen started from the row is read from the application's shadow.
        Intent map = shadowOf(screen.getApplication()).getNextStartedActivity();
        assertEquals(t.get(trips.get(0)[0]).lng, map.getDoubleExtra("lng", 0), 1e-6);
    }

    @Test
    public void overspeedTableAndGraphShowThePeriodsAboveTheLimit() throws Exception {
        // The vehicle's own limit differs from the 60 km/h the app posts; the report follows the app.
        // It drives south and west of 0,0.
        Map<String, Object> device = TestServer.server.store.find("devices", "id", 101);
        device.put("speed_limit", 40);
        device.put("lat", -34.6);
        device.put("lng", -58.4);
        OverspeedGraphicalReportActivity screen = open(OverspeedGraphicalReportActivity.class, apply(filter(), "Overspeed", yesterday, yesterday));
        awaitLoaded(screen.getWindow().getDecorView());
        // Page 0 of the adapter holds the table and page 1 holds the graph.
        List<View> rows = rows(screen.adapter.getItem(0).getView().findViewById(R.id.recyclerView));
        View graph = screen.adapter.getItem(1).getView();

        List<Point> t = track(yesterday, yesterday);
        // Overspeed periods are measured against 60, whatever speed_limit is stored for the
        // vehicle.
        List<int[]> periods = stretches(t, p -> p.speed > 60);
        assertEquals(periods.size(), rows.size());
        for (int i = 0; i < periods.size(); i++) {
            double sum = 0;
            for (int j = periods.get(i)[0]; j < periods.get(i)[1]; j++) sum += t.get(j).speed;
            // Averages the speeds of the stretch's own points, excluding the first point after the
            // stretch.
            double average = sum / (periods.get(i)[1] - periods.get(i)[0]);
            assertEquals(at(t.get(periods.get(i)[0]).time), text(rows.get(i), R.id.textStart));
            assertEquals(average, Double.parseDouble(text(rows.get(i), R.id.textSpeed).replace(" kph", "")), 0.05);
            // The graph plots the speed itself (65.5 as 65.5, not 655), after a first point that repeats it.
            assertEquals(average, chartY(graph, i + 1), 0.05);
            String[] position = text(rows.get(i), R.id.textPosition).split(",");
            assertEquals(t.get(periods.get(i)[0]).lat, Double.parseDouble(position[0]), 1e-6);
            assertEquals(t.get(periods.get(i)[0]).lng, Double.parseDouble(position[1]), 1e-6);
        }
        // The leading chart point must equal the first period's value.
        assertEquals(chartY(graph, 1), chartY(graph, 0), 0);
    }

    @Test
    public void stopTripOverspeedAndGeofenceTablesKeepPositionsSouthAndWestOfZero() throws Exception {
        Map<String, Object> device = TestServer.server.store.find("devices", "id", 101);
        device.put("lat", -34.6);
        device.put("lng", -58.4);
        // The stored geofence is moved to a rectangle around the new negative coordinates, so the
        // visits report has rows there.
        TestServer.server.store.find("geofences", "id", 1).put("coordinates",
                "[{\"lat\":-36,\"lng\":-60},{\"lat\":-36,\"lng\":-57},{\"lat\":-33,\"lng\":-57},{\"lat\":-33,\"lng\":-60}]");
        GenerateReportActivity filter = filter();
        StopReportActivity stops = open(StopReportActivity.class, apply(filter, "Stops", yesterday, yesterday));
        TravelSheetReportActivity trips = open(TravelSheetReportActivity.class, apply(filter, "Travel sheet", yesterday, yesterday));
        // The overspeed type starts the graphical screen, so setClass redirects the intent to the
        // table screen.
        OverspeedReportActivity overspeeds = open(OverspeedReportActivity.class,
                apply(filter, "Overspeed", yesterday, yesterday).setClass(filter, OverspeedReportActivity.class));
        GeofenceReportActivity visits = open(GeofenceReportActivity.class, apply(filter, "Geofence in/out", yesterday, yesterday));
        // All four screens are opened first and then each is awaited.
        for (Activity screen : new Activity[]{stops, trips, overspeeds, visits}) awaitLoaded(screen.getWindow().getDecorView());

        List<Point> t = track(yesterday, yesterday);
        Point stop = t.get(stretches(t, p -> p.speed == 0).get(0)[0]), trip = t.get(stretches(t, p -> p.speed > 0).get(0)[0]);
        Point fast = t.get(stretches(t, p -> p.speed > 60).get(0)[0]);
        // Row 0 of the stops list is not a stop; the first stop is at index 1, as the stops test
        // also expects.
        assertEquals(stop.lat, stops.overSpeedReportList.get(1).getStop_position().latitude, 1e-6);
        assertEquals(stop.lng, stops.overSpeedReportList.get(1).getStop_position().longitude, 1e-6);
        assertEquals(trip.lat, trips.overSpeedReportList.get(0).getPositionA().latitude, 1e-6);
        assertEquals(trip.lng, trips.overSpeedReportList.get(0).getPositionA().longitude, 1e-6);
        assertEquals(fast.lat, overspeeds.overSpeedReportList.get(0).getPosition().latitude, 1e-6);
        assertEquals(fast.lng, overspeeds.overSpeedReportList.get(0).getPosition().longitude, 1e-6);
        // The first visit starts at the track's first point, since the track begins inside the
        // moved geofence.
        assertEquals(t.get(0).lat, visits.overSpeedReportList.get(0).getPosition().latitude, 1e-6);
        assertEquals(t.get(0).lng, visits.overSpeedReportList.get(0).getPosition().longitude, 1e-6);
    }

    @Test
    public void generalInformationSumsTheDayAndItsGraphShowsSpeedAndLength() throws Exception {
        GeneralInformationGraphicalReportActivity screen = open(GeneralInformationGraphicalReportActivity.class,
                apply(filter(), "General information", yesterday, yesterday));
        awaitLoaded(screen.getWindow().getDecorView());
        View table = screen.adapter.getItem(0).getView(), graph = screen.adapter.getItem(1).getView();

        List<Point> t = track(yesterday, yesterday);
        double km = 0, top = 0;
        // Length is the sum of every consecutive segment; the top speed is shown rounded, followed
        // by " kph".
        for (int i = 0; i < t.size() - 1; i++) km += km(t.get(i), t.get(i + 1));
        for (Point p : t) top = Math.max(top, p.speed);
        assertEquals(at(t.get(0).time), ((TextView) table.findViewById(R.id.textRouteStart)).getText().toString());
        assertEquals(String.format(Locale.US, "%.2f Km", km), ((TextView) table.findViewById(R.id.textRouteLength)).getText().toString());
        assertEquals(Math.round(top) + " kph", ((TextView) table.findViewById(R.id.textTopSpleed)).getText().toString());
        // The graph page repeats the table's length and average speed.
        assertEquals(((TextView) table.findViewById(R.id.textRouteLength)).getText(), ((TextView) graph.findViewById(R.id.textRouteLength)).getText());
        assertEquals(((TextView) table.findViewById(R.id.textAverageSpeed)).getText(), ((TextView) graph.findViewById(R.id.textSpeed)).getText());
    }

    @Test
    public void dayByDayHasARowAndABarPerDayAndATotal() throws Exception {
        LocalDate before = yesterday.minusDays(1);
        GeneralDayWiseGraphicalReportActivity screen = open(GeneralDayWiseGraphicalReportActivity.class, apply(filter(), "Day by day", before, yesterday));
        awaitLoaded(screen.getWindow().getDecorView());
        List<View> rows = rows(screen.adapter.getItem(0).getView().findViewById(R.id.recyclerView));

        List<Point> t = track(before, yesterday);
        double[] km = new double[2];
        for (int i = 0; i < t.size() - 1; i++) {
            // Each segment is counted towards the day of its starting point.
            km[Instant.ofEpochMilli(t.get(i).time).atZone(ZoneId.systemDefault()).toLocalDate().equals(before) ? 0 : 1] += km(t.get(i), t.get(i + 1));
        }
        assertEquals(4, rows.size()); // the header, two days, the totals
        for (int d = 0; d < 2; d++) {
            assertEquals(String.format(Locale.US, "%.2f Km", km[d]), text(rows.get(d + 1), R.id.textDistantTravelled));
            // Each bar holds that day's kilometres, within a tolerance of 0.01.
            assertEquals(km[d], chartY(screen.adapter.getItem(1).getView(), d), 0.01);
        }
        assertEquals("Total", text(rows.get(3), R.id.textDate));
        assertEquals(String.format(Locale.US, "%.2f Km", km[0] + km[1]), text(rows.get(3), R.id.textDistantTravelled));

        // A day whose distance is missing (between the header and the totals rows) is drawn as an empty bar.
        GeneralMergedReport day = new GeneralMergedReport(before.toString(), "", "", "", "", "", "", false);
        ((GeneralDayWiseGrapFragment) screen.adapter.getItem(1)).displayReceivedData(Arrays.asList(day, day, day));
        assertEquals(0, chartY(screen.adapter.getItem(1).getView(), 0), 0);
    }

    @Test
    public void recreatedGraphicalReportsDrawOnTheGraphsTheyShow() throws Exception {
        // After a rotation the pager shows the pages it restored; the reloaded table feeds that graph.
        GenerateReportActivity filter = filter();
        OverspeedGraphicalReportActivity overspeed = recreated(OverspeedGraphicalReportActivity.class, apply(filter, "Overspeed", yesterday, yesterday));
        int periods = stretches(track(yesterday, yesterday), p -> p.speed > 60).size();
        // The overspeed chart has one entry per period plus the leading point.
        assertEquals(periods + 1, ((Chart) find(overspeed.viewPager, v -> v instanceof Chart)).getData().getDataSetByIndex(0).getEntryCount());

        GeneralInformationGraphicalReportActivity general = recreated(GeneralInformationGraphicalReportActivity.class, apply(filter, "General information", yesterday, yesterday));
        assertEquals(text(general.viewPager, R.id.textAverageSpeed), text(general.viewPager, R.id.textSpeed));

        GeneralDayWiseGraphicalReportActivity dayByDay = recreated(GeneralDayWiseGraphicalReportActivity.class, apply(filter, "Day by day", yesterday.minusDays(1), yesterday));
        // One bar for each of the two days.
        assertEquals(2, ((Chart) find(dayByDay.viewPager, v -> v instanceof Chart)).getData().getDataSetByIndex(0).getEntryCount());
    }

    @Test
    public void stopsAreTheStretchesAtSpeedZero() throws Exception {
        StopReportActivity screen = open(StopReportActivity.class, apply(filter(), "Stops", yesterday, yesterday));
        awaitLoaded(screen.getWindow().getDecorView());

        List<Point> t = track(yesterday, yesterday);
        List<int[]> stops = stretches(t, p -> p.speed == 0);
        List<StopReport> rows = screen.overSpeedReportList;
        // One extra row besides the stops; each stop starts at its first zero-speed point and ends
        // at the next point that moves.
        assertEquals(stops.size() + 1, rows.size());
        for (int i = 0; i < stops.size(); i++) {
            assertEquals(at(t.get(stops.get(i)[0]).time), rows.get(i + 1).getStart());
            assertEquals(at(t.get(stops.get(i)[1]).time), rows.get(i + 1).getEnd());
        }
    }

    @Test
    public void geofenceVisitsAreTheStretchesInsideTheUsersGeofences() throws Exception {
        Intent report = apply(filter(), "Geofence in/out", yesterday, yesterday);
        GeofenceReportActivity screen = open(GeofenceReportActivity.class, report);
        awaitLoaded(screen.getWindow().getDecorView());

        List<Point> t = track(yesterday, yesterday);
        List<String[]> expected = new ArrayList<>(); // zone in, name
        // Only the geofences stored for user 1 are used.
        for (Map<String, Object> fence : TestServer.server.store.where("geofences", "user_id", 1)) {
            // The seeded geofences are rectangles: inside = between their corners.
            JSONArray corners = new JSONArray((String) fence.get("coordinates"));
            // The bounds start at the opposite extremes, so the first corner replaces all four of
            // them.
            double[] box = {90, -90, 180, -180};
            for (int i = 0; i < corners.length(); i++) {
                box[0] = Math.min(box[0], corners.getJSONObject(i).getDouble("lat"));
                box[1] = Math.max(box[1], corners.getJSONObject(i).getDouble("lat"));
                box[2] = Math.min(box[2], corners.getJSONObject(i).getDouble("lng"));
                box[3] = Math.max(box[3], corners.getJSONObject(i).getDouble("lng"));
            }
            // A visit is a stretch of points strictly inside the box.
            for (int[] visit : stretches(t, p -> p.lat > box[0] && p.lat < box[1] && p.lng > box[2] && p.lng < box[3])) {
                expected.add(new String[]{at(t.get(visit[0]).time), (String) fence.get("name")});
            }
        }
        // Sorting the formatted strings gives time order here, because every time falls on the
        // same day and so shares the same dd-MM-yyyy prefix.
        expected.sort((a, b) -> a[0].compareTo(b[0]));
        assertTrue(expected.size() > 1);
        assertEquals(expected.size(), screen.overSpeedReportList.size());
        for (int i = 0; i < expected.size(); i++) {
            GeofenceReport row = screen.overSpeedReportList.get(i);
            assertEquals(expected.get(i)[0], row.getZonein());
            assertEquals(expected.get(i)[1], row.getName());
        }

        // A user without geofences is told so, and the screen stops waiting.
        TestServer.login("owner@example.com");
        GeofenceReportActivity none = open(GeofenceReportActivity.class, report);
        TestServer.await(() -> none.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        assertEquals("You don't have any Geofence!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aGeofenceReportRequestWithoutAnAnswerStopsWaitingAndSaysSo() throws Exception {
        // The connection drops before an answer, as on a timeout: the request fails with no body.
        TestServer.server.route("/api/v1/get_custom_reports", request -> {
            ((HttpExchange) field(request, "exchange")).close();
            return null;
        });
        GeofenceReportActivity screen = open(GeofenceReportActivity.class, apply(filter(), "Geofence in/out", yesterday, yesterday));
        TestServer.await(() -> screen.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        assertEquals("Something went wron!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void offlineIsASilenceLongerThanAQuarterOfAnHour() throws Exception {
        ZoneId zone = ZoneId.systemDefault();
        // Removes every point from 10:00 to 11:00 on that day, so the report has one gap just over
        // an hour long.
        long silentFrom = yesterday.atTime(10, 0).atZone(zone).toInstant().toEpochMilli(), silentTo = silentFrom + 3600_000L;
        TestServer.server.store.track(101).removeIf(p -> p.time >= silentFrom && p.time < silentTo);
        OfflineReportActivity screen = open(OfflineReportActivity.class, apply(filter(), "Offline", yesterday, yesterday));
        awaitLoaded(screen.getWindow().getDecorView());

        List<Point> t = track(yesterday, yesterday);
        Point last = null, back = null;
        for (Point p : t) {
            // last is the final point before the gap, and back is the first point after it.
            if (p.time < silentFrom) last = p;
            else if (back == null) back = p;
        }
        List<OfflineReport> rows = screen.overSpeedReportList;
        assertEquals(2, rows.size()); // the header and the silence
        assertEquals("Toyota Axio", rows.get(1).getDevice());
        assertEquals(at(last.time), rows.get(1).getTime());
        long seconds = (back.time - last.time) / 1000;
        // Example: last at 09:59:30 and back at 11:00:30 give 3660 s, which is "1h 1min 0s"; the
        // hour is written as 1, which holds for gaps from one to two hours.
        assertEquals("1h " + seconds % 3600 / 60 + "min " + seconds % 60 + "s", rows.get(1).getDuration());
    }

    @Test
    public void reportTablesShowEachRowsOwnFieldsAndSayWhenAReplyHasNoRows() throws Exception {
        // A first row with its date, device and start, then a row without them.
        JSONObject reply = new JSONObject().put("data", new JSONArray()
                .put(new JSONObject().put("date", "17-12-2026").put("device", "Toyota Axio").put("start", "17-12-2026 08:00:00").put("duration", "3min 0s"))
                .put(new JSONObject().put("duration", "5min 0s")));
        GenerateReportActivity filter = filter();
        // Each entry holds the type label, the table screen and a getter that the second reply row
        // leaves without a value.
        Object[][] screens = {{"Travel sheet", TravelSheetReportActivity.class, "getDate"}, {"Offline", OfflineReportActivity.class, "getDevice"},
                {"Stops", StopReportActivity.class, "getStart"}, {"Day by day", GeneralDayWiseReportActivity.class, "getDate"},
                {"Overspeed", OverspeedReportActivity.class, "getStart"}};
        for (Object[] s : screens) {
            @SuppressWarnings("unchecked")
            Activity screen = open((Class<Activity>) s[1], apply(filter, (String) s[0], yesterday, yesterday).setClass(filter, (Class<?>) s[1]));
            awaitLoaded(screen.getWindow().getDecorView());
            RecyclerView table = screen.findViewById(R.id.recyclerView);
            // The screen's private list is read by reflection.
            List<?> list = (List<?>) field(screen, "overSpeedReportList");
            assertTrue(rows(table).size() > 0);
            // A reply without its data array: the table shows the list as it stands, and the user is told.
            ShadowToast.reset();
            ((ReportView) screen).onSuccessFullReportData(screen, new JSONObject("{\"status\":1}"));
            assertEquals(list.size(), rows(table).size());
            assertEquals("Something went wrong!", ShadowToast.getTextOfLatestToast());

            ((ReportView) screen).onSuccessFullReportData(screen, reply);
            Object last = list.get(list.size() - 1);
            // The row parsed last, which has no date, device or start, must return an empty string
            // from the getter; the type label is used as the failure message.
            assertEquals(s[0].toString(), "", last.getClass().getMethod((String) s[2]).invoke(last));
        }
    }

    @Test
    public void anEmptyWindowShowsNoDataAndAnEmptyGraph() throws Exception {
        // Tomorrow has no stored points, so the report is empty.
        LocalDate tomorrow = LocalDate.now().plusDays(1);
        OverspeedGraphicalReportActivity screen = open(OverspeedGraphicalReportActivity.class, apply(filter(), "Overspeed", tomorrow, tomorrow));
        awaitLoaded(screen.getWindow().getDecorView());
        assertEquals("No data found!", ShadowToast.getTextOfLatestToast());
        Chart chart = (Chart) find(screen.adapter.getItem(1).getView(), v -> v instanceof Chart);
        assertEquals(0, chart.getData().getDataSetByIndex(0).getEntryCount());
    }

    @Test
    public void filterKeepsTheWholeDayRefusesAnInvertedRangeAndStopsWaitingOnABadTypeList() throws Exception {
        GenerateReportActivity filter = filter();
        TextView toTime = filter.findViewById(R.id.textToTime);
        // Opening the to-time picker shows 23:59, so the filter covers the whole day.
        filter.findViewById(R.id.linearToTime).performClick();
        assertEquals("23:59", toTime.getText().toString());

        // A from date after the to date is refused, so apply returns null.
        assertNull(apply(filter, "Stops", LocalDate.now(), yesterday));
        assertEquals("The Date to must be a date after Date from!", ShadowToast.getTextOfLatestToast());

        // Changing the first report type's id in the store breaks the type list, and the filter is
        // then reloaded with its own intent.
        TestServer.server.store.table("report_types").get(0).put("id", "general");
        GenerateReportActivity again = loaded(filter.getIntent());
        assertEquals("Somethign went wrong! ", ShadowToast.getTextOfLatestToast());
        // Even after the error the progress bar is hidden, so the screen stops waiting.
        assertEquals(View.GONE, again.findViewById(R.id.progressBar).getVisibility());
    }

    @Test
    public void aCancelledTimePickerLeavesTheTimeItHad() throws Exception {
        GenerateReportActivity filter = filter();
        TextView fromTime = filter.findViewById(R.id.textFromTime), toTime = filter.findViewById(R.id.textToTime);
        filter.findViewById(R.id.linearToTime).performClick();
        ((TimePicker) filter.findViewById(R.id.timePicker2)).setHour(18);
        ((TimePicker) filter.findViewById(R.id.timePicker2)).setMinute(30);
        filter.findViewById(R.id.textTimeOk).performClick();
        filter.findViewById(R.id.linearFromTime).performClick();
        ((TimePicker) filter.findViewById(R.id.timePicker1)).setHour(8);
        filter.findViewById(R.id.textTimeOk).performClick();
        assertEquals("18:30", toTime.getText().toString());
        assertEquals("08:00", fromTime.getText().toString());

        filter.findViewById(R.id.linearToTime).performClick();
        ((TimePicker) filter.findViewById(R.id.timePicker2)).setHour(20);
        // Cancel, whether after changing the picker or without touching it, leaves both times as
        // they were.
        filter.findViewById(R.id.textTimeCancel).performClick();
        filter.findViewById(R.id.linearFromTime).performClick();
        filter.findViewById(R.id.textTimeCancel).performClick();
        assertEquals("18:30", toTime.getText().toString());
        assertEquals("08:00", fromTime.getText().toString());
    }
}
