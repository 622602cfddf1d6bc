/*
 * Robolectric tests of the vehicle documents screen, reached from the dashboard menu for the first
 * vehicle. setUp prepares the host: it grants camera permission, makes an image-capture intent
 * resolve, keeps the alarm manager shadow and empties FileProvider's cached roots. Helpers act as
 * a user would: open the screen, wait for a tab to load, take a photo, pick a gallery image, pick
 * a date and save. The text recognised from a photo comes from the static
 * FirebaseVisionTextRecognizer.pageText. Results are checked in the server's vehicle_documents and
 * vehicle_document_files tables, the image adapters, scheduled alarms and posted notifications.
 * Broadcasts reach the receivers named for them in the manifest.
 */
package com.oblatix.carcopolo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.ml.vision.text.FirebaseVisionTextRecognizer;
import com.oblatix.carcopolo.R;
import com.oblatix.carcopolo.TestServer;
import com.oblatix.carcopolo.adapter.SliderAdapterExample;
import com.oblatix.carcopolo.fragment.DriverLicenceFragment;
import com.oblatix.carcopolo.fragment.FitnessCertificateFragment;
import com.oblatix.carcopolo.fragment.RegistrationCertificateFragment;
import com.oblatix.carcopolo.model.Document;
import com.oblatix.carcopolo.util.MySharedPref;
import com.oblatix.carcopolo.util.URLs;
import com.smarteist.autoimageslider.SliderView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DocumentActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Shadow of the system alarm manager; the reminder tests read scheduled alarms from it.
     */
    private ShadowAlarmManager alarms;

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        TestServer.login("driver@example.com");
        // The host: the camera may be used and a camera app is installed.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // Registering this ResolveInfo lets an ACTION_IMAGE_CAPTURE intent resolve to an activity.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = shadowOf(app.getPackageManager()).addActivityIfNotPresent(
                new android.content.ComponentName("com.example.camera", "com.example.camera.Capture"));
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        alarms = shadowOf(app.getSystemService(AlarmManager.class));
        // FileProvider keeps its roots for the process; under Robolectric each test has other folders.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    @After
    public void tearDown() {
        TestServer.stop();
        // pageText is static, so clearing it keeps one test's recognised lines from reaching the
        // next.
        FirebaseVisionTextRecognizer.pageText.clear();
    }

    /** The documents of the selected vehicle (the first, Toyota Axio), from the dashboard's menu. */
    private DocumentActivity open() {
        // The dashboard must hold its devices before the documents menu item is clicked. The
        // started intent then opens DocumentActivity.
        DashBoardActivity dashboard = Robolectric.buildActivity(DashBoardActivity.class).setup().get();
        TestServer.await(() -> !dashboard.listDevices.isEmpty());
        shadowOf(dashboard).clickMenuItem(R.id.menu_documents);
        controller = Robolectric.buildActivity(DocumentActivity.class, shadowOf(dashboard).getNextStartedActivity()).setup();
        return controller.get();
    }

    /**
     * Holds the controller of the screen last built by open(); a second open() replaces it.
     */
    private ActivityController<DocumentActivity> controller;

    /** The tab's view once its documents are loaded. */
    private View loaded(DocumentActivity activity, Class<? extends Fragment> type) {
        // A one-element array, because the lambda cannot assign a local variable.
        View[] view = {null};
        TestServer.await(() -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                // Only a fragment of exactly that class with a built view counts. The wait ends
                // once its progressBarmain is GONE.
                if (f.getClass() == type && f.getView() != null) view[0] = f.getView();
            }
            return view[0] != null && view[0].findViewById(R.id.progressBarmain).getVisibility() == View.GONE;
        });
        return view[0];
    }

    /** Takes a photo of a page that reads the given lines (the camera and the page are the host's part). */
    private void takePhoto(DocumentActivity activity, View tab, String... pageText) throws Exception {
        // With no lines given, the list is left empty, so the photo yields no recognised text and
        // the date stays as it was.
        FirebaseVisionTextRecognizer.pageText.clear();
        FirebaseVisionTextRecognizer.pageText.addAll(Arrays.asList(pageText));
        tab.findViewById(R.id.relativeImg).performClick();
        // The image-source dialog's camera entry starts the capture for a result.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.linearCmaera).performClick();
        ShadowActivity.IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
        // The app names its output file in EXTRA_OUTPUT. The file is written under that name in
        // external Pictures so the app can read it back.
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera writes where the FileProvider uri points: the app's external Pictures folder.
        try (OutputStream out = new FileOutputStream(new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), output.getLastPathSegment()))) {
            // A real 64x48 JPEG, so decoding the photo succeeds.
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // RESULT_OK comes with an empty intent; the app takes the photo from the file it named.
        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, new Intent());
        // Idling lets recognition callbacks and adapter updates run before the caller checks
        // anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks an image in the gallery, whose media provider gives the file path for it (or none). */
    private void pickFromGallery(DocumentActivity activity, View tab, String path) {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Uri image = Uri.parse("content://com.example.gallery/images/7");
        // Every column lookup answers 0, moveToFirst succeeds and getString returns path, which
        // may be null. The media lookup for the image therefore yields exactly this path.
        shadowOf(activity.getContentResolver()).setCursor(image, new BaseCursor() {
            @Override public int getColumnIndexOrThrow(String column) { return 0; }
            @Override public boolean moveToFirst() { return true; }
            @Override public String getString(int column) { return path; }
        });
        tab.findViewById(R.id.relativeImg).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.linearPhoto).performClick();
        // The gallery result carries the content URI as its data.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(image));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Edit, then Save with no new photo: the server refuses it. */
    private void saveNothingNew(View tab) {
        // The first click enters edit mode. The second saves with nothing new, and the server
        // refuses with this toast.
        tab.findViewById(R.id.btnSend).performClick();
        tab.findViewById(R.id.btnSend).performClick();
        TestServer.await(() -> "No new document added!".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Picks the expiry date in the tab's date dialog (month from 0). */
    private static void pickDate(View tab, int year, int month, int day) {
        tab.findViewById(R.id.linearDate).performClick();
        // DatePickerDialog months count from 0, so pickDate(tab, 2031, 5, 30) picks 30 June 2031.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void save(View tab) {
        Button send = tab.findViewById(R.id.btnSend);
        send.performClick();
        // A save is over when the button text is back to "Edit".
        TestServer.await(() -> send.getText().toString().equals("Edit"));
    }

    /** The system's part: hands a broadcast to the receivers the manifest names for it. */
    private void deliver(Intent intent) throws Exception {
        // Resolves the intent against the manifest; exactly one receiver must match. It is created
        // through its no-argument constructor and given the application as context.
        List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(intent, 0);
        assertEquals(1, receivers.size());
        ((BroadcastReceiver) Class.forName(receivers.get(0).activityInfo.name).getDeclaredConstructor().newInstance()).onReceive(app, intent);
    }

    private static long at0901(int year, int month, int day) {
        // Months count from 1 here, unlike pickDate. The result is 09:01 on that day in the system
        // zone, in epoch milliseconds. For example, expiry 25 Nov 2030 gives a reminder at
        // at0901(2030, 11, 24).
        return LocalDateTime.of(year, month, day, 9, 1).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    private List<Map<String, Object>> stored(String table) {
        return TestServer.server.store.table(table);
    }

    @Test
    public void afterARecreationTheTabsFlagReachesThePageOnScreen() {
        DocumentActivity activity = open();
        loaded(activity, DriverLicenceFragment.class);
        Bundle saved = new Bundle();
        // The state is saved from the live controller, and a new screen for the same intent is
        // built from it.
        controller.saveInstanceState(saved);
        ActivityController<DocumentActivity> again = Robolectric.buildActivity(DocumentActivity.class, activity.getIntent()).setup(saved);
        DocumentActivity recreated = again.get();
        TabLayout tabs = recreated.findViewById(R.id.profileTabs);
        // Selecting another tab and then the first one must show the restored licence page loaded,
        // with its button reading "Edit".
        tabs.getTabAt(1).select();
        tabs.getTabAt(0).select();
        assertEquals("Edit", ((Button) loaded(recreated, DriverLicenceFragment.class).findViewById(R.id.btnSend)).getText().toString());

        // Recreated on the fourth tab, whose neighbours leave the first page unbuilt until it is chosen.
        tabs.getTabAt(3).select();
        Bundle onFourthTab = new Bundle();
        again.saveInstanceState(onFourthTab);
        DocumentActivity third = Robolectric.buildActivity(DocumentActivity.class, activity.getIntent()).setup(onFourthTab).get();
        ((TabLayout) third.findViewById(R.id.profileTabs)).getTabAt(0).select();
        // Restored from the fourth tab, the first page is built only when chosen and must still
        // load as "Edit".
        assertEquals("Edit", ((Button) loaded(third, DriverLicenceFragment.class).findViewById(R.id.btnSend)).getText().toString());
    }

    @Test
    public void fitnessCertificateIsUploadedListedRemindedRedatedAndDeleted() throws Exception {
        DocumentActivity activity = open();
        ((TabLayout) activity.findViewById(R.id.profileTabs)).getTabAt(3).select();
        View tab = loaded(activity, FitnessCertificateFragment.class);

        // The first photo's text gives the expiry date. The second photo has no text and leaves
        // the date shown as "25 Nov 2030".
        takePhoto(activity, tab, "FITNESS CERTIFICATE", "Valid upto 25/11/2030");
        takePhoto(activity, tab);
        assertEquals("25 Nov 2030", ((TextView) tab.findViewById(R.id.textDate)).getText().toString());
        save(tab);

        // The fitness document is stored with type 4. Its two photos make two file rows and two
        // slider pages.
        assertEquals(4L, ((Number) stored("vehicle_documents").get(0).get("document_type_id")).longValue());
        assertEquals(2, stored("vehicle_document_files").size());
        assertEquals(2, ((SliderView) tab.findViewById(R.id.imageSlider)).getAdapter().getCount());
        // No .png files may be left in the app's files folder after the upload.
        assertEquals(0, app.getFilesDir().listFiles((dir, name) -> name.endsWith(".png")).length);

        // Reminded at 09:01 the day before it expires, again so after a reboot.
        assertEquals(at0901(2030, 11, 24), alarms.peekNextScheduledAlarm().getTriggerAtMs());
        // getNextScheduledAlarm removes the alarm, so the alarm found after the boot broadcast
        // must have been scheduled by the boot receiver.
        alarms.getNextScheduledAlarm();
        deliver(new Intent(Intent.ACTION_BOOT_COMPLETED));
        ShadowAlarmManager.ScheduledAlarm reminder = alarms.peekNextScheduledAlarm();
        assertEquals(at0901(2030, 11, 24), reminder.getTriggerAtMs());
        // The reminder's PendingIntent is delivered to its receiver, which posts a notification
        // naming the vehicle and the expiry date.
        deliver(shadowOf(reminder.operation).getSavedIntent());
        Notification shown = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        assertEquals("Fitness Certificate of Toyota Axio will be expired on Nov 25, 2030", shadowOf(shown).getContentText());

        // Edited with a new photo and date (after a refused save, still in edit mode): the reminder
        // moves and names the new date.
        saveNothingNew(tab);
        takePhoto(activity, tab);
        // The new date, 30 June 2031, moves the reminder to 09:01 on 29 June.
        pickDate(tab, 2031, 5, 30);
        save(tab);
        reminder = alarms.peekNextScheduledAlarm();
        assertEquals(at0901(2031, 6, 29), reminder.getTriggerAtMs());
        deliver(shadowOf(reminder.operation).getSavedIntent());
        shown = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        assertEquals("Fitness Certificate of Toyota Axio will be expired on Jun 30, 2031", shadowOf(shown).getContentText());

        tab.findViewById(R.id.btnSend).performClick();
        // Edit, then delete and confirm. The wait ends once the server table is empty and the date
        // shows its placeholder; after that no alarm remains.
        tab.findViewById(R.id.btnDelete).performClick();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestServer.await(() -> stored("vehicle_documents").isEmpty()
                && ((TextView) tab.findViewById(R.id.textDate)).getText().toString().equals("--/--/---"));
        assertNull(alarms.peekNextScheduledAlarm());
    }

    @Test
    public void drivingLicenceIsUploadedThenEditedWithoutANewDate() throws Exception {
        View tab = loaded(open(), DriverLicenceFragment.class);
        // The tab's context is the activity itself, which the photo helpers need.
        DocumentActivity activity = (DocumentActivity) tab.getContext();
        takePhoto(activity, tab, "DRIVING LICENCE", "Valid till 09 May 2031");
        save(tab);
        // The recognised date is 9 May 2031, so the reminder falls on 8 May at 09:01.
        assertEquals(at0901(2031, 5, 8), alarms.peekNextScheduledAlarm().getTriggerAtMs());

        // Opened again, a photo is added (and a just-picked one removed) while the date stays.
        activity = open();
        tab = loaded(activity, DriverLicenceFragment.class);
        assertEquals("09 May 2031", ((TextView) tab.findViewById(R.id.textDate)).getText().toString());
        tab.findViewById(R.id.btnSend).performClick();
        takePhoto(activity, tab);
        takePhoto(activity, tab);
        RecyclerView strip = tab.findViewById(R.id.recycler_view);
        // Measuring and laying out the strip at 1000x200 builds its view holders; without this,
        // the lookup by position gives null.
        strip.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        strip.layout(0, 0, 1000, 200);
        // Deleting the entry at position 2 drops one of the two new photos. The save then leaves
        // two file rows: the first save's photo and one new one.
        strip.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.imgDelete).performClick();
        save(tab);

        assertEquals(1, stored("vehicle_documents").size());
        assertEquals(1L, ((Number) stored("vehicle_documents").get(0).get("document_type_id")).longValue());
        assertEquals(2, stored("vehicle_document_files").size());
        // With no new date, the reminder keeps the first date.
        assertEquals(at0901(2031, 5, 8), alarms.peekNextScheduledAlarm().getTriggerAtMs());
    }

    @Test
    public void registrationCertificateSkipsUnreadableGalleryImagesAndKeepsAPickAfterARefusedSave() throws Exception {
        View tab = loaded(open(), RegistrationCertificateFragment.class);
        DocumentActivity activity = (DocumentActivity) tab.getContext();
        RecyclerView strip = tab.findViewById(R.id.recycler_view);
        // The media provider gives no path for one image, and the other's file is no image.
        File notAnImage = new File(activity.getCacheDir(), "note.jpg");
        Files.write(notAnImage.toPath(), "not an image".getBytes());
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        pickFromGallery(activity, tab, null);
        pickFromGallery(activity, tab, notAnImage.getPath());
        // Neither pick may add an entry to the strip: one has no path and one cannot be decoded.
        assertEquals(0, strip.getAdapter().getItemCount());

        takePhoto(activity, tab);
        pickDate(tab, 2031, 5, 30);
        save(tab);
        // After a refused save it is still in edit mode, and the next photo is saved.
        saveNothingNew(tab);
        takePhoto(activity, tab);
        save(tab);
        assertEquals(2, stored("vehicle_document_files").size());
    }

    @Test
    public void withNoAnswerToTheUserIdLookupTheTabStopsWaitingAndSaysSo() {
        // The vendor user id is looked up again (as after a new install) and can't be.
        new MySharedPref(app).setUserid(0);
        URLs.BTRAC_BASE_URL = "http://127.0.0.1:1/api/v1/"; // nothing answers there
        // The tab must still hide its progress bar and say the lookup failed.
        loaded(open(), DriverLicenceFragment.class);
        assertEquals("Something went wrong!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sliderUpdatedWithTheListItWasGivenKeepsTheDocuments() {
        // updateData receives the very list the adapter was built with, grown to two, and the
        // count must come out as 2.
        List<Document> documents = new ArrayList<>(Arrays.asList(new Document(1, 1, "a.jpg")));
        SliderAdapterExample slider = new SliderAdapterExample(app, documents);
        documents.add(new Document(2, 1, "b.jpg"));
        slider.updateData(documents);
        assertEquals(2, slider.getCount());
    }
}
