/*
 * Collects a new motivational status as free text and passes it to the host callback when submit
 * is pressed. The user's current status is copied into the arguments at creation, read back in
 * onCreate and shown only as the edit field's hint, so the field itself starts empty. Views are
 * built in the base order, connectViews and then initializeViews.
 */
package fenlerex.thi.io.fragments.activity.logging;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import fenlerex.thi.io.R;
import fenlerex.thi.io.models.User;

public class MotivationalStatusEntryFragment extends EntryFragment {
	private TextView title;
	private EditText status;
	private Button submit;
	private String oldStatus;

    public static MotivationalStatusEntryFragment newInstance(User user) {
        MotivationalStatusEntryFragment fragment = new MotivationalStatusEntryFragment();

        Bundle args = new Bundle();
        // The user must have a summary profile here; the status string itself may be null.
        args.putString(Arg.OLD_STATUS, user.getSummaryProfile().getMotivationStatus());
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initializeArguments(getArguments());
    }

    private void initializeArguments(Bundle args) {
        oldStatus = args.getString(Arg.OLD_STATUS);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_entry_status, container, false);
		setRetainInstance(true);

		connectViews(view);
		initializeViews();
		updateViews();

		return view;
	}

	@Override
	protected void connectViews(View view) {
		super.connectViews(view);

		title = ((TextView) view.findViewById(R.id.title_text));
		status = ((EditText) view.findViewById(R.id.status_edit));
		submit = ((Button) view.findViewById(R.id.submit));
	}

	@Override
	protected void initializeViews() {
		super.initializeViews();

		// A null status becomes an empty string, so the hint shows nothing.
		if(oldStatus == null) {
            oldStatus = "";
        }

        status.setHint(oldStatus);

        submit.setBackgroundColor(getPrimaryColour());
        submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				submit();
			}
		});
	}

	private void updateViews() {
	}

	private void submit() {
        // Sends whatever is in the field, including empty text. The old status shown in the hint
        // is never used as a fallback.
        super.actionListener.onUpdateMotivationalStatus(status.getText().toString());
	}

    private static class Arg {
        public static final String OLD_STATUS = "OLD_STATUS";
    }
}
