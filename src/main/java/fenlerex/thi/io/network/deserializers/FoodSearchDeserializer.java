/*
 * Flattens every category's foods inside the "data" object into one "foods" array, tagging each
 * food with its category's name, then parses the enriched object. Example: Fruit with foods a and
 * b, and Dairy with c, give foods a, b, c tagged Fruit, Fruit, Dairy.
 */
package fenlerex.thi.io.network.deserializers;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

import fenlerex.thi.io.models.activity.reporting.FoodSearch;

public class FoodSearchDeserializer extends DataDeserializer<FoodSearch.Response> {

    @Override
    public FoodSearch.Response deserialize(JsonElement jsonEl, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        JsonObject data = prep(jsonEl);

        JsonArray foods = new JsonArray();

        JsonArray categories = data.getAsJsonArray("categories");
        for (JsonElement categoryEl : categories) {
            JsonObject category = categoryEl.getAsJsonObject();
            String name = category.get("name").getAsString();

            for (JsonElement foodEl : category.getAsJsonArray("foods")) {
                JsonObject foodObj = foodEl.getAsJsonObject();
                // The food object is changed in place, so it also carries the tag inside its
                // category's own array.
                foodObj.addProperty("category", name);

                foods.add(foodObj);
            }
        }

        // categories stays in data, and foods is added next to it.
        data.add("foods", foods);

        return new Gson().fromJson(data, typeOfT);
    }
}
