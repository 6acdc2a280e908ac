package fenlerex.thi.io.network.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import fenlerex.thi.io.models.dashboard.GuageData;

public class GuageDataMap extends LinkedHashMap<String, GuageData> {

    public static final class Response {
        @SerializedName("toDo")
        GuageDataMap guageDataMap;

        @SerializedName("order")
        List<String> ordering;

        public List<GuageData> getOrderedList() {
            // Walks the order list, skipping keys that have no gauge entry; a key listed twice
            // appears twice.
            ArrayList<GuageData> orderedList = new ArrayList<>();

            for (String key : ordering) {
                if (guageDataMap.containsKey(key)) {
                    orderedList.add(guageDataMap.get(key));
                }
            }

            return orderedList;
        }
    }

}
