/*
 * Shows a titleless dialog where a comment is typed, with the author's name and profile photo
 * taken from the User passed to newInstance. That User is stored in the arguments and read back in
 * onCreate. onCreateView inflates the layout and then runs connectViews, initializeViews and
 * updateViews in that order, since each relies on view fields set by the one before. Tapping
 * submit hands the entered text to the Action listener, and the fragment itself does not dismiss
 * in the code here.
 */
package fenlerex.thi.io.fragments.dialogs;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import fenlerex.thi.io.R;
import fenlerex.thi.io.ThiApplication;
import fenlerex.thi.io.models.User;

public class NewCommentDialogFragment extends DialogFragment {

    private static final String TAG = NewCommentDialogFragment.class.getSimpleName();

    private TextView personTextView;
    private TextView timeTextView;
    private ImageView photoImageView;
    private EditText commentEntry;
    private Button submitButton;

    private User user;
    private Action actionListener;

    public static NewCommentDialogFragment newInstance(User user) {
        NewCommentDialogFragment f = new NewCommentDialogFragment();

        Bundle args = new Bundle();
        args.putParcelable(Key.USER, user);

        f.setArguments(args);

        return f;
    }

    /**
     * The listener lives only in this field and not in the arguments, so the caller sets it on the
     * instance before submit can be tapped.
     */
    public void setActionListener(Action actionListener) {
        this.actionListener = actionListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        user = getArguments().getParcelable(Key.USER);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        // The title feature has to be requested before the dialog's window gets its content, which
        // DialogFragment attaches after onCreateView returns.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_new_comment, container, false);

        connectViews(view);
        initializeViews();
        updateViews();

        return view;
    }

    private void connectViews(View v) {
        personTextView = (TextView) v.findViewById(R.id.comment_person);
        photoImageView = (ImageView) v.findViewById(R.id.comment_photo);
        commentEntry = (EditText) v.findViewById(R.id.comment_entry);

        submitButton = (Button) v.findViewById(R.id.submit);
    }

    private void initializeViews() {
        // Reads user, so onCreate must already have run.
        personTextView.setText(user.getFullName());
        // The picture is fetched by its URL through the application's shared photo manager and
        // placed into photoImageView.
        ThiApplication.getInstance().getPhotoManager()
                .loadProfilePicture(getActivity(), user.getSummaryProfile().getPhotoUrl())
                .into(photoImageView);

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is passed on exactly as typed, including an empty string, with no
                // trimming or check here.
                actionListener.onSubmitComment(commentEntry.getText().toString());
            }
        });
    }

    private void updateViews() {

    }

    public interface Action {
        void onSubmitComment(String comment);
    }

    private static class Key {
        public static final String USER = TAG + ".USER";
    }

}
