// Stand-in for Firebase Cloud Messaging's FirebaseMessagingService, which is not served at a fitting
// version; only the members the app calls. A plain Service: whoever delivers a push calls onMessageReceived.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
