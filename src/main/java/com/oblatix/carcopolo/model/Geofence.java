package com.oblatix.carcopolo.model;

import com.google.android.gms.maps.model.LatLng;

/**
 * One geofence from get_geofences as the list shows it: its circle (the polygon's centre and the
 * radius in metres to its first point) and the address found for the centre.
 */
public class Geofence {
    int id, user_id, group_id, active;
    String name, created_at, updated_at, address;
    LatLng center;
    float radius;

    public Geofence(int id, int user_id, int group_id, int active, String name, String created_at, String updated_at, String address, LatLng center, float radius) {
        this.id = id;
        this.user_id = user_id;
        this.group_id = group_id;
        this.active = active;
        this.name = name;
        this.created_at = created_at;
        this.updated_at = updated_at;
        this.address = address;
        this.center = center;
        this.radius = radius;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public float getRadius() {
        return radius;
    }

    public LatLng getCenter() {
        return center;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
