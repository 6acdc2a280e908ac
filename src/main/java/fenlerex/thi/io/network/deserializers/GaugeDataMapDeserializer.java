/*
 * Unwraps "data" with the inherited prep, then parses it with a Gson that sends every GuageData
 * value through GaugeDataDeserializer, so each gauge in the map gets the program-task handling.
 */
package fenlerex.thi.io.network.deserializers;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

import fenlerex.thi.io.models.dashboard.GuageData;
import fenlerex.thi.io.network.models.GuageDataMap;

public class GaugeDataMapDeserializer extends DataDeserializer<GuageDataMap.Response> {

    @Override
    public GuageDataMap.Response deserialize(JsonElement jsonEl, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        JsonObject data = prep(jsonEl);

        // Only GuageData gets an adapter here; all other fields use Gson's defaults.
        Gson gson = new GsonBuilder().registerTypeAdapter(GuageData.class, new GaugeDataDeserializer()).create();
        return gson.fromJson(data, typeOfT);
    }
}
