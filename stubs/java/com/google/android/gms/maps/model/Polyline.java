/*
 * Stand-in for the Google Maps SDK's Polyline (see GoogleMap): a line on the map, made by
 * GoogleMap.addPolyline; a clickable one reaches the map's polyline-click listener.
 */
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {
    private static int count;
    private final String id = "pl" + count++;
    private final List<Polyline> layer;
    private final PolylineOptions options;
    private boolean clickable;

    public Polyline(List<Polyline> layer, PolylineOptions options) {
        this.layer = layer;
        this.options = options;
    }

    public String getId() {
        return id;
    }

    public List<LatLng> getPoints() {
        return new ArrayList<>(options.getPoints());
    }

    public int getColor() {
        return options.getColor();
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    public boolean isClickable() {
        return clickable;
    }

    public void remove() {
        layer.remove(this);
    }

    private float zIndex;

    public void setColor(int color) {
        options.color(color);
    }

    public void setWidth(float width) {
        options.width(width);
    }

    public void setZIndex(float zIndex) {
        this.zIndex = zIndex;
    }
}
