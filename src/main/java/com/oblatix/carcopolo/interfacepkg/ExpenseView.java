/*
 * Expense screen callbacks: fetched expenses arrive as an untyped Object, send and delete report
 * string messages, and onGetUserid supplies a user id.
 */
package com.oblatix.carcopolo.interfacepkg;

import android.content.Context;

import org.json.JSONObject;

public interface ExpenseView {

    void onSuccessFullGetExpenses(Context context, Object expenses) ;
    void onSuccessFullSendExpense(Context context , String message) ;
    void onSuccessFulDeleteExpense(String message) ;
    void OnFailureDeleteExpense(String message,JSONObject jsonObject) ;

    void onGetUserid(int userId) ;

    void onFailureExpense(Context context, int errorCode, String errorMessage) ;
}
