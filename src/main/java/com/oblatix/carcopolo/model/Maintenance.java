/*
 * Holds one maintenance reminder as fields that the constructor sets once and that only getters
 * read afterwards. The text location is not stored: getLocation rebuilds it from latitude and
 * longitude on every call. Because the class is Serializable, an instance can be written only if
 * every field it holds at that moment is serializable too, and that includes each Attachment in
 * the list.
 */
package com.oblatix.carcopolo.model;

import com.oblatix.carcopolo.activity.maintenance.SelectLocationActivity;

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
    /**
     * Together with longitude, this is the only place data kept. getLocation turns the pair into
     * the text shown, so a change here changes that text.
     */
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
        // Keeps the caller's list itself, not a copy, so later changes to that list show through
        // getAttachments.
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

    /**
     * The place picked for it, as SelectLocationActivity writes it: the server keeps only the
     * point, so the text is made from it.
     */
    public String getLocation() {
        return SelectLocationActivity.address(latitude, longitude);
    }

    public List<Attachment> getAttachments() {
        return attachments;
    }
}
