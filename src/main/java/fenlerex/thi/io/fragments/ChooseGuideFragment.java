/*
 * Lists the guides of a program adventure and opens a detail screen for the guide that is chosen.
 * onCreateView reads the adventure from its arguments, and update registers this fragment as the
 * view's action, so a choice comes back through onAdventureGuideChoice. That method swaps this
 * fragment for a ChooseAdventureGuideFragment in the same container, adds shared element
 * transitions on Lollipop and later, and hands over the callback. setCallback also keeps an
 * existing detail fragment in step.
 */
package fenlerex.thi.io.fragments;

import android.annotation.TargetApi;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.transition.Transition;
import android.transition.TransitionInflater;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.InjectView;

import java.util.HashMap;
import java.util.Map;

import fenlerex.thi.io.R;
import fenlerex.thi.io.interfaces.ChooseGuideAction;
import fenlerex.thi.io.models.program.AdventureGuide;
import fenlerex.thi.io.models.program.ProgramAdventure;
import fenlerex.thi.io.views.ChooseGuideView;
import fenlerex.thi.io.views.GuideItemView;
import fenlerex.thi.io.views.challenge.ChallengeUiInterface;

public class ChooseGuideFragment extends ColouredFragment implements ChooseGuideAction {

    @InjectView(R.id.choose_guide_view)
    ChooseGuideView chooseGuideView;

    private ProgramAdventure programAdventure;
    private ChallengeUiInterface.ChallengeUiCallback callback;

    private static class Arg {
        public final static String PROGRAM_ADVENTURE = ChooseGuideFragment.TAG + ".PROGRAM_ADVENTURE";
    }

    public static final String TAG = ChooseGuideFragment.class.getCanonicalName();


    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_choose_guide, container, false);
        ButterKnife.inject(this, v);

        programAdventure = getArguments().getParcelable(Arg.PROGRAM_ADVENTURE);
        update(programAdventure);
        return v;
    }

    public void update(ProgramAdventure programAdventure) {
        // Setting the action before updating the view means the guide items it builds can report a
        // choice back to this fragment.
        chooseGuideView.setAction(this);
        chooseGuideView.update(programAdventure);
    }

    public static ChooseGuideFragment newInstance(ProgramAdventure programAdventure) {
        Bundle args = new Bundle();
        args.putParcelable(Arg.PROGRAM_ADVENTURE, programAdventure);
        ChooseGuideFragment frag = new ChooseGuideFragment();
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onAdventureGuideChoice(View v, AdventureGuide adventureGuide) {
        // The callback is copied now because the new fragment passes it to its view only in its
        // own onCreateView.
        ChooseAdventureGuideFragment fragment = ChooseAdventureGuideFragment.newInstance(adventureGuide);
        fragment.setCallback(callback);
        // The detail fragment is added under its TAG so setCallback can find it later. The back
        // stack entry lets back navigation undo the swap and restore this fragment.
        FragmentTransaction transaction = getFragmentManager()
                .beginTransaction()
                .remove(this) // The current fragment will be replaced
                .add(R.id.fragment, fragment, ChooseAdventureGuideFragment.TAG)
                .addToBackStack("AdventureChoice");

        // The fragment transition calls need API 21, so older devices get the swap without
        // animation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            updateFragmentTransitions(v, transaction, fragment);
        }
        transaction.commit();
    }


    @TargetApi(21)
    public void updateFragmentTransitions(View v, FragmentTransaction transaction, ChooseAdventureGuideFragment fragment) {
        Transition moveTransition = TransitionInflater.from(getActivity()).inflateTransition(R.transition.move);
        Transition fadeTransition = TransitionInflater.from(getActivity()).inflateTransition(android.R.transition.fade);
        Transition exitTransition = TransitionInflater.from(getActivity()).inflateTransition(android.R.transition.fade);


        // Both fragments use the 'move' transition for the shared elements
        for (Fragment f : new Fragment[]{this, fragment}) {
            f.setSharedElementEnterTransition(moveTransition);
        }
        // For the outgoing fragment and the old fragment, this is a typical fade transition
        fragment.setAllowEnterTransitionOverlap(true);
        fragment.setEnterTransition(fadeTransition);
        setReenterTransition(fadeTransition);
        setExitTransition(exitTransition);
        exitTransition.setDuration(500);

        // Maps view ids inside the tapped item to their transition names. If v is not a
        // GuideItemView the map stays empty and no shared elements are added.
        HashMap<Integer, String> transitionData = new HashMap<Integer, String>();

        if(v instanceof GuideItemView){
            GuideItemView guideItemView = (GuideItemView) v;
            transitionData.putAll(guideItemView.getTransitionData());
        }

        // The same map goes to the detail fragment, which passes it to its view so matching views
        // there can use the same transition names.
        fragment.setTransitionViews(transitionData);

        // Iterate through all the transition data and add it
        for (Map.Entry<Integer, String> entry : transitionData.entrySet()) {
            // Each id is looked up within the tapped view, so the shared element is the view
            // inside the chosen item and not one from another item in the list.
            View view = v.findViewById(entry.getKey());
            transaction.addSharedElement(view, entry.getValue());
        }
    }

    public void setCallback(ChallengeUiInterface.ChallengeUiCallback callback) {
        this.callback = callback;
        // getFragmentManager is null while the fragment is not attached, and in that case only the
        // field is updated.
        FragmentManager fm = getFragmentManager();

        if (fm != null) {
            // Also update it on the adventure choice fragment, if any
            ChooseAdventureGuideFragment chooseAdventureGuideFragment =
                    (ChooseAdventureGuideFragment) fm.findFragmentByTag(ChooseAdventureGuideFragment.TAG);
            if (chooseAdventureGuideFragment != null) {
                // This only updates the detail fragment's stored field. Its view receives the
                // callback only when it next creates its view.
                chooseAdventureGuideFragment.setCallback(callback);
            }
        }
    }
}
