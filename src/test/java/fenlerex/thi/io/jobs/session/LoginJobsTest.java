/*
 * Drives the app's entry screens as a user would, under Robolectric: each test builds an activity,
 * clicks its views, follows the activity it started with openNext and checks toasts, dialogs,
 * action bar titles and the server's view of the login. SessionTestBase helpers read the latest
 * toast, type into fields and ask the backend directly whether a token or a username and password
 * work. This lets each test check both what the app shows and what the server holds. setOnline
 * switches the connection mid-test to reach the offline branches, and is switched back on before
 * the server is needed again.
 */
package fenlerex.thi.io.jobs.session;

import static org.hamcrest.CoreMatchers.containsString;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThat;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.Scanner;

import fenlerex.thi.io.R;
import fenlerex.thi.io.activities.DashboardActivity;
import fenlerex.thi.io.activities.ForgotPasswordActivity;
import fenlerex.thi.io.activities.LaunchActivity;
import fenlerex.thi.io.activities.LoginActivity;
import fenlerex.thi.io.activities.RegistrationActivity;
import fenlerex.thi.io.activities.WebViewActivity;
import fenlerex.thi.io.network.api.ThiApi;
import fenlerex.thi.io.network.api.ThiApiInterface;
import retrofit.RetrofitError;
import stubserver.BackendServer;

/** Launch, password and PIN login, forgotten password, registration, terms and privacy from the login screen. */
public class LoginJobsTest extends SessionTestBase {

    /**
     * Runs a new LoginActivity through its whole setup lifecycle so its views exist and can be
     * clicked at once.
     */
    private static LoginActivity openLogin() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /** Opens the sign-up screen from the login screen and fills it in (password "stride"), the terms ticked. */
    private static RegistrationActivity fillRegistration(String firstName, String lastName, String email, String accessCode) {
        LoginActivity login = openLogin();
        login.findViewById(R.id.button_registration).performClick();
        // The sign-up screen is built from the intent the login screen started, so it opens with
        // whatever the login screen passes to it.
        RegistrationActivity registration = openNext(login, RegistrationActivity.class);
        type(registration, R.id.field_first_name, firstName);
        type(registration, R.id.field_last_name, lastName);
        type(registration, R.id.field_email, email);
        type(registration, R.id.field_password, "stride");
        type(registration, R.id.field_access_code, accessCode);
        // SessionRulesTest shows a fresh sign-up form with the terms unticked, so this single
        // click ticks the box.
        registration.findViewById(R.id.check_tos).performClick();
        return registration;
    }

    private static String title(DashboardActivity dashboard) {
        // String.valueOf turns a null title into "null", so a missing title fails the assertEquals
        // with a readable message instead of throwing.
        return String.valueOf(dashboard.getSupportActionBar().getTitle());
    }

    /** A fresh install opens the login screen; a stored login offline or with a failing summary shows Retry, which recovers it. */
    @Test public void launchOpensLoginOrRecoversTheStoredLoginWithRetry() throws Exception {
        LaunchActivity fresh = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        // The started intent is read from the shadow rather than run, and a fresh install with no
        // stored login must point at LoginActivity.
        Intent next = shadowOf(fresh).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(fresh.isFinishing());

        // logIn leaves a stored token; with the connection off, a new LaunchActivity cannot
        // recover it and shows Retry with a no-connection toast instead of moving on.
        logIn();
        setOnline(false);
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        View retry = launch.findViewById(R.id.button_retry);
        // The button appears only after the check finishes, so the test waits for it rather than
        // asserting at once.
        waitUntil("the retry button", () -> retry.getVisibility() == View.VISIBLE);
        assertEquals("No Internet Connection. Try again later.", toast());

        setOnline(true);
        // Back online, the same Retry button repeats the recovery and this time reaches the
        // dashboard with the seeded user's name.
        retry.performClick();
        assertEquals("Ann Baker", title(openNext(launch, DashboardActivity.class)));

        // The login is recovered but the server fails the summary: Retry shows.
        Field api = ThiApi.class.getDeclaredField("api");
        // ThiApi keeps its interface in a private static field, so setAccessible must come before
        // set(null, ...) can replace it.
        api.setAccessible(true);
        ThiApiInterface real = ThiApi.getInstance().getApi();
        // The proxy forwards every method to the real interface except fetchDailySummary, which
        // throws a RetrofitError. The token check therefore succeeds and only the summary fails.
        api.set(null, Proxy.newProxyInstance(ThiApiInterface.class.getClassLoader(), new Class<?>[]{ThiApiInterface.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("fetchDailySummary")) {
                        throw RetrofitError.unexpectedError(server().url() + "/summary.data", new IOException("HTTP 500"));
                    }
                    return method.invoke(real, args);
                }));
        try {
            LaunchActivity failed = Robolectric.buildActivity(LaunchActivity.class).setup().get();
            waitUntil("Retry after the summary", () -> failed.findViewById(R.id.button_retry).getVisibility() == View.VISIBLE);
        } finally {
            // The finally block restores the real interface even when the wait times out, so later
            // tests sharing the static field do not inherit the failing proxy.
            api.set(null, real);
        }
    }

    /** The password login opens the dashboard and keeps a token the server accepts. */
    @Test public void passwordLoginOpensTheDashboardAndKeepsAToken() {
        DashboardActivity dashboard = logIn();
        assertEquals("Ann Baker", title(dashboard));
        // serverAcceptsToken asks the backend itself with the stored token, so this proves the app
        // kept the token the server issued.
        assertTrue(serverAcceptsToken(storedToken()));
    }

    /** The PIN login opens the dashboard, closes the PIN dialog and keeps a token the server accepts. */
    @Test public void pinLoginOpensTheDashboard() {
        LoginActivity login = openLogin();
        login.findViewById(R.id.button_pin).performClick();
        // The PIN dialog shows after the click, so the test waits for ShadowDialog to report it
        // before reading its fields.
        waitUntil("the PIN dialog", () -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.pin_entry)).setText(BackendServer.SEED_PIN);
        dialog.findViewById(R.id.submit).performClick();

        assertEquals("Ann Baker", title(openNext(login, DashboardActivity.class)));
        // The PIN dialog must be dismissed once the dashboard opens, not left showing behind it.
        assertFalse(dialog.isShowing());
        assertTrue(serverAcceptsToken(storedToken()));
    }

    /** A forgotten password: an unknown address is refused and the screen stays; a known one is sent and the screen closes. */
    @Test public void forgotPasswordAnswersForUnknownAndKnownAddresses() {
        LoginActivity login = openLogin();
        // The address typed as username must be carried over into the forgot-password screen's
        // email field, as the next assertions check.
        type(login, R.id.field_username, "nobody@example.com");
        login.findViewById(R.id.button_forgot_password).performClick();
        ForgotPasswordActivity forgot = openNext(login, ForgotPasswordActivity.class);
        EditText email = (EditText) forgot.findViewById(R.id.email_edit);
        assertEquals("nobody@example.com", email.getText().toString());

        forgot.findViewById(R.id.submit).performClick();
        // toast() gives the latest toast's text or null, so waiting for non-null waits for the
        // server's first answer.
        waitUntil("the answer", () -> toast() != null);
        assertEquals("No account uses that e-mail address.", toast());
        // A refusal leaves the screen open so the address can be corrected and sent again.
        assertFalse(forgot.isFinishing());

        email.setText(BackendServer.SEED_USERNAME);
        forgot.findViewById(R.id.submit).performClick();
        waitUntil("the screen to close", forgot::isFinishing);
        // Success closes the screen, and the toast text comes from a string resource rather than
        // from the server.
        assertEquals(forgot.getString(R.string.screen_forgot_password_sent), toast());
    }

    /** A refused sign-up is sent again once corrected; the screen closes behind the dashboard. */
    @Test public void registrationAfterARefusalCreatesTheAccountAndLogsIn() {
        // System.nanoTime makes the address unique, because an address already on the server is
        // refused as taken.
        String email = "rae" + System.nanoTime() + "@example.com";
        // The first sign-up uses the access code WALKRES, which the server refuses with the
        // message awaited below.
        RegistrationActivity registration = fillRegistration("Rae", "Stone", email, "WALKRES");
        tapMenuItem(registration, "Sign up");
        // The refusal text is the server's first error with a period added, as
        // SessionInputRulesTest checks on the response.
        waitUntil("the refusal", () -> "Unknown access code.".equals(toast()));
        // Only the access code changes; the rest of the form, terms tick included, is sent again
        // as it stands.
        type(registration, R.id.field_access_code, BackendServer.SEED_ACCESS_CODE);
        tapMenuItem(registration, "Sign up");

        // A successful sign-up goes on through LaunchActivity, which then opens the dashboard for
        // the new account.
        LaunchActivity launch = openNext(registration, LaunchActivity.class);
        assertTrue(registration.isFinishing());
        // The sign-up spinner must be dismissed rather than left showing over the finished screen.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Rae Stone", title(openNext(launch, DashboardActivity.class)));
        // The password typed in fillRegistration works on the server, so the account was created
        // with it.
        assertTrue(serverAcceptsLogin(email, "stride"));
    }

    /** A sign-up whose account or login fails on the way ends the spinner with the error, and the screen stays. */
    @Test public void registrationFailingOfflineEndsTheSpinnerWithTheError() throws Exception {
        String email = "ray" + System.nanoTime() + "@example.com";
        RegistrationActivity registration = fillRegistration("Ray", "Lake", email, BackendServer.SEED_ACCESS_CODE);
        // Offline from the start, the sign-up fails before the server sees anything, as the
        // assertion that follows confirms.
        setOnline(false);
        tapMenuItem(registration, "Sign up");
        waitUntil("the error", () -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("No Network", toast());
        assertFalse(serverAcceptsLogin(email, "stride"));

        // Online the account is made; the connection drops before the app logs in with it.
        setOnline(true);
        tapMenuItem(registration, "Sign up");
        // Polls up to 1000 times, 20 ms apart (about 20 s), until the backend accepts the new
        // account. The connection is then cut, so the account exists but the app's login with it
        // fails.
        for (int i = 0; i < 1000 && !serverAcceptsLogin(email, "stride"); i++) {
            Thread.sleep(20);
        }
        setOnline(false);
        waitUntil("the login error", () -> !ShadowDialog.getLatestDialog().isShowing());
        // Two toasts in all: the first offline error and the error from the failed login.
        assertEquals(2, ShadowToast.shownToastCount());
        assertTrue(serverAcceptsLogin(email, "stride"));
        // The account stays on the server, and the screen stays open for another try.
        assertFalse(registration.isFinishing());
    }

    /** Terms and privacy from the login screen (from settings in SettingsJobsTest). */
    @Test public void termsShowTheServersPageAndPrivacyTheBundledOneOffline() throws Exception {
        LoginActivity login = openLogin();
        login.findViewById(R.id.text_terms_of_service).performClick();
        // The terms page is loaded as data with a base URL, so the shadow's last
        // loadDataWithBaseURL holds the server's text.
        WebView terms = (WebView) openNext(login, WebViewActivity.class).findViewById(R.id.webview);
        waitUntil("the terms", () -> shadowOf(terms).getLastLoadDataWithBaseURL() != null);
        assertThat(shadowOf(terms).getLastLoadDataWithBaseURL().data, containsString("Use the challenges for your own health"));

        // Offline, the privacy link opens the page bundled in the app's assets by its file URL
        // instead.
        setOnline(false);
        login.findViewById(R.id.text_privacy_policy).performClick();
        WebViewActivity privacy = openNext(login, WebViewActivity.class);
        WebView page = (WebView) privacy.findViewById(R.id.webview);
        waitUntil("the bundled page", () -> "file:///android_asset/privacy.html".equals(shadowOf(page).getLastLoadedUrl()));
        try (InputStream asset = privacy.getAssets().open("privacy.html")) {
            // The \A delimiter makes the Scanner read the whole asset as one token, and
            // try-with-resources closes the stream.
            assertThat(new Scanner(asset, "UTF-8").useDelimiter("\\A").next(), containsString("Privacy"));
        }
    }
}
