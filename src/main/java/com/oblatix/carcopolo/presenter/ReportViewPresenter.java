package com.oblatix.carcopolo.presenter;

import android.content.Context;

public interface ReportViewPresenter  {
    void onGetReportData(Context context, String userName, int userId, String sDate, String eDate,String deviceId, String sHour, String sType);
}
