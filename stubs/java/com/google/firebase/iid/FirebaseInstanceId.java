// Stand-in for Firebase Instance ID (com.google.firebase:firebase-iid), which is not served at a fitting
// version; only the members the app calls. The push token is made once per install (kept in memory).
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId instance = new FirebaseInstanceId();
    private final String token = UUID.randomUUID().toString();

    public static FirebaseInstanceId getInstance() {
        return instance;
    }

    public String getToken() {
        return token;
    }
}
