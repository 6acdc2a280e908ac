// Stand-in for the fitness/sign-in service's connection result
// (com.google.android.gms.common.ConnectionResult), which no registry these machines reach
// serves. A result with a resolution starts the stand-in consent screen (ConsentActivity) for a
// result that comes back through the activity's onActivityResult with the request code.
package com.google.android.gms.common;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;

import com.google.android.gms.common.api.ConsentActivity;

/**
 * Why a connection failed, and whether the user can resolve it.
 */
public class ConnectionResult {

    /** The user has not yet consented to the requested scopes. */
    public static final int SIGN_IN_REQUIRED = 4;

    private final int errorCode;
    private final String[] resolutionScopes;

    /**
     * @param resolutionScopes the scopes the user is asked to consent to, or null when the
     *                         failure has no resolution
     */
    public ConnectionResult(int errorCode, String[] resolutionScopes) {
        this.errorCode = errorCode;
        this.resolutionScopes = resolutionScopes;
    }

    public boolean hasResolution() {
        return resolutionScopes != null;
    }

    public int getErrorCode() {
        return errorCode;
    }

    /**
     * Starts the consent screen for a result; does nothing without a resolution.
     */
    public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
        if (!hasResolution()) {
            return;
        }
        Intent intent = new Intent(activity, ConsentActivity.class);
        intent.putExtra(ConsentActivity.EXTRA_SCOPES, resolutionScopes);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public String toString() {
        return "ConnectionResult{errorCode=" + errorCode + ", hasResolution=" + hasResolution() + "}";
    }
}
