/*
 * Creates accounts through the registration endpoint and remembers each response in a static map
 * keyed by the request's unique string, so a repeated request with the same key is answered from
 * memory. The singleton and lazily built client work as in the other API classes. The call runs on
 * a new thread, and its result is delivered on the main thread. clearCache empties the map for
 * every caller.
 */
package fenlerex.thi.io.network.api.registration;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.HashMap;

import fenlerex.thi.io.network.api.Api;
import fenlerex.thi.io.network.api.authentication.RegistrationApiInterface;
import fenlerex.thi.io.network.api.authentication.model.Registration;

import retrofit.converter.GsonConverter;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class RegistrationApi {

    private static RegistrationApi self;

    private static RegistrationApiInterface api;

    /**
     * Static, so entries outlive any single subscription and remain until clearCache is called.
     */
    private static final HashMap<String, Registration.Response> CACHE = new HashMap<>();

    private RegistrationApi() {

    }

    private static RegistrationApiInterface createApi() {
        Gson gson = new GsonBuilder().create();

        return Api.generate().setConverter(new GsonConverter(gson))
                .build().create(RegistrationApiInterface.class);
    }

    public static RegistrationApi getInstance() {
        if (self == null) self = new RegistrationApi();
        return self;
    }

    public RegistrationApiInterface getApi() {
        if (api == null) api = createApi();
        return api;
    }

    public Observable<Registration.Response> createAccount(Registration.Request request) {
        // retry sits after map, so a failure thrown inside map resubscribes and sends the request
        // again, up to five more times.
        return Observable.just(request).subscribeOn(Schedulers.newThread())
                .map(new Func1<Registration.Request, Registration.Response>() {
                    @Override
                    public Registration.Response call(Registration.Request request) {
                        String key = request.getUniqueString();
                        Registration.Response response = CACHE.get(key);
                        if (response == null) {
                            response = getApi().createAccount(request);

                            // A thrown call skips this put, so only successful responses are
                            // cached and a retry still reaches the server.
                            CACHE.put(key, response);
                        }
                        return response;
                    }
                }).retry(Api.RETRY_COUNT).observeOn(AndroidSchedulers.mainThread());
    }

    public void clearCache() {
        CACHE.clear();
    }

}
