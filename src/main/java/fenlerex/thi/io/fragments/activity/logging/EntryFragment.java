/*
 * Base for entry screens that collect a value and hand it to an ActivityTypeCallback set through
 * setListener. Subclasses call showDateEntry before initializeViews runs, call connectViews and
 * then initializeViews while building their view, and read the chosen date through getDate. The
 * date lives in a field across the lifecycle. onCreate sets it to now or to the saved value,
 * initializeViews pushes it into the DateEntryView, and onSaveInstanceState copies it back out.
 * canGoBack and onBackPressed are no-op defaults for subclasses that keep their own back step.
 */
package fenlerex.thi.io.fragments.activity.logging;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.android.datetimepicker.date.DatePickerDialog;

import java.util.Calendar;
import java.util.Date;

import fenlerex.thi.io.R;
import fenlerex.thi.io.callbacks.ActivityTypeCallback;
import fenlerex.thi.io.fragments.ColouredFragment;
import fenlerex.thi.io.interfaces.AnalyticScreen;
import fenlerex.thi.io.managers.AnalyticsHelper;
import fenlerex.thi.io.utils.AndroidDateUtils;
import fenlerex.thi.io.views.DateEntryView;

/**
 * A fragment to show for collecting information.
 */
public abstract class EntryFragment extends ColouredFragment implements AnalyticScreen {
    private static final String TAG = EntryFragment.class.getSimpleName();

    protected ActivityTypeCallback actionListener;
    private Date date;
    private DateEntryView dateEntryView;
    private boolean showDateEntry = false;
    private boolean showSubmit = false;

    public void setListener(ActivityTypeCallback listener) {
        this.actionListener = listener;
    }

    protected void showDateEntry(boolean show) {
        this.showDateEntry = show;
    }

    protected void showSubmit(boolean showSubmit) {
        this.showSubmit = showSubmit;
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        // The date is saved only when the date row is in use. The picker value is written to both
        // the field and the bundle, so a restored instance starts on the same day.
        if (showDateEntry && dateEntryView != null) {
            date = dateEntryView.getDate();
            savedInstanceState.putString(Arg.DATE, AndroidDateUtils.toServerDateString(date));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A restored instance reads the saved date. A fresh one starts at the current time and
        // logs one analytics view, so recreation does not count the screen again.
        if (savedInstanceState != null) {
            date = AndroidDateUtils.iso8601ToDate(savedInstanceState.getString(Arg.DATE));
        } else {
            date = Calendar.getInstance().getTime();
            trackView();
        }
    }

    protected void connectViews(View view) {
        // Consume touches on the root view so they don't reach views underneath
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });

        dateEntryView = (DateEntryView) view.findViewById(R.id.date_entry);
    }

    /**
     * This only works after connectViews has found dateEntryView, because the view is dereferenced
     * directly.
     */
    public void setOnDateSetListener(final DatePickerDialog.OnDateSetListener listener) {
        dateEntryView.setOnDateSetListener(listener);
    }

    protected void initializeViews() {
        if (dateEntryView != null) {
            // When shown, the row takes the screen colour, opens its picker through this
            // fragment's FragmentManager and starts at the stored date. Otherwise GONE removes it
            // from the layout.
            if (showDateEntry) {
                dateEntryView.setBackgroundColor(getPrimaryColour());
                dateEntryView.setOnDateEntryAction(new DateEntryView.Action() {
                    @Override
                    public void showDatePickerDialog(DatePickerDialog datePickerDialog) {
                        datePickerDialog.show(getFragmentManager(), "DatePickerDialog");
                    }
                });
                dateEntryView.setDate(date);
            } else {
                dateEntryView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void trackView() {
        AnalyticsHelper.trackFragment(this);
    }

    public Date getDate() {
        // Returns the live picker value once the view exists and falls back to the stored field
        // before views are connected.
        return dateEntryView == null ? date : dateEntryView.getDate();
    }

    /**
     * Defaults for screens without an internal back step. A subclass that overrides one of these
     * overrides the other with it.
     */
    public boolean canGoBack() {
        return false;
    }

    public void onBackPressed() {
    }

    private static class Arg {
        public static final String DATE = TAG + ".DATE";
    }
}
