package com.obnerix.au.project;

import android.app.Application;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The Application (manifest android:name=".Controller"); holds the shared Volley queue.
 */
public class Controller extends Application {

    private static Controller instance;
    private RequestQueue requestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static synchronized Controller getInstance() {
        return instance;
    }

    public <T> void addToReqQueue(Request<T> req, String tag) {
        // The queue is made on first use and kept for the life of the app.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        req.setTag(tag);
        requestQueue.add(req);
    }
}
