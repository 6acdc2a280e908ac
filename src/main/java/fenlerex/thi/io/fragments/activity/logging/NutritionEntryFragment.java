/*
 * Runs a two-step food logging screen: the user searches for a food, picks a result, then fills in
 * a journal form and submits it. A SnitcherViewSwitcher holds the search view and the journal
 * view. The shared Action runs searches through ThiApi; picking a food stores it in food, fetches
 * its servings through LoggingApi and moves to the journal view. Menu items follow the displayed
 * child: search shows on the search view, submit on the journal view. The displayed child and both
 * views' states go into the saved bundle and are restored in onCreateView.
 */
package fenlerex.thi.io.fragments.activity.logging;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import fenlerex.thi.io.R;
import fenlerex.thi.io.common.utils.NetworkUtils;
import fenlerex.thi.io.models.activity.reporting.Food;
import fenlerex.thi.io.models.activity.reporting.FoodSearch;
import fenlerex.thi.io.network.api.ThiApi;
import fenlerex.thi.io.network.logging.LoggingApi;
import fenlerex.thi.io.network.logging.models.FoodDetails;
import fenlerex.thi.io.network.logging.models.JournalEntrySubmission;
import fenlerex.thi.io.utils.AndroidErrorUtils;
import fenlerex.thi.io.utils.AndroidKeyboardUtils;
import fenlerex.thi.io.utils.AndroidNetworkUtils;
import fenlerex.thi.io.views.SnitcherViewSwitcher;
import fenlerex.thi.io.views.activity.logging.FoodJournalView;
import fenlerex.thi.io.views.activity.logging.FoodSearchActionView;
import fenlerex.thi.io.views.activity.logging.FoodSearchView;

import rx.Subscriber;
import rx.subscriptions.CompositeSubscription;

public class NutritionEntryFragment extends EntryFragment {
    private static final String TAG = NutritionEntryFragment.class.getSimpleName();

    /**
     * Set by onFoodSelected and read by submitFoodJournalEntry; it stays null until a result is
     * picked.
     */
    public Food food;

    private MenuItem searchMenuItem;
    private MenuItem journalMenuItem;
    private FoodSearchView foodSearch;
    private FoodJournalView foodJournal;
    private SnitcherViewSwitcher viewSwitcher;
    /**
     * True only when the view was built without saved state; onCreateOptionsMenu passes it to the
     * search action view to decide whether that view takes focus.
     */
    private boolean firstRun;
    /**
     * The search and details requests, whose callbacks touch the views; cancelled in onDestroy.
     */
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    private Action action = new Action() {
        // Shorter terms are ignored without a request, e.g. "a" does nothing while "ap" searches.
        private static final int MINIMUM_SEARCH_TERM = 2;

        @Override
        public void onFoodSearch(String foodString) {
            if (foodString.length() >= MINIMUM_SEARCH_TERM) {
                foodSearch.submitFoodEntry(foodString);
                AndroidKeyboardUtils.hide(getActivity());
                // Added to the composite so onDestroy can cancel it before its callbacks reach
                // destroyed views.
                subscriptions.add(ThiApi.getInstance().searchForFood(foodString).subscribe(new Subscriber<FoodSearch.Response>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // A network-down error warns the user and any other error is only logged;
                        // the search is not retried either way.
                        if (NetworkUtils.isNetworkDown(e)) {
                            AndroidNetworkUtils.warnUserNetworkDown(getActivity());
                        } else {
                            AndroidErrorUtils.log(e);
                        }
                    }

                    @Override
                    public void onNext(FoodSearch.Response response) {
                        // If the journal view is showing when results arrive, step back to the
                        // search view first so the results are visible.
                        if (viewSwitcher.getCurrentView() != foodSearch) viewSwitcher.showPrevious();
                        foodSearch.update(response.getSearchTerm(), response.getFoods());
                    }
                }));
            }
        }

        @Override
        public void onFoodSelected(Food food) {
            // Stored before the details request, so a later submit uses this food even if the
            // servings request fails.
            NutritionEntryFragment.this.food = food;
            subscriptions.add(LoggingApi.getInstance().getFoodWithId(food).subscribe(new Subscriber<FoodDetails.Response>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    if (NetworkUtils.isNetworkDown(e)) {
                        AndroidNetworkUtils.warnUserNetworkDown(getActivity());
                    } else {
                        AndroidErrorUtils.log(e);
                    }
                }

                @Override
                public void onNext(FoodDetails.Response response) {
                    // This runs asynchronously, after update(food) and showNext below, so the form
                    // shows the food first and its servings fill in later.
                    foodJournal.updateServings(response.getServings());
                }
            }));
            foodJournal.update(food);
            viewSwitcher.showNext();
        }
    };

    /**
     * The arguments bundle is empty; the fragment needs no input to start.
     */
    public static NutritionEntryFragment newInstance() {
        NutritionEntryFragment fragment = new NutritionEntryFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shows the date field for this screen; getDate supplies the entry date at submit.
        showDateEntry(true);
    }

    protected int layoutId() {
        return R.layout.fragment_entry_nutrition;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_fragment_nutrition, menu);

        searchMenuItem = menu.findItem(R.id.search);
        journalMenuItem = menu.findItem(R.id.submit);
        FoodSearchActionView foodSearchActionView = new FoodSearchActionView(getActivity());
        foodSearchActionView.setNutritionEntryFragmentAction(action);
        // The search box takes focus only on a fresh start, not after recreation.
        foodSearchActionView.setShouldFocus(firstRun);
        searchMenuItem.setActionView(foodSearchActionView);
        journalMenuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                // The entry is sent only when the journal form reports it complete; otherwise only
                // a toast is shown.
                if (foodJournal.isSubmittable()) {
                    submitFoodJournalEntry();
                } else {
                    Toast.makeText(getActivity(), "[TR] Please finish filling out the form before logging", Toast.LENGTH_SHORT).show();
                }
                // Consume the menu click whether or not the entry was submitted.
                return true;
            }
        });

        // Syncs item visibility with the child already showing, e.g. a restored journal view hides
        // search and shows submit.
        updateMenuItems(viewSwitcher.getCurrentView().getId());
    }

    public void submitFoodJournalEntry() {
        // Combines the selected food, the fragment's date and the journal form values into one
        // request handed to actionListener.
        JournalEntrySubmission.Request entry = new JournalEntrySubmission
                .Request()
                .date(getDate())
                .food(food)
                .meal(foodJournal.getMeal())
                .serving(foodJournal.getServing())
                .servingSize(foodJournal.getServingSize());
        actionListener.addServing(entry);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout's root is the switcher itself, so it is both the returned view and the
        // navigation state.
        viewSwitcher = (SnitcherViewSwitcher) inflater.inflate(layoutId(), container, false);
        // Keeps this instance, with its food and subscriptions, across configuration changes while
        // the views are rebuilt here.
        setRetainInstance(true);
        setHasOptionsMenu(true);

        connectViews(viewSwitcher);
        initializeViews();
        updateViews();

        firstRun = savedInstanceState == null;

        if (savedInstanceState != null) {
            // The saved child index is restored first, defaulting to the first child when the key
            // is absent.
            viewSwitcher.setDisplayedChild(savedInstanceState.getInt(Arg.CURRENT_VIEW, 0));
            foodSearch.restore(savedInstanceState);
            foodJournal.restore(savedInstanceState);
        } else {
            foodSearch.initializeValues();
            foodJournal.initializeValues();
        }

        return viewSwitcher;
    }

    @Override
    public void onDestroy() {
        // Cancels pending requests before teardown so no callback updates views after the fragment
        // is destroyed.
        subscriptions.unsubscribe();
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        foodSearch.save(outState);
        foodJournal.save(outState);
        // The displayed child is saved as an index, which onCreateView passes back to
        // setDisplayedChild.
        outState.putInt(Arg.CURRENT_VIEW, viewSwitcher.getDisplayedChild());
    }

    @Override
    protected void connectViews(View v) {
        super.connectViews(v);
        foodSearch = (FoodSearchView) v.findViewById(R.id.food_search_view);
        foodJournal = (FoodJournalView) v.findViewById(R.id.food_journal_view);
    }

    @Override
    protected void initializeViews() {
        super.initializeViews();
        foodSearch.setNutritionEntryFragmentAction(action);
        // Every switch between children re-syncs the menu items.
        viewSwitcher.setAction(new SnitcherViewSwitcher.Action() {
            @Override
            public void onViewChanged(View newView) {
                updateMenuItems(newView.getId());
            }
        });
    }

    /**
     * Ids other than the two child views leave the menu items unchanged, as does a switch before
     * the menu is built (a view restored in a new process); onCreateOptionsMenu syncs it then.
     */
    private void updateMenuItems(int viewId) {
        if (searchMenuItem == null) {
            return;
        }
        switch (viewId) {
            case R.id.food_search_view:
                searchMenuItem.setVisible(true);
                journalMenuItem.setVisible(false);
                break;
            case R.id.food_journal_view:
                searchMenuItem.setVisible(false);
                journalMenuItem.setVisible(true);
                break;
        }
    }

    private void updateViews() {

    }

    @Override
    public boolean canGoBack() {
        return viewSwitcher.canGoBack();
    }

    @Override
    public void onBackPressed() {
        // Back only steps within the switcher; when it cannot go back this does nothing.
        if (canGoBack()) {
            viewSwitcher.showPrevious();
        }
    }

    public static class Arg {
        public static final String CURRENT_VIEW = TAG + ".CURRENT_VIEW";
    }

    private static class Tag {
        public static final String LOADING_FRAGMENT = TAG + ".LOADING_FRAGMENT";
    }

    /**
     * Implemented by the action field and given to both FoodSearchView and FoodSearchActionView,
     * so both routes trigger the same search and selection logic.
     */
    public interface Action {
        void onFoodSearch(String foodString);

        void onFoodSelected(Food food);
    }
}
