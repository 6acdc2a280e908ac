/*
 * Wraps a list of GoogleFitData under the journalsJson key for upload; the response type has no
 * fields.
 */
package fenlerex.thi.io.network.models;

import java.util.HashMap;
import java.util.List;

import fenlerex.thi.io.models.activity.reporting.GoogleFitData;

public class FitnessData {
    public static class Response {
    }

    public static class Request extends HashMap<String, Object> {
        public Request(List<GoogleFitData> googleFitDataList) {
            put("journalsJson", googleFitDataList);
        }
    }
}
