/*
 * Drives the driver list against TestServer. setUp logs in, opens the dashboard, picks its drivers
 * menu item and builds DriverListActivity from the intent that click started. The helpers share
 * the list controller: rows flattens expenseList into strings that can be compared, form builds
 * and fills the AddDriverActivity the list last started, and save submits that form and resumes
 * the list. Store contents are checked through TestServer.server.store.
 */
package com.oblatix.carcopolo.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.oblatix.carcopolo.R;
import com.oblatix.carcopolo.TestServer;
import com.oblatix.carcopolo.activity.DashBoardActivity;
import com.oblatix.carcopolo.model.Driver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DriverListActivityTest {
    /**
     * Kept as a controller rather than an activity, so save can move it through pause and resume
     * as when returning from the form.
     */
    private ActivityController<DriverListActivity> list;

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        TestServer.login("driver@example.com");
        // The drivers of the selected vehicle (the first, Toyota Axio), from the dashboard's menu.
        DashBoardActivity dashboard = Robolectric.buildActivity(DashBoardActivity.class).setup().get();
        TestServer.await(() -> ((TextView) dashboard.findViewById(R.id.textDeviceName)).length() > 0);
        shadowOf(dashboard).clickMenuItem(R.id.menu_drivers);
        // getNextStartedActivity hands over the intent the menu click started, so the list gets
        // whatever extras the dashboard put in it.
        list = Robolectric.buildActivity(DriverListActivity.class, shadowOf(dashboard).getNextStartedActivity()).setup();
        TestServer.await(() -> list.get().progressBar.getVisibility() == View.GONE);
    }

    @After
    public void tearDown() {
        TestServer.stop();
    }

    /**
     * Each driver becomes "name, car, phone", with ", current" added when isCurrent, e.g. "Jamal
     * Hossain, Honda Civic, 01712000001"; a driver with no vehicle shows an empty car, "Rahim Mia,
     * , 01713000004".
     */
    private static List<String> rows(DriverListActivity activity) {
        List<String> rows = new ArrayList<>();
        for (Driver d : activity.expenseList) rows.add(d.getName() + ", " + d.getCarname() + ", " + d.getPhone() + (d.isCurrent() ? ", current" : ""));
        return rows;
    }

    private View row(int position) {
        // Idling the main looper lets the RecyclerView lay out; findViewHolderForAdapterPosition
        // gives null for a position not laid out, which would then fail on itemView.
        shadowOf(Looper.getMainLooper()).idle();
        return list.get().mRecyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    private AddDriverActivity form(String name, String mobile) {
        // Takes the intent the list started last, so call this right after clicking imgAdd or
        // edit; each call consumes one started intent.
        AddDriverActivity form = Robolectric.buildActivity(AddDriverActivity.class, shadowOf(list.get()).getNextStartedActivity()).setup().get();
        form.etDriverName.setText(name);
        form.etMobile.setText(mobile);
        return form;
    }

    /** Saves the form, comes back to the list and waits for it to show the rows. */
    private void save(AddDriverActivity form, String... rows) {
        form.btnSend.performClick();
        TestServer.await(form::isFinishing);
        // Pausing and resuming the controller runs the list's resume path again, the same way it
        // comes back from the form.
        list.pause().resume();
        TestServer.await(() -> rows(list.get()).equals(Arrays.asList(rows)));
    }

    @Test
    public void addsADriverOnTheChosenVehicleAndListsIt() {
        assertEquals(Arrays.asList("Jamal Hossain, Honda Civic, 01712000001"), rows(list.get()));
        list.get().imgAdd.performClick();
        AddDriverActivity form = form("Nasir Uddin", "01713000003");
        form.etLicence.setText("DL-3003");
        assertEquals("Toyota Axio", form.textDeviceName.getText().toString());
        form.relativeSelectDevice.performClick();
        RecyclerView vehicles = ShadowDialog.getLatestDialog().findViewById(R.id.recycler_view);
        shadowOf(Looper.getMainLooper()).idle();
        // Position 2 of the vehicle dialog is Yamaha FZ, as the next assert shows; choosing it
        // updates the form's device name.
        vehicles.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals("Yamaha FZ", form.textDeviceName.getText().toString());
        form.checCurrent.setChecked(true);
        save(form, "Jamal Hossain, Honda Civic, 01712000001", "Nasir Uddin, Yamaha FZ, 01713000003, current");
        Map<String, Object> added = TestServer.server.store.find("drivers", "name", "Nasir Uddin");
        assertEquals("DL-3003", added.get("rfid"));
        // Marking the driver current writes its id into device 103's current_driver_id, the Yamaha
        // FZ chosen above.
        assertEquals(added.get("id"), TestServer.server.store.find("devices", "id", 103).get("current_driver_id"));

        list.get().mSearchEdittext.setText("nas");
        shadowOf(Looper.getMainLooper()).idle();
        // Searching "nas" keeps only "Nasir Uddin", so the filter matches regardless of case; the
        // adapter's count is checked rather than expenseList.
        assertEquals(1, list.get().mRecyclerView.getAdapter().getItemCount());
    }

    @Test
    public void editsADriverFromItsRowSheet() {
        row(0).performClick();
        list.get().edit.performClick();
        AddDriverActivity form = form("Jamal Hossain Khan", "01712000009");
        // The form comes prefilled from the driver: vehicle and licence stay as loaded, while form
        // overwrites name and mobile.
        assertEquals("Honda Civic", form.textDeviceName.getText().toString());
        assertEquals("DL-1001", form.etLicence.getText().toString());
        form.checCurrent.setChecked(true);
        save(form, "Jamal Hossain Khan, Honda Civic, 01712000009, current");

        // Saved as not current any more, it leaves its vehicle's current driver slot.
        row(0).performClick();
        list.get().edit.performClick();
        form = form("Jamal Hossain Khan", "01712000009");
        form.checCurrent.setChecked(false);
        save(form, "Jamal Hossain Khan, Honda Civic, 01712000009");
        // Device 102 is the Honda Civic the driver stays on; unchecking current clears its
        // current_driver_id to null.
        assertEquals(null, TestServer.server.store.find("devices", "id", 102).get("current_driver_id"));
    }

    @Test
    public void deletesADriverAfterAsking() {
        row(0).performClick();
        list.get().delete.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Are you sure that you want to delete this?", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestServer.await(() -> list.get().expenseList.isEmpty());
        assertEquals("Driver deleted successfully", ShadowToast.getTextOfLatestToast());
        assertEquals(null, TestServer.server.store.find("drivers", "id", 1));
    }

    @Test
    public void anAddTheServerTurnsDownKeepsTheFormOpen() {
        TestServer.server.route("/api/add_user_driver", request -> Map.of("status", 0));
        list.get().imgAdd.performClick();
        AddDriverActivity form = form("Nasir Uddin", "01713000003");
        form.btnSend.performClick();
        TestServer.await(() -> form.progressBar.getVisibility() == View.GONE);
        assertEquals("Driver is not added!", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
    }

    @Test
    public void aDriverOnNoVehicleIsListedToo() {
        // Map.of rejects null values, so device_id is put into the HashMap copy separately.
        Map<String, Object> driver = new HashMap<>(Map.of("id", 3, "user_id", 1, "name", "Rahim Mia", "phone", "01713000004"));
        driver.put("device_id", null);
        TestServer.server.store.table("drivers").add(driver);
        DriverListActivity again = Robolectric.buildActivity(DriverListActivity.class, list.get().getIntent()).setup().get();
        TestServer.await(() -> again.progressBar.getVisibility() == View.GONE);
        // The driver with a null device_id is listed with an empty vehicle name rather than left
        // out.
        assertEquals(Arrays.asList("Jamal Hossain, Honda Civic, 01712000001", "Rahim Mia, , 01713000004"), rows(again));
    }

    @Test
    public void aMalformedMobileNumberIsRefusedBeforeAnyRequest() {
        // Ten digits, letters and fourteen digits are each refused, while the eleven-digit numbers
        // in the other tests are accepted.
        for (String mobile : new String[]{"0171234567", "abcdefghijkl", "01712345678901"}) {
            list.get().imgAdd.performClick();
            AddDriverActivity form = form("Nasir Uddin", mobile);
            form.btnSend.performClick();
            assertEquals("Valid phone number is mandatory! ", ShadowToast.getTextOfLatestToast());
            // The progress bar never shows, so validation stops the save before any request.
            assertEquals(View.GONE, form.progressBar.getVisibility());
            assertFalse(form.isFinishing());
        }
        // The drivers table keeps its two starting rows, so none of the three attempts reached the
        // store.
        assertEquals(2, TestServer.server.store.table("drivers").size());
    }
}
