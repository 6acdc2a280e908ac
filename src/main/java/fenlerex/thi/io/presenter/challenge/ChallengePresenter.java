/*
 * Handles joining and leaving challenges, refreshing the challenge list and choosing an adventure
 * guide. It reports results to a ChallengeActor and gets the signed-in user and dialog context
 * from a UserBaseActivity. A join or leave starts with a confirmation dialog; the positive button
 * sends the decision request, and a successful reply calls fetchListOfChallenges. That fetch loads
 * challenges and summary together, stores the summary profile on the user and passes the generated
 * challenge list to the actor. A network outage warns the user and any other error is logged; in
 * both cases the actor goes into its error state.
 */
package fenlerex.thi.io.presenter.challenge;

import android.util.Pair;

import com.afollestad.materialdialogs.MaterialDialog;

import java.util.List;

import fenlerex.thi.io.R;
import fenlerex.thi.io.activities.UserBaseActivity;
import fenlerex.thi.io.actors.challenge.ChallengeActor;
import fenlerex.thi.io.common.utils.NetworkUtils;
import fenlerex.thi.io.managers.AnalyticsHelper;
import fenlerex.thi.io.models.ChallengeData;
import fenlerex.thi.io.models.User;
import fenlerex.thi.io.models.program.AdventureGuide;
import fenlerex.thi.io.network.api.ThiApi;
import fenlerex.thi.io.network.models.Challenge;
import fenlerex.thi.io.network.models.ChallengeDecision;
import fenlerex.thi.io.network.models.ProgramAdventureChoice;
import fenlerex.thi.io.network.models.SummaryData;
import fenlerex.thi.io.utils.AndroidErrorUtils;
import fenlerex.thi.io.utils.AndroidNetworkUtils;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public class ChallengePresenter {

    private final UserBaseActivity userBaseActivity;
    private final ChallengeActor actor;

    public ChallengePresenter(UserBaseActivity activity, ChallengeActor actor) {
        this.userBaseActivity = activity;
        this.actor = actor;
    }

    public void askLeaveChallenge(final ChallengeData challenge) {
        askChallengeDecision(challenge, String.format("Leave %s?", challenge.getName()), false);
    }

    public void askJoinChallenge(final ChallengeData challenge) {
        askChallengeDecision(challenge, String.format("Join %s?", challenge.getName()), true);
    }

    /**
     * The boolean picks the title, message and positive-button resources; the negative button
     * reads "not now" for both join and leave.
     */
    private void askChallengeDecision(final ChallengeData challenge, final String question, final boolean isJoiningChallenge) {
        int titleResId;
        int messageResId;
        int positiveActionResId;
        int negativeActionResId = R.string.common_not_now;
        if (isJoiningChallenge) {
            titleResId = R.string.common_join_challenge;
            messageResId = R.string.common_join_challenge_confirmation;
            positiveActionResId = R.string.common_join_challenge_action;
        } else {
            titleResId = R.string.challenge_leave_challenge;
            messageResId = R.string.common_leave_challenge_confirmation;
            positiveActionResId = R.string.common_leave;
        }

        // Only the positive button sends a request; the negative button just cancels the dialog
        // and leaves the challenge list as it is.
        new MaterialDialog.Builder(userBaseActivity)
                .title(titleResId)
                .content(messageResId).positiveText(positiveActionResId)
                .negativeText(negativeActionResId).callback(new MaterialDialog.ButtonCallback() {
            @Override
            public void onPositive(MaterialDialog dialog) {
                flipChallenge(challenge, isJoiningChallenge);
            }

            @Override
            public void onNegative(MaterialDialog dialog) {
                dialog.cancel();
            }
        }).show();
    }

    /**
     * Clears the challenges before the request is sent, so the list stays empty until a successful
     * response triggers a refetch. A failed or unsuccessful response sets the error state.
     */
    private void flipChallenge(final ChallengeData challenge, final boolean isJoiningChallenge) {
        User user = userBaseActivity.getSignedInUser();
        final Observable<ChallengeDecision.Response> challengeDecisionObservable;
        // The person id is stored as a string and parsed here, so a non-numeric id throws
        // NumberFormatException before the list is cleared or any request is sent.
        int personId = Integer.valueOf(user.getPersonId());
        int groupId = userBaseActivity.getSignedInUser().getGroupId();
        int challengeId = challenge.getId();

        ThiApi api = ThiApi.getInstance();
        actor.clearChallenges();
        if (isJoiningChallenge) {
            // A join sends the challenge, person and group ids, while a leave sends only the
            // challenge and person ids.
            ChallengeDecision.Request request = ChallengeDecision.Request.JoinRequest(challengeId, personId, groupId);
            challengeDecisionObservable = api.joinChallengeDecision(request);
        } else {
            ChallengeDecision.Request request = ChallengeDecision.Request.LeaveRequest(challengeId, personId);
            challengeDecisionObservable = api.leaveChallengeDecision(request);
        }
        // Unlike fetchListOfChallenges, this subscription sets no observeOn, so its callbacks run
        // on the thread the api observable emits on.
        challengeDecisionObservable.subscribe(new Subscriber<ChallengeDecision.Response>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                if (NetworkUtils.isNetworkDown(e)) {
                    AndroidNetworkUtils.warnUserNetworkDown(userBaseActivity);
                } else {
                    AndroidErrorUtils.log(e);
                }
                // The error state also covers the list that was cleared before the request, since
                // no refetch follows a failure.
                actor.setErrorState();
            }

            @Override
            public void onNext(ChallengeDecision.Response response) {
                // If a reply arrives but reports failure, the actor also goes into the error state
                // and no refetch happens.
                if (response.isSuccessful()) {
                    fetchListOfChallenges();
                } else {
                    actor.setErrorState();
                }
            }
        });
    }

    public void refreshChallenges() {
        // Only this entry point logs the refresh analytics event; other calls to
        // fetchListOfChallenges log nothing.
        AnalyticsHelper.logEvents("User Refreshed Challenges").log();
        fetchListOfChallenges();
    }

    public void fetchListOfChallenges() {
        // The pair carries the challenge reply first and the summary reply second, and observeOn
        // delivers it on the Android main thread before it touches the activity or the actor.
        ThiApi.getInstance().fetchChallengeAndSummary()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Pair<Challenge.Response, SummaryData.Response>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (NetworkUtils.isNetworkDown(e)) {
                            AndroidNetworkUtils.warnUserNetworkDown(userBaseActivity);
                        } else {
                            AndroidErrorUtils.log(e);
                        }

                        actor.setErrorState();
                    }

                    @Override
                    public void onNext(Pair<Challenge.Response, SummaryData.Response> response) {
                        // The user's summary profile is replaced and updateUser is called before
                        // the actor receives the new list.
                        userBaseActivity.getSignedInUser().setSummaryProfile(response.second.getSummaryProfile());
                        userBaseActivity.updateUser();

                        // generate converts the challenge reply into the ChallengeData list handed
                        // to the actor.
                        List<ChallengeData> challangeDataList = response.first.generate();
                        actor.refreshChallenges(challangeDataList);
                    }
                });
    }

    public void onAdventureGuideChoice(AdventureGuide adventureGuide) {
        // Like flipChallenge, this subscription sets no observeOn, so the actor is called on the
        // thread the api observable emits on.
        ThiApi.getInstance().chooseProgramAdventure(adventureGuide).subscribe(new Subscriber<ProgramAdventureChoice.Response>() {
            @Override
            public void onCompleted() {

            }

            // An error counts as a failed choice.
            @Override
            public void onError(Throwable e) {
                actor.adventureGuideChosen(false);
            }

            @Override
            public void onNext(ProgramAdventureChoice.Response response) {
                boolean success = response.isSuccessful();
                // The actor hears the result first; only after a success is the list cleared and
                // fetched again, and a failed choice leaves the current list in place.
                actor.adventureGuideChosen(success);
                if (success) {
                    actor.clearChallenges();
                    fetchListOfChallenges();
                }
            }
        });
    }

}
