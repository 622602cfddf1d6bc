/*
 * Wraps one private SharedPreferences file named "carcopolo". It is opened from the application
 * context, so an instance never holds on to an activity. Each getter returns a fixed default for a
 * key that was never written. Each setter writes one key with apply, which updates the in-memory
 * values at once and saves to disk in the background. clearAll removes every key, after which
 * every getter returns its default again.
 */
package com.oblatix.carcopolo.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored state: the session, the saved e-mail, the selected vehicle and the ticketing account.
 */
public class MySharedPref {
    private final SharedPreferences sharedPreferences;

    public MySharedPref(Context context) {
        sharedPreferences = context.getApplicationContext().getSharedPreferences("carcopolo", Context.MODE_PRIVATE);
    }

    public String getUserApiHash() {
        return sharedPreferences.getString("user_api_hash", "");
    }

    public void setUserApiHash(String userApiHash) {
        sharedPreferences.edit().putString("user_api_hash", userApiHash).apply();
    }

    public boolean getLoginStatus() {
        return sharedPreferences.getBoolean("login_status", false);
    }

    public void setLoginStatus(boolean loginStatus) {
        sharedPreferences.edit().putBoolean("login_status", loginStatus).apply();
    }

    public String getUserEmail() {
        // The default is the text "0", and getAccessToken works the same way, so callers can't
        // tell an unset value from a stored "0".
        return sharedPreferences.getString("user_email", "0");
    }

    public void setUsserEmail(String email) {
        sharedPreferences.edit().putString("user_email", email).apply();
    }

    public int getUserid() {
        return sharedPreferences.getInt("user_id", 0);
    }

    public void setUserid(int userId) {
        sharedPreferences.edit().putInt("user_id", userId).apply();
    }

    public String getAccessToken() {
        return sharedPreferences.getString("access_token", "0");
    }

    public void setAccessToken(String accessToken) {
        sharedPreferences.edit().putString("access_token", accessToken).apply();
    }

    public int getQueryUserid() {
        return sharedPreferences.getInt("query_userid", 0);
    }

    public void setQueryUserid(int queryUserid) {
        sharedPreferences.edit().putInt("query_userid", queryUserid).apply();
    }

    public String getDeviceId() {
        return sharedPreferences.getString("device_id", "");
    }

    public void setDeviceId(String deviceId) {
        sharedPreferences.edit().putString("device_id", deviceId).apply();
    }

    /**
     * The expiry alarm time saved under a document's alarm request code, 0 when none.
     */
    public long getDriverLicenceDate(String requestCode) {
        // The key is the request code itself rather than a fixed name, so each document has its
        // own entry. No setter in this class writes these entries, but clearAll removes them along
        // with the rest.
        return sharedPreferences.getLong(requestCode, 0);
    }

    public void clearAll() {
        sharedPreferences.edit().clear().apply();
    }
}
