/*
 * Stops an OkHttp call before it reaches the network when the device reports no connected active
 * network, and otherwise passes the request on unchanged.
 */
package fenlerex.thi.io.network.interceptors;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

import fenlerex.thi.io.common.exception.NoConnectivityException;

public class NetworkAwareInterceptor implements Interceptor {
    private final ConnectivityManager mConnectivityManager;

    public NetworkAwareInterceptor(ConnectivityManager connectivityManager) {
        mConnectivityManager = connectivityManager;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        NetworkInfo activeNetwork = mConnectivityManager.getActiveNetworkInfo();
        // Both cases stop the call with NoConnectivityException before chain.proceed runs: no
        // active network at all (null), or one that exists but is not connected.
        if (activeNetwork == null || !activeNetwork.isConnected()) {
            throw new NoConnectivityException("No Network");
        }

        return chain.proceed(request);

    }
}
