package com.oblatix.carcopolo.model;

import java.io.Serializable;

/**
 * One event of get_events as EventActivity groups it by day (key "yyyy-MM-dd") and hands it to
 * EventDetailsActivity. created_at and message both hold the server's "time"; a day header carries
 * only its key.
 */
public class Alert implements Serializable {
    String key, name, created_at, type, address, message, device_name;
    double latitude, longitude, altitude, speed;

    public Alert(String key, String name, String created_at, String type, String address, String message,
                 double latitude, double longitude, double altitude, double speed, String device_name) {
        this.key = key;
        this.name = name;
        this.created_at = created_at;
        this.type = type;
        this.address = address;
        this.message = message;
        this.latitude = latitude;
        this.longitude = longitude;
        this.altitude = altitude;
        this.speed = speed;
        this.device_name = device_name;
    }

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getType() {
        return type;
    }

    /** The event's time ("time" of get_events, kept as message). */
    public String getTime() {
        return message;
    }

    public String getDevice_name() {
        return device_name;
    }

    public double getSpeed() {
        return speed;
    }

    public double getLat() {
        return latitude;
    }

    public double getLon() {
        return longitude;
    }
}
