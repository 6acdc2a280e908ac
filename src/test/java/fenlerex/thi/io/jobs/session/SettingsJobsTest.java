/*
 * Drives the settings screen and logging out from a logged-in dashboard, checking their effects
 * beyond the UI. These are the Parse installation's push channels, the stored Google Fit flag and
 * token, the events caught by the FlurryEvents shadow, and the server's session. The @Config
 * shadow routes FlurryAgent.logEvent into FlurryEvents.LOGGED, which a test clears before the step
 * it checks. Settings rows are found by key in the preference fragment's ListView and clicked as a
 * user would.
 */
package fenlerex.thi.io.jobs.session;

import static org.hamcrest.CoreMatchers.containsString;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThat;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

import fenlerex.thi.io.R;
import fenlerex.thi.io.ThiApplication;
import fenlerex.thi.io.activities.DashboardActivity;
import fenlerex.thi.io.activities.LoginActivity;
import fenlerex.thi.io.activities.SettingsActivity;
import fenlerex.thi.io.activities.WebViewActivity;
import fenlerex.thi.io.network.api.ThiApi;
import retrofit.RetrofitError;

/** Settings (push and its channels, Google Fit, legal pages) and log out (its "Logged Out" event), from the dashboard's overflow menu. */
@Config(shadows = SessionTestBase.FlurryEvents.class)
public class SettingsJobsTest extends SessionTestBase {
    /**
     * The channels a seeded login joins, already in sorted order, because channels() returns a
     * sorted list and equals compares order.
     */
    private static final List<String> CHANNELS = Arrays.asList("THI", "g1", "p101");

    private static PreferenceFragment settingsList(Activity settings) {
        // The preference list is the fragment in the root container; the cast assumes it is a
        // PreferenceFragment.
        return (PreferenceFragment) settings.getFragmentManager().findFragmentById(R.id.root);
    }

    /** Taps the preference row with this key. */
    private static void tapPreference(Activity settings, String key) {
        ListView list = (ListView) settingsList(settings).getView().findViewById(android.R.id.list);
        // Rows are laid out only after the fragment's view exists, so the loop waits for at least
        // one child.
        waitUntil("the preference rows", () -> list.getChildCount() > 0);
        for (int i = 0; i < list.getCount(); i++) {
            if (key.equals(((Preference) list.getItemAtPosition(i)).getKey())) {
                // getChildAt counts only rows on screen, so the adapter position is shifted by the
                // first visible position. For example, position 5 with the first visible row at 2
                // is child 3.
                list.performItemClick(list.getChildAt(i - list.getFirstVisiblePosition()), i, list.getItemIdAtPosition(i));
                idle();
                return;
            }
        }
        // A missing key fails the test instead of tapping nothing.
        throw new AssertionError("No preference " + key);
    }

    private static String page(Activity from) {
        // Opens the WebViewActivity the last tap started and returns the HTML it loaded with a
        // base URL.
        WebView page = (WebView) openNext(from, WebViewActivity.class).findViewById(R.id.webview);
        waitUntil("the page", () -> shadowOf(page).getLastLoadDataWithBaseURL() != null);
        return shadowOf(page).getLastLoadDataWithBaseURL().data;
    }

    /** Push off and on leaves and rejoins the channels; Google Fit off is kept; the legal pages open. */
    @Test public void settingsSwitchPushAndGoogleFitAndOpenTheLegalPages() {
        DashboardActivity dashboard = logIn();
        // The channels are joined after login finishes, so the test waits for all three before
        // touching the settings.
        waitUntil("the push channels", () -> channels().equals(CHANNELS));
        tapMenuItem(dashboard, "Settings");
        // The settings screen is built from the intent the dashboard started, so it gets whatever
        // the app passes to it.
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class,
                shadowOf(dashboard).getNextStartedActivity()).setup();

        tapPreference(controller.get(), "push_notifications");
        waitUntil("every channel left", () -> channels().isEmpty());
        // The push row is tapped twice: off leaves every channel, and on rejoins the same three.
        tapPreference(controller.get(), "push_notifications");
        waitUntil("the channels again", () -> channels().equals(CHANNELS));
        tapPreference(controller.get(), "google_fit");
        // Unticking Google Fit is written to the data manager at once.
        assertFalse(ThiApplication.getInstance().getDataManager().isGoogleFitAuthenticationEnabled());

        // After recreation the screen still holds a single fragment, and the Google Fit box comes
        // back unticked.
        SettingsActivity settings = controller.recreate().get();
        assertEquals(1, ((ViewGroup) settings.findViewById(R.id.root)).getChildCount());
        assertFalse(((CheckBoxPreference) settingsList(settings).findPreference("google_fit")).isChecked());
        tapPreference(settings, "legal.terms");
        assertThat(page(settings), containsString("Use the challenges for your own health"));
        tapPreference(settings, "legal.privacy");
        assertThat(page(settings), containsString("We keep your name, photo and what you log"));
    }

    /** Notifications turned off before, on an installation that never subscribed */
    @Test public void logInAndOutWithNotificationsOffSubscribesNothing() {
        // Push is turned off under the same key the settings row uses before logging in, so login
        // and logout leave the channels empty.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("push_notifications", false).commit();
        tapMenuItem(logIn(), "Log out");
        assertTrue(channels().isEmpty());
    }

    /** Log out forgets the token, the push channels and the server session, logs the event and opens the login screen. */
    @Test public void logOutForgetsTheSessionEverywhereAndOpensLogin() {
        DashboardActivity dashboard = logIn();
        waitUntil("the push channels", () -> channels().equals(CHANNELS));
        // Events from the login are cleared so that the list holds only what logout records.
        FlurryEvents.LOGGED.clear();
        tapMenuItem(dashboard, "Log out");

        openNext(dashboard, LoginActivity.class);
        assertTrue(dashboard.isFinishing());
        assertEquals("", storedToken());
        // Exactly one event must be logged, so any other event logged during logout fails the
        // test.
        assertEquals(Arrays.asList("Logged Out"), FlurryEvents.LOGGED);
        waitUntil("every channel left", () -> channels().isEmpty());
        // The old session counts as ended only when the server answers 401; a success, or an error
        // without a response, keeps the test waiting.
        waitUntil("the server to end the session", () -> {
            try {
                ThiApi.getInstance().getApi().fetchDailySummary();
                return false;
            } catch (RetrofitError e) {
                return e.getResponse() != null && e.getResponse().getStatus() == 401;
            }
        });
    }
}
