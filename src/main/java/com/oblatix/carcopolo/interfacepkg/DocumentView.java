/*
 * Callbacks through which document operations report back: receiving, sending and deleting each
 * have a success method and a failure method, and onGetUserid passes a user id as an int.
 */
package com.oblatix.carcopolo.interfacepkg;

import android.content.Context;

import org.json.JSONObject;

public interface DocumentView {

    void onSuccessFullReceivedDocumentData(Context context, JSONObject documents) ;
    void onFailureReceviedDocumentData(Context context, int errorCode, String message, JSONObject response) ;

    void onSuccessFullSendDocumentData(Context context , JSONObject documents) ;
    void onFailureDocumentData(Context context , int errorCode , String message,JSONObject jsonObject) ;

    void onSuccessFulDeleteDocument(Context context , JSONObject response) ;
    void OnFailureDeleteDocument(String message,JSONObject jsonObject) ;

    void onGetUserid(int userId) ;
}
