package com.oblatix.carcopolo.presenter;

import android.content.Context;

public interface DriverPresenter {
    void onAddDriver(Context context,int userId, String name, String mobileNumber, String licenseno, String address,int driverId);

    void onEditDriver(Context context, int userId, int driverId, String firstName, String lastName, String email, String password, int countryId);

    void onDeleteDriver(Context context, int driverId);

    void onGetDriverData(Context context);
}
