/*
 * Holds one ticket as six text fields and an int status. All seven values are supplied together by
 * the single constructor and can then be read or replaced through getters and setters. The class
 * implements Serializable, so an instance can go through Java serialization.
 */
package com.oblatix.carcopolo.model;

import java.io.Serializable;

public class Ticket implements Serializable {
    String complainid;
    String cust_name;
    String cust_mobile;
    String categoryname;
    String created_at;
    String description;
    /**
     * This is the only non-text field. As an int it can never be null, and nothing here limits
     * which numbers are allowed.
     */
    int complain_status;

    /**
     * There is no empty constructor, so every ticket must be built with all seven values in this
     * order. The six String arguments can be swapped without a compile error.
     */
    public Ticket(String complainid, String cust_name, String cust_mobile, String categoryname, String created_at,
                  String description, int complain_status) {
        this.complainid = complainid;
        this.cust_name = cust_name;
        this.cust_mobile = cust_mobile;
        this.categoryname = categoryname;
        this.created_at = created_at;
        this.description = description;
        this.complain_status = complain_status;
    }

    public String getCust_mobile() {
        return cust_mobile;
    }

    public void setCust_mobile(String cust_mobile) {
        this.cust_mobile = cust_mobile;
    }

    public String getComplainid() {
        return complainid;
    }

    public void setComplainid(String complainid) {
        this.complainid = complainid;
    }

    public String getCust_name() {
        return cust_name;
    }

    public void setCust_name(String cust_name) {
        this.cust_name = cust_name;
    }

    public String getCategoryname() {
        return categoryname;
    }

    public void setCategoryname(String categoryname) {
        this.categoryname = categoryname;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getComplain_status() {
        return complain_status;
    }

    public void setComplain_status(int complain_status) {
        this.complain_status = complain_status;
    }

    @Override
    public String toString() {
        // A status of 2 prints as complain_status=2 without quotes, while a null text field prints
        // as 'null' in quotes.
        return "Ticket{" +
                "complainid='" + complainid + '\'' +
                ", cust_name='" + cust_name + '\'' +
                ", cust_mobile='" + cust_mobile + '\'' +
                ", categoryname='" + categoryname + '\'' +
                ", created_at='" + created_at + '\'' +
                ", description='" + description + '\'' +
                ", complain_status=" + complain_status +
                '}';
    }
}
