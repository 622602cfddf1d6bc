package com.oblatix.carcopolo.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One alert of get_alerts as the alert lists build it and hand it to the alert forms: its id, name,
 * geofences, devices, e-mail flag and type, and the value (speed or duration) edit_alert_data gives.
 */
public class Alertitem implements Serializable {
    int id;
    String name, type;
    ArrayList<Integer> geofences, devices;
    boolean email;
    double speed;

    public Alertitem(int id, int userId, int active, String name, String inside, boolean isGeofenceSet,
                     ArrayList<Integer> geofences, ArrayList<Integer> devices, boolean onScreen, boolean onSms,
                     boolean email, boolean onWeb, boolean onMobile, String type, String s15, String s16) {
        this.id = id;
        this.name = name;
        this.geofences = geofences;
        this.devices = devices;
        this.email = email;
        this.type = type;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public ArrayList<Integer> getGeofences() {
        return geofences;
    }

    public ArrayList<Integer> getDevices() {
        return devices;
    }

    public boolean isEmail() {
        return email;
    }

    public double getSpeed() {
        return speed;
    }

    public void setSpeed(double speed) {
        this.speed = speed;
    }
}
