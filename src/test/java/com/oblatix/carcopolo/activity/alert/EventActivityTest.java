/*
 * Robolectric tests of the events screen, its type and date filter screens and the event details
 * screen, against a test server logged in as one driver with device 101 chosen. Setup stores three
 * alert rules, two for device 101 and one for device 104. It then opens the events screen from the
 * dashboard menu and waits for its adapter to fill. Filter screens are built from the intent the
 * events screen started for a result, and their result code and intent are handed back by hand.
 * Rows are checked through shown(), which also proves that each event sits under the header of its
 * own day.
 */
package com.oblatix.carcopolo.activity.alert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.model.LatLng;
import com.oblatix.carcopolo.R;
import com.oblatix.carcopolo.TestServer;
import com.oblatix.carcopolo.adapternew.Section;
import com.oblatix.carcopolo.model.Alert;
import com.oblatix.carcopolo.util.DateUtils;
import com.oblatix.carcopolo.util.MySharedPref;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class EventActivityTest {
    private EventActivity events;

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        TestServer.login("driver@example.com");
        // Only events of device 101 are expected on screen; the third rule, for device 104, must
        // never appear.
        new MySharedPref(RuntimeEnvironment.getApplication()).setDeviceId("101");
        alert(1, "Parked", "stop_duration", 60, 101);
        alert(2, "Fast", "overspeed", 90, 101);
        alert(3, "Truck parked", "stop_duration", 60, 104);
        events = TestServer.fromDashboard(R.id.menu_events, EventActivity.class);
        TestServer.await(() -> !events.adapter.items.isEmpty());
    }

    @After
    public void tearDown() {
        TestServer.stop();
    }

    /**
     * Builds a rule row with the threshold stored under a key named after its type, e.g. alert(2,
     * "Fast", "overspeed", 90, 101) gives {"id":2, "user_id":1, "name":"Fast", "type":"overspeed",
     * "overspeed":90.0, "devices":[101], "geofences":[]}.
     */
    private static void alert(long id, String name, String type, double value, long device) {
        Map<String, Object> alert = new LinkedHashMap<>();
        alert.put("id", id);
        alert.put("user_id", 1L);
        alert.put("name", name);
        alert.put("type", type);
        alert.put(type, value);
        alert.put("devices", List.of(device));
        alert.put("geofences", List.of());
        TestServer.server.store.table("alerts").add(alert);
    }

    /** The events shown, each checked to sit under the header of its own day. */
    private List<Alert> shown() {
        List<Alert> shown = new ArrayList<>();
        String day = null;
        for (Section row : events.adapter.items) {
            // Adapter rows are headers or events. A header's key is its day in yyyy-MM-dd form,
            // and every event after it must have a created_at that starts with that day until the
            // next header comes.
            if (row.type() == Section.HEADER) {
                day = row.getAlert().getKey();
            } else {
                assertTrue(row.getAlert().getCreated_at().startsWith(day));
                shown.add(row.getAlert());
            }
        }
        return shown;
    }

    /**
     * Formats the local date so many days back, e.g. day(2, "yyyy-MM-dd") for two days ago; a
     * negative count gives a date ahead of today.
     */
    private static String day(int daysAgo, String pattern) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, -daysAgo);
        return new SimpleDateFormat(pattern, Locale.US).format(calendar.getTime());
    }

    @Test
    public void listsTheVehiclesEventsUnderTheirDays() {
        assertEquals("Toyota Axio", ((TextView) events.findViewById(R.id.textDeviceName)).getText().toString());
        RecyclerView rows = events.findViewById(R.id.parameterList);
        TestServer.await(() -> rows.getChildCount() > 1);
        List<Alert> shown = shown();
        // The first header shows its day key in "MMM dd, yyyy" form; java.sql.Date.valueOf needs
        // the key in yyyy-MM-dd form.
        String firstDay = new SimpleDateFormat("MMM dd, yyyy", Locale.US).format(java.sql.Date.valueOf(shown.get(0).getKey()));
        assertEquals(firstDay, ((TextView) rows.getChildAt(0).findViewById(R.id.titleTextView)).getText().toString());
        for (Alert event : shown) {
            assertEquals("Toyota Axio", event.getDevice_name());
            // Only names from device 101's two rules pass: "Parked(60 min)", or "Fast(" followed
            // by a whole number of km/h; the device 104 rule "Truck parked" would fail the match.
            assertTrue(event.getName(), event.getName().matches("Parked\\(60 min\\)|Fast\\(\\d+ km/h\\)"));
        }
        // created_at strings in yyyy-MM-dd HH:mm:ss form sort the same way as the times they hold,
        // so each event must be no later than the one above it, newest first.
        for (int i = 1; i < shown.size(); i++) assertTrue(shown.get(i - 1).getCreated_at().compareTo(shown.get(i).getCreated_at()) >= 0);
        // The oldest shown day must be twelve or more days back, so the list reaches at least that
        // far.
        assertTrue(shown.get(shown.size() - 1).getKey().compareTo(day(12, "yyyy-MM-dd")) <= 0);
    }

    @Test
    public void typeFilterKeepsOnlyThatType() {
        events.findViewById(R.id.imgFilter).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(events).getNextStartedActivityForResult();
        FilterByTypeActivity filter = Robolectric.buildActivity(FilterByTypeActivity.class, pick.intent).setup().get();
        RecyclerView rows = filter.findViewById(R.id.filterlist);
        // The filter list is expected to offer two types, with "Overspeed" first; ticking it and
        // applying must keep only overspeed events.
        TestServer.await(() -> rows.getChildCount() == 2);
        assertEquals("Overspeed", ((TextView) rows.getChildAt(0).findViewById(R.id.typeName)).getText().toString());
        rows.getChildAt(0).findViewById(R.id.checkbox).performClick();
        filter.findViewById(R.id.btnApply).performClick();
        // The two activities were built separately here, so the filter's result reaches the events
        // screen only through this call.
        shadowOf(events).receiveResult(pick.intent, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());

        List<Alert> shown = shown();
        assertFalse(shown.isEmpty());
        for (Alert event : shown) assertEquals("overspeed", event.getType());
    }

    /** A user's tap on the day so many days ago, after paging the calendar to its month. */
    private static void tapDay(MaterialCalendarView calendar, int daysAgo) throws Exception {
        Calendar date = Calendar.getInstance();
        date.add(Calendar.DATE, -daysAgo);
        // Paging the calendar to the date's month and idling lets that month's page create its day
        // cells before the search starts.
        calendar.setCurrentDate(date);
        shadowOf(Looper.getMainLooper()).idle();
        // Walks the view tree breadth-first: groups append their children to the list, and the
        // index loop then reaches the new entries.
        List<View> views = new ArrayList<>(List.of(calendar));
        for (int i = 0; i < views.size(); i++) {
            View view = views.get(i);
            if (view instanceof ViewGroup) {
                for (int j = 0; j < ((ViewGroup) view).getChildCount(); j++) views.add(((ViewGroup) view).getChildAt(j));
            } else if (view.getClass().getSimpleName().equals("DayView") && view.getVisibility() == View.VISIBLE) {
                // DayView is reached by reflection without naming its class; setAccessible allows
                // getDate to be called even when the class itself is not public.
                java.lang.reflect.Method day = view.getClass().getMethod("getDate");
                day.setAccessible(true);
                if (CalendarDay.from(date).equals(day.invoke(view))) {
                    view.performClick();
                    return;
                }
            }
        }
        // Reaching the end means no visible cell held that date.
        throw new AssertionError("no day " + date.getTime());
    }

    @Test
    public void dateRangeKeepsThoseDaysWithTheLastAfternoon() throws Exception {
        events.findViewById(R.id.imgCalender).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(events).getNextStartedActivityForResult();
        FilterByDateActivity filter = Robolectric.buildActivity(FilterByDateActivity.class, pick.intent).setup().get();
        MaterialCalendarView calendar = filter.findViewById(R.id.calendarView);
        filter.findViewById(R.id.checkboxCustomDate).performClick();
        filter.findViewById(R.id.linearFromDate).performClick();
        // The range runs from three days ago to two days ago; each end is tapped after its own
        // field is chosen and before OK confirms.
        tapDay(calendar, 3);
        filter.findViewById(R.id.linearToDate).performClick();
        tapDay(calendar, 2);
        filter.findViewById(R.id.textDateOK).performClick();
        filter.findViewById(R.id.btnApplyForFilter).performClick();
        shadowOf(events).receiveResult(pick.intent, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());

        List<Alert> shown = shown();
        boolean lastAfternoon = false;
        for (Alert event : shown) {
            assertTrue(event.getKey().equals(day(3, "yyyy-MM-dd")) || event.getKey().equals(day(2, "yyyy-MM-dd")));
            // Strings compare character by character, so "yyyy-MM-dd 14:10:00" sorts after
            // "yyyy-MM-dd 12", and any time from 12:00 on the end day counts; at least one such
            // event shows the end day is kept past noon.
            lastAfternoon |= event.getKey().equals(day(2, "yyyy-MM-dd")) && event.getCreated_at().compareTo(day(2, "yyyy-MM-dd 12")) > 0;
        }
        assertTrue(lastAfternoon);
    }

    @Test
    public void detailsShowTheEventWithTheServersAddress() {
        RecyclerView rows = events.findViewById(R.id.parameterList);
        TestServer.await(() -> rows.getChildCount() > 1);
        // Row 0 is the first day's header, so row 1 is the newest event, matched below by its
        // created_at.
        rows.getChildAt(1).performClick();
        EventDetailsActivity details = Robolectric.buildActivity(EventDetailsActivity.class, shadowOf(events).getNextStartedActivity()).setup().get();
        Alert event = (Alert) details.getIntent().getSerializableExtra("alert");
        assertEquals(events.adapter.items.get(1).getAlert().getCreated_at(), event.getCreated_at());
        TextView address = details.findViewById(R.id.tvAddress);
        TestServer.await(() -> address.length() > 0);
        // The address is the event's coordinates to five decimals, e.g. 23.7806 and 90.407 give
        // "23.78060 N, 90.40700 E"; Locale.US keeps a dot as the decimal sign.
        assertEquals(String.format(Locale.US, "%.5f N, %.5f E", event.getLat(), event.getLon()), address.getText().toString());
        assertEquals(event.getName(), ((TextView) details.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals(new LatLng(event.getLat(), event.getLon()), TestServer.map(details).getMarkers().get(0).getPosition());
    }

    /** The range the date screen answers when that box is ticked, handed back to the events. */
    private String applyDateBox(int box) {
        events.findViewById(R.id.imgCalender).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(events).getNextStartedActivityForResult();
        FilterByDateActivity filter = Robolectric.buildActivity(FilterByDateActivity.class, pick.intent).setup().get();
        filter.findViewById(box).performClick();
        filter.findViewById(R.id.btnApplyForFilter).performClick();
        Intent answer = shadowOf(filter).getResultIntent();
        shadowOf(events).receiveResult(pick.intent, shadowOf(filter).getResultCode(), answer);
        // The extras come back as "MMM dd,yyyy HH:mm:ss" and are rewritten to "yyyy-MM-dd
        // HH:mm:ss", so they can be compared with day() strings joined the same way with " - ".
        return DateUtils.convertOneDateFormatToAnother(answer.getStringExtra("startDate"), "MMM dd,yyyy HH:mm:ss", "yyyy-MM-dd HH:mm:ss")
                + " - " + DateUtils.convertOneDateFormatToAnother(answer.getStringExtra("endDate"), "MMM dd,yyyy HH:mm:ss", "yyyy-MM-dd HH:mm:ss");
    }

    @Test
    public void weekBoxesKeepTheSevenDaysOfThatWeekWhereverTheWeekStarts() {
        Locale before = Locale.getDefault();
        try {
            for (Locale locale : List.of(Locale.US, Locale.UK)) {
                // The default locale sets Calendar's first day of the week, Sunday for the US and
                // Monday for the UK, so it is set before each pair of boxes is checked.
                Locale.setDefault(locale);
                Calendar today = Calendar.getInstance();
                // first counts days back to the start of the week: on a Wednesday (DAY_OF_WEEK 4)
                // it is (4 - 1 + 7) % 7 = 3 in the US and (4 - 2 + 7) % 7 = 2 in the UK; the + 7
                // keeps the result from going negative.
                int first = (today.get(Calendar.DAY_OF_WEEK) - today.getFirstDayOfWeek() + 7) % 7;
                // This week runs from first days ago at 00:00:00 to six days later at 23:59:59,
                // which is first - 6 days back and may be ahead of today; last week is the same
                // span moved seven days earlier.
                assertEquals(day(first, "yyyy-MM-dd 00:00:00") + " - " + day(first - 6, "yyyy-MM-dd 23:59:59"), applyDateBox(R.id.checkboxthisWeek));
                assertEquals(day(first + 7, "yyyy-MM-dd 00:00:00") + " - " + day(first + 1, "yyyy-MM-dd 23:59:59"), applyDateBox(R.id.checkboxLastWeek));
                // shown() reflects the last box applied, last week, so every event must fall from
                // first + 7 to first + 1 days ago.
                List<Alert> shown = shown();
                assertFalse(shown.isEmpty());
                for (Alert event : shown) {
                    assertTrue(event.getKey().compareTo(day(first + 7, "yyyy-MM-dd")) >= 0 && event.getKey().compareTo(day(first + 1, "yyyy-MM-dd")) <= 0);
                }
            }
        } finally {
            // The default locale is restored even when an assertion fails, because later tests
            // read it through Calendar.getInstance.
            Locale.setDefault(before);
        }
    }

    @Test
    public void detailsMarkAnEventSouthOfTheEquator() {
        // The event is built directly with latitude -33.92, south of the equator, and reaches the
        // details screen through the intent alone, not through the server list.
        Alert south = new Alert("2024-03-05", "Parked(60 min)", "2024-03-05 14:10:00", "stop_duration", "", "", -33.92, 18.42, 0, 0, "Toyota Axio");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EventDetailsActivity.class).putExtra("alert", south);
        EventDetailsActivity details = Robolectric.buildActivity(EventDetailsActivity.class, intent).setup().get();
        LatLng position = new LatLng(-33.92, 18.42);
        assertEquals(position, TestServer.map(details).getMarkers().get(0).getPosition());
        // Both the marker and the camera target must keep the negative latitude.
        assertEquals(position, TestServer.map(details).getCameraPosition().target);
    }
}
