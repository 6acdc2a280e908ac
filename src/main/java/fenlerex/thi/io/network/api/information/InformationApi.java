/*
 * Serves the privacy and terms texts through a singleton created on first request, whose Retrofit
 * client is also created on first use. Each getter wraps a blocking interface call in an
 * observable. The observable runs the call on the IO scheduler and delivers the result on the
 * Android main thread.
 */
package fenlerex.thi.io.network.api.information;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import fenlerex.thi.io.network.api.Api;
import fenlerex.thi.io.network.models.information.PrivacyResult;
import fenlerex.thi.io.network.models.information.TermsResult;

import retrofit.converter.GsonConverter;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class InformationApi {

    private static InformationApi self;

    /**
     * This is static, so every instance shares one client, and it is created by getApi.
     */
    private static InformationApiInterface api;


    private InformationApi() {


    }

    private static InformationApiInterface createApi() {
        // This is plain Gson with no custom adapters, unlike the authentication client.
        Gson gson = new GsonBuilder()
                .create();


        return Api.generate()
                .setConverter(new GsonConverter(gson))
                .build().create(InformationApiInterface.class);
    }

    public static InformationApi getInstance() {
        if (self == null) {
            self = new InformationApi();
        }
        return self;
    }

    public InformationApiInterface getApi() {
        if (api == null) {
            api = createApi();
        }
        return api;
    }

    public Observable<PrivacyResult> getPrivacy() {
        // Here just(1) only acts as a trigger. The value is ignored, and the blocking call runs on
        // the IO scheduler once something subscribes.
        return Observable.just(1)
                .map(new Func1<Object, PrivacyResult>() {
                    @Override
                    public PrivacyResult call(Object s) {
                        // The first call here also builds the client, on the IO thread.
                        return getApi().getPrivacy();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<TermsResult> getTerms() {
        return Observable.just(1)
                .map(new Func1<Object, TermsResult>() {
                    @Override
                    public TermsResult call(Object s) {
                        return getApi().getTerms();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
