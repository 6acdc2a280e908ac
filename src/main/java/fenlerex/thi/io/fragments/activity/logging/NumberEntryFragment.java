/*
 * Collects one whole number for a step count or a body weight and hands it to the host callback.
 * Each factory fills a bundle with its own extras, and newInstance adds the caller's id, the
 * submit-button string resource and the State as its ordinal. onCreate turns these back into
 * fields. initializeViews picks the unit label from the state, and submit parses the field and
 * routes the number to the callback method for that state. SLEEP_TRACKING leaves the label empty
 * and submits nothing. initializeNumberPicker and updateViews are empty hooks, and layoutId and
 * submit can be overridden.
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

/**
 * A fragment to show for collecting integers of information
 */
public class NumberEntryFragment extends EntryFragment {
    protected enum State {
        WEIGHT_TRACKING, SLEEP_TRACKING, STEP_TRACKING
    }

    private State state;
    private EditText numberEditText;
    private TextView labelTextView;
    protected Button submit;

    private int id;
    private int submitTextId;
    private int defaultNumber;
    private String weightType;

    /**
     * The caller's bundle is filled in place and becomes the fragment's arguments.
     */
    protected static NumberEntryFragment newInstance(int id, int submitTextId, State state, Bundle args) {
        NumberEntryFragment fragment = new NumberEntryFragment();

        args.putInt(Arg.ID, id);
        args.putInt(Arg.SUBMIT_TEXT_ID, submitTextId);
        // The state is stored as its ordinal and looked up again through State.values(), so
        // reordering the enum changes what saved arguments mean.
        args.putInt(Arg.STATE, state.ordinal());

        fragment.setArguments(args);
        return fragment;
    }

    public static NumberEntryFragment newStepInstance(int id, double defaultNumber) {
        Bundle args = new Bundle();
        // The cast truncates toward zero; for example, 7500.9 becomes 7500.
        args.putInt(Arg.DEFAULT_NUMBER, (int) defaultNumber);

        return newInstance(id,
                R.string.fitness_log_steps,
                State.STEP_TRACKING,
                args);
    }

    public static NumberEntryFragment newWeightInstance(int id, User user) {
        Bundle args = new Bundle();
        // This preference string decides the unit label; WEIGHT_LB selects pounds.
        args.putString(Arg.WEIGHT_TYPE, user.getSummaryProfile().getWeightPreference());
        // Also truncated; for example, a weight of 70.6 becomes 70.
        args.putInt(Arg.DEFAULT_NUMBER, (int) user.getSummaryProfile().getWeight());

        return newInstance(id,
                R.string.mobile_activity_weight,
                State.WEIGHT_TRACKING,
                args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initializeArguments(getArguments());
    }

    private void initializeArguments(Bundle args) {
        state = State.values()[args.getInt(Arg.STATE)];
        id = args.getInt(Arg.ID);
        submitTextId = args.getInt(Arg.SUBMIT_TEXT_ID);
        defaultNumber = args.getInt(Arg.DEFAULT_NUMBER);

        // Only weight instances carry this key, so weightType stays null for step entry.
        if (args.containsKey(Arg.WEIGHT_TYPE)) {
            weightType = args.getString(Arg.WEIGHT_TYPE);
        }
    }

    protected int layoutId() {
        return R.layout.fragment_entry_number;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(layoutId(), container, false);
        setRetainInstance(true);

        connectViews(view);
        initializeViews();
        updateViews();

        return view;
    }

    @Override
    protected void connectViews(View view) {
        super.connectViews(view);

        numberEditText = ((EditText) view.findViewById(R.id.number_picker));
        labelTextView = ((TextView) view.findViewById(R.id.label));
        submit = ((Button) view.findViewById(R.id.submit));
    }

    @Override
    protected void initializeViews() {
        super.initializeViews();

        initializeNumberPicker();

        String label = "";
        switch (state) {
            case SLEEP_TRACKING:
                break;
            case STEP_TRACKING:
                label = getString(R.string.common_steps);
                break;
            case WEIGHT_TRACKING:
                // Any preference other than WEIGHT_LB shows kilograms. weightType must be non-null
                // here, which holds only for instances built by newWeightInstance.
                if (weightType.equals("WEIGHT_LB")) {
                    label = getString(R.string.common_pounds);
                } else {
                    label = getString(R.string.common_kilograms);
                }
                break;
        }
        // A layout returned by an overriding layoutId may lack the label view, so the view is
        // checked before use.
        if (labelTextView != null) {
            labelTextView.setText(label);
        }

        submit.setBackgroundColor(getPrimaryColour());
        submit.setText(submitTextId);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submit();
            }
        });
    }

    protected void initializeNumberPicker() {
    }

    protected void updateViews() {
    }

    protected void submit() {
        final int result;
        // Integer.valueOf rejects empty text, decimals such as 72.5 and values beyond the int
        // range. On any of these, focus goes back to the field and nothing is sent.
        try {
            result = Integer.valueOf(numberEditText.getText().toString());
        } catch (NumberFormatException nfe) {
            numberEditText.requestFocus();
            return;
        }
        switch (state) {
            case SLEEP_TRACKING:
                break;
            case STEP_TRACKING:
                // Steps are sent with the entry id and the date, taken from the date row if it
                // exists and otherwise from the stored date.
                actionListener.onNumberEntryAction(id, getDate(), result);
                break;
            case WEIGHT_TRACKING:
                // Weight is sent with its unit preference and without a date.
                actionListener.onWeightEntryAction(result, weightType);
                break;
        }
    }

    private static class Arg {
        public static final String ID = "ID";
        public static final String SUBMIT_TEXT_ID = "SUBMIT_TEXT_ID";
        public static final String DEFAULT_NUMBER = "DEFAULT_NUMBER";
        public static final String STATE = "STATE";
        public static final String WEIGHT_TYPE = "WEIGHT_TYPE";
    }
}
