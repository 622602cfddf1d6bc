/*
 * Carries one row of a stop listing as text fields plus a Google Maps LatLng position. A boolean
 * flag marks the row as a header instead of a data row. Nothing is computed; duration is stored as
 * given, not derived from start and end.
 */
package com.oblatix.carcopolo.model;

import com.google.android.gms.maps.model.LatLng;

public class StopReport {

    boolean isHeader = false;
    String start;
    String end;
    String duration;
    String engine_idle;
    String driver;
    /**
     * LatLng from the Google Maps library has final coordinates, so moving the position means
     * passing a new object to setStop_position.
     */
    LatLng stop_position;

    /**
     * This is the only constructor, so even a header row must supply every text value and a
     * position. Nothing here checks any of them for null.
     */
    public StopReport(String start, String end, String duration, String engine_idle, String driver, LatLng stop_position,
                      boolean isHeader) {
        this.start = start;
        this.end = end;
        this.duration = duration;
        this.engine_idle = engine_idle;
        this.driver = driver;
        this.stop_position = stop_position;
        this.isHeader = isHeader;
    }

    public boolean isHeader() {
        return isHeader;
    }

    public void setHeader(boolean header) {
        isHeader = header;
    }

    public String getStart() {
        return start;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public String getEnd() {
        return end;
    }

    public void setEnd(String end) {
        this.end = end;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getEngine_idle() {
        return engine_idle;
    }

    public void setEngine_idle(String engine_idle) {
        this.engine_idle = engine_idle;
    }

    public String getDriver() {
        return driver;
    }

    public void setDriver(String driver) {
        this.driver = driver;
    }

    public LatLng getStop_position() {
        return stop_position;
    }

    public void setStop_position(LatLng stop_position) {
        this.stop_position = stop_position;
    }
}
