/*
 * Stand-in for the routing library com.directions.route (see Routing): one route of the answer,
 * its points (the decoded overview polyline) and its length in metres.
 */
package com.directions.route;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

public class Route {
    private final List<LatLng> points;
    final long distanceValue;

    Route(List<LatLng> points, long distanceValue) {
        this.points = points;
        this.distanceValue = distanceValue;
    }

    public List<LatLng> getPoints() {
        return points;
    }
}
