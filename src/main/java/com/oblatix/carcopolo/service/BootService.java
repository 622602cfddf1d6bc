/*
 * Re-arms document-expiry reminders from times kept in shared preferences. onHandleIntent reads
 * one stored time for each of five request codes and calls setAlarm for each one that is non-zero.
 * setAlarm wraps a notification from getNotification into a broadcast for AlarmReceiver and hands
 * that broadcast to AlarmManager, keyed by the request code. As an IntentService, the work runs on
 * a worker thread, and the service stops itself once the intent is handled.
 */
package com.oblatix.carcopolo.service;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.oblatix.carcopolo.R;
import com.oblatix.carcopolo.util.MySharedPref;
import com.oblatix.carcopolo.util.URLs;

public class BootService extends IntentService {

    public BootService() {
        super("BootService");
    }


    @Override
    protected void onHandleIntent(Intent intent) {
        Log.e("alarmboot reeive", "Successfully started service ");
        Toast.makeText(this, "NotifyingDailyService", Toast.LENGTH_LONG).show();
        MySharedPref mySharedPref=new MySharedPref(this);
        // Each preference key is the request code turned into a string. A stored value of 0 is
        // taken to mean no reminder, so nothing is scheduled for it.
        if (mySharedPref.getDriverLicenceDate(String.valueOf(URLs.DRIVER_LICENCE_ALARM_REQUEST_CODE)) != 0) {
            setAlarm(this, URLs.DRIVER_LICENCE_ALARM_REQUEST_CODE,  mySharedPref.getDriverLicenceDate(String.valueOf(URLs.DRIVER_LICENCE_ALARM_REQUEST_CODE)));
        }
        if (mySharedPref.getDriverLicenceDate(String.valueOf(URLs.REGISTRATION_LICENCE_ALARM_REQUEST_CODE)) != 0) {
            setAlarm(this, URLs.REGISTRATION_LICENCE_ALARM_REQUEST_CODE,  mySharedPref.getDriverLicenceDate(String.valueOf(URLs.REGISTRATION_LICENCE_ALARM_REQUEST_CODE)));
        }
        if (mySharedPref.getDriverLicenceDate(String.valueOf(URLs.TAX_LICENCE_ALARM_REQUEST_CODE)) != 0) {
            setAlarm(this, URLs.TAX_LICENCE_ALARM_REQUEST_CODE,  mySharedPref.getDriverLicenceDate(String.valueOf(URLs.TAX_LICENCE_ALARM_REQUEST_CODE)));
        }
        if (mySharedPref.getDriverLicenceDate(String.valueOf(URLs.FITNESS_CERTIFICATE_ALARM_REQUEST_CODE)) != 0) {
            setAlarm(this, URLs.FITNESS_CERTIFICATE_ALARM_REQUEST_CODE,  mySharedPref.getDriverLicenceDate(String.valueOf(URLs.FITNESS_CERTIFICATE_ALARM_REQUEST_CODE)));
        }
        if (mySharedPref.getDriverLicenceDate(String.valueOf(URLs.INSURANCE_LICENCE_ALARM_REQUEST_CODE)) != 0) {
            setAlarm(this, URLs.INSURANCE_LICENCE_ALARM_REQUEST_CODE,  mySharedPref.getDriverLicenceDate(String.valueOf(URLs.INSURANCE_LICENCE_ALARM_REQUEST_CODE)));
        }

    }

    /**
     * time is wall-clock milliseconds since the epoch, as RTC_WAKEUP expects, and the alarm wakes
     * the device when it fires.
     */
    public void setAlarm(Context context, int id, long time) {
        System.out.println(" alarmmeMessage called");
        Log.w("boot_broadcast_poc", "setAlarm starting service...");

        //creating a new intent specifying the broadcast receiver
        Intent i = new Intent(context, AlarmReceiver.class);
        // AlarmReceiver uses this id both as the notification id and as the key of the stored
        // alarm it deletes. The same id is also the PendingIntent request code, which keeps the
        // five reminders apart.
        i.putExtra(AlarmReceiver.NOTIFICATION_ID, id);
        i.putExtra(AlarmReceiver.NOTIFICATION, getNotification("test", context));
        //creating a pending intent using the intent
        PendingIntent pi = PendingIntent.getBroadcast(context, id, i, 0);
        //getting the alarm manager
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        //creating a new alarm
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // From API 23, setAndAllowWhileIdle lets the alarm fire during Doze. From API 19,
            // setExact is needed because plain set became inexact there, while older versions
            // deliver set at the exact time.
            am.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, time, pi);
        }else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            am.setExact(AlarmManager.RTC_WAKEUP, time, pi);

        } else {
            am.set(AlarmManager.RTC_WAKEUP, time, pi);
        }
    }

    /**
     * The returned notification posts to AlarmReceiver's channel with a fixed expiry title and
     * text and the default notification sound. It is auto-cancel, so a tap dismisses it.
     */
    private Notification getNotification(String content, Context context) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "default");
        builder.setContentTitle("Scheduled Notification");
        builder.setContentText(content);
        builder.setSmallIcon(R.drawable.ic_launcher_foreground);
        builder.setAutoCancel(true);
        builder.setChannelId(AlarmReceiver.NOTIFICATION_CHANNEL_ID);

        Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context, AlarmReceiver.NOTIFICATION_CHANNEL_ID)
                        .setSmallIcon(R.drawable.notification_icon_great)
                        .setContentTitle("Document expire!")
                        .setContentText("Your document will expire soon")
                        .setColor(Color.parseColor("#1b213b"))
                        .setAutoCancel(true)
                        .setSound(sound)
                        .setGroup("com.oblatix.carcopolo");
        return mBuilder.build();
    }
    /**
     * Binding is not supported; the service is only started.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
