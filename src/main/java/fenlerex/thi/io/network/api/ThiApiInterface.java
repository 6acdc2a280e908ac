/*
 * Declares the HTTP endpoints as blocking Retrofit methods that return parsed response bodies.
 * @Path values are substituted into the URL template. @QueryMap arguments are expanded into query
 * parameters, even on POST and DELETE calls, so those request types must be maps. Each return type
 * is parsed with the Gson adapters registered in ThiApi.createApi.
 */
package fenlerex.thi.io.network.api;

import fenlerex.thi.io.model.Profile;
import fenlerex.thi.io.models.activity.reporting.FoodSearch;
import fenlerex.thi.io.models.program.ProgramAdventure;
import fenlerex.thi.io.network.models.AddComment;
import fenlerex.thi.io.network.models.Challenge;
import fenlerex.thi.io.network.models.ChallengeDecision;
import fenlerex.thi.io.network.models.Comments;
import fenlerex.thi.io.network.models.FitnessData;
import fenlerex.thi.io.network.models.GuageDataMap;
import fenlerex.thi.io.network.models.Leaderboard;
import fenlerex.thi.io.network.models.LogExercise;
import fenlerex.thi.io.network.models.ProfilePicture;
import fenlerex.thi.io.network.models.ProgramAdventureChoice;
import fenlerex.thi.io.network.models.RemoveComment;
import fenlerex.thi.io.network.models.SummaryData;

import retrofit.http.DELETE;
import retrofit.http.GET;
import retrofit.http.Headers;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.PartMap;
import retrofit.http.Path;
import retrofit.http.Query;
import retrofit.http.QueryMap;

public interface ThiApiInterface {
    /**
     * The fixed format=json parameter in the URL is sent alongside the entries from the request
     * map.
     */
    @GET("/motivation.data/challenge/{challengeId}?format=json")
    Leaderboard.Response fetchLeaderboard(@Path("challengeId") int challengeId, @QueryMap Leaderboard.Request request);

    @GET("/summary.data")
    SummaryData.Response fetchDailySummary();

    @GET("/motivation.data/challenge-list")
    Challenge.Response fetchListOfChallenges();

    @GET("/guidance.data/adventure/{programId}")
    ProgramAdventure fetchAdventureForProgram(@Path("programId") String programVersionId);

    @GET("/community.data/message")
    Comments.Response fetchCommentsForChallenge(@QueryMap Comments.Request request);

    /**
     * An Expires header set to a past date marks the response as already stale, so standard HTTP
     * caches do not reuse it.
     */
    @GET("/guidance.data/to-do/")
    @Headers("Expires: Mon, 01 Jan 1990 00:00:00 GMT")
    GuageDataMap.Response fetchGuageData();

    @POST("/motivation.data/challenge-person")
    ChallengeDecision.Response joinChallengeDecision(@QueryMap ChallengeDecision.Request request);

    @POST("/community.data/message")
    AddComment.Response sendCommentForChallenge(@QueryMap AddComment.Request request);

    @DELETE("/community.data/message/{id}")
    RemoveComment.Response deleteCommentForChallenge(@Path("id") String id, @QueryMap RemoveComment.Request request);

    @POST("/fitness.data/device-journal")
    FitnessData.Response sendFitnessData(@QueryMap FitnessData.Request request);

    @DELETE("/motivation.data/challenge-person")
    ChallengeDecision.Response leaveChallengeDecision(@QueryMap ChallengeDecision.Request request);

    /**
     * Parsed with the DataDeserializer registered for Profile in ThiApi.
     */
    @POST("/userData/getprofile")
    Profile fetchUserProfile();

    @POST("/userData/setStatus?format=json")
    LogExercise.Response updateMotivationalStatus(@Query("status") String status);

    @GET("/nutritionData/searchfood?format=json")
    FoodSearch.Response searchForFood(@QueryMap FoodSearch.Request request);

    /**
     * Each entry of the part map is sent as a separate multipart part. The response is read
     * through NestedDataDeserializer with the "photo" key.
     */
    @Multipart
    @POST("/media.data/photo")
    ProfilePicture.Response uploadProfilePhoto(@PartMap ProfilePicture.Request request);

    /**
     * ThiApi.chooseProgramAdventure wraps this call and evicts the cached adventure after a
     * successful response.
     */
    @POST("/guidance.data/adventure")
    ProgramAdventureChoice.Response chooseProgramAdventure(@QueryMap ProgramAdventureChoice.Request request);
}
