/*
 * Carries one row of the offline report, and every value is text already formatted for display, so
 * nothing here parses numbers or units. The constructor sets all ten fields at once and nothing
 * changes them later. A header row fills the same nine text fields with column titles, so both
 * kinds of row are read through the same getters.
 */
package com.oblatix.carcopolo.model;

/**
 * One row of the offline report, all as text: a header row (isHeader, the column titles) or a
 * period the device was offline.
 */
public class OfflineReport {
    String device, time, speed, altitude, angle, duration, distance, odometer, engine_hours;
    boolean isHeader;

    /**
     * Takes the values in column order, device first and isHeader last. A header row passes its
     * titles in the same positions.
     */
    public OfflineReport(String device, String time, String speed, String altitude, String angle, String duration,
                         String distance, String odometer, String engine_hours, boolean isHeader) {
        this.device = device;
        this.time = time;
        this.speed = speed;
        this.altitude = altitude;
        this.angle = angle;
        this.duration = duration;
        this.distance = distance;
        this.odometer = odometer;
        this.engine_hours = engine_hours;
        this.isHeader = isHeader;
    }

    public boolean isHeader() {
        return isHeader;
    }

    public String getDevice() {
        return device;
    }

    public String getTime() {
        return time;
    }

    public String getSpeed() {
        return speed;
    }

    public String getAltitude() {
        return altitude;
    }

    public String getAngle() {
        return angle;
    }

    public String getDuration() {
        return duration;
    }

    public String getDistance() {
        return distance;
    }

    public String getOdometer() {
        return odometer;
    }

    public String getEngine_hours() {
        return engine_hours;
    }
}
