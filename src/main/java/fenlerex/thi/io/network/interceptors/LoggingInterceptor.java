/*
 * Times each call passing through the OkHttp chain and writes it to the Logger library at info
 * level. Before sending it logs the method, URL, connection and headers, then passes the body's
 * toString (or "none" when there is no body) to Logger.json. After the response it logs the status
 * code, URL, elapsed milliseconds and headers.
 */
package fenlerex.thi.io.network.interceptors;

import com.orhanobut.logger.Logger;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;

public class LoggingInterceptor implements Interceptor {
    @Override public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        // The clock starts before the request is logged, so time spent logging counts toward the
        // reported duration.
        long t1 = System.nanoTime();
        logRequest(chain);

        Response response = chain.proceed(request);

        long t2 = System.nanoTime();
        logResponse(response, t1, t2);
        return response;
    }

    private void logRequest(Chain chain) {
        Request request = chain.request();
        RequestBody requestBody = request.body();
        String requestBodyString = "none";
        if (requestBody != null) {
            requestBodyString = requestBody.toString();
        }

        Logger.i(String.format("---> HTTP %s %s on %s%n%s",
                    request.method(), request.url(), chain.connection(), request.headers()), 0);
        Logger.json(requestBodyString);
    }

    private void logResponse(Response response, long t1, long t2) {
        // Converts nanoseconds to milliseconds; a gap of 12,345,678 ns prints as 12.3ms.
        double time = (t2 - t1) / 1e6d;
        Logger.i(String.format("<--- HTTP %d %s (%.1fms%n%s)",
                response.code(), response.request().url(), time, response.headers(), response), 0);
    }
}
