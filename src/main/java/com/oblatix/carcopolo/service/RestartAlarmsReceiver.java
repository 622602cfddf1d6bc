/*
 * Reschedules every alarm saved in local storage by passing its time, device id, device name and
 * document type to AlarmUtils.resetAlarm. An empty store schedules nothing.
 */
package com.oblatix.carcopolo.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.oblatix.carcopolo.model.Alarm;
import com.oblatix.carcopolo.util.AlarmUtils;
import com.oblatix.carcopolo.util.LocalStorageHandler;
import com.oblatix.carcopolo.util.MySharedPref;

import java.util.Calendar;

public class RestartAlarmsReceiver extends BroadcastReceiver {
    private static final String TAG = "RestartAlarmsReceiver";
    @Override
    public void onReceive(final Context context, final Intent intent) {
        MySharedPref sharedPref=new MySharedPref(context);
        Log.w("boot_broadcast_poc", "starting service...");
        // reschedule every stored alarm
        LocalStorageHandler localStorageHandler = new LocalStorageHandler(context);
        for (Alarm alarm:localStorageHandler.getAllAlarms()) {
            Calendar cal=Calendar.getInstance();
            // date_time is stored as epoch milliseconds in a string; a non-numeric value makes
            // parseLong throw, which ends the loop.
            cal.setTimeInMillis(Long.parseLong(alarm.getDate_time()));
            Log.w("boot_broadcast_poc", alarm.getDate_time()+" from cal "+cal.getTimeInMillis());

            // date_time holds the reminder time (the day before expiry); resetAlarm moves back a day itself
            cal.add(Calendar.DATE, 1);
            // Example: a stored reminder at noon on the 9th becomes noon on the 10th here, and
            // resetAlarm's own one-day step brings it back to the 9th. Adding a calendar day keeps
            // the local clock time even across a daylight-saving change.
            AlarmUtils alarmUtils=new AlarmUtils(context);
            alarmUtils.resetAlarm(context,cal, alarm.getDeviceid(),alarm.getDevie_name(),alarm.getDoc_type());
        }
    }
}
