/*
 * A tappable text view that holds one calendar day and shows it as "today", "yesterday" or a full
 * locale date. The year, month and day fields are the state shared by the methods, and month is
 * zero-based as in Calendar. Tapping builds a date picker opened on the stored day and capped at
 * the current date, then hands it to the Action to show. A chosen day is stored through
 * setTimeFromCalendar and then forwarded to the optional outside listener. setOnDateEntryAction
 * must be called before the first tap.
 */
package fenlerex.thi.io.views;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.android.datetimepicker.date.DatePickerDialog;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import fenlerex.thi.io.R;
import fenlerex.thi.io.ThiApplication;
import fenlerex.thi.io.utils.AndroidDateUtils;

public class DateEntryView extends TextView {
    private String overrideText;
    private int year;
    private int month;
    private int day;

    private DatePickerDialog.OnDateSetListener listener;
    /**
     * Updates this view first, so a listener reading getDate sees the new day.
     */
    private DatePickerDialog.OnDateSetListener onDateSelect = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePickerDialog datePickerDialog, int y, int m, int d) {
            Calendar cal = Calendar.getInstance();
            // Only the date is replaced, so the calendar keeps the current time of day.
            cal.set(y, m, d);
            setTimeFromCalendar(cal);

            if (listener != null) {
                listener.onDateSet(datePickerDialog, y, m, d);
            }
        }
    };

    private View.OnClickListener onDateTextClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Calendar cal = Calendar.getInstance();

            DatePickerDialog dialog
                    = DatePickerDialog.newInstance(onDateSelect, year, month, day);
            // The cap is the current moment, so the picker blocks future days.
            dialog.setMaxDate(cal);
            dialog.setOnDateSetListener(onDateSelect);

            // Throws if no Action was set, because action is dereferenced here.
            action.showDatePickerDialog(dialog);
        }
    };

    private Action action;


    public DateEntryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // initializeViews has already stored today, so a new view shows "today".
        initializeViews();
        updateViews();
    }

    public void setOnDateSetListener(DatePickerDialog.OnDateSetListener listener) {

        this.listener = listener;
    }

    public void setOnDateEntryAction(Action action) {
        this.action = action;
    }

    /**
     * Background comes from the swatch's primary colour and text is white. Starting the date at
     * today also sets the initial label.
     */
    public void initializeViews() {
        String primaryColourHex = ThiApplication.getInstance().getColourSwatch().getPrimaryHex();
        int primaryColour = Color.parseColor(primaryColourHex);
        setBackgroundColor(primaryColour);
        setTextColor(getResources().getColor(android.R.color.white));

        Calendar cal = Calendar.getInstance();

        setTimeFromCalendar(cal);

        setOnClickListener(onDateTextClick);
    }

    private void setTimeFromCalendar(Calendar cal) {
        updateOverrideText(cal);
        year = cal.get(Calendar.YEAR);
        month = cal.get(Calendar.MONTH);
        day = cal.get(Calendar.DAY_OF_MONTH);
        updateViews();
    }

    private void updateOverrideText(Calendar cal) {
        int daysBetween = AndroidDateUtils.daysBetween(cal.getTime());
        // Values below 1, including negative ones, give "today", 1 gives "yesterday", and 2 or
        // more clear the override so the full date is shown.
        if (daysBetween < 1) {
            overrideText = getContext().getString(R.string.common_today);
        } else if (daysBetween < 2) {
            overrideText = getContext().getString(R.string.common_yesterday);
        } else {
            overrideText = "";
        }
    }

    public void updateViews() {
        // An empty override falls back to DateFormat.FULL in the default locale, rebuilt from the
        // stored fields.
        if (TextUtils.isEmpty(overrideText)) {
            Calendar cal = Calendar.getInstance();
            cal.set(year, month, day);
            String dateString = DateFormat.getDateInstance(
                    DateFormat.FULL,
                    Locale.getDefault()
            ).format(cal.getTime());

            setText(dateString);
        } else {
            setText(overrideText);
        }
    }

    public Date getDate() {
        Calendar cal = Calendar.getInstance();
        // The result has the stored day but the clock time at the moment of the call, so two calls
        // can differ in their time part.
        cal.set(year, month, day);
        return cal.getTime();
    }

    public void setDate(Date date) {
        Calendar cal = Calendar.getInstance();
        // A null date leaves the calendar at the current moment, so the view resets to today.
        if (date != null) {
            cal.setTime(date);
        }
        setTimeFromCalendar(cal);
        updateViews();
    }

    public interface Action {
        void showDatePickerDialog(DatePickerDialog dialog);
    }
}
