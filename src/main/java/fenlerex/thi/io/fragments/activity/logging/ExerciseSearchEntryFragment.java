/*
 * Shows an exercise search screen and an exercise journal screen as two children of one view
 * switcher, with an ExerciseActivityPresenter behind both. Queries from the action-bar search view
 * and clicks on the submit menu item go to the presenter. The presenter also receives this
 * fragment and both child views. Which child is shown, plus each child's own state, is saved
 * across recreation. Every switch goes through displayView so that only the menu item for the
 * displayed child is visible. On back, search is shown again if the switcher reports it can go
 * back; otherwise the base handling runs.
 */
package fenlerex.thi.io.fragments.activity.logging;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import fenlerex.thi.io.R;
import fenlerex.thi.io.network.models.LogExercise;
import fenlerex.thi.io.presenter.challenge.ExerciseActivityPresenter;
import fenlerex.thi.io.views.SnitcherViewSwitcher;
import fenlerex.thi.io.views.UiInterface;
import fenlerex.thi.io.views.activity.logging.BetterSearchActionView;
import fenlerex.thi.io.views.activity.logging.ExerciseJournalView;
import fenlerex.thi.io.views.activity.logging.ExerciseSearchView;

public class ExerciseSearchEntryFragment extends EntryFragment implements UiInterface {
    private static final int VIEW_INDEX_SEARCH = 0;
    private static final int VIEW_INDEX_JOURNAL = 1;
    public static final String TAG = ExerciseSearchEntryFragment.class.getCanonicalName();

    private int currentViewIndex;
    private String currentQuery;

    private SnitcherViewSwitcher viewSwitcher;
    private ExerciseSearchView exerciseSearchView;
    private ExerciseJournalView exerciseJournalView;

    private MenuItem searchMenuItem;
    private MenuItem journalMenuItem;

    private ExerciseActivityPresenter presenter;

    public static ExerciseSearchEntryFragment newInstance() {
        ExerciseSearchEntryFragment fragment = new ExerciseSearchEntryFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        // The presenter is built before any view exists and gets the saved bundle for its own
        // state. The child views are handed to it later, in initializeViews.
        presenter = new ExerciseActivityPresenter(this, savedInstanceState);
        // This index is only a starting value; onCreateView reads it again from the bundle and
        // applies it.
        if (savedInstanceState == null) {
            currentViewIndex = VIEW_INDEX_SEARCH;
        } else {
            currentViewIndex = savedInstanceState.getInt(Arg.CURRENT_VIEW, VIEW_INDEX_SEARCH);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_fragment_exercise_search, menu);

        searchMenuItem = menu.findItem(R.id.search);
        journalMenuItem = menu.findItem(R.id.submit);

        BetterSearchActionView searchActionView = new BetterSearchActionView(getActivity());
        searchMenuItem.setActionView(searchActionView);
        searchActionView.setOnQueryTextListener(presenter);

        journalMenuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                presenter.onJournalLogClick();
                return true;
            }
        });
        // Sets the initial visibility: the search item is shown for child 0 and the submit item
        // for child 1.
        updateMenuItemStates();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(layoutId(), container, false);

        // The fragment instance, and with it the presenter and fields, is kept across
        // configuration changes.
        setRetainInstance(true);

        connectViews(view);
        initializeViews();
        updateViews();

        // The bundle is read again here, and each child restores its own content from it before
        // the index is applied.
        if (savedInstanceState != null) {
            currentViewIndex = savedInstanceState.getInt(Arg.CURRENT_VIEW, VIEW_INDEX_SEARCH);

            exerciseSearchView.restore(savedInstanceState);
            exerciseJournalView.restore(savedInstanceState);
        }
        // Applying the index after the restore keeps the switcher and the menu items in agreement.
        displayView(currentViewIndex);

        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The switcher's displayed child is saved rather than currentViewIndex, because
        // displayView changes the switcher without updating that field.
        outState.putInt(Arg.CURRENT_VIEW, viewSwitcher.getDisplayedChild());
        exerciseSearchView.save(outState);
        exerciseJournalView.save(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public int layoutId() {
        return R.layout.fragment_entry_exercise_search;
    }

    @Override
    public void connectViews(View view) {
        super.connectViews(view);

        // The layout's root view is itself the switcher. The VIEW_INDEX constants assume search is
        // child 0 and the journal is child 1.
        viewSwitcher = (SnitcherViewSwitcher) view;
        exerciseSearchView = ((ExerciseSearchView) view.findViewById(R.id.exercise_search_view));
        exerciseJournalView = ((ExerciseJournalView) view.findViewById(R.id.exercise_journal_view));
    }

    @Override
    public void initializeViews() {
        super.initializeViews();
        presenter.setSearchView(exerciseSearchView);
        presenter.setJournalView(exerciseJournalView);
    }

    public void updateViews() {
    }

    public void showSearchView() {
        displayView(VIEW_INDEX_SEARCH);
    }

    public void showJournalView() {
        displayView(VIEW_INDEX_JOURNAL);
    }

    private void updateMenuItemStates() {
        int currentViewIndex = viewSwitcher.getDisplayedChild();

        // The items stay null until the menu has been created, so an earlier switch only changes
        // the switcher.
        if (searchMenuItem != null) {
            searchMenuItem.setVisible(currentViewIndex == VIEW_INDEX_SEARCH);
        }
        if (journalMenuItem != null) {
            journalMenuItem.setVisible(currentViewIndex == VIEW_INDEX_JOURNAL);
        }
    }

    public void displayView(int which) {
        viewSwitcher.setDisplayedChild(which);
        updateMenuItemStates();
    }

    @Override
    public boolean canGoBack() {
        return canViewSwitcherGoBack();
    }

    public boolean canViewSwitcherGoBack() {
        // Returns false while views are not yet connected.
        return viewSwitcher != null && viewSwitcher.canGoBack();
    }

    @Override
    public void onBackPressed() {
        if (canViewSwitcherGoBack()) {
            showSearchView();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Forwards the built request to the host callback, so actionListener must already have been
     * set through setListener.
     */
    public void onExerciseActivitySubmission(LogExercise.Request request) {
        actionListener.onExerciseActivitySubmission(request);
    }

    public static class Arg {
        public static final String CURRENT_VIEW = TAG + ".CURRENT_VIEW";
    }
}
