// Stand-in for Firebase Cloud Messaging (com.google.firebase:firebase-messaging), which is not served at a
// fitting version; only the members the app calls. There is no FCM server here, so topics reach nobody.
package com.google.firebase.messaging;

public class FirebaseMessaging {
    private static final FirebaseMessaging instance = new FirebaseMessaging();

    public static FirebaseMessaging getInstance() {
        return instance;
    }

    public void subscribeToTopic(String topic) {
    }
}
