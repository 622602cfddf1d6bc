/*
 * Stand-in for the Google Maps SDK's Circle (see GoogleMap): a circle on the map, made by
 * GoogleMap.addCircle; its radius (metres) can change.
 */
package com.google.android.gms.maps.model;

import java.util.List;

public final class Circle {
    private final List<Circle> layer;
    private final LatLng center;
    private double radius;

    public Circle(List<Circle> layer, CircleOptions options) {
        this.layer = layer;
        center = options.getCenter();
        radius = options.getRadius();
    }

    public LatLng getCenter() {
        return center;
    }

    public double getRadius() {
        return radius;
    }

    public void setRadius(double radius) {
        this.radius = radius;
    }

    public void remove() {
        layer.remove(this);
    }
}
