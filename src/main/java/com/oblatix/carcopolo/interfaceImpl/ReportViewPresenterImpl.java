/*
 * Sends a device report request to the server and passes the outcome to a ReportView.
 * onGetReportData forwards to getData, which reformats the start and end date-times, builds a POST
 * carrying the stored user API hash, and sends it asynchronously, so the call returns before any
 * reply. The view hears back only through its two callbacks: parsed JSON on success, or code 500
 * with a message on any failure.
 */
package com.oblatix.carcopolo.interfaceImpl;

import android.content.Context;

import com.oblatix.carcopolo.interfacepkg.ReportView;
import com.oblatix.carcopolo.presenter.ReportViewPresenter;
import com.oblatix.carcopolo.util.DateUtils;
import com.oblatix.carcopolo.util.Helper;
import com.oblatix.carcopolo.util.MySharedPref;
import com.oblatix.carcopolo.util.URLs;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportViewPresenterImpl implements ReportViewPresenter {


    Context mContext;
    MySharedPref sharedPref;
    ReportView reportView;


    public ReportViewPresenterImpl(ReportView reportView, Context context) {
        mContext = context;
        // Read by getData for the user API hash on every request.
        sharedPref = new MySharedPref(context);
        this.reportView = reportView;
    }


    /**
     * Only forwards to getData; its context argument is dropped, and the callbacks get the
     * constructor's context instead.
     */
    @Override
    public void onGetReportData(Context context, String title, int type, String format, String date_from, String date_to, String from_time, String to_time) {
        getData(title, type, format, date_from, date_to, from_time, to_time);
    }

    /**
     * Expects dates as yyyy-MM-dd, times as HH:mm:ss and format as a numeric device id; nothing is
     * returned, and results arrive later through reportView.
     */
    public void getData(String title, int type, String format, String date_from, String date_to, String from_time, String to_time) {

        String url = URLs.BTRAC_BASE_URL + URLs.DEVICE_REPORT + "?user_api_hash=" + sharedPref.getUserApiHash();

        try {
            Helper helper = new Helper();

            helper.convertDateToTimeMinusSix(date_from + " " + from_time);

             // Joins date and time with a space and rewrites the result through the same
             // yyyy-MM-dd HH:mm:ss pattern, giving the date_from value.
             String sqlStartTime = DateUtils.convertOneDateFormatToAnother(date_from+" " + from_time,"yyyy-MM-dd HH:mm:ss","yyyy-MM-dd HH:mm:ss");
            // Reformats to the time-only HH:mm:ss pattern for the from_time field.
            String _from = DateUtils.convertOneDateFormatToAnother(sqlStartTime + " " + from_time,"yyyy-MM-dd HH:mm:ss","HH:mm:ss");


            helper.convertDateToTimeMinusSix(date_to + " " + to_time);

             // Same two-step conversion as for the start, producing date_to and to_time.
             String sqlEndTime = DateUtils.convertOneDateFormatToAnother(date_to+" " + to_time,"yyyy-MM-dd HH:mm:ss","yyyy-MM-dd HH:mm:ss");
            String _to = DateUtils.convertOneDateFormatToAnother(sqlEndTime + " " + to_time,"yyyy-MM-dd HH:mm:ss","HH:mm:ss");

            RequestParams requestParams = new RequestParams();
            // Parsing the id into this list makes a non-numeric id throw NumberFormatException
            // before anything is sent; the outer catch then reports a 500 failure.
            ArrayList<Integer> deviceIdJsonArray = new ArrayList<>();

            requestParams.put("lang", "en");
            requestParams.put("user_api_hash", sharedPref.getUserApiHash());
            requestParams.put("title", title);
            requestParams.put("type", type);
            // Always xls; the format argument never reaches this field.
            requestParams.put("format", "xls");
            // the third argument carries the device id
            deviceIdJsonArray.add(Integer.parseInt(format));
            System.out.println("deviceiddsd "+deviceIdJsonArray.get(0)+" "+format);
            requestParams.put("device_id", format);
            requestParams.put("date_from", sqlStartTime);
            requestParams.put("from_time", _from);
            requestParams.put("date_to", sqlEndTime);
            requestParams.put("to_time", _to);
            requestParams.put("speed_limit",60);


            AsyncHttpClient client = new AsyncHttpClient();
            client.setTimeout(URLs.TIME_OUT);


            int mTimeOut = URLs.TIME_OUT;
            // Allows up to 2 retries, passing URLs.TIME_OUT as the timeout between retries.
            client.setMaxRetriesAndTimeout(2, mTimeOut);

            // post returns at once, so getData finishes before either handler runs, and exceptions
            // thrown inside the handlers never reach the outer catch.
            client.post(url,requestParams, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    try {
                        // A body that isn't a JSON object throws JSONException and is reported as
                        // a 500 failure rather than as success.
                        String resp = new String(responseBody);
                        System.out.println("Response " + resp);
                        JSONObject jsonObject = new JSONObject(resp);
                        reportView.onSuccessFullReportData(mContext,  jsonObject);




                    } catch (JSONException e) {
                        System.out.println("Exception " + e.toString());
                        e.printStackTrace();
                        reportView.onFailureReportData(mContext, 500, "Something went wrong!");
                    }

                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                    // No body at all is treated as a connection problem.
                    if (errorResponse != null) {
                        String resp = new String(errorResponse);
                        System.out.println("Response " + resp);


                        try {
                            JSONObject jsonObject = new JSONObject(resp);
                            // The HTTP status is not forwarded: errorCode is always 500, and the
                            // text comes from the body's message field.
                            reportView.onFailureReportData(mContext, 500, jsonObject.getString("message"));
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                            // A non-JSON body, or one without a message key, falls back to the
                            // generic text.
                            reportView.onFailureReportData(mContext, 500, "Something went wrong!");
                        }

                        System.out.println("Response " + resp + " : " + statusCode);

                    } else {
                        reportView.onFailureReportData(mContext, 500, "Something went wrong! Please check internet connection");
                    }
                    System.out.println("Response 1 " + statusCode);
                }
            });
        } catch (Exception e) {
            // Any exception while preparing the request, such as a non-numeric device id, is
            // reported with code 500.
            System.out.println("Exception " + e.toString());
            e.printStackTrace();
            reportView.onFailureReportData(mContext, 500, "Something went wrong!");
        }
    }
}
