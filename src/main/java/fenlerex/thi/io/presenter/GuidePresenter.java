package fenlerex.thi.io.presenter;

import fenlerex.thi.io.interfaces.GuideInterface;
import fenlerex.thi.io.models.ChallengeData;
import fenlerex.thi.io.models.program.ProgramAdventure;

/**
 * Shows the guide when the player's adventure still needs a choice. It never hides the guide.
 */
public class GuidePresenter {

    private final GuideInterface view;
    public GuidePresenter(GuideInterface view) {
        this.view = view;
    }


    /**
     * Use ChallengeData object to decide whether the guide view is shown
     */
    public void updateChallenge(ChallengeData challengeData) {
        ProgramAdventure programAdventure = challengeData.getProgramAdventure();

        // If player has an adventure that still needs a choice, show the guide
        if (programAdventure != null && programAdventure.requiresChoosing()) {
            view.showGuideView();
        }
    }
}
