/*
 * Builds the parameters for leaving or joining a challenge and reads the outcome: success from a
 * status string and whether an adventure applies from hasAdventure.
 */
package fenlerex.thi.io.network.models;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

import fenlerex.thi.io.common.utils.StringUtils;

public class ChallengeDecision {

    public static class Response {
        @SerializedName("status")
        private String status;

        @SerializedName("hasAdventure")
        private boolean hasAdventure;

        public boolean isSuccessful() {
            return StringUtils.equals(status, "success");
        }

        public boolean hasAdventure() {
            return hasAdventure;
        }
    }

    public static class Request extends HashMap<String, String> {
        /**
         * Factory for a leave request holding challengeId and personId; JoinRequest starts from
         * it.
         */
        public static Request LeaveRequest(int challengeId, int personId) {
            Request request = new Request();
            request.put("challengeId", String.format("%d", challengeId));
            request.put("personId", String.format("%d", personId));
            return request;
        }

        /**
         * Adds groupId on top of the leave fields, so a join sends all three ids.
         */
        public static Request JoinRequest(int challengeId, int personId, int groupId) {
            Request request = LeaveRequest(challengeId, personId);
            request.put("groupId", String.format("%d", groupId));
            return request;
        }
    }
}
