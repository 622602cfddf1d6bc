package com.oblatix.carcopolo.model;

import java.io.Serializable;
import java.util.List;

/**
 * One maintenance reminder of a vehicle as the server lists it.
 */
public class Maintenance implements Serializable {
    String device_id;
    String title;
    String vehicle_maintenance_UID;
    String remarks;
    int day_to_remind;
    String remaind_at;
    double latitude;
    double longitude;
    List<Attachment> attachments;

    public Maintenance(String device_id, String title, String vehicle_maintenance_UID, String remarks, int day_to_remind,
                       String remaind_at, double latitude, double longitude, List<Attachment> attachments) {
        this.device_id = device_id;
        this.title = title;
        this.vehicle_maintenance_UID = vehicle_maintenance_UID;
        this.remarks = remarks;
        this.day_to_remind = day_to_remind;
        this.remaind_at = remaind_at;
        this.latitude = latitude;
        this.longitude = longitude;
        this.attachments = attachments;
    }
}
