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
        // The token is saved on the first call after install and whenever it differs from the
        // saved one, so a refreshed token replaces it. commit() writes both keys synchronously.
        boolean firstRun = prefs.getBoolean("firstInstall", true);

        if(firstRun || !prefs.getString("fcmRegId", "").equals(refreshedToken)){

            final SharedPreferences.Editor editor = prefs.edit();
            editor.putString("fcmRegId", refreshedToken);
            editor.putBoolean("firstInstall", false);
            editor.commit();

        }
    }
}
