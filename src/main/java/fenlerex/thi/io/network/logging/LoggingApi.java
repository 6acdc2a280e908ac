/*
 * Wraps the blocking Retrofit logging endpoints in RxJava Observables: recording steps, weight,
 * exercise, task status, sleep and food servings, and fetching food details, journal entries and
 * the exercise list. getInstance hands out one shared object, and getApi builds the Retrofit
 * interface on first use. Each public method builds its request when called. It then emits the
 * request on a new thread, makes the blocking call inside map, retries failures up to
 * Api.RETRY_COUNT times and delivers the result on the Android main thread.
 */
package fenlerex.thi.io.network.logging;

import android.util.Pair;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.Date;

import fenlerex.thi.io.R;
import fenlerex.thi.io.managers.AnalyticsHelper;
import fenlerex.thi.io.models.activity.reporting.Food;
import fenlerex.thi.io.models.activity.reporting.UniqueFoodType;
import fenlerex.thi.io.network.api.Api;
import fenlerex.thi.io.network.deserializers.DataDeserializer;
import fenlerex.thi.io.network.logging.models.FoodDetails;
import fenlerex.thi.io.network.logging.models.JournalEntrySubmission;
import fenlerex.thi.io.network.logging.models.LogSleep;
import fenlerex.thi.io.network.models.ExerciseSearch;
import fenlerex.thi.io.network.models.JournalEntry;
import fenlerex.thi.io.network.models.LogExercise;
import fenlerex.thi.io.network.models.LogWeight;

import retrofit.converter.GsonConverter;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class LoggingApi {

    /**
     * Static, and created on first use by getApi. Every map step reads it through getApi, so it is
     * often first built on a background thread.
     */
    private static LoggingApiInterface api;
    private static LoggingApi self;

    /**
     * Private so that instances come only from getInstance.
     */
    private LoggingApi() {

    }

    /**
     * Responses for food details, journal entries and exercise search are parsed through
     * DataDeserializer, and no adapter is registered here for other types. Only the converter is
     * set on the builder returned by Api.generate.
     */
    private static LoggingApiInterface createApi() {
        Gson gson = new GsonBuilder()
                .enableComplexMapKeySerialization()
                .registerTypeAdapter(FoodDetails.Response.class, new DataDeserializer<FoodDetails.Response>())
                .registerTypeAdapter(JournalEntry.Response.class, new DataDeserializer<JournalEntry.Response>())
                .registerTypeAdapter(ExerciseSearch.Response.class, new DataDeserializer<ExerciseSearch.Response>())
                .create();

        return Api.generate()
                .setConverter(new GsonConverter(gson))
                .build()
                .create(LoggingApiInterface.class);
    }

    /**
     * Creates the instance on the first call. It holds no state of its own, because the API handle
     * is static.
     */
    public static LoggingApi getInstance() {
        if (self == null) self = new LoggingApi();
        return self;
    }

    public LoggingApiInterface getApi() {
        if (api == null) {
            api = createApi();
        }
        return api;
    }

    /**
     * Logs steps as an exercise entry with a fixed activity id of 7000 and effort of 3.5. The
     * analytics event fires when this method is called, not on subscription, so it is recorded
     * even if the request later fails or is never subscribed.
     */
    public Observable<LogExercise.Response> logSteps(Date activityDate, int steps) {

        LogExercise.Request request = new LogExercise.Request()
                .setActivityDate(activityDate)
                .setSteps(steps)
                .setActivityId(7000)
                .setEffort(3.5);

        AnalyticsHelper.logEvents("Activity Logged")
                .put("Activity", "Steps")
                .log();

        // just re-emits the same request on each resubscription, so retry repeats the blocking
        // call inside map. For example, a RETRY_COUNT of 3 allows up to four server calls. An
        // exception thrown by the call reaches subscribers as onError only after the retries run
        // out.
        return Observable
                .just(request)
                .subscribeOn(Schedulers.newThread())
                .map(new Func1<LogExercise.Request, LogExercise.Response>() {
                    @Override
                    public LogExercise.Response call(LogExercise.Request request) {
                        return getApi().logExercise(request);
                    }
                })
                .retry(Api.RETRY_COUNT)
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The reply to a weight update is parsed as LogExercise.Response, the same type the exercise
     * endpoints return.
     */
    public Observable<LogExercise.Response> logWeight(float newWeight, String weightUnits) {

        LogWeight.Request request = new LogWeight.Request(newWeight, weightUnits);
        AnalyticsHelper.logEvents("Activity Logged")
                .put("Activity", "Weight")
                .log();

        return Observable
                .just(request)
                .subscribeOn(Schedulers.newThread())
                .map(new Func1<LogWeight.Request, LogExercise.Response>() {
                    @Override
                    public LogExercise.Response call(LogWeight.Request request) {
                        return getApi().logWeight(request);
                    }
                })
                .retry(Api.RETRY_COUNT)
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Unlike logSteps, this sends a caller-built request as is and records no analytics event.
     */
    public Observable<LogExercise.Response> logExercise(LogExercise.Request request) {
        return Observable
                .just(request)
                .subscribeOn(Schedulers.newThread())
                .map(new Func1<LogExercise.Request, LogExercise.Response>() {
                    @Override
                    public LogExercise.Response call(LogExercise.Request request) {
                        return getApi().logExercise(request);
                    }
                })
                .retry(Api.RETRY_COUNT)
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The analytics label is "Task Completed" or "Task Undone", depending on taskComplete.
     */
    public Observable<LogExercise.Response> setTaskStatus(int id, boolean taskComplete) {
        String status = taskComplete ? "Task Completed" : "Task Undone";
        AnalyticsHelper.logEvents("Activity Logged")
                .put("Activity", status)
                .log();
        // Pair carries both arguments through just into map. There they are unboxed back to int
        // and boolean for the two query parameters.
        return Observable.just(new Pair<>(id, taskComplete))
                .subscribeOn(Schedulers.newThread())
                .map(new Func1<Pair<Integer, Boolean>, LogExercise.Response>() {
                    @Override
                    public LogExercise.Response call(Pair<Integer, Boolean> pair) {
                        int id = pair.first;
                        boolean isComplete = pair.second;
                        return getApi().setTaskStatus(id, isComplete);
                    }
                })
                .retry(Api.RETRY_COUNT)
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Hours and minutes go into the request as separate values, and no analytics event is recorded
     * for sleep.
     */
    public Observable<LogSleep.Response> addSleepForDate(Date sleepDate, int sleepHours, int sleepMinutes) {

        LogSleep.Request request = new LogSleep.Request(sleepDate, sleepHours, sleepMinutes);

        return Observable
                .just(request)
                .subscribeOn(Schedulers.newThread())
                .map(new Func1<LogSleep.Request, LogSleep.Response>() {
                    @Override
                    public LogSleep.Response call(LogSleep.Request request) {
                        return getApi().addSleep(request);
                    }
                })
                .retry(Api.RETRY_COUNT)
                .observeOn(AndroidSchedulers.mainThread());

    }

    /**
     * Builds the lookup request from the Food object, and the response is parsed through
     * DataDeserializer.
     */
    public Observable<FoodDetails.Response> getFoodWithId(Food food) {

        FoodDetails.Request request = new FoodDetails.Request(food);
        return Observable
                .just(request)
                .subscribeOn(Schedulers.newThread())
                .map(new Func1<FoodDetails.Request, FoodDetails.Response>() {
                    @Override
                    public FoodDetails.Response call(FoodDetails.Request request) {
                        return getApi().getFoodWithId(request);
                    }
                })
                .retry(Api.RETRY_COUNT)
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Sends a caller-built journal entry. addUniqueFoodServing uses the same endpoint with a
     * request built by generateServingRequest.
     */
    public Observable<JournalEntrySubmission.Response> addServing(JournalEntrySubmission.Request request) {
        return Observable
                .just(request)
                .subscribeOn(Schedulers.newThread())
                .map(new Func1<JournalEntrySubmission.Request, JournalEntrySubmission.Response>() {
                    @Override
                    public JournalEntrySubmission.Response call(JournalEntrySubmission.Request request) {
                        return getApi().addServing(request);
                    }
                })
                .retry(Api.RETRY_COUNT)
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Records the analytics event on every run. Both the Observable and the sync variant call this
     * once per call, so each logs one event.
     */
    private JournalEntrySubmission.Request generateServingRequest(int servings, Date date, UniqueFoodType type) {

        AnalyticsHelper.logEvents("Activity Logged")
                .put("Activity", type.getAnalyticName())
                .log();

        // Every unique-food serving is recorded with the unit "serving", the breakfast meal
        // resource id and the food source "CUSTOM". The wheel sends the day's total, so it
        // replaces the stored count rather than adding to it.
        JournalEntrySubmission.Request request = new JournalEntrySubmission.Request()
                .servingSize(servings)
                .servingUnit("serving")
                .servingId(type.getServingId())
                .meal(R.string.nutrition_breakfast)
                .foodSource("CUSTOM")
                .foodId(type.getFoodId())
                .date(date);
        // The request is filled like a map whose entries @QueryMap turns into query parameters, so
        // this flag is sent as the string "false".
        request.put("sumWithExisting", String.valueOf(false));
        return request;
    }

    public Observable<JournalEntrySubmission.Response> addUniqueFoodServing(int servings, Date date
            , UniqueFoodType type) {
        // generateServingRequest runs right away on the caller's thread while the Observable is
        // assembled, before anyone subscribes, and every retry reuses that same request.
        return Observable
                .just(generateServingRequest(servings, date, type))
                .subscribeOn(Schedulers.newThread())
                .map(new Func1<JournalEntrySubmission.Request, JournalEntrySubmission.Response>() {
                    @Override
                    public JournalEntrySubmission.Response call(JournalEntrySubmission.Request request) {
                        return getApi().addServing(request);
                    }
                })
                .retry(Api.RETRY_COUNT)
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Makes the network call on the calling thread with no retry, and any exception from the
     * Retrofit call reaches the caller directly. Android refuses network access on its main
     * thread, so this must run elsewhere.
     */
    public JournalEntrySubmission.Response addUniqueFoodServingSync(int servings, Date date, UniqueFoodType type) {
        JournalEntrySubmission.Request request = generateServingRequest(servings, date, type);
        return getApi().addServing(request);
    }

    /**
     * Asks for one person's journal entries on one date, and the response is parsed through
     * DataDeserializer.
     */
    public Observable<JournalEntry.Response> fetchServing(String personId, Date date) {

        JournalEntry.Request request = new JournalEntry.Request(personId, date);
        return Observable
                .just(request)
                .subscribeOn(Schedulers.newThread())
                .map(new Func1<JournalEntry.Request, JournalEntry.Response>() {
                    @Override
                    public JournalEntry.Response call(JournalEntry.Request request) {
                        return getApi().fetchServing(request);
                    }
                })
                .retry(Api.RETRY_COUNT)
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Sends a search request built with the no-argument constructor and adds no parameters of its
     * own.
     */
    public Observable<ExerciseSearch.Response> fetchAllExercises() {

        ExerciseSearch.Request request = new ExerciseSearch.Request();
        return Observable
                .just(request)
                .subscribeOn(Schedulers.newThread())
                .map(new Func1<ExerciseSearch.Request, ExerciseSearch.Response>() {
                    @Override
                    public ExerciseSearch.Response call(ExerciseSearch.Request request) {
                        return getApi().getListOfActivities(request);
                    }
                })
                .retry(Api.RETRY_COUNT)
                .observeOn(AndroidSchedulers.mainThread());
    }
}
