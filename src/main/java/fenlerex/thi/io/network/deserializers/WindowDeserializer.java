package fenlerex.thi.io.network.deserializers;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

import fenlerex.thi.io.model.challenge.summary.RuleSet;
import fenlerex.thi.io.models.challenge.summary.Window;

/**
 * Reads both rule sets from the nested prettyRuleset object and also copies them onto the window
 * object.
 */
public class WindowDeserializer implements JsonDeserializer<Window> {

    @Override
    public Window deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        JsonObject jsonObj = json.getAsJsonObject();

        JsonObject prettyRuleset;
        try {
            // getAsJsonObject casts, so a present non-object value throws ClassCastException; a
            // missing key returns null. Either way an empty Window is returned.
            prettyRuleset = jsonObj.getAsJsonObject("prettyRuleset");
        } catch(ClassCastException e) {
            // If "prettyRuleset" is not a json object,
            // an empty Window is returned.
            return new Window();
        }
        if (prettyRuleset == null) {
            return new Window();
        }

        JsonElement prettyMultipliers = prettyRuleset.get("pretty-multipliers");
        JsonElement prettyRules = prettyRuleset.get("pretty-rules");

        // These additions change the input object, but the result is built only from the two
        // parsed rule sets.
        jsonObj.add("pretty-multipliers", prettyMultipliers);
        jsonObj.add("pretty-rules", prettyRules);

        Gson gson = new Gson();
        RuleSet prettyMultipliersRuleSet = gson.fromJson(prettyMultipliers, RuleSet.class);
        RuleSet prettyRuleSet = gson.fromJson(prettyRules, RuleSet.class);

        return new Window(prettyMultipliersRuleSet, prettyRuleSet);
    }
}
