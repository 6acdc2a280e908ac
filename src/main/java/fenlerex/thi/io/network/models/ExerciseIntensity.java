/*
 * Gson-filled intensity option for an exercise: display name, ordering sequence, metValue and
 * whether the server marks it as the default.
 */
package fenlerex.thi.io.network.models;

import com.google.gson.annotations.SerializedName;

public class ExerciseIntensity {
    private String name;
    private int sequence;

    @SerializedName("default")
    private boolean isDefault;

    private double metValue;

    public String getName() {
        return name;
    }

    public Integer getSequence() {
        return sequence;
    }

    public double getMetValue() {
        return metValue;
    }

    public Boolean getIsDefault() {
        return isDefault;
    }
}
