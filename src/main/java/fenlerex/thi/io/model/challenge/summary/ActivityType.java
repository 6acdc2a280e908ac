/*
 * Activity kinds that Gson reads from the hyphenated JSON strings in the annotations, each bound
 * to a fixed ActivityText category; manual and device variants, such as "steps" and
 * "device-steps", map to the same category. The range, max, score and maxReached fields are
 * mutable and are set by Breakdown.getActivityTypes. Each constant exists only once per process,
 * so these values are shared by every list that holds the constant, and the values from the most
 * recent Breakdown to copy them win.
 */
package fenlerex.thi.io.model.challenge.summary;

import com.google.gson.annotations.SerializedName;

public enum ActivityType {

    @SerializedName("calories")
    CALORIES(ActivityText.BURN_CALORIES),
    @SerializedName("device-calories")
    DEVICE_CALORIES(ActivityText.BURN_CALORIES),
    @SerializedName("duration-minutes")
    DURATION_MINUTES(ActivityText.CARDIO),
    @SerializedName("device-minutes")
    DEVICE_MINUTES(ActivityText.CARDIO),
    @SerializedName("device-steps")
    DEVICE_STEPS(ActivityText.WALK),
    @SerializedName("steps")
    STEPS(ActivityText.WALK),
    @SerializedName("program-task-completed")
    PROGRAM_TASK_COMPLETED(ActivityText.PROGRAM),
    @SerializedName("task-completed")
    TASK_COMPLETED(ActivityText.PROGRAM),
    @SerializedName("fit-status-logged")
    FIT_STATUS_LOGGED(ActivityText.MOTIVATION_STATUS),
    @SerializedName("weight-logged")
    WEIGHT_LOGGED(ActivityText.WEIGHT),
    @SerializedName("water")
    WATER(ActivityText.WATER),
    @SerializedName("nutrition-logged")
    NUTRITION_LOGGED(ActivityText.NUTRITION),
    @SerializedName("fruit")
    FRUIT(ActivityText.FRUIT),
    @SerializedName("vegetables")
    VEGETABLES(ActivityText.VEGETABLES),
    @SerializedName("sleep-hours")
    SLEEP_HOURS(ActivityText.SLEEP),
    @SerializedName("exercise-logged")
    EXERCISE_LOGGED(ActivityText.EXERCISE_LOGGED),
    @SerializedName("food-calories")
    FOOD_CALORIES(ActivityText.FOOD_CALORIES),
    @SerializedName("protein")
    PROTEIN(ActivityText.PROTEIN),
    @SerializedName("carbs")
    CARBS(ActivityText.CARBS),
    @SerializedName("fat")
    FAT(ActivityText.FAT);

    /**
     * These stay zero, false and null until a Breakdown copies its values in.
     */
    private int max;
    private boolean maxReached;
    private ActivityRange range;
    private int score;
    /**
     * This is the only field fixed at construction; every other field changes through its setter.
     */
    private final ActivityText activityText;

    /**
     * Each constant passes in its category once, when the enum class initializes.
     */
    ActivityType(ActivityText activityText) {
        this.activityText = activityText;
    }

    public ActivityRange getRange() {
        return range;
    }

    public void setRange(ActivityRange range) {
        this.range = range;
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = max;
    }

    public ActivityText getActivityText() {
        return activityText;
    }

    public boolean isMaxReached() {
        return maxReached;
    }

    public void setMaxReached(boolean maxReached) {
        this.maxReached = maxReached;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }
}
