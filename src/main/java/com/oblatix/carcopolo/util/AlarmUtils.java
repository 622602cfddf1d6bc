/*
 * Schedules one-shot expiry reminders for vehicle documents through AlarmManager. setAlarm and
 * resetAlarm both move the caller's Calendar to 09:01 on the day before expiry. They build the
 * finished Notification at once and hand it to AlarmReceiver in a broadcast PendingIntent keyed by
 * the request code. Only setAlarm also records the alarm through LocalStorageHandler, and the same
 * request code later cancels it through cancelAlarms. The caller's Calendar is changed in place
 * and ends on the expiry day at 09:01.
 */
package com.oblatix.carcopolo.util;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.oblatix.carcopolo.R;
import com.oblatix.carcopolo.service.AlarmReceiver;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class AlarmUtils {
    Context context;
    LocalStorageHandler localStorageHandler;
    public AlarmUtils(Context context) {
        this.context = context;
        localStorageHandler = new LocalStorageHandler(context);
    }

    private static final String default_notification_channel_id = "default";

    /**
     * Adds one day to cal in place, so a Calendar already moved back a day by setAlarm shows the
     * real expiry date in the text. The date is formatted here, so the text stays fixed even if
     * the alarm fires late.
     */
    private Notification getNotification(Context context, int documentType, int reqCodebyYear, Calendar cal,String vehicleNick) {
        cal.add(Calendar.DATE, 1);
        String date = new SimpleDateFormat("MMM dd, yyy").format(cal.getTime());
        // The title code is the request code minus the document type. When the difference matches
        // none of the URLs alarm codes, the generic expiry text is used.
        int yearOfDoc = reqCodebyYear - documentType;
        Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // On Android 8 and later a notification shows only on a channel that exists, so channel
        // "10001" must be created before the alarm fires.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "10001")
                .setSmallIcon(R.drawable.notification_icon_great)
                .setContentTitle("Expiry Reminder")
                .setContentText(getNotificaationTitle(yearOfDoc)+ " of "+vehicleNick +" will be expired on " + date)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(getNotificaationTitle(yearOfDoc)+ " of "+ vehicleNick +" will be expired on " + date))
                .setColor(Color.parseColor("#1b213b"))
                .setAutoCancel(true)
                .setSound(uri)
                .setGroup("com.oblatix.carcopolo");

        return builder.build();
    }

    /**
     * Unlike the overload above, the key goes straight to getNotificaationTitle and no date is
     * shown.
     */
    private Notification getNotification(int title, Context context) {
        Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "10001")
                .setSmallIcon(R.drawable.notification_icon_great)
                .setContentTitle("Document expire!")
                .setContentText(getNotificaationTitle(title))
                .setColor(Color.parseColor("#1b213b"))
                .setAutoCancel(true)
                .setSound(uri)
                .setGroup("com.oblatix.carcopolo");
        return builder.build();

    }
    /**
     * Compares the key exactly with each URLs alarm code in turn; the first match wins, and any
     * other value gives the generic message.
     */
    private String getNotificaationTitle(int key){
        if(key==URLs.DRIVER_LICENCE_ALARM_REQUEST_CODE){
            return "Driving Licence";
        }else if(key==URLs.REGISTRATION_LICENCE_ALARM_REQUEST_CODE){
            return "Registration ";
        }else if(key==URLs.TAX_LICENCE_ALARM_REQUEST_CODE){
            return "Tax token";
        }else if(key==URLs.FITNESS_CERTIFICATE_ALARM_REQUEST_CODE){
            return "Fitness Certificate";
        }else if(key==URLs.INSURANCE_LICENCE_ALARM_REQUEST_CODE){
            return "Insurance Licence";
        }else if(key==URLs.BATTERY_DOC_ALARM_REQUEST_CODE){
            return "Baterry document";
        }else{
            return "Document Date will expire soon";
        }
    }

    public void setAlarm(Context context, Calendar cal, int docType, String vehicleNick, int calDateRequestMain) {

        // Fires at 09:01 on the day before expiry, in cal's time zone: an expiry on Mar 15
        // schedules Mar 14 09:01. Seconds and milliseconds keep whatever cal held.
        cal.add(Calendar.DATE, -1);
        cal.set(Calendar.HOUR_OF_DAY, 9);
        cal.set(Calendar.MINUTE, 01);
        System.out.println(" alarmmeMessage called "+vehicleNick+" "+docType +" "+calDateRequestMain);
        final Intent notificationIntent = new Intent(context, AlarmReceiver.class);
        // The request code serves both as the notification id passed to AlarmReceiver and as the
        // PendingIntent request code, so it must differ for each reminder.
        notificationIntent.putExtra(AlarmReceiver.NOTIFICATION_ID, calDateRequestMain);
        // Read before getNotification moves cal forward a day; reading it afterwards would
        // schedule the alarm on the expiry day itself.
        long timeInMillis = cal.getTimeInMillis();
        notificationIntent.putExtra(AlarmReceiver.NOTIFICATION, getNotification(context,docType,calDateRequestMain, cal,vehicleNick));
        // FLAG_UPDATE_CURRENT swaps in new extras for an existing PendingIntent with this code.
        // AlarmManager also replaces an alarm set with an equal PendingIntent, so repeating a code
        // reschedules rather than adds.
        final PendingIntent pendingIntent = PendingIntent.getBroadcast(context, calDateRequestMain, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // From Android 6 the alarm may fire during Doze. On 4.4 and 5.x setExact is used because
        // plain set is inexact from 4.4 on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, timeInMillis, pendingIntent);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmManager.setExact( AlarmManager.RTC_WAKEUP, timeInMillis, pendingIntent);
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, timeInMillis, pendingIntent);
        }
        // Stores the trigger time as epoch milliseconds in string form under the same request
        // code.
        localStorageHandler.insert(docType,vehicleNick,calDateRequestMain,String.valueOf(timeInMillis));

    }
    /**
     * Schedules exactly as setAlarm does, including the change to cal, but writes nothing to
     * LocalStorageHandler.
     */
    public void resetAlarm(Context context, Calendar cal, int docType, String vehicleNick, int calDateRequestMain) {

        cal.add(Calendar.DATE, -1);
        cal.set(Calendar.HOUR_OF_DAY, 9);
        cal.set(Calendar.MINUTE, 01);
        long timeInMillis = cal.getTimeInMillis();
        System.out.println(" alarmmeMessage called"+cal.get(Calendar.HOUR)+" "+cal.get(Calendar.MINUTE));
        final Intent notificationIntent = new Intent(context, AlarmReceiver.class);
        notificationIntent.putExtra(AlarmReceiver.NOTIFICATION_ID, calDateRequestMain);
        notificationIntent.putExtra(AlarmReceiver.NOTIFICATION, getNotification(context,docType,calDateRequestMain, cal,vehicleNick));
        final PendingIntent pendingIntent = PendingIntent.getBroadcast(context, calDateRequestMain, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ) {
            alarmManager.setAndAllowWhileIdle( AlarmManager.RTC_WAKEUP, timeInMillis, pendingIntent );
        } else if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ) {
            alarmManager.setExact( AlarmManager.RTC_WAKEUP, timeInMillis, pendingIntent );
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, timeInMillis, pendingIntent);
        }
    }

    /**
     * PendingIntent matching ignores extras, so an Intent for the same receiver plus the request
     * code selects the alarm to cancel. It uses the constructor's context.
     */
    public void cancelAlarms(int notificationId) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent myIntent = new Intent(context, AlarmReceiver.class);
        alarmManager.cancel(PendingIntent.getBroadcast(context, notificationId, myIntent, 0));
    }
}
