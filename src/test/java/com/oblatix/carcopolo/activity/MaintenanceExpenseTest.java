/*
 * Exercises the maintenance and expense screens reached from the dashboard's menu against
 * TestServer, whose in-memory tables are read directly to check what each action stored or
 * removed. Each test starts the server and logs in. setUp also makes the host look like a device
 * with camera permission and a camera app, and empties FileProvider's cached roots so file URIs
 * are built for the current test's folders. The helpers chain into one flow: open builds a list
 * from the dashboard's menu intent, next builds the add or edit screen the list started, takePhoto
 * and save fill and submit it, and rows waits for the reloaded list and lays it out so its rows
 * can be read. Two tests seed rows directly into the tables to cover entries made outside the app
 * and a server that stops answering.
 */
package com.oblatix.carcopolo.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.model.LatLng;
import com.oblatix.carcopolo.R;
import com.oblatix.carcopolo.TestServer;
import com.oblatix.carcopolo.activity.expense.AddExpenseActivity;
import com.oblatix.carcopolo.activity.expense.ExpenseListActivity;
import com.oblatix.carcopolo.activity.maintenance.AddMaintenanceActivity;
import com.oblatix.carcopolo.activity.maintenance.MaintenanceListActivity;
import com.oblatix.carcopolo.activity.maintenance.SelectLocationActivity;
import com.oblatix.carcopolo.util.MySharedPref;
import com.oblatix.carcopolo.util.URLs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MaintenanceExpenseTest {

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        TestServer.login("driver@example.com");
        // The host: the camera may be used and a camera app is installed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The ResolveInfo makes an image-capture intent resolve to a registered activity, so the
        // screen finds a camera app to start.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addActivityIfNotPresent(new ComponentName("com.example.camera", "com.example.camera.Capture"));
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        // FileProvider keeps its roots for the process; under Robolectric each test has other folders.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // sCache is private and static, so it is opened by reflection and read with a null
        // instance.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    @After
    public void tearDown() {
        TestServer.stop();
    }

    /** The list screen the dashboard's menu item opens for the selected vehicle (Toyota Axio). */
    private static <T extends Activity> ActivityController<T> open(Class<T> type, int menuItem) {
        DashBoardActivity dashboard = TestServer.dashboard();
        // Clicking the menu item only records the started intent. The list is built from that
        // intent so it gets whatever extras the dashboard put there.
        shadowOf(dashboard).clickMenuItem(menuItem);
        return Robolectric.buildActivity(type, shadowOf(dashboard).getNextStartedActivity()).setup();
    }

    /** The screen the list starts (add or edit). */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        return Robolectric.buildActivity(type, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    /** The rows shown once the list has n of them, laid out as the screen would. */
    private static RecyclerView rows(Activity list, int n) {
        RecyclerView view = list.findViewById(R.id.recycler_view);
        // Waiting for both the expected count and a hidden progress bar means the list has
        // finished loading, not just passed through that count on the way.
        TestServer.await(() -> view.getAdapter().getItemCount() == n && list.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        // A RecyclerView creates its child rows only during layout, so without this measure and
        // layout getChildAt would return null. 2000 pixels of height leaves room for every row
        // these tests show.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 2000);
        return view;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Takes a photo with the camera (the camera is the host's part). */
    private static void takePhoto(Activity activity) throws Exception {
        activity.findViewById(R.id.linearAttacchment).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.linearCmaera).performClick();
        // The camera is not run; the capture intent is taken from the queue to learn where the
        // screen expects the photo.
        ShadowActivity.IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The JPEG is written under the app's external pictures folder, named by the last path
        // segment of the output URI, so it lands at the file the screen later reads.
        try (OutputStream out = new FileOutputStream(new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), output.getLastPathSegment()))) {
            // A 64 by 48 ARGB bitmap compressed at quality 90 gives a small but valid image.
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The result carries an empty intent because a capture given an output URI returns the
        // photo in that file, not in the data.
        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, new Intent());
    }

    private static void save(Activity activity) {
        activity.findViewById(R.id.btnSend).performClick();
        // Waiting until the screen finishes means the save has been answered before the tables or
        // the list are checked.
        TestServer.await(activity::isFinishing);
    }

    /** A row tap opens the edit/delete sheet; Delete is chosen. */
    private static void delete(View row) {
        row.findViewById(R.id.predictedRow).performClick();
        // The edit/delete sheet is the latest dialog shown after the row tap.
        ShadowDialog.getLatestDialog().findViewById(R.id.bottom_sheet_delete).performClick();
    }

    private static List<Map<String, Object>> stored(String table) {
        return TestServer.server.store.table(table);
    }

    /** Entries made elsewhere (the vendor's panel) for the vehicle; the second of each lacks some fields. */
    private static void seed() {
        // Map.of is immutable, so each row is copied into a HashMap that later updates or deletes
        // can change. Both tables get two entries for device 101.
        stored("expenses").add(new HashMap<>(Map.of("id", 1, "user_id", 1, "device_id", 101, "expense_type_id", 1, "amount", 900, "expense_date", "2024-05-20", "remarks", "Tyres")));
        stored("expenses").add(new HashMap<>(Map.of("id", 2, "user_id", 1, "device_id", 101, "expense_type_id", 3, "amount", 50, "expense_date", "2024-05-21")));
        stored("maintenances").add(new HashMap<>(Map.of("id", 1, "user_id", 1, "device_id", 101, "title", "Oil change", "remarks", "Engine oil",
                "latitude", 23.7939, "longitude", 90.4043, "day_to_remind", 30, "remaind_at", "2030-01-31")));
        // This second maintenance has no remarks, latitude or longitude, as the second expense has
        // no remarks.
        stored("maintenances").add(new HashMap<>(Map.of("id", 2, "user_id", 1, "device_id", 101, "title", "Tyres", "day_to_remind", 60, "remaind_at", "2030-03-01")));
    }

    /** The list stops waiting and says the server can't be reached. */
    private static void cannotConnect(Activity list) {
        // A failed request must still hide the progress bar before the toast is checked.
        TestServer.await(() -> list.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        assertEquals("Can't connect to server", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void maintenanceIsAddedWithALocationAndAPhotoListedEditedAndDeleted() throws Exception {
        ActivityController<MaintenanceListActivity> controller = open(MaintenanceListActivity.class, R.id.menu_maintenance);
        MaintenanceListActivity list = controller.get();
        // A new user starts with no maintenances.
        rows(list, 0);

        list.findViewById(R.id.imgAdd).performClick();
        AddMaintenanceActivity add = next(list, AddMaintenanceActivity.class);
        ((EditText) add.findViewById(R.id.etTitle)).setText("Oil change");
        ((EditText) add.findViewById(R.id.etNumberofDays)).setText("30");
        ((EditText) add.findViewById(R.id.etDescription)).setText("Engine oil and filter");
        add.findViewById(R.id.relativeSetAddress).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(add).getNextStartedActivityForResult();
        SelectLocationActivity select = Robolectric.buildActivity(SelectLocationActivity.class, pick.intent).setup().get();
        // The map click picks the point, and Done returns it to the add screen through the result
        // fed back below.
        TestServer.map(select).click(new LatLng(23.7939, 90.4043));
        select.findViewById(R.id.btnDone).performClick();
        shadowOf(add).receiveResult(pick.intent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        // The point is shown as latitude then longitude, each with six decimal places.
        assertEquals("23.793900, 90.404300", ((TextView) add.findViewById(R.id.textSetAddress)).getText().toString());
        takePhoto(add);
        save(add);

        // The photo taken before saving becomes one stored attachment.
        assertEquals(1, stored("attachments").size());
        // The list is paused and resumed, as on returning from the add screen, before the new row
        // is awaited.
        controller.pause().resume();
        View row = rows(list, 1).getChildAt(0);
        // The due date is today plus the 30 days entered, in the same US-locale month-day-year
        // pattern the row uses.
        String due = LocalDate.now().plusDays(30).format(DateTimeFormatter.ofPattern("MMM dd, yyyy", Locale.US));
        assertEquals("Oil change|23.793900, 90.404300|Next Maintenance: " + due,
                text(row, R.id.textType) + "|" + text(row, R.id.textAmmount) + "|" + text(row, R.id.textDate));

        // Edited from its edit icon: the form comes filled, its photo stays on the server.
        row.findViewById(R.id.imgAction).performClick();
        AddMaintenanceActivity edit = next(list, AddMaintenanceActivity.class);
        // The edit form starts with the stored title.
        assertEquals("Oil change", ((EditText) edit.findViewById(R.id.etTitle)).getText().toString());
        ((EditText) edit.findViewById(R.id.etNumberofDays)).setText("45");
        save(edit);
        controller.pause().resume();
        row = rows(list, 1).getChildAt(0);
        // Changing the days to 45 moves the next due date to today plus 45.
        assertEquals("Next Maintenance: " + LocalDate.now().plusDays(45).format(DateTimeFormatter.ofPattern("MMM dd, yyyy", Locale.US)), text(row, R.id.textDate));
        // The edit keeps the stored latitude, compared within 1e-9.
        assertEquals(23.7939, (Double) stored("maintenances").get(0).get("latitude"), 1e-9);

        delete(row);
        rows(list, 0);
        // Deleting the maintenance also removes its attachment, so both tables end empty.
        assertEquals(0, stored("maintenances").size() + stored("attachments").size());
    }

    @Test
    public void expenseOfATypeIsAddedListedWithItsAmountAndDeleted() throws Exception {
        ActivityController<ExpenseListActivity> controller = open(ExpenseListActivity.class, R.id.menu_expenses);
        ExpenseListActivity list = controller.get();
        rows(list, 0);

        list.findViewById(R.id.imgAdd).performClick();
        AddExpenseActivity add = next(list, AddExpenseActivity.class);
        // The add screen loads its expense types first, so the type picker is opened only once its
        // progress bar is hidden.
        TestServer.await(() -> add.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        add.findViewById(R.id.relativeReportType).performClick();
        Dialog types = ShadowDialog.getLatestDialog();
        // Idling the main looper lets the dialog's list create its rows before one is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        ((RecyclerView) types.findViewById(R.id.recycler_view)).getChildAt(1).performClick();
        add.findViewById(R.id.relativeDate).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so month 4 is the fifth month, as the row's date text
        // later shows.
        date.updateDate(2024, 4, 20);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) add.findViewById(R.id.etAmount)).setText("1500");
        ((EditText) add.findViewById(R.id.etDescription)).setText("Brake pads");
        // A screen recreated while the camera was open has lost the photo's path: nothing is added.
        AddExpenseActivity recreated = Robolectric.buildActivity(AddExpenseActivity.class, add.getIntent()).setup().get();
        shadowOf(recreated).callOnActivityResult(1, Activity.RESULT_OK, new Intent());
        assertEquals(0, ((RecyclerView) recreated.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        // The photo is taken on the original screen, which still holds its path.
        takePhoto(add);
        save(add);

        controller.pause().resume();
        View row = rows(list, 1).getChildAt(0);
        // The second type in the picker is shown as Service, and the amount is shown with an
        // "Amount: " prefix.
        assertEquals("Service|Amount: 1500|May 20, 2024",
                text(row, R.id.textType) + "|" + text(row, R.id.textAmmount) + "|" + text(row, R.id.textDate));

        delete(row);
        rows(list, 0);
        // Deleting the expense also deletes its attachment.
        assertEquals(0, stored("expenses").size() + stored("attachments").size());
    }

    @Test
    public void entriesLackingSomeFieldsShowNoneOfThePreviousEntrysValues() {
        seed();
        MaintenanceListActivity maintenances = open(MaintenanceListActivity.class, R.id.menu_maintenance).get();
        // The second maintenance has no coordinates, so its row must show zeros rather than the
        // first row's location, which a reused view holding old values would show.
        assertEquals("0.000000, 0.000000", text(rows(maintenances, 2).getChildAt(1), R.id.textAmmount));
        // The vendor user id was looked up first, with no error shown.
        assertEquals(0, ShadowToast.shownToastCount());

        ExpenseListActivity expenses = open(ExpenseListActivity.class, R.id.menu_expenses).get();
        // The edit icon of the second expense, which has no remarks, opens its form.
        rows(expenses, 2).getChildAt(1).findViewById(R.id.imgAction).performClick();
        // The description must be empty, not carried over from the first entry's remarks.
        assertEquals("", ((EditText) next(expenses, AddExpenseActivity.class).findViewById(R.id.etDescription)).getText().toString());
    }

    @Test
    public void withNoAnswerFromTheServerTheListsSaySo() {
        seed();
        ExpenseListActivity expenses = open(ExpenseListActivity.class, R.id.menu_expenses).get();
        // Rows are taken while the server still answers, so the later deletes act on loaded
        // entries.
        View expense = rows(expenses, 2).getChildAt(0);
        MaintenanceListActivity maintenances = open(MaintenanceListActivity.class, R.id.menu_maintenance).get();
        View maintenance = rows(maintenances, 2).getChildAt(0);
        // Port 1 on the loopback address is used so every later request fails to connect.
        URLs.BTRAC_BASE_URL = "http://127.0.0.1:1/api/v1/"; // nothing answers there

        delete(expense);
        // Each failed delete hides the list's progress bar and shows the connection toast.
        cannotConnect(expenses);
        delete(maintenance);
        cannotConnect(maintenances);
        // The vendor user id is looked up again (as after a new install) and can't be.
        new MySharedPref(expenses).setUserid(0);
        // A list opened now must redo that lookup first, and it ends with the same toast.
        cannotConnect(open(ExpenseListActivity.class, R.id.menu_expenses).get());
    }
}
