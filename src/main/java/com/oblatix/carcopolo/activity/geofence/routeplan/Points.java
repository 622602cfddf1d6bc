package com.oblatix.carcopolo.activity.geofence.routeplan;

/**
 * One corner of a route corridor in degrees (MapUtils.calculateParallelPointsForApi).
 */
public class Points {
    double lat, lng;

    public Points(double lat, double lng) {
        this.lat = lat;
        this.lng = lng;
    }
}
