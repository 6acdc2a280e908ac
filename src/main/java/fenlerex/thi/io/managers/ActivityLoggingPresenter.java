/*
 * Connects an activity to the entry fragments used to log activity data.
 * showActivityLoggingFragment picks an entry fragment, makes this presenter its listener and
 * places it in R.id.fragment; the fragment then calls back here, and each callback sends a request
 * through LoggingApi or ThiApi whose result goes to a subscriber. Serving and exercise submissions
 * also show a loading dialog fragment, added and later removed under a fixed tag. The current
 * entry fragment is kept in one field that back and canGoBack use, and the constructor recovers it
 * by tag when the activity already holds one.
 */
package fenlerex.thi.io.managers;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;

import java.lang.ref.WeakReference;
import java.util.Date;

import fenlerex.thi.io.R;
import fenlerex.thi.io.activities.UserBaseActivity;
import fenlerex.thi.io.callbacks.ActivityTypeCallback;
import fenlerex.thi.io.fragments.activity.logging.EntryFragment;
import fenlerex.thi.io.fragments.activity.logging.ProgramTaskEntryFragment;
import fenlerex.thi.io.fragments.dialogs.LoadingDialogFragment;
import fenlerex.thi.io.model.challenge.summary.ActivityText;
import fenlerex.thi.io.model.challenge.summary.ActivityType;
import fenlerex.thi.io.models.ChallengeData;
import fenlerex.thi.io.models.User;
import fenlerex.thi.io.models.activity.reporting.UniqueFoodType;
import fenlerex.thi.io.models.dashboard.GuageData;
import fenlerex.thi.io.models.dashboard.ProgramTaskGaugeData;
import fenlerex.thi.io.network.api.ThiApi;
import fenlerex.thi.io.network.logging.LoggingApi;
import fenlerex.thi.io.network.logging.models.JournalEntrySubmission;
import fenlerex.thi.io.network.models.LogExercise;
import fenlerex.thi.io.utils.ActivityTypeUtils;

import rx.Subscriber;
import rx.observers.Subscribers;

public class ActivityLoggingPresenter implements ActivityTypeCallback {

    private final static String TAG = ActivityLoggingPresenter.class.getCanonicalName();

    /**
     * Weak so the presenter does not keep a finished activity alive; methods that need it read it
     * again and most skip their work once it is gone.
     */
    private final WeakReference<UserBaseActivity> activityReference;
    /**
     * Receives onNext and onError from the requests made here, apart from onProgramTaskUpdate,
     * which uses the subscriber passed to it.
     */
    private final Subscriber<LogExercise.Response> subscriber;
    private final String tag;
    private final Action action;

    /**
     * Entry fragment currently shown; null until one is found by tag or shown, and back() requires
     * it to be set.
     */
    private EntryFragment fragment;

    public ActivityLoggingPresenter(UserBaseActivity activity, String tag, Subscriber<LogExercise.Response> subscriber, Action action) {
        activityReference = new WeakReference<>(activity);
        this.tag = tag;
        this.subscriber = subscriber;
        this.action = action;
        fragment = (EntryFragment) activity.getFragmentManager().findFragmentByTag(tag);
    }

    /**
     * Creates a {@link Subscriber} that forwards errors and results to the presenter's
     * subscriber, without ever completing it.
     *
     * @return A wrapped {@link Subscriber}.
     */
    private Subscriber<LogExercise.Response> wrappedSubscriber() {
        return new Subscriber<LogExercise.Response>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                subscriber.onError(e);
            }

            @Override
            public void onNext(LogExercise.Response response) {
                subscriber.onNext(response);
            }
        };
    }

    /**
     * Fragment tag for the loading dialog, prefixed with this class's canonical name to keep it
     * apart from other tags in the same fragment manager.
     */
    private static class Tag {
        public static final String LOADING_FRAGMENT = TAG + ".LOADING_FRAGMENT";
    }

    /**
     * Returns the loading dialog already added under its tag, or a new one if none is; the removal
     * in the request callbacks relies on this lookup to find the instance that was added. Returns
     * null once the activity is gone.
     */
    private Fragment getLoadingFragment() {
        UserBaseActivity activity = activityReference.get();
        if (activity == null) {
            return null;
        }

        FragmentManager fragManager = activity.getFragmentManager();

        Fragment loadingFragment = fragManager.findFragmentByTag(Tag.LOADING_FRAGMENT);
        if (loadingFragment == null) {
            loadingFragment = new LoadingDialogFragment.Builder().setMessage(activity.getString(R.string.common_loading)).build();
        }
        return loadingFragment;
    }


    /**
     * Program task gauge data gets a task list fragment built from its tasks; any other data gets
     * a fragment chosen from the activity type. If no fragment comes back, nothing is logged or
     * shown. The transaction replaces the content of R.id.fragment and is put on the back stack
     * under tag, so Back restores the previous content.
     */
    public void showActivityLoggingFragment(String tag, ActivityType activityType, GuageData data) {
        UserBaseActivity activity = activityReference.get();
        if (activity != null) {
            User user = activity.getSignedInUser();
             EntryFragment activityLoggingFragment;
            if (data instanceof ProgramTaskGaugeData) {
                ProgramTaskGaugeData dataTasks = (ProgramTaskGaugeData) data;
                activityLoggingFragment = ProgramTaskEntryFragment.newInstance(dataTasks.getProgramTasks());
            } else {
                activityLoggingFragment = getActivityLoggingFragment(activityType, user);
            }

            if (activityLoggingFragment != null) {
                AnalyticsHelper.logEvents("Log Activity")
                        .put("Activity", activityLoggingFragment.getClass().getSimpleName())
                        .log();
                activityLoggingFragment.setListener(this);
                fragment = activityLoggingFragment;
                beginTransaction().replace(R.id.fragment, activityLoggingFragment, tag).addToBackStack(tag).commit();
            }
        }

    }

    /**
     * Removes the current entry fragment without custom animations; the fragment field keeps its
     * reference.
     */
    public void removeFragment() {
        UserBaseActivity activity = activityReference.get();
        if (activity != null && fragment != null) {
            activity.getFragmentManager().beginTransaction().remove(fragment).commit();
        }
    }

    /**
     * Maps the activity type's text to a string resource id, which ActivityTypeUtils turns into an
     * entry fragment; no challenge data is passed.
     */
    private EntryFragment getActivityLoggingFragment(ActivityType activityType, User user) {
        ActivityText activityText = activityType.getActivityText();
        int id = ActivityTypeUtils.getStringResFromActivityText(activityText);
        ChallengeData challengeData = null;
        return ActivityTypeUtils.getActivityLoggingFragment(id, challengeData, user);
    }

    /**
     * Time entries are reported to analytics as Cardio and sent as an exercise with date, hours
     * and minutes.
     */
    @Override
    public void onTimeEntryAction(Date date, int hours, int minutes) {
        LogExercise.Request request = new LogExercise.Request().setActivityDate(date).setHours(hours).setMinutes(minutes);
        AnalyticsHelper.logEvents("Activity Logged").put("Activity", "Cardio").log();
        LoggingApi.getInstance().logExercise(request).subscribe(wrappedSubscriber());
    }

    /**
     * Only the walk resource id sends a request, logging value as steps for date; other ids are
     * ignored.
     */
    @Override
    public void onNumberEntryAction(int id, Date date, int value) {
        switch (id) {
            case R.string.mobile_activity_walk:
                LoggingApi.getInstance().logSteps(date, value).subscribe(wrappedSubscriber());
                break;
            default:
                break;
        }
    }

    @Override
    public void onWeightEntryAction(float weight, String units) {
        LoggingApi.getInstance().logWeight(weight, units).subscribe(wrappedSubscriber());
    }

    @Override
    public void onUpdateMotivationalStatus(String statusText) {
        ThiApi.getInstance().updateMotivationalStatus(statusText).subscribe(wrappedSubscriber());
    }

    /**
     * Subscribers.from passes every event, completion included, to the caller's subscriber instead
     * of the presenter's.
     */
    @Override
    public void onProgramTaskUpdate(int id, boolean isComplete, Subscriber<LogExercise.Response> subscriber) {
        LoggingApi.getInstance().setTaskStatus(id, isComplete).subscribe(Subscribers.from(subscriber));
    }

    /**
     * Passes updated challenge data straight to the Action given at construction.
     */
    @Override
    public void updateChallengeData(ChallengeData challengeData) {
        action.onChallengeUpdate(challengeData);
    }

    @Override
    public void onSleepEntry(Date date, int hours, int minutes) {
        LoggingApi.getInstance().addSleepForDate(date, hours, minutes).subscribe(wrappedSubscriber());
    }

    /**
     * Shows the loading dialog, sends the serving, and hands the response or error to the
     * presenter's subscriber.
     */
    @Override
    public void addServing(JournalEntrySubmission.Request request) {
        final UserBaseActivity activity = activityReference.get();
        if (activity != null) {
            // Add a loader fragment
            Fragment loadingFragment = getLoadingFragment();
            // The loader is removed in onError or onNext; if neither comes, it stays on screen. The
            // answer may come after the activity saved its state, so the removal allows state loss.
            activity.getFragmentManager().beginTransaction().add(loadingFragment, Tag.LOADING_FRAGMENT).commit();

            LoggingApi.getInstance().addServing(request)
                    .subscribe(new Subscriber<JournalEntrySubmission.Response>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            subscriber.onError(e);

                            // Hide the feedback
                            activity.getFragmentManager().beginTransaction().remove(getLoadingFragment()).commitAllowingStateLoss();
                        }

                        @Override
                        public void onNext(JournalEntrySubmission.Response response) {
                            subscriber.onNext(response);

                            // Hide the feedback
                            activity.getFragmentManager().beginTransaction().remove(getLoadingFragment()).commitAllowingStateLoss();
                        }
                    });
        }
    }

    @Override
    public void onUniqueFoodSubmission(UniqueFoodType type, Date date, int servings) {
        LoggingApi.getInstance().addUniqueFoodServing(servings, date, type).subscribe(wrappedSubscriber());
    }

    /**
     * Like addServing, but the loading dialog is removed on completion or error rather than on
     * onNext, and results pass through a fresh wrapper each time, so completion never reaches the
     * presenter's subscriber.
     */
    @Override
    public void onExerciseActivitySubmission(LogExercise.Request request) {
        final Activity activity = activityReference.get();
        if (activity != null) {
            // Add a loader fragment
            Fragment loadingFragment = getLoadingFragment();
            activity.getFragmentManager().beginTransaction().add(loadingFragment, Tag.LOADING_FRAGMENT).commit();

            LoggingApi.getInstance().logExercise(request).subscribe(new Subscriber<LogExercise.Response>() {
                @Override
                public void onCompleted() {
                    wrappedSubscriber().onCompleted();

                    // Hide the feedback
                    activity.getFragmentManager().beginTransaction().remove(getLoadingFragment()).commitAllowingStateLoss();
                }

                @Override
                public void onError(Throwable e) {
                    wrappedSubscriber().onError(e);

                    // Hide the feedback
                    activity.getFragmentManager().beginTransaction().remove(getLoadingFragment()).commitAllowingStateLoss();
                }

                @Override
                public void onNext(LogExercise.Response response) {
                    wrappedSubscriber().onNext(response);
                }
            });
        }
    }

    /**
     * Uses slow animations for entering and leaving and fast ones for pops from the back stack.
     * Expects the activity to be alive; showActivityLoggingFragment checks this before calling.
     */
    private FragmentTransaction beginTransaction() {
        Activity activity = activityReference.get();
        return activity
                .getFragmentManager()
                .beginTransaction()
                .setCustomAnimations(R.animator.challenge_fragment_slow_in, R.animator.challenge_fragment_slow_out,
                        R.animator.challenge_fragment_fast_in, R.animator.challenge_fragment_fast_out);
    }

    public void back() {
        fragment.onBackPressed();
    }

    /**
     * False when no entry fragment is set; otherwise the fragment decides.
     */
    public boolean canGoBack() {
        return fragment != null && fragment.canGoBack();
    }

    /**
     * Lets the owner react when an entry fragment reports changed challenge data.
     */
    public interface Action {
        void onChallengeUpdate(ChallengeData challengeData);
    }
}
