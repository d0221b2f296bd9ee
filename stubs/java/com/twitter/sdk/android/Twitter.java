// Stand-in for Fabric's Twitter Kit (com.twitter.sdk.android.Twitter), which is not served at a fitting
// version; only the members the app calls. The app has no Twitter sign-in, so there is never a session.
package com.twitter.sdk.android;

public class Twitter {
    private static final SessionManager sessionManager = new SessionManager();

    public static class SessionManager {
        public void clearActiveSession() {
        }
    }

    public static SessionManager getSessionManager() {
        return sessionManager;
    }

    public static void logOut() {
    }
}
