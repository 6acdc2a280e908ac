/*
 * An exercise as returned by search, with Gson filling the exposed id, name, type and intensities,
 * plus the values a user enters before logging it. The entered fields (steps, duration, distance,
 * reps, weight and the chosen intensity index) are plain mutable state kept on the same object.
 * Equality and hashing go by id alone.
 */
package fenlerex.thi.io.network.models;

import android.support.annotation.Nullable;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class Exercise {

    @Expose
    private int id;

    @Expose
    private String name;

    @Expose
    private String type;

    @Expose
    private List<ExerciseIntensity> intensities = new ArrayList<>();

    /**
     * -1 means no intensity is chosen; getSelectedIntensity turns any out-of-range index into
     * null.
     */
    private int exerciseIntensityIndex = -1;

    // Maintain state of exercise
    private int steps;
    private int durationHours;
    private int durationMinutes;
    private float distance;
    private String distanceUnit;
    private int reps;
    private WeightUnit weightUnit;
    private float weight;

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    /**
     * True only for the two ids listed in StrengthExercise.
     */
    public boolean isStrengthRelated() {
        return id == StrengthExercise.BASKETBALL_ID || id == StrengthExercise.FOOTBALL_ID;
    }

    public List<ExerciseIntensity> getIntensities() {
        return intensities;
    }

    @Override
    public int hashCode() {
        // The id doubles as the hash, so two exercises with the same id hash alike whatever their
        // other fields hold.
        return getId();
    }

    @Override
    public boolean equals(Object o) {
        // Two exercises are equal when their ids match; any other type falls back to Object
        // identity.
        if (o instanceof Exercise) {
            return equals((Exercise) o);
        }
        return super.equals(o);
    }

    public boolean equals(Exercise o) {
        return o.hashCode() == hashCode();
    }

    /**
     * Stores the index without checking it against the intensities list.
     */
    public void setSelectedIntesnityIndex(int index) {
        exerciseIntensityIndex = index;
    }

    public void setDuration(int hours, int minutes) {
        setDurationHours(hours);
        setDurationMinutes(minutes);
    }

    public void setDistance(float distance, String distanceUnit) {
        this.distance = distance;
        this.distanceUnit = distanceUnit;
    }

    @Nullable
    public ExerciseIntensity getSelectedIntensity() {
        ExerciseIntensity intensity = null;
        try {
            // get throws for -1 or an index past the end; that case is caught and yields null.
            intensity = intensities.get(exerciseIntensityIndex);
        } catch (IndexOutOfBoundsException e) {
        }

        return intensity;
    }

    public int getSteps() {
        return steps;
    }

    public void setSteps(int steps) {
        this.steps = steps;
    }

    public int getDurationHours() {
        return durationHours;
    }

    public void setDurationHours(int hours) {
        this.durationHours = hours;
    }

    public int getDurationMinutes() {
        return durationMinutes;
    }

    public void setDurationMinutes(int mins) {
        this.durationMinutes = mins;
    }

    public float getDistance() {
        return distance;
    }

    public String getDistanceUnit() {
        return distanceUnit;
    }

    public int getReps() {
        return reps;
    }

    public void setReps(int reps) {
        this.reps = reps;
    }

    public WeightUnit getWeightUnit() {
        return weightUnit;
    }

    public void setWeightUnit(WeightUnit weightUnit) {
        this.weightUnit = weightUnit;
    }

    public String getWeightUnitString() {
        // Any unit other than KG, null included, maps to WEIGHT_LB.
        return getWeightUnit() == WeightUnit.KG ? "WEIGHT_KG" : "WEIGHT_LB";
    }

    public float getWeight() {
        return weight;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    private static class StrengthExercise {
        public static final int BASKETBALL_ID = 69985;
        public static final int FOOTBALL_ID = 69987;
    }
    public enum WeightUnit {LB, KG}
}
