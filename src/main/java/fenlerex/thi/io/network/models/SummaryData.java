/*
 * Holds the challenge summary reply that Gson fills from the "available", "current", "past" and
 * "profile" keys. It can also merge the three challenge lists into one map keyed by challenge id.
 */
package fenlerex.thi.io.network.models;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.List;

import fenlerex.thi.io.models.challenge.summary.ChallengeSummary;
import fenlerex.thi.io.models.challenge.summary.SummaryProfile;

public class SummaryData {
    public static class Response {

        @SerializedName("available")
        List<ChallengeSummary> available;
        @SerializedName("current")
        List<ChallengeSummary> current;
        @SerializedName("past")
        List<ChallengeSummary> past;
        @SerializedName("profile")
        private SummaryProfile summaryProfile;

        public List<ChallengeSummary> getAvailable() {
            return available;
        }

        public HashMap<Integer,ChallengeSummary> getAll() {
            HashMap<Integer, ChallengeSummary> allMap = new HashMap<>();
            // The lists are read in the order available, current, past, so an id found in more
            // than one list keeps the entry from the later list. For example, id 7 in both current
            // and past maps to the past entry.
            List[] lists = {available,current,past};
            for ( List<ChallengeSummary> data : lists ) {
                for ( ChallengeSummary challengeSummary : data ) {
                    allMap.put(challengeSummary.getId(), challengeSummary);
                }
            }
            return allMap;
        }

        public SummaryProfile getSummaryProfile() {
            return summaryProfile;
        }

    }
}
