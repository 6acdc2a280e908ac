/*
 * Shows one comment with its time, author name, text and author photo, plus a remove control.
 * Tapping remove opens a yes/no dialog, and choosing yes calls the Action's onRemoveRequested. The
 * view implements UiInterface itself: the constructor inflates layoutId into this view,
 * connectViews finds the children, and initializeViews wires the remove control, in that order.
 * Callers fill the view with updateView and updatePhoto and use setRemovable to decide whether
 * remove is shown. setAction must be called before a removal is confirmed.
 */
package fenlerex.thi.io.views;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;

import fenlerex.thi.io.R;
import fenlerex.thi.io.managers.PhotoManager;
import fenlerex.thi.io.models.comment.Comment;

public class CommentView extends RelativeLayout implements UiInterface {
    private TextView timeTextView;
    private TextView personTextView;
    private TextView commentTextView;
    private ImageView photoImageView;
    private View root;
    private View removeView;
    private Action action;

    /**
     * onPositive dereferences action, so it must be set before the user confirms.
     */
    private MaterialDialog.ButtonCallback removeConfirmationDialogCallback
            = new MaterialDialog.ButtonCallback() {
        @Override
        public void onPositive(MaterialDialog dialog) {
            super.onPositive(dialog);
            action.onRemoveRequested();
        }

        @Override
        public void onNegative(MaterialDialog dialog) {
            super.onNegative(dialog);
        }
    };

    /**
     * Field initializers run after the superclass constructor has stored the context, so
     * getContext works here. The dialog is built once and shown again on each tap.
     */
    private MaterialDialog removeConfirmationDialog = new MaterialDialog.Builder(getContext())
            .title(R.string.mobile_delete_comment_title)
            .content(R.string.mobile_delete_comment_message)
            .positiveText(android.R.string.yes)
            .negativeText(android.R.string.no)
            .callback(removeConfirmationDialogCallback)
            .build();

    public CommentView(Context context) {
        super(context);
        initialize();
    }

    private void initialize() {
        // Because the layout is attached, v is this view, and the later findViewById calls search
        // its new children.
        View v = LayoutInflater.from(getContext()).inflate(layoutId(), this, true);
        connectViews(v);
        initializeViews();
    }

    @Override
    public int layoutId() {
        return R.layout.view_comment;
    }

    @Override
    public void connectViews(View v) {
        timeTextView = (TextView) v.findViewById(R.id.comment_time);
        personTextView = (TextView) v.findViewById(R.id.comment_person);
        commentTextView = (TextView) v.findViewById(R.id.comment_text);
        photoImageView = (ImageView) v.findViewById(R.id.comment_photo);
        removeView = v.findViewById(R.id.comment_remove);
    }

    @Override
    public void initializeViews() {
        removeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeConfirmationDialog.show();
            }
        });
    }

    public void setRemovable(boolean isRemovable) {
        // GONE also frees the control's layout space, unlike INVISIBLE.
        removeView.setVisibility(isRemovable ? View.VISIBLE : View.GONE);
    }

    public void updateView(Comment comment) {
        // The comment formats its own timestamp using the app resources.
        String time = comment.getHumanReadableTimestamp(getResources());
        String name = comment.getPerson().getName();
        String commentText = comment.getContent();

        timeTextView.setText(time);
        personTextView.setText(name);
        commentTextView.setText(commentText);
    }

    public void updatePhoto(Context context, PhotoManager manager, DisplayMetrics displayMetrics,
                            Comment comment) {
        // Loads the author's profile picture from its photo path into the image view.
        manager.loadProfilePicture(context, displayMetrics, comment.getPerson().getPhotoPath())
                .into(photoImageView);
    }

    /**
     * Called only after the user confirms in the dialog; the view does not remove anything itself.
     */
    public interface Action {
        void onRemoveRequested();
    }

    public void setAction(Action action) {
        this.action = action;
    }
}
