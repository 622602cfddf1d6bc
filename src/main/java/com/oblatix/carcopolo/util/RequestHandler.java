/*
 * Keeps one Volley RequestQueue for the whole process. getInstance builds it on the first call
 * while holding the class lock, so two threads can't build two queues, and later calls ignore the
 * context they pass. The queue is made from the application context.
 */
package com.oblatix.carcopolo.util;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The app's one Volley request queue (address look-ups); answers arrive on the main thread.
 */
public class RequestHandler {
    private static RequestHandler instance;
    private final RequestQueue requestQueue;

    private RequestHandler(Context context) {
        requestQueue = Volley.newRequestQueue(context.getApplicationContext());
    }

    public static synchronized RequestHandler getInstance(Context context) {
        if (instance == null) {
            instance = new RequestHandler(context);
        }
        return instance;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        requestQueue.add(request);
    }
}
