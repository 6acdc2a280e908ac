/*
 * Sends an adventure guide's id and program id as query parameters and reports success when status
 * is "success".
 */
package fenlerex.thi.io.network.models;

import fenlerex.thi.io.model.QueryMap;
import fenlerex.thi.io.models.program.AdventureGuide;

public class ProgramAdventureChoice {
    public static class Response {
        /**
         * Starts empty so a response without status reads as unsuccessful.
         */
        private String status = "";

        public boolean isSuccessful() {
            return status.equals("success");
        }
    }

    public static class Request extends QueryMap {
        public Request(AdventureGuide guide) {
            param("adventureId", guide.getId());
            param("programId", guide.getProgramId());
        }
    }
}
