/*
 * Collects one day's activity readings for a person and renders them by hand as a JSON request
 * body in toString, without Gson. The constructor fixes the provider id and sets override to true,
 * and every measurement starts at 0, so a reading that is never set is sent as 0. Callers set
 * personId and date before sending; date has no default, so an unset date is written as the text
 * null inside quotes.
 */
package fenlerex.thi.io.models.activity.reporting;

import com.google.gson.annotations.SerializedName;

public class GoogleFitData {

    /**
     * Sent as providerId in every payload this class builds.
     */
    private final static String PROVIDER_GOOGLE_FIT = "thi-g-fit";

    // Person ID
    private int personId;

    // Date
    private String date;

    // Provider
    @SerializedName("providerId")
    private final String providerId;

    // Override data
    @SerializedName("override")
    private final boolean override;

    // HR
    private int minHeartRate;
    private int maxHeartRate;
    private int averageHeartRate;

    // Calories
    private  int calories;

    // Duration
    private int duration;

    // Distance
    private int distance;

    // Steps
    private int steps;

    public GoogleFitData() {
        this.providerId = PROVIDER_GOOGLE_FIT;
        this.override = true;

        this.minHeartRate = 0;
        this.maxHeartRate = 0;
        this.averageHeartRate = 0;
        this.calories = 0;
        this.duration = 0;
        this.distance = 0;
        this.steps = 0;
    }

    public void setPersonId(int personId) {
        this.personId = personId;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setMinHeartRate(int minHeartRate) {
        this.minHeartRate = minHeartRate;
    }

    public void setMaxHeartRate(int maxHeartRate) {
        this.maxHeartRate = maxHeartRate;
    }

    /**
     * Stored in averageHeartRate but written under the key avgHeartRate by toString.
     */
    public void setAvgHeartRate(int avgHeartRate) {
        this.averageHeartRate = avgHeartRate;
    }

    public void setCalories(int calories) {
        this.calories = calories;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public void setSteps(int steps) {
        this.steps = steps;
    }

    /**
     * Get request payload in String format
     * @return String
     */
    @Override
    public String toString() {

        // Each pair ends with a comma except steps, the last one. override is formatted with %b
        // inside quotes, so it goes out as the string "true" rather than a JSON boolean. Example:
        // with personId 7, date d and only steps set to 500, the output is
        // {"personId":7,"date":"d","providerId":"thi-g-fit","override":"true","minHeartRate":0,...,"steps":500}.
        return "{" +
                String.format("\"%s\":%d,","personId",personId) +
                String.format("\"%s\":\"%s\",","date",date) +
                String.format("\"%s\":\"%s\",","providerId",providerId) +
                String.format("\"%s\":\"%b\",","override",override) +
                String.format("\"%s\":%d,","minHeartRate", minHeartRate) +
                String.format("\"%s\":%d,","maxHeartRate", maxHeartRate) +
                String.format("\"%s\":%d,","avgHeartRate", averageHeartRate) +
                String.format("\"%s\":%d,","calories",calories) +
                String.format("\"%s\":%d,","duration", duration) +
                String.format("\"%s\":%d,","distance", distance) +
                String.format("\"%s\":%d","steps", steps) +
                "}";
    }
}
