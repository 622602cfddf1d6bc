/*
 * Exercises the app's FCM messaging service the way the platform would. service() resolves the
 * class the manifest registers for MESSAGING_EVENT and creates it through Robolectric, push feeds
 * a RemoteMessage carrying a data map to onMessageReceived, and posted notifications are read back
 * from the shadow NotificationManager. A tap is reproduced by taking the Intent saved in a
 * notification's contentIntent and building that activity. setUp logs in and keeps the hash the
 * renewal URL is expected to carry.
 */
package com.oblatix.carcopolo.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.oblatix.carcopolo.R;
import com.oblatix.carcopolo.TestServer;
import com.oblatix.carcopolo.activity.DashBoardActivity;
import com.oblatix.carcopolo.payment.PaymentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.URL;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Returned by login; the payment test expects it inside the renewal URL.
     */
    private String hash;

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        hash = TestServer.login("driver@example.com");
    }

    @After
    public void tearDown() {
        TestServer.stop();
    }

    /** The host's part: FCM hands its events to the service the manifest names for MESSAGING_EVENT. */
    private FirebaseMessagingService service() throws Exception {
        Intent event = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName());
        // resolveService gives null when no service matches the action and package, and the test
        // then fails on serviceInfo.
        String name = app.getPackageManager().resolveService(event, 0).serviceInfo.name;
        return (FirebaseMessagingService) Robolectric.buildService(Class.forName(name).asSubclass(Service.class)).create().get();
    }

    private void push(Map<String, String> data) throws Exception {
        service().onMessageReceived(new RemoteMessage.Builder("sender@fcm").setData(data).build());
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private String dialogText() {
        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        return dialog.getTitle() + ": " + dialog.getMessage();
    }

    @Test
    public void aPaymentMessageOpensTheRenewalPageOfTheUsersHash() throws Exception {
        push(Map.of("type", "payment", "title", "Renew your package", "message", "It ends tomorrow"));
        // getSavedIntent returns the Intent the PendingIntent was built from, which is what a tap
        // would start.
        Intent tap = shadowOf(notifications().get(0).contentIntent).getSavedIntent();
        assertEquals(PaymentActivity.class.getName(), tap.getComponent().getClassName());

        PaymentActivity payment = Robolectric.buildActivity(PaymentActivity.class, tap).setup().get();
        String url = shadowOf((WebView) payment.findViewById(R.id.webView)).getLastLoadedUrl();
        assertEquals("http://127.0.0.1:8089/api/v1/package-renewal/" + hash + "/3", url);
        // The shadow WebView only records the URL, so the page is fetched directly to check what
        // it would show.
        String page = new String(new URL(url).openStream().readAllBytes()); // the WebView's part
        assertTrue(page, page.contains("Toyota Axio: not paid") && page.contains("Status: not paid"));
    }

    @Test
    public void aPlainMessageEvenWithoutATypeOpensTheDashboardShowingIt() throws Exception {
        // There is no "type" key, yet the tap still leads to the dashboard.
        push(Map.of("title", "Service due", "message", "Toyota Axio needs a service"));
        Intent tap = shadowOf(notifications().get(0).contentIntent).getSavedIntent();
        assertEquals(DashBoardActivity.class.getName(), tap.getComponent().getClassName());
        // Building the dashboard from the tap intent is enough for it to show the title and
        // message as a dialog.
        Robolectric.buildActivity(DashBoardActivity.class, tap).setup();
        assertEquals("Service due: Toyota Axio needs a service", dialogText());
    }

    @Test
    public void aPictureMessageShowsThePictureAndReachesTheOpenDashboard() throws Exception {
        // The dashboard is open before the push, so the message reaches it without a tap.
        Robolectric.buildActivity(DashBoardActivity.class).setup();
        push(Map.of("type", "custom_media", "title", "Offer", "message", "<b>Half price</b> tracking",
                "imageUrl", "http://127.0.0.1:8089/api/v1/push-image/offer.png?w=120&h=60"));
        Notification notification = notifications().get(0);
        // The picture's width of 120 follows the w=120 in the image URL.
        assertEquals(120, ((Bitmap) notification.extras.getParcelable(Notification.EXTRA_PICTURE)).getWidth());
        // The message's HTML tags are dropped: "<b>Half price</b> tracking" becomes "Half price
        // tracking".
        assertEquals("Half price tracking", notification.extras.getCharSequence(Notification.EXTRA_SUMMARY_TEXT).toString());
        // Idling the main looper lets the open dashboard show the dialog for the message.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Offer: Half price tracking", dialogText());
    }

    @Test
    public void aBannerIsDismissedByItsClearButton() throws Exception {
        push(Map.of("type", "banner2", "title", "Banner", "message", "New features"));
        // apply inflates the banner's RemoteViews into real views so its clear button can be
        // clicked.
        View banner = notifications().get(0).bigContentView.apply(app, null);
        banner.findViewById(R.id.ivClear).performClick();
        // The system's part: the broadcast goes to the receiver the manifest names for it.
        Intent dismiss = shadowOf(app).getBroadcastIntents().get(0);
        ResolveInfo receiver = app.getPackageManager().queryBroadcastReceivers(dismiss, 0).get(0);
        ((BroadcastReceiver) Class.forName(receiver.activityInfo.name).getDeclaredConstructor().newInstance()).onReceive(app, dismiss);
        assertTrue(notifications().isEmpty());
    }

    @Test
    public void aLoggedOutUserIsShownNothing() throws Exception {
        // With the login status false, even a payment message posts no notification.
        new MySharedPref(app).setLoginStatus(false);
        push(Map.of("type", "payment", "title", "Renew your package", "message", "It ends tomorrow"));
        assertTrue(notifications().isEmpty());
    }

    @Test
    public void aNewPushTokenReplacesTheOneRestoredWithTheAppsData() throws Exception {
        // commit writes synchronously, so the old token and firstInstall false are in place before
        // onNewToken runs.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("firstInstall", false).putString("fcmRegId", "old-phone-token").commit();
        String token = FirebaseInstanceId.getInstance().getToken();
        service().onNewToken(token);
        // The token handed to onNewToken overwrites "old-phone-token" under fcmRegId.
        assertEquals(token, PreferenceManager.getDefaultSharedPreferences(app).getString("fcmRegId", null));
    }
}
