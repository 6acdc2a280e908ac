/*
 * Query and result for searching exercises: Request presets every filter and the result limit, and
 * Response carries the total count and the exercises returned.
 */
package fenlerex.thi.io.network.models;

import java.util.ArrayList;

import fenlerex.thi.io.model.QueryMap;

public class ExerciseSearch {

    public static class Response {
        private int total;
        private ArrayList<Exercise> exercises;

        public int getTotal() {
            return total;
        }

        public ArrayList<Exercise> getExercises() {
            return exercises;
        }
    }

    public static class Request extends QueryMap {
        private static final int LIFESTYLE_ACTIVITIES_GROUP_ID = 781;

        /**
         * Searches all types, equipment and muscle groups within the LIFESTYLE_ACTIVITIES_GROUP_ID
         * tag, asking for up to 100 results.
         */
        public Request() {
            param("exerciseName", "");
            param("exerciseType", "All");
            param("exerciseEquipment", "All");
            param("exerciseMuscleGroup", "All");
            param("exerciseTag", LIFESTYLE_ACTIVITIES_GROUP_ID);
            param("limit", 100);
        }
    }
}
