/*
 * Holds the meals parsed from a food log response, keyed by a string, and finds every logged food
 * whose id matches a UniqueFoodType. get walks all meals and all of their foods and returns a new
 * list, which is empty when nothing matches or no meals were parsed.
 */
package fenlerex.thi.io.models.activity.reporting;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import fenlerex.thi.io.common.utils.StringUtils;

public class FoodLogs {


    @SerializedName("meals")
    private Map<String, Meal> meals;


    /**
     * Creates an empty map on first use so that get still works when the JSON had no meals entry.
     */
    private Map<String,Meal> getMeals() {
        if (meals == null)
            meals = new HashMap<>();
        return meals;
    }




    public ArrayList<Food> get(UniqueFoodType uniqueFoodType) {
        ArrayList<Food> items = new ArrayList<>();
        String foodId = uniqueFoodType.getFoodId();
        for (Meal meal : getMeals().values()) {
            for (Food food : meal.getFoods()) {
                // For example, WATER keeps only foods whose food_id is "696051".
                if (StringUtils.equals(foodId, food.getFoodId())) {
                    items.add(food);
                }
            }

        }
        return items;
    }


    public class Meal {

        @SerializedName("date")
        String dateString;

        @SerializedName("foods")
        ArrayList<Food> foods;

        public ArrayList<Food> getFoods() {
            return foods;
        }

    }

}
