/*
 * Accepts Perspectives either as a JSON array or as an object whose values become array elements,
 * with their keys dropped, then parses the array with a plain Gson. Example: {"a": X, "b": Y}
 * becomes [X, Y]. Any other JSON value gives an empty array.
 */
package fenlerex.thi.io.network.deserializers;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.Map;

import fenlerex.thi.io.models.challenge.summary.Perspectives;

public class PerspectivesDeserializer implements JsonDeserializer<Perspectives> {

    @Override
    public Perspectives deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        JsonArray jsonArray = new JsonArray();

        if (json.isJsonArray()) {
            jsonArray = (JsonArray)json;
        } else if (json.isJsonObject()) {
            JsonObject jsonObj = json.getAsJsonObject();
            // JsonObject keeps insertion order, so the elements follow the order in which the keys
            // appeared.
            for (Map.Entry<String, JsonElement> entry : jsonObj.entrySet()) {
                jsonArray.add(entry.getValue());
            }
        }

        Gson gson = new Gson();
        return gson.fromJson(jsonArray, typeOfT);
    }
}
