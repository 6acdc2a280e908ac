/*
 * Parses the top-level "data" object of a response into the requested type. A response without
 * "data" becomes a DataParseException carrying its "message". prep is shared with subclasses that
 * reshape the data object before parsing it themselves.
 */
package fenlerex.thi.io.network.deserializers;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

import fenlerex.thi.io.common.exception.DataParseException;

public class DataDeserializer<T> extends NestedDataDeserializer<T> {

    public DataDeserializer() {
        // No nested key: the "data" object itself is deserialized.
        super(null);
    }

    protected JsonObject prep(JsonElement jsonEl) {
        JsonObject json = jsonEl.getAsJsonObject();

        JsonObject data;
        try {
            data = json.get("data").getAsJsonObject();
        } catch (NullPointerException e) {
            String message = json.get("message").getAsString();
            throw new DataParseException(message);
        }
        return data;
    }

    @Override
    public T deserialize(JsonElement jsonEl, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        JsonObject data = prep(jsonEl);
        // A plain Gson, so adapters registered on the caller's Gson do not apply inside the data
        // object.
        return new Gson().fromJson(data, typeOfT);
    }
}
