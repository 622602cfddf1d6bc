package com.oblatix.carcopolo.util;

import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessagingService;

public class MyFirebaseInstanceIDService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseIIDService";
    public String st_token;
    Handler mHandler;
    SharedPreferences prefs;

    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);

        String refreshedToken = FirebaseInstanceId.getInstance().getToken();

        // Saving reg id to shared preferences

        Log.d(TAG, "Refreshed token  "  + refreshedToken);
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // The token is saved only on the first call after install. firstInstall then stays false,
        // so later tokens are never written to fcmRegId. commit() writes both keys synchronously.
        boolean firstRun = prefs.getBoolean("firstInstall", true);

        if(firstRun){

            final SharedPreferences.Editor editor = prefs.edit();
            editor.putString("fcmRegId", refreshedToken);
            editor.putBoolean("firstInstall", false);
            editor.commit();

        }
    }
}
