/*
 * Backs a comment list with CommentView rows. update replaces the whole list, addComment puts a
 * comment at the top, and remove drops the first equal comment; each of these calls
 * notifyDataSetChanged. Each bound row gets setRemovable, telling it whether the commenter's
 * person id matches the current user's. It also gets a CommentView.Action that hands that row's
 * comment to the adapter's Action.
 */
package fenlerex.thi.io.adapters;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

import fenlerex.thi.io.R;
import fenlerex.thi.io.managers.PhotoManager;
import fenlerex.thi.io.models.User;
import fenlerex.thi.io.models.comment.Comment;
import fenlerex.thi.io.models.comment.CommentPerson;
import fenlerex.thi.io.views.CommentView;

public class CommentAdapter extends BaseAdapter {
    private static final String TAG = CommentAdapter.class.getCanonicalName();

    private final Context context;
    private final PhotoManager photoManager;
    private final DisplayMetrics displayMetrics;
    private final User user;
    private final Action action;
    private final ArrayList<Comment> comments = new ArrayList<>();

    public CommentAdapter(Context context, PhotoManager photoManager, User user, Action action) {
        this.context = context;
        this.photoManager = photoManager;
        this.displayMetrics = context.getResources().getDisplayMetrics();
        this.user = user;
        this.action = action;
    }

    @Override
    public int getCount() {
        return comments.size();
    }

    /**
     * Returns the live list. Changes made through it skip notifyDataSetChanged.
     */
    public ArrayList<Comment> getComments() {
        return comments;
    }

    @Override
    public Comment getItem(int position) {
        return comments.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommentView commentView = null;

        // A view is reused only if its id is the comment root. Any other recycled view is
        // replaced.
        if (convertView == null || convertView.getId() != R.id.view_comment_root) {
            commentView = new CommentView(context);
        } else {
            commentView = (CommentView) convertView;
        }

        final Comment comment = getItem(position);

        final boolean commenterIsCurrentUser = isCommenterCurrentUser(comment);

        commentView.updateView(comment);
        commentView.updatePhoto(context, photoManager, displayMetrics, comment);
        commentView.setRemovable(commenterIsCurrentUser);

        // A new listener is made on each bind and captures this position's comment, so a recycled
        // view reports the comment it now shows.
        commentView.setAction(new CommentView.Action() {
            @Override
            public void onRemoveRequested() {
                action.onRemoveComment(comment);
            }
        });

        return commentView;
    }

    /**
     * A null comment person id compares as not the current user, but user.getPersonId() must be
     * non-null.
     */
    private boolean isCommenterCurrentUser(Comment comment) {
        CommentPerson commentPerson = comment.getPerson();
        String commentPersonId = commentPerson.getId();
        String personId = user.getPersonId();
        return personId.equals(commentPersonId);
    }

    public void update(ArrayList<Comment> comments) {
        this.comments.clear();
        this.comments.addAll(comments);

        notifyDataSetChanged();
    }

    public void addComment(Comment comment) {
        // Index 0 places the new comment above all others.
        comments.add(0, comment);
        this.notifyDataSetChanged();
    }

    public boolean remove(Comment removableComment) {
        // List.remove(Object) removes only the first element equal by Comment.equals. The list is
        // only re-notified when something was removed.
        boolean wasRemoved = comments.remove(removableComment);

        if(wasRemoved) {
            notifyDataSetChanged();
        }

        return wasRemoved;
    }

    public void clear() {
        // Goes through update so that notifyDataSetChanged still fires.
        update(new ArrayList<Comment>());
    }

    public static interface Action {
        void onRemoveComment(Comment removableComment);
    }
}
