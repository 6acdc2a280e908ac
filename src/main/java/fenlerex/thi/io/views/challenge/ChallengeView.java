/*
 * Full challenge screen, which fans each call out to its child cards. connectViews finds the
 * header, content, video, join, leaderboard, comments, about, rules and leave cards and keeps them
 * in challengeUiList. updateData, stateJoin, stateJoined and setCallback each run over that list
 * in its order. updateData first drops the comments card when comments are off, then passes the
 * data to every card, and then picks the joined or join state. A GuidePresenter, told about joined
 * challenges, can call showGuideView to collapse the screen to the header and leave card with a
 * choose-guide banner.
 */
package fenlerex.thi.io.views.challenge;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import butterknife.ButterKnife;

import java.util.ArrayList;

import fenlerex.thi.io.R;
import fenlerex.thi.io.interfaces.GuideInterface;
import fenlerex.thi.io.models.ChallengeData;
import fenlerex.thi.io.presenter.GuidePresenter;

public class ChallengeView extends LinearLayout implements ChallengeUiInterface, GuideInterface {

    private ChallengeHeaderView  challengeHeader;
    private ChallengeCommentView challengeCommentView;
    private ChallengeLeaveView challengeDecisionLeaveView;
    private ChallengeData challengeData;
    private final ArrayList<ChallengeUiInterface> challengeUiList = new ArrayList<>();
    private final GuidePresenter guidePresenter;

    public ChallengeView(Context context) {
        super(context);
        initialize();
        // The presenter is made after initialize, so nothing in the inflation or lookup path may
        // use it.
        guidePresenter = new GuidePresenter(this);
    }

    @Override
    public int layoutId() {
        return R.layout.view_challenge;
    }

    private void initialize() {
        final View v = LayoutInflater.from(getContext()).inflate(layoutId(), this, true);
        connectViews(v);
        initializeViews();
    }

    @Override
    public void connectViews(View v) {
        ScrollView scrollView = ButterKnife.findById(v, R.id.scroll);
        challengeHeader = ButterKnife.findById(v, R.id.challenge_header);
        ChallengeContentView challengeContent = ButterKnife.findById(v, R.id.challenge_content);
        ChallengeVideoLayout challengeVideoLayout = ButterKnife.findById(v,R.id.challenge_video_layout);
        ChallengeLeaderboardView challengeLeaderboard = ButterKnife.findById(v, R.id.challenge_leaderboard);
        ChallengeDecisionView challengeDecisionJoinView        = ButterKnife.findById(v, R.id.challenge_decision_join);
        challengeCommentView    = ButterKnife.findById(v, R.id.challenge_comments);
        ChallengeAboutView challengeAboutView = ButterKnife.findById(v, R.id.challenge_about);
        ChallengeRulesView challengeRulesView = ButterKnife.findById(v, R.id.challenge_rules);
        challengeDecisionLeaveView = ButterKnife.findById(v, R.id.challenge_decision_leave);
        // Tapping the content-available part scrolls smoothly so the header's bottom edge reaches
        // the top of the scroll view.
        challengeHeader.setOnChallengeAvailableClick(new OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollView.smoothScrollTo(0, challengeHeader.getBottom());
            }
        });
        // The list order is the order in which cards receive data, state and callbacks.
        challengeUiList.add(challengeHeader);
        challengeUiList.add(challengeContent);
        challengeUiList.add(challengeVideoLayout);
        challengeUiList.add(challengeDecisionJoinView);
        challengeUiList.add(challengeLeaderboard);
        challengeUiList.add(challengeCommentView);
        challengeUiList.add(challengeAboutView);
        challengeUiList.add(challengeRulesView);
        challengeUiList.add(challengeDecisionLeaveView);
    }

    @Override
    public void initializeViews() {

    }

    @Override
    public void updateData(ChallengeData challengeData) {
        // Removing an element that is already gone leaves the list unchanged, so later updates
        // with comments off are harmless. Cards only get stateJoin, stateJoined and setCallback
        // while they are in the list, so a callback set before this removal stays on the comments
        // card.
        if (!challengeData.shouldDisplayComments()) {
            challengeUiList.remove(challengeCommentView);
            challengeCommentView.setVisibility(GONE);
        }
        // All cards get the data before any state call, because stateJoined in the header reads
        // the stored challenge.
        for (ChallengeUiInterface challengeView : challengeUiList) {
            challengeView.updateData(challengeData);
        }
        if (challengeData.isJoined()) {
            stateJoined();
            // The presenter is told only about joined challenges, after the joined layout is in
            // place.
            guidePresenter.updateChallenge(challengeData);
        } else {
            stateJoin();
        }
    }

    @Override
    public void stateJoin() {
        for (ChallengeUiInterface challengeView : challengeUiList) {
            challengeView.stateJoin();
        }
    }

    @Override
    public void stateJoined() {
        for (ChallengeUiInterface challengeView : challengeUiList) {
            challengeView.stateJoined();
        }
    }

    public void stateNeedsGuide() {
        // A copy is changed so challengeUiList keeps every card for later updates; only the header
        // and leave card stay as they were.
        ArrayList<ChallengeUiInterface> challengesToHide = new ArrayList<>(challengeUiList);
        challengesToHide.remove(challengeHeader);
        challengesToHide.remove(challengeDecisionLeaveView);
        for (ChallengeUiInterface cui: challengesToHide) {
            cui.setVisibility(GONE);
        }
        challengeHeader.stateNeedsGuide();
    }

    @Override
    public void setCallback(final ChallengeUiCallback callback) {
        for (ChallengeUiInterface challengeUiInterface : challengeUiList) {
            challengeUiInterface.setCallback(callback);
        }
    }

    @Override
    public void showGuideView() {
        // GuideInterface entry point; it shows the same guide-needed layout as stateNeedsGuide.
        stateNeedsGuide();
    }
}
