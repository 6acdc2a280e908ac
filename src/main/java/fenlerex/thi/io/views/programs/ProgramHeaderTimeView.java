/*
 * Text line giving how far into a program the user is, hidden unless a time unit is set and the
 * program is not at its end.
 */
package fenlerex.thi.io.views.programs;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.squareup.phrase.Phrase;

import fenlerex.thi.io.R;
import fenlerex.thi.io.models.challenge.Program;

public class ProgramHeaderTimeView extends TextView implements ProgramUi {
    public ProgramHeaderTimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void updateProgram(Program program) {
        // With daysIntoProgram 5 and daysInProgram 30 the line shows. At 30 of 30 it is hidden.
        boolean shouldShowDates = !TextUtils.isEmpty(program.getTimeUnit()) && (program.getDaysIntoProgram() < program.getDaysInProgram());

        if (!shouldShowDates) {
            setVisibility(GONE);
            return;
        }

        String timeUnit = program.getTimeUnit();
        // timeUnit is non-empty here, so the string switch never meets null. Only "day" is swapped
        // for its localized word, and other units are shown as given.
        switch (timeUnit) {
            case "day":
                timeUnit = getContext().getString(R.string.common_day);
                break;
        }

        setVisibility(VISIBLE);
        Phrase.from("{timeUnit} {x} of {y}")
                .put("x", program.getDaysIntoProgram())
                .put("y", program.getDaysInProgram())
                .put("timeUnit", timeUnit)
                .into(this);
    }
}
