package com.oblatix.carcopolo.presenter;

import android.content.Context;

import java.io.File;
import java.util.List;

/**
 * Declares maintenance operations for a device: create or edit an entry with a title, reminder
 * day, latitude and longitude, remarks and files. Entries are fetched per device and deleted by
 * their string uid, and a user can be looked up by email.
 */
public interface MaintenancePresenter {


    void onGetUserid(String userEmail);

    void onSendMaintenance(Context context, String deviceId, String title,String dayToRemind,double lat, double lon,String remarks, List<File> files);

    void onGetMaintenance(Context context, String deviceId );

    void onDeleteMaintenance(Context context, String maintenanceUid);

    void onEditMaintenance(Context context, String deviceId, String maintenanceUid, String title, String dayToRemind,double lat, double lon,String remarks, List<File> files);

}
