/*
 * Callbacks through which a caller clears or refreshes ChallengeData lists, reports a boolean
 * choice, or sets an error state.
 */
package fenlerex.thi.io.actors.challenge;

import java.util.List;

import fenlerex.thi.io.models.ChallengeData;

public interface ChallengeActor {
    void clearChallenges();

    void refreshChallenges(List<ChallengeData> challengeDatas);

    void adventureGuideChosen(boolean programChosen);

    void setErrorState();
}
