/*
 * Stand-in for the Google Maps SDK's Polygon (see GoogleMap): an area on the map, made by
 * GoogleMap.addPolygon.
 */
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polygon {
    private final List<Polygon> layer;
    private final PolygonOptions options;

    public Polygon(List<Polygon> layer, PolygonOptions options) {
        this.layer = layer;
        this.options = options;
    }

    public List<LatLng> getPoints() {
        return new ArrayList<>(options.getPoints());
    }

    public void remove() {
        layer.remove(this);
    }
}
