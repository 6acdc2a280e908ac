/*
 * Reshapes a login response before parsing it. Under data.context, the user object gains the
 * context's locale. User and preference are then copied up to the data level, where LoginResponse
 * reads them. Any failure while reshaping becomes a DataParseException with the top-level message.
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
import fenlerex.thi.io.network.models.LoginResponse;

public class LoginResponseDeserializer implements JsonDeserializer<LoginResponse> {
    @Override
    public LoginResponse deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext jsonDeserializationContext) throws JsonParseException {
        Gson gson = new Gson();

        JsonObject jsonObject = json.getAsJsonObject();

        JsonObject data;
        try {
            data = jsonObject.get("data").getAsJsonObject();

            JsonObject context = data.get("context").getAsJsonObject();
            JsonObject user = context.get("user").getAsJsonObject();
            JsonObject preference = context.get("preference").getAsJsonObject();

            // If context has no locale, Gson stores JSON null here instead of failing.
            user.add("locale", context.get("locale"));

            data.add("user", user);
            data.add("preference", preference);
        } catch (Exception e) {
            String message = jsonObject.get("message").getAsString();

            throw new DataParseException(message);
        }

        return gson.fromJson(data, LoginResponse.class);
    }
}
