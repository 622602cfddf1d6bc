package com.oblatix.carcopolo.model;

import java.io.Serializable;
import java.util.List;

/**
 * One maintenance reminder of a vehicle as get-maintenance-data lists it.
 */
public class Maintenance implements Serializable {
    String deviceId, title, vehicle_maintenance_UID, remarks, remaind_at;
    int day_to_remind;
    double latitude, longitude;
    List<Attachment> attachments;

    public Maintenance(String deviceId, String title, String vehicle_maintenance_UID, String remarks, int day_to_remind,
                       String remaind_at, double latitude, double longitude, List<Attachment> attachments) {
        this.deviceId = deviceId;
        this.title = title;
        this.vehicle_maintenance_UID = vehicle_maintenance_UID;
        this.remarks = remarks;
        this.day_to_remind = day_to_remind;
        this.remaind_at = remaind_at;
        this.latitude = latitude;
        this.longitude = longitude;
        this.attachments = attachments;
    }

    public String getTitle() {
        return title;
    }

    public String getVehicle_maintenance_UID() {
        return vehicle_maintenance_UID;
    }

    public String getRemarks() {
        return remarks;
    }

    public int getDay_to_remind() {
        return day_to_remind;
    }

    public String getRemaind_at() {
        return remaind_at;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public List<Attachment> getAttachments() {
        return attachments;
    }
}
