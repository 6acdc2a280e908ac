/*
 * Builds the request for one person's journal on a given day and exposes that day's food logs from
 * the response.
 */
package fenlerex.thi.io.network.models;

import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.HashMap;

import fenlerex.thi.io.common.utils.DateUtils;
import fenlerex.thi.io.models.activity.reporting.FoodLogs;

public class JournalEntry {

    public static class Response {

        @SerializedName("date")
        String dateString;

        @SerializedName("foodLogs")
        FoodLogs foodLogs;

        public FoodLogs getFoodLogs() {
            // Created lazily and stored, so a response without foodLogs still gives every caller
            // the same empty FoodLogs instance.
            if (foodLogs == null) {
                foodLogs = new FoodLogs();
            }
            return foodLogs;
        }
    }

    public static class Request extends HashMap<String, String> {

        /**
         * Both keys are set at construction, and the helpers are private, so the map always holds
         * exactly personId and date.
         */
        public Request(String personId, Date date) {
            personId(personId);
            date(date);
        }

        private void personId(String personId) {
            put("personId", personId);
        }

        private void date(Date date) {
            put("date", DateUtils.toServerDateString(date));
        }
    }
}
