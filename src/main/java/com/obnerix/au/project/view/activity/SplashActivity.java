/*
 * Startup screen that shows the app version, then after a fixed delay picks a user id and opens
 * the next screen. A stored session id is used if there is one; otherwise a negative guest id is
 * built from the device's ANDROID_ID and stored with createLoginSession. A logged-in session with
 * a non-negative id goes to MainActivity. A negative id goes to MainActivity or SkipActivity
 * depending on a saved skip flag. On every path the delayed task then posts the device's messaging
 * token with that id through AddDeviceToken and closes the splash. A broadcast receiver registered
 * from onResume to onPause refreshes the cached token when registration finishes.
 */
package com.obnerix.au.project.view.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;
import com.google.firebase.messaging.FirebaseMessaging;
import com.obnerix.au.project.R;
import com.obnerix.au.project.common.Utils;
import com.obnerix.au.project.model.SessionManager;
import com.obnerix.au.project.services.MyFirebaseInstanceIDService;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SplashActivity extends Activity  {

    /**
     * Delay in milliseconds before the delayed routing task runs.
     */
    static int SPLASH_TIME_OUT = 2000;
    String username, userid, userlastname, useradd1, useradd2, usercity, userstate, userzip, usercountry, userphone, usermail, usermyid,
            android_id, session_id,usercounter;
    SessionManager session;
    SharedPreferences prefs;
    Long userd;
    String fcmId,versionName = "Version not found";
    BroadcastReceiver receiver;
    TextView txtvw;
    public static final String REGISTRATION_COMPLETE = "registrationComplete";
    public static final String PUSH_NOTIFICATION = "pushNotification";
    public static final String TOPIC_GLOBAL = "global";
    /**
     * The endpoint is built once, when the activity object is created, from Utils.api.
     */
    String url = Utils.api + "AddDeviceToken";
    @Override
    @SuppressLint("SetTextI18n")
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_activity);
        // Starts the token service, whose completion is expected as the REGISTRATION_COMPLETE
        // broadcast handled below.
        startService(new Intent(this, MyFirebaseInstanceIDService.class));
        // The receiver is registered for both actions, but it acts only on REGISTRATION_COMPLETE.
        receiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {

                // checking for type intent filter
                if (intent.getAction().equals(REGISTRATION_COMPLETE)) {
                    // registration completed
                    // now subscribe to `global` topic to receive app wide notificationFragment
                    FirebaseMessaging.getInstance().subscribeToTopic(TOPIC_GLOBAL);

                    // Re-reads the stored token so that a later AddDeviceToken sends the new one.
                    fcmId = getSharedPreferences("FCMToken", Context.MODE_PRIVATE).getString("token","");
                }
            }
        };
        // Reads any token already stored; the default is "" when none has been saved.
        fcmId = getSharedPreferences("FCMToken", Context.MODE_PRIVATE).getString("token","");

        // If the package lookup throws, versionName keeps its "Version not found" default, and
        // that text is shown.
        try {
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        txtvw=findViewById(R.id.splash_versionid);
        txtvw.setVisibility(View.VISIBLE);
        txtvw.setText("App Ver : "+versionName);

        // The Handler posts to the main thread, so the routing below runs on the UI thread after
        // SPLASH_TIME_OUT.
        new Handler().postDelayed(new Runnable() {

            @Override
            @SuppressLint("HardwareIds")
            public void run() {

                Context context = getApplicationContext();
                session = new SessionManager(context);
                usermyid = session.userID();

                // A stored id is parsed as a long. For example, "42" gives 42, which later takes
                // the non-guest branch.
                if (usermyid != null) {
                    usermyid = session.userID();
                    userd = Long.parseLong(usermyid);
                } else {
                    android_id = Settings.Secure.getString(getApplicationContext().getContentResolver(),
                            Settings.Secure.ANDROID_ID);
                    // Keeps only digits and dots from the hex ANDROID_ID. For example, "a1b2c3"
                    // becomes "123", and the session id becomes "-123". An id with no digits but
                    // zeros would give no negative id, so the digits of its hash stand in.
                    if (android_id.replaceAll("[^1-9]", "").isEmpty()) {
                        android_id = String.valueOf((android_id.hashCode() & Integer.MAX_VALUE) + 1L);
                    }
                    android_id = android_id.replaceAll("[^\\d.]", "");

                    // Negating the digits marks the id as a guest id, which later sends the flow
                    // into the userd < 0 branch.
                    long SessionID = -1 * Long.parseLong(android_id);
                    session_id = String.valueOf(SessionID);
                    // The derived id is handed to the session, and userd takes the same value so
                    // the checks below can use it.
                    session.createLoginSession(session_id);
                    userd = Long.parseLong(session_id);
                }

                // When checkLogin is false, no screen is opened, but the token is still sent and
                // the splash still closes.
                if (session.checkLogin()) {
                    // A negative id comes from the ANDROID_ID path, either now or in an earlier
                    // run that stored it.
                    if (userd < 0) {
                        // skip
                        prefs = getApplicationContext().getSharedPreferences("MyPrefSKIP", Context.MODE_PRIVATE);
                        // The flag "skipstuff" in "MyPrefSKIP" defaults to false, so a guest sees
                        // SkipActivity until the flag is set.
                        if (prefs.getBoolean("skipstuff", false)) {

                            userid = session.userID();
                            username = session.username();
                            userlastname = session.userlastname();
                            useradd1 = session.useradd1();
                            useradd2 = session.useradd2();
                            usercity = session.usercity();
                            userstate = session.userstate();
                            userzip = session.userpincode();
                            usercountry = session.usercountry();
                            userphone = session.userphone();
                            usermail = session.useremail();
                            usercounter = session.usercounter();
                            // MainActivity receives only the user id, under the "id" extra.
                            Intent i = new Intent(getApplicationContext(), MainActivity.class);
                            i.putExtra("id", userid);
                            startActivity(i);
                            finish();
                        } else {
                            // This branch does not finish here; the finish after AddDeviceToken
                            // closes the splash.
                            Intent i = new Intent(SplashActivity.this, SkipActivity.class);
                            startActivity(i);
                        }
                    } else {
                        userid = session.userID();
                        username = session.username();
                        userlastname = session.userlastname();
                        useradd1 = session.useradd1();
                        useradd2 = session.useradd2();
                        usercity = session.usercity();
                        userstate = session.userstate();
                        userzip = session.userpincode();
                        usercountry = session.usercountry();
                        userphone = session.userphone();
                        usermail = session.useremail();
                        usercounter = session.usercounter();
                        Intent i = new Intent(getApplicationContext(), MainActivity.class);
                        i.putExtra("id", userid);
                        startActivity(i);
                        finish();
                    }
                }
                // Runs on every path once userd is set by either branch above, so the id sent is
                // never left unset.
                AddDeviceToken();
                finish();
            }
        }, SPLASH_TIME_OUT);
    }
    @Override
    protected void onResume() {
        // Both actions are registered to the same receiver instance, and onPause removes it with
        // one call.
        super.onResume();
        // registering the receiver for new notificationFragment
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver,
                new IntentFilter(REGISTRATION_COMPLETE));

        LocalBroadcastManager.getInstance(this).registerReceiver(receiver,
                new IntentFilter(PUSH_NOTIFICATION));

    }

    @Override
    protected void onPause() {
        // Unregistering before super.onPause stops token broadcasts while the splash is not in the
        // foreground.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        super.onPause();
    }

    public void AddDeviceToken() {
        // Reads the token again at send time, so an update from the receiver is picked up.
        fcmId = getSharedPreferences("FCMToken", Context.MODE_PRIVATE).getString("token","");
        Map<String, String> params = new HashMap<>();
        params.put("userID", String.valueOf(userd));
        params.put("deviceName", "ANDROID");
        // When the token is null, the user id is sent in the token field instead.
        if (fcmId != null) {
            params.put("deviceToken", fcmId);
        } else {
            params.put("deviceToken", String.valueOf(userd));
        }

        // Posts the parameters as a JSON object and expects a JSON array back. Both listeners are
        // empty, so the outcome is ignored.
        JsonArrayRequest request = new JsonArrayRequest(Request.Method.POST, url,new JSONObject(params),  new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        // Times out after 6000 ms and makes no retries.
        request.setRetryPolicy(new DefaultRetryPolicy(
                6000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Each call creates its own request queue.
        RequestQueue requestQueue = Volley.newRequestQueue(SplashActivity.this);
        requestQueue.add(request);
    }
}
