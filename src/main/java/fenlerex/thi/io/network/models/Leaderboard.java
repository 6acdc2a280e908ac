/*
 * Leaderboard rows and the query that fetches them. Response is the list of Leader rows with a
 * lookup for a given User; Request is a string map built through Builder, which starts with
 * today's date and a limit of 1000 and lets callers switch between person, group and team views.
 * Several builder steps add or remove the same keys, so their order decides the final query.
 */
package fenlerex.thi.io.network.models;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import fenlerex.thi.io.models.Leader;
import fenlerex.thi.io.models.User;

public class Leaderboard {
    public static class Response extends ArrayList<Leader> {
        @Nullable
        public Leader getUser(User user) {
            // Linear scan comparing personIds; returns null when no row matches.
            for (Leader leader : this) {
                boolean isUser = leader.getPersonId().equals(user.getPersonId());

                if (isUser) {
                    return leader;
                }
            }
            return null;
        }
    }

    public static class Request extends HashMap<String, String> {
        /**
         * Kept as a field apart from the map entries, so it is not one of the query keys.
         */
        public int challengeId;

        public int getChallengeId() {
            return challengeId;
        }

        public void setChallengeId(int challengeId) {
            this.challengeId = challengeId;
        }

        public static class Builder {
            Request map = new Request();

            public Builder() {
                // Today's date in the device's default time zone, in yyyy-MM-dd form.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                date(format.format(Calendar.getInstance().getTime()));
                map.put("limit", String.valueOf(1000));
            }

            /**
             * Sets an empty group and drops person, so calling it after teamId or person removes
             * the person key, and after groupId it replaces the id.
             */
            public Builder group() {
                map.put("group", "");
                map.remove("person");
                return this;
            }

            public Builder person() {
                map.put("person", "");
                return this;
            }

            public Builder date(String date) {
                map.put("date", date);
                return this;
            }

            public Builder windowId(int windowId) {
                map.put("windowId", String.format("%d", windowId));
                return this;
            }

            public Builder groupId(int groupId) {
                map.put("group", String.format("%d", groupId));
                return this;
            }

            public Builder teamId(int teamId) {
                map.put("team", String.format("%d", teamId));
                map.put("person", "");
                return this;
            }

            public Builder searchTerm(String searchTerm) {
                // A null or empty term removes any earlier searchTerm instead of sending a blank
                // one.
                if (!TextUtils.isEmpty(searchTerm)) {
                    map.put("searchTerm", searchTerm);
                }
                else {
                    map.remove("searchTerm");
                }
                return this;
            }

            /**
             * Returns the builder's own map, so later builder calls still change it.
             */
            public Request build() {
                return map;
            }
        }
    }
}
