/*
 * Lists the guides of a ProgramAdventure as GuideItemView rows inside a scrolling container. The
 * constructor inflates and binds the container. Each update copies the guides into this view's
 * list and rebuilds the rows, and every row is given the current ChooseGuideAction.
 */
package fenlerex.thi.io.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import java.util.ArrayList;

import fenlerex.thi.io.R;
import fenlerex.thi.io.interfaces.ChooseGuideAction;
import fenlerex.thi.io.models.program.AdventureGuide;
import fenlerex.thi.io.models.program.ProgramAdventure;

public class ChooseGuideView extends ScrollView {
    @InjectView(R.id.guide_container)
    LinearLayout guideContainer;

    /**
     * The adventures of the last update; each update replaces them.
     */
    private final ArrayList<AdventureGuide> adventures = new ArrayList<>();
    private ChooseGuideAction action;

    public ChooseGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_choose_guide, this, true);
        ButterKnife.inject(this);
        initializeViews();
        // The list is still empty here, so this call adds no rows.
        populateViews();
    }

    private void initializeViews() {

    }

    private void populateViews() {
        // An update with no guides leaves the previous rows on screen, because removeAllViews runs
        // only for a non-empty list.
        if (!adventures.isEmpty()) {
            guideContainer.removeAllViews();
            for (AdventureGuide adventure : adventures) {
                GuideItemView guideItemView = new GuideItemView(getContext());
                // Rows capture the action when they are built, so call setAction before update;
                // rows that already exist keep the action they were given.
                guideItemView.setAction(action);
                guideItemView.update(adventure);
                guideContainer.addView(guideItemView);
            }
        }
    }

    /**
     * The list is cleared before the new guides are added, so repeated updates never pile up
     * duplicates.
     */
    public void update(ProgramAdventure adventures) {
        this.adventures.clear();
        this.adventures.addAll(adventures.getAdventures());
        populateViews();
    }

    public void setAction(ChooseGuideAction action) {
        this.action = action;
    }
}
