/*
 * Records a sleep duration chosen with hour and minute pickers. Each picker change copies both
 * values into hours and minutes and calls updateViews, which builds a sentence from them. In
 * portrait that sentence shows in a text view next to the submit button. In landscape those views
 * are hidden and the sentence becomes the title of an always-shown menu item. Submitting sends the
 * date, hours and minutes to actionListener, and the picker values are kept across recreation
 * through the saved bundle.
 */
package fenlerex.thi.io.fragments.activity.logging;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.Arrays;

import fenlerex.thi.io.R;
import fenlerex.thi.io.common.utils.StringUtils;

public class SleepEntryFragment extends NumberEntryFragment {
    private static final String TAG = SleepEntryFragment.class.getCanonicalName();

    private NumberPicker hourPicker;
    private NumberPicker minPicker;
    private TextView durationTextView;

    private int hours = 0;
    private int minutes = 0;

    private MenuItem logMenuItem;

    /**
     * Builds the arguments through NumberEntryFragment.newInstance, then moves them onto a new
     * SleepEntryFragment; the fragment used to build them is discarded.
     */
    public static NumberEntryFragment newInstance(int id) {
        Bundle args = new Bundle();
        NumberEntryFragment fragment = NumberEntryFragment.newInstance(id,
                R.string.mobile_activity_sleep,
                State.SLEEP_TRACKING,
                args);
        SleepEntryFragment logFragment = new SleepEntryFragment();
        logFragment.setArguments(fragment.getArguments());
        return logFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Restores the saved hours and minutes; a missing key falls back to 0.
        if (savedInstanceState != null)
            reloadState(savedInstanceState);
    }

    private void reloadState(Bundle inState) {
        hours = inState.getInt(Arg.HOURS, 0);
        minutes = inState.getInt(Arg.MINUTES, 0);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Created with an empty title; updateViews sets the duration text as its title.
        logMenuItem = menu.add("");
        logMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        // Hidden until updateSubmitButton decides whether the text is non-empty and the screen is
        // landscape.
        logMenuItem.setVisible(false);
        updateViews();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (hourPicker != null) {
            // Reads the pickers directly so the current selection is saved even if the fields lag
            // behind.
            hours = hourPicker.getValue();
            outState.putInt(Arg.HOURS, hours);
        }

        if (minPicker != null) {
            minutes = minPicker.getValue();
            outState.putInt(Arg.MINUTES, minutes);
        }
    }

    private String generateSleepDurationText() {
        String hourTemplate;
        // A zero part is left out and a value of 1 uses the singular word, e.g. 1 hour and 0
        // minutes gives only "1" plus the singular hour word.
        if (hours == 0) {
            hourTemplate = "";
        } else if (hours == 1) {
            hourTemplate = "%d " + getString(R.string.common_hour);
        } else {
            hourTemplate = "%d " + getString(R.string.common_hours);
        }

        String minuteTemplate;
        if (minutes == 0) {
            minuteTemplate = "";
        } else if (minutes == 1) {
            minuteTemplate = "%d " + getString(R.string.common_minute);
        } else {
            minuteTemplate = "%d " + getString(R.string.common_minutes);
        }

        String hourString = String.format(hourTemplate, hours);
        String minuteString = String.format(minuteTemplate, minutes);
        String valueString;

        boolean isHourEmpty = TextUtils.isEmpty(hourString);
        boolean isMinuteEmpty = TextUtils.isEmpty(minuteString);

        // For example, 7 hours and 30 minutes gives the confirmation, "7", the hours word, the
        // "and" word, "30" and the minutes word joined by spaces; 0 hours and 45 minutes gives
        // only the confirmation and the minutes part; 0 and 0 gives an empty string.
        if (isHourEmpty && isMinuteEmpty) {
            valueString = "";
        } else if (isHourEmpty) {
            valueString = TextUtils.join(" ", Arrays.asList(getString(R.string.mobile_slept_confirmation), minuteString));
        } else if (isMinuteEmpty) {
            valueString = TextUtils.join(" ", Arrays.asList(getString(R.string.mobile_slept_confirmation), hourString));
        } else {
            valueString = TextUtils.join(" ", Arrays.asList(getString(R.string.mobile_slept_confirmation), hourString, getString(R.string.common_and), minuteString));
        }
        return valueString;
    }

    private void updateSubmitButton() {
        String submitText = generateSleepDurationText();
        boolean isLandscape = (Configuration.ORIENTATION_LANDSCAPE == getResources().getConfiguration().orientation);
        // The text view and submit button are hidden when there is no duration or in landscape.
        boolean hidden = StringUtils.isEmpty(submitText) || isLandscape;

        if (logMenuItem != null) {
            logMenuItem.setTitle(submitText);
            // The menu item uses the opposite rule: it is visible only in landscape with a
            // non-empty duration.
            logMenuItem.setVisible(!StringUtils.isEmpty(submitText) && isLandscape);
        }

        int visibility = hidden ? View.GONE : View.VISIBLE;

        durationTextView.setText(submitText);
        durationTextView.setVisibility(visibility);
        // The submit button from the base class shares the text view's visibility, so a zero
        // duration cannot be submitted from the portrait layout.
        submit.setVisibility(visibility);
    }

    @Override
    protected int layoutId() {
        return R.layout.fragment_entry_sleep;
    }

    @Override
    protected void connectViews(View view) {
        super.connectViews(view);
        durationTextView = (TextView) view.findViewById(R.id.duration_text);
        hourPicker = (NumberPicker) view.findViewById(R.id.hour_picker);
        minPicker = (NumberPicker) view.findViewById(R.id.minute_picker);
    }

    @Override
    protected void initializeNumberPicker() {
        hourPicker.setWrapSelectorWheel(false);
        // Hours run from 0 to 23 and stop at the ends; minutes run from 0 to 59 and wrap around.
        hourPicker.setMaxValue(23);
        hourPicker.setValue(hours);

        minPicker.setWrapSelectorWheel(true);
        minPicker.setMaxValue(59);
        minPicker.setValue(minutes);
        minPicker.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int i) {
                // Pads single digits, e.g. 5 is shown as "05".
                return String.format("%02d", i);
            }
        });

        NumberPicker.OnValueChangeListener valueChangeListener = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int oldVal, int newVal) {
                // Both pickers are read whichever one changed, so hours and minutes always match
                // the selection.
                hours = hourPicker.getValue();
                minutes = minPicker.getValue();
                updateViews();
            }
        };
        hourPicker.setOnValueChangedListener(valueChangeListener);
        minPicker.setOnValueChangedListener(valueChangeListener);
    }

    @Override
    protected void updateViews() {
        updateSubmitButton();
    }

    @Override
    protected void submit() {
        // Sends the hours and minutes fields, which the change listener keeps in step with the
        // pickers.
        actionListener.onSleepEntry(getDate(), hours, minutes);
    }

    private static class Arg {
        public static final String HOURS = TAG + ".HOURS";
        public static final String MINUTES = TAG + ".MINUTES";
    }
}
