/*
 * Stand-in for play-services-location's LocationSettingsResponse (see SettingsClient): the
 * settings asked for are met.
 */
package com.google.android.gms.location;

public class LocationSettingsResponse {
}
