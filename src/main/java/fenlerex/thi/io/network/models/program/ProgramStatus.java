/*
 * Pairs a query holding a program's id with a joining flag, and reads the status and message the
 * server returns.
 */
package fenlerex.thi.io.network.models.program;

import com.google.gson.annotations.SerializedName;

import fenlerex.thi.io.model.QueryMap;
import fenlerex.thi.io.models.challenge.Program;

public class ProgramStatus {

    public static class Request extends QueryMap {

        boolean joining;

        public Request(Program program, boolean joining) {
            param("id", program.getId());
            // Joining is kept as a plain field, not as a query parameter, and callers read it back
            // through isJoining.
            this.joining = joining;
        }

        public boolean isJoining() {
            return joining;
        }
    }

    public static class Response {

        @SerializedName("status")
        private String status;

        @SerializedName("message")
        private String message;

        public String getStatus() {
            return status;
        }

        public String getMessage() {
            return message;
        }

        public boolean isSuccessful() {
            // The check is case sensitive, so only the exact lowercase "success" counts.
            return status.equals("success");
        }

    }
}
