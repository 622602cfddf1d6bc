/*
 * Cancels the notification whose id arrives in the "notiid" extra; the banner layout's clear
 * button sends this broadcast. A missing extra cancels id 1.
 */
package com.oblatix.carcopolo.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationManagerCompat;

public class NotificationReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        int notiid = intent.getIntExtra("notiid",1);
        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(context);
        notificationManagerCompat.cancel(notiid);

    }
}
