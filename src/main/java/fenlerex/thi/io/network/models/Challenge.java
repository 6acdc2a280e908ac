/*
 * Holds the challenge lists a response returns in three groups and offers sorted and combined
 * views of them. Each getter swaps a missing list for a fresh empty one, and the available and
 * current getters sort by name in place, so the stored lists themselves get reordered.
 */
package fenlerex.thi.io.network.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import fenlerex.thi.io.models.ChallengeData;

public class Challenge {

    public static class Response {

        @SerializedName("available")
        private List<ChallengeData> availableChallenges;

        @SerializedName("current")
        private List<ChallengeData> currentChallenges;

        @SerializedName("past")
        private List<ChallengeData> pastChallenges;

        public List<ChallengeData> getAvailableChallenges() {
            return sort(getListOrEmpty(availableChallenges));
        }

        public List<ChallengeData> getCurrentChallenges() {
            return sort(getListOrEmpty(currentChallenges));
        }

        public List<ChallengeData> getPastChallenges() {
            return getListOrEmpty(pastChallenges);
        }

        /**
         * Available and current come out sorted by name; past keeps the server's order.
         */
        public List<ChallengeData> getAllChallenges() {
            List<ChallengeData> all = new ArrayList<>();
            all.addAll(getAvailableChallenges());
            all.addAll(getCurrentChallenges());
            all.addAll(getPastChallenges());
            return all;
        }

        /**
         * Returns a new empty list on each call when the input is null, so anything added to that
         * result is not kept in the response.
         */
        public List<ChallengeData> getListOrEmpty(List<ChallengeData> list) {
            return list == null ? new ArrayList<ChallengeData>() : list;
        }

        /**
         * Sorts the given list itself by name using String ordering, which is case-sensitive, and
         * returns the same instance.
         */
        private List<ChallengeData> sort(List<ChallengeData> list) {
            Collections.sort(list, new Comparator<ChallengeData>() {
                @Override
                public int compare(ChallengeData lhs, ChallengeData rhs) {
                    return lhs.getName().compareTo(rhs.getName());
                }
            });
            return list;
        }

        public List<ChallengeData> generate() {
            List<ChallengeData> all = new ArrayList<>();

            // Keys say whether the challenge is current; which group comes first in the result
            // follows HashMap iteration order, not insertion order.
            HashMap<Boolean, List<ChallengeData>> map = new HashMap<>();
            map.put(false, getAvailableChallenges());
            map.put(true, getCurrentChallenges());

            for (Map.Entry<Boolean, List<ChallengeData>> entry : map.entrySet()) {
                for (ChallengeData challenge : entry.getValue()) {
                    // This mutates the ChallengeData objects themselves, so the flag stays set on
                    // the lists the other getters return.
                    challenge.setCurrent(entry.getKey());
                    all.add(challenge);
                }
            }
            return all;
        }
    }
}
