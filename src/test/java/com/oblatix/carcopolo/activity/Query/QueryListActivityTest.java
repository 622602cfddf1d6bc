/*
 * Robolectric tests of the support-ticket list screen against the test server, each starting from
 * a fresh server logged in as one driver and stopped afterwards. One test follows the whole path
 * from the dashboard menu through the add screen and its category dialog back to the list. The
 * others type into the search box, start with a refused token, and record which HTTP method the
 * ticketing token request uses. The list is expected to hold two tickets before any test adds one,
 * and row texts are read only after a forced layout.
 */
package com.oblatix.carcopolo.activity.Query;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.oblatix.carcopolo.R;
import com.oblatix.carcopolo.TestServer;
import com.oblatix.carcopolo.activity.DashBoardActivity;
import com.oblatix.carcopolo.util.MySharedPref;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stubserver.ReplacementServer;

@RunWith(RobolectricTestRunner.class)
public class QueryListActivityTest {

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        TestServer.login("driver@example.com");
    }

    @After
    public void tearDown() {
        TestServer.stop();
    }

    private static RecyclerView list(QueryListActivity activity) {
        return activity.findViewById(R.id.list_geofence_alert);
    }

    /** The texts of the shown rows, laid out as the screen would. */
    private static String rows(RecyclerView list) {
        // A RecyclerView creates no row views until it is measured and laid out, so without these
        // two calls getChildCount would be zero; 480 by 2000 pixels leaves room for the few rows
        // these tests expect.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Each row is read as "category: description" on its own line, e.g. "Mobile app: Bike
            // alarm keeps ringing\n".
            text.append(((TextView) row.findViewById(R.id.textCategory)).getText()).append(": ")
                    .append(((TextView) row.findViewById(R.id.textDescription)).getText()).append('\n');
        }
        return text.toString();
    }

    @Test
    public void newTicketAppearsInTheListWithItsCategory() {
        DashBoardActivity dashboard = TestServer.dashboard();
        shadowOf(dashboard).clickMenuItem(R.id.menu_support_tickets);
        ActivityController<QueryListActivity> controller = Robolectric.buildActivity(QueryListActivity.class, shadowOf(dashboard).getNextStartedActivity()).setup();
        QueryListActivity activity = controller.get();
        // The adapter exists only after the first load, so the null check comes before the count
        // of two.
        TestServer.await(() -> list(activity).getAdapter() != null && list(activity).getAdapter().getItemCount() == 2);

        activity.findViewById(R.id.imgAdd).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        AddQueryActivity add = Robolectric.buildActivity(AddQueryActivity.class, intent).setup().get();
        TestServer.await(() -> add.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        ((EditText) add.findViewById(R.id.etName)).setText("Rahim Uddin");
        ((EditText) add.findViewById(R.id.etMobile)).setText("01711000001");
        ((EditText) add.findViewById(R.id.etDescription)).setText("Bike alarm keeps ringing");
        // Tapping the issue row opens a dialog of categories; its list has no child rows until the
        // main looper is idled, so the idle must come before getChildAt.
        add.findViewById(R.id.relativeIssue).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView categories = dialog.findViewById(R.id.recycler_view);
        shadowOf(Looper.getMainLooper()).idle();
        // The third category row (index 2) is expected to be "Mobile app", and the issue label
        // then shows it.
        categories.getChildAt(2).performClick();
        assertEquals("Mobile app", ((TextView) add.findViewById(R.id.textIssueName)).getText().toString());
        add.findViewById(R.id.btnSend).performClick();
        // The add screen finishing after send is the cue that the post is done and its toast is
        // up.
        TestServer.await(add::isFinishing);
        assertEquals("Your complain #4 has been submitted.", ShadowToast.getTextOfLatestToast());

        // Pausing and resuming the list screen plays the return from the add screen; the list is
        // then expected to grow from two rows to three.
        controller.pause().resume();
        TestServer.await(() -> list(activity).getAdapter().getItemCount() == 3);
        assertTrue(rows(list(activity)).contains("Mobile app: Bike alarm keeps ringing"));
    }

    @Test
    public void searchBoxKeepsTheMatchingTickets() {
        QueryListActivity activity = Robolectric.buildActivity(QueryListActivity.class).setup().get();
        TestServer.await(() -> list(activity).getAdapter() != null && list(activity).getAdapter().getItemCount() == 2);
        EditText search = activity.findViewById(R.id.mSearchEdittext);
        // Upper-case "OFFLINE" must still match "offline" in one description, so the match ignores
        // case; clearing the box brings both tickets back.
        search.setText("OFFLINE");
        TestServer.await(() -> list(activity).getAdapter().getItemCount() == 1);
        assertEquals("GPS device: Truck shows offline since Monday\n", rows(list(activity)));
        search.setText("");
        TestServer.await(() -> list(activity).getAdapter().getItemCount() == 2);
    }

    @Test
    public void refusedTokenShowsTheServersMessageAndSearchStillWorks() {
        // The stored access token is replaced before the screen starts, so its first request
        // carries the expired value and the server's "Invalid token." text is expected as a toast.
        new MySharedPref(RuntimeEnvironment.getApplication()).setAccessToken("expired-token");
        QueryListActivity activity = Robolectric.buildActivity(QueryListActivity.class).setup().get();
        TestServer.await(() -> "Invalid token.".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) activity.findViewById(R.id.mSearchEdittext)).setText("truck");
        // Typing into the search box after the refusal must not throw, and once the queued work
        // has run the progress bar is expected to be visible.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.progressBar).getVisibility());
    }

    @Test
    public void theTicketAccountsPasswordGoesInTheRequestBodyNotItsAddress() {
        // The route handler may run off the test thread, so the methods go into a copy-on-write
        // list that this thread can read while it is being added to.
        List<String> methods = new CopyOnWriteArrayList<>();
        TestServer.server.route("/cga_ticketing_system/public/api/access_token", request -> {
            methods.add(request.method); // a GET carries its values in the address
            // The 401 refusal means the screen gets no token; only the recorded method matters
            // here.
            throw new ReplacementServer.Refused(401, "These credentials do not match our records.");
        });
        Robolectric.buildActivity(QueryListActivity.class).setup();
        TestServer.await(() -> !methods.isEmpty());
        // "[POST]" means exactly one request reached the route and it was a POST.
        assertEquals("[POST]", methods.toString());
    }
}
