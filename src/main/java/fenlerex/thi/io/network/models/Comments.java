/*
 * Builds the query for reading a challenge's comment thread and exposes the comments from the
 * response's messages key.
 */
package fenlerex.thi.io.network.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;

import fenlerex.thi.io.models.comment.Comment;

public class Comments {
    public static class Response {
        @SerializedName("messages")
        ArrayList<Comment> comments;

        public ArrayList<Comment> getComments() {
            return comments;
        }
    }

    public static class Request extends HashMap<String, String> {
        /**
         * Same thread and scope fields as posting a comment, plus a fixed limit of 100 messages
         * per request.
         */
        public Request(int challengeId) {
            put("format", "json");
            put("scope", "challenge");
            put("thread", String.format("/motivation/challenge/%d", challengeId));
            put("scopeId", String.format("%d", challengeId));
            put("limit", String.format("%d", 100));
        }
    }
}
