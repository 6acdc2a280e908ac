/*
 * Builds the parameter map for logging an exercise and decides whether the server accepted it.
 * Request starts with default units, format, activity id and effort, then chained setters
 * overwrite or add keys; Response, which other log responses extend, counts as successful on
 * either of two server signals.
 */
package fenlerex.thi.io.network.models;

import com.google.gson.annotations.SerializedName;

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import fenlerex.thi.io.common.utils.DateUtils;
import fenlerex.thi.io.common.utils.StringUtils;

public class LogExercise {

    public static class Response {
        @SerializedName("message")
        private String message;

        @SerializedName("result")
        private String result;

        public boolean isSuccessful() {
            // message must equal one of these strings exactly, trailing space included; failing
            // that, result must be "ok".
            List<String> successStrings = Arrays.asList(
                    "Successfully logged",
                    "Successfully Updated Your Status.",
                    "Successfully "
            );
            return successStrings.contains(message) || StringUtils.equals("ok", result);
        }
    }

    public static class Request extends HashMap<String, String> {

        private String activityMet;

        public Request() {
            // Defaults sent when the caller sets nothing else: LENGTH_MI units, JSON format,
            // activity id 101 and effort 4.5.
            put("activityDistanceUnits", "LENGTH_MI");
            put("format", "json");
            setActivityId(101);

            setEffort(4.5);
        }

        public Request setActivityDate(Date date) {
            put("activityDate", DateUtils.toServerDateString(date));
            return this;
        }

        public Request setHours(int hours) {
            put("activityDurationHr", String.format("%d", hours));
            return this;
        }

        public Request setMinutes(int minutes) {
            put("activityDurationMin", String.format("%d", minutes));
            return this;
        }

        public Request setActivityId(int activityId) {
            put("id", String.format("%d", activityId));
            return this;
        }

        public Request setEffort(double effort) {
            // %f writes six digits after the decimal separator, using the default locale.
            put("activityMet", String.format("%f", effort));
            return this;
        }

        public Request setSteps(int steps) {
            put("activitySteps", String.format("%d", steps));
            return this;
        }

        /**
         * Overwrites the LENGTH_MI default with the given unit.
         */
        public Request setDistance(float distance, String distanceUnit) {
            put("activityDistance", String.format("%f", distance));
            put("activityDistanceUnits", distanceUnit);
            return this;
        }

        public Request setReps(int reps) {
            put("activityReps", String.format("%d", reps));
            return this;
        }

        /**
         * Returns nothing, unlike the other setters, so it can only end a chain.
         */
        public void setWeight(float weight, String weightUnit) {
            put("activityWeight", String.format("%f", weight));
            put("activityWeightUnits", weightUnit);
        }
    }
}
