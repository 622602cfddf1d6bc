/*
 * Robolectric tests of the command screen. Each test runs against the test server with a logged-in
 * session, stores a favourite vehicle id, opens the command screen from the dashboard menu and
 * waits for its progress bar to hide. A template is then picked from a popup list and the send
 * button is pressed. The outcome is read from three places: the latest toast, whether the activity
 * is finishing, and the rows the server stored in its sms_commands table.
 */
package com.oblatix.carcopolo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.oblatix.carcopolo.R;
import com.oblatix.carcopolo.TestServer;
import com.oblatix.carcopolo.util.MySharedPref;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CommandActivityTest {

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        TestServer.login("driver@example.com");
    }

    @After
    public void tearDown() {
        TestServer.stop();
    }

    /** Opens the commands of the favourite vehicle from the dashboard's menu. */
    private CommandActivity open(String favourite) {
        // The favourite id in shared preferences decides which vehicle the command screen opens
        // for. For id 101, that vehicle's SIM number prefills the number field.
        new MySharedPref(RuntimeEnvironment.getApplication()).setDeviceId(favourite);
        CommandActivity activity = TestServer.fromDashboard(R.id.menu_command, CommandActivity.class);
        View progress = activity.findViewById(R.id.progressBar);
        // Callers read fields filled from the loaded vehicle, so they must not see the screen
        // before the progress bar is GONE.
        TestServer.await(() -> progress.getVisibility() == View.GONE);
        return activity;
    }

    /** Opens the template list and taps the template with that title. */
    private void pick(CommandActivity activity, String title) {
        activity.findViewById(R.id.imgPopup).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView list = dialog.findViewById(R.id.recycler_view);
        // The list must hold exactly three rows before the scan. The loop clicks each row whose
        // textType equals the title. If no row matches, nothing is clicked and the dialog stays
        // open, so the assertion below fails.
        TestServer.await(() -> list.getChildCount() == 3);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (((TextView) row.findViewById(R.id.textType)).getText().toString().equals(title)) row.performClick();
        }
        // Tapping a template must also close the popup.
        assertFalse(dialog.isShowing());
    }

    /**
     * Each map is one stored row of sent commands, keyed by column name.
     */
    private List<Map<String, Object>> sent() {
        return TestServer.server.store.table("sms_commands");
    }

    @Test
    public void pickedTemplateIsSentToTheVehicle() {
        CommandActivity activity = open("101");
        assertEquals("01911000101", ((EditText) activity.findViewById(R.id.etNumber)).getText().toString());
        pick(activity, "Engine stop");
        // The chosen template's message replaces the command box text.
        assertEquals("STOP123456", ((EditText) activity.findViewById(R.id.editCommand)).getText().toString());

        activity.findViewById(R.id.btnApplyForFilter).performClick();
        // A successful send finishes the screen. The stored row then repeats the device id, the
        // prefilled SIM number and the message.
        TestServer.await(activity::isFinishing);
        assertEquals("Command sent successfully!", ShadowToast.getTextOfLatestToast());
        assertEquals(1, sent().size());
        // Casting to Number lets the check pass whether the store keeps the id as an Integer or a
        // Long.
        assertEquals(101L, ((Number) sent().get(0).get("device_id")).longValue());
        assertEquals("01911000101", sent().get(0).get("sim_number"));
        assertEquals("STOP123456", sent().get(0).get("message"));
    }

    @Test
    public void vehicleWithoutSimNumberOrServerFails() {
        // For vehicle 103 the send ends in a "Failed!" toast, the screen stays open and nothing is
        // stored.
        CommandActivity activity = open("103");
        pick(activity, "Where are you");
        activity.findViewById(R.id.btnApplyForFilter).performClick();
        TestServer.await(() -> "Failed!".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        assertTrue(sent().isEmpty());

        TestServer.stop();
        // Without the reset, the earlier "Failed!" toast would satisfy the wait below at once. The
        // second send meets a stopped server, and the failure must also hide the progress bar.
        ShadowToast.reset();
        activity.findViewById(R.id.btnApplyForFilter).performClick();
        TestServer.await(() -> "Failed!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, activity.findViewById(R.id.progressBar).getVisibility());
    }

    @Test
    public void sendingWithoutATemplateIsRefusedAndLogIconOpensTheLog() {
        CommandActivity activity = open("101");
        // With no template picked, the send is refused with this toast.
        activity.findViewById(R.id.btnApplyForFilter).performClick();
        assertEquals("Message is undefined!", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.commandLog).performClick();
        // The log icon starts CommandLogActivity with the vehicle name in the "devicename" extra.
        // Building that activity from the same intent must show the name in its header.
        Intent log = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommandLogActivity.class.getName(), log.getComponent().getClassName());
        assertEquals("Toyota Axio", log.getStringExtra("devicename"));
        CommandLogActivity screen = Robolectric.buildActivity(CommandLogActivity.class, log).setup().get();
        assertEquals("Toyota Axio", ((TextView) screen.findViewById(R.id.textDeviceName)).getText().toString());
    }
}
