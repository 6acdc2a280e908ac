/*
 * Classifies a failure as a network outage when it is a NoConnectivityException or its non-null
 * message contains "No Network"; the throwable itself must not be null.
 */
package fenlerex.thi.io.common.utils;

import fenlerex.thi.io.common.exception.NoConnectivityException;

public class NetworkUtils {

    private NetworkUtils() {}

    public static boolean isNetworkDown(Throwable throwable) {
        return throwable instanceof NoConnectivityException
                || (throwable.getMessage() != null && throwable.getMessage().contains("No Network"));
    }
}
