/*
 * Sends vehicle document, expense and maintenance records to a remote server as multipart POST
 * requests, fetches them back, and runs a separate query flow that gets an access token, then
 * lists complaints and categories and stores new ones. Each public method builds RequestParams,
 * makes a new AsyncHttpClient, and returns at once; the anonymous handler later parses the JSON
 * body and reports to one of four view interfaces. MySharedPref is the shared state: it supplies
 * the user id, API hash and access token, and onGetUserid and onGetAccessToken write into it. The
 * token calls read the access token that onGetAccessToken stores, so that call has to succeed
 * first.
 */
package com.oblatix.carcopolo.interfaceImpl;

import android.content.Context;

import com.oblatix.carcopolo.interfacepkg.DocumentView;
import com.oblatix.carcopolo.interfacepkg.ExpenseView;
import com.oblatix.carcopolo.interfacepkg.MaintenanceView;
import com.oblatix.carcopolo.interfacepkg.QueryView;
import com.oblatix.carcopolo.model.Attachment;
import com.oblatix.carcopolo.model.Expense;
import com.oblatix.carcopolo.model.Maintenance;
import com.oblatix.carcopolo.model.Ticket;
import com.oblatix.carcopolo.model.Type;
import com.oblatix.carcopolo.presenter.DocumentPsernter;
import com.oblatix.carcopolo.presenter.ExpensePresenter;
import com.oblatix.carcopolo.presenter.MaintenancePresenter;
import com.oblatix.carcopolo.presenter.QueryPresenter;
import com.oblatix.carcopolo.util.JsonParse;
import com.oblatix.carcopolo.util.MySharedPref;
import com.oblatix.carcopolo.util.URLs;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.HttpStatus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One presenter serves four presenter interfaces, but the constructors each set only one view
 * field and leave the other three null. Callers must use only the methods whose callbacks go to
 * the view they passed in; onGetUserid is the one method that checks each view for null before
 * using it.
 */
public class DocumentPresenterImpl implements DocumentPsernter, ExpensePresenter, MaintenancePresenter, QueryPresenter {
    /**
     * Set only by the DocumentView constructor; the document upload, edit, delete and fetch
     * callbacks report here.
     */
    DocumentView documentView;
    /**
     * The context taken at construction; every handler passes this one to view callbacks, not the
     * per-call context argument.
     */
    Context mContext;
    /**
     * Built from the constructor's context; most requests read the user id, API hash or access
     * token from it, and onGetUserid and onGetAccessToken write new values back.
     */
    MySharedPref sharedPref;
    ExpenseView expenseView;
    /**
     * The QueryView from the fourth constructor; the token, complaint list, category and
     * store-query results all go to it.
     */
    QueryView ticketView;
    MaintenanceView maintenanceView;

    /**
     * Binds a document view; expenseView, ticketView and maintenanceView stay null for this
     * instance.
     */
    public DocumentPresenterImpl(DocumentView documentView, Context context) {
        this.mContext = context;
        sharedPref = new MySharedPref(context);
        this.documentView = documentView;
    }

    /**
     * Binds an expense view; only the expense methods and onGetUserid can report back on this
     * instance.
     */
    public DocumentPresenterImpl(ExpenseView expenseView, Context mContext) {
        this.mContext = mContext;
        sharedPref = new MySharedPref(mContext);
        this.expenseView = expenseView;
    }
    /**
     * Binds the query view used by the token, complaint and category calls; the three other view
     * fields stay null.
     */
    public DocumentPresenterImpl(QueryView ticketView, Context mContext) {
        this.mContext = mContext;
        sharedPref = new MySharedPref(mContext);
        this.ticketView = ticketView;
    }
    /**
     * Binds a maintenance view; only the maintenance methods and onGetUserid can report back on
     * this instance.
     */
    public DocumentPresenterImpl(MaintenanceView maintenanceView, Context mContext) {
        this.mContext = mContext;
        sharedPref = new MySharedPref(mContext);
        this.maintenanceView = maintenanceView;
    }

    @Override
    public void onSendDocumentFiles(Context context, int documentType, String documentName, String deviceID, String expire_date, List<File> fileList) {
        // The endpoint is the base URL constant plus a relative path constant, joined with no
        // separator, so the path constant must carry its own leading slash if one is needed.
        String urls = URLs.BTRAC_BASE_URL + URLs.UPLOAD_VEHICLE_DOC;
        try {
            RequestParams params = new RequestParams();
            // The language is always sent as "en"; the user id and API hash come from sharedPref,
            // so they are whatever was last stored there.
            params.put("lang", "en");
            params.put("user_api_hash", sharedPref.getUserApiHash());
            params.put("user_id", sharedPref.getUserid());
            params.put("document_type", documentType);
            params.put("document_name", documentName);
            params.put("device_id", deviceID);
            params.put("expiry_date", expire_date);
            // Files become indexed multipart parts, and the post-increment means the first key is
            // "file[0]". With two files the keys are "file[0]" and "file[1]"; with an empty list
            // no file part is sent, and a null list throws and lands in the outer catch.
            int t = 0;
            for (File file : fileList) {
                params.put("file[" + t++ + "]", file);
            }
            System.out.println("Params " + params.toString());
            // A new client is made for each request, so the timeout set here affects only this
            // upload and nothing is shared between calls.
            AsyncHttpClient client = new AsyncHttpClient();
            client.setTimeout(URLs.TIME_OUT);
            // post is asynchronous, so this method returns before any response; the view hears
            // about the result only through the handler methods below.
            client.post(urls, params, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int i, Header[] headers, byte[] bytes) {
                    try {
                        String response = new String(bytes);
                        System.out.println("Response " + response);
                        JSONObject jsonObject = new JSONObject(response);
                        documentView.onSuccessFullSendDocumentData(mContext, jsonObject);
                    } catch (JSONException e) {
                        System.out.println("Response 1 " + e.toString());
                        e.printStackTrace();
                        documentView.onFailureDocumentData(mContext, HttpStatus.SC_INTERNAL_SERVER_ERROR, "Can't connect to server", null);
                    }
                }

                @Override
                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                    if (bytes != null) {
                        System.out.println("Response " + new String(bytes) + " : " + i);
                    }
                    documentView.onFailureDocumentData(mContext, HttpStatus.SC_INTERNAL_SERVER_ERROR, "Can't connect to server", null);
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
            e.printStackTrace();
        }
    }

    @Override
    public void onEditDocumentFiles(Context context, int vechicleDocumentId, String documentName, String deviceID, String expire_date, List<File> fileList) {
        String urls = URLs.BTRAC_BASE_URL + URLs.EDIT_VEHICLE_DOC;
        try {
            RequestParams params = new RequestParams();
            params.put("lang", "en");
            params.put("user_api_hash", sharedPref.getUserApiHash());
            params.put("user_id", sharedPref.getUserid());
            params.put("vehicle_document_id", vechicleDocumentId);
            params.put("document_name", documentName);
            params.put("device_id", deviceID);
            params.put("expiry_date", expire_date);
            // Same indexed "file[n]" scheme as uploads, starting at 0, so an edit with no new
            // files sends no file parts at all.
            int t = 0;
            for (File file : fileList) {
                params.put("file[" + t++ + "]", file);
            }
            System.out.println("Params " + params.toString());
            AsyncHttpClient client = new AsyncHttpClient();
            client.setTimeout(URLs.TIME_OUT);
            client.post(urls, params, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int i, Header[] headers, byte[] bytes) {
                    try {
                        String response = new String(bytes);
                        System.out.println("Response " + response);
                        JSONObject jsonObject = new JSONObject(response);
                        // The same success callback as an upload, so the view cannot tell from the
                        // callback alone whether an add or an edit finished.
                        documentView.onSuccessFullSendDocumentData(mContext, jsonObject);
                    } catch (JSONException e) {
                        System.out.println("Response 1 " + e.toString());
                        e.printStackTrace();
                        documentView.onFailureDocumentData(mContext, HttpStatus.SC_INTERNAL_SERVER_ERROR, "Can't connect to server", null);
                    }
                }

                @Override
                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                    if (bytes != null) {
                        System.out.println("Response " + new String(bytes) + " : " + i);
                    }
                    // HTTP 400 is passed through with its own code and the message "No new
                    // document added!"; every other failure status, and a connection error with i
                    // of 0, is reported as 500.
                    if (i == HttpStatus.SC_BAD_REQUEST){
                        documentView.onFailureDocumentData(mContext, HttpStatus.SC_BAD_REQUEST, "No new document added!", null);
                    }else
                    documentView.onFailureDocumentData(mContext, HttpStatus.SC_INTERNAL_SERVER_ERROR, "Can't connect to server", null);
                }
            });
        } catch (Exception e) {
            System.out.println("Response " + e.toString());
            e.printStackTrace();
        }
    }

    @Override
    public void onDeleteDocument(Context context, int vechicleDocumentId) {
        String urls = URLs.BTRAC_BASE_URL + URLs.DELETE_VEHICLE_DOC;
        try {
            RequestParams params = new RequestParams();
            MySharedPref sharedPref = new MySharedPref(context);
            params.put("lang", "en");
            params.put("user_id", sharedPref.getUserid());
            params.put("user_api_hash", sharedPref.getUserApiHash());
            params.put("vehicle_document_id", vechicleDocumentId);

            System.out.println("Params " + params.toString());
            AsyncHttpClient client = new AsyncHttpClient();
            client.setTimeout(URLs.TIME_OUT);
            client.post(urls, params, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int i, Header[] headers, byte[] bytes) {
                    try {
                        String response = new String(bytes);
                        System.out.println("Response " + response);
                        JSONObject jsonObject = new JSONObject(response);
                        documentView.onSuccessFulDeleteDocument(mContext, jsonObject);
                    } catch (JSONException e) {
                        System.out.println("Response 1 " + e.toString());
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                    if (bytes != null) {
                        System.out.println("Response " + new String(bytes) + " : " + i);
                        try {
                            String response = new String(bytes);
                            System.out.println("Response " + response);
                            JSONObject jsonObject = new JSONObject(response);
                            documentView.OnFailureDeleteDocument("Something goes wront! try again!", jsonObject);
                        } catch (JSONException e1) {
                            System.out.println("Response 1 " + e1.toString());
                            e1.printStackTrace();
                        }
                    }
                }
            });
        } catch (Exception e) {
            System.out.println("Response " + e.toString());
            e.printStackTrace();
        }
    }

    @Override
    public void onGetDocumentFiles(Context context, String deviceID) {
        String urls = URLs.BTRAC_BASE_URL + URLs.GET_VEHICLE_DOC;
        try {
            RequestParams params = new RequestParams();
            params.put("lang", "en");
            params.put("user_api_hash", sharedPref.getUserApiHash());
            params.put("device_id", deviceID);
            params.put("user_id", sharedPref.getUserid());

            System.out.println("Params " + params.toString());
            AsyncHttpClient client = new AsyncHttpClient();
            client.setTimeout(URLs.TIME_OUT);
            client.post(urls, params, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int i, Header[] headers, byte[] bytes) {
                    try {
                        String response = new String(bytes);
                        System.out.println("Response " + response);
                        JSONObject jsonObject = new JSONObject(response);

                        // Success goes to onSuccessFullReceivedDocumentData; a non-JSON body is
                        // only logged, so the view gets no callback in that case.
                        documentView.onSuccessFullReceivedDocumentData(mContext, jsonObject);
                    } catch (JSONException e) {
                        System.out.println("Response 1 " + e.toString());
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                    if (bytes != null) {
                        System.out.println("Response " + new String(bytes) + " : " + i);
                    }
                    // Every failure, with or without a body, is reported with the literal code 101
                    // instead of the HTTP status and goes through onFailureDocumentData.
                    documentView.onFailureDocumentData(mContext, 101, "Something goes wrong! try again!", null);
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                }
            });
        } catch (Exception e) {
            System.out.println("Response " + e.toString());
            e.printStackTrace();
        }
    }

    @Override
    public void onSendExpense(Context context, int type_id, String deviceID, String expense_date, String Amount, String remarks, List<File> fileList) {
        String urls = URLs.BTRAC_BASE_URL + URLs.SEND_EXPENSES;
        try {
            RequestParams params = new RequestParams();
            params.put("user_id", sharedPref.getUserid());
            params.put("lang", "en");
            params.put("expense_type_id", type_id);
            params.put("device_id", deviceID);
            params.put("expense_date", expense_date);
            params.put("amount", Amount);
            params.put("remarks", remarks);
            // The counter starts at 0 for each call, so with three files the keys are
            // "attachment[0]" to "attachment[2]".
            int t = 0;
            for (File file : fileList) {
                params.put("attachment[" + t++ + "]", file);
            }
            System.out.println("Params " + params.toString());
            AsyncHttpClient client = new AsyncHttpClient();
            client.setTimeout(URLs.TIME_OUT);
            client.post(urls, params, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int i, Header[] headers, byte[] bytes) {
                    try {
                        String response = new String(bytes);
                        System.out.println("Response " + response);
                        JSONObject jsonObject = new JSONObject(response);
                        // Success needs a "message" field in the body; if it is missing, getString
                        // throws and the view gets the failure callback with code 500 even though
                        // the server answered 2xx.
                        expenseView.onSuccessFullSendExpense(mContext, jsonObject.getString("message"));
                    } catch (JSONException e) {
                        System.out.println("Response 1 " + e.toString());
                        e.printStackTrace();
                        expenseView.onFailureExpense(mContext, HttpStatus.SC_INTERNAL_SERVER_ERROR, "Can't connect to server");
                    }
                }

                @Override
                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                    String errors = "";
                    if (bytes != null) {
                        try {
                            errors = new JSONObject(new String(bytes)).getString("message");
                            System.out.println("Response " + new String(bytes) + " : " + i);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // An empty string here means either that no message was parsed or that the
                    // server sent an empty message; both show the fallback text.
                    if (errors.contentEquals(""))
                        errors = "Can't connect to server";
                    expenseView.onFailureExpense(mContext, HttpStatus.SC_INTERNAL_SERVER_ERROR, errors);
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
            e.printStackTrace();
        }
    }

    @Override
    public void onEditExpense(Context context, int vechicleExpenseUid, int type_id, String deviceID, String expense_date, String Amount, String remarks, List<File> fileList) {
        String urls = URLs.BTRAC_BASE_URL + URLs.EDIT_EXPENSE;
        try {
            RequestParams params = new RequestParams();
            params.put("vehicle_expense_UID", vechicleExpenseUid);
            params.put("user_id", sharedPref.getUserid());
            params.put("lang", "en");
            params.put("expense_type_id", type_id);
            params.put("device_id", deviceID);
            params.put("expense_date", expense_date);
            params.put("amount", Amount);
            params.put("remarks", remarks);
            // New attachments for the edit use the same zero-based "attachment[n]" keys; an empty
            // list sends only the form fields.
            int t = 0;
            for (File file : fileList) {
                params.put("attachment[" + t++ + "]", file);
            }
            System.out.println("Params " + params.toString());
            AsyncHttpClient client = new AsyncHttpClient();
            client.setTimeout(URLs.TIME_OUT);
            client.post(urls, params, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int i, Header[] headers, byte[] bytes) {
                    try {
                        String response = new String(bytes);
                        System.out.println("Response " + response);
                        JSONObject jsonObject = new JSONObject(response);
                        // As with sending, a 2xx body without "message" is turned into a 500
                        // failure for the view.
                        expenseView.onSuccessFullSendExpense(mContext, jsonObject.getString("message"));
                    } catch (JSONException e) {
                        System.out.println("Response 1 " + e.toString());
                        e.printStackTrace();
                        expenseView.onFailureExpense(mContext, HttpStatus.SC_INTERNAL_SERVER_ERROR, "Can't connect to server");
                    }
                }

                @Override
                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                    String errors = "";
                    if (bytes != null) {
                        try {
                            errors = new JSONObject(new String(bytes)).getString("message");
                            System.out.println("Response " + new String(bytes) + " : " + i);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    if (errors.contentEquals(""))
                        errors = "Can't connect to server";
                    expenseView.onFailureExpense(mContext, HttpStatus.SC_INTERNAL_SERVER_ERROR, errors);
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
            e.printStackTrace();
        }
    }

    @Override
    public void onDeleteExpense(Context context, int vechicleExpenseUid) {
        String urls = URLs.BTRAC_BASE_URL + URLs.DELETE_EXPENSES;
        try {
            RequestParams params = new RequestParams();
            MySharedPref sharedPref = new MySharedPref(context);
            params.put("user_id", sharedPref.getUserid());
            params.put("vehicle_expense_UID", vechicleExpenseUid);

            System.out.println("Params " + params.toString());
            AsyncHttpClient client = new AsyncHttpClient();
            client.setTimeout(URLs.TIME_OUT);
            client.post(urls, params, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int i, Header[] headers, byte[] bytes) {
                    try {
                        String response = new String(bytes);
                        System.out.println("Response " + response);
                        JSONObject jsonObject = new JSONObject(response);
                        // A 2xx response still counts as a failure unless the body's "status" is
                        // exactly 1. For example, {"status":0,"message":"Not found"} calls
                        // OnFailureDeleteExpense with "Not found" and the parsed object.
                        if (jsonObject.getInt("status") == 1)
                            expenseView.onSuccessFulDeleteExpense(jsonObject.getString("message"));
                        else
                            expenseView.OnFailureDeleteExpense(jsonObject.getString("message"), jsonObject);
                    } catch (JSONException e) {
                        System.out.println("Response 1 " + e.toString());
                        expenseView.OnFailureDeleteExpense("failed", null);
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                    if (bytes != null) {
                        System.out.println("Response " + new String(bytes) + " : " + i);
                        try {
                            String response = new String(bytes);
                            System.out.println("Response " + response);
                            JSONObject jsonObject = new JSONObject(response);
                            expenseView.OnFailureDeleteExpense(jsonObject.getString("message"), jsonObject);
                        } catch (JSONException e1) {
                            System.out.println("Response 1 " + e1.toString());
                            expenseView.OnFailureDeleteExpense("Failed!", null);
                            e1.printStackTrace();
                        }
                    } else {
                        expenseView.OnFailureDeleteExpense("Can't connect to server", null);
                    }
                }
            });
        } catch (Exception e) {
            System.out.println("Response " + e.toString());
            e.printStackTrace();
        }
    }

    @Override
    public void onGetExpense(Context context, String deviceID) {
        String urls = URLs.BTRAC_BASE_URL + URLs.GET_EXPENSES;
        try {
            RequestParams params = new RequestParams();
            params.put("device_id", deviceID);
            params.put("user_id", sharedPref.getUserid());

            System.out.println("Params " + params.toString());
            AsyncHttpClient client = new AsyncHttpClient();
            client.setTimeout(URLs.TIME_OUT);
            client.post(urls, params, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int i, Header[] headers, byte[] bytes) {
                    // A new list for each response, so results from separate calls never mix.
                    List<Expense> expenseList = new ArrayList<>();

                    String response = new String(bytes);
                    System.out.println("Response " + response);
                    JSONArray jsonArray;
                    try {
                        // If the body is not JSON or has no "data" array, the outer catch only
                        // logs it and the view gets neither a success nor a failure callback.
                        jsonArray = new JSONObject(response).getJSONArray("data");
                        for (int j = 0; j < jsonArray.length(); j++) {
                            // Each entry has its own try, so one malformed entry, such as a
                            // non-numeric "id", drops only that entry and the loop goes on.
                            try {
                                JSONObject jObject = jsonArray.getJSONObject(j);
                                // Defaults for keys that JsonParse.checkJson does not accept: 0
                                // for the numbers and an empty string for the text fields.
                                int id = 0, amount = 0, expense_type_id = 0;
                                String expenseTypeTitle = "", deviceId = "", remarks = "",
                                        createdAt = "", expense_date = "";
                                if (JsonParse.checkJson("id", jObject))
                                    id = jObject.getInt("id");
                                if (JsonParse.checkJson("amount", jObject))
                                    amount = jObject.getInt("amount");
                                if (JsonParse.checkJson("expense_type_id", jObject))
                                    expense_type_id = jObject.getInt("expense_type_id");
                                if (JsonParse.checkJson("device_id", jObject))
                                    deviceId = jObject.getString("device_id");
                                if (JsonParse.checkJson("remarks", jObject))
                                    remarks = jObject.getString("remarks");
                                if (JsonParse.checkJson("created_at", jObject))
                                    createdAt = jObject.getString("created_at");
                                if (JsonParse.checkJson("expense_date", jObject))
                                    expense_date = jObject.getString("expense_date");
                                if (JsonParse.checkJson("expense_type_name", jObject)) {
                                    // The type title is nested as expense_type_name.title; if
                                    // expense_type_name is present but not an object, or has no
                                    // title, the whole entry is dropped.
                                    JSONObject typeObject = jObject.getJSONObject("expense_type_name");
                                    expenseTypeTitle = typeObject.getString("title");
                                }
                                JSONArray attactJsonArray = null;
                                List<Attachment> attachmentList = new ArrayList<>();
                                // entries without attachment_data are not added to the list
                                if (JsonParse.checkJson("attachment_data", jObject)) {
                                    attactJsonArray = jObject.getJSONArray("attachment_data");
                                    // Attachments default to id 0 and empty url and filename when
                                    // a key is missing; the last constructor argument is true for
                                    // every parsed attachment.
                                    for (int i1 = 0; i1 < attactJsonArray.length(); i1++) {
                                        JSONObject attxObject = attactJsonArray.getJSONObject(i1);
                                        int attechmentId = 0;
                                        String attachmentUrl = "", filename = "";
                                        if (JsonParse.checkJson("id", attxObject))
                                            attechmentId = attxObject.getInt("id");
                                        if (JsonParse.checkJson("url", attxObject))
                                            attachmentUrl = attxObject.getString("url");
                                        if (JsonParse.checkJson("filename", attxObject))
                                            filename = attxObject.getString("filename");

                                        attachmentList.add(new Attachment(attechmentId, attachmentUrl, filename, true));
                                    }
                                    expenseList.add(new Expense(id, deviceId, amount, expense_type_id,
                                            expenseTypeTitle, remarks, createdAt, expense_date,attachmentList));
                                }

                            } catch (JSONException e) {
                                System.out.println("Response 1 " + e.toString());
                                e.printStackTrace();
                            }

                        }
                        // Called even when every entry was skipped, so the view can get an empty
                        // list on success.
                        expenseView.onSuccessFullGetExpenses(mContext, expenseList);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                    String errors = "";
                    if (bytes != null) {
                        try {
                            errors = new JSONObject(new String(bytes)).getString("error");
                            System.out.println("Response " + new String(bytes) + " : " + i);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    if (errors.contentEquals(""))
                        errors = "Can't connect to server";
                    expenseView.onFailureExpense(mContext, HttpStatus.SC_INTERNAL_SERVER_ERROR, errors);
                }
            });
        } catch (Exception e) {
            System.out.println("Response " + e.toString());
            e.printStackTrace();
        }
    }

    @Override
    public void onSendMaintenance(Context context,String deviceID, String title, String dayToRemind, double lat, double lon, String remarks,  List<File> fileList) {
        String urls = URLs.BTRAC_BASE_URL + URLs.ADD_MAINTENANCE;
        try {
            RequestParams params = new RequestParams();
            params.put("user_id", sharedPref.getUserid());
            params.put("lang", "en");
            params.put("device_id", deviceID);
            params.put("title", title);
            params.put("day_to_remind", dayToRemind);
            params.put("remarks", remarks);
            params.put("latitude", lat);
            params.put("longitude", lon);
            int t = 0;
            for (File file : fileList) {
                params.put("attachment[" + t++ + "]", file);
            }
            System.out.println("Params " + params.toString());
            AsyncHttpClient client = new AsyncHttpClient();
            client.setTimeout(URLs.TIME_OUT);
            client.post(urls, params, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int i, Header[] headers, byte[] bytes) {
                    try {
                        String response = new String(bytes);
                        System.out.println("Response " + response);
                        JSONObject jsonObject = new JSONObject(response);
                        // The server's "message" goes to the view; if it is missing, the catch
                        // sends the fixed connection text with a null JSON object.
                        maintenanceView.onSuccessFullSendMaintenance(mContext, jsonObject.getString("message"));
                    } catch (JSONException e) {
                        System.out.println("Response 1 " + e.toString());
                        e.printStackTrace();
                        maintenanceView.onFailureMaintenance("Can't connect to server", null);
                    }
                }

                @Override
                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                    String errors = "";
                    if (bytes != null) {
                        try {
                            errors = new JSONObject(new String(bytes)).getString("message");
                            System.out.println("Response " + new String(bytes) + " : " + i);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    if (errors.contentEquals(""))
                        errors = "Can't connect to server";
                    maintenanceView.onFailureMaintenance(errors, null);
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
            e.printStackTrace();
        }
    }

    @Override
    public void onEditMaintenance(Context context, String deviceID, String maintenanceUID, String title, String dayToRemind, double lat, double lon, String remarks, List<File> fileList) {
        String urls = URLs.BTRAC_BASE_URL + URLs.EDIT_MAINTENANCE;
        try {
            RequestParams params = new RequestParams();
            params.put("user_id", sharedPref.getUserid());
            params.put("lang", "en");
            params.put("device_id", deviceID);
            params.put("vehicle_maintenance_UID", maintenanceUID);
            params.put("title", title);
            params.put("day_to_remind", dayToRemind);
            params.put("remarks", remarks);
            params.put("latitude", lat);
            params.put("longitude", lon);
            // Zero-based "attachment[n]" keys again; with an empty list only the form fields are
            // posted.
            int t = 0;
            for (File file : fileList) {
                params.put("attachment[" + t++ + "]", file);
            }
            System.out.println("Params " + params.toString());
            AsyncHttpClient client = new AsyncHttpClient();
            client.setTimeout(URLs.TIME_OUT);
            client.post(urls, params, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int i, Header[] headers, byte[] bytes) {
                    try {
                        String response = new String(bytes);
                        System.out.println("Response " + response);
                        JSONObject jsonObject = new JSONObject(response);
                        // A 2xx body without "message" turns into onFailureMaintenance with the
                        // fixed connection text.
                        maintenanceView.onSuccessFullSendMaintenance(mContext, jsonObject.getString("message"));
                    } catch (JSONException e) {
                        System.out.println("Response 1 " + e.toString());
                        e.printStackTrace();
                        maintenanceView.onFailureMaintenance("Can't connect to server", null);
                    }
                }

                @Override
                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                    String errors = "";
                    if (bytes != null) {
                        try {
                            errors = new JSONObject(new String(bytes)).getString("message");
                            System.out.println("Response " + new String(bytes) + " : " + i);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    if (errors.contentEquals(""))
                        errors = "Can't connect to server";
                    maintenanceView.onFailureMaintenance(errors, null);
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
            e.printStackTrace();
        }

    }

    @Override
    public void onDeleteMaintenance(Context context, String vechicleMaintenanceUID) {
        String urls = URLs.BTRAC_BASE_URL + URLs.DELETE_MAINTENANCE;
        try {
            RequestParams params = new RequestParams();
            MySharedPref sharedPref = new MySharedPref(context);
            params.put("user_id", sharedPref.getUserid());
            params.put("vehicle_maintenance_UID", vechicleMaintenanceUID);

            System.out.println("Params " + params.toString());
            AsyncHttpClient client = new AsyncHttpClient();
            client.setTimeout(URLs.TIME_OUT);
            client.post(urls, params, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int i, Header[] headers, byte[] bytes) {
                    try {
                        String response = new String(bytes);
                        System.out.println("Response " + response);
                        JSONObject jsonObject = new JSONObject(response);
                        // Only "status" equal to 1 counts as deleted. Any other value, for example
                        // 0, sends the server message and the parsed object to
                        // onFailureMaintenance.
                        if (jsonObject.getInt("status") == 1)
                            maintenanceView.onSuccessFulDeleteMaintenance(jsonObject.getString("message"));
                        else
                            maintenanceView.onFailureMaintenance(jsonObject.getString("message"), jsonObject);
                    } catch (JSONException e) {
                        System.out.println("Response 1 " + e.toString());
                        maintenanceView.onFailureMaintenance("failed", null);
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                    if (bytes != null) {
                        System.out.println("Response " + new String(bytes) + " : " + i);
                        try {
                            String response = new String(bytes);
                            System.out.println("Response " + response);
                            JSONObject jsonObject = new JSONObject(response);
                            maintenanceView.onFailureMaintenance(jsonObject.getString("message"), jsonObject);
                        } catch (JSONException e1) {
                            System.out.println("Response 1 " + e1.toString());
                            maintenanceView.onFailureMaintenance("Failed!", null);
                            e1.printStackTrace();
                        }
                    } else {
                        maintenanceView.onFailureMaintenance("Can't connect to server", null);
                    }
                }
            });
        } catch (Exception e) {
            System.out.println("Response " + e.toString());
            e.printStackTrace();
        }
    }

    @Override
    public void onGetMaintenance(Context context, String deviceID) {
        String urls = URLs.BTRAC_BASE_URL + URLs.GET_MAINTENANCE_DATA;
        try {
            RequestParams params = new RequestParams();
            params.put("device_id", deviceID);
            params.put("user_id", sharedPref.getUserid());

            System.out.println("Params " + params.toString());
            AsyncHttpClient client = new AsyncHttpClient();
            client.setTimeout(URLs.TIME_OUT);
            client.post(urls, params, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int i, Header[] headers, byte[] bytes) {
                    // Despite its name, this list holds Maintenance objects; a new one is made for
                    // each response.
                    List<Maintenance> expenseList = new ArrayList<>();

                    String response = new String(bytes);
                    System.out.println("Response " + response);
                    JSONArray jsonArray;
                    try {
                        jsonArray = new JSONObject(response).getJSONArray("data");
                        for (int j = 0; j < jsonArray.length(); j++) {
                            try {
                                JSONObject jObject = jsonArray.getJSONObject(j);
                                int dayToRemind = 0;
                                // The record id is kept as a string and defaults to "0", not an
                                // empty string, so an entry without an id still gets "0".
                                String deviceId = "",title="", remarks = "",maintenanceuid = "0",
                                        remindAt = "";
                                // Coordinates default to 0.0 when latitude or longitude is
                                // missing, so such an entry reads as located at 0,0.
                                double lon=0, lat=0;
                                if (JsonParse.checkJson("id", jObject))
                                    maintenanceuid = jObject.getString("id");
                                if (JsonParse.checkJson("title", jObject))
                                    title = jObject.getString("title");
                                if (JsonParse.checkJson("expense_type_id", jObject))
                                    jObject.getInt("expense_type_id");
                                if (JsonParse.checkJson("device_id", jObject))
                                    deviceId = jObject.getString("device_id");
                                if (JsonParse.checkJson("remarks", jObject))
                                    remarks = jObject.getString("remarks");
                                if (JsonParse.checkJson("latitude", jObject))
                                    lat = jObject.getDouble("latitude");
                                if (JsonParse.checkJson("maintenance_date", jObject))
                                     jObject.getString("maintenance_date");
                                if (JsonParse.checkJson("longitude", jObject))
                                    lon = jObject.getDouble("longitude");
                                if (JsonParse.checkJson("day_to_remind", jObject))
                                    dayToRemind = jObject.getInt("day_to_remind");
                                if (JsonParse.checkJson("remaind_at", jObject))
                                    remindAt = jObject.getString("remaind_at");
                                JSONArray attactJsonArray = null;
                                List<Attachment> attachmentList = new ArrayList<>();
                                // entries without attachment_data are not added to the list
                                if (JsonParse.checkJson("attachment_data", jObject)) {
                                    attactJsonArray = jObject.getJSONArray("attachment_data");
                                    for (int i1 = 0; i1 < attactJsonArray.length(); i1++) {
                                        JSONObject attxObject = attactJsonArray.getJSONObject(i1);
                                        int attechmentId = 0;
                                        String attachmentUrl = "", filename = "";
                                        if (JsonParse.checkJson("id", attxObject))
                                            attechmentId = attxObject.getInt("id");
                                        if (JsonParse.checkJson("url", attxObject))
                                            attachmentUrl = attxObject.getString("url");
                                        if (JsonParse.checkJson("filename", attxObject))
                                            filename = attxObject.getString("filename");

                                        attachmentList.add(new Attachment(attechmentId, attachmentUrl, filename, true));
                                    }
                                    // The constructor order differs from Expense: device id,
                                    // title, uid, remarks, days to remind, remind-at text,
                                    // latitude, longitude, then attachments.
                                    expenseList.add(new Maintenance(deviceId,title,maintenanceuid,remarks,dayToRemind,remindAt,lat,lon,attachmentList));
                                }

                            } catch (JSONException e) {
                                System.out.println("Response 1 " + e.toString());
                                e.printStackTrace();
                            }

                        }
                        // Called even when the list is empty, for example when every entry lacked
                        // attachment_data.
                        maintenanceView.onSuccessFullGetMaintenance(mContext, expenseList);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                    JSONObject jsonObject=new JSONObject();
                    String errors = "";
                    if (bytes != null) {
                        try {
                            jsonObject = new JSONObject(new String(bytes));
                            errors = jsonObject.getString("error");
                            System.out.println("Response " + new String(bytes) + " : " + i);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    if (errors.contentEquals(""))
                        errors = "Can't connect to server";
                    maintenanceView.onFailureMaintenance(errors, jsonObject);
                }
            });
        } catch (Exception e) {
            System.out.println("Response " + e.toString());
            e.printStackTrace();
        }
    }

    @Override
    public void onGetUserid(String userEmail) {
        String urls = URLs.BTRAC_BASE_URL + URLs.GET_USER_DAATA;
        try {
            RequestParams params = new RequestParams();
            params.put("email", userEmail);
            System.out.println("Params " + params.toString());
            AsyncHttpClient client = new AsyncHttpClient();
            client.setTimeout(URLs.TIME_OUT);
            client.post(urls, params, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int i, Header[] headers, byte[] bytes) {
                    try {
                        String response = new String(bytes);
                        System.out.println("Response " + response);
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.getInt("status") == 1) {
                            // The id is stored before any view is notified, so a view that reads
                            // sharedPref in its callback already sees the new value.
                            sharedPref.setUserid(jsonObject.getJSONObject("data").getInt("id"));
                            if (expenseView != null)
                                expenseView.onGetUserid(jsonObject.getJSONObject("data").getInt("id"));
                            if (maintenanceView != null)
                                maintenanceView.onGetUserid(jsonObject.getJSONObject("data").getInt("id"));
                            if (documentView != null)
                                documentView.onGetUserid(jsonObject.getJSONObject("data").getInt("id"));

                        }
                        else{
                            if (expenseView != null)
                                expenseView.onFailureExpense(mContext, 1,jsonObject.getString("message"));
                            if (maintenanceView != null)
                                maintenanceView.onFailureMaintenance(jsonObject.getString("message"),jsonObject);
                            if (documentView != null)
                                documentView.onFailureReceviedDocumentData(mContext, 1, jsonObject.getString("message"), jsonObject);
                        }
                    } catch (JSONException e) {
                        // Reached when the body is not JSON, or lacks status, data.id or message;
                        // each view that is set gets a generic error text with no object.
                        System.out.println("Response 1 " + e.toString());
                        if (expenseView != null)
                            expenseView.onFailureExpense(mContext, 1,"Error!");
                        if (maintenanceView != null)
                            maintenanceView.onFailureMaintenance("error",null);
                        if (documentView != null)
                            documentView.onFailureReceviedDocumentData(mContext, 1, "Error!", null);
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                    if (bytes != null) {
                        System.out.println("Response " + new String(bytes) + " : " + i);
                        String errors = "";
                        if (bytes != null) {
                            try {
                                errors = new JSONObject(new String(bytes)).getString("message");
                                System.out.println("Response " + new String(bytes) + " : " + i);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        if (errors.contentEquals(""))
                            errors = "Can't connect to server";
                        if (expenseView != null)
                            expenseView.onFailureExpense(mContext, HttpStatus.SC_INTERNAL_SERVER_ERROR, errors);
                        if (maintenanceView != null)
                            maintenanceView.onFailureMaintenance(errors,null);
                        if (documentView != null)
                            documentView.onFailureReceviedDocumentData(mContext, HttpStatus.SC_INTERNAL_SERVER_ERROR, errors, null);
                    } else {
                        if (expenseView != null)
                            expenseView.onFailureExpense(mContext, HttpStatus.SC_INTERNAL_SERVER_ERROR, "Can't connect to server");
                        if (maintenanceView != null)
                            maintenanceView.onFailureMaintenance("Can't connect to server",null);
                        if (documentView != null)
                            documentView.onFailureReceviedDocumentData(mContext, HttpStatus.SC_INTERNAL_SERVER_ERROR, "Can't connect to server", null);
                    }
                }
            });
        } catch (Exception e) {
            expenseView.onFailureExpense(mContext, HttpStatus.SC_INTERNAL_SERVER_ERROR,"Error!");
            e.printStackTrace();
        }
    }

    @Override
    public void onGetTickets() {
        String urls = URLs.TICKET_LIST+ sharedPref.getUserEmail();
        try {
            AsyncHttpClient client = new AsyncHttpClient();
            client.addHeader("token",sharedPref.getAccessToken());
            client.get(urls, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int i, Header[] headers, byte[] bytes) {
                    try {
                        String response = new String(bytes);
                        System.out.println("Response Responsetoken "+response);
                        JSONObject jsonObject = new JSONObject(response);
                        JSONArray jsonArray = jsonObject.getJSONArray("complains");
                        List<Ticket> ticketList=new ArrayList<>();
                        // Each complaint needs all seven fields; an entry missing any of them, or
                        // with a non-integer complain_status, is skipped without a log line.
                        for (int i1=0;i1<jsonArray.length();i1++){
                            try {
                                JSONObject object = jsonArray.getJSONObject(i1);
                                ticketList.add(new Ticket(object.getString("complainid"),
                                        object.getString("cust_name"),
                                        object.getString("cust_mobile"),
                                        object.getString("categoryname"),
                                        object.getString("created_at"),
                                        object.getString("description"),
                                        object.getInt("complain_status")));
                            }catch (JSONException e){
                                // incomplete entries are skipped
                            }
                        }
                        // The list may be empty if every entry was skipped; the same callback name
                        // also receives the category list in onGetCategory.
                        ticketView.onSuccessFullTicket(ticketList);
                    } catch (JSONException e) {
                        System.out.println("Response 1 onGetEmployee " + e.toString());
                        e.printStackTrace();
                        ticketView.onFailureTicket("Something went wrong!");
                    }
                }

                @Override
                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                    if (bytes != null) {
                        System.out.println("Response onGetEmployee " + new String(bytes) + " : " + i);
                        try {
                            String response = new String(bytes);
                            System.out.println("Response onFailureEmployee " + response);
                            JSONObject jsonObject = new JSONObject(response);

                            ticketView.onFailureTicket(jsonObject.getString("message"));
                        } catch (JSONException e1) {
                            System.out.println("Response 1 onGetEmployee " + e1.toString());
                            e1.printStackTrace();
                            ticketView.onFailureTicket("Something went wrong!");
                        }
                    } else {
                        System.out.println("response Connection time out! ");
                        ticketView.onFailureTicket("Something went wrong!");
                    }
                }
            });
        } catch (Exception e) {
            System.out.println("Response onGetEmployee " + e.toString());
            e.printStackTrace();
            ticketView.onFailureTicket("Something went wrong!");
        }
    }

    @Override
    public void onGetAccessToken(String userEmail,String password) {
        String urls = URLs.ACCESS_TOKEN;
        try {
            RequestParams params = new RequestParams();
            params.put("password",password);
            params.put("email",userEmail);
            AsyncHttpClient client = new AsyncHttpClient();
            client.setTimeout(URLs.TIME_OUT);

            client.post(urls,params, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int i, Header[] headers, byte[] bytes) {
                    try {
                        String response = new String(bytes);
                        JSONObject jsonObject = new JSONObject(response);
                        // The token is saved before userid is read, so if the body has api_token
                        // but no integer userid, the token stays stored while the view is still
                        // told the request failed.
                        sharedPref.setAccessToken(jsonObject.getString("api_token"));
                        sharedPref.setQueryUserid(jsonObject.getInt("userid"));
                        // The view gets the raw token string through the same callback that
                        // onStoreQuery uses for its success message.
                        ticketView.onSuccessFullTicketToken(jsonObject.getString("api_token"));
                    } catch (JSONException e) {
                        System.out.println("Response 1 " + e.toString());
                        e.printStackTrace();
                        ticketView.onFailureTicket("Something went wrong on getting ticket token");
                    }
                }

                @Override
                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                    if (bytes != null) {
                        System.out.println("Response " + new String(bytes) + " : " + i);
                        try {
                            String response = new String(bytes);
                            System.out.println("Responsetoken "+response);
                            JSONObject jsonObject = new JSONObject(response);

                            ticketView.onFailureTicket("Something went wrong on getting ticket token");
                        } catch (JSONException e1) {
                            System.out.println("Response 1 " + e1.toString());
                            e1.printStackTrace();
                            ticketView.onFailureTicket("Something went wrong on getting ticket token");
                        }
                    } else {
                        ticketView.onFailureTicket("Something went wrong on getting ticket token");
                    }
                }
            });
        } catch (Exception e) {
            System.out.println("Response " + e.toString());
            e.printStackTrace();
            ticketView.onFailureTicket("Something went wrong on getting ticket token");
        }
    }

    @Override
    public void onGetCategory() {
        String urls = URLs.TICKET_TYPE;
        try {

            AsyncHttpClient client = new AsyncHttpClient();
            client.setTimeout(URLs.TIME_OUT);
            client.addHeader("token",sharedPref.getAccessToken());
            client.get(urls, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int i, Header[] headers, byte[] bytes) {
                    try {
                        String response = new String(bytes);
                        System.out.println("Responsetoken "+response);
                        JSONObject jsonObject = new JSONObject(response);
                        JSONArray categoriesArray= jsonObject.getJSONArray("categories");
                        List<Type> typeList =new ArrayList<>();
                        for (int r=0;r<categoriesArray.length();r++){
                           // There is no per-entry try here, so one category without an integer
                           // categoryid or a categoryname aborts the whole list and the view gets
                           // the failure text instead.
                           JSONObject object= categoriesArray.getJSONObject(r);
                           // categoryid is passed as both of the first two Type arguments, and the
                           // name is the third.
                           typeList.add(new Type(object.getInt("categoryid"),object.getInt("categoryid"),object.getString("categoryname")));
                        }
                        // Categories go through the same success callback as the complaint list in
                        // onGetTickets.
                        ticketView.onSuccessFullTicket(typeList);
                    } catch (JSONException e) {
                        System.out.println("Response 1 " + e.toString());
                        e.printStackTrace();
                        ticketView.onFailureTicket("Something went wrong on getting ticket token");
                    }
                }

                @Override
                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                    if (bytes != null) {
                        System.out.println("Response " + new String(bytes) + " : " + i);
                        try {
                            String response = new String(bytes);
                            System.out.println("Responsetoken "+response);
                            JSONObject jsonObject = new JSONObject(response);

                            ticketView.onFailureTicket("Something went wrong on getting ticket token");
                        } catch (JSONException e1) {
                            System.out.println("Response 1 " + e1.toString());
                            e1.printStackTrace();
                            ticketView.onFailureTicket("Something went wrong on getting ticket token");
                        }
                    } else {
                        ticketView.onFailureTicket("Something went wrong on getting ticket token");
                    }
                }
            });
        } catch (Exception e) {
            System.out.println("Response " + e.toString());
            e.printStackTrace();
            ticketView.onFailureTicket("Something went wrong on getting ticket token");
        }
    }

    @Override
    public void onStoreQuery(int product_id, int categoryid, String cust_name, String cust_mobile,
                             String cust_email, String description, int userid) {
        String urls = URLs.QUERY_STORE;
        try {
            RequestParams params = new RequestParams();
            params.put("productid",product_id);
            params.put("categoryid",categoryid);
            params.put("cust_name",cust_name);
            params.put("cust_mobile",cust_mobile);
            params.put("cust_email",cust_email);
            params.put("description",description);
            params.put("userid",userid);

            AsyncHttpClient client = new AsyncHttpClient();
            client.setTimeout(URLs.TIME_OUT);
            client.addHeader("token",sharedPref.getAccessToken());
            client.post(urls,params, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int i, Header[] headers, byte[] bytes) {
                    try {
                        String response = new String(bytes);
                        System.out.println("Responsetoken "+response);
                        JSONObject jsonObject = new JSONObject(response);
                        // Success is decided by the body's "status" field being 200, not by the
                        // HTTP code. For example, {"status":200,"msg":"Saved"} passes "Saved" to
                        // onSuccessFullTicketToken, while any other status value produces no
                        // callback.
                        if (jsonObject.getInt("status")==200){
                            ticketView.onSuccessFullTicketToken(jsonObject.getString("msg"));
                        }
                    } catch (JSONException e) {
                        System.out.println("Response 1 " + e.toString());
                        e.printStackTrace();
                        ticketView.onFailureTicket("Something went wrong on getting ticket token");
                    }
                }

                @Override
                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                    if (bytes != null) {
                        System.out.println("Response " + new String(bytes) + " : " + i);
                        try {
                            String response = new String(bytes);
                            System.out.println("Responsetoken "+response);
                            JSONObject jsonObject = new JSONObject(response);

                            ticketView.onFailureTicket("Something went wrong on getting ticket token");
                        } catch (JSONException e1) {
                            System.out.println("Response 1 " + e1.toString());
                            e1.printStackTrace();
                            ticketView.onFailureTicket("Something went wrong on getting ticket token");
                        }
                    } else {
                        ticketView.onFailureTicket("Something went wrong on getting ticket token");
                    }
                }
            });
        } catch (Exception e) {
            System.out.println("Response " + e.toString());
            e.printStackTrace();
            ticketView.onFailureTicket("Something went wrong on getting ticket token");
        }
    }

}
