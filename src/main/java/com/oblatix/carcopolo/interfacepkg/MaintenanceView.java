/*
 * Maintenance callbacks with one failure method that carries both a message and the JSON response.
 */
package com.oblatix.carcopolo.interfacepkg;

import android.content.Context;

import org.json.JSONObject;

public interface MaintenanceView {

    void onSuccessFullGetMaintenance(Context context , Object maintenance) ;
    void onSuccessFullSendMaintenance(Context context, String message) ;
    void onSuccessFulDeleteMaintenance(String message) ;
    void onFailureMaintenance(String message,JSONObject jsonObject) ;
    void onGetUserid(int userId) ;
}
