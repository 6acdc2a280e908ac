/*
 * Builds the form fields for posting a comment to a challenge's thread and reads the created
 * comment back from the response's message key.
 */
package fenlerex.thi.io.network.models;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

import fenlerex.thi.io.models.comment.Comment;

public class AddComment {
    public static class Response {
        @SerializedName("message")
        private Comment comment;

        public Comment getComment() {
            return comment;
        }
    }

    public static class Request extends HashMap<String, String> {
        public Request(int challengeId, String content) {
            put("format", "json");
            // The thread path and scopeId both carry the challenge id, e.g. 42 gives
            // /motivation/challenge/42 and 42.
            put("thread", String.format("/motivation/challenge/%d", challengeId));
            put("scope", "challenge");
            put("scopeId", String.format("%d", challengeId));
            put("content", content);
        }
    }
}
