package com.oblatix.carcopolo.presenter;

import android.content.Context;

import java.io.File;
import java.util.List;

public interface MaintenancePresenter {


    void onGetUserid(String userId);

    void onSendMaintenance(Context context, String userId, String title,String expenseDate,double amount, double odometer,String service_details, List<File> files);

    void onGetMaintenance(Context context, String userId );

    void onDeleteMaintenance(Context context, String userId);

    void onEditMaintenance(Context context, String serviceId, String userId, String title, String expenseDate,double amount, double odometer,String details, List<File> files);

}
