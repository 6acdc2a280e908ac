/*
 * Builds the shared Retrofit configuration for all services and holds the session attached to
 * their requests. generate assembles a RestAdapter.Builder around an OkHttp client from
 * generateClient, which carries interceptors for the request header, connectivity and the session
 * cookie. The builder also gets the Retrofit request interceptor, log output sent to Crashlytics,
 * and the endpoint from the chosen Settings. setSession pushes one session value into two
 * interceptor instances that are static and shared by every client built here, so one call affects
 * all services at once.
 */
package fenlerex.thi.io.network.api;

import android.content.Context;
import android.net.ConnectivityManager;

import com.crashlytics.android.Crashlytics;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;

import fenlerex.thi.io.ThiApplication;
import fenlerex.thi.io.network.interceptors.NetworkAwareInterceptor;
import fenlerex.thi.io.network.interceptors.RequestHeaderInterceptor;
import fenlerex.thi.io.network.settings.DebugSettings;
import fenlerex.thi.io.network.settings.ProductionSettings;
import fenlerex.thi.io.network.settings.Settings;

import retrofit.RestAdapter;
import retrofit.client.Client;
import retrofit.client.OkClient;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public abstract class Api {
    private static final ApiRequestInterceptor requestInterceptor = new ApiRequestInterceptor();
    private static final CookieInterceptor COOKIE_INTERCEPTOR = new CookieInterceptor();
    /**
     * Chosen once when the class loads; useDebugSettings returns false, so ProductionSettings
     * supplies the endpoint and log level.
     */
    private static final Settings settings = useDebugSettings() ? new DebugSettings() : new ProductionSettings();
    public static final int RETRY_COUNT = 5;

    private static final String TAG = Api.class.getSimpleName();

    /**
     * Retries failed requests, subscribes on the io scheduler and observes on the main thread
     */
    public static <T> Observable.Transformer<T, T> networkObservable() {
        return new Observable.Transformer<T, T>() {
            @Override
            public Observable<T> call(Observable<T> observable) {
                // retry resubscribes up to five times after an error before passing it downstream,
                // so a failing request can run six times in all.
                return observable.retry(RETRY_COUNT)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());
            }
        };
    }

    private static boolean useDebugSettings() {
        return false;
    }

    private static Client generateClient() {
        OkHttpClient client = new OkHttpClient();

        //This should allow session storage to work

        CookieManager cookieManager = new CookieManager();
        cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ALL);
        // Also replaces the process-wide default cookie handler, so each call to generateClient
        // installs a new manager there.
        CookieHandler.setDefault(cookieManager);
        client.setCookieHandler(cookieManager);

        // Set Application Calling Header
        client.interceptors().add(new RequestHeaderInterceptor());

        // Set AppContext Connectivity Manager
        final ConnectivityManager connectivityManager = (ConnectivityManager) ThiApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Network interceptors run for each actual network request, after the application
        // interceptor added above.
        client.networkInterceptors().add(new NetworkAwareInterceptor(connectivityManager));

        // Add our session
        client.networkInterceptors().add(COOKIE_INTERCEPTOR);

        // Create Client
        return new OkClient(client);
    }

    public static void setSession(String session) {
        // Both layers get the same value: the OkHttp interceptor replaces the Cookie header, while
        // the Retrofit interceptor adds its own header only when the value is non-empty.
        COOKIE_INTERCEPTOR.setSession(session);
        requestInterceptor.setSession(session);
    }

    private static class CookieInterceptor implements Interceptor {
        private String session;

        @Override
        public Response intercept(Chain chain) throws IOException {
            Response response;
            // With no session set, the request passes through unchanged.
            if(session == null) {
                response = chain.proceed(chain.request());
            } else {
                // Drops any Cookie header already on the request, other cookies included, and
                // sends only PHPSESSID with the stored session.
                Request newRequest = chain.request().newBuilder()
                        .removeHeader("Cookie")
                        .addHeader("Cookie", "PHPSESSID=" + session)
                        .build();
                response = chain.proceed(newRequest);
            }
            return response;
        }

        public void setSession(String session) {
            this.session = session;
        }
    }

    /**
     * Generate a {@link retrofit.RestAdapter.Builder} for actually building out services
     */
    public static RestAdapter.Builder generate() {
        // Each call creates a new OkHttp client and CookieManager, but all builders share the
        // static request interceptor and the static cookie interceptor.
        return new RestAdapter.Builder()
                .setClient(generateClient())
                .setRequestInterceptor(requestInterceptor)
                .setLogLevel(settings.getLogLevel())
                .setLog(new RestAdapter.Log() { // Log Interceptor
                    @Override
                    public void log(String message) {
                        Crashlytics.log(message);
                    }
                })
                .setEndpoint(getEndpoint());
    }

    public static String getEndpoint() {
        return getSettings().getEndpoint();
    }

    public static Settings getSettings() {
        return settings;
    }
}
