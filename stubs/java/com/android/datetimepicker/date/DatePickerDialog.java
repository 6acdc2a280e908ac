// Stand-in for the date picker dialog library (com.android.datetimepicker.date.DatePickerDialog),
// which no registry these machines reach serves: a framework DialogFragment around the
// platform's android.widget.DatePicker.
package com.android.datetimepicker.date;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.DatePicker;

import java.util.Calendar;

/**
 * Lets the user pick a date; OK reports it to the listener. The listener is not kept across
 * recreation, so the caller sets it again.
 */
public class DatePickerDialog extends DialogFragment {

    private static final String ARG_YEAR = "year";
    private static final String ARG_MONTH = "month";
    private static final String ARG_DAY = "day";
    private static final String ARG_MAX_DATE = "max_date";

    public interface OnDateSetListener {
        /**
         * @param monthOfYear zero-based, as in Calendar
         */
        void onDateSet(DatePickerDialog dialog, int year, int monthOfYear, int dayOfMonth);
    }

    private OnDateSetListener listener;

    /**
     * @param monthOfYear zero-based, as in Calendar
     */
    public static DatePickerDialog newInstance(OnDateSetListener listener, int year, int monthOfYear, int dayOfMonth) {
        DatePickerDialog dialog = new DatePickerDialog();
        Bundle args = new Bundle();
        args.putInt(ARG_YEAR, year);
        args.putInt(ARG_MONTH, monthOfYear);
        args.putInt(ARG_DAY, dayOfMonth);
        dialog.setArguments(args);
        dialog.setOnDateSetListener(listener);
        return dialog;
    }

    public void setOnDateSetListener(OnDateSetListener listener) {
        this.listener = listener;
    }

    /**
     * No date after this day can be picked; call before showing.
     */
    public void setMaxDate(Calendar maxDate) {
        getArguments().putLong(ARG_MAX_DATE, maxDate.getTimeInMillis());
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        Calendar date = Calendar.getInstance();
        date.set(args.getInt(ARG_YEAR), args.getInt(ARG_MONTH), args.getInt(ARG_DAY));
        final DatePicker picker = new DatePicker(getActivity());
        if (args.containsKey(ARG_MAX_DATE)) {
            long maxDate = args.getLong(ARG_MAX_DATE);
            picker.setMaxDate(maxDate);
            // The picker opens on the latest allowed day when the given one is later.
            if (date.getTimeInMillis() > maxDate) {
                date.setTimeInMillis(maxDate);
            }
        }
        picker.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));

        return new AlertDialog.Builder(getActivity())
                .setView(picker)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Commits a date still being typed into the picker's fields.
                        picker.clearFocus();
                        if (listener != null) {
                            listener.onDateSet(DatePickerDialog.this,
                                    picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
