/*
 * Stores one entry as three text values and two LatLng positions, set together by the only
 * constructor and changeable afterwards through setters. Nothing is computed, so routeLength and
 * duration are kept exactly as given rather than derived from the two positions.
 */
package com.oblatix.carcopolo.model;

import com.google.android.gms.maps.model.LatLng;

public class TravelSheetReport {
    String date;
    String duration;
    LatLng positionA;
    LatLng positionB;
    String routeLength;

    /**
     * Takes positionA before positionB. Both are LatLng, so swapping them compiles without error.
     */
    public TravelSheetReport(String date, String duration, LatLng positionA, LatLng positionB, String routeLength) {
        this.date = date;
        this.duration = duration;
        this.positionA = positionA;
        this.positionB = positionB;
        this.routeLength = routeLength;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public LatLng getPositionA() {
        return positionA;
    }

    public void setPositionA(LatLng positionA) {
        this.positionA = positionA;
    }

    public LatLng getPositionB() {
        return positionB;
    }

    public void setPositionB(LatLng positionB) {
        this.positionB = positionB;
    }

    public String getRouteLength() {
        return routeLength;
    }

    public void setRouteLength(String routeLength) {
        this.routeLength = routeLength;
    }
}
