package fenlerex.thi.io.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import fenlerex.thi.io.R;
import fenlerex.thi.io.common.managers.ColourSwatch;
import fenlerex.thi.io.common.utils.NetworkUtils;
import fenlerex.thi.io.fragments.activity.logging.EntryFragment;
import fenlerex.thi.io.interfaces.actor.DashboardActivityActor;
import fenlerex.thi.io.managers.ActivityLoggingPresenter;
import fenlerex.thi.io.model.challenge.summary.ActivityType;
import fenlerex.thi.io.models.ChallengeData;
import fenlerex.thi.io.models.HeaderImages;
import fenlerex.thi.io.models.User;
import fenlerex.thi.io.models.challenge.summary.SummaryProfile;
import fenlerex.thi.io.models.dashboard.GuageData;
import fenlerex.thi.io.network.api.Api;
import fenlerex.thi.io.network.api.ThiApi;
import fenlerex.thi.io.network.models.LogExercise;
import fenlerex.thi.io.presenter.dashboard.DashboardPresenter;
import fenlerex.thi.io.utils.AndroidErrorUtils;
import fenlerex.thi.io.utils.AndroidNetworkUtils;
import fenlerex.thi.io.views.dashboard.DashboardNavBarView;
import fenlerex.thi.io.views.dashboard.DashboardView;
import fenlerex.thi.io.views.dashboard.GaugeView;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

/**
 * Home screen after login: banner, profile picture and greeting, one gauge per to-do item, the
 * Google Fit prompt and a bar to the challenges, programs and settings. A tapped gauge opens its
 * logging screen over the dashboard.
 */
public class DashboardActivity extends UserBaseActivity implements GaugeView.Action, DashboardView.DashboardActor,
        DashboardActivityActor, DashboardNavBarView.Action {

    private static final String TAG = DashboardActivity.class.getCanonicalName();

    /**
     * Built with this activity at field initialisation, so it exists before onCreate runs.
     */
    private final DashboardPresenter dashboardPresenter = new DashboardPresenter(this);

    private ActivityLoggingPresenter activityLoggingPresenter;
    private HeaderImages headerImages;

    private DashboardView dashboardView;
    private DashboardNavBarView navBarView;

    public static Intent createIntent(Context context, User user, HeaderImages headerImages) {
        Intent intent = createIntent(context, DashboardActivity.class, user);
        intent.putExtra(Argument.HEADER_IMAGES, headerImages);

        return intent;
    }

    @Override
    protected int layoutResourceId() {
        return R.layout.activity_dashboard;
    }

    /**
     * The header images travel as a HashMap extra and come back as a plain HashMap.
     */
    @Override
    protected void loadArguments(Bundle extras) {
        super.loadArguments(extras);

        headerImages = HeaderImages.fromMap((HashMap<Integer, String>) extras.getSerializable(Argument.HEADER_IMAGES));
    }

    @Override
    protected void connectViews() {
        dashboardView = (DashboardView) findViewById(R.id.dashboard_view);
        navBarView = (DashboardNavBarView) findViewById(R.id.dashboard_nav_bar);

        // The dashboard views call these without null checks.
        dashboardView.setAction(this);
        dashboardView.setDashboardActor(this);
        dashboardView.setGoogleFitAction(dashboardPresenter);
        navBarView.setAction(this);
    }

    @Override
    protected void connectFragments() {
        super.connectFragments();

        // Made here so it exists before the restored logging screen is pointed at it below, and
        // before onBackPressed uses it.
        activityLoggingPresenter = new ActivityLoggingPresenter(this, Tag.ACTIVITY_LOGGING_FRAGMENT,
                new Subscriber<LogExercise.Response>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A network failure warns the user; any other error is only logged.
                        warnOrLog(e);
                    }

                    @Override
                    public void onNext(LogExercise.Response response) {
                        // A successful log closes the logging screen, and the gauges are loaded
                        // again to show the new totals.
                        if (response.isSuccessful()) {
                            getFragmentManager().popBackStack();
                            fetchGauges();
                        }
                    }
                },
                new ActivityLoggingPresenter.Action() {
                    @Override
                    public void onChallengeUpdate(ChallengeData challengeData) {
                        fetchGauges();
                    }
                });

        // A logging screen restored after re-creation still points at the old presenter.
        EntryFragment entryFragment = (EntryFragment) getFragmentManager().findFragmentByTag(Tag.ACTIVITY_LOGGING_FRAGMENT);
        // Null on a first create, or when no logging screen was open.
        if (entryFragment != null) {
            entryFragment.setListener(activityLoggingPresenter);
        }
    }

    @Override
    protected void initializeViews() {
        super.initializeViews();

        // An empty map has no banner to pick.
        if (!headerImages.isEmpty()) {
            dashboardView.getDashboardHeaderView().updateBannerPicture(headerImages);
        }
        String photo = user.getPhoto();
        // A missing photo is passed as an empty string rather than null.
        dashboardView.getDashboardHeaderView().updateProfilePicture(photo != null ? photo : "");
        dashboardView.getGreetingView().updateUser(user);
    }

    /**
     * A password or PIN login brings no summary profile, which the weight and status screens and
     * the comment dialog read, so it is fetched here.
     */
    @Override
    protected void onFirstCreate() {
        super.onFirstCreate();

        if (user.getSummaryProfile() == null) {
            fetchSummaryProfile();
        }
    }

    @Override
    protected void updateViews() {
        // The gauges load on every create, including after re-creation.
        fetchGauges();
    }

    @Override
    protected void updateColour(ColourSwatch colourSwatch) {
        dashboardView.updateColour(colourSwatch);
    }

    /**
     * The Google Fit manager is made again on every start, so it follows the settings switch.
     */
    @Override
    protected void onStart() {
        super.onStart();

        dashboardPresenter.startGoogleFit(this, dataManager);
        dashboardPresenter.start();
    }

    @Override
    protected void onStop() {
        // The presenter stops before super.onStop, the reverse of onStart, where it starts after
        // super.onStart.
        dashboardPresenter.stop();

        super.onStop();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The presenter sees every result before super passes it on.
        dashboardPresenter.activityResult(requestCode, resultCode, data);

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // A logging screen with steps of its own goes back a step first; then the logging screen
        // closes, and the gauges load again for what it logged; last the activity closes.
        if (activityLoggingPresenter.canGoBack()) {
            activityLoggingPresenter.back();
        } else if (getFragmentManager().getBackStackEntryCount() > 0) {
            getFragmentManager().popBackStack();
            fetchGauges();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Gauges of unknown types are left out; an empty or failed load shows the retry row.
     */
    private void fetchGauges() {
        ThiApi.getInstance().fetchGuageData().subscribe(new Subscriber<List<GuageData>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                warnOrLog(e);
                // Empty lists make the view show the retry row.
                dashboardView.update(new ArrayList<ActivityType>(), new ArrayList<GuageData>());
            }

            @Override
            public void onNext(List<GuageData> guageDataList) {
                List<ActivityType> activityTypes = new ArrayList<>();
                List<GuageData> knownGuageData = new ArrayList<>();

                for (GuageData guageData : guageDataList) {
                    ActivityType activityType = guageData.getActivityType();
                    // A null activity type marks an unknown gauge. Both lists skip it together, so
                    // index i of one always matches index i of the other.
                    if (activityType != null) {
                        activityTypes.add(activityType);
                        knownGuageData.add(guageData);
                    }
                }

                dashboardView.update(activityTypes, knownGuageData);
            }
        });
    }

    private void warnOrLog(Throwable e) {
        if (NetworkUtils.isNetworkDown(e)) {
            AndroidNetworkUtils.warnUserNetworkDown(this);
        } else {
            AndroidErrorUtils.log(e);
        }
    }

    private void fetchSummaryProfile() {
        // The value 1 only starts the chain. fetchDailySummary runs inside map, so it runs on
        // whatever thread networkObservable sets for the chain.
        Observable.just(1)
                .map(new Func1<Object, SummaryProfile>() {
                    @Override
                    public SummaryProfile call(Object ignored) {
                        return ThiApi.getInstance().getApi().fetchDailySummary().getSummaryProfile();
                    }
                })
                .compose(Api.<SummaryProfile>networkObservable())
                .subscribe(new Subscriber<SummaryProfile>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the profile stays null, so the retry row fetches it again.
                        AndroidErrorUtils.log(e);
                    }

                    @Override
                    public void onNext(SummaryProfile summaryProfile) {
                        // Later readers of the summary profile see it only after this point.
                        user.setSummaryProfile(summaryProfile);
                    }
                });
    }

    @Override
    public void onGaugeClicked(ActivityType activityType, GuageData guageData) {
        activityLoggingPresenter.showActivityLoggingFragment(Tag.ACTIVITY_LOGGING_FRAGMENT, activityType, guageData);
    }

    /**
     * The retry row has already switched the list back to loading. A summary profile that failed
     * to load with the gauges is fetched again too.
     */
    @Override
    public void onRetryButtonClicked() {
        if (user.getSummaryProfile() == null) {
            fetchSummaryProfile();
        }
        fetchGauges();
    }

    @Override
    public void onProfilePictureClicked() {
        onProfilePictureClick();
    }

    @Override
    public void showGoogleFitView(boolean show) {
        dashboardView.setGoogleFitVisible(show);
    }

    @Override
    public void onChallengesClick() {
        startActivity(MainActivity.createIntent(this, user));
    }

    @Override
    public void onProgramsClick() {
        startActivity(ProgramActivity.createIntent(this, user));
    }

    @Override
    public void onSettingsClick() {
        launchSettings();
    }

    private static class Argument {
        /**
         * Prefixed with the class name so the key does not clash with keys the superclass puts in
         * the same intent.
         */
        public static final String HEADER_IMAGES = TAG + ".HEADER_IMAGES";
    }

    private static class Tag {
        public static final String ACTIVITY_LOGGING_FRAGMENT = TAG + ".ACTIVITY_LOGGING_FRAGMENT";
    }
}
