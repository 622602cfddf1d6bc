/*
 * Callbacks by which ReportViewPresenterImpl delivers parsed report JSON, or an error code with a
 * message.
 */
package com.oblatix.carcopolo.interfacepkg;

import android.content.Context;

import org.json.JSONObject;

public interface ReportView {

    void onSuccessFullReportData(Context context, JSONObject jsonObject) ;

    void onFailureReportData(Context context,int errorCode , String message) ;

}
