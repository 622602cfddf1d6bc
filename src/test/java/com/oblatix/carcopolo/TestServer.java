package com.oblatix.carcopolo;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.oblatix.carcopolo.activity.DashBoardActivity;
import com.oblatix.carcopolo.util.FirebaseRemoteData;
import com.oblatix.carcopolo.util.MySharedPref;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;
import java.util.function.BooleanSupplier;

import stubserver.ReplacementServer;

/**
 * Test helper: the replacement server in-process on the port the remote config defaults name, the
 * app's remote config applied as LoginActivity applies it, and a wait that runs the main looper.
 */
public final class TestServer {
    public static ReplacementServer server;

    private TestServer() {
    }

    public static ReplacementServer start() throws Exception {
        // The port is the one the settings name; another build's tests may hold it for a while.
        server = null;
        for (long deadline = System.currentTimeMillis() + 120000; server == null; ) {
            try {
                server = ReplacementServer.start(ReplacementServer.DEFAULT_PORT);
            } catch (java.net.BindException e) {
                if (System.currentTimeMillis() > deadline) throw e;
                Thread.sleep(100);
            }
        }
        boolean[] ready = {false};
        new FirebaseRemoteData(() -> ready[0] = true).prepareConfig();
        await(() -> ready[0]);
        return server;
    }

    public static void stop() {
        if (server != null) server.stop();
        server = null;
    }

    /** A session for the seeded user, stored as a login stores it. */
    public static String login(String email) {
        Map<String, Object> user = server.store.find("users", "email", email);
        String hash = server.store.newSession(user);
        MySharedPref pref = new MySharedPref(RuntimeEnvironment.getApplication());
        pref.setUserApiHash(hash);
        pref.setLoginStatus(true);
        pref.setUsserEmail(email);
        return hash;
    }

    /** The dashboard as a login leaves it, once its vehicles are shown. */
    public static DashBoardActivity dashboard() {
        DashBoardActivity dashboard = Robolectric.buildActivity(DashBoardActivity.class).setup().get();
        TextView name = dashboard.findViewById(R.id.textDeviceName);
        await(() -> name.length() > 0);
        return dashboard;
    }

    /** The screen a dashboard menu item opens, started with the intent the dashboard sends. */
    public static <T extends Activity> T fromDashboard(int menuItem, Class<T> screen) {
        DashBoardActivity dashboard = dashboard();
        shadowOf(dashboard).clickMenuItem(menuItem);
        return Robolectric.buildActivity(screen, shadowOf(dashboard).getNextStartedActivity()).setup().get();
    }

    /** The map a screen's map fragment hands over. */
    public static GoogleMap map(FragmentActivity activity) {
        GoogleMap[] map = {null};
        ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        await(() -> map[0] != null);
        return map[0];
    }

    /** Runs the main looper until the condition holds (HTTP answers arrive through it). */
    public static void await(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) fail("timed out waiting");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
