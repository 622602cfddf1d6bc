package com.oblatix.carcopolo.presenter;

import android.content.Context;

import java.io.File;
import java.util.List;

/**
 * Declares expense operations for a device: send or edit an expense with a type, date, amount,
 * remarks and attached files, fetch expenses, delete one by id, and look up a user by email.
 */
public interface ExpensePresenter {
    void onSendExpense(Context context, int expenseTypeId, String deviceId, String expenseDate,String amount,String remarks,List<File> files );

    void onGetExpense(Context context, String deviceId);

    void onEditExpense(Context context, int expenseId, int expenseTypeId, String deviceId, String expenseDate,String amount, String remarks,List<File> files);

    void onDeleteExpense(Context context, int expenseId);

    void onGetUserid(String userEmail);
}
