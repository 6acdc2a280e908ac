/*
 * Each hook is called by BaseActivity's onCreate in a fixed order. onPreCreate builds the
 * authenticator from the shared data manager. loadArguments reads the address passed by
 * createIntent, connectViews finds the form, initializeViews makes this activity its action, and
 * onFirstCreate fills in the address. A submit from the form comes back through
 * onForgotPasswordSubmit. That method subscribes to the reset call and reports, by toast, a sent
 * mail, the server's errors or an unknown failure; a network loss gets the shared warning instead.
 */
package fenlerex.thi.io.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import fenlerex.thi.io.R;
import fenlerex.thi.io.common.utils.NetworkUtils;
import fenlerex.thi.io.model.ForgotPassword;
import fenlerex.thi.io.network.api.authentication.AuthenticatorApi;
import fenlerex.thi.io.utils.AndroidErrorUtils;
import fenlerex.thi.io.utils.AndroidNetworkUtils;
import fenlerex.thi.io.views.login.ForgotPasswordView;

import rx.Subscriber;

/**
 * Asks the server to send a password reset e-mail; the field starts with the login screen's user
 * name when that is an e-mail address.
 */
public class ForgotPasswordActivity extends BaseActivity implements ForgotPasswordView.Action {

    private static final String TAG = ForgotPasswordActivity.class.getCanonicalName();

    private AuthenticatorApi authApi;
    private ForgotPasswordView forgotPasswordView;
    private String email;

    /**
     * A null address is stored as a null extra, which loadArguments reads back as "".
     */
    public static Intent createIntent(Context context, String email) {
        Intent intent = new Intent(context, ForgotPasswordActivity.class);
        intent.putExtra(Argument.EMAIL, email);

        return intent;
    }

    @Override
    protected void onPreCreate() {
        // This runs before the layout is set but after BaseActivity has set dataManager, so the
        // API exists before the form can submit.
        authApi = new AuthenticatorApi(dataManager);
    }

    @Override
    protected int layoutResourceId() {
        return R.layout.activity_forgot_password;
    }

    @Override
    protected void loadArguments(Bundle extras) {
        // getString with a default also returns "" when the stored value is null, so email is
        // never null.
        email = extras.getString(Argument.EMAIL, "");
    }

    @Override
    protected void connectViews() {
        forgotPasswordView = (ForgotPasswordView) findViewById(R.id.forgot_password_view);
    }

    @Override
    protected void initializeViews() {
        // The view is only found in connectViews, which runs first, so the action can't be set
        // earlier.
        forgotPasswordView.setAction(this);
    }

    /**
     * Only on a first create, so a restored field keeps what the user typed.
     */
    @Override
    protected void onFirstCreate() {
        super.onFirstCreate();

        forgotPasswordView.setDefaultEmail(email);
    }

    /**
     * Nothing here changes after creation, but BaseActivity needs this hook.
     */
    @Override
    protected void updateViews() {
    }

    /**
     * A success is confirmed and closes the screen; otherwise the server's errors are shown and
     * the user can try again.
     */
    @Override
    public void onForgotPasswordSubmit(String email) {
        authApi.forgotPassword(email).subscribe(new Subscriber<ForgotPassword.Response>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // A lost connection gets only the shared warning and is not logged; any other
                // error is logged and shown as a generic message, and the screen stays open.
                if (NetworkUtils.isNetworkDown(e)) {
                    AndroidNetworkUtils.warnUserNetworkDown(ForgotPasswordActivity.this);
                } else {
                    AndroidErrorUtils.log(e);
                    Toast.makeText(ForgotPasswordActivity.this, R.string.common_unknown_error, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onNext(ForgotPassword.Response response) {
                if (response.isSuccessful()) {
                    Toast.makeText(ForgotPasswordActivity.this, R.string.screen_forgot_password_sent, Toast.LENGTH_LONG).show();
                    // Closing returns to the screen that started this one.
                    finish();
                } else {
                    Toast.makeText(ForgotPasswordActivity.this, response.getErrors(), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    private static class Argument {
        /**
         * The class name prefix keeps this key apart from other extras in the same intent.
         */
        public static final String EMAIL = TAG + ".EMAIL";
    }
}
