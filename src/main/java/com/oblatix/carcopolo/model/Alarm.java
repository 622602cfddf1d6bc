/*
 * Plain value object for one alarm entry: two int ids, a type code, a date-time string and a
 * device name, all set by the constructor and changeable through setters.
 */
package com.oblatix.carcopolo.model;

public class Alarm {

int id , deviceid, doc_type ;
    String date_time , devie_name ;

    /**
     * Parameter order differs from field order: the name comes third and doc_type fourth, so
     * callers must match this signature rather than the field list.
     */
    public Alarm(int id, int deviceid, String devie_name,int doc_type, String date_time) {
        this.id = id;
        this.deviceid = deviceid;
        this.doc_type = doc_type;
        this.date_time = date_time;
        this.devie_name = devie_name;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getDeviceid() {
        return deviceid;
    }

    public void setDeviceid(int deviceid) {
        this.deviceid = deviceid;
    }

    public int getDoc_type() {
        return doc_type;
    }

    public void setDoc_type(int doc_type) {
        this.doc_type = doc_type;
    }

    public String getDate_time() {
        return date_time;
    }

    public void setDate_time(String date_time) {
        this.date_time = date_time;
    }

    public String getDevie_name() {
        return devie_name;
    }

    public void setDevie_name(String devie_name) {
        this.devie_name = devie_name;
    }

    @Override
    public String toString() {
        // Leaves out id and deviceid, so two alarms that differ only in those fields print the
        // same.
        return "Alarm{" +
                "doc_type=" + doc_type +
                ", date_time='" + date_time + '\'' +
                ", devie_name='" + devie_name + '\'' +
                '}';
    }
}
