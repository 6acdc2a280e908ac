/*
 * Declares the Retrofit endpoints for password, token and PIN login, for creating and destroying
 * auth tokens, and for password recovery. Methods returning Observable run through RxJava, and the
 * rest return the parsed body directly.
 */
package fenlerex.thi.io.network.api.authentication;

import fenlerex.thi.io.model.AuthToken;
import fenlerex.thi.io.model.ForgotPassword;
import fenlerex.thi.io.network.models.LoginResponse;

import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;
import retrofit.http.QueryMap;

import rx.Observable;

public interface AuthenticationInterface {
    @FormUrlEncoded
    @POST("/userData/login")
    Observable<LoginResponse> login(@Field("username") String email, @Field("password") String password);

    /**
     * This returns the body directly rather than an observable, so the call blocks whichever
     * thread invokes it.
     */
    @FormUrlEncoded
    @POST("/auth/verify/provider/thi?successUrl=/userdata/session-info?output=json&failureUrl=/auth-data/failure?output=json")
    LoginResponse loginWithToken(@Field("token") String token);

    @POST("/auth/destroy/provider/thi")
    Observable<Object> destroyAuthToken();

    /**
     * The API key and device id go in the form body here, in addition to any query parameters an
     * interceptor adds.
     */
    @FormUrlEncoded
    @POST("/auth-data/generate-token-from-pin")
    Observable<AuthToken> loginWithPin(@Field("apiKey") String apiKey, @Field("deviceId") String deviceId, @Field("pin") String pin);

    @POST("/auth-data/generate-token")
    Observable<AuthToken> createAuthToken();

    /**
     * The request object is sent as query parameters, not as a form body.
     */
    @POST("/profile/account/retrieve")
    ForgotPassword.Response forgotPassword(@QueryMap ForgotPassword.Request data);
}
