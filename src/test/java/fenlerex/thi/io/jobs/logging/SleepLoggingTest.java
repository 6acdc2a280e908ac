package fenlerex.thi.io.jobs.logging;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.NumberPicker;

import org.junit.Test;

import fenlerex.thi.io.R;
import fenlerex.thi.io.activities.DashboardActivity;
import fenlerex.thi.io.fragments.activity.logging.SleepEntryFragment;

/** J24: sleep, opened from the dashboard's Sleep gauge (challenge 1 has no sleep row). */
public class SleepLoggingTest extends LoggingTestBase {

    @Test public void sleepSetsTheDaysHours() throws Exception {
        DashboardActivity dashboard = openDashboard();
        int hours = total("sleep") == 7 ? 6 : 7;
        SleepEntryFragment screen = open(dashboard, gauge(dashboard, "Sleep"), SleepEntryFragment.class);
        View view = screen.getView();

        type((NumberPicker) view.findViewById(R.id.hour_picker), hours);
        type((NumberPicker) view.findViewById(R.id.minute_picker), 30);
        assertEquals("I slept " + hours + " hours and 30 minutes", text(view, R.id.duration_text));
        view.findViewById(R.id.submit).performClick();
        waitClosed(screen);
        assertEquals(hours, total("sleep"));
        waitGauge(dashboard, "Sleep", hours, 8);
    }
}
