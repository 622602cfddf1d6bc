/*
 * Holds the map coordinate where a journey begins, read and written through a plain getter and
 * setter.
 */
package com.oblatix.carcopolo.util;

import com.google.android.gms.maps.model.LatLng;

public class BeginJourneyEvent {

    private String event = "BEGIN_JOURNEY";
    private LatLng beginLatLng;


    public LatLng getBeginLatLng() {
        return beginLatLng;
    }

    public void setBeginLatLng(LatLng beginLatLng) {
        this.beginLatLng = beginLatLng;
    }
}
