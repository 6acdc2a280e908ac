package fenlerex.thi.io.utils;

import android.content.Context;
import android.widget.Toast;

import fenlerex.thi.io.common.utils.NetworkUtils;

import retrofit.RetrofitError;

public class AndroidNetworkUtils {

    private AndroidNetworkUtils() {
        // Utility class
    }

    /**
     * Check to see if the client has disconnected from the network when
     * making a request
     *
     * @param error error
     * @return boolean
     */
    public static boolean isNetworkDown(RetrofitError error) {
        // Unwraps nested RetrofitErrors recursively until the cause is something else, then judges
        // that cause.
        Throwable clientThrowable = error.getCause();
        if (clientThrowable instanceof RetrofitError) {
            return isNetworkDown((RetrofitError) clientThrowable);
        } else {
            // The cause may be null here, for example when Retrofit raised the error without an
            // underlying exception.
            return NetworkUtils.isNetworkDown(clientThrowable);
        }
    }

    /**
     * Shows a notice to the user that there is currently an
     * internet issue.
     */
    public static void warnUserNetworkDown(Context context) {
        // Uses a fixed English message rather than a string resource, so it is not localized.
        Toast.makeText(context, "No Internet Connection. Try again later.", Toast.LENGTH_SHORT)
                .show();
    }
}
