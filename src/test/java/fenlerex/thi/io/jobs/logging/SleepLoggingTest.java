/*
 * Opens the sleep form from challenge 1's Sleep row, sets the hour and minute pickers and checks
 * the sentence built from them. It then submits the form and checks both the server's sleep total
 * and the row's points text.
 */
package fenlerex.thi.io.jobs.logging;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.NumberPicker;

import org.junit.Test;

import fenlerex.thi.io.R;
import fenlerex.thi.io.activities.MainActivity;
import fenlerex.thi.io.fragments.activity.logging.SleepEntryFragment;

/** Sleep, on the screen challenge 1's Sleep row opens. */
public class SleepLoggingTest extends LoggingTestBase {

    @Test public void sleepSetsTheDaysHours() throws Exception {
        MainActivity challenges = openChallenges();
        // Choosing a value that differs from the current total proves the log changed it: a total
        // of 7 gives 6, and any other total gives 7.
        int hours = total("sleep") == 7 ? 6 : 7;
        SleepEntryFragment screen = open(challenges, challenges.findViewById(R.string.mobile_activity_sleep), SleepEntryFragment.class);
        View view = screen.getView();

        type((NumberPicker) view.findViewById(R.id.hour_picker), hours);
        type((NumberPicker) view.findViewById(R.id.minute_picker), 30);
        assertEquals("I slept " + hours + " hours and 30 minutes", text(view, R.id.duration_text));
        view.findViewById(R.id.submit).performClick();
        waitClosed(screen);
        assertEquals(hours, total("sleep"));
        // With 7 hours the row reads "7 of 8 points per day".
        waitRow(challenges, R.string.mobile_activity_sleep, hours + " of 8 points per day");
    }
}
