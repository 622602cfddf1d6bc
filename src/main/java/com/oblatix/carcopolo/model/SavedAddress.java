/*
 * Holds a latitude and longitude as strings; with no constructor, both stay null until their
 * setters run.
 */
package com.oblatix.carcopolo.model;

public class SavedAddress {

    String Latitude, Longitude;

    public String getLatitude() {
        return Latitude;
    }

    public void setLatitude(String latitude) {
        Latitude = latitude;
    }

    public String getLongitude() {
        return Longitude;
    }

    public void setLongitude(String longitude) {
        Longitude = longitude;
    }
}
