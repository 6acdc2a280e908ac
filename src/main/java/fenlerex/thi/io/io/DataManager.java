/*
 * Keeps the app's local session state: the auth token and Google Fit settings in the default
 * SharedPreferences, read markers for challenge content in ReadContentDatabase, and the signed-in
 * user in memory. Setting the user also syncs push subscriptions with the push preference. Every
 * preference write uses commit, so it is written to storage before the method returns.
 */
package fenlerex.thi.io.io;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import fenlerex.thi.io.constant.SharedPreferenceKey;
import fenlerex.thi.io.database.ReadContentDatabase;
import fenlerex.thi.io.model.AuthToken;
import fenlerex.thi.io.models.ChallengeData;
import fenlerex.thi.io.models.User;
import fenlerex.thi.io.notification.PushNotificationManager;

public class DataManager {
    private final ReadContentDatabase readContentDatabase;
    private final SharedPreferences prefs;

    private User user;

    public DataManager(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        readContentDatabase = new ReadContentDatabase(context);
    }

    /**
     * Clears every preference, including the auth token and Google Fit settings; the read-content
     * database and the in-memory user are left as they are.
     */
    public void reset() {
        edit().clear().commit();
    }

    private SharedPreferences.Editor edit() {
        return prefs.edit();
    }

    private void save(String key, String value) {
        edit().putString(key, value).commit();
    }

    private String getAuthString() {
        return prefs.getString(Keys.AUTH_TOKEN, "");
    }

    public void saveAuthToken(AuthToken token) {
        save(Keys.AUTH_TOKEN, token.getAuthString());
    }

    public AuthToken getAuthToken() {
        return new AuthToken(getAuthString());
    }

    /**
     * Stores an empty token, which isLoggedIn then reads as logged out.
     */
    public void destroyAuthToken() {
        saveAuthToken(new AuthToken(""));
    }

    public boolean isLoggedIn() {
        return !TextUtils.isEmpty(getAuthString());
    }

    public boolean isRead(ChallengeData data) {
        return readContentDatabase.isRead(data);
    }

    public void markRead(ChallengeData data) {
        readContentDatabase.markRead(data);
    }

    public void setGoogleFitFetchTime(long time) {
        prefs.edit().putLong(Keys.GOOGLE_FIT_FETCH_TIME, time).commit();
    }


    public long getGoogleFitFetchTime() {
        // Returns 0 when no fetch time has been stored yet.
        return prefs.getLong(Keys.GOOGLE_FIT_FETCH_TIME, 0L);
    }

    public void setGoogleFitAuthenticationEnabled(boolean googleFitAuthenticationEnabled) {
        prefs.edit().putBoolean(Keys.GOOGLE_FIT_AUTH_ENABLED, googleFitAuthenticationEnabled).commit();
    }

    public boolean isGoogleFitAuthenticationEnabled() {
        // Defaults to true when the flag was never set.
        return prefs.getBoolean(Keys.GOOGLE_FIT_AUTH_ENABLED, true);
    }

    public void setUser(User user) {
        this.user = user;
        updatePushNotifications();
    }

    public void updatePushNotifications() {
        // A null user leaves subscriptions unchanged; the push preference counts as enabled until
        // it is set otherwise.
        if (user != null) {
            boolean enablePushNotifications = prefs.getBoolean(SharedPreferenceKey.PUSH_NOTIFICATIONS, true);
            if (enablePushNotifications) {
                PushNotificationManager.subscribeUser(user);
            } else {
                PushNotificationManager.unsubscribeAll();
            }
        }
    }

    /**
     * Preference keys owned by this class; the push flag is read with a key from
     * SharedPreferenceKey instead.
     */
    private static class Keys {
        public static final String AUTH_TOKEN = "AUTH_TOKEN";
        public static final String GOOGLE_FIT_FETCH_TIME = "GOOGLE_FIT_FETCH_TIME";
        public static final String GOOGLE_FIT_AUTH_ENABLED = "GOOGLE_FIT_AUTH_ENABLED";
    }
}
