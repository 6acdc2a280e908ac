// Stand-in for the Crashlytics crash-reporting client (com.crashlytics.android.Crashlytics),
// which no registry these machines reach serves. It writes each call to android.util.Log.
package com.crashlytics.android;

import android.util.Log;

/**
 * Static crash-reporting calls used by the app.
 */
public final class Crashlytics {

    private static final String TAG = "Crashlytics";

    private Crashlytics() {
    }

    /**
     * Every call here only writes to logcat; the real client keeps these for its crash reports.
     */
    public static void log(String message) {
        Log.d(TAG, message);
    }

    public static void logException(Throwable throwable) {
        Log.e(TAG, "exception", throwable);
    }

    public static void setString(String key, String value) {
        Log.d(TAG, key + "=" + value);
    }

    public static void setUserIdentifier(String identifier) {
        Log.d(TAG, "userIdentifier=" + identifier);
    }

    public static void setUserEmail(String email) {
        Log.d(TAG, "userEmail=" + email);
    }

    public static void setUserName(String name) {
        Log.d(TAG, "userName=" + name);
    }
}
