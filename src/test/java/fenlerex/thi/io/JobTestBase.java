package fenlerex.thi.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.parse.ParseTestReset;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

import fenlerex.thi.io.activities.DashboardActivity;
import fenlerex.thi.io.activities.LoginActivity;
import stubserver.BackendServer;
import stubserver.BackendTestRunner;

/** Base of the job tests: the app under Robolectric against the backend replacement. */
@RunWith(BackendTestRunner.class)
public abstract class JobTestBase {

    protected static BackendServer server() {
        return BackendTestRunner.server();
    }

    @After public void resetParse() {
        ParseTestReset.reset();
    }

    /**
     * Lets the main looper run, while background threads talk to the server, until the condition
     * holds; fails after 20 seconds.
     */
    protected static void waitUntil(String what, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 20000;
        try {
            while (true) {
                shadowOf(Looper.getMainLooper()).idle();
                if (Boolean.TRUE.equals(condition.call())) {
                    return;
                }
                if (System.currentTimeMillis() > end) {
                    fail("Timed out waiting for " + what);
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(what, e);
        }
    }

    /** Logs the seed user in on the login screen, as a person does, and opens the dashboard. */
    protected static DashboardActivity logIn() {
        return logIn(BackendServer.SEED_USERNAME, BackendServer.SEED_PASSWORD);
    }

    protected static DashboardActivity logIn(String username, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.field_username)).setText(username);
        ((EditText) login.findViewById(R.id.field_password)).setText(password);
        login.findViewById(R.id.button_submit).performClick();
        return openNext(login, DashboardActivity.class);
    }

    /** Waits for the activity that {@code from} starts and opens it as the system would. */
    protected static <T extends Activity> T openNext(final Activity from, Class<T> type) {
        final Intent[] next = new Intent[1];
        waitUntil(type.getSimpleName(), () -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(type.getName(), next[0].getComponent().getClassName());
        return Robolectric.buildActivity(type, next[0]).setup().get();
    }
}
