/*
 * Scored group of activity types that Gson builds from JSON, carrying one range, max, score and
 * maxReached for the whole group; Serializable lets it travel as a Java-serialized object.
 */
package fenlerex.thi.io.model.challenge.summary;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;

public class Breakdown implements Serializable {

    @SerializedName("activityTypes")
    private ArrayList<ActivityType> activityTypes = new ArrayList<>();
    @SerializedName("range")
    private ActivityRange range;
    @SerializedName("max")
    private int max;
    @SerializedName("maxReached")
    private boolean maxReached;
    @SerializedName("score")
    private int score;

    /**
     * Drops null entries, which Gson leaves for unrecognised type strings, then stamps the group's
     * values onto each type and returns the same list, now modified.
     */
    public ArrayList<ActivityType> getActivityTypes() {
        this.activityTypes.removeAll(Collections.singleton(null));
        for (ActivityType activityType : activityTypes) {
            activityType.setMax(max);
            activityType.setRange(range);
            activityType.setScore(score);
            activityType.setMaxReached(maxReached);
        }
        return activityTypes;
    }

    public int getMax() {
        return max;
    }

    public ActivityRange getRange() {
        return range;
    }

    public boolean isEmpty() {
        return getActivityTypes().isEmpty();
    }
}
