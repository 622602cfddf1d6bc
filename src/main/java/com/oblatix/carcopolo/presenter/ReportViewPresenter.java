package com.oblatix.carcopolo.presenter;

import android.content.Context;

/**
 * Declares one call that loads report data for a device over a date and time range.
 */
public interface ReportViewPresenter  {
    void onGetReportData(Context context, String title, int type, String deviceId, String dateFrom,String dateTo, String fromTime, String toTime);
}
