/*
 * Reports throwables to Crashlytics; the one-argument form passes the throwable as its own source.
 */
package fenlerex.thi.io.utils;

import com.crashlytics.android.Crashlytics;

public class AndroidErrorUtils {

    public static void log(Throwable throwable) {
        log(throwable, throwable);
    }

    public static void log(Object errorSource, Throwable throwable) {
        Crashlytics.logException(throwable);
    }
}
