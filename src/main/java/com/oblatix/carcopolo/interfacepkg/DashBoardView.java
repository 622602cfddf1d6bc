/*
 * Callbacks for a dashboard screen: logout reports success or failure through one boolean flag,
 * while device data has separate success and failure methods.
 */
package com.oblatix.carcopolo.interfacepkg;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

public interface DashBoardView {

    void onSuccessOrFailureLogout(Context context , boolean flag , String message) ;

    void onSuccessFullDeviceData(Context mContext, JSONArray jsonArray) ;
    void onFailureDeviceData(Context context , int errorCode, String message , JSONObject jsonObject) ;

}
