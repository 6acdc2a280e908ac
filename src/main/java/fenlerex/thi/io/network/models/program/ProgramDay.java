/*
 * Response whose only content is the Program that Gson reads from the "data" key.
 */
package fenlerex.thi.io.network.models.program;

import com.google.gson.annotations.SerializedName;

import fenlerex.thi.io.models.challenge.Program;

public class ProgramDay {

    public static class Response {

        @SerializedName("data")
        public Program program;

    }
}
