/*
 * Lazily creates one process-wide Volley request queue and lets callers add requests to it or
 * reach it directly. Only the first getInstance call's Context is used, and later calls ignore
 * theirs.
 */
package com.app.vontillu.utils;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class CustomVolleyRequest {

    private static CustomVolleyRequest customVolleyRequest;
    private RequestQueue requestQueue;

    private CustomVolleyRequest(Context context) {
        // The application context is taken so the shared queue does not keep the first calling
        // activity alive.
        requestQueue = Volley.newRequestQueue(context.getApplicationContext());
    }

    /**
     * Synchronized so two threads cannot both see null and build two queues.
     */
    public static synchronized CustomVolleyRequest getInstance(Context context) {
        if (customVolleyRequest == null) {
            customVolleyRequest = new CustomVolleyRequest(context);
        }
        return customVolleyRequest;
    }

    public RequestQueue getRequestQueue() {
        return requestQueue;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        requestQueue.add(request);
    }
}
