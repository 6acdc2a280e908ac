package fenlerex.thi.io.network.api;

import android.text.TextUtils;

import com.crashlytics.android.Crashlytics;

import retrofit.RequestInterceptor;

/**
 * Adds the json output parameter and the session cookie to each request
 */
public class ApiRequestInterceptor implements RequestInterceptor {

    private String sessionId = ""; // Default value

    @Override
    public void intercept(RequestFacade request) {
        // All to JSON
        request.addEncodedQueryParam("output", "json");

        // Add the cookies
        if(!TextUtils.isEmpty(sessionId))
            setCookie(request, "PHPSESSID", sessionId);
    }

    private void setCookie(RequestFacade request, String key, String value) {
        request.addHeader("Cookie", String.format("%s=%s", key, value));
    }

    /**
     * Passes the session cookie to the api calls.
     */
    public void setSession(String session) {
        // Only record whether a session is present, never its value
        Crashlytics.setString("Session", TextUtils.isEmpty(session) ? "" : "<set>");
        // Passing null or an empty string stops the cookie from being sent.
        this.sessionId = session;
    }
}
