/*
 * Builds the parameter map for submitting a food journal entry, and reuses the exercise log
 * response for the result. Request is a fluent builder over a string map: each setter writes one
 * or two keys and returns the same instance, so calls can be chained and a later call overwrites
 * an earlier value for the same key.
 */
package fenlerex.thi.io.network.logging.models;

import java.util.Date;
import java.util.HashMap;

import fenlerex.thi.io.R;
import fenlerex.thi.io.models.activity.reporting.Food;
import fenlerex.thi.io.models.activity.reporting.Serving;
import fenlerex.thi.io.network.models.LogExercise;
import fenlerex.thi.io.utils.AndroidDateUtils;

public class JournalEntrySubmission {
    public static class Response extends LogExercise.Response {

    }

    public static class Request extends HashMap<String, String> {
        /**
         * Defaults: entries are summed with existing ones, and foodSourceId starts empty until
         * food() replaces it.
         */
        public Request() {
            put("sumWithExisting", String.valueOf(true));
            put("foodSourceId", "");
        }

        /**
         * Copies foodId, foodSource and foodSourceId from the Food, overwriting the constructor's
         * foodSourceId.
         */
        public Request food(Food food) {
            foodId(food.getFoodId());
            foodSource(food.getFoodSource());

            put("foodSourceId", food.getFoodSourceId());

            return this;
        }

        public Request foodId(String id) {
            put("foodId", id);
            return this;
        }

        public Request foodSource(String foodSource) {
            put("foodSource", foodSource);
            return this;
        }

        public Request servingSize(int servingSize) {
            put("servingSize", String.format("%d", servingSize));
            return this;
        }

        /**
         * Sets servingUnit from the serving's name and servingId from its id.
         */
        public Request serving(Serving serving) {
            servingUnit(serving.getName());
            servingId(serving.getId());
            return this;
        }

        public Request servingId(int id) {
            put("servingId", String.format("%d", id));
            return this;
        }

        public Request servingUnit(String unit) {
            put("servingUnit", unit);
            return this;
        }

        /**
         * Translates a meal string resource id into the server's meal code, e.g.
         * R.string.nutrition_lunch becomes MEAL_LUNCH; an id outside the six mapped ones stores a
         * null value under meal.
         */
        public Request meal(int mealStringResId) {
            HashMap<Integer, String> map = new HashMap<>();
            map.put(R.string.nutrition_breakfast, "MEAL_BREAKFAST");
            map.put(R.string.nutrition_morning_snack, "MEAL_SNACK_1");
            map.put(R.string.nutrition_lunch, "MEAL_LUNCH");
            map.put(R.string.nutrition_afternoon_snack, "MEAL_SNACK_2");
            map.put(R.string.nutrition_dinner, "MEAL_DINNER");
            map.put(R.string.nutrition_evening_snack, "MEAL_SNACK_3");

            put("meal", map.get(mealStringResId));
            return this;
        }

        public Request date(Date date) {
            put("journalDate", AndroidDateUtils.toServerDateString(date));
            return this;
        }
    }
}
