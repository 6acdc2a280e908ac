/*
 * Declares the Retrofit endpoints for program membership on one base path: GET for the list, GET
 * with a program id and day for one day's content, POST to join and DELETE to leave.
 */
package fenlerex.thi.io.network.api.program;

import fenlerex.thi.io.models.program.ProgramDataResponse;
import fenlerex.thi.io.network.models.program.ProgramDay;
import fenlerex.thi.io.network.models.program.ProgramStatus;

import retrofit.http.DELETE;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;
import retrofit.http.QueryMap;

public interface ProgramApiInterface {

    @GET("/guidance.data/program-member")
    ProgramDataResponse fetchProgramList();

    /**
     * Example: id "abc" and day 3 request /guidance.data/program-member/abc?day=3.
     */
    @GET("/guidance.data/program-member/{program_id}")
    ProgramDay.Response getProgramAtDay(@Path("program_id") String programId,
                                     @Query("day") int day);

    @POST("/guidance.data/program-member")
    ProgramStatus.Response joinProgram(@QueryMap ProgramStatus.Request params);

    @DELETE("/guidance.data/program-member")
    ProgramStatus.Response leaveProgram(@QueryMap ProgramStatus.Request params);

}
