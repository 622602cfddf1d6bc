/*
 * Loads URL settings from Firebase Remote Config and copies them into the static fields of URLs.
 * prepareConfig applies default settings and the XML defaults, then fetches. On a successful fetch
 * it activates the values, copies them and calls the listener given to the constructor. The static
 * config field is shared by all instances and stays null until prepareConfig or a getter has run.
 * Each getter reads one key from the values now active, defaults included.
 */
package com.oblatix.carcopolo.util;

import android.util.Log;

import com.oblatix.carcopolo.R;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

public class FirebaseRemoteData {
    /**
     * Called once the URL fields have been copied; not called when the fetch fails.
     */
    private OnGetBaseUrlListener OnGetBaseUrlListener;

    public FirebaseRemoteData(OnGetBaseUrlListener OnGetBaseUrlListener) {
        this.OnGetBaseUrlListener = OnGetBaseUrlListener;
    }

    public interface OnGetBaseUrlListener {
        void onGetBaseUrl();
    }

    public static FirebaseRemoteConfig mFirebaseRemoteConfig;
    public static FirebaseRemoteConfig getConfigInstance() {
        return mFirebaseRemoteConfig;
    }

    /**
     * Like each getter below, it fetches the singleton again, so it works before prepareConfig and
     * returns the active or default value for its key.
     */
    public String getBaseDafualt() {
        mFirebaseRemoteConfig= FirebaseRemoteConfig.getInstance();
        String baseUrlValue = mFirebaseRemoteConfig.getString("baseUrl");
        return  baseUrlValue;
    }
    public String getBaseCustomDafualt() {
        mFirebaseRemoteConfig= FirebaseRemoteConfig.getInstance();
        String customBaseUrl = mFirebaseRemoteConfig.getString("customBaseUrl");
        return  customBaseUrl;
    }


    public String getBaseCustomWebhook() {
        mFirebaseRemoteConfig= FirebaseRemoteConfig.getInstance();
        String webhookUrl = mFirebaseRemoteConfig.getString("webhookUrl");
        return  webhookUrl;
    }
    public String getBaseCustomPayment() {
        mFirebaseRemoteConfig= FirebaseRemoteConfig.getInstance();
        String paymentUrl = mFirebaseRemoteConfig.getString("paymentUrl");
        return  paymentUrl;
    }

    public String getBaseBkasPayment() {
        mFirebaseRemoteConfig= FirebaseRemoteConfig.getInstance();
        String bkas_payment = mFirebaseRemoteConfig.getString("bkas_payment");
        return  bkas_payment;
    }

    public String getLogoutUrl() {
        mFirebaseRemoteConfig= FirebaseRemoteConfig.getInstance();
        String logoutUrl = mFirebaseRemoteConfig.getString("logoutUrl");
        return  logoutUrl;
    }
    public String getFbtUrl() {
        mFirebaseRemoteConfig= FirebaseRemoteConfig.getInstance();
        String fb = mFirebaseRemoteConfig.getString("fbUrl");
        return  fb;
    }
    public String getWebUrl() {
        mFirebaseRemoteConfig= FirebaseRemoteConfig.getInstance();
        String webUrl = mFirebaseRemoteConfig.getString("webUrl");
        return  webUrl;
    }
    public String getContactUrl() {
        mFirebaseRemoteConfig= FirebaseRemoteConfig.getInstance();
        String contact = mFirebaseRemoteConfig.getString("contactUrl");
        return   contact;
    }

    public void prepareConfig() {
        try {
            mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
            // No options are set, so the library's default fetch settings apply.
            FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                    .build();
            mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);
            // Defaults come from the remote_config_defaults XML resource and serve each key until
            // fetched values are activated.
            mFirebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);

            fetchWelcome();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void fetchWelcome() {

        // Fetched values less than 60 seconds old are reused without going to the server;
        // developer mode lowers this to 0.
        long cacheExpiration = 60 * 1;  //(in seconds)

        if (mFirebaseRemoteConfig.getInfo().getConfigSettings().isDeveloperModeEnabled()) {

            cacheExpiration = 0;
        }

        mFirebaseRemoteConfig.fetch(cacheExpiration)
                .addOnCompleteListener( new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        if (task.isSuccessful()) {
                            Log.d("remote_config_fetch","success");
                            // Fetched values stay inactive until this call, so it must come before
                            // the copy, or the copy reads the old values.
                            mFirebaseRemoteConfig.activateFetched();
                            fetchRemoteConfigForMobileVerification();
                        } else {
                            // The URL fields keep their previous values.
                            Log.d("remote_config_fetch","failed to retrieve");

                        }
                    }
                });
    }
    /**
     * The listener runs only after all the fields are copied. Any exception, including one thrown
     * by the listener or a null listener, is printed and swallowed.
     */
    public void fetchRemoteConfigForMobileVerification() {
        try {
            // Only the shared static instance is read, so a call before prepareConfig or any
            // getter copies nothing and skips the listener.
            if( FirebaseRemoteData.getConfigInstance()!=null) {
                URLs.BASE_URL = FirebaseRemoteData.getConfigInstance().getString("baseUrl");
                URLs.BTRAC_BASE_URL = FirebaseRemoteData.getConfigInstance().getString("customBaseUrl");
                URLs.PAYMENT = FirebaseRemoteData.getConfigInstance().getString("paymentUrl");
                URLs.WEBHOOK = FirebaseRemoteData.getConfigInstance().getString("webhookUrl");
                URLs.PAYMENT_bkas = FirebaseRemoteData.getConfigInstance().getString("bkas_payment");
                URLs.LOGOUT = FirebaseRemoteData.getConfigInstance().getString("logoutUrl");
                URLs.FB = FirebaseRemoteData.getConfigInstance().getString("fbUrl");
                URLs.WEB = FirebaseRemoteData.getConfigInstance().getString("webUrl");
                URLs.CONTACT = FirebaseRemoteData.getConfigInstance().getString("contactUrl");
                // This key and the five after it have no getter in this class and are read only
                // here.
                URLs.ACCESS_TOKEN = FirebaseRemoteData.getConfigInstance().getString("ticketTokenUrl");
                URLs.TICKET_LIST = FirebaseRemoteData.getConfigInstance().getString("ticketListUrl");
                URLs.TICKET_TYPE = FirebaseRemoteData.getConfigInstance().getString("ticketTypeUrl");
                URLs.QUERY_STORE = FirebaseRemoteData.getConfigInstance().getString("queryStoreUrl");
                URLs.NOMINATIM_URL = FirebaseRemoteData.getConfigInstance().getString("nominatimUrl");
                URLs.DIRECTIONS_URL = FirebaseRemoteData.getConfigInstance().getString("directionsUrl");

                OnGetBaseUrlListener.onGetBaseUrl();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
