/*
 * Stand-in for the Google Maps SDK's CameraUpdate (see GoogleMap): a camera move, made by
 * CameraUpdateFactory and applied by GoogleMap.moveCamera/animateCamera.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {
    private final LatLng target;
    private final float zoom;
    private final LatLngBounds bounds;
    private final int width, height, padding;

    /** zoom NaN keeps the current zoom; bounds (with an area in pixels, 0 = the map's) fit a box. */
    CameraUpdate(LatLng target, float zoom, LatLngBounds bounds, int width, int height, int padding) {
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
        this.width = width;
        this.height = height;
        this.padding = padding;
    }

    CameraPosition apply(CameraPosition now, int mapWidth, int mapHeight) {
        if (bounds == null) return new CameraPosition(target, Float.isNaN(zoom) ? now.zoom : zoom);
        int w = (width > 0 ? width : mapWidth) - 2 * padding, h = (height > 0 ? height : mapHeight) - 2 * padding;
        if (w <= 0 || h <= 0) return new CameraPosition(bounds.getCenter(), now.zoom);
        double dx = Projection.worldX(bounds.northeast.longitude) - Projection.worldX(bounds.southwest.longitude);
        double dy = Projection.worldY(bounds.southwest.latitude) - Projection.worldY(bounds.northeast.latitude);
        if (dx < 0) dx += 256;
        double fit = Math.log(Math.min(w / Math.max(dx, 1e-9), h / Math.max(dy, 1e-9))) / Math.log(2);
        return new CameraPosition(bounds.getCenter(), (float) Math.max(2, Math.min(21, fit)));
    }
}
