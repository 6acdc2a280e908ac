/*
 * Request and response for logging sleep: Request turns hours and minutes into one duration in
 * seconds plus a server date string, and Response reads success from a status field.
 */
package fenlerex.thi.io.network.logging.models;

import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import fenlerex.thi.io.common.utils.StringUtils;
import fenlerex.thi.io.network.models.LogExercise;
import fenlerex.thi.io.utils.AndroidDateUtils;

public class LogSleep {

    public static class Response extends LogExercise.Response {
        @SerializedName("status")
        private String status;

        @Override
        public boolean isSuccessful() {
            // Success here depends only on status equalling "success", in place of the inherited
            // message and result check.
            return StringUtils.equals("success", status);
        }
    }

    public static class Request extends HashMap<String, String> {
        public Request(Date date, int hours, int mins) {
            // E.g. 7 hours 30 minutes gives 25200 + 1800 = 27000 seconds.
            long seconds = TimeUnit.HOURS.toSeconds(hours) + TimeUnit.MINUTES.toSeconds(mins);
            put("duration", String.format("%d", seconds));
            put("date", AndroidDateUtils.toServerDateString(date));
        }
    }
}
