package fenlerex.thi.io.jobs.session;

import android.app.Activity;
import android.widget.EditText;

import com.flurry.android.FlurryAgent;
import com.flurry.android.FlurryEventRecordStatus;
import com.parse.ParseInstallation;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import fenlerex.thi.io.JobTestBase;
import fenlerex.thi.io.ThiApplication;

/** Steps the session tests share: typing, toasts, push channels and the server's view. */
abstract class SessionTestBase extends JobTestBase {

    protected static String toast() {
        // Gives null until a toast has been shown, which the tests poll for.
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

    /** The Parse installation's push channels, sorted. */
    protected static List<String> channels() {
        List<String> channels = ParseInstallation.getCurrentInstallation().getList("channels");
        // getList gives null on an installation that never subscribed; that counts as no channels.
        List<String> sorted = new ArrayList<>(channels == null ? Collections.<String>emptyList() : channels);
        // Sorted so comparisons do not depend on the order of subscription.
        Collections.sort(sorted);
        return sorted;
    }

    /** Whether the server gives a session for this token, asked as a client of its own. */
    protected static boolean serverAcceptsToken(String token) {
        // Looks for a "sess" key in the raw response text instead of parsing it.
        return serverCall("POST", "/auth/verify/provider/thi", null, "token", token).toString().contains("\"sess\"");
    }

    protected static boolean serverAcceptsLogin(String username, String password) {
        return serverLogIn(username, password) != null;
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
            // Only the event name is kept; the parameters are dropped. Reporting "recorded" lets
            // the app go on as if Flurry had taken the event.
            LOGGED.add(event);
            return FlurryEventRecordStatus.kFlurryEventRecorded;
        }
    }
}
