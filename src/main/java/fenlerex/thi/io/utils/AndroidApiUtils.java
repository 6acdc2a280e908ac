package fenlerex.thi.io.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import fenlerex.thi.io.common.exception.DataParseException;
import fenlerex.thi.io.common.exception.NoConnectivityException;
import fenlerex.thi.io.common.utils.NetworkUtils;

import org.apache.commons.lang3.exception.ExceptionUtils;

/**
 * Decides whether an API error has already been dealt with here or still needs handling by the
 * caller.
 */
public class AndroidApiUtils {

    private static final List<Class<? extends Throwable>> EXCEPTION_CLASSES_TO_REPORT = new ArrayList<Class<? extends Throwable>>();

    static {
        EXCEPTION_CLASSES_TO_REPORT.add(NoConnectivityException.class);
        EXCEPTION_CLASSES_TO_REPORT.add(DataParseException.class);
    }

    /**
     * Only causes anywhere in the chain whose class equals a listed class count; subclasses do not
     * match.
     */
    public static boolean isApiErrorHandled(Context context, Throwable throwable) {

        Throwable cause = getExceptionOrNull(throwable, EXCEPTION_CLASSES_TO_REPORT);

        //we only want to show the error if we have an error that we understand
        //as being something we might need to address
        boolean wantToShowError = cause != null;

        // Unlisted errors return false and show nothing.
        if(!wantToShowError){
            return false;
        } else if(NetworkUtils.isNetworkDown(cause)) {

            AndroidNetworkUtils.warnUserNetworkDown(context);
            return true;

        } else if(isDataParseExceptionValid(cause)) {

            // A parse error with a message is toasted yet still returns false; one without a
            // message shows nothing and returns false too.
            showApiErrorToast(context, cause.getMessage());
            return false;
        } else {

            return false;
        }
    }

    private static boolean isDataParseExceptionValid(Throwable cause) {

        return cause instanceof DataParseException && !TextUtils.isEmpty(cause.getMessage());
    }

    private static Throwable getExceptionOrNull(Throwable throwable, List<Class<? extends Throwable>> throwableClasses){

        // Walks the cause chain from the outer throwable inward and returns the first exact match.
        Throwable[] throwableStack = ExceptionUtils.getThrowables(throwable);
        for(Throwable exception : throwableStack){
            if(throwableClasses.contains(exception.getClass())) {

                return exception;
            }
        }
        return null;
    }

    private static void showApiErrorToast(Context context, String errorMessage) {
      Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
    }

}
