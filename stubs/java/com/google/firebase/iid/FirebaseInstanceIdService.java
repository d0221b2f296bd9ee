// Stand-in for Firebase Instance ID's FirebaseInstanceIdService, which is not served at a fitting version;
// only the members the app calls. A plain Service whose onTokenRefresh the subclass overrides.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {
    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
