/*
 * Drives the password-login screen and the forgotten-password path through real activities under
 * Robolectric. TestServer is started before and stopped after each test, so every test begins on a
 * fresh server. The password screen is built from the intent LoginActivity would send, and taps go
 * through a helper that waits for either a started activity or a toast. Each later screen is built
 * from the intent the previous one started. Assertions check both what the user sees and what the
 * server store and shared preferences hold afterwards.
 */
package com.oblatix.carcopolo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;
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
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class LoginWithPasswordActivityTest {

    @Before
    public void setUp() throws Exception {
        TestServer.start();
    }

    @After
    public void tearDown() {
        TestServer.stop();
    }

    /** The password screen as LoginActivity opens it, with the typed password. */
    private LoginWithPasswordActivity passwordScreen(String email, String password) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginWithPasswordActivity.class).putExtra("email", email);
        LoginWithPasswordActivity activity = Robolectric.buildActivity(LoginWithPasswordActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.etPassword)).setText(password);
        return activity;
    }

    /** Taps a view, then waits for the next screen or a toast. */
    private Intent tap(Activity activity, int id) {
        // The toast shadow is cleared first, so a toast left by an earlier tap cannot end the wait
        // below at once.
        ShadowToast.reset();
        activity.findViewById(id).performClick();
        // peek leaves the started intent queued, so the following get can still take it. A tap
        // that only shows a toast makes that get return null, which the tests check with
        // assertNull.
        TestServer.await(() -> shadowOf(activity).peekNextStartedActivity() != null || ShadowToast.getLatestToast() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    private <T extends Activity> T open(Class<T> type, Intent started) {
        // Fails the test if the tap led anywhere but the expected screen, before that screen is
        // built.
        assertEquals(type.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(type, started).setup().get();
    }

    @Test
    public void loginStoresTheHashSendsThePushTokenAndOpensTheDashboard() {
        LoginWithPasswordActivity activity = passwordScreen("driver@example.com", "secret123");
        Intent started = tap(activity, R.id.linearLogin);
        assertEquals(DashBoardActivity.class.getName(), started.getComponent().getClassName());
        MySharedPref pref = new MySharedPref(activity);
        // The API hash stored on the phone must be a key of the server's session table, and that
        // session must belong to the e-mail that logged in.
        assertEquals("driver@example.com", TestServer.server.store.sessions.get(pref.getUserApiHash()).get("email"));
        assertTrue(pref.getLoginStatus());
        assertEquals("driver@example.com", pref.getUserEmail());
        Map<String, Object> user = TestServer.server.store.find("users", "email", "driver@example.com");
        // The push token may reach the server after the dashboard has been started, so its arrival
        // is awaited rather than read at once.
        TestServer.await(() -> user.get("fcm_token") != null);
        assertEquals(FirebaseInstanceId.getInstance().getToken(), user.get("fcm_token"));
    }

    @Test
    public void emptyPasswordIsRefusedWrongOneShowsTheServersMessageAndNoServerAGeneralOne() {
        LoginWithPasswordActivity activity = passwordScreen("driver@example.com", " ");
        // Clicked directly rather than through tap: a password of a single space is refused on the
        // screen itself, so no started screen or toast would end a wait.
        activity.findViewById(R.id.linearLogin).performClick();
        assertEquals("Invalid Password", ((TextView) activity.findViewById(R.id.textError)).getText().toString());
        // The progress bar must not stay shown after the refusal.
        assertEquals(View.GONE, activity.findViewById(R.id.progressBar).getVisibility());

        ((EditText) activity.findViewById(R.id.etPassword)).setText("wrong-one");
        assertNull(tap(activity, R.id.linearLogin));
        assertEquals("Wrong email or password.", ShadowToast.getTextOfLatestToast());
        // A refused password must not create any session.
        assertTrue(TestServer.server.store.sessions.isEmpty());

        // With the server stopped, the request cannot connect, and this must give the generic
        // message rather than a server one.
        TestServer.stop();
        assertNull(tap(activity, R.id.linearLogin));
        assertEquals("Something went wrong!", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.progressBar).getVisibility());
    }

    @Test
    public void forgottenPasswordIsChangedWithTheCodeThenOnlyTheNewOneLogsIn() {
        // An unknown address gets no code screen; the server's refusal is shown as a toast.
        assertNull(tap(passwordScreen("nobody@example.com", ""), R.id.linearForgotPassword));
        assertEquals("No account for nobody@example.com.", ShadowToast.getTextOfLatestToast());

        Intent otpIntent = tap(passwordScreen("owner@example.com", ""), R.id.linearForgotPassword);
        // The code goes by e-mail only: the app holds neither it nor a session before it is typed.
        assertEquals(Set.of("email"), new HashSet<>(otpIntent.getExtras().keySet()));
        assertEquals("", new MySharedPref(RuntimeEnvironment.getApplication()).getUserApiHash());
        // The test reads the code from the user's row in the server store, as the user would read
        // it from the e-mail.
        String code = (String) TestServer.server.store.find("users", "email", "owner@example.com").get("otp");
        OTPVeryfyActivity otp = open(OTPVeryfyActivity.class, otpIntent);
        // An empty code field is refused before anything is sent.
        assertNull(tap(otp, R.id.linearVerify));
        assertEquals("Please input OTP", ShadowToast.getTextOfLatestToast());
        ((EditText) otp.findViewById(R.id.etOTP)).setText("x" + code);
        // A code with an extra leading character must not match.
        assertNull(tap(otp, R.id.linearVerify));
        assertEquals("OTP does not match!", ShadowToast.getTextOfLatestToast());
        ((EditText) otp.findViewById(R.id.etOTP)).setText(code);

        ChangePasswordActivity change = open(ChangePasswordActivity.class, tap(otp, R.id.linearVerify));
        ((EditText) change.findViewById(R.id.etNewPassword)).setText("fresh9876");
        ((EditText) change.findViewById(R.id.etConfirmPassword)).setText("fresh987");
        change.findViewById(R.id.linearSubmit).performClick();
        // Differing new and confirm fields are refused on the screen, in the error text rather
        // than a toast.
        assertEquals("Password not matched!", ((TextView) change.findViewById(R.id.textError)).getText().toString());
        ((EditText) change.findViewById(R.id.etConfirmPassword)).setText("fresh9876");
        assertEquals(LoginActivity.class.getName(), tap(change, R.id.linearSubmit).getComponent().getClassName());
        // Changing the password sends the user back to login without storing a session hash.
        assertEquals("", new MySharedPref(change).getUserApiHash());

        // After the change, the old password is refused and only the new one reaches the
        // dashboard.
        assertNull(tap(passwordScreen("owner@example.com", "owner4567"), R.id.linearLogin));
        assertEquals("Wrong email or password.", ShadowToast.getTextOfLatestToast());
        Intent started = tap(passwordScreen("owner@example.com", "fresh9876"), R.id.linearLogin);
        assertEquals(DashBoardActivity.class.getName(), started.getComponent().getClassName());
    }
}
