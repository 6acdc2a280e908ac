/*
 * Fetches a Vimeo video's player configuration through a Retrofit client that is built on first
 * use and shared through a singleton. getVideoConfig runs the blocking call on a new thread,
 * retries failures and delivers the config on the main thread.
 */
package fenlerex.thi.io.network.api.video;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import fenlerex.thi.io.network.api.Api;
import fenlerex.thi.io.network.media.VimeoVideoConfig;

import retrofit.converter.GsonConverter;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class VimeoApi {

    private static VimeoApi self;

    private static VimeoApiInterface api;

    private VimeoApi() {

    }

    private static VimeoApiInterface createApi() {
        Gson gson = new GsonBuilder().create();

        // The endpoint comes from the "vimeo.endpoint" system property, with the public Vimeo
        // player host as the fallback. The property is read only once, when the client is first
        // built.
        return Api.generate().setEndpoint(System.getProperty("vimeo.endpoint", "https://player.vimeo.com"))
                .setConverter(new GsonConverter(gson))
                .build().create(VimeoApiInterface.class);
    }

    public static VimeoApi getInstance() {
        if (self == null) self = new VimeoApi();
        return self;
    }

    public VimeoApiInterface getApi() {
        if (api == null) api = createApi();
        return api;
    }

    public Observable<VimeoVideoConfig> getVideoConfig(String videoId) {
        // retry comes after map, so errors from the network call inside map are retried up to five
        // times before they are passed on.
        return Observable.just(videoId).subscribeOn(Schedulers.newThread())
                .map(new Func1<String, VimeoVideoConfig> () {
                    @Override public VimeoVideoConfig call(String videoId) {
                        return getApi().getVideoConfig(videoId);
                    }
                }).retry(Api.RETRY_COUNT).observeOn(AndroidSchedulers.mainThread());
    }

}
