package fenlerex.thi.io.jobs.logging;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.NumberPicker;

import org.junit.Test;

import java.util.Calendar;

import fenlerex.thi.io.R;
import fenlerex.thi.io.activities.DashboardActivity;
import fenlerex.thi.io.fragments.activity.logging.TimeEntryFragment;

/** J21: cardio time, opened from the dashboard's minutes gauge (challenge 1 has no cardio row). */
public class CardioTimeLoggingTest extends LoggingTestBase {

    @Test public void cardioTimeOfTheDayPickedReachesTheServer() throws Exception {
        DashboardActivity dashboard = openDashboard();
        int before = total("minutes");
        TimeEntryFragment screen = open(dashboard, gauge(dashboard, "Exercise for 30 minutes"), TimeEntryFragment.class);
        View view = screen.getView();

        Calendar today = Calendar.getInstance();
        Calendar last = pickDate(dashboard, view.findViewById(R.id.date_entry), today);
        assertEquals("no future day is offered", today.get(Calendar.DAY_OF_YEAR), last.get(Calendar.DAY_OF_YEAR));
        assertEquals("today", text(view, R.id.date_entry));

        type((NumberPicker) view.findViewById(R.id.hour_picker), 1);
        type((NumberPicker) view.findViewById(R.id.minute_picker), 5);
        assertEquals("Duration: 1:05", text(view, R.id.duration_text));
        view.findViewById(R.id.submit).performClick();
        waitClosed(screen);
        assertEquals(before + 65, total("minutes"));
        waitGauge(dashboard, "Exercise for 30 minutes", before + 65, 30);
    }
}
