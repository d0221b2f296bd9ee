package com.obnerix.au.project.services;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.content.LocalBroadcastManager;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.obnerix.au.project.view.activity.SplashActivity;

/**
 * Keeps the push token in "FCMToken"/"token", where every screen reads it, and tells SplashActivity.
 */
public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    /**
     * SplashActivity starts this service; take the token then, not only on a refresh.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        onTokenRefresh();
        return START_NOT_STICKY;
    }

    @Override
    public void onTokenRefresh() {
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        SharedPreferences pref = getSharedPreferences("FCMToken", Context.MODE_PRIVATE);
        pref.edit().putString("token", refreshedToken).commit();

        Intent registrationComplete = new Intent(SplashActivity.REGISTRATION_COMPLETE);
        registrationComplete.putExtra("token", refreshedToken);
        LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);
    }
}
