// Stand-in for the fitness/sign-in service's consent screen, which no registry these machines
// reach serves. Started by ConnectionResult.startResolutionForResult; it asks the user to allow
// the client's scopes, records the answer for GoogleApiClient and finishes with RESULT_OK when
// allowed, RESULT_CANCELED otherwise.
package com.google.android.gms.common.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

/**
 * Asks the user to let the app read their fitness data.
 */
public class ConsentActivity extends Activity {

    /** String[] of the scope URIs asked for. */
    public static final String EXTRA_SCOPES = "com.google.android.gms.common.api.EXTRA_SCOPES";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        String[] scopes = getIntent().getStringArrayExtra(EXTRA_SCOPES);
        String message = "Allow this app to read your fitness data?";
        if (scopes != null && scopes.length > 0) {
            message += "\n\n" + TextUtils.join("\n", scopes);
        }
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle("Fitness access")
                .setMessage(message)
                .setPositiveButton("Allow", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        GoogleApiClient.setConsentGranted(true);
                        setResult(RESULT_OK);
                    }
                })
                .setNegativeButton("Deny", null)
                .create();
        // Any way out of the dialog ends the screen with the result set so far.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });
        dialog.show();
    }
}
