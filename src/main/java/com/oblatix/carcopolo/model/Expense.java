package com.oblatix.carcopolo.model;

import java.io.Serializable;
import java.util.List;

/**
 * One expense of a vehicle as get-expense-data lists it.
 */
public class Expense implements Serializable {
    int id, amount, expense_type_id;
    String deviceId, expense_type_name, remarks, createdAt, expense_date;
    List<Attachment> attachments;

    public Expense(int id, String deviceId, int amount, int expense_type_id, String expense_type_name, String remarks,
                   String createdAt, String expense_date, List<Attachment> attachments) {
        this.id = id;
        this.deviceId = deviceId;
        this.amount = amount;
        this.expense_type_id = expense_type_id;
        this.expense_type_name = expense_type_name;
        this.remarks = remarks;
        this.createdAt = createdAt;
        this.expense_date = expense_date;
        this.attachments = attachments;
    }

    public int getId() {
        return id;
    }

    public int getAmount() {
        return amount;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getExpense_date() {
        return expense_date;
    }

    public String getExpense_type_name() {
        return expense_type_name;
    }

    public int getExpense_type_id() {
        return expense_type_id;
    }

    public List<Attachment> getAttachments() {
        return attachments;
    }
}
