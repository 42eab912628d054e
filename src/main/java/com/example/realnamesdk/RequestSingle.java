/*
 * Keeps one Volley RequestQueue for the app: getInstance makes it on the first call, and every
 * later call returns that same queue whatever context it passes.
 */
package com.example.realnamesdk;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * Holds the one Volley queue that RealNameMoulde sends its requests through.
 */
public class RequestSingle {
    private static RequestSingle _instance;
    private final RequestQueue requestQueue;

    private RequestSingle(Context context) {
        // The application context keeps the queue from holding on to the first caller's activity.
        requestQueue = Volley.newRequestQueue(context.getApplicationContext());
    }

    public static synchronized RequestSingle getInstance(Context context) {
        if (_instance == null) {
            _instance = new RequestSingle(context);
        }
        return _instance;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        requestQueue.add(request);
    }
}
