/*
 * Shows one adventure guide in a ChooseAdventureGuideView inside a coloured fragment. newInstance
 * puts the guide into the arguments bundle, and onCreateView reads it back and hands the view any
 * stored transition data, the callback and the guide. setTransitionViews and setCallback only
 * store their values. They reach the view only if they are called before onCreateView runs.
 */
package fenlerex.thi.io.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.InjectView;

import java.util.HashMap;

import fenlerex.thi.io.R;
import fenlerex.thi.io.models.program.AdventureGuide;
import fenlerex.thi.io.views.ChooseAdventureGuideView;
import fenlerex.thi.io.views.challenge.ChallengeUiInterface;

public class ChooseAdventureGuideFragment extends ColouredFragment {

    @InjectView(R.id.view_choose_adventure_guide)
    ChooseAdventureGuideView chooseAdventureGuideView;

    private HashMap<Integer, String> transitionData;
    private ChallengeUiInterface.ChallengeUiCallback callback;

    private static final class Key {
        public final static String ADVENTURE_GUIDE = ChooseAdventureGuideFragment.TAG + ".ADVENTURE_GUIDE";
    }

    public static final String TAG = ChooseAdventureGuideFragment.class.getCanonicalName();

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_choose_adventure_guide, container, false);
        ButterKnife.inject(this, v);

        // getArguments is null unless the fragment was built through newInstance, so any other
        // construction fails here.
        AdventureGuide adventureGuide = getArguments().getParcelable(Key.ADVENTURE_GUIDE);

        // Without transition data the view keeps its own defaults. The callback below is passed
        // even when it is null.
        if(transitionData != null){
            chooseAdventureGuideView.setTransitionData(transitionData);
        }
        chooseAdventureGuideView.setCallback(callback);
        chooseAdventureGuideView.update(adventureGuide);
        return v;
    }

    public static ChooseAdventureGuideFragment newInstance(AdventureGuide adventureGuide) {
        Bundle args = new Bundle();
        args.putParcelable(Key.ADVENTURE_GUIDE, adventureGuide);
        ChooseAdventureGuideFragment frag = new ChooseAdventureGuideFragment();
        frag.setArguments(args);
        return frag;
    }

    /** Set the views that provide the shared transition data for this screen */
    public void setTransitionViews(HashMap<Integer,String> transitionData){
        this.transitionData = transitionData;
    }

    public void setCallback(ChallengeUiInterface.ChallengeUiCallback callback) {
        this.callback = callback;
    }
}
