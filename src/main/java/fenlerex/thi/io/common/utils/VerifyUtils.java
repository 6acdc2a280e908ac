/*
 * Validates credential strings by length and format: passwords need three characters, usernames
 * four, emails must also pass Apache Commons' EmailValidator, and pins must be six characters that
 * parse as an int. Every check rejects empty strings first.
 */
package fenlerex.thi.io.common.utils;

import org.apache.commons.validator.routines.EmailValidator;

public class VerifyUtils {

    public static final int MIN_LENGTH_PASSWORD = 3;
    public static final int MIN_LENGTH_USERNAME = 4;
    public static final int PIN_LENGTH = 6;

    private VerifyUtils() {}

    public static boolean isPasswordValid(String password) {
        return isValidString(password, MIN_LENGTH_PASSWORD);
    }

    public static boolean isUsernameValid(String username) {
        return isValidString(username, MIN_LENGTH_USERNAME);
    }

    public static boolean isEmailValid(String email) {
        return isValidString(email) && EmailValidator.getInstance().isValid(email);
    }

    public static boolean isPinValid(String pin) {
        // Length is checked before parsing; "012345" passes because leading zeros parse.
        return isValidString(pin) && pin.length() == PIN_LENGTH && isIntegerString(pin);
    }

    public static boolean isValidString(String string) {
        return !StringUtils.isEmpty(string);
    }

    public static boolean isValidString(String string, int minLength) {
        return isValidString(string) && string.length() >= minLength;
    }

    /**
     * Null, non-numeric and out-of-range strings all throw NumberFormatException and so report
     * false.
     */
    public static boolean isIntegerString(String intString) {
        boolean valid = true;

        try {
            Integer.parseInt(intString);
        } catch (NumberFormatException e) {
            valid = false;
        }

        return valid;
    }
}
