package fenlerex.thi.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.parse.ParseTestReset;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.Callable;

import fenlerex.thi.io.activities.DashboardActivity;
import fenlerex.thi.io.activities.LoginActivity;
import stubserver.BackendServer;
import stubserver.BackendTestRunner;

/** Base of the job tests: the app under Robolectric against the backend replacement. */
@RunWith(BackendTestRunner.class)
public abstract class JobTestBase {
    /**
     * Counts the accounts registered in this JVM; with the nanoTime prefix it keeps generated user
     * names apart.
     */
    private static int accounts;

    protected static BackendServer server() {
        return BackendTestRunner.server();
    }

    /**
     * Runs after every test, so the Application of the next test can initialise Parse again.
     */
    @After public void resetParse() {
        ParseTestReset.reset();
    }

    /**
     * Lets the main looper run, while background threads talk to the server, until the condition
     * holds; fails after 20 seconds.
     */
    protected static void waitUntil(String what, Callable<Boolean> condition) {
        // The condition is checked before the deadline, so it gets one last try after 20 seconds
        // before the test fails.
        long end = System.currentTimeMillis() + 20000;
        try {
            while (true) {
                idle();
                if (Boolean.TRUE.equals(condition.call())) {
                    return;
                }
                if (System.currentTimeMillis() > end) {
                    fail("Timed out waiting for " + what);
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            // fail() throws an AssertionError, an Error this catch does not take; exceptions from
            // the condition and an interrupted sleep are rethrown as an AssertionError naming what
            // was awaited.
            throw new AssertionError(what, e);
        }
    }

    /** Runs what the main looper has queued. */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Logs the seed user in on the login screen, as a person does, and opens the dashboard. */
    protected static DashboardActivity logIn() {
        return logIn(BackendServer.SEED_USERNAME, BackendServer.SEED_PASSWORD);
    }

    protected static DashboardActivity logIn(String username, String password) {
        // Fails unless the login screen next starts DashboardActivity; a login that stays on the
        // screen times out.
        return openNext(submitLogIn(username, password), DashboardActivity.class);
    }

    /** Opens the login screen, types the user name and password and taps the submit button. */
    protected static LoginActivity submitLogIn(String username, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.field_username)).setText(username);
        ((EditText) login.findViewById(R.id.field_password)).setText(password);
        login.findViewById(R.id.button_submit).performClick();
        return login;
    }

    /** Waits for the activity that {@code from} starts and opens it as the system would. */
    protected static <T extends Activity> T openNext(final Activity from, Class<T> type) {
        return Robolectric.buildActivity(type, nextStarted(from, type)).setup().get();
    }

    /** Waits for the intent with which {@code from} starts an activity of the type. */
    protected static Intent nextStarted(final Activity from, Class<? extends Activity> type) {
        final Intent[] next = new Intent[1];
        // The assignment inside the lambda keeps the intent found; getNextStartedActivity removes
        // it from the queue, so it cannot be read a second time.
        waitUntil(type.getSimpleName(), () -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        // Only the first activity started is checked: if another type starts first, this fails
        // rather than skipping it.
        assertEquals(type.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    // ---- views

    /** Runs what the main looper has queued, including the next frames (layout, menus). */
    protected static void settle() {
        // Advancing the clock 20ms also runs callbacks posted with a delay, such as the next
        // frame; idle() runs only what is due now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /** Taps a view once the main looper is idle and lets the looper run (ButterKnife's debouncing resets only then). */
    protected static void tap(View view) {
        idle();
        view.performClick();
        idle();
    }

    protected static boolean shown(View view) {
        return view != null && view.isShown();
    }

    protected static String text(View root, int id) {
        TextView view = (TextView) root.findViewById(id);
        assertNotNull(view);
        return view.getText().toString();
    }

    /** Taps the toolbar menu item with this title, as the overflow popup does. */
    protected static void tapMenuItem(Activity activity, String title) {
        // Waits first because the toolbar menu can still be empty right after the activity opens.
        waitUntil("menu", () -> ((Toolbar) activity.findViewById(R.id.action_bar)).getMenu().size() > 0);
        Menu menu = ((Toolbar) activity.findViewById(R.id.action_bar)).getMenu();
        for (int i = 0; i < menu.size(); i++) {
            // The first item whose title matches is run; other items with the same title are never
            // reached.
            if (title.contentEquals(menu.getItem(i).getTitle())) {
                ((MenuBuilder) menu).performItemAction(menu.getItem(i), 0);
                return;
            }
        }
        fail("No menu item " + title);
    }

    /** The toolbar menu item with this id. */
    protected static MenuItem menuItem(Activity activity, int id) {
        MenuItem item = ((Toolbar) activity.findViewById(R.id.action_bar)).getMenu().findItem(id);
        assertNotNull("menu item", item);
        return item;
    }

    /** Turns the device's network on or off (reset after each test). */
    protected static void setOnline(boolean online) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null active network info reads as offline.
        shadowOf(manager).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    // ---- the server, as a client of its own

    /**
     * Calls the server with a session (or null) and parameters (name, value, ...): in the query for
     * GET and DELETE, else as a form. Returns the JSON it answers; an HTTP error fails.
     */
    protected static JsonElement serverCall(String method, String path, String session, Object... params) {
        try {
            StringBuilder encoded = new StringBuilder();
            // Params come as name, value pairs, and an odd count throws
            // ArrayIndexOutOfBoundsException. Only values are URL-encoded; ("a", 1, "b", "x y")
            // gives a=1&b=x+y.
            for (int i = 0; i < params.length; i += 2) {
                encoded.append(i == 0 ? "" : "&").append(params[i]).append('=')
                        .append(URLEncoder.encode(String.valueOf(params[i + 1]), "UTF-8"));
            }
            boolean inQuery = method.equals("GET") || method.equals("DELETE");
            // Uses & when the path already carries a query.
            String query = inQuery && params.length > 0 ? (path.contains("?") ? "&" : "?") + encoded : "";
            HttpURLConnection http = (HttpURLConnection) new URL(server().url() + path + query).openConnection();
            http.setRequestMethod(method);
            if (session != null) {
                // The session travels as the PHPSESSID cookie.
                http.setRequestProperty("Cookie", "PHPSESSID=" + session);
            }
            // A POST with no params sends no body.
            if (!inQuery && params.length > 0) {
                http.setDoOutput(true);
                http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = http.getOutputStream()) {
                    out.write(encoded.toString().getBytes(StandardCharsets.UTF_8));
                }
            }
            // From status 400 up the error stream is read; a body that is not JSON throws a Gson
            // exception, which the IOException catch does not wrap.
            boolean failed = http.getResponseCode() >= 400;
            try (InputStream in = failed ? http.getErrorStream() : http.getInputStream()) {
                JsonElement answer = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8));
                if (failed) {
                    // The message carries the server's answer, so a failure shows the server's
                    // reason.
                    fail(method + " " + path + ": " + http.getResponseCode() + " " + answer);
                }
                return answer;
            }
        } catch (IOException e) {
            throw new AssertionError(method + " " + path, e);
        }
    }

    /** Logs in over HTTP: the answer's data ("sess", and the user under "context"), or null when the server gives no session. */
    protected static JsonObject serverLogIn(String username, String password) {
        JsonObject data = serverCall("POST", "/userData/login", null, "username", username, "password", password)
                .getAsJsonObject().getAsJsonObject("data");
        // A login the server refuses without an HTTP error gives null instead of failing.
        return data != null && data.has("sess") ? data : null;
    }

    /** Registers a new account with the access code, as the registration screen does; returns its user name. */
    protected static String registerAccount(String accessCode, String password, String firstName, String lastName) {
        // nanoTime plus the counter makes each user name new to the server, so a run never reuses
        // an earlier account.
        String username = "fresh" + System.nanoTime() + "." + (++accounts) + "@example.com";
        JsonObject answer = serverCall("POST", "/signup/createaccount?output=json", null, "username", username,
                "usernameconfirm", username, "password", password, "passwordconfirm", password, "firstname", firstName,
                "lastname", lastName, "terms_agree", "true", "code", accessCode).getAsJsonObject();
        // The whole answer is the assertion message, so a refused registration shows the server's
        // reason.
        assertEquals(answer.toString(), "success", answer.get("result").getAsString());
        return username;
    }
}
