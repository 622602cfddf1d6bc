/*
 * Posts a scheduled notification when an alarm broadcast arrives, then deletes the matching stored
 * alarm so a one-time reminder is not kept after it has been shown.
 */
package com.oblatix.carcopolo.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.oblatix.carcopolo.util.LocalStorageHandler;

public class AlarmReceiver extends BroadcastReceiver {

    /**
     * Channel id that is also set on the notification built for the alarm, so on API 26 and above
     * the notification lands in the channel created below.
     */
    public static final String NOTIFICATION_CHANNEL_ID = "10001";
    public static String NOTIFICATION_ID = "notification-id";
    public static String NOTIFICATION = "notification";

    public AlarmReceiver() {

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        System.out.println(" alarmmeMessage data payload befre");
        LocalStorageHandler localStorageHandler = new LocalStorageHandler(context);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = intent.getParcelableExtra(NOTIFICATION);

        if (Build.VERSION.SDK_INT >= 26) {
            NotificationChannel channel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "NOTIFICATION_CHANNEL_NAME", NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(channel);
        }
        // The notification id comes from the NOTIFICATION_ID int extra, or 0 when it is absent.
        // The same id is used to delete the stored alarm, so it has to match the id the alarm was
        // saved under.
        notificationManager.notify(intent.getIntExtra(NOTIFICATION_ID, 0), notification);
        ///this is for one time alarm
        localStorageHandler.deleteAlarms(intent.getIntExtra(NOTIFICATION_ID, 0));

        System.out.println(" alarmmeMessage data payload after");
    }

}
