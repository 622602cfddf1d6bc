package com.oblatix.carcopolo.presenter;

import android.content.Context;

/**
 * Declares driver operations: add or edit a driver tied to a device with name, RFID, phone and
 * description, delete a driver by id, and load all drivers.
 */
public interface DriverPresenter {
    void onAddDriver(Context context,int deviceId, String name, String rfid, String phone, String description,int current);

    void onEditDriver(Context context, int driverId, int deviceId, String name, String rfid, String phone, String description, int current);

    void onDeleteDriver(Context context, int driverId);

    void onGetDriverData(Context context);
}
