/*
 * Holds the two message types for account creation. Request is a parameter map built with chained
 * setters and checked before sending. Response is the parsed result together with its first error.
 * The Request constructor presets the terms, group id and captcha skip, and the email and password
 * setters each fill both a field and its confirmation.
 */
package fenlerex.thi.io.network.api.authentication.model;

import fenlerex.thi.io.common.utils.StringUtils;
import fenlerex.thi.io.common.utils.VerifyUtils;
import fenlerex.thi.io.model.QueryMap;

public class Registration {

    /**
     * A static nested class, so Gson builds it with its constructor and the field defaults apply.
     */
    public static class Response {
        /**
         * Starts empty, so isSuccess returns false instead of throwing when the reply has no
         * result field.
         */
        private String result = "";
        private String[] errors;

        public boolean isSuccess() {
            // This matches any result that contains the substring, so both "success" and
            // "successful" count.
            return result.contains("success");
        }

        /**
         * Keeps the text before the first period and adds one back, so "Email taken. Try again."
         * becomes "Email taken." and text with no period just gains one at the end.
         */
        private String getFirstSentanceOfError(String error) {
            return error.split("\\.")[0] + ".";
        }

        public String getErrorMessage() {
            String errorMessage = "";
            // Only the first error is shown, and a reply with no errors gives an empty message.
            if (errors != null && errors.length > 0) {
                errorMessage = getFirstSentanceOfError(errors[0]);
            }
            return errorMessage;
        }
    }


    public static class Request extends QueryMap {
        public static final String PARAM_PASSWORD = "password";
        public static final String PARAM_USERNAME = "username";
        public static final String PARAM_FIRST_NAME = "firstname";
        public static final String PARAM_LAST_NAME = "lastname";
        public static final String PARAM_GROUP_ID = "groupid";
        public static final String PARAM_PASSWORD_CONFIRMATION = "passwordconfirm";
        public static final String PARAM_USERNAME_CONFIRMATION = "usernameconfirm";
        public static final String PARAM_TERMS = "terms_agree";
        public static final String PARAM_SKIP_CAPTCHA = "skip_captcha";
        public static final String PARAM_ACCESSCODE = "code";


        /**
         * The access code is not listed here, so it stays optional.
         */
        private static final String[] REQUIRED_PARAMS = {PARAM_TERMS, PARAM_GROUP_ID, PARAM_SKIP_CAPTCHA,
                PARAM_FIRST_NAME, PARAM_LAST_NAME, PARAM_USERNAME, PARAM_USERNAME_CONFIRMATION, PARAM_PASSWORD, PARAM_PASSWORD_CONFIRMATION};

        public Request(int defaultGroupId) {
            // These three keys are preset, so only the name, email and password setters are needed
            // to fill the remaining required keys.
            param(PARAM_TERMS, true);
            param(PARAM_GROUP_ID, defaultGroupId);
            param(PARAM_SKIP_CAPTCHA, 1);
        }

        public Request firstName(String firstName) {
            param(PARAM_FIRST_NAME, firstName);
            return this;
        }

        public Request lastName(String lastName) {
            param(PARAM_LAST_NAME, lastName);
            return this;
        }

        /**
         * Writing the same value to both the field and its confirmation keeps the two from ever
         * differing.
         */
        public Request email(String email) {
            param(PARAM_USERNAME, email);
            param(PARAM_USERNAME_CONFIRMATION, email);
            return this;
        }

        public Request accessCode(String accessCode) {
            param(PARAM_ACCESSCODE, accessCode);
            return this;
        }

        public String getPassword() {
            return get(PARAM_PASSWORD);
        }

        public String getUsername() {
            return get(PARAM_USERNAME);
        }

        public Request password(String password) {
            param(PARAM_PASSWORD, password);
            param(PARAM_PASSWORD_CONFIRMATION, password);
            return this;
        }


        @Override
        protected String[] getRequiredParams() {
            return REQUIRED_PARAMS;
        }


        /**
         * The base check runs first. Only when it finds nothing are the email and then the
         * password checked, so at most one key is returned, in that order of priority.
         */
        @Override
        public String getInvalidParam() {
            String superResult = super.getInvalidParam();
            if (superResult == null) {
                if (!VerifyUtils.isEmailValid(get(PARAM_USERNAME))) {
                    superResult = PARAM_USERNAME;
                } else if (!VerifyUtils.isPasswordValid(get(PARAM_PASSWORD))) {
                    superResult = PARAM_PASSWORD;
                } else {
                    superResult = null;
                }
            }
            return superResult;
        }

        /**
         * Joins the group id, email and access code with commas. Names and password are left out,
         * so two requests that differ only in those give the same string.
         */
        public String getUniqueString() {
            return StringUtils.join(",", get(PARAM_GROUP_ID), get(PARAM_USERNAME), get(PARAM_ACCESSCODE));
        }
    }
}
