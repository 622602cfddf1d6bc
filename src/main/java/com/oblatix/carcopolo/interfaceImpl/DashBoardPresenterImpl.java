/*
 * Sends logout and device-list requests to the server as asynchronous HTTP GETs and reports each
 * outcome to a DashBoardView. Both requests carry the API hash read from MySharedPref, which is
 * built once in the constructor. Results arrive in library callbacks after the calling method has
 * returned. Each callback passes the presenter's current mContext field to the view, so a later
 * onGetDeviceList call changes the context that any request still in flight will report.
 */
package com.oblatix.carcopolo.interfaceImpl;

import android.content.Context;

import com.oblatix.carcopolo.interfacepkg.DashBoardView;
import com.oblatix.carcopolo.presenter.DashBoardPresenter;
import com.oblatix.carcopolo.util.MySharedPref;
import com.oblatix.carcopolo.util.URLs;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DashBoardPresenterImpl implements DashBoardPresenter {

    DashBoardView dashBoardView;

    Context mContext;
    MySharedPref sharedPref;


    /**
     * The view and context are kept for the callbacks. The API hash is read from the helper built
     * here each time a request is made, not at construction.
     */
    public DashBoardPresenterImpl(DashBoardView dashBoardView, Context context){

        this.mContext = context;
        sharedPref = new MySharedPref(context);

        this.dashBoardView = dashBoardView;

    }


    @Override
    public void onGetDeviceList(Context context) {
        // Replacing mContext before the request means the view receives this context, not the
        // constructor's, when the device list arrives.
        this.mContext = context;
        getdevicesList();

    }

    /**
     * The context argument is not read; callbacks report with mContext. Every path through the
     * handlers and the outer catch ends in onSuccessOrFailureLogout, with true only for a status
     * of 1.
     */
    @Override
    public void onLogout(final Context context) {


        String URL = URLs.LOGOUT+"?user_api_hash="+sharedPref.getUserApiHash();

        try {

            RequestParams params = new RequestParams();
            params.put("lang", "en");
            params.put("user_api_hash", sharedPref.getUserApiHash());

            AsyncHttpClient client = new AsyncHttpClient();
            client.setTimeout(URLs.TIME_OUT);

            client.get(URL,params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    try
                    {
                        String response = new String(responseBody);
                        System.out.println("Response "+response);
                        JSONObject jsonObject = new JSONObject(response);
                        // Example: {"status":0,"message":"x"} reports false with "x". A reply
                        // missing status or message throws JSONException and gets the generic text
                        // below.
                        if(jsonObject.getInt("status")==1){
                            dashBoardView.onSuccessOrFailureLogout(mContext, true,jsonObject.getString("message"));
                        }else{
                            dashBoardView.onSuccessOrFailureLogout(mContext, false, jsonObject.getString("message"));
                        }

                    } catch (JSONException e) {
                        System.out.println("Response 1 "+e.toString());
                        e.printStackTrace();
                        dashBoardView.onSuccessOrFailureLogout(mContext, false, "Something went wrong!");
                    }

                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    if (responseBody != null) {
                        String response = new String(responseBody);
                        System.out.println("Response " + response+" : "+statusCode);
                    }

                    // Non-2xx replies and network errors land here; any body is only logged, and
                    // the view gets the fixed message.
                    dashBoardView.onSuccessOrFailureLogout(mContext, false, "Something went wrong!");

                }
            });
        } catch (Exception e) {
            System.out.println("Response "+e.toString());
            e.printStackTrace();
            dashBoardView.onSuccessOrFailureLogout(mContext, false, "Something went wrong!");
        }

    }

    public void getdevicesList() {
        String URL = URLs.BASE_URL+URLs.GET_DEVICES;

        try {

            RequestParams params = new RequestParams();
            params.put("lang", "en");
            params.put("user_api_hash", sharedPref.getUserApiHash());

            AsyncHttpClient client = new AsyncHttpClient();
            client.setTimeout(URLs.TIME_OUT);

            client.get(URL,params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    try
                    {
                        String response = new String(responseBody);
                        System.out.println("Response "+response);
                        // The reply must be a top-level JSON array and is handed to the view
                        // without further parsing; an object or malformed body throws and is
                        // reported like a network failure.
                        JSONArray jsonObject = new JSONArray(response);
                        dashBoardView.onSuccessFullDeviceData(mContext,jsonObject);

                    } catch (JSONException e) {
                        System.out.println("Response 1 "+e.toString());
                        e.printStackTrace();
                        dashBoardView.onFailureDeviceData(mContext,500,"Can't connect to server",null);
                    }

                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    if (responseBody != null) {
                        String response = new String(responseBody);
                        System.out.println("Response " + response+" : "+statusCode);
                    }

                    // Every HTTP or network failure is reported with the fixed code 500, whatever
                    // statusCode the library passed.
                    dashBoardView.onFailureDeviceData(mContext,500,"Can't connect to server",null);
                }
            });
        } catch (Exception e) {
            // Unlike onLogout, an exception thrown before the request is handed off is only logged
            // here, and the view receives no failure callback.
            System.out.println("Response "+e.toString());
            e.printStackTrace();
        }
    }


}
