/*
 * Checks the session screens' local rules and their error paths against the backend. These are
 * input checks that stop a request before it is sent, the server's refusals shown as toasts, and a
 * stored token the server rejects. A null latest dialog shows that no progress dialog opened, so
 * no request started; when one did start, the tests wait for it to close. An empty storedToken()
 * shows that no login was kept.
 */
package fenlerex.thi.io.jobs.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import fenlerex.thi.io.R;
import fenlerex.thi.io.ThiApplication;
import fenlerex.thi.io.activities.LaunchActivity;
import fenlerex.thi.io.activities.LoginActivity;
import fenlerex.thi.io.activities.RegistrationActivity;
import fenlerex.thi.io.model.AuthToken;
import stubserver.BackendServer;

/** Field validation, the PIN rule, error messages and the stored token, on the screens that apply them. */
public class SessionRulesTest extends SessionTestBase {

    private static LoginActivity openLogin() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private static void waitForToast(String text) {
        // Waits rather than asserting at once, because these toasts can follow a server answer.
        waitUntil("the toast " + text, () -> text.equals(toast()));
    }

    @Test public void loginFieldsAreCheckedBeforeSendingAndARefusalShowsTheServersMessage() {
        LoginActivity login = openLogin();
        type(login, R.id.field_username, "abc");
        type(login, R.id.field_password, "ab");
        // A three-letter username and a two-letter password are both too short; each field gets
        // its error and no progress dialog opens.
        login.findViewById(R.id.button_submit).performClick();
        assertEquals("Username Invalid", String.valueOf(errorOf(login, R.id.field_username)));
        assertEquals("Password Invalid", String.valueOf(errorOf(login, R.id.field_password)));
        assertNull("no login started", ShadowDialog.getLatestDialog());

        type(login, R.id.field_username, "abcd");
        type(login, R.id.field_password, "abc");
        // Four and three letters pass the local check, so the request goes out and the server's
        // refusal comes back as a toast.
        login.findViewById(R.id.button_submit).performClick();
        assertNull(errorOf(login, R.id.field_username));
        assertNull(errorOf(login, R.id.field_password));
        waitForToast("Invalid username or password");
        waitUntil("the progress dialog to go", () -> !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(login.isFinishing());
        // The refused login stores nothing, so the stored token reads as the empty string.
        assertEquals("", storedToken());
    }

    @Test public void aPinOfOtherThanSixDigitsIsRefusedBeforeAnyRequest() {
        LoginActivity login = openLogin();
        // Five digits are refused locally, with the PIN echoed in the message; six digits pass the
        // length rule and get a different refusal.
        enterPin(login, "24681");
        waitForToast("Pin Invalid: 24681");
        enterPin(login, "000000");
        waitForToast("Invalid PIN");
        assertEquals("", storedToken());
    }

    private static void enterPin(LoginActivity login, String pin) {
        login.findViewById(R.id.button_pin).performClick();
        // Also requires the dialog to be showing with a PIN field, since a dialog from an earlier
        // call may still be the latest one.
        waitUntil("the PIN dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(R.id.pin_entry) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.pin_entry)).setText(pin);
        dialog.findViewById(R.id.submit).performClick();
    }

    @Test public void registrationNamesMissingFieldsTermsAndTheServersFirstSentence() {
        RegistrationActivity registration = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
        CheckBox terms = (CheckBox) registration.findViewById(R.id.check_tos);
        // An empty form marks all four text fields Required and the unticked terms box in a single
        // tap.
        tapMenuItem(registration, "Sign up");
        for (int field : new int[]{R.id.field_first_name, R.id.field_last_name, R.id.field_email, R.id.field_password}) {
            assertEquals("Required", String.valueOf(errorOf(registration, field)));
        }
        assertEquals("Please accept the Terms of Service", String.valueOf(terms.getError()));

        type(registration, R.id.field_first_name, "Rae");
        type(registration, R.id.field_last_name, "Stone");
        type(registration, R.id.field_email, "rae@");
        type(registration, R.id.field_password, "stride");
        tapMenuItem(registration, "Sign up");
        // With the terms unticked, rae@ gets no email error yet; the email check shows only once
        // the terms are ticked.
        assertNull(errorOf(registration, R.id.field_email));
        assertEquals("Please accept the Terms of Service", String.valueOf(terms.getError()));

        terms.performClick();
        tapMenuItem(registration, "Sign up");
        assertNull(terms.getError());
        assertEquals("Required", String.valueOf(errorOf(registration, R.id.field_email)));
        // No progress dialog opened in any of these attempts, so nothing was sent.
        assertNull("nothing sent", ShadowDialog.getLatestDialog());

        // The seeded user's address is already taken, so the server refuses it and its message
        // shows as a toast.
        type(registration, R.id.field_email, BackendServer.SEED_USERNAME);
        tapMenuItem(registration, "Sign up");
        waitForToast("Email taken.");
        waitUntil("the progress dialog to go", () -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test public void aStoredTokenTheServerRejectsShowsItsMessageAndTheLoginScreen() {
        // A token the server rejects is stored before launch, so LaunchActivity goes to the login
        // screen with the expiry message.
        ThiApplication.getInstance().getDataManager().saveAuthToken(new AuthToken("0123456789abcdef"));
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        openNext(launch, LoginActivity.class);
        assertEquals("Your login has expired. Please log in again.", toast());
    }
}
