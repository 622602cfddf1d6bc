package com.oblatix.carcopolo.model;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A device of get_devices as the device chooser lists it, with its checked state. Only id, name and
 * icon colour are kept; the chooser fills the other slots of the constructor with placeholders.
 */
public class Device {

    String id, name, iconColor;
    boolean checked;

    public Device(String id, String userId, String name, String imei, String simNumber, String protocol, String online,
                  String time, String timestamp, String ackTimestamp, String iconType, String iconColor,
                  String course, String speed, String altitude, String address, String driver, String power,
                  String engineStatus, String totalDistance, String stopDuration, String movedTimestamp,
                  String engineHours, String unitOfDistance, String additionalNotes, ArrayList<Sensor> sensors,
                  double lat, double lng, JSONObject deviceData, String alarm) {
        this.id = id;
        this.name = name;
        this.iconColor = iconColor;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIconColor() {
        return iconColor;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
