package fenlerex.thi.io.jobs.session;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.widget.EditText;

import com.flurry.android.FlurryAgent;
import com.flurry.android.FlurryEventRecordStatus;
import com.parse.ParseInstallation;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import fenlerex.thi.io.JobTestBase;
import fenlerex.thi.io.R;
import fenlerex.thi.io.ThiApplication;

/** Steps the session tests share: menus, typing, toasts, the network, push channels and the server's view. */
abstract class SessionTestBase extends JobTestBase {

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static void type(Activity activity, int field, String text) {
        ((EditText) activity.findViewById(field)).setText(text);
    }

    protected static CharSequence errorOf(Activity activity, int field) {
        return ((EditText) activity.findViewById(field)).getError();
    }

    protected static String storedToken() {
        return ThiApplication.getInstance().getDataManager().getAuthToken().getAuthString();
    }

    /** Taps the toolbar menu item with this title, as the overflow popup does. */
    protected static void tapMenuItem(Activity activity, String title) {
        waitUntil("menu", () -> ((Toolbar) activity.findViewById(R.id.action_bar)).getMenu().size() > 0);
        Menu menu = ((Toolbar) activity.findViewById(R.id.action_bar)).getMenu();
        for (int i = 0; i < menu.size(); i++) {
            if (title.contentEquals(menu.getItem(i).getTitle())) {
                ((MenuBuilder) menu).performItemAction(menu.getItem(i), 0);
                return;
            }
        }
        fail("No menu item " + title);
    }

    /** Turns the device's network on or off (reset after each test). */
    protected static void setOnline(boolean online) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /** The Parse installation's push channels, sorted. */
    protected static List<String> channels() {
        List<String> channels = ParseInstallation.getCurrentInstallation().getList("channels");
        List<String> sorted = new ArrayList<>(channels == null ? Collections.<String>emptyList() : channels);
        Collections.sort(sorted);
        return sorted;
    }

    /** Whether the server gives a session for this token (A2), asked as a client of its own. */
    protected static boolean serverAcceptsToken(String token) {
        return post("/auth/verify/provider/thi", "token=" + token).contains("\"sess\"");
    }

    protected static boolean serverAcceptsLogin(String username, String password) {
        return post("/userData/login", "username=" + encode(username) + "&password=" + encode(password)).contains("\"sess\"");
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static String post(String path, String form) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(server().url() + path).openConnection();
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    body.write(buffer, 0, n);
                }
            }
            return body.toString("UTF-8");
        } catch (Exception e) {
            throw new AssertionError(path, e);
        }
    }

    /**
     * Records the events the app hands to Flurry, which keeps them to itself (its log is off and it
     * has no listener for events). Used with @Config(shadows = FlurryEvents.class).
     */
    @Implements(FlurryAgent.class)
    public static class FlurryEvents {
        static final List<String> LOGGED = Collections.synchronizedList(new ArrayList<String>());

        @Implementation
        protected static FlurryEventRecordStatus logEvent(String event, Map<String, String> parameters) {
            LOGGED.add(event);
            return FlurryEventRecordStatus.kFlurryEventRecorded;
        }
    }
}
