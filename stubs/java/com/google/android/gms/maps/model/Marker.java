/*
 * Stand-in for the Google Maps SDK's Marker (see GoogleMap): a marker on the map, made by
 * GoogleMap.addMarker; remove() takes it off.
 */
package com.google.android.gms.maps.model;

import java.util.List;

public final class Marker {
    private final List<Marker> layer;
    private final MarkerOptions options;

    public Marker(List<Marker> layer, MarkerOptions options) {
        this.layer = layer;
        this.options = options;
    }

    public LatLng getPosition() {
        return options.getPosition();
    }

    public String getTitle() {
        return options.getTitle();
    }

    public BitmapDescriptor getIcon() {
        return options.getIcon();
    }

    public void remove() {
        layer.remove(this);
    }

    public void setPosition(LatLng position) {
        options.position(position);
    }
}
