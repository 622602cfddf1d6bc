package com.oblatix.carcopolo.activity.geofence.routeplan;

import com.google.android.gms.maps.model.Polyline;

/**
 * One alternative route drawn on the route-plan map.
 */
public class PolylineData {
    private final Polyline polyline;

    public PolylineData(Polyline polyline) {
        this.polyline = polyline;
    }

    public Polyline getPolyline() {
        return polyline;
    }
}
