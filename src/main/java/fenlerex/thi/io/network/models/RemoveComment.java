/*
 * Builds the query for removing a comment inside a challenge and reads the status string the
 * server sends back.
 */
package fenlerex.thi.io.network.models;

import android.text.TextUtils;

import fenlerex.thi.io.model.QueryMap;

public class RemoveComment {

    public static class Request extends QueryMap {

        public Request(int commentId, int challengeId) {
            param("commentId", commentId);
            // The scope is fixed to "challenge", so scopeId always carries the challenge id passed
            // in.
            param("scope", "challenge");
            param("scopeId", challengeId);
        }

        @Override
        protected String[] getRequiredParams() {
            return null;
        }

        public String getCommentId() {
            return get("commentId");
        }
    }

    public static class Response {

        public String status;

        public boolean isSuccessful() {
            // The check ignores case, so "success" also counts; a null or empty status means
            // failure.
            return !TextUtils.isEmpty(status) && "SUCCESS".equals(status.toUpperCase());
        }
    }
}
