package fenlerex.thi.io;

import android.app.Application;
import android.content.SharedPreferences;

import com.flurry.android.FlurryAgent;
import com.parse.Parse;

import java.util.UUID;

import fenlerex.thi.io.common.managers.ColourSwatch;
import fenlerex.thi.io.io.DataManager;
import fenlerex.thi.io.managers.PhotoManager;
import fenlerex.thi.io.network.api.Api;

/**
 * Holds the app-wide managers and the toolbar colours, and sets up push (Parse) and analytics
 * (Flurry) before any screen starts.
 */
public class ThiApplication extends Application {
    private static final String PARSE_APPLICATION_ID = "YOUR_PARSE_APPLICATION_ID";
    private static final String PARSE_CLIENT_KEY = "YOUR_PARSE_CLIENT_KEY";
    private static final String PARSE_SERVER = "https://parse.example/1/";
    private static final String FLURRY_API_KEY = "YOUR_FLURRY_API_KEY";

    private static ThiApplication instance;

    private DataManager dataManager;
    private PhotoManager photoManager;
    private ColourSwatch colourSwatch;
    private String deviceId;

    public static ThiApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before anything else, so code reached from here on can call getInstance; it returns
        // null before onCreate runs.
        instance = this;

        // Push and analytics are set up once per process, before any activity is created.
        Parse.initialize(new Parse.Configuration.Builder(this)
                .applicationId(PARSE_APPLICATION_ID)
                .clientKey(PARSE_CLIENT_KEY)
                .server(PARSE_SERVER)
                .build());
        new FlurryAgent.Builder().build(this, FLURRY_API_KEY);

        dataManager = new DataManager(this);
        // Until a login supplies the group's colour, the toolbar uses the app's own primary colour.
        colourSwatch = new ColourSwatch(String.format("#%06X", 0xFFFFFF & getResources().getColor(R.color.colorPrimary)));
    }

    public DataManager getDataManager() {
        return dataManager;
    }

    /**
     * Built on first use, so it takes the endpoint in force when pictures are first loaded.
     */
    public PhotoManager getPhotoManager() {
        if (photoManager == null) {
            photoManager = new PhotoManager(Api.getSettings());
        }
        return photoManager;
    }

    public ColourSwatch getColourSwatch() {
        return colourSwatch;
    }

    /**
     * Replaces the swatch; a malformed hex such as "#null" gives the black swatch.
     */
    public void setToolbarColour(String hexColour) {
        colourSwatch = new ColourSwatch(hexColour);
    }

    /**
     * A random id made on first use and kept for this install. It contains only hex digits and
     * hyphens, so it can go into a query string as it is.
     */
    public String getDeviceUuid() {
        // The id is cached in the field, so the preferences are read at most once per process.
        if (deviceId == null) {
            SharedPreferences prefs = getSharedPreferences(Key.PREFERENCES, MODE_PRIVATE);
            deviceId = prefs.getString(Key.DEVICE_ID, null);
            if (deviceId == null) {
                deviceId = UUID.randomUUID().toString();
                // commit writes to disk before it returns, so the id is stored before any caller
                // can send it.
                prefs.edit().putString(Key.DEVICE_ID, deviceId).commit();
            }
        }
        return deviceId;
    }

    /**
     * Changing these names would make existing installs lose the stored id and get a new one.
     */
    private static class Key {
        public static final String PREFERENCES = "fenlerex.thi.io.ThiApplication";
        public static final String DEVICE_ID = "DEVICE_ID";
    }
}
