/*
 * Turns each incoming push's data map into a notification whose tap opens MainActivity, carrying
 * the push's routing values as extras. On Android O and above the notification channel is created
 * first, because a notification posted there needs an existing channel.
 */
package com.obnerix.au.project.services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.obnerix.au.project.view.activity.MainActivity;

import java.util.Map;

/**
 * Shows a push as notification 0; tapping it opens MainActivity's "Notify" branch, which routes by
 * screenID. Data keys: title, message, productID, productName, screenID, screenName, searchText.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * The same id names the channel that is created and the channel the builder posts to; the two
     * must match.
     */
    static final String CHANNEL_ID = "push";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();

        Intent intent = new Intent(this, MainActivity.class);
        // NEW_TASK is needed to start an activity from a service context; CLEAR_TOP brings a
        // MainActivity already in the task to the top instead of stacking another one.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("Notify", true);
        // A key missing from the push gives null from the map, so that extra is null.
        intent.putExtra("productID", data.get("productID"));
        intent.putExtra("productName", data.get("productName"));
        intent.putExtra("screenID", data.get("screenID"));
        intent.putExtra("screenName", data.get("screenName"));
        intent.putExtra("searchText", data.get("searchText"));
        // Request code 0 with FLAG_UPDATE_CURRENT means every push reuses one PendingIntent and
        // overwrites its extras, so a tap routes by the newest push. Newer Android versions
        // require a mutability flag, and IMMUTABLE meets that.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from API 26; calling create again with the same id does not make a
        // second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(
                    new NotificationChannel(CHANNEL_ID, "Offers and orders", NotificationManager.IMPORTANCE_DEFAULT));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle(data.get("title"))
                .setContentText(data.get("message"))
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        // Id 0: MainActivity cancels notification 0 when it is opened from it.
        notificationManager.notify(0, builder.build());
    }
}
