/*
 * Wraps the program endpoints in RxJava observables whose blocking Retrofit calls run on the io
 * scheduler and whose results arrive on the Android main thread. One static instance and one
 * lazily built client are shared by every caller. fetchProgramList saves each active program from
 * the server into the local day database. getProgramDay reads that database first and calls the
 * server, then saves the result, only on a miss. Both database paths open a fresh
 * ProgramDayDatabase inside the mapping function and close it before returning.
 */
package fenlerex.thi.io.network.api.program;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.HashMap;

import fenlerex.thi.io.ThiApplication;
import fenlerex.thi.io.database.ProgramDayDatabase;
import fenlerex.thi.io.models.challenge.Program;
import fenlerex.thi.io.models.program.ProgramDataResponse;
import fenlerex.thi.io.network.api.Api;
import fenlerex.thi.io.network.deserializers.DataDeserializer;
import fenlerex.thi.io.network.models.program.ProgramDay;
import fenlerex.thi.io.network.models.program.ProgramStatus;

import retrofit.converter.GsonConverter;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ProgramApi {

    private static ProgramApi self;

    /**
     * Static and built on first use by getApi, so every caller shares one client.
     */
    private static ProgramApiInterface api;

    private ProgramApi() {

    }

    /**
     * The registered DataDeserializer unwraps the response's "data" object before Gson fills
     * ProgramDataResponse; other types get plain Gson handling.
     */
    private static ProgramApiInterface createApi() {
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(ProgramDataResponse.class, new DataDeserializer<ProgramDataResponse>())
                .create();

        return Api.generate().setConverter(new GsonConverter(gson))
                .build().create(ProgramApiInterface.class);
    }

    public static ProgramApi getInstance() {
        if (self == null) self = new ProgramApi();
        return self;
    }

    public ProgramApiInterface getApi() {
        if (api == null) api = createApi();
        return api;
    }

    private void saveProgram(ProgramDayDatabase db, Program program) {
        db.saveProgram(program);
    }

    /**
     * Observable.just(1) only supplies a dummy item; the request and the database writes run
     * inside map, so they happen on each subscription rather than when this method is called.
     */
    public Observable<ProgramDataResponse> fetchProgramList() {
        return Observable.just(1).map(new Func1<Integer, ProgramDataResponse>() {
            @Override
            public ProgramDataResponse call(Integer integer) {
                ProgramDataResponse programList = getApi().fetchProgramList();

                ProgramDayDatabase programDayDatabase = new ProgramDayDatabase(ThiApplication.getInstance());
                // Only programs from getActiveList are stored, but the whole response is still
                // returned.
                for (Program program : programList.getActiveList()) {
                    saveProgram(programDayDatabase, program);
                }
                programDayDatabase.close();

                return programList;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<ProgramStatus.Response> updateProgramStatus(ProgramStatus.Request request) {
        return Observable.just(request).map(new Func1<ProgramStatus.Request, ProgramStatus.Response> () {
            @Override public ProgramStatus.Response call(ProgramStatus.Request request) {
                // isJoining picks the verb: true sends the request as POST and false as DELETE,
                // both to the same path.
                return request.isJoining() ? getApi().joinProgram(request) : getApi().leaveProgram(request);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<Program> getProgramDay(String programId, final int day) {
        HashMap<String, String> map = new HashMap<>();
        map.put("programId", programId);
        // The day travels as text and is parsed back inside map, e.g. 3 becomes "3" and then 3
        // again.
        map.put("day", "" + day);

        // When fetching program for day. Let's check the local database first before
        // fetching the data from the server.
        return Observable.just(map).map(new Func1<HashMap<String, String>, Program>() {
            @Override
            public Program call(HashMap<String, String> map) {
                String programId = map.get("programId");
                int day = Integer.valueOf(map.get("day"));

                ProgramDayDatabase programDayDatabase = new ProgramDayDatabase(ThiApplication.getInstance());
                // A stored row for this program and day answers without any network call.
                Program program = programDayDatabase.getProgramOrNull(programId, day);
                if (program == null) {
                    // If we return null, then that means the program at day doesnt exist in our database.
                    ProgramDay.Response programDay = getApi().getProgramAtDay(programId, day);

                    program = programDay.program;
                    // The requested day is stamped on the server's program before it is saved and
                    // returned.
                    program.setCurrentDay(day);

                    saveProgram(programDayDatabase, program);
                }
                programDayDatabase.close();

                return program;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

}
