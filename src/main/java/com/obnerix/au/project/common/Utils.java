/*
 * Holds app-wide constants, the backend base URL and a device label, plus two network helpers.
 * isNetConnected reports whether the mobile or Wi-Fi network is connected, and showSnackBar shows
 * a no-connection prompt whose action opens the system settings.
 */
package com.obnerix.au.project.common;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.widget.TextView;

import com.obnerix.au.project.R;

public class Utils {

    /**
     * The one backend base URL (RetroConfig uses it too); system property "shop.api" overrides it.
     */
    public static final String api = System.getProperty("shop.api", "https://shop.example/api/");
    /**
     * Fixed platform label; unlike api above, no system property overrides it.
     */
    public static final String deviceName = "ANDROID";

    /**
     * Returns true when mobile data or Wi-Fi reports CONNECTED; any exception thrown while
     * querying, including a null ConnectivityManager, is caught and leaves the result false.
     */
    public static boolean isNetConnected(Context activity) {
        boolean connected = false;
        try {
            ConnectivityManager cm = (ConnectivityManager)
                    activity.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo nInfo = cm.getNetworkInfo(
                    ConnectivityManager.TYPE_MOBILE);
            if (nInfo != null && nInfo.getState() == NetworkInfo.State.CONNECTED) {
                connected = true;
            } else {
                // Wi-Fi is queried only when mobile data is absent or not connected.
                nInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

                connected = nInfo != null &&
                        nInfo.getState() == NetworkInfo.State.CONNECTED;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return connected;
    }

    public static void showSnackBar(final Context context, View view) {
        Snackbar snackbar = Snackbar.make(view
                , "No Internet Connection!"
                , Snackbar.LENGTH_LONG);

        snackbar.setAction("Turn On", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the general settings screen rather than a specific network page.
                context.startActivity(new Intent(Settings.ACTION_SETTINGS));
            }
        });

        snackbar.setActionTextColor(Color.RED);
        // The 5000 ms duration replaces the LENGTH_LONG passed to make above.
        snackbar.setDuration(5000);
        View sbView = snackbar.getView();
        // Reaches the snackbar's inner message view through the design library's snackbar_text id
        // so the message can be shown in yellow.
        TextView textView = sbView.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.YELLOW);
        snackbar.show();
    }
}
