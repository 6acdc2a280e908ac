/*
 * Wraps the authentication endpoints in RxJava chains that also keep the client session and the
 * stored token up to date. The constructor builds one Retrofit client with Gson adapters for
 * LoginResponse and AuthToken and an interceptor carrying the API key and device id. Three shared
 * functions chain the steps: saveAuthToken stores a token in the DataManager, recoverLogin
 * exchanges a token for a LoginResponse, and updateSession passes the session to Api. Password
 * login also fetches a permanent token. PIN login stores its token and then exchanges it.
 */
package fenlerex.thi.io.network.api.authentication;

import android.os.AsyncTask;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import fenlerex.thi.io.ThiApplication;
import fenlerex.thi.io.common.exception.PinInvalidException;
import fenlerex.thi.io.common.utils.VerifyUtils;
import fenlerex.thi.io.io.DataManager;
import fenlerex.thi.io.managers.AnalyticsHelper;
import fenlerex.thi.io.model.AuthToken;
import fenlerex.thi.io.model.ForgotPassword;
import fenlerex.thi.io.network.api.Api;
import fenlerex.thi.io.network.deserializers.DataDeserializer;
import fenlerex.thi.io.network.deserializers.LoginResponseDeserializer;
import fenlerex.thi.io.network.models.LoginResponse;
import fenlerex.thi.io.notification.PushNotificationManager;

import retrofit.converter.GsonConverter;

import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class AuthenticatorApi {
    /**
     * It is package-visible so the interceptor can add it to each request, and PIN login also
     * sends it as a form field.
     */
    static final String API_KEY = "YOUR_API_KEY";
    private final AuthenticationInterface api;
    private final DataManager dataManager;


    public AuthenticatorApi(DataManager dataManager) {
        this.dataManager = dataManager;
        // Only these two response types get custom deserializers; all other types use Gson's
        // defaults.
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(LoginResponse.class, new LoginResponseDeserializer())
                .registerTypeAdapter(AuthToken.class, new DataDeserializer<AuthToken>())
                .create();


        AuthApiRequestInterceptor requestInterceptor = new AuthApiRequestInterceptor();
        // The device id is read once, here, and the interceptor keeps that value for the lifetime
        // of this client.
        requestInterceptor.setDeviceId(ThiApplication.getInstance().getDeviceUuid());

        this.api = Api.generate()
                .setConverter(new GsonConverter(gson))
                .setRequestInterceptor(requestInterceptor)
                .build().create(AuthenticationInterface.class);
    }

    /**
     * Stores the response's session in Api and passes the response through unchanged, so the
     * function can sit anywhere in a map chain.
     */
    private Func1<LoginResponse, LoginResponse> updateSession = new Func1<LoginResponse, LoginResponse>() {
        @Override
        public LoginResponse call(LoginResponse loginResponse) {
            Api.setSession(loginResponse.getSession());
            return loginResponse;
        }
    };

    /**
     * Exchanges a token for a login response with a blocking call, so it runs on whatever thread
     * the upstream emits on.
     */
    private Func1<AuthToken, LoginResponse> recoverLogin = new Func1<AuthToken, LoginResponse>() {
        @Override
        public LoginResponse call(AuthToken token) {
            return api.loginWithToken(token.getAuthString());
        }
    };

    private Func1<AuthToken, AuthToken> saveAuthToken = new Func1<AuthToken, AuthToken>() {
        @Override
        public AuthToken call(AuthToken token) {
            dataManager.saveAuthToken(token);
            return token;
        }
    };

    public Observable<LoginResponse> login(String email, String password) {
        // The event is logged before any request is made, so failed logins are counted too.
        AnalyticsHelper.logEvents("Logged In").put("method", "username").log();
        // The identifier is reported to Crashlytics as the user email when it is a valid email,
        // and otherwise as the user name.
        if (VerifyUtils.isEmailValid(email)) {
            Crashlytics.setUserEmail(email);
        } else {
            Crashlytics.setUserName(email);
        }
        // retry resubscribes up to five times after an error, so one login can send up to six
        // requests.
        return api.login(email, password)
                .retry(Api.RETRY_COUNT)
                .map(updateSession)
                .delay(new Func1<LoginResponse, Observable<LoginResponse>>() {
                    // Delay holds each response until the returned observable emits. The permanent
                    // token is fetched and saved with a blocking call first, so the subscriber
                    // only sees the response after the token is stored.
                    @Override
                    public Observable<LoginResponse> call(LoginResponse loginResponse) {
                        createPermanentAuthToken();
                        return Observable.just(loginResponse);
                    }
                });
    }

    public Observable<LoginResponse> loginWithPin(String pin) {
        AnalyticsHelper.logEvents("Logged In").put("method", "pin").log();
        // An invalid PIN fails the observable at once and sends no request, though the analytics
        // event above has already been logged.
        if (!VerifyUtils.isPinValid(pin)) {
            return Observable.error(new PinInvalidException(pin));
        }
        // Only the PIN request is retried. The token is saved before the exchange, so it stays
        // stored even if the exchange or the session update fails.
        return api.loginWithPin(API_KEY, ThiApplication.getInstance().getDeviceUuid(), pin)
                .retry(Api.RETRY_COUNT)
                .map(saveAuthToken)
                .map(recoverLogin)
                .map(updateSession);
    }

    /**
     * This returns a cold observable, and the exchange runs on a new thread only once something
     * subscribes.
     */
    public Observable<LoginResponse> recoverLogin(AuthToken authToken) {
        // The retry follows the token exchange, so a failed exchange is sent again, up to five more times.
        return Observable.just(authToken).subscribeOn(Schedulers.newThread())
                .map(recoverLogin)
                .retry(Api.RETRY_COUNT)
                .map(updateSession);
    }

    /**
     * Blocks until the token request emits and its token is saved; login ignores the returned
     * token.
     */
    private AuthToken createPermanentAuthToken() {
        return api.createAuthToken().retry(Api.RETRY_COUNT).map(saveAuthToken).toBlocking().first();
    }

    public Observable<ForgotPassword.Response> forgotPassword(String email) {
        final ForgotPassword.Request data = new ForgotPassword.Request(email);
        // Wrapping the request in just defers the blocking call until subscription and places it
        // inside the chain that networkObservable transforms.
        return Observable.just(data)
                .map(new Func1<ForgotPassword.Request, ForgotPassword.Response>() {
                    @Override
                    public ForgotPassword.Response call(ForgotPassword.Request data) {
                        return api.forgotPassword(data);
                    }
                })
                .compose(Api.<ForgotPassword.Response>networkObservable());
    }

    public void logout() {
        dataManager.getAuthToken();
        // The local token is removed first. The server call then runs on the AsyncTask pool and is
        // started without waiting for its result.
        dataManager.destroyAuthToken();
        api.destroyAuthToken().subscribeOn(Schedulers.from(AsyncTask.THREAD_POOL_EXECUTOR)).subscribe();
        PushNotificationManager.unsubscribeAll();
    }


}
