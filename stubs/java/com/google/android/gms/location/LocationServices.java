/*
 * Stand-in for play-services-location's LocationServices (the location settings client needs
 * Google Play services, absent here): getSettingsClient gives a SettingsClient that checks the
 * platform's location providers (see there).
 */
package com.google.android.gms.location;

import android.app.Activity;

public class LocationServices {
    public static SettingsClient getSettingsClient(Activity activity) {
        return new SettingsClient(activity);
    }
}
