/*
 * Shows the comments for one source in a list, with a progress bar and an empty view, and lets the
 * user post and delete comments. onCreate reads the arguments and builds the adapter, then either
 * fetches comments from ThiApi or refills the adapter from the saved list. onCreateView wires up
 * the list, the floating button and the three views that setState toggles. Every network result
 * goes into the shared adapter and then through updateAdapterState, which picks EMPTY or LOADED
 * from the adapter's contents. A Refresh menu item fetches again, and the action bar subtitle is
 * set while the menu exists and cleared on detach.
 */
package fenlerex.thi.io.fragments;

import android.app.DialogFragment;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.melnykov.fab.FloatingActionButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import fenlerex.thi.io.R;
import fenlerex.thi.io.ThiApplication;
import fenlerex.thi.io.adapters.CommentAdapter;
import fenlerex.thi.io.common.utils.NetworkUtils;
import fenlerex.thi.io.fragments.dialogs.LoadingDialogFragment;
import fenlerex.thi.io.fragments.dialogs.NewCommentDialogFragment;
import fenlerex.thi.io.models.User;
import fenlerex.thi.io.models.comment.Comment;
import fenlerex.thi.io.network.api.ThiApi;
import fenlerex.thi.io.network.models.AddComment;
import fenlerex.thi.io.network.models.Comments;
import fenlerex.thi.io.network.models.RemoveComment;
import fenlerex.thi.io.utils.AndroidErrorUtils;
import fenlerex.thi.io.utils.AndroidNetworkUtils;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class CommentsFragment extends ColouredFragment {
    private static final String TAG = CommentsFragment.class.getCanonicalName();

    /**
     * Built in setFieldsFromArgs and shared by the fetch, restore, add and delete paths; its
     * contents are what onSaveInstanceState writes out.
     */
    private CommentAdapter adapter;
    private User user;
    /**
     * String resource id shown as the action bar subtitle; newInstance always stores
     * R.string.common_comments here.
     */
    private int subTitleId;
    /**
     * Sent with every fetch, post and delete request to say whose comments these are.
     */
    private int sourceId;

    /**
     * Last state passed to setState; onCreateView uses it to decide whether to reapply visibility
     * to freshly inflated views.
     */
    private State state;

    private ListView commentList;
    private View emptyCommentView;
    private ProgressBar progressBar;
    /**
     * Only the fetch subscription is kept, so onDestroy can cancel it; post and delete
     * subscriptions are not stored.
     */
    private Subscription subscription;

    /**
     * The adapter calls this when the user removes a comment. The comment leaves the list only
     * after the server reports success, and both an error and an unsuccessful response show the
     * same toast.
     */
    private CommentAdapter.Action commentAdapterAction = new CommentAdapter.Action() {
        @Override
        public void onRemoveComment(final Comment removableComment) {
            Log.d(TAG, "comment to remove " + removableComment);
            RemoveComment.Request request = new RemoveComment.Request(removableComment.getId(), sourceId);
            ThiApi.getInstance()
                    .deleteCommentForChallenge(request)
                    .subscribe(new Subscriber<RemoveComment.Response>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            Toast.makeText(getActivity(), R.string.mobile_delete_comment_error_message, Toast.LENGTH_SHORT)
                                 .show();
                        }

                        @Override
                        public void onNext(RemoveComment.Response response) {
                            if (response.isSuccessful()) {
                                // Removing locally and then recomputing the state switches the
                                // view to EMPTY when the last comment is deleted.
                                adapter.remove(removableComment);
                                updateAdapterState();
                            } else {
                                Toast.makeText(getActivity(), R.string.mobile_delete_comment_error_message, Toast.LENGTH_SHORT)
                                     .show();
                            }
                        }
                    });
        }
    };

    /**
     * Packs the arguments that setFieldsFromArgs reads back in onCreate, so they survive
     * recreation of the fragment.
     */
    public static CommentsFragment newInstance(User user, int sourceId) {
        CommentsFragment fragment = new CommentsFragment();
        Bundle args = new Bundle();
        args.putParcelable(Key.USER, user);
        args.putInt(Key.SUBTITLE_ID, R.string.common_comments);
        args.putInt(Key.SOURCE_ID, sourceId);
        fragment.setArguments(args);
        return fragment;
    }

    public static int layoutId() {
        return R.layout.fragment_comments;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run first, because it builds the adapter that both initializeData and reloadData
        // fill.
        setFieldsFromArgs(getArguments());

        // A null bundle means a fresh start, so comments are fetched; otherwise the list saved by
        // onSaveInstanceState is restored without a network call.
        if (savedInstanceState == null) {
            initializeData();
        } else {
            reloadData(savedInstanceState);
        }

        setHasOptionsMenu(true);
    }

    private void initializeData() {
        fetchCommentsAndUpdateAdapter();
    }

    private void reloadData(Bundle saved) {
        ArrayList<Comment> savedComments = saved.getParcelableArrayList(Key.SAVED_COMMENTS);
        // This runs in onCreate before any view exists, so setState only records the state here
        // and onCreateView applies it to the views later.
        adapter.update(savedComments);
        updateAdapterState();
    }

    private void setFieldsFromArgs(Bundle args) {
        user = args.getParcelable(Key.USER);
        subTitleId = args.getInt(Key.SUBTITLE_ID);
        sourceId = args.getInt(Key.SOURCE_ID);
        // The adapter gets the user and commentAdapterAction, through which its remove requests
        // reach this fragment.
        adapter = new CommentAdapter(getActivity(), ThiApplication.getInstance().getPhotoManager(), user, commentAdapterAction);
    }

    /**
     * Example: after the last comment is removed the adapter is empty, so EMPTY hides the list and
     * shows the empty view; one or more comments give LOADED.
     */
    private void updateAdapterState() {
        if (adapter.isEmpty()) {
            setState(State.EMPTY);
        } else {
            setState(State.LOADED);
        }
    }

    /**
     * Clearing first means a refresh shows no old comments during LOADING; results are observed on
     * the main thread because the callbacks touch the adapter and views.
     */
    private void fetchCommentsAndUpdateAdapter() {
        adapter.clear();
        setState(State.LOADING);
        subscription = ThiApi.getInstance()
              .fetchCommentsForChallenge(sourceId)
              .observeOn(AndroidSchedulers.mainThread())
              .subscribe(new Subscriber<Comments.Response>() {
                  @Override
                  public void onCompleted() {
                      // The visible state is decided on completion, or on failure, which shows the
                      // cleared list as EMPTY.
                      updateAdapterState();
                  }

                  @Override
                  public void onError(Throwable e) {
                      // A network outage warns the user; any other error is only logged.
                      if (NetworkUtils.isNetworkDown(e)) {
                          AndroidNetworkUtils.warnUserNetworkDown(getActivity());
                      } else {
                          AndroidErrorUtils.log(e);
                      }
                      updateAdapterState();
                  }

                  @Override
                  public void onNext(Comments.Response response) {
                      // A null comment list leaves the adapter empty, which onCompleted then shows
                      // as EMPTY.
                      if (response.getComments() != null) {
                          adapter.update(response.getComments());
                      }
                  }
              });
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // getActionBar returns null when the fragment has no activity, so the subtitle is set only
        // when an action bar is available.
        ActionBar actionBar = getActionBar();
        if (actionBar != null){
            actionBar.setSubtitle(subTitleId);
        }

        // Each tap calls fetchCommentsAndUpdateAdapter again, which clears the list and shows the
        // progress bar until the new result arrives.
        menu.add("Refresh")
            .setIcon(R.drawable.ic_action_refresh)
            .setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    fetchCommentsAndUpdateAdapter();
                    return true;
                }
            })
            .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View v = inflater.inflate(layoutId(), container, false);
        emptyCommentView = v.findViewById(R.id.comments_empty);
        commentList = (ListView) v.findViewById(R.id.comments_list);
        FloatingActionButton fab = (FloatingActionButton) v.findViewById(R.id.comments_fab);
        progressBar = (ProgressBar) v.findViewById(R.id.comments_progressbar);

        fab.setColorPressed(getSecondaryColour());
        fab.setColorNormal(getPrimaryColour());
        // Ties the button to the list's scrolling.
        fab.attachToListView(commentList);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNewCommentDialog();
            }
        });

        // The adapter already exists from onCreate, so comments fetched or restored before the
        // view was created appear at once.
        commentList.setAdapter(adapter);

        // While LOADING, the fetch's completion sets the final state; otherwise the recorded state
        // is reapplied to the new views, which setState could not reach before they existed.
        if (State.LOADING != state) {
            updateAdapterState();
        }
        return v;
    }

    /**
     * The dialog is added under a tag so that submitComment can find and dismiss it once the
     * server returns the new comment.
     */
    private void showNewCommentDialog() {
        NewCommentDialogFragment commentDialog = NewCommentDialogFragment.newInstance(user);
        commentDialog.setActionListener(new NewCommentDialogFragment.Action() {
            @Override
            public void onSubmitComment(String comment) {
                submitComment(comment);
            }
        });
        getFragmentManager().beginTransaction().add(commentDialog, FragmentTags.NEW_COMMENT_DIALOG).commit();
    }

    /**
     * Shows a cancelable loading dialog while the comment is sent. The new-comment dialog stays
     * open on failure and closes only when the server returns a comment.
     */
    private void submitComment(String comment) {
        final LoadingDialogFragment loadingDialog = new LoadingDialogFragment.Builder()
                .setMessage(getString(R.string.mobile_comments_posting))
                .setCancelable(true).build();
        loadingDialog.show(getFragmentManager(), "loadingDialog");
        ThiApi.getInstance()
              .sendCommentForChallenge(sourceId, comment)
              .subscribe(new Subscriber<AddComment.Response>() {
                  @Override
                  public void onCompleted() {
                      loadingDialog.dismiss();
                  }

                  @Override
                  public void onError(Throwable e) {
                      loadingDialog.dismiss();
                      AndroidErrorUtils.log(e);
                      Toast.makeText(getActivity(), R.string.mobile_comments_posting_failed, Toast.LENGTH_SHORT).show();
                  }

                  @Override
                  public void onNext(AddComment.Response response) {
                      Comment comment = response.getComment();
                      if (comment != null) {
                          // The returned comment is added straight to the adapter, so no refetch
                          // is needed.
                          adapter.addComment(comment);
                          updateAdapterState();

                          DialogFragment fragment = (DialogFragment) getFragmentManager()
                                  .findFragmentByTag(FragmentTags.NEW_COMMENT_DIALOG);
                          if (fragment != null) {
                              fragment.dismiss();
                          }
                      } else {
                          // A response without a comment counts as a failure and shows the same
                          // toast as an error.
                          Toast.makeText(getActivity(), R.string.mobile_comments_posting_failed, Toast.LENGTH_SHORT).show();
                      }
                  }
              });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // reloadData reads this list back, so the comments survive recreation without being
        // fetched again.
        outState.putParcelableArrayList(Key.SAVED_COMMENTS, adapter.getComments());
    }

    /**
     * Records the state and sets the visibility of the three views. A null view, as before
     * onCreateView, is skipped, so this can be called from onCreate.
     */
    private void setState(State state) {
        this.state = state;
        // These defaults match LOADING; every case below then overwrites all three entries.
        HashMap<View, Integer> stateMapping = new HashMap<>();
        stateMapping.put(progressBar, View.VISIBLE);
        stateMapping.put(commentList, View.GONE);
        stateMapping.put(emptyCommentView, View.GONE);

        switch (state) {
            case LOADING:
                stateMapping.put(progressBar, View.VISIBLE);
                stateMapping.put(commentList, View.GONE);
                stateMapping.put(emptyCommentView, View.GONE);
                break;
            case LOADED:
                stateMapping.put(progressBar, View.GONE);
                stateMapping.put(commentList, View.VISIBLE);
                stateMapping.put(emptyCommentView, View.GONE);
                break;
            case EMPTY:
                stateMapping.put(progressBar, View.GONE);
                stateMapping.put(commentList, View.GONE);
                stateMapping.put(emptyCommentView, View.VISIBLE);
                break;
        }
        for (Map.Entry<View, Integer> entry : stateMapping.entrySet()) {
            View view = entry.getKey();
            int visibility = entry.getValue();

            if (view != null) {
                view.setVisibility(visibility);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Null when the comments were restored instead of fetched.
        if (subscription != null) {
            // Unsubscribing stops later callbacks from reaching the adapter and views of the
            // destroyed fragment.
            subscription.unsubscribe();
        }
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            // Clears the subtitle set in onCreateOptionsMenu so it does not stay behind on the
            // activity.
            actionBar.setSubtitle(null);
        }
        super.onDetach();
    }

    private ActionBar getActionBar() {
        ActionBarActivity actionBarActivity = (ActionBarActivity) getActivity();
        return actionBarActivity == null ? null : actionBarActivity.getSupportActionBar();
    }

    /**
     * LOADING shows only the progress bar, LOADED only the list, and EMPTY only the empty view.
     */
    private enum State {
        LOADING,
        LOADED,
        EMPTY
    }

    /**
     * Bundle keys prefixed with the class name, used for both the arguments and the saved state.
     */
    private static class Key {
        public static final String SUBTITLE_ID = TAG + ".SUBTITLE_ID";
        public static final String SOURCE_ID = TAG + ".SOURCE_ID";
        public static final String SAVED_COMMENTS = TAG + ".SAVED_COMMENTS";
        public static final String USER = TAG + ".USER";
    }

    private static class FragmentTags {
        public static final String NEW_COMMENT_DIALOG = "NEW_COMMENT_DIALOG";
    }
}
