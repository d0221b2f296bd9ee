// Stand-in for Firebase Cloud Messaging's RemoteMessage, which is not served at a fitting version; only the
// members the app calls, plus a constructor taking the data payload.
package com.google.firebase.messaging;

import java.util.Map;

public class RemoteMessage {
    private final Map<String, String> data;

    public RemoteMessage(Map<String, String> data) {
        this.data = data;
    }

    public Map<String, String> getData() {
        return data;
    }
}
