package fenlerex.thi.io.network.interceptors;

import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

/**
 * Marks each request as coming from this app, with the same platform name the photo upload sends.
 */
public class RequestHeaderInterceptor implements Interceptor {

    private static final String HEADER = "X-Application";
    private static final String PLATFORM = "android-challenges";

    @Override
    public Response intercept(Chain chain) throws IOException {
        // header() replaces any value already set under this name, so each request carries exactly
        // one X-Application value.
        Request request = chain.request().newBuilder()
                .header(HEADER, PLATFORM)
                .build();

        return chain.proceed(request);
    }
}
