/*
 * Turns {"summary": {"challenges": {...}, "profile": {...}}} into SummaryData.Response by moving
 * profile inside the challenges object, stamping it, and parsing it with a Gson that applies
 * custom handling to Window, Perspectives and Breakdowns. A missing summary, challenges or profile
 * key ends in a NullPointerException.
 */
package fenlerex.thi.io.network.deserializers;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

import fenlerex.thi.io.model.challenge.summary.Breakdowns;
import fenlerex.thi.io.models.challenge.summary.Perspectives;
import fenlerex.thi.io.models.challenge.summary.Window;
import fenlerex.thi.io.network.models.SummaryData;

public class DailySummaryDeserializer implements JsonDeserializer<SummaryData.Response> {
    @Override
    public SummaryData.Response deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        JsonObject summary = json.getAsJsonObject().get("summary").getAsJsonObject();

        JsonObject data = summary.get("challenges").getAsJsonObject();
        JsonObject profileObj = summary.get("profile").getAsJsonObject();

        data.add("profile", profileObj);
        // The timestamp is the device clock at parse time, not a value sent by the server.
        data.addProperty("last_updated", System.currentTimeMillis());

        Gson gson = new GsonBuilder().registerTypeAdapter(Window.class, new WindowDeserializer())
                .registerTypeAdapter(Perspectives.class, new PerspectivesDeserializer())
                .registerTypeAdapter(Breakdowns.class, new ObjectsToArrayDeserializer<Breakdowns>())
                .create();

        // Uses typeOfT rather than a fixed class, so the caller's declared type decides the
        // result.
        return gson.fromJson(data, typeOfT);
    }
}
