/*
 * Runs a once-per-second countdown on a Timer thread and broadcasts each value under the
 * DashboardCounter action. The timer starts in onCreate and is cancelled in onDestroy, which is
 * what stops the broadcasts once the service is destroyed.
 */
package com.oblatix.carcopolo.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.oblatix.carcopolo.interfaceImpl.DashBoardPresenterImpl;
import com.oblatix.carcopolo.util.MySharedPref;

import java.util.Timer;
import java.util.TimerTask;

public class TimerService extends Service {

    Timer timer;
    Intent broadcastIntent = new Intent(COUNTDOWN_BR);
    private DashBoardPresenterImpl dashBoardPresenter;
    MySharedPref mySharedPref;
    /**
     * Counter sent with each broadcast; it counts down from 9 to 0 and then wraps back to 10.
     */
    int extraHour = 10;

    private static final String TAG = "DashboardCounter";
    public static final String COUNTDOWN_BR = "DashboardCounter";

    @Override
    public void onCreate() {
        super.onCreate();
        System.out.println("TimerService created ");
        mySharedPref = new MySharedPref(TimerService.this);
        timer = new Timer();
        timer.scheduleAtFixedRate(
            new TimerTask() {
                @Override
                public void run() {
                    // Trace from 10: the first tick fires at once, and the first ten ticks send 9
                    // down to 0 with isSinkToServer false. The eleventh tick finds 0, resets the
                    // counter to 10 and sends true, so the flag is true once every 11 seconds.
                    if (extraHour == 0){
                        extraHour = 10;
                        broadcastIntent.putExtra("isSinkToServer", true);
                    }else {
                        extraHour -= 1;
                        broadcastIntent.putExtra("isSinkToServer", false);
                    }
                    broadcastIntent.putExtra("extraHour",extraHour);
                    // The same Intent object is sent each time, so both extras are overwritten on
                    // every tick.
                    sendBroadcast(broadcastIntent);

                }
            }, 0, 1000);
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        //        release all resources that has been allocated in onCreate
        if (timer != null) {
            timer.cancel();
        }
        Log.i(TAG, "REDTimer cancelled");
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
