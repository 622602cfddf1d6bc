/*
 * Robolectric tests of the trip playback flow, run against a local stub server that each test
 * starts before it logs in and stops after it ends. The dashboard menu opens the period screen,
 * and ticking a period there and applying it starts either the map playback screen or, through its
 * history button, the trip list. The helpers build each screen from the intent the screen before
 * it started, because Robolectric records started intents but does not launch them. Expected
 * values come from the stub server's stored track, or from its own HTTP reply, and are then
 * compared with what the screens draw or list.
 */
package com.oblatix.carcopolo.activity.playback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.oblatix.carcopolo.R;
import com.oblatix.carcopolo.TestServer;
import com.oblatix.carcopolo.activity.DashBoardActivity;
import com.oblatix.carcopolo.activity.alert.FilterByTypeActivity;
import com.oblatix.carcopolo.util.DateUtils;
import com.oblatix.carcopolo.util.Helper;
import com.prolificinteractive.materialcalendarview.CalendarDay;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import stubserver.Json;
import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class PlayBackActivityTest {
    /**
     * API hash returned by the login in setUp; only the trip list test uses it, to call the
     * history endpoint directly.
     */
    private String hash;

    @Before
    public void setUp() throws Exception {
        // The server has to run before login, because login sends its request to it.
        TestServer.start();
        hash = TestServer.login("driver@example.com");
    }

    @After
    public void tearDown() {
        // The server is stopped after every test, and setUp starts it again for the next one.
        TestServer.stop();
    }

    /** The period screen for the dashboard's selected vehicle (Toyota Axio, 101), from its menu. */
    private static PlayBackSelectionTimeActivity periodScreen() {
        DashBoardActivity dashboard = Robolectric.buildActivity(DashBoardActivity.class).setup().get();
        TextView name = dashboard.findViewById(R.id.textDeviceName);
        // The playback menu item is clicked only once the dashboard shows its selected vehicle's
        // name, that is, after its load has finished.
        TestServer.await(() -> name.getText().length() > 0);
        shadowOf(dashboard).clickMenuItem(R.id.menu_playback);
        // Robolectric only records the intent the menu click started, so the period screen is
        // built from that intent.
        Intent intent = shadowOf(dashboard).getNextStartedActivity();
        return Robolectric.buildActivity(PlayBackSelectionTimeActivity.class, intent).setup().get();
    }

    private static PlayBackActivity playback(PlayBackSelectionTimeActivity period, int checkbox) {
        period.findViewById(checkbox).performClick();
        period.findViewById(R.id.btnApplyForFilter).performClick();
        Intent intent = shadowOf(period).getNextStartedActivity();
        PlayBackActivity activity = Robolectric.buildActivity(PlayBackActivity.class, intent).setup().get();
        // Both conditions are needed: the callers read polylines and markers, so the track request
        // must have finished and the map must be ready.
        TestServer.await(() -> activity.findViewById(R.id.progressBar).getVisibility() == View.GONE && activity.googleMap != null);
        return activity;
    }

    private static long time(Intent intent, String date, String time) throws Exception {
        // Joins the date and time extras with a space and parses them in the default time zone,
        // giving epoch milliseconds for the stored track query; a missing or malformed extra
        // throws.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(intent.getStringExtra(date) + " " + intent.getStringExtra(time)).getTime();
    }

    @Test
    public void todaysPlaybackDrawsTheTrackAndTheMarkerMovesOnPlay() throws Exception {
        PlayBackActivity activity = playback(periodScreen(), R.id.checkboxToday);
        Intent intent = activity.getIntent();
        assertEquals("101", intent.getStringExtra("deviceid"));
        List<LatLng> track = new ArrayList<>(), moving = new ArrayList<>();
        // Reads the stored points of vehicle 101 inside the intent's window; moving keeps only
        // those with a speed above zero.
        for (Store.Point p : TestServer.server.store.track(101, time(intent, "from_date", "from_time"), time(intent, "to_date", "to_time"))) {
            track.add(new LatLng(p.lat, p.lng));
            if (p.speed > 0) moving.add(new LatLng(p.lat, p.lng));
        }
        // Makes sure the window contains movement, so the drawing and play checks below have
        // something to test.
        assertTrue(moving.size() >= 2);

        GoogleMap map = TestServer.map(activity);
        List<LatLng> line = map.getPolylines().get(0).getPoints();
        // The drawn line must contain every moving point and no point outside the track, so
        // stationary points may appear on it or not.
        assertTrue(line.containsAll(moving));
        assertTrue(track.containsAll(line));
        Marker marker = map.getMarkers().get(0);
        assertEquals(line.get(0), marker.getPosition());

        activity.findViewById(R.id.btnPlay).performClick();
        // Advancing the main looper clock by two step intervals moves the marker two points along
        // the line, from index 0 to index 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2 * PlayBackActivity.STEP_MILLIS));
        assertEquals(line.get(2), marker.getPosition());
        // A second click pauses playback: after another two step intervals the marker is still at
        // index 2.
        activity.findViewById(R.id.btnPlay).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2 * PlayBackActivity.STEP_MILLIS));
        assertEquals(line.get(2), marker.getPosition());
    }

    @Test
    public void anEmptyWindowSaysSo() {
        // The window is a fixed past day in which the stored track has no points, so the screen
        // must report that nothing was found.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayBackActivity.class).putExtra("deviceid", "101")
                .putExtra("from_date", "2001-01-01").putExtra("from_time", "00:00:00")
                .putExtra("to_date", "2001-01-01").putExtra("to_time", "23:45:00");
        PlayBackActivity activity = Robolectric.buildActivity(PlayBackActivity.class, intent).setup().get();
        // The toast appears only after the asynchronous reply arrives, so the test waits for it
        // before checking its text.
        TestServer.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("No data found!", ShadowToast.getTextOfLatestToast());
        assertTrue(TestServer.map(activity).getPolylines().isEmpty());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void theTripListShowsTheTripsWithTheirDistances() throws Exception {
        PlayBackActivity playback = playback(periodScreen(), R.id.checkboxYesterday);
        playback.findViewById(R.id.btnHistory).performClick();
        Intent intent = shadowOf(playback).getNextStartedActivity();
        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class, intent).setup().get();
        // Waits until the adapter holds rows, which means the history reply has been bound.
        TestServer.await(() -> !history.adapter.items.isEmpty());

        // Sends the same query the screen sends, signed with the login hash, so the expected texts
        // come from the server's reply and not from the adapter.
        String query = "device_id=101&from_date=" + intent.getStringExtra("from_date") + "&from_time=00:00:00&to_date="
                + intent.getStringExtra("to_date") + "&to_time=23:45:00&user_api_hash=" + hash;
        try (InputStream in = new URL("http://127.0.0.1:8089/api/get_history?" + query).openStream()) {
            List<Map<String, Object>> trips = (List<Map<String, Object>>) ((Map<String, Object>) Json.parse(new String(in.readAllBytes(), StandardCharsets.UTF_8))).get("items");
            List<String> distances = new ArrayList<>(), starts = new ArrayList<>();
            for (Map<String, Object> trip : trips) {
                double km = ((Number) trip.get("distance")).doubleValue();
                // Distances below 1 km are shown in whole metres, with the cast truncating the
                // value: 0.4567 km gives 456.7 and then "456 m", while 2.5 km gives "2.5 km".
                distances.add(km < 1 ? (int) (km * 1000) + " m" : km + " km");
                // A trip's start is the raw_time of its first item, converted by Helper and then
                // cut down to HH:mm:ss.
                String start = new Helper().convertDateToTime((String) ((List<Map<String, Object>>) trip.get("items")).get(0).get("raw_time"));
                starts.add(DateUtils.convertOneDateFormatToAnother(start, "dd-MM-yyyy HH:mm:ss", "HH:mm:ss"));
            }
            assertEquals(4, trips.size());
            // Rows of view type 1 carry the distances and rows of type 2 the start times; both
            // sides are sorted, so the order of the rows does not matter.
            assertEquals(sorted(distances), shown(history, 1, R.id.textDistant));
            assertEquals(sorted(starts), shown(history, 2, R.id.textDateStart));
        }

        history.findViewById(R.id.imgFilter).performClick();
        FilterByTypeActivity filter = Robolectric.buildActivity(FilterByTypeActivity.class, shadowOf(history).getNextStartedActivity()).setup().get();
        RecyclerView types = filter.findViewById(R.id.filterlist);
        // The type filter has one row for each entry of the filtertypes array.
        assertEquals(filter.getResources().getStringArray(R.array.filtertypes).length, types.getAdapter().getItemCount());
    }

    /** The texts the trip list shows in that view of its rows of that type, sorted. */
    private static List<String> shown(HistoryActivity history, int type, int view) {
        RecyclerView list = history.findViewById(R.id.parameterList);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < history.adapter.getItemCount(); i++) {
            if (history.adapter.getItemViewType(i) != type) continue;
            // Each matching row is bound into a new holder created with the list as its parent, so
            // the list never needs to be laid out.
            RecyclerView.ViewHolder holder = history.adapter.createViewHolder(list, type);
            history.adapter.onBindViewHolder(holder, i);
            texts.add(((TextView) holder.itemView.findViewById(view)).getText().toString());
        }
        return sorted(texts);
    }

    private static List<String> sorted(List<String> texts) {
        // Sorts the list in place and returns the same list.
        Collections.sort(texts);
        return texts;
    }

    @Test
    public void aCustomRangeOverADayIsRefusedEvenWithTodayTicked() throws Exception {
        PlayBackSelectionTimeActivity period = periodScreen();
        // Today is ticked first; the custom range chosen afterwards, from the 1st to the 3rd of
        // the current month, must still be refused.
        period.findViewById(R.id.checkboxToday).performClick();
        Calendar day = Calendar.getInstance();
        day.set(Calendar.DAY_OF_MONTH, 1);
        period.findViewById(R.id.linearFromDate).performClick();
        tapDay(period, CalendarDay.from(day));
        day.set(Calendar.DAY_OF_MONTH, 3);
        period.findViewById(R.id.linearToDate).performClick();
        tapDay(period, CalendarDay.from(day));
        // Confirms the calendar dialog so that the chosen range is applied to the screen.
        period.findViewById(R.id.textDateOK).performClick();

        period.findViewById(R.id.btnApplyForFilter).performClick();
        assertEquals("Date difference should be one day", ShadowToast.getTextOfLatestToast());
        // A refused range starts no screen, so the next started intent is null.
        assertNull(shadowOf(period).getNextStartedActivity());
    }

    /** A user's tap on that day of the calendar. */
    private static void tapDay(PlayBackSelectionTimeActivity period, CalendarDay day) throws Exception {
        // Runs pending main-looper tasks so the calendar's day views exist before the search
        // starts.
        shadowOf(Looper.getMainLooper()).idle();
        // Breadth-first walk: children are appended to the same list that the index is still
        // reading, so the list works as the queue.
        List<View> views = new ArrayList<>(Collections.singletonList(period.findViewById(R.id.calendarView)));
        for (int i = 0; i < views.size(); i++) {
            View view = views.get(i);
            if (view instanceof ViewGroup) {
                for (int j = 0; j < ((ViewGroup) view).getChildCount(); j++) views.add(((ViewGroup) view).getChildAt(j));
            } else if (view.getClass().getSimpleName().equals("DayView")) {
                java.lang.reflect.Method date = view.getClass().getMethod("getDate");
                date.setAccessible(true);
                if (day.equals(date.invoke(view))) {
                    view.performClick();
                    return;
                }
            }
        }
        // Fails the test if no cell on the calendar's current page shows that day.
        throw new AssertionError("no day " + day);
    }

    @Test
    public void weekBoxesAskForTheSevenDaysOfThatWeekWhereverTheWeekStarts() {
        PlayBackSelectionTimeActivity period = periodScreen();
        // The default locale is changed below, so it is saved here and restored in finally,
        // keeping it from leaking into other tests.
        Locale before = Locale.getDefault();
        try {
            // Calendar starts the week on Sunday for US and on Monday for UK, so both week
            // boundaries are tested.
            for (Locale locale : List.of(Locale.US, Locale.UK)) {
                Locale.setDefault(locale);
                Calendar day = Calendar.getInstance();
                // Moves back to the first day of this week and then 7 more days. Example: on a US
                // Wednesday, (4 - 1 + 7) % 7 = 3, so 10 days back gives last week's Sunday; on a
                // UK Sunday, (1 - 2 + 7) % 7 = 6, so 13 days back gives last week's Monday.
                day.add(Calendar.DATE, -((day.get(Calendar.DAY_OF_WEEK) - day.getFirstDayOfWeek() + 7) % 7) - 7);
                // Last week comes first, because day only moves forward: +6 days gives that week's
                // end, and +1 more gives the next week's start.
                for (int box : new int[]{R.id.checkboxLastWeek, R.id.checkboxthisWeek}) {
                    period.findViewById(box).performClick();
                    period.findViewById(R.id.btnApplyForFilter).performClick();
                    Intent intent = shadowOf(period).getNextStartedActivity();
                    assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(day.getTime()), intent.getStringExtra("from_date"));
                    day.add(Calendar.DATE, 6);
                    assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(day.getTime()), intent.getStringExtra("to_date"));
                    day.add(Calendar.DATE, 1);
                }
            }
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void aTripListAnswerWithoutTripsSaysTheRequestFailed() {
        // The history route is replaced by a reply that has a status but no items.
        TestServer.server.route("/api/get_history", request -> Map.of("status", 1));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HistoryActivity.class).putExtra("deviceid", "101")
                .putExtra("from_date", "2001-01-01").putExtra("from_time", "00:00:00")
                .putExtra("to_date", "2001-01-01").putExtra("to_time", "23:45:00");
        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class, intent).setup().get();
        TestServer.await(() -> history.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        // After the progress bar hides, the looper is idled so that the posted snackbar is laid
        // out before its text is read.
        shadowOf(Looper.getMainLooper()).idle();
        TextView message = history.findViewById(R.id.snackbar_text);
        assertEquals(history.getString(R.string.failed), message.getText().toString());
    }
}
