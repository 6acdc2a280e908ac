package fenlerex.thi.io.fragments.activity.logging;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.android.datetimepicker.date.DatePickerDialog;
import com.melnykov.fab.FloatingActionButton;
import com.philjay.circledisplay.CircleDisplay;

import java.text.DecimalFormat;

import fenlerex.thi.io.R;

/**
 * This widget class shows a spinning wheel, represents the value of the widget with the
 * position, gives users ability to increment and decrement numeric values, and also gives
 * caller option to delegate calendar pop up performed when the user selects a date.
 */
public abstract class WheelNumberEntryFragment extends EntryFragment {

    private static final String TAG = WheelNumberEntryFragment.class.getCanonicalName();

    private ProgressBar progressBar;
    private CircleDisplay circleDisplay;
    private FloatingActionButton negativeButton;
    private FloatingActionButton positiveButton;

    private boolean allowInteraction;

    private int unitStringId;
    /**
     * The maximum value.
     */
    private int max = -1;
    /**
     * The current value. A negative value means it is still loading.
     */
    private int value = -1;

    private DatePickerDialog.OnDateSetListener delegateDateListener;

    protected static Bundle newInstanceBundle(int unitStringId, int max) {
        Bundle args = new Bundle();
        args.putInt(Arg.UNIT_STRING_ID, unitStringId);
        args.putInt(Arg.MAX, max);
        return args;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        loadArguments(getArguments());
        if (savedInstanceState != null) {
            restoreState(savedInstanceState);
            // Interaction starts disabled for a fresh fragment because its value is still loading.
            allowInteraction = true;
        } else {
            allowInteraction = false;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        MenuItem log = menu.add("Log");
        log.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        log.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                actionLog();
                return true;
            }
        });
    }

    /**
     * Load all arguments in the arguments bundle specific to each child class.
     *
     * @param args The argument bundle containing values shared with this widget.
     */
    protected void loadArguments(Bundle args) {
        unitStringId = args.getInt(Arg.UNIT_STRING_ID);
        max = args.getInt(Arg.MAX);
    }

    /**
     * Action to be done when the user presses the action log command.
     */
    protected abstract void actionLog();

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The value is read back from the circle display because the buttons change only the
        // display, not this field.
        value = getValue();
        outState.putInt(Arg.VALUE, value);
    }

    /**
     * Overriding this method is to allow this widget to insert its own date listener and later
     * delegates the listener call to the passed in listener.
     *
     * @param listener The listener called when a user sets a date
     */
    @Override
    public void setOnDateSetListener(DatePickerDialog.OnDateSetListener listener) {
        delegateDateListener = listener;
        // The parent gets this class's own listener, so a date change always switches to loading
        // before the subclass listener runs.
        super.setOnDateSetListener(dateListener);
    }

    /**
     * Restore the state of the value after the activity that hosted this fragment gets
     * destroyed.
     *
     * @param in The bundle that carries the state for the value prior to destruction.
     */
    private void restoreState(Bundle in) {
        // Restored before onCreateView, so initializeViews shows this value rather than the
        // loading state.
        value = in.getInt(Arg.VALUE, 0);
    }

    /**
     * Date listener to listen to when the date changes; switches the widget to loading and
     * passes the call on to the delegate listener.
     */
    private DatePickerDialog.OnDateSetListener dateListener =
            new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePickerDialog datePickerDialog, int year, int month, int day) {
            // -1 shows the progress bar and disables the buttons until the new value arrives.
            updateValue(-1);

            if (delegateDateListener != null) {
                delegateDateListener.onDateSet(datePickerDialog, year, month, day);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(layoutId(), container, false);
        // With the instance retained, the value field survives rotation even without the saved
        // bundle.
        setRetainInstance(true);
        connectViews(view);
        initializeViews();
        updateViews();
        return view;
    }

    protected int layoutId() {
        return R.layout.fragment_wheel_number_entry;
    }

    @Override
    protected void connectViews(View v) {
        super.connectViews(v);
        progressBar = (ProgressBar) v.findViewById(R.id.loading);
        circleDisplay = (CircleDisplay) v.findViewById(R.id.circle_display);
        negativeButton = (FloatingActionButton) v.findViewById(R.id.fab_negative);
        positiveButton = (FloatingActionButton) v.findViewById(R.id.fab_positive);
    }

    /**
     * Update the circle display's value. If the value is negative, then this widget will
     * switch to a loading icon and not allow user interaction.
     *
     * @param value the aggregate value of some category for the date selected by the user.
     */
    public void updateValue(int value) {
        // Any negative value counts as loading; it is still passed to the circle display.
        this.value = value;
        boolean loading = value < 0;

        if (loading) {
            allowInteraction(false);
            progressBar.setVisibility(View.VISIBLE);
            circleDisplay.setVisibility(View.GONE);
        } else {
            allowInteraction(true);
            progressBar.setVisibility(View.GONE);
            circleDisplay.setVisibility(View.VISIBLE);
        }
        circleDisplay.showValue(value, max, false);
    }

    /**
     * Toggles whether a user can do anything with this widget.
     * This is useful when the widget is currently loading and not showing an accurate value
     *
     * @param allowInteraction Whether the user should be able to interact with this widget.
     */
    public void allowInteraction(boolean allowInteraction) {
        positiveButton.setEnabled(allowInteraction);
        negativeButton.setEnabled(allowInteraction);
    }

    /**
     * Initializes buttons, views, listeners with their customized settings necessary for this
     * fragment's behavior.
     */
    @Override
    protected void initializeViews() {
        super.initializeViews();

        // Configuring the spinner customizations
        circleDisplay.setTouchEnabled(false);
        circleDisplay.setColor(getPrimaryColour());
        circleDisplay.setUnit(getString(unitStringId));
        circleDisplay.setFormatDigits(new DecimalFormat("#"));
        circleDisplay.setStepSize(1f);
        circleDisplay.setSelectionListener(new CircleDisplay.SelectionListener() {
            @Override
            public void onSelectionUpdate(float val, float maxval) {

            }

            @Override
            public void onValueSelected(float val, float maxval) {

            }
        });
        // Touch is disabled while the display is configured and enabled again once the no-op
        // selection listener is set.
        circleDisplay.setTouchEnabled(true);

        // Configuring the button options
        View.OnClickListener changeValueClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicks from any other view leave the value unchanged.
                int changeByValue = 0;
                switch (view.getId()) {
                    case R.id.fab_negative:
                        changeByValue = -1;
                        break;
                    case R.id.fab_positive:
                        changeByValue = +1;
                        break;
                }

                // Update the view only if the updated value changes to a non-negative number.
                int updatedValue = getValue() + changeByValue;
                // Stops the value going below zero, since a negative value would mean loading.
                if (updatedValue > -1) {
                    // Only the display changes here; the value field is synced from it in
                    // onSaveInstanceState.
                    circleDisplay.showValue(getValue() + changeByValue, max, false);
                }
            }
        };

        positiveButton.setOnClickListener(changeValueClickListener);
        negativeButton.setOnClickListener(changeValueClickListener);
        positiveButton.setColorNormal(getPrimaryColour());
        negativeButton.setColorNormal(getPrimaryColour());
        positiveButton.setColorPressed(getSecondaryColour());
        negativeButton.setColorPressed(getSecondaryColour());

        // Shows the restored or initial value; a fresh instance starts at -1 and so shows loading.
        updateValue(value);
    }

    /**
     * Gets the current value. If the value is undefined, it will return -1;
     *
     * @return Current aggregate value of the system. Returns -1 if the value is undefined.
     */
    public int getValue() {
        // Before the view exists this returns -1, the loading value.
        return circleDisplay == null ? -1 : (int) circleDisplay.getValue();
    }

    private void updateViews() {
    }

    private static class Arg {
        /**
         * String id for the unit shown below this widget's title.
         */
        public static final String UNIT_STRING_ID = TAG + ".UNIT_STRING_ID";

        /**
         * The maximum number of items to displayed on this widget.
         */
        public static final String MAX = TAG + ".MAX";

        /**
         * The value currently fit to the circle display.
         */
        public static final String VALUE = TAG + ".VALUE";
    }
}
