/*
 * Logs cardio minutes through the TimeEntryFragment that challenge 1's Cardio row opens, then
 * checks the server total and the row's points. The date picker's last offered day must be today.
 * The 1 hour 5 minutes typed into the pickers must survive recreate(), after which the activity is
 * taken again from the fragment.
 */
package fenlerex.thi.io.jobs.logging;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.NumberPicker;

import org.junit.Test;

import java.util.Calendar;

import fenlerex.thi.io.R;
import fenlerex.thi.io.activities.MainActivity;
import fenlerex.thi.io.fragments.activity.logging.TimeEntryFragment;

/** Cardio time, on the screen challenge 1's Cardio row opens. */
public class CardioTimeLoggingTest extends LoggingTestBase {

    @Test public void cardioTimeOfTheDayPickedReachesTheServer() throws Exception {
        MainActivity challenges = openChallenges();
        // The server total before logging, so the check holds whatever earlier tests logged.
        int before = total("minutes");
        TimeEntryFragment screen = open(challenges, challenges.findViewById(R.string.mobile_activity_cardio), TimeEntryFragment.class);
        View view = screen.getView();

        Calendar today = Calendar.getInstance();
        Calendar last = pickDate(challenges, view.findViewById(R.id.date_entry), today);
        assertEquals("no future day is offered", today.get(Calendar.DAY_OF_YEAR), last.get(Calendar.DAY_OF_YEAR));
        assertEquals("today", text(view, R.id.date_entry));

        type((NumberPicker) view.findViewById(R.id.hour_picker), 1);
        type((NumberPicker) view.findViewById(R.id.minute_picker), 5);
        assertEquals("Duration: 1:05", text(view, R.id.duration_text));
        // Turned: the screen is rebuilt with the time picked.
        challenges.recreate();
        idle();
        // recreate replaces the activity, so the new one is taken from the fragment.
        challenges = (MainActivity) screen.getActivity();
        view = screen.getView();
        assertEquals("Duration: 1:05", text(view, R.id.duration_text));
        view.findViewById(R.id.submit).performClick();
        waitClosed(screen);
        // 1:05 is 60 + 5 = 65 minutes.
        assertEquals(before + 65, total("minutes"));
        // Points are total minutes over 10, capped at 30. From a total of 0, 65 / 10 gives "6 of
        // 30 points per day".
        waitRow(challenges, R.string.mobile_activity_cardio, Math.min(30, (before + 65) / 10) + " of 30 points per day");
    }
}
