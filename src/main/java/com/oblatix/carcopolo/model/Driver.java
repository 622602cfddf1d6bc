/*
 * One of the user's drivers with the vehicle it is linked to, fixed once built. Getters expose
 * every field except user_id and email. It is Serializable so it can be placed in Intent extras or
 * a Bundle.
 */
package com.oblatix.carcopolo.model;

import java.io.Serializable;

/**
 * One of the user's drivers as get_user_drivers lists it, with the vehicle (carname) it drives and
 * whether it is that vehicle's current driver.
 */
public class Driver implements Serializable {
    /**
     * device_id is the linked vehicle; id is the driver's own id.
     */
    int device_id, user_id, id;
    String name, carname, phone, rfid, email, description;
    /**
     * True when this driver is the one currently assigned to device_id's vehicle.
     */
    boolean isCurrent;

    /**
     * All arguments are positional. Three ints come first and six Strings follow, so swapping two
     * of the same type still compiles and only shows up as wrong data.
     */
    public Driver(int device_id, int user_id, int id, String name, String carname, String phone, String rfid,
                  String email, String description, boolean isCurrent) {
        this.device_id = device_id;
        this.user_id = user_id;
        this.id = id;
        this.name = name;
        this.carname = carname;
        this.phone = phone;
        this.rfid = rfid;
        this.email = email;
        this.description = description;
        this.isCurrent = isCurrent;
    }

    public int getDevice_id() {
        return device_id;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCarname() {
        return carname;
    }

    public String getPhone() {
        return phone;
    }

    public String getRfid() {
        return rfid;
    }

    public String getDescription() {
        return description;
    }

    public boolean isCurrent() {
        return isCurrent;
    }
}
