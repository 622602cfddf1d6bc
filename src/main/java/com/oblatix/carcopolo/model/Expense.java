/*
 * One expense on a vehicle, fixed once built. It is Serializable, with Attachment items, so the
 * whole record including its files can be passed in Intent extras. Getters expose every field
 * except device_id and created_at.
 */
package com.oblatix.carcopolo.model;

import java.io.Serializable;
import java.util.List;

/**
 * One vehicle expense as the server lists it.
 */
public class Expense implements Serializable {
    int id;
    /**
     * Kept as a String, unlike the int ids beside it.
     */
    String device_id;
    /**
     * An int, so only whole amounts are held.
     */
    int amount;
    int expense_type_id;
    String expense_type_name;
    String remarks;
    String created_at;
    /**
     * expense_date is the day the expense applies to; created_at is when the record was made.
     */
    String expense_date;
    /**
     * Stored as given, and getAttachments returns this same list, so a change made through either
     * one shows in the other.
     */
    List<Attachment> attachments;

    public Expense(int id, String device_id, int amount, int expense_type_id, String expense_type_name, String remarks,
                   String created_at, String expense_date, List<Attachment> attachments) {
        this.id = id;
        this.device_id = device_id;
        this.amount = amount;
        this.expense_type_id = expense_type_id;
        this.expense_type_name = expense_type_name;
        this.remarks = remarks;
        this.created_at = created_at;
        this.expense_date = expense_date;
        this.attachments = attachments;
    }

    public int getId() {
        return id;
    }

    public int getAmount() {
        return amount;
    }

    public int getExpense_type_id() {
        return expense_type_id;
    }

    public String getExpense_type_name() {
        return expense_type_name;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getExpense_date() {
        return expense_date;
    }

    public List<Attachment> getAttachments() {
        return attachments;
    }
}
