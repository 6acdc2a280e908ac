/*
 * Routes the user at startup by recovering a stored session or sending them to log in. When
 * dataManager reports a login, the saved auth token is passed to AuthenticatorApi.recoverLogin and
 * the result is observed on the main thread. A successful recovery then goes through
 * ThiApi.applySummaryToUser, and its result opens the dashboard. Any failure hides the progress
 * bar and shows a retry button, which reruns the same attempt. showRetry and hideRetry rely on the
 * view fields set in connectViews.
 */
package fenlerex.thi.io.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import fenlerex.thi.io.R;
import fenlerex.thi.io.ThiApplication;
import fenlerex.thi.io.network.api.ThiApi;
import fenlerex.thi.io.network.api.authentication.AuthenticatorApi;
import fenlerex.thi.io.network.models.LoginResponse;
import fenlerex.thi.io.utils.AndroidApiUtils;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class LaunchActivity extends BaseActivity {

    private ProgressBar progressBar;
    private Button retryButton;

    /**
     * First step after recovery: it stores the toolbar colour for the whole application, then runs
     * the summary step. The summary step's emitted response, not the recovered one, supplies the
     * dashboard data.
     */
    private Action1<LoginResponse> onLoginRecoverSuccess = new Action1<LoginResponse>() {
        @Override
        public void call(LoginResponse loginResponse) {
            ThiApplication.getInstance().setToolbarColour(loginResponse.getToolBarColor());
            ThiApi.getInstance().applySummaryToUser(loginResponse).subscribe(new Subscriber<LoginResponse>() {
                @Override
                public void onCompleted() {
                }

                // A failed summary step shows the retry button, which recovers the login again.
                @Override
                public void onError(Throwable e) {
                    showRetry();
                }

                @Override
                public void onNext(LoginResponse loginResponse) {
                    launchDashboard(loginResponse);
                }
            });
        }
    };

    /**
     * If AndroidApiUtils.isApiErrorHandled returns false, the login screen is launched. The retry
     * button is shown in either case.
     */
    private Action1<Throwable> onLoginRecoverFailure = new Action1<Throwable>() {
        @Override
        public void call(Throwable throwable) {
            if (!AndroidApiUtils.isApiErrorHandled(LaunchActivity.this, throwable)) {
                launchLogin();
            }
            showRetry();
        }
    };

    public static Intent createIntent(Context context) {
        return new Intent(context, LaunchActivity.class);
    }

    @Override
    protected int layoutResourceId() {
        return R.layout.activity_launch;
    }

    @Override
    protected void onFirstCreate() {
        super.onFirstCreate();

        // Routing starts during first creation, so the user sees only the progress bar until a
        // route is chosen.
        attemptToRecoverAuthOrFailToLogin();
    }

    @Override
    protected void loadArguments(Bundle extras) {
    }

    @Override
    protected void connectViews() {
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        retryButton = (Button) findViewById(R.id.button_retry);
    }

    @Override
    protected void initializeViews() {
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Swapping back to the progress bar before retrying keeps the retry button hidden
                // until the new attempt fails again.
                hideRetry();
                attemptToRecoverAuthOrFailToLogin();
            }
        });
    }

    @Override
    protected void updateViews() {
    }

    /**
     * A new AuthenticatorApi is built for each attempt. observeOn moves both handlers onto the
     * main thread because they change views and start activities.
     */
    private void attemptToRecoverAuthOrFailToLogin() {
        AuthenticatorApi authApi = new AuthenticatorApi(dataManager);
        if (dataManager.isLoggedIn()) {
            authApi
                    .recoverLogin(dataManager.getAuthToken())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(onLoginRecoverSuccess, onLoginRecoverFailure);
        } else {
            launchLogin();
        }
    }

    private void launchDashboard(LoginResponse loginResponse) {
        // The dashboard gets the user and header images from the response produced by
        // applySummaryToUser.
        Intent i = DashboardActivity.createIntent(this, loginResponse.getUser(), loginResponse.getHeaderImages());
        launchAndFinish(i);
    }

    private void launchLogin() {
        Intent i = LoginActivity.createIntent(this);
        launchAndFinish(i);
    }

    /**
     * showRetry and hideRetry are exact opposites, so only one of the progress bar and the retry
     * button is ever visible.
     */
    private void showRetry() {
        progressBar.setVisibility(View.GONE);
        retryButton.setVisibility(View.VISIBLE);
    }

    private void hideRetry() {
        progressBar.setVisibility(View.VISIBLE);
        retryButton.setVisibility(View.GONE);
    }

}
