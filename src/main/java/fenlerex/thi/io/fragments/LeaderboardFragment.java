/*
 * Shows a challenge's leaderboard ranked by person or by group, with a search box, a progress bar
 * and an empty view. The adapter is created in onAttach and restored in onCreate, and
 * setFieldsFromArgs fetches only when the adapter is still empty. A fetch also runs when the tab
 * indicator changes or a search is submitted. fetchRequest cancels any earlier request, clears the
 * adapter, fills it from the response, logs an analytics event, and on completion shows EMPTY or
 * the current tab. The State enum serves both as the selected tab (leaderboardState) and as the
 * visibility state passed to setState.
 */
package fenlerex.thi.io.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SearchView;

import java.util.HashMap;
import java.util.Map;

import fenlerex.thi.io.R;
import fenlerex.thi.io.adapters.LeaderAdapter;
import fenlerex.thi.io.common.utils.NetworkUtils;
import fenlerex.thi.io.managers.AnalyticsHelper;
import fenlerex.thi.io.models.ChallengeData;
import fenlerex.thi.io.models.Leader;
import fenlerex.thi.io.models.User;
import fenlerex.thi.io.models.challenge.summary.Perspective;
import fenlerex.thi.io.network.api.ThiApi;
import fenlerex.thi.io.network.models.Leaderboard;
import fenlerex.thi.io.utils.AndroidErrorUtils;
import fenlerex.thi.io.utils.AndroidNetworkUtils;
import fenlerex.thi.io.views.LeaderboardIndicator;
import fenlerex.thi.io.views.activity.logging.BetterSearchActionView;

import rx.Subscriber;
import rx.Subscription;

public class LeaderboardFragment extends Fragment {
    private static final int SUBTITLE_ID = R.string.common_leaderboards;
    private static final String TAG = LeaderboardFragment.class.getCanonicalName();

    /**
     * The selected tab. Only PERSON or GROUP are ever assigned here; it chooses the person or
     * group request and the analytics type.
     */
    public State leaderboardState = State.PERSON;

    private User user;
    private ChallengeData challengeData;

    private LeaderAdapter adapter;
    /**
     * First perspective of the challenge summary; when present, its window id is added to each
     * request.
     */
    private Perspective perspective;
    private LeaderboardIndicator indicator;
    private ListView listView;
    private View emptyView;
    private ProgressBar progressBar;
    /**
     * Read from the challenge configuration; when false the indicator gets no listener and the tab
     * stays PERSON.
     */
    private boolean showGroup;
    /**
     * Text typed into the search box, saved across recreation; null means no search term.
     */
    private String currentQuery = null;
    private Subscription subscription;

    public static LeaderboardFragment newInstance(User user, ChallengeData challengeData) {
        LeaderboardFragment fragment = new LeaderboardFragment();
        Bundle args = new Bundle();
        args.putParcelable(Key.USER, user);
        args.putParcelable(Key.CHALLENGE_DATA, challengeData);
        fragment.setArguments(args);
        return fragment;
    }

    public static int layoutId() {
        return R.layout.fragment_leaderboard;
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        // Created here so it exists before onCreate restores it and before setFieldsFromArgs
        // checks whether it is empty.
        adapter = new LeaderAdapter(activity);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restoring before setFieldsFromArgs matters, because a restored non-empty adapter skips
        // the fetch there.
        if (savedInstanceState != null) {
            adapter.restore(savedInstanceState);
            currentQuery = savedInstanceState.getString(Key.QUERY, null);
        }

        setFieldsFromArgs(getArguments());
        setHasOptionsMenu(true);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        adapter.save(outState);
        outState.putString(Key.QUERY, currentQuery);
        super.onSaveInstanceState(outState);
    }

    /**
     * Always sends no search term, so switching tabs drops any search from the request even though
     * currentQuery keeps its text.
     */
    private void buildAndfetchRequest() {
        fetchRequest(buildRequestWithSearchTerm(null));
    }

    /**
     * Example: the GROUP tab, the term "ann" and a present perspective give a group request with
     * the user's group id, that term, that window id and the challenge id.
     */
    private Leaderboard.Request buildRequestWithSearchTerm(String searchTerm) {
        Leaderboard.Request.Builder builder = new Leaderboard.Request.Builder();

        builder.groupId(user.getGroupId());
        // leaderboardState only ever holds PERSON or GROUP, so only these two cases set the kind
        // of board.
        switch (leaderboardState) {
            case PERSON:
                builder.person();
                break;
            case GROUP:
                builder.group();
                break;
        }

        builder.searchTerm(searchTerm);
        if (perspective != null) {
            builder.windowId(perspective.getWindowId());
        }

        Leaderboard.Request request = builder.build();
        request.setChallengeId(challengeData.getId());
        return request;
    }


    /**
     * The state is set to LOADING, the earlier request cancelled and the adapter cleared before
     * the request, so results from an earlier tab or query are not mixed in.
     */
    private void fetchRequest(Leaderboard.Request request) {
        setState(State.LOADING);
        if (subscription != null) {
            subscription.unsubscribe();
        }
        adapter.clear();

        subscription = ThiApi.getInstance().fetchLeaderboard(request).subscribe(new Subscriber<Leaderboard.Response>() {
            @Override
            public void onCompleted() {
                // An empty result shows EMPTY; otherwise the state follows the tab, and both tabs
                // show the list.
                if (adapter.isEmpty()) {
                    setState(State.EMPTY);
                } else {
                    if (leaderboardState == State.GROUP) {
                        setState(State.GROUP);
                    } else if (leaderboardState == State.PERSON) {
                        setState(State.PERSON);
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                if (NetworkUtils.isNetworkDown(e)) {
                    AndroidNetworkUtils.warnUserNetworkDown(getActivity());
                } else {
                    AndroidErrorUtils.log(e);
                }
                // The adapter was cleared before the request, so EMPTY matches what remains.
                setState(State.EMPTY);
            }

            @Override
            public void onNext(Leaderboard.Response leaders) {
                // Each response is appended to the adapter, which was cleared earlier in this
                // method.
                adapter.addAll(leaders);

                // user_rank is logged as 0 when the current user is not found in the response.
                Leader userLeader = leaders.getUser(user);
                AnalyticsHelper.logEvents("Viewed Leaderboards")
                        .put("type", leaderboardState.getAnalyticString())
                        .put("challenge_id", challengeData.getId())
                        .put("users_total", leaders.size())
                        .put("user_rank", userLeader != null ? userLeader.getChallengeRank() : 0)
                        .log();
            }
        });
    }

    private void setFieldsFromArgs(Bundle args) {
        user = args.getParcelable(Key.USER);
        challengeData = args.getParcelable(Key.CHALLENGE_DATA);
        // Requires challengeData, with its summary, configuration and perspectives, to be present
        // in the arguments.
        showGroup = challengeData.getSummary().getConfiguration().shouldDisplayGroupTab();
        perspective = challengeData.getSummary().getPerspectives().getFirst();

        // A fresh fragment has an empty adapter and fetches; a restored one that held leaders does
        // not.
        if (adapter.isEmpty()) {
            buildAndfetchRequest();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Setup the search menu item
        inflater.inflate(R.menu.menu_fragment_nutrition, menu);
        MenuItem searchMenuItem = menu.findItem(R.id.search);
        // The search item's action view is replaced by a BetterSearchActionView, whose listener
        // drives the leaderboard search.
        BetterSearchActionView searchActionView = new BetterSearchActionView(getActivity());
        searchMenuItem.setActionView(searchActionView);
        searchMenuItem.setVisible(true);

        searchActionView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // An empty submission clears the term; otherwise the text kept by
                // onQueryTextChange is used, and a new request is sent either way.
                currentQuery = TextUtils.isEmpty(query) ? null : currentQuery;
                fetchRequest(buildRequestWithSearchTerm(currentQuery));
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Only records the text; returning false leaves default handling to the view, and
                // nothing is sent until submit.
                currentQuery = newText;
                return false;
            }
        });

        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setSubtitle(SUBTITLE_ID);
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View v = inflater.inflate(layoutId(), container, false);

        indicator = (LeaderboardIndicator) v.findViewById(R.id.leaderboard_indicator);
        listView = (ListView) v.findViewById(R.id.list);
        progressBar = (ProgressBar) v.findViewById(R.id.progress_bar);
        emptyView = v.findViewById(R.id.empty_view);


        // Without the group tab, the indicator keeps its layout visibility and gets no listener.
        if (showGroup) {
            indicator.setVisibility(View.VISIBLE);
            indicator.setAction(new LeaderboardIndicator.LeaderboardIndicatorAction() {
                @Override
                public void indicatorChange(int type) {
                    // Any other id keeps the current tab but still fetches again.
                    switch (type) {
                        case R.id.people:
                            leaderboardState = State.PERSON;
                            break;
                        case R.id.group:
                            leaderboardState = State.GROUP;
                            break;
                    }
                    buildAndfetchRequest();
                }
            });
        }

        // Set the list view!
        listView.setAdapter(adapter);

        // If the adapter has no leaders, show the loading state
        State state = State.LOADING;
        // A non-empty adapter shows the list at once; otherwise LOADING stays until onCompleted or
        // onError sets the state.
        if (!adapter.isEmpty()) {
            if (leaderboardState == State.PERSON) {
                state = State.PERSON;
            } else if (leaderboardState == State.GROUP) {
                state = State.GROUP;
            }
        }

        setState(state);

        return v;
    }

    // ACTION BAR
    private ActionBar getActionBar() {
        ActionBarActivity actionBarActivity = (ActionBarActivity) getActivity();
        return actionBarActivity == null ? null : actionBarActivity.getSupportActionBar();
    }

    /**
     * Sets visibility only and stores no state. Null views are skipped, so a fetch that
     * setFieldsFromArgs starts before the views exist can call this.
     */
    private void setState(State state) {
        HashMap<View, Integer> stateMapping = new HashMap<>();
        stateMapping.put(progressBar, View.VISIBLE);
        stateMapping.put(listView, View.GONE);
        stateMapping.put(emptyView, View.GONE);

        switch (state) {
            // Both tabs look the same here; the tab only changes the request.
            case GROUP:
            case PERSON:
                stateMapping.put(progressBar, View.GONE);
                stateMapping.put(listView, View.VISIBLE);
                stateMapping.put(emptyView, View.GONE);
                break;
            case LOADING:
                stateMapping.put(progressBar, View.VISIBLE);
                stateMapping.put(listView, View.GONE);
                stateMapping.put(emptyView, View.GONE);
                break;
            case EMPTY:
                stateMapping.put(progressBar, View.GONE);
                stateMapping.put(listView, View.GONE);
                stateMapping.put(emptyView, View.VISIBLE);
                break;
        }

        for(Map.Entry<View, Integer> entry : stateMapping.entrySet()) {
            View view = entry.getKey();
            int visibility = entry.getValue();

            if (view != null) {
                view.setVisibility(visibility);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Null when a restored leaderboard needed no fetch.
        if (subscription != null) {
            // Stops callbacks from the last fetch; fetchRequest already cancels the earlier ones.
            subscription.unsubscribe();
        }
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            // Clears the subtitle set in onCreateOptionsMenu.
            actionBar.setSubtitle(null);
        }
        super.onDetach();
    }

    private static class Key {
        public static final String CHALLENGE_DATA = TAG + ".CHALLENGE_DATA";
        private static final String USER = TAG + ".USER";
        private static final String ADAPTER_DATA = TAG + ".ADAPTER_DATA";
        public static final String QUERY = TAG + ".QUERY";
    }

    /**
     * Each constant's string is the analytics type logged with every response.
     */
    private enum State {
        LOADING("Loading"),
        EMPTY("Empty"),
        GROUP("Group"),
        PERSON("Person");

        private final String analyticString;

        State(String analyticString) {
            this.analyticString = analyticString;
        }

        public String getAnalyticString() {
            return analyticString;
        }
    }
}
