/*
 * Breakdown period; Gson reads the JSON strings "day" and "week" into these constants.
 */
package fenlerex.thi.io.model.challenge.summary;

import com.google.gson.annotations.SerializedName;

public enum ActivityRange {
    @SerializedName("day")
    DAY,
    @SerializedName("week")
    WEEK
}
