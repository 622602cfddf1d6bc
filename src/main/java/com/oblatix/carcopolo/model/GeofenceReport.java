package com.oblatix.carcopolo.model;

import com.google.android.gms.maps.model.LatLng;

/**
 * One visit of a geofence: when the vehicle came in and went out, how long it stayed, the
 * geofence's name and where it entered.
 */
public class GeofenceReport {
    String zonein, zoneout, duration, name;
    LatLng position;

    public GeofenceReport(String zonein, String zoneout, String duration, String name, LatLng position) {
        this.zonein = zonein;
        this.zoneout = zoneout;
        this.duration = duration;
        this.name = name;
        this.position = position;
    }

    public String getZonein() {
        return zonein;
    }

    public String getZoneout() {
        return zoneout;
    }

    public String getDuration() {
        return duration;
    }

    public String getName() {
        return name;
    }

    public LatLng getPosition() {
        return position;
    }
}
