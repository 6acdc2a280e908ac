/*
 * Sends analytics events to Flurry, each as a name with string parameters collected by MapBuilder.
 * View tracking turns an activity or fragment into an event named after its class, so a fragment
 * of class SettingsFragment gives "[Viewed Fragment] SettingsFragment". Exceptions thrown by the
 * Flurry call are caught and logged at debug level, so a failing send does not reach the caller.
 */
package fenlerex.thi.io.managers;

import android.app.Activity;
import android.app.Fragment;
import android.text.TextUtils;
import android.util.Log;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

public class AnalyticsHelper {
    private static final String TAG = AnalyticsHelper.class.getSimpleName();

    public static void trackActivity(Activity activity) {
        trackViewedObject("Activity", activity);
    }

    public static void trackFragment(Fragment fragment) {
        trackViewedObject("Fragment", fragment);
    }

    /**
     * A null object throws inside the try, leaving the name empty, and trackView then sends
     * nothing.
     */
    private static void trackViewedObject(String objectType, Object viewedObject) {
        String name = "";
        try {
            name = viewedObject.getClass().getSimpleName();
        } catch (Exception e) {
            // Nothing to do here. Just fall through.
        }
        trackView(objectType, name);
    }

    private static void trackView(String objectType, String name) {
        if (!TextUtils.isEmpty(name)) {
            logEvent(String.format("[Viewed %s] %s", objectType, name));
        }
    }

    /**
     * Sends the event with an empty parameter map.
     */
    public static void logEvent(String event) {
        logEvents(event).log();
    }

    public static MapBuilder logEvents(String event) {
        return new MapBuilder(event);
    }

    private static void logEvents(String event, Map<String, String> map) {
        try {
            FlurryAgent.logEvent(event, map);
        } catch (Exception e) {
            Log.d(TAG, "Exception", e);
        }
    }

    private static String generateStringFromMap(Map<String, String> map) {
        String result = "";
        for (Map.Entry<String, String> entry : map.entrySet()) {
            result += String.format("%s=%s, ", entry.getKey(), entry.getValue());
        }
        return result;
    }

    public static class MapBuilder {
        private final String event;
        private final HashMap<String, String> map;

        public MapBuilder(String event) {
            this.event = event;
            map = new HashMap<>();
        }

        public MapBuilder put(String key, String value) {
            map.put(key, value);
            return this;
        }

        /**
         * Stores the number as its decimal string; putting the same key twice keeps the later
         * value.
         */
        public MapBuilder put(String key, int value) {
            map.put(key, String.valueOf(value));
            return this;
        }

        public void log() {
            logEvents(event, map);
        }
    }
}
