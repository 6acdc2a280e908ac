// Stand-in for the Crashlytics crash-reporting client (com.crashlytics.android.Crashlytics),
// which no registry these machines reach serves. It keeps the user, the custom keys and the
// recent log lines in memory and writes everything to android.util.Log; a logged exception is
// written together with that context, as a crash report would carry it.
package com.crashlytics.android;

import android.util.Log;

import java.util.ArrayDeque;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Static crash-reporting calls used by the app.
 */
public final class Crashlytics {

    private static final String TAG = "Crashlytics";
    private static final int MAX_LOG_LINES = 64;

    private static final ArrayDeque<String> LOG = new ArrayDeque<>();
    private static final Map<String, String> KEYS = new LinkedHashMap<>();
    private static String userIdentifier;
    private static String userEmail;
    private static String userName;

    private Crashlytics() {
    }

    public static synchronized void log(String message) {
        if (LOG.size() == MAX_LOG_LINES) {
            LOG.removeFirst();
        }
        LOG.addLast(message);
        Log.d(TAG, message);
    }

    /**
     * Writes the throwable with the user, the keys and the recent log lines.
     */
    public static synchronized void logException(Throwable throwable) {
        String report = "user=" + userIdentifier + " email=" + userEmail + " name=" + userName
                + " keys=" + KEYS + " log=" + LOG;
        Log.e(TAG, report, throwable);
    }

    public static synchronized void setString(String key, String value) {
        KEYS.put(key, value);
        Log.d(TAG, key + "=" + value);
    }

    public static synchronized void setUserIdentifier(String identifier) {
        userIdentifier = identifier;
        Log.d(TAG, "userIdentifier=" + identifier);
    }

    public static synchronized void setUserEmail(String email) {
        userEmail = email;
        Log.d(TAG, "userEmail=" + email);
    }

    public static synchronized void setUserName(String name) {
        userName = name;
        Log.d(TAG, "userName=" + name);
    }
}
