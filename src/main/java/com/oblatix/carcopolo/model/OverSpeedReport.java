package com.oblatix.carcopolo.model;

import com.google.android.gms.maps.model.LatLng;

/**
 * One overspeed period of a report: its start and end, how long it lasted, the speed shown and
 * where it happened.
 */
public class OverSpeedReport {
    String start, end, duration, speed;
    LatLng position;

    public OverSpeedReport(String start, String end, String duration, String speed, LatLng position) {
        this.start = start;
        this.end = end;
        this.duration = duration;
        this.speed = speed;
        this.position = position;
    }

    public String getStart() {
        return start;
    }

    public String getEnd() {
        return end;
    }

    public String getDuration() {
        return duration;
    }

    public String getSpeed() {
        return speed;
    }

    public LatLng getPosition() {
        return position;
    }
}
