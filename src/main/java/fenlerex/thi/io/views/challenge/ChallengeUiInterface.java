package fenlerex.thi.io.views.challenge;

import fenlerex.thi.io.common.utils.VideoUtils;
import fenlerex.thi.io.models.ChallengeData;
import fenlerex.thi.io.models.program.AdventureGuide;
import fenlerex.thi.io.views.UiInterface;

/**
 * Implemented by the views that make up a challenge screen. Each view is updated with the
 * challenge data and switched between the join and joined states.
 */
public interface ChallengeUiInterface extends UiInterface {

    public void setVisibility(int visibility);
    public interface ChallengeUiCallback {
        public void onChallengeUiClick(int id, String title, String content, ChallengeData challengeData);
        public void onAdventureGuideChoice(AdventureGuide guide);
        public void onVideoRequested(VideoUtils.SubType subType);
        public void onChooseGuide(ChallengeData challengeData);
        public void onActivityLoggingEntry(int id, ChallengeData challengeData);
    }

    public void setCallback(final ChallengeUiCallback callback);

    public void updateData(ChallengeData challengeData);

    public void stateJoin();
    public void stateJoined();
}
