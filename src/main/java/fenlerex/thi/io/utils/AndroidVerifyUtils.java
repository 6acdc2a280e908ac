/*
 * Checks password and username fields against the shared VerifyUtils rules, setting an inline
 * error on a failing field and clearing it on a passing one.
 */
package fenlerex.thi.io.utils;

import android.widget.EditText;

import fenlerex.thi.io.common.utils.VerifyUtils;

public class AndroidVerifyUtils {
    private AndroidVerifyUtils() {
        // utility class
    }

    public static boolean isPasswordValid(EditText passwordEditText) {
        String password = passwordEditText.getText().toString();
        boolean valid = VerifyUtils.isPasswordValid(password);
        String error = null;
        if (!valid) {
            error = "Password Invalid";
        }
        // A null error clears any message left by an earlier failed check.
        passwordEditText.setError(error);
        return valid;
    }

    public static boolean isUsernameValid(EditText usernameEditText) {
        String usernameOrEmail = usernameEditText.getText().toString();

        boolean isEmail = VerifyUtils.isEmailValid(usernameOrEmail);
        boolean isUsername = VerifyUtils.isUsernameValid(usernameOrEmail);

        // Either an email or a username passes, so one field accepts both forms.
        boolean valid = isEmail || isUsername;
        String error = null;
        if (!valid) {
            error = "Username Invalid";
        }
        usernameEditText.setError(error);
        return valid;
    }
}
