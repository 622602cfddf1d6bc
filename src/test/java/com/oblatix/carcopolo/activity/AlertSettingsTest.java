/*
 * Robolectric tests that drive the alert settings screens against the in-process replacement
 * server and check both the views and the server's "alerts" table. Each test starts the server,
 * logs in the seeded user, opens the alert menu from the dashboard and then steps from list to
 * form and back. Robolectric does not run an activity that another one starts. So start() rebuilds
 * each screen from the intent the previous one sent, and list.pause().resume() stands in for
 * coming back to a list, which makes it load its rows again.
 */
package com.oblatix.carcopolo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.oblatix.carcopolo.R;
import com.oblatix.carcopolo.TestServer;
import com.oblatix.carcopolo.activity.settings.*;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AlertSettingsTest {

    @Before
    public void setUp() throws Exception {
        // The server must be up before login, because login looks up the seeded user in its store
        // and saves a session for the screens to send.
        TestServer.start();
        TestServer.login("driver@example.com");
    }

    @After
    public void tearDown() {
        // Frees the port. Otherwise the next test's start keeps retrying for up to two minutes.
        TestServer.stop();
    }

    /** The alert menu of the selected vehicle (the first, Toyota Axio), opened from the dashboard's menu. */
    private AlertSettingsActivity menu() {
        DashBoardActivity dashboard = Robolectric.buildActivity(DashBoardActivity.class).setup().get();
        // Runs the looper until the dashboard has its devices from the server, so the menu click
        // acts on a dashboard that has finished loading.
        TestServer.await(() -> !dashboard.listDevices.isEmpty());
        shadowOf(dashboard).clickMenuItem(R.id.menu_alert_settings);
        return start(dashboard, AlertSettingsActivity.class).get();
    }

    /** The screen the activity starts next (waiting for it when a request comes first). */
    private static <T extends Activity> ActivityController<T> start(Activity from, Class<T> type) {
        // Some screens start the next one only after a server answer, so this waits until an
        // intent is queued. It then checks that the intent targets the expected class before
        // building the activity from it.
        TestServer.await(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    private static View row(Activity list, int position) {
        RecyclerView rows = list.findViewById(R.id.list_geofence_alert);
        // Rows appear only after the server answers, so this waits until more than position rows
        // are laid out. getChildAt counts only the laid-out rows.
        TestServer.await(() -> rows.getChildCount() > position);
        return rows.getChildAt(position);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static void save(Activity form) {
        form.findViewById(R.id.btnSend).performClick();
        // A form finishes itself once saving is done, so callers read the store only after this
        // wait.
        TestServer.await(form::isFinishing);
    }

    private static List<Map<String, Object>> alerts() {
        // The server's own table. idleAlert seeds alerts by adding to it before any screen loads
        // them.
        return TestServer.server.store.table("alerts");
    }

    @Test
    public void overspeedAlertIsAddedEditedAndDeleted() {
        AlertSettingsActivity menu = menu();
        menu.findViewById(R.id.relativeOverspeed).performClick();
        ActivityController<OverspeedAlertListActivity> list = start(menu, OverspeedAlertListActivity.class);
        list.get().findViewById(R.id.imgAdd).performClick();
        OveSpeedSettingsActivity form = start(list.get(), OveSpeedSettingsActivity.class).get();
        assertEquals("Toyota Axio", text(form.getWindow().getDecorView(), R.id.textDeviceName));
        ((EditText) form.findViewById(R.id.etName)).setText("Highway");
        ((EditText) form.findViewById(R.id.etSpeed)).setText("80");
        ((CheckBox) form.findViewById(R.id.checkEmail)).setChecked(true);
        save(form);
        Map<String, Object> alert = alerts().get(0);
        // The store holds ids as Long and speeds as Double, so the expected values use those
        // types. An Integer 101 would not equal 101L.
        assertEquals(List.of(101L), alert.get("devices"));
        assertEquals(80.0, alert.get("overspeed"));
        assertEquals("driver@example.com", ((Map<?, ?>) ((Map<?, ?>) alert.get("notifications")).get("email")).get("input"));

        // Listed on return; the edit icon opens it with its speed.
        list.pause().resume();
        assertEquals("Highway", text(row(list.get(), 0), R.id.textName));
        row(list.get(), 0).findViewById(R.id.imgAction).performClick();
        OveSpeedSettingsActivity edit = start(list.get(), OveSpeedSettingsActivity.class).get();
        EditText speed = edit.findViewById(R.id.etSpeed);
        // The speed comes back as a double's text, so the 80 that was typed shows as "80.0".
        assertEquals("80.0", speed.getText().toString());
        assertTrue(((CheckBox) edit.findViewById(R.id.checkEmail)).isChecked());
        speed.setText("95");
        save(edit);
        // Still one record: saving an alert that was opened from the list changes it instead of
        // adding another, and keeps its device list.
        assertEquals(1, alerts().size());
        assertEquals(95.0, alerts().get(0).get("overspeed"));
        assertEquals(List.of(101L), alerts().get(0).get("devices"));

        list.pause().resume();
        // Clicking the row itself opens a bottom sheet. Its delete item asks for confirmation, and
        // the positive button removes the alert, after which the list reloads empty.
        row(list.get(), 0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bottom_sheet_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        RecyclerView rows = list.get().findViewById(R.id.list_geofence_alert);
        TestServer.await(() -> rows.getAdapter().getItemCount() == 0);
        assertTrue(alerts().isEmpty());
    }

    @Test
    public void geofenceAlertForTwoVehiclesAndAGeofence() {
        AlertSettingsActivity menu = menu();
        menu.findViewById(R.id.relativeGeofence).performClick();
        ActivityController<GeofenceAlertListActivity> list = start(menu, GeofenceAlertListActivity.class);
        list.get().findViewById(R.id.imgAdd).performClick();
        GeofenceSettingsActivity form = start(list.get(), GeofenceSettingsActivity.class).get();
        ((EditText) form.findViewById(R.id.etName)).setText("School gate");

        form.findViewById(R.id.relativeChooseDeivice).performClick();
        // The vehicle picker is started for a result. The test builds it from that intent, taps
        // the first two of its four rows and then hands its result back with receiveResult, as the
        // platform would on return.
        ShadowActivity.IntentForResult pick = shadowOf(form).getNextStartedActivityForResult();
        ChooseDeviceActivity vehicles = Robolectric.buildActivity(ChooseDeviceActivity.class, pick.intent).setup().get();
        RecyclerView rows = vehicles.findViewById(R.id.vehicleList);
        TestServer.await(() -> rows.getChildCount() == 4);
        rows.getChildAt(0).performClick();
        rows.getChildAt(1).performClick();
        vehicles.findViewById(R.id.btnDone).performClick();
        shadowOf(form).receiveResult(pick.intent, shadowOf(vehicles).getResultCode(), shadowOf(vehicles).getResultIntent());
        assertEquals("2 Vehicles selected", text(form.getWindow().getDecorView(), R.id.textDeviceTitle));

        // The geofence picker's answer: the seeded "Office".
        form.findViewById(R.id.relativeChooseGeofence).performClick();
        pick = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(ChooseGeofenceActivity.class.getName(), pick.intent.getComponent().getClassName());
        // Ids go back as an Integer ArrayList extra under "geofences", while the store afterwards
        // holds them as Long (2L).
        shadowOf(form).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putIntegerArrayListExtra("geofences", new ArrayList<>(List.of(2))));

        form.findViewById(R.id.relativeChooseGeofencetype).performClick();
        RecyclerView types = ShadowDialog.getLatestDialog().findViewById(R.id.recycler_view);
        // The trigger type opens a dialog list whose three rows fill in later. The first row is
        // the one saved as "geofence_in".
        TestServer.await(() -> types.getChildCount() == 3);
        types.getChildAt(0).performClick();
        save(form);
        Map<String, Object> alert = alerts().get(0);
        assertEquals("geofence_in", alert.get("type"));
        assertEquals(List.of(101L, 102L), alert.get("devices"));
        assertEquals(List.of(2L), alert.get("geofences"));

        // Edited from the list: the form shows its trigger; cancelling the picker keeps its choice.
        list.pause().resume();
        assertEquals("School gate", text(row(list.get(), 0), R.id.textName));
        row(list.get(), 0).findViewById(R.id.imgAction).performClick();
        GeofenceSettingsActivity edit = start(list.get(), GeofenceSettingsActivity.class).get();
        View screen = edit.getWindow().getDecorView();
        assertEquals("Geofence In", text(screen, R.id.textGeofenceType));
        assertEquals("2 Vehicles selected", text(screen, R.id.textDeviceTitle));
        edit.findViewById(R.id.relativeChooseGeofence).performClick();
        pick = shadowOf(edit).getNextStartedActivityForResult();
        // The form hands its current geofence ids to the picker it opens.
        assertEquals(List.of(2), pick.intent.getIntegerArrayListExtra("geofences"));
        shadowOf(edit).receiveResult(pick.intent, Activity.RESULT_CANCELED, new Intent().putIntegerArrayListExtra("geofences", new ArrayList<>(List.of(2))));
        // The count of one comes from the single geofence stored with the alert.
        assertEquals("1 Geofences selected", text(screen, R.id.textGeofenceTitle));
    }

    @Test
    public void offlineDurationAlertIsListed() {
        AlertSettingsActivity menu = menu();
        menu.findViewById(R.id.relativeOfflineDurationAlert).performClick();
        ActivityController<OfflineDurationAlertListActivity> list = start(menu, OfflineDurationAlertListActivity.class);
        list.get().findViewById(R.id.imgAdd).performClick();
        // The duration is typed into the field with the etSpeed id, the same id the overspeed form
        // uses.
        OfflineDurationSettingsActivity form = start(list.get(), OfflineDurationSettingsActivity.class).get();
        ((EditText) form.findViewById(R.id.etName)).setText("Unplugged");
        ((EditText) form.findViewById(R.id.etSpeed)).setText("30");
        save(form);

        list.pause().resume();
        assertEquals("Unplugged", text(row(list.get(), 0), R.id.textName));
        row(list.get(), 0).findViewById(R.id.imgAction).performClick();
        OfflineDurationSettingsActivity edit = start(list.get(), OfflineDurationSettingsActivity.class).get();
        // The 30 that was typed comes back as "30.0" because the value is kept as a double.
        assertEquals("30.0", ((EditText) edit.findViewById(R.id.etSpeed)).getText().toString());
    }

    /**
     * Adds a raw idle alert straight to the server's table with user_id 1 on device 101. Its
     * duration is ten times its id, so id 2 gives 20.0. It gets an e-mail notification only when
     * email is true.
     */
    private static void idleAlert(long id, String name, boolean email) {
        Map<String, Object> alert = new LinkedHashMap<>();
        alert.put("id", id);
        alert.put("user_id", 1L);
        alert.put("name", name);
        alert.put("type", "idle_duration");
        alert.put("devices", List.of(101L));
        alert.put("idle_duration", 10.0 * id);
        // Without e-mail the notifications map is empty rather than holding an inactive entry, so
        // the last check in the search test covers a missing e-mail key.
        alert.put("notifications", email ? Map.of("email", Map.of("active", true)) : Map.of());
        alerts().add(alert);
    }

    @Test
    public void searchedIdleAlertOpensItselfWithItsOwnNameAndEmailFlag() {
        // Seeds three idle alerts, one with no name. It filters the list by "lun" and checks that
        // the edit form opened from the filtered row gets that row's alert, not the first one in
        // the full list.
        idleAlert(1, "Night", true);
        idleAlert(2, "Lunch", false);
        idleAlert(3, null, false);
        AlertSettingsActivity menu = menu();
        menu.findViewById(R.id.relativeIdleAlert).performClick();
        IdleDurationAlertActivity list = start(menu, IdleDurationAlertActivity.class).get();
        // The alert with a null name is shown with an empty name text.
        assertEquals("", text(row(list, 2), R.id.textName));
        ((EditText) list.findViewById(R.id.mSearchEdittext)).setText("lun");
        RecyclerView rows = list.findViewById(R.id.list_geofence_alert);
        // Waits until filtering leaves one row, named Lunch. Since "lun" matches "Lunch", the
        // search ignores case.
        TestServer.await(() -> rows.getChildCount() == 1 && text(rows.getChildAt(0), R.id.textName).equals("Lunch"));
        row(list, 0).findViewById(R.id.imgAction).performClick();
        IdleDurationSettingsActivity edit = start(list, IdleDurationSettingsActivity.class).get();
        assertEquals("Lunch", ((EditText) edit.findViewById(R.id.etName)).getText().toString());
        // 20.0 is Lunch's duration (id 2 times 10), and the unchecked box matches its empty
        // notifications, so neither the duration nor the e-mail flag of the first alert has
        // carried over.
        assertEquals("20.0", ((EditText) edit.findViewById(R.id.etSpeed)).getText().toString());
        assertFalse(((CheckBox) edit.findViewById(R.id.checkEmail)).isChecked());
    }
}
