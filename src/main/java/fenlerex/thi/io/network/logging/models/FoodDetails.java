/*
 * Request and response shapes for fetching a food's serving options: Request copies a Food's three
 * identifiers into a string map, and Response exposes the servings list Gson reads from the
 * "servings" key.
 */
package fenlerex.thi.io.network.logging.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;

import fenlerex.thi.io.models.activity.reporting.Food;
import fenlerex.thi.io.models.activity.reporting.Serving;

public class FoodDetails {

    public static class Response {

        @SerializedName("servings")
        private ArrayList<Serving> servings;

        /**
         * Returns null when the response carried no servings key.
         */
        public ArrayList<Serving> getServings() {
            return servings;
        }
    }

    public static class Request extends HashMap<String, String> {

        public Request(Food food) {
            put("foodId", food.getFoodId());
            put("foodSource", food.getFoodSource());
            put("foodSourceId", food.getFoodSourceId());
        }
    }
}
