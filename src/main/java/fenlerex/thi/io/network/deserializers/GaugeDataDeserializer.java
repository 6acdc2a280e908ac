/*
 * Builds one gauge from its JSON object: type, range, target and current are read directly, and
 * targetRange.minValue is optional. The type is normalised to enum-name form only to choose the
 * class. A program-task gauge becomes ProgramTaskGaugeData, with its items turned into ProgramTask
 * values; any other type becomes a plain GuageData.
 */
package fenlerex.thi.io.network.deserializers;

import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import fenlerex.thi.io.model.challenge.summary.ActivityType;
import fenlerex.thi.io.models.challenge.summary.ProgramTask;
import fenlerex.thi.io.models.dashboard.GuageData;
import fenlerex.thi.io.models.dashboard.ProgramTaskGaugeData;

public class GaugeDataDeserializer implements JsonDeserializer<GuageData>{

    @Override
    public GuageData deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        JsonObject jsonObj = json.getAsJsonObject();

        // All four keys are required; a missing one makes get return null and the following getAs
        // call throw NullPointerException.
        String type = jsonObj.get("type").getAsString();
        String range = jsonObj.get("range").getAsString();
        int target = jsonObj.get("target").getAsInt();
        int current = jsonObj.get("current").getAsInt();

        // Stays 0 when there is no targetRange.
        int minValue = 0;

        String activityType = "";
        if(!TextUtils.isEmpty(type)) {
            // Example: "program-task-completed" becomes "PROGRAM_TASK_COMPLETED", which matches
            // the enum constant's name.
            activityType = type.toUpperCase().replace("-", "_");
        }

        JsonElement targetRange = jsonObj.get("targetRange");
        if(targetRange != null){
            minValue = jsonObj.get("targetRange").getAsJsonObject().get("minValue").getAsInt();
        }

        GuageData data;

        if (ActivityType.PROGRAM_TASK_COMPLETED.name().equals(activityType)) {
            //Grabbing the items list and creating a program task array.
            List<ProgramTask> programTasks = new ArrayList<>();
            // A missing items key leaves the task list empty rather than failing.
            if (jsonObj.get("items") != null) {
                JsonArray items = jsonObj.get("items").getAsJsonArray();
                programTasks.addAll(createProgramTasks(items));
            }

            // The original type string, not the normalised one, is stored in the gauge.
            data = new ProgramTaskGaugeData(range, type, target, current, programTasks, minValue);
        } else {
            data = new GuageData(range, type, target, current, minValue);
        }

        return data;
    }

    /**
     * Each item must have name, completed and id; the tasks keep the array's order.
     */
    private List<ProgramTask> createProgramTasks(JsonArray items) {
        ArrayList<ProgramTask> programTasks = new ArrayList<>();
        for (int i = 0 ; i < items.size(); i++) {
            JsonObject item = items.get(i).getAsJsonObject();
            String name = item.get("name").getAsString();
            boolean isCompleted = item.get("completed").getAsBoolean();
            int id = item.get("id").getAsInt();

            ProgramTask programTask = new ProgramTask(name, isCompleted, id);
            programTasks.add(programTask);
        }
        return programTasks;
    }
}
