/*
 * Sends driver create, edit, delete and list requests to the server with AsyncHttpClient and
 * reports each result to a DriverView as success or failure messages. Every request carries the
 * API hash from MySharedPref, which is created in the constructor. Add, edit and list use POST
 * with lang set to en, while delete uses GET. Replies are JSON objects whose integer status of 1
 * marks success, except the list reply, which is walked into Driver models. Results come from
 * library callbacks after each method returns, and the request methods never read their context
 * arguments.
 */
package com.oblatix.carcopolo.interfaceImpl;

import android.content.Context;

import com.oblatix.carcopolo.interfacepkg.DriverView;
import com.oblatix.carcopolo.model.Driver;
import com.oblatix.carcopolo.presenter.DriverPresenter;
import com.oblatix.carcopolo.util.JsonParse;
import com.oblatix.carcopolo.util.MySharedPref;
import com.oblatix.carcopolo.util.URLs;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DriverPresenterImpl implements DriverPresenter {

    DriverView driverView;
    Context mContext;
    MySharedPref sharedPref;

    /**
     * The context is only used to build MySharedPref; mContext is stored, but nothing in this
     * class reads it afterwards.
     */
    public DriverPresenterImpl(DriverView driverView, Context mContext){
        this.mContext = mContext;
        sharedPref = new MySharedPref(mContext);

        this.driverView = driverView;
    }

    /**
     * Posts the new driver's fields, with device_id naming the vehicle and current passed through
     * unchanged. The server's integer status alone decides success, and both outcomes show fixed
     * text rather than the server's message.
     */
    @Override
    public void onAddDriver(Context context, int deviceId, String name, String rfid, String phone, String description,int current) {
        String URL = URLs.BASE_URL + URLs.ADD_DRIVER;

        try {

            RequestParams params = new RequestParams();
            params.put("user_api_hash", sharedPref.getUserApiHash());
            params.put("lang", "en");
            params.put("device_id", deviceId);
            params.put("name", name);
            params.put("rfid", rfid);
            params.put("description", description);
            params.put("phone", phone);
            params.put("current",current);

            AsyncHttpClient client = new AsyncHttpClient();
            client.setTimeout(URLs.TIME_OUT);

            // post sends the params as a form body. The outer catch only sees exceptions raised
            // before the request is handed to the library.
            client.post(URL, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    try {
                        String response = new String(responseBody);
                        System.out.println("Response " + response);
                        // A body that is not a JSON object, or that lacks an integer status,
                        // throws here and is reported as a connection failure rather than a
                        // rejected driver.
                        JSONObject jsonObject = new JSONObject(response);
                        int status = jsonObject.getInt("status");

                        // A status other than 1 goes to onFailureDriver, so the form stays open.
                        if (status == 1){
                            driverView.onSuccessfulDriver("Driver successfully added!");
                        }else{
                            driverView.onFailureDriver("Driver is not added!");
                        }

                    } catch (JSONException e) {
                        System.out.println("Response 1 " + e.toString());
                        e.printStackTrace();
                        driverView.onFailureDriver("Can't connect to server");
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    // The view message comes from the error body: a JSON object with a non-empty
                    // message string is shown as is, and anything else gets the default text.
                    // Example: an error reply {"message":"Name required"} shows Name required,
                    // while a null body or {"message":""} shows Can't connect to server.
                    String message = "";
                    if (responseBody != null) {
                        try
                        {
                            JSONObject errorResponse = new JSONObject(new String(responseBody));
                            message = errorResponse.getString("message");
                            System.out.println("Response " + new String(responseBody) + " : " + statusCode);
                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                            // When the body is not valid JSON or has no message key, this call
                            // fires and message stays empty. The view then receives the default
                            // text a second time below.
                            driverView.onFailureDriver("Can't connect to server");
                        }
                    }

                    if(message.contentEquals(""))
                        message = "Can't connect to server";
                    driverView.onFailureDriver(message);
                }

                // The library calls onFinish after onSuccess or onFailure; it only logs around the
                // superclass call and changes no state.
                @Override
                public void onFinish() {
                    System.out.println("Response onFinish");
                    super.onFinish();
                    System.out.println("Response onFinish");
                }
            });
        } catch (Exception e) {
            // Any exception raised while building or dispatching the request is reported as a
            // connection failure, so the view still gets a callback on this path.
            System.out.println("Response " + e.toString());

            driverView.onFailureDriver("Can't connect to server");

            e.printStackTrace();
        }
    }

    /**
     * Request and reply handling match onAddDriver, plus the id of the driver being changed. A
     * status of 1 maps to a success message, and anything else to a generic failure.
     */
    @Override
    public void onEditDriver(Context context,int id, int deviceId, String name, String rfid, String phone, String description,int current) {
        String URL = URLs.BASE_URL + URLs.EDIT_DRIVER;

        try {

            RequestParams params = new RequestParams();
            params.put("user_api_hash", sharedPref.getUserApiHash());
            params.put("lang", "en");
            params.put("id",id);
            params.put("device_id", deviceId);
            params.put("name", name);
            params.put("rfid", rfid);
            params.put("description", description);
            params.put("phone", phone);
            params.put("current",current);

            AsyncHttpClient client = new AsyncHttpClient();
            client.setTimeout(URLs.TIME_OUT);

            client.post(URL, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    try {
                        String response = new String(responseBody);
                        System.out.println("Response " + response);

                        JSONObject jsonObject;
                        // The -1 is always overwritten by getInt or skipped by the throw. As in add,
                        // a status other than 1 here is routed to onFailureDriver.
                        int status = -1;

                        jsonObject = new JSONObject(response);
                        status = jsonObject.getInt("status");

                        if (status == 1 ){
                            driverView.onSuccessfulDriver("Successfully edited!");
                        }else{
                            driverView.onFailureDriver("Something went wrong!");
                        }

                    } catch (JSONException e) {
                        System.out.println("Response 1 " + e.toString());
                        e.printStackTrace();
                        driverView.onFailureDriver("Can't connect to server");
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    // Uses the same message fallback as onAddDriver, including the second default
                    // callback when the body cannot be parsed.
                    String message = "";
                    if (responseBody != null) {
                        try
                        {
                            JSONObject errorResponse = new JSONObject(new String(responseBody));
                            message = errorResponse.getString("message");
                            System.out.println("Response " + new String(responseBody) + " : " + statusCode);
                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                            driverView.onFailureDriver("Can't connect to server");
                        }
                    }

                    if(message.contentEquals(""))
                        message = "Can't connect to server";
                    driverView.onFailureDriver(message);
                }

                @Override
                public void onFinish() {
                    System.out.println("Response onFinish");
                    super.onFinish();
                    System.out.println("Response onFinish");
                }
            });
        } catch (Exception e) {
            System.out.println("Response " + e.toString());

            driverView.onFailureDriver("Can't connect to server");

            e.printStackTrace();
        }
    }

    /**
     * Sends the driver's id as user_driver_id in a GET query string, without the lang parameter
     * the other requests add. Success goes through onSuccessfulDeleteDriver, a separate callback
     * from the add and edit results.
     */
    @Override
    public void onDeleteDriver(Context context, int driverId) {
        String URL = URLs.BASE_URL+URLs.DELETE_DRIVER;

        try {

            RequestParams params = new RequestParams();
            params.put("user_api_hash", sharedPref.getUserApiHash());
            params.put("user_driver_id", driverId);

            AsyncHttpClient client = new AsyncHttpClient();
            client.setTimeout(URLs.TIME_OUT);

            client.get(URL, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    try
                    {
                        String response = new String(responseBody);
                        System.out.println("Response " + response);
                        JSONObject jsonObject = new JSONObject(response);
                        int status = jsonObject.getInt("status");

                        if (status == 1 ){
                            driverView.onSuccessfulDeleteDriver("Driver deleted successfully");
                        }else{
                            driverView.onFailureDriver("Driver has not been deleted");
                        }

                    }
                    catch (JSONException e) {
                        System.out.println("Response 1 "+ e.toString());
                        driverView.onFailureDriver("Something went wron!");
                        e.printStackTrace();
                    }

                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    // The error body is parsed only to choose a branch, and both branches give the
                    // same message. A null body gets the wording that points at the internet
                    // connection.
                    if (responseBody != null)
                    {
                        System.out.println("Response " + new String(responseBody)+" : "+statusCode);

                        try
                        {
                            String response = new String(responseBody);
                            System.out.println("Response " + response);
                            new JSONObject(response);
                            driverView.onFailureDriver("Something went wrong!");

                        }
                        catch (JSONException e) {
                            System.out.println("Response 1 "+ e.toString());
                            driverView.onFailureDriver("Something went wrong!");
                            e.printStackTrace();
                        }

                    }
                    else
                    {
                        driverView.onFailureDriver("Something went wrong! Please check internet connection.");
                    }
                }
            });
        } catch (Exception e) {
            System.out.println("Response " + e.toString());
            driverView.onFailureDriver("Something went wron!");
            e.printStackTrace();
        }
    }

    /**
     * Posts for the user's drivers and expects the list under items.drivers.data. A missing items
     * or drivers object throws JSONException and is reported as a connection failure. If
     * JsonParse.checkJson rejects data, the view is told No data found!.
     */
    @Override
    public void onGetDriverData(Context context) {

        String URL = URLs.BASE_URL + URLs.GET_DRIVER;

        try {

            RequestParams params = new RequestParams();
            params.put("user_api_hash", sharedPref.getUserApiHash());
            params.put("lang", "en");

            AsyncHttpClient client = new AsyncHttpClient();
            client.setTimeout(URLs.TIME_OUT);

            client.post(URL, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    try
                    {
                        String response = new String(responseBody);
                        System.out.println("Response " + response);
                        JSONObject jsonObject = new JSONObject(response);
                        // An empty data array yields an empty list passed to onSuccessfulDriver,
                        // not a failure.
                        List<Driver> driverList = new ArrayList<>();
                        if(JsonParse.checkJson("data",jsonObject.getJSONObject("items").getJSONObject("drivers"))) {
                            JSONArray jsonArray = jsonObject.getJSONObject("items").getJSONObject("drivers").getJSONArray("data");
                            System.out.println("Params lenm " + jsonArray.length());
                            for (int i=0;i<jsonArray.length();i++) {
                                // Each element is parsed in its own try, so a malformed driver is
                                // logged and skipped while the others still reach the list.
                                // Example: three entries where the second lacks name give a list
                                // of two.
                                try {
                                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);

                                    int device_id = jsonObject1.optInt("device_id");
                                    int user_id = jsonObject1.getInt("user_id");
                                    int id = jsonObject1.getInt("id");
                                    String name = jsonObject1.getString("name");
                                    String phone = "";
                                    // A driver with no "device" object (on no vehicle, device_id
                                    // null, read as 0) is listed with an empty vehicle name.
                                    String carname = "";
                                    // phone is required: getString throws if the key is missing,
                                    // so the "" assigned above is never kept, and the driver is
                                    // dropped instead.
                                    phone = jsonObject1.getString("phone");
                                    String rfid = "";
                                    String email = "";
                                    String description = "";
                                    boolean isCurrentDriver = false;

                                    // rfid, email and description are optional and default to "".
                                    // The driver and user ids, name and phone are required.
                                    if(JsonParse.checkJson("rfid",jsonObject1))
                                        rfid = jsonObject1.getString("rfid");
                                    if(JsonParse.checkJson("email",jsonObject1))
                                        email = jsonObject1.getString("email");
                                    if(JsonParse.checkJson("description",jsonObject1))
                                        description = jsonObject1.getString("description");
                                    // Inside a device object the name is required; a device with
                                    // no name makes getString throw, and the whole driver entry is
                                    // dropped.
                                    if(JsonParse.checkJson("device",jsonObject1)){
                                        JSONObject jsonObjectDevice = jsonObject1.getJSONObject("device");
                                        carname = jsonObjectDevice.getString("name");
                                        // isNull is checked first because getInt throws on a JSON
                                        // null. Example: driver id 7 with current_driver_id 7 is
                                        // marked current, while 9 or null leaves it false.
                                        if(!jsonObjectDevice.isNull("current_driver_id")&&jsonObjectDevice.getInt("current_driver_id")==id){
                                            isCurrentDriver = true;
                                        }
                                    }


                                    // Argument order: device_id, user_id, driver id, name, vehicle
                                    // name, phone, rfid, email, description, current flag.
                                    driverList.add(new Driver(device_id,user_id,id,name,carname,phone,rfid,email,description,isCurrentDriver));
                                }
                                catch (JSONException e) {
                                    System.out.println("Response "+e.toString());
                                }
                            }
                        driverView.onSuccessfulDriver(driverList);
                        }else{
                            driverView.onFailureDriver("No data found!");
                        }
                    } catch (JSONException e) {
                        System.out.println("Response 1 "+e.toString());
                        e.printStackTrace();
                        driverView.onFailureDriver("Can't connect to server");
                    }

                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    // Same fallback as the other requests: a non-empty message from a JSON error
                    // body, otherwise Can't connect to server.
                    String message = "";
                    if (responseBody != null) {
                        try
                        {
                            JSONObject errorResponse = new JSONObject(new String(responseBody));
                            message = errorResponse.getString("message");
                            System.out.println("Response " + new String(responseBody) + " : " + statusCode);
                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                            driverView.onFailureDriver("Can't connect to server");
                        }
                    }

                    if(message.contentEquals(""))
                        message = "Can't connect to server";
                    driverView.onFailureDriver(message);
                }

                @Override
                public void onFinish() {
                    System.out.println("Response onFinish");
                    super.onFinish();
                    System.out.println("Response onFinish");
                }
            });
        } catch (Exception e) {
            System.out.println("Response " + e.toString());

            driverView.onFailureDriver("Can't connect to server");

            e.printStackTrace();
        }
    }
}
