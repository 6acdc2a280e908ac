/*
 * Captures a duration as hours and minutes through two number pickers and passes it, with the
 * chosen date, to the action listener when submit is pressed. The hours and minutes fields hold
 * the state: onCreate restores them from the saved bundle before any view exists, initializeViews
 * pushes them into the pickers, and each picker change copies both picker values back and
 * refreshes the label. updateViews is called from both onCreateView and onCreateOptionsMenu and
 * returns early until the views and the menu item all exist, so whichever of the two runs last
 * does the first real render. In landscape the label and button are hidden and a menu item is
 * shown instead.
 */
package fenlerex.thi.io.fragments.activity.logging;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.TextView;

import fenlerex.thi.io.R;

/**
 * A View to just capture time
 */
public class TimeEntryFragment extends EntryFragment
        implements NumberPicker.OnValueChangeListener {

    private static final String TAG = TimeEntryFragment.class.getCanonicalName();

    /**
     * Mirror the pickers so a rebuilt view can be reseeded with the last values; the pickers bound
     * them to 0–23 and 0–59.
     */
    private int hours = 0;
    private int minutes = 0;

    private NumberPicker hourPicker;
    private NumberPicker minutePicker;
    private Button submit;
    private TextView durationText;
    private MenuItem logMenuItem;

    /**
     * Static constructor for TimeEntryFragment
     *
     * @return A new instance of TimeEntryFragment
     */
    public static TimeEntryFragment newInstance() {
        return new TimeEntryFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_entry_time, container, false);
        // A retained fragment keeps its fields across configuration changes, so hours and minutes
        // survive a rotation without going through the bundle.
        setRetainInstance(true);
        connectViews(view);
        initializeViews();
        updateViews();
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        showDateEntry(true);
        if (savedInstanceState != null) {
            // Keys missing from the bundle fall back to 0.
            reloadState(savedInstanceState);
        }
    }

    private void reloadState(Bundle inState) {
        hours = inState.getInt(Arg.HOURS, 0);
        minutes = inState.getInt(Arg.MINUTES, 0);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Created hidden; updateViews sets its visibility from the orientation.
        logMenuItem = menu.add("");
        logMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        logMenuItem.setVisible(false);
        logMenuItem.setTitle(R.string.fitness_log_cardio_workout);
        // The menu may be built after the view, so this call can be the first one that finds every
        // view and the menu item in place.
        updateViews();
    }

    @Override
    protected void connectViews(View view) {
        super.connectViews(view);
        durationText = (TextView) view.findViewById(R.id.duration_text);
        hourPicker = (NumberPicker) view.findViewById(R.id.hour_picker);
        minutePicker = (NumberPicker) view.findViewById(R.id.minute_picker);
        submit = (Button) view.findViewById(R.id.submit);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The pickers are null if no view was ever created; the keys are then left out and
        // reloadState falls back to 0.
        if (hourPicker != null) {
            outState.putInt(Arg.HOURS, hourPicker.getValue());
        }
        if (minutePicker != null) {
            outState.putInt(Arg.MINUTES, minutePicker.getValue());
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void initializeViews() {
        super.initializeViews();
        hourPicker.setMinValue(0);
        hourPicker.setMaxValue(23);

        minutePicker.setMinValue(0);
        minutePicker.setMaxValue(59);
        minutePicker.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int i) {
                // Pads single digits, so 5 is shown as "05".
                return String.format("%02d", i);
            }
        });
        submit.setBackgroundColor(getPrimaryColour());
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });

        hourPicker.setOnValueChangedListener(this);
        minutePicker.setOnValueChangedListener(this);

        // The ranges are set above first, so the restored values fall inside them.
        hourPicker.setValue(hours);
        minutePicker.setValue(minutes);
    }

    private void updateViews() {
        // Verify that necessary onscreen views are in place before trying to use them.
        for (View v : new View[] { hourPicker, minutePicker, durationText, submit, durationText }) {
            if (v == null) {
                return;
            }
        }
        // logMenuItem stays null until onCreateOptionsMenu has run.
        for (MenuItem m : new MenuItem[] { logMenuItem }) {
            if (m == null) {
                return;
            }
        }

        boolean isLandscape = Configuration.ORIENTATION_LANDSCAPE ==
                getResources().getConfiguration().orientation;

        // Get values of the numeric inputs from NumberPickers
        int hourValue = hourPicker.getValue();
        int minuteValue = minutePicker.getValue();

        // For example, 1 hour and 5 minutes gives the duration label followed by ": 1:05".
        String text = String.format("%s: %d:%02d", getString(R.string.fitness_duration), hourValue, minuteValue);

        // Only one way to log is shown at a time: the button in portrait, the menu item in
        // landscape.
        int visibility = isLandscape ? View.GONE : View.VISIBLE;
        durationText.setVisibility(visibility);
        submit.setVisibility(visibility);
        if (logMenuItem != null) {
            logMenuItem.setVisible(isLandscape);
        }

        durationText.setText(text);
    }

    private void submit() {
        // Reads the pickers directly; the hours and minutes fields follow them only for rebuilding
        // the view.
        actionListener.onTimeEntryAction(getDate(), hourPicker.getValue(), minutePicker.getValue());
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        // Both pickers are read whichever one fired, so the two fields always match the pickers
        // together.
        hours = hourPicker.getValue();
        minutes = minutePicker.getValue();
        updateViews();
    }

    private static class Arg {
        /**
         * The keys are prefixed with the class's canonical name to keep them apart from other
         * entries in the same bundle.
         */
        public static String HOURS = TAG + ".HOURS";
        public static String MINUTES = TAG + ".MINUTES";
    }
}
