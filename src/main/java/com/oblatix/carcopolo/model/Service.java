/*
 * Holds one service record as plain text fields. They are filled either all at once through the
 * seventeen-argument constructor, or one by one through setters after the empty constructor.
 * Nothing is parsed, validated or derived, so each getter returns exactly what was stored.
 * toString renders the whole record as one line of text. The class implements Serializable, and
 * every field is a String, so an instance can be written out by Java serialization without extra
 * handling.
 */
package com.oblatix.carcopolo.model;

import java.io.Serializable;

public class Service implements Serializable{

    /**
     * These fields have no access modifier, so classes in the same package can read and write them
     * directly and bypass the setters. Every value, whatever it stands for, is kept as raw text.
     */
    String id;
    String user_id;
    String device_id;
    String name;
    String expiration_by;
    String interval;
    String last_service;
    String trigger_event_left;
    String renew_after_expiration;
    String expires;
    String expires_date;
    String remind;
    String remind_date;
    String event_sent;
    String expired;
    String email;
    String mobile_phone;

    /**
     * Leaves every field null, so a caller must set the fields it needs; toString then shows the
     * rest as 'null'.
     */
    public Service() {
    }

    /**
     * All arguments are positional Strings. Passing two of them in swapped order compiles without
     * error and silently stores each value in the other field, so the call order must match this
     * parameter list exactly.
     */
    public Service(String id, String user_id, String device_id, String name, String expiration_by, String interval, String last_service
            , String trigger_event_left, String renew_after_expiration, String expires, String expires_date, String remind, String remind_date
            , String event_sent, String expired, String email, String mobile_phone) {

        this.id = id;
        this.user_id = user_id;
        this.device_id = device_id;
        this.name = name;
        this.expiration_by = expiration_by;
        this.interval = interval;
        this.last_service = last_service;
        this.trigger_event_left = trigger_event_left;
        this.renew_after_expiration = renew_after_expiration;
        this.expires = expires;
        this.expires_date = expires_date;
        this.remind = remind;
        this.remind_date = remind_date;
        this.event_sent = event_sent;
        this.expired = expired;
        this.email = email;
        this.mobile_phone = mobile_phone;

    }



    @Override
    public String toString() {
        // Each value is wrapped in single quotes after its field name, so a name of Oil prints as
        // name='Oil'. An unset field prints as name='null', which cannot be told apart from the
        // literal text null.
        return "Service{" +
                "id='" + id + '\'' +
                ", user_id='" + user_id + '\'' +
                ", device_id='" + device_id + '\'' +
                ", name='" + name + '\'' +
                ", expiration_by='" + expiration_by + '\'' +
                ", interval='" + interval + '\'' +
                ", last_service='" + last_service + '\'' +
                ", trigger_event_left='" + trigger_event_left + '\'' +
                ", renew_after_expiration='" + renew_after_expiration + '\'' +
                ", expires='" + expires + '\'' +
                ", expires_date='" + expires_date + '\'' +
                ", remind='" + remind + '\'' +
                ", remind_date='" + remind_date + '\'' +
                ", event_sent='" + event_sent + '\'' +
                ", expired='" + expired + '\'' +
                ", email='" + email + '\'' +
                ", mobile_phone='" + mobile_phone + '\'' +
                '}';
    }

    /**
     * The getters and setters that follow copy references with no checks, so null, empty text and
     * any other value pass through unchanged.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getDevice_id() {
        return device_id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getExpiration_by() {
        return expiration_by;
    }

    public void setExpiration_by(String expiration_by) {
        this.expiration_by = expiration_by;
    }

    public String getInterval() {
        return interval;
    }

    public void setInterval(String interval) {
        this.interval = interval;
    }

    public String getLast_service() {
        return last_service;
    }

    public void setLast_service(String last_service) {
        this.last_service = last_service;
    }

    public String getTrigger_event_left() {
        return trigger_event_left;
    }

    public void setTrigger_event_left(String trigger_event_left) {
        this.trigger_event_left = trigger_event_left;
    }

    public String getRenew_after_expiration() {
        return renew_after_expiration;
    }

    public void setRenew_after_expiration(String renew_after_expiration) {
        this.renew_after_expiration = renew_after_expiration;
    }

    public String getExpires() {
        return expires;
    }

    public void setExpires(String expires) {
        this.expires = expires;
    }

    public String getExpires_date() {
        return expires_date;
    }

    public void setExpires_date(String expires_date) {
        this.expires_date = expires_date;
    }

    public String getRemind() {
        return remind;
    }

    public void setRemind(String remind) {
        this.remind = remind;
    }

    public String getRemind_date() {
        return remind_date;
    }

    public void setRemind_date(String remind_date) {
        this.remind_date = remind_date;
    }

    public String getEvent_sent() {
        return event_sent;
    }

    public void setEvent_sent(String event_sent) {
        this.event_sent = event_sent;
    }

    public String getExpired() {
        return expired;
    }

    public void setExpired(String expired) {
        this.expired = expired;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMobile_phone() {
        return mobile_phone;
    }

    public void setMobile_phone(String mobile_phone) {
        this.mobile_phone = mobile_phone;
    }
}
