/*
 * Declares the Retrofit endpoints behind LoggingApi as synchronous methods that block until the
 * server replies and then return the parsed body. Most calls pass a request object through
 * @QueryMap, so its entries go out as URL query parameters even on POST. setTaskStatus instead
 * sends two named parameters.
 */
package fenlerex.thi.io.network.logging;

import fenlerex.thi.io.network.logging.models.FoodDetails;
import fenlerex.thi.io.network.logging.models.JournalEntrySubmission;
import fenlerex.thi.io.network.logging.models.LogSleep;
import fenlerex.thi.io.network.models.ExerciseSearch;
import fenlerex.thi.io.network.models.JournalEntry;
import fenlerex.thi.io.network.models.LogExercise;
import fenlerex.thi.io.network.models.LogWeight;

import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;
import retrofit.http.QueryMap;

public interface LoggingApiInterface {

    @POST("/exerciseData/logexercise")
    LogExercise.Response logExercise(@QueryMap LogExercise.Request request);

    @POST("/userData/setweight")
    LogExercise.Response logWeight(@QueryMap LogWeight.Request request);

    /**
     * Retrofit writes the boolean as "true" or "false", and adds id and status after the
     * format=json already fixed in the path.
     */
    @GET("/programData/setPersonTaskStatus?format=json")
    LogExercise.Response setTaskStatus(
            @Query("id") int id,
            @Query("status") boolean taskComplete);

    @POST("/log.data/daily/update-sleep?format=json")
    LogSleep.Response addSleep(@QueryMap LogSleep.Request request);

    @GET("/nutritionData/getfood?format=json")
    FoodDetails.Response getFoodWithId(@QueryMap FoodDetails.Request request);

    @POST("/nutritionData/update-food-journal?format=json")
    JournalEntrySubmission.Response addServing(@QueryMap JournalEntrySubmission.Request request);

    @GET("/nutritiondata/nutritious-journal?format=json")
    JournalEntry.Response fetchServing(@QueryMap JournalEntry.Request request);

    @GET("/exerciseData/search?format=json&output=json")
    ExerciseSearch.Response getListOfActivities(@QueryMap ExerciseSearch.Request request);

}
