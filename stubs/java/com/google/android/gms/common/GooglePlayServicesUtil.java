// Stand-in for the fitness/sign-in service's error helper
// (com.google.android.gms.common.GooglePlayServicesUtil), which no registry these machines reach
// serves.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

/**
 * Dialogs for connection errors the user cannot resolve.
 */
public final class GooglePlayServicesUtil {

    private GooglePlayServicesUtil() {
    }

    /**
     * A dialog telling the user the fitness service is unavailable; the request code is unused
     * because nothing can be resolved.
     */
    public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode) {
        return new AlertDialog.Builder(activity)
                .setMessage("The fitness service is unavailable (error " + errorCode + ").")
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
