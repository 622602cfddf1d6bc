/*
 * One row of a merged general report, used either as a header row or as a data row depending on
 * isHeader. Every other column is a String, so durations and distance are kept as
 * already-formatted text, and the class does no arithmetic on them. toString prints all eight
 * fields.
 */
package com.oblatix.carcopolo.model;

public class GeneralMergedReport {

    String date , stop_duration , idle_duration , engine_work , engine_hours , travel_time , distance_travelled  ;
    /**
     * The false default is always overwritten, since the only constructor assigns this field.
     */
    boolean isHeader = false ;

    /**
     * Takes the seven text columns in field order, then the header flag last; since all seven are
     * Strings, swapping two of them compiles without warning.
     */
    public GeneralMergedReport(String date, String stop_duration, String idle_duration, String engine_work, String engine_hours, String travel_time, String distance_travelled, boolean isHeader) {
        this.date = date;
        this.stop_duration = stop_duration;
        this.idle_duration = idle_duration;
        this.engine_work = engine_work;
        this.engine_hours = engine_hours;
        this.travel_time = travel_time;
        this.distance_travelled = distance_travelled;
        this.isHeader = isHeader;
    }

    public boolean isHeader() {
        return isHeader;
    }

    /**
     * Paired with isHeader(), so bean-style tools see a boolean property named header.
     */
    public void setHeader(boolean header) {
        isHeader = header;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getStop_duration() {
        return stop_duration;
    }

    public void setStop_duration(String stop_duration) {
        this.stop_duration = stop_duration;
    }

    public String getIdle_duration() {
        return idle_duration;
    }

    public void setIdle_duration(String idle_duration) {
        this.idle_duration = idle_duration;
    }

    public String getEngine_work() {
        return engine_work;
    }

    public void setEngine_work(String engine_work) {
        this.engine_work = engine_work;
    }

    public String getEngine_hours() {
        return engine_hours;
    }

    public void setEngine_hours(String engine_hours) {
        this.engine_hours = engine_hours;
    }

    public String getTravel_time() {
        return travel_time;
    }

    public void setTravel_time(String travel_time) {
        this.travel_time = travel_time;
    }

    /**
     * Returns the distance text unchanged; no unit is attached or checked.
     */
    public String getDistance_travelled() {
        return distance_travelled;
    }

    public void setDistance_travelled(String distance_travelled) {
        this.distance_travelled = distance_travelled;
    }

    @Override
    public String toString() {
        return "GeneralMergedReport{" +
                "date='" + date + '\'' +
                ", stop_duration='" + stop_duration + '\'' +
                ", idle_duration='" + idle_duration + '\'' +
                ", engine_work='" + engine_work + '\'' +
                ", engine_hours='" + engine_hours + '\'' +
                ", travel_time='" + travel_time + '\'' +
                ", distance_travelled='" + distance_travelled + '\'' +
                ", isHeader=" + isHeader +
                '}';
    }
}
