package fenlerex.thi.io.network.deserializers;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/**
 * This class is used to handle json objects where it is supposed to be a json array.
 *
 * A single json object is wrapped in an array before being deserialized.
 */
public class ObjectsToArrayDeserializer<T> implements JsonDeserializer<T> {

    @Override
    public T deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        JsonArray jsonArray = new JsonArray();

        // An array passes through unchanged and a single object becomes a one-item array; any
        // other element, such as a primitive or null, gives an empty array.
        if (json.isJsonArray()) {
            jsonArray = (JsonArray)json;
        } else if (json.isJsonObject()) {
            JsonObject jsonObj = json.getAsJsonObject();
            jsonArray.add(jsonObj);
        }

        Gson gson = new Gson();
        return gson.fromJson(jsonArray, typeOfT);
    }
}
