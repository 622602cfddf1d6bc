package com.oblatix.carcopolo.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One row of the vehicle list built from get_devices: a group header (isHeader, name = the group
 * title) or a device with its status ("online" moving, "offline" stopped, "ack" parked, else idle),
 * its type note (CAR, BIKE, HEAVYCAR), SIM number, last position and sensors.
 */
public class VehicleList implements Serializable {

    String id, name, online, additional, simNumber, time;
    double lat, lng, speed;
    ArrayList<Sensor> sensors;
    boolean isHeader, favorite;

    public VehicleList(String id, String name) {
        this.id = id;
        this.name = name;
        this.isHeader = true;
    }

    public VehicleList(String id, String name, String online, String additional, String simNumber, double lat, double lng, double speed, String time, ArrayList<Sensor> sensors) {
        this.id = id;
        this.name = name;
        this.online = online;
        this.additional = additional;
        this.simNumber = simNumber;
        this.lat = lat;
        this.lng = lng;
        this.speed = speed;
        this.time = time;
        this.sensors = sensors;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getOnline() {
        return online;
    }

    public String getAdditional() {
        return additional;
    }

    public String getSimNumber() {
        return simNumber;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public double getSpeed() {
        return speed;
    }

    public String getTime() {
        return time;
    }

    public ArrayList<Sensor> getSensors() {
        return sensors;
    }

    public boolean isHeader() {
        return isHeader;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }
}
