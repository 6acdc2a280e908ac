/*
 * Login screen with two ways to sign in: username and password, or a PIN entered in a dialog
 * fragment. It also links to registration, forgot password, and the terms and privacy pages. Both
 * login paths hide the keyboard, show a loading dialog that cannot be cancelled, call
 * AuthenticatorApi, and observe the result on the main thread. They share one success handler and
 * one error handler. Success stores the toolbar colour, opens the dashboard and finishes this
 * activity. Failure shows a toast and removes the loading dialog, which it finds by its tag.
 */
package fenlerex.thi.io.activities;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import fenlerex.thi.io.R;
import fenlerex.thi.io.ThiApplication;
import fenlerex.thi.io.fragments.PinLoginFragment;
import fenlerex.thi.io.fragments.dialogs.LoadingDialogFragment;
import fenlerex.thi.io.models.HeaderImages;
import fenlerex.thi.io.models.User;
import fenlerex.thi.io.network.api.authentication.AuthenticatorApi;
import fenlerex.thi.io.network.models.LoginResponse;
import fenlerex.thi.io.utils.AndroidKeyboardUtils;
import fenlerex.thi.io.utils.AndroidVerifyUtils;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class LoginActivity extends BaseActivity {

    /**
     * The canonical class name prefixes the fragment tags, so they stay distinct from tags used by
     * other activities.
     */
    private static final String TAG = LoginActivity.class.getCanonicalName();

    private AuthenticatorApi authApi;

    /**
     * These fields are package-private because LoginActivity$$ViewInjector assigns and clears them
     * directly.
     */
    @InjectView(R.id.button_submit) Button submitButton;
    @InjectView(R.id.button_pin) Button pinButton;
    @InjectView(R.id.registration_group) View registrationGroup;
    @InjectView(R.id.button_registration) Button registrationButton;
    @InjectView(R.id.text_privacy_policy) TextView privacyText;
    @InjectView(R.id.text_terms_of_service) TextView termsText;
    @InjectView(R.id.field_username) EditText usernameField;
    @InjectView(R.id.field_password) EditText passwordField;

    private PinLoginFragment pinLoginFragment;

    /**
     * A single listener serves both links. The clicked view's id chooses which WebViewActivity
     * intent to start.
     */
    private View.OnClickListener onPolicyOrTermsClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent i = null;
            switch(v.getId()) {
                case R.id.text_terms_of_service:
                    i = WebViewActivity.createTermsOfServiceWebView(LoginActivity.this);
                    break;
                case R.id.text_privacy_policy:
                    i = WebViewActivity.createPrivacyWebView(LoginActivity.this);
                    break;
            }

            startActivity(i);
        }
    };

    /**
     * The same handler serves password and PIN logins. The colour is stored before the dashboard
     * is launched.
     */
    private Action1<LoginResponse> onLoginSuccess = new Action1<LoginResponse>() {
        @Override
        public void call(LoginResponse loginResponse) {
            ThiApplication.getInstance().setToolbarColour(loginResponse.getToolBarColor());
            loginSuccess(loginResponse.getUser(), loginResponse.getHeaderImages());
        }
    };

   private Action1<Throwable> onLoginError = new  Action1<Throwable>() {
       @Override
       public void call(Throwable throwable) {
           loginFailure(throwable);
       }
   };

    public static Intent createIntent(Context context) {
        return new Intent(context, LoginActivity.class);
    }

    @Override
    protected void onPreCreate() {
        // submitLogin and submitPin both use this instance.
        authApi = new AuthenticatorApi(dataManager);
    }

    @Override
    protected int layoutResourceId() {
        return R.layout.activity_login;
    }

    @Override
    protected void loadArguments(Bundle extras) {
    }

    @Override
    protected void connectViews() {
        // This fills the @InjectView fields and binds onForgotPassword. initializeViews
        // dereferences those fields, so they must be bound first.
        ButterKnife.inject(this);
    }

    @Override
    protected void initializeViews() {
        // Set all of the click listeners to their respective action
        privacyText.setOnClickListener(onPolicyOrTermsClick);
        termsText.setOnClickListener(onPolicyOrTermsClick);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSubmitButtonClick();
            }
        });
        pinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPinButtonClick();
            }
        });
        registrationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRegistrationButtonClick();
            }
        });
    }

    @Override
    protected void connectFragments() {
        super.connectFragments();

        // Looking the fragment up by tag reuses one the FragmentManager already holds, for example
        // after recreation. A new instance is created only when the lookup returns null.
        pinLoginFragment = (PinLoginFragment) getFragmentManager().findFragmentByTag(FragmentTags.PIN_LOGIN_FRAGMENT);
        if (pinLoginFragment == null) {
            pinLoginFragment = PinLoginFragment.newInstance();
        }
    }

    @Override
    protected void initializeFragments() {
        super.initializeFragments();

        // The listener is set on the fragment whether it was found or newly created. A submitted
        // PIN therefore always reaches submitPin.
        pinLoginFragment.setListener(new PinLoginFragment.PinLoginFragmentActions() {
            @Override
            public void onPinSubmit(String pin) {
                AndroidKeyboardUtils.hide(LoginActivity.this);
                submitPin(pin);
            }
        });
    }

    @Override
    protected void updateViews() {
    }

    private void onRegistrationButtonClick() {
        startActivity(RegistrationActivity.createIntent(this));
    }

    private void onPinButtonClick() {
        // Showing the fragment under this tag lets connectFragments find it again later.
        pinLoginFragment.show(getFragmentManager(), FragmentTags.PIN_LOGIN_FRAGMENT);
    }

    private void onSubmitButtonClick() {
        boolean valid = true;

        // &= does not short-circuit, so both checks run. For example, if the username is invalid,
        // valid becomes false, but the password is still checked.
        valid &= AndroidVerifyUtils.isUsernameValid(usernameField);
        valid &= AndroidVerifyUtils.isPasswordValid(passwordField);

        if (valid) {
            String username = usernameField.getText().toString();
            String password = passwordField.getText().toString();

            submitLogin(username, password);
        }
    }

    private void submitLogin(String username, String password) {
        // The dialog is shown before the request is made, so the error handler can always look for
        // it by tag.
        showLoginProgressDialog();

        authApi
                .login(username, password)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onLoginSuccess, onLoginError);
    }

    private void submitPin(String pin) {
        showLoginProgressDialog();

        authApi
                .loginWithPin(pin)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onLoginSuccess, onLoginError);
    }

    /**
     * The forgot-password screen receives whatever is in the username field as its email argument,
     * even if that is empty.
     */
    @OnClick(R.id.button_forgot_password)
    void onForgotPassword() {
        launchForgotPassword(usernameField.getText().toString());
    }

    private void showLoginProgressDialog() {
        AndroidKeyboardUtils.hide(this);

        LoadingDialogFragment dialogFragment = new LoadingDialogFragment.Builder()
                .setMessage("Logging In…")
                .setCancelable(false)
                .build();
        dialogFragment.show(getFragmentManager(), FragmentTags.PROGRESS_DIALOG);
    }

    private void loginSuccess(User user, HeaderImages headerImages) {
        launchDashboard(user, headerImages);
    }

    /**
     * The message comes straight from the throwable, so the toast shows the error text as produced
     * by the login call.
     */
    private void loginFailure(Throwable throwable) {
        String errorMessage = throwable.getMessage();

        Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();

        Fragment progressDialog = getFragmentManager().findFragmentByTag(FragmentTags.PROGRESS_DIALOG);
        // The null check covers the case where no dialog with this tag is attached.
        if (progressDialog != null) {
            getFragmentManager().beginTransaction().remove(progressDialog).commit();
        }
    }

    private void launchDashboard(User user, HeaderImages headerImages) {
        Intent i = DashboardActivity.createIntent(this, user, headerImages);
        startActivity(i);
        // Finishing removes the login screen from the back stack, so pressing Back on the
        // dashboard does not return here.
        finish();
    }

    private void launchForgotPassword(String email) {
        Intent i = ForgotPasswordActivity.createIntent(this, email);
        // Unlike launchDashboard, this keeps the login screen open underneath.
        startActivity(i);
    }

    /**
     * Both tags are built from TAG. They are used for show and findFragmentByTag calls so that the
     * fragments can be found again.
     */
    private static class FragmentTags {
        public static final String PIN_LOGIN_FRAGMENT = TAG + ".PIN_LOGIN_FRAGMENT";
        public static final String PROGRESS_DIALOG = TAG + ".PROGRESS_DIALOG";
    }

}
