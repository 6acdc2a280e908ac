/*
 * Parses the "data" object, or the object under a further key inside it, into the requested type.
 * When a key is missing, the error message is searched for at the top level and then down through
 * "data", and it is thrown as a DataParseException. DataDeserializer builds on this with no nested
 * key.
 */
package fenlerex.thi.io.network.deserializers;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

import fenlerex.thi.io.common.exception.DataParseException;
import fenlerex.thi.io.common.utils.StringUtils;

public class NestedDataDeserializer<T> implements JsonDeserializer<T> {

    private final String nestedKey;

    public NestedDataDeserializer(String nestedKey) {
        this.nestedKey = nestedKey;
    }

    @Override
    public T deserialize(JsonElement jsonEl, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        JsonObject json = jsonEl.getAsJsonObject();
        JsonObject data;

        try {
            data = json.get("data").getAsJsonObject();
            // With no key, data itself is parsed; with key "profile", {"data":{"profile":{...}}}
            // yields the inner object.
            if (!StringUtils.isEmpty(nestedKey)) {
                data = data.get(nestedKey).getAsJsonObject();
            }
        } catch (NullPointerException e) {
            String message = attemptToCaptureMessage(json);

            throw new DataParseException(message);
        }
        // A plain Gson, so no custom adapters apply to the parsed object.
        return new Gson().fromJson(data, typeOfT);
    }

    // Looks for "message" here, otherwise descends into "data".
    private String attemptToCaptureMessage(JsonObject json) {
        String errorMessage;

        try {
            errorMessage = json.get("message").getAsString();
        } catch (NullPointerException e) {
            // Each level checks its own "message" before going one "data" deeper; a level with
            // neither key makes this line throw NullPointerException out of the handler.
            errorMessage = attemptToCaptureMessage(json.get("data").getAsJsonObject());
        }

        return errorMessage;
    }
}
