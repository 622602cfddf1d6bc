package com.oblatix.carcopolo.model;

import java.util.Locale;

/**
 * One point of interest from get_user_map_icons: its id, name and place. The list shows the place
 * as its coordinates.
 */
public class Poi {
    int id;
    String name;
    double lat, lng;

    public Poi(int id, String name, double lat, double lng) {
        this.id = id;
        this.name = name;
        this.lat = lat;
        this.lng = lng;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public String getAddress() {
        return String.format(Locale.US, "%.5f, %.5f", lat, lng);
    }
}
