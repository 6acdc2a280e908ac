/*
 * Wraps the blocking Retrofit endpoint interface in RxJava Observables for the app's screens. The
 * interface is built lazily with a Gson converter whose custom deserializers shape each response
 * type. Most public methods build a request, defer the blocking call into a map step and compose a
 * transformer that retries, runs on an io thread and delivers on the main thread.
 * fetchChallengeAndSummary zips the challenge list with the daily summary, attaches each summary
 * to its challenge and fills program adventures from a process-wide cache. chooseProgramAdventure
 * evicts a cache entry after a successful choice, so the next merge fetches that adventure again.
 */
package fenlerex.thi.io.network.api;

import android.text.TextUtils;
import android.util.Pair;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import fenlerex.thi.io.managers.AnalyticsHelper;
import fenlerex.thi.io.model.Profile;
import fenlerex.thi.io.models.ChallengeData;
import fenlerex.thi.io.models.activity.reporting.FoodSearch;
import fenlerex.thi.io.models.challenge.summary.ChallengeSummary;
import fenlerex.thi.io.models.challenge.summary.Window;
import fenlerex.thi.io.models.dashboard.GuageData;
import fenlerex.thi.io.models.program.AdventureGuide;
import fenlerex.thi.io.models.program.ProgramAdventure;
import fenlerex.thi.io.network.deserializers.DailySummaryDeserializer;
import fenlerex.thi.io.network.deserializers.DataDeserializer;
import fenlerex.thi.io.network.deserializers.FoodSearchDeserializer;
import fenlerex.thi.io.network.deserializers.GaugeDataDeserializer;
import fenlerex.thi.io.network.deserializers.GaugeDataMapDeserializer;
import fenlerex.thi.io.network.deserializers.NestedDataDeserializer;
import fenlerex.thi.io.network.deserializers.ObjectsToArrayDeserializer;
import fenlerex.thi.io.network.deserializers.WindowDeserializer;
import fenlerex.thi.io.network.models.AddComment;
import fenlerex.thi.io.network.models.Challenge;
import fenlerex.thi.io.network.models.ChallengeDecision;
import fenlerex.thi.io.network.models.Comments;
import fenlerex.thi.io.network.models.GuageDataMap;
import fenlerex.thi.io.network.models.Leaderboard;
import fenlerex.thi.io.network.models.LogExercise;
import fenlerex.thi.io.network.models.LoginResponse;
import fenlerex.thi.io.network.models.ProfilePicture;
import fenlerex.thi.io.network.models.ProgramAdventureChoice;
import fenlerex.thi.io.network.models.RemoveComment;
import fenlerex.thi.io.network.models.SummaryData;

import retrofit.converter.GsonConverter;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

public class ThiApi {

    /**
     * Caches program adventures by program id for the life of the process. The sync lookup that
     * fills it runs on io threads, so each access is synchronized.
     */
    private static final Map<String, ProgramAdventure> PROGRAM_ADVENTURE_CACHE = Collections.synchronizedMap(new HashMap<String, ProgramAdventure>());
    private static ThiApi self;
    /**
     * Static, so every ThiApi shares one interface instance. getSyncProgramAdventure reads this
     * field directly rather than through getApi, so it relies on getApi having run first. In
     * fetchChallengeAndSummary that order holds, because the zip function runs only after both
     * fetch steps have called getApi.
     */
    private static ThiApiInterface api;

    private ThiApi() {
    }

    /**
     * Each registered adapter changes how one response type is parsed. The hierarchy adapter also
     * covers subclasses of GuageData. The builder from Api.generate() gets this converter, so the
     * return value of every interface method is parsed with these adapters.
     */
    private static ThiApiInterface createApi() {
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(ProfilePicture.Response.class, new NestedDataDeserializer<>("photo"))
                .registerTypeAdapter(Profile.class, new DataDeserializer<>())
                .registerTypeAdapter(Comments.Response.class, new DataDeserializer<>())
                .registerTypeAdapter(SummaryData.Response.class, new DailySummaryDeserializer())
                .registerTypeAdapter(Window.class, new WindowDeserializer())
                .registerTypeAdapter(AddComment.Response.class, new DataDeserializer<>())
                .registerTypeAdapter(Leaderboard.Response.class, new ObjectsToArrayDeserializer<>())
                .registerTypeAdapter(FoodSearch.Response.class, new FoodSearchDeserializer())
                .registerTypeHierarchyAdapter(GuageData.class, new GaugeDataDeserializer())
                .registerTypeAdapter(GuageDataMap.Response.class, new GaugeDataMapDeserializer())
                .create();

        return Api.generate().setConverter(new GsonConverter(gson)).build().create(ThiApiInterface.class);
    }

    /**
     * Creates the instance on first call and returns the same object on later calls from one
     * thread.
     */
    public static ThiApi getInstance() {
        if (self == null) {
            self = new ThiApi();
        }

        return self;
    }

    /**
     * retry resubscribes from the top of the chain, so the map step that makes the blocking call
     * runs again on each attempt, up to Api.RETRY_COUNT extra times. subscribeOn keeps those
     * blocking calls off the main thread, and observeOn delivers results and errors on it.
     */
    private <T> Observable.Transformer<T, T> networkObservable() {
        return new Observable.Transformer<T, T>() {
            @Override
            public Observable<T> call(Observable<T> observable) {
                return observable
                        .retry(Api.RETRY_COUNT)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());
            }
        };
    }

    public ThiApiInterface getApi() {
        if (api == null) {
            api = createApi();
        }

        return api;
    }

    /**
     * The transformer is applied after zip, so both fetches and the merge run on the io thread. A
     * failure in either fetch retries both. Each source emits once, so the Observable emits at
     * most one pair.
     */
    public Observable<Pair<Challenge.Response, SummaryData.Response>> fetchChallengeAndSummary() {
        Observable<Challenge.Response> challenges = fetchChallenges();
        Observable<SummaryData.Response> summary = fetchSummary();

        return Observable
                .zip(challenges, summary, new Func2<Challenge.Response, SummaryData.Response, Pair<Challenge.Response, SummaryData.Response>>() {
                    @Override
                    public Pair<Challenge.Response, SummaryData.Response> call(Challenge.Response challengeData, SummaryData.Response summaryData) {

                        // The merge changes challengeData in place and returns it. The first
                        // element of the pair is the same object the challenge fetch produced.
                        Challenge.Response challengeResponse = mergeChallengeWithSummary(challengeData, summaryData);

                        return new Pair<>(challengeResponse, summaryData);
                    }
                })
                .compose(networkObservable());
    }

    /**
     * Summaries are keyed by challenge id. A challenge with no matching entry keeps whatever
     * summary it already had. The second loop dereferences getSummary().getConfiguration()
     * directly, so each current challenge must carry a summary with a configuration by this point.
     * It also makes blocking network calls on cache misses, on the thread that runs the zip.
     */
    private Challenge.Response mergeChallengeWithSummary(Challenge.Response challengeData, SummaryData.Response summaryData) {

        HashMap<Integer, ChallengeSummary> summaryDataAll = summaryData.getAll();
        for (ChallengeData challenge : challengeData.getAllChallenges()) {
            ChallengeSummary challengeSummary = summaryDataAll.get(challenge.getId());
            if (challengeSummary != null) {
                challenge.setSummary(challengeSummary);
            }
        }

        for (ChallengeData challenge : challengeData.getCurrentChallenges()) {
            String programId = challenge.getSummary().getConfiguration().getProgramId();
            // Null when the configuration has no program id. Otherwise it is the cached adventure
            // or one freshly fetched.
            ProgramAdventure adventure = getSyncProgramAdventure(programId);
            challenge.setProgramAdventure(adventure);
        }

        return challengeData;
    }

    /**
     * A null or empty programId returns null without touching the network. On a cache miss the
     * adventure is fetched synchronously and stored. For example, the first call with "p1" fetches
     * it, and every later call returns that same object until chooseProgramAdventure removes the
     * key.
     */
    private ProgramAdventure getSyncProgramAdventure(String programId) {
        ProgramAdventure adventure = null;

        if (!TextUtils.isEmpty(programId)) {
            if (!PROGRAM_ADVENTURE_CACHE.containsKey(programId)) {
                // If this call throws, nothing is cached and the exception propagates through the
                // zip function, which triggers the retry in fetchChallengeAndSummary.
                PROGRAM_ADVENTURE_CACHE.put(programId, api.fetchAdventureForProgram(programId));
            }

            adventure = PROGRAM_ADVENTURE_CACHE.get(programId);
        }

        return adventure;
    }

    /**
     * just(1) only gives map something to act on, so the blocking call waits until subscription.
     * No transformer is applied here, because the caller composes one over the zipped result.
     */
    private Observable<Challenge.Response> fetchChallenges() {
        return Observable
                .just(1)
                .map(new Func1<Object, Challenge.Response>() {
                    @Override
                    public Challenge.Response call(Object ignored) {
                        return getApi().fetchListOfChallenges();
                    }
                });
    }

    /**
     * Built the same way as fetchChallenges: the daily summary call is deferred to subscription
     * and left untransformed for the zip.
     */
    private Observable<SummaryData.Response> fetchSummary() {
        return Observable
                .just(1)
                .map(new Func1<Object, SummaryData.Response>() {
                    @Override
                    public SummaryData.Response call(Object ignored) {
                        return getApi().fetchDailySummary();
                    }
                });
    }

    /**
     * Fetches the daily summary and copies its summary profile onto the user of the given login
     * response. It changes that object in place and emits it. It composes Api.networkObservable()
     * rather than this class's own transformer.
     */
    public Observable<LoginResponse> applySummaryToUser(final LoginResponse loginResponse) {
        return Observable
                .just(loginResponse)
                .map(new Func1<LoginResponse, LoginResponse>() {
                    @Override
                    public LoginResponse call(LoginResponse loginResponse) {
                        SummaryData.Response summaryData = getApi().fetchDailySummary();
                        loginResponse.getUser().setSummaryProfile(summaryData.getSummaryProfile());
                        return loginResponse;
                    }
                })
                .compose(Api.networkObservable());
    }

    /**
     * The request object is built when the method is called, but the network call waits until
     * subscription. The remaining request methods follow the same pattern.
     */
    public Observable<Comments.Response> fetchCommentsForChallenge(int challengeId) {
        final Comments.Request request = new Comments.Request(challengeId);
        return Observable.just(request)
                .map(new Func1<Comments.Request, Comments.Response>() {
                    @Override
                    public Comments.Response call(Comments.Request request) {
                        return getApi().fetchCommentsForChallenge(request);
                    }
                })
                .compose(networkObservable());
    }

    public Observable<AddComment.Response> sendCommentForChallenge(int challengeId, String comment) {
        final AddComment.Request request = new AddComment.Request(challengeId, comment);
        return Observable.just(request)
                .map(new Func1<AddComment.Request, AddComment.Response>() {
                    @Override
                    public AddComment.Response call(AddComment.Request request) {
                        return getApi().sendCommentForChallenge(request);
                    }
                })
                .compose(networkObservable());
    }

    /**
     * The comment id from the request fills the path segment, and the whole request is also sent
     * as query parameters.
     */
    public Observable<RemoveComment.Response> deleteCommentForChallenge(RemoveComment.Request request) {
        return Observable.just(request)
                .map(new Func1<RemoveComment.Request, RemoveComment.Response>() {
                    @Override
                    public RemoveComment.Response call(RemoveComment.Request commentRequest) {
                        return getApi().deleteCommentForChallenge(commentRequest.getCommentId(), commentRequest);
                    }
                })
                .compose(networkObservable());
    }

    public Observable<ChallengeDecision.Response> joinChallengeDecision(ChallengeDecision.Request request) {
        // The analytics event is logged when this method is called, before any subscription. It is
        // logged once even if the Observable is never subscribed or is retried.
        AnalyticsHelper.logEvents("Challenge Joined").put("Challenge ID", request.get("challengeId")).log();
        return Observable.just(request)
                .map(new Func1<ChallengeDecision.Request, ChallengeDecision.Response>() {
                    @Override
                    public ChallengeDecision.Response call(ChallengeDecision.Request request) {
                        return getApi().joinChallengeDecision(request);
                    }
                })
                .compose(networkObservable());
    }

    public Observable<ChallengeDecision.Response> leaveChallengeDecision(ChallengeDecision.Request request) {
        AnalyticsHelper.logEvents("Challenge Left").put("Challenge ID", request.get("challengeId")).log();
        return Observable.just(request)
                .map(new Func1<ChallengeDecision.Request, ChallengeDecision.Response>() {
                    @Override
                    public ChallengeDecision.Response call(ChallengeDecision.Request request) {
                        return getApi().leaveChallengeDecision(request);
                    }
                })
                .compose(networkObservable());
    }

    /**
     * The request's challenge id fills the path segment, and the request map supplies the query
     * parameters.
     */
    public Observable<Leaderboard.Response> fetchLeaderboard(Leaderboard.Request request) {
        return Observable.just(request)
                .map(new Func1<Leaderboard.Request, Leaderboard.Response>() {
                    @Override
                    public Leaderboard.Response call(Leaderboard.Request request) {
                        return getApi().fetchLeaderboard(request.getChallengeId(), request);
                    }
                })
                .compose(networkObservable());
    }

    public Observable<LogExercise.Response> updateMotivationalStatus(String motivationalStatus) {
        // Logged at call time, like the other analytics events in this class.
        AnalyticsHelper.logEvents("Activity Logged").put("Activity", "Motivation Status").log();
        return Observable.just(motivationalStatus)
                .map(new Func1<String, LogExercise.Response>() {
                    @Override
                    public LogExercise.Response call(String status) {
                        return getApi().updateMotivationalStatus(status);
                    }
                })
                .compose(networkObservable());
    }

    /**
     * The response carries the term it was fetched for, since setSearchTerm is applied after
     * parsing.
     */
    public Observable<FoodSearch.Response> searchForFood(final String search) {
        AnalyticsHelper.logEvents("Food Searched").put("Search Term", search).log();
        return Observable.just(search)
                .map(new Func1<String, FoodSearch.Response>() {
                    @Override
                    public FoodSearch.Response call(String searchTerm) {
                        FoodSearch.Response response = getApi().searchForFood(new FoodSearch.Request(searchTerm));
                        response.setSearchTerm(searchTerm);
                        return response;
                    }
                })
                .compose(networkObservable());
    }

    /**
     * Only a successful response evicts the cached adventure for the guide's program id. The next
     * fetchChallengeAndSummary then fetches it again instead of reusing the stale entry. A failed
     * choice leaves the cache unchanged.
     */
    public Observable<ProgramAdventureChoice.Response> chooseProgramAdventure(final AdventureGuide guide) {
        final ProgramAdventureChoice.Request request = new ProgramAdventureChoice.Request(guide);
        AnalyticsHelper.logEvents("Adventure Choice").put("adventure choice", request.toString()).log();
        return Observable.just(request)
                .map(new Func1<ProgramAdventureChoice.Request, ProgramAdventureChoice.Response>() {
                    @Override
                    public ProgramAdventureChoice.Response call(ProgramAdventureChoice.Request request) {
                        return getApi().chooseProgramAdventure(request);
                    }
                })
                .map(new Func1<ProgramAdventureChoice.Response, ProgramAdventureChoice.Response>() {
                    @Override
                    public ProgramAdventureChoice.Response call(ProgramAdventureChoice.Response response) {
                        // Despite its name, this holds the program id, which is the cache key used
                        // by getSyncProgramAdventure.
                        String adventureId = guide.getProgramId();
                        if (response.isSuccessful()) {
                            PROGRAM_ADVENTURE_CACHE.remove(adventureId);
                        }
                        return response;
                    }
                })
                .compose(networkObservable());
    }

    /**
     * The first map parses the response through GaugeDataMapDeserializer, and the second reduces
     * it to the list that getOrderedList returns. Like applySummaryToUser, it composes
     * Api.networkObservable().
     */
    public Observable<List<GuageData>> fetchGuageData() {
        return Observable.just(1)
                .map(new Func1<Object, GuageDataMap.Response>() {
                    @Override
                    public GuageDataMap.Response call(Object ignored) {
                        return getApi().fetchGuageData();
                    }
                })
                .map(new Func1<GuageDataMap.Response, List<GuageData>>() {
                    @Override
                    public List<GuageData> call(GuageDataMap.Response response) {
                        return response.getOrderedList();
                    }
                })
                .compose(Api.networkObservable());
    }
}
