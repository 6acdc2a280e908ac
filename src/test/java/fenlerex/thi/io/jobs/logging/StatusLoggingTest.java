package fenlerex.thi.io.jobs.logging;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;

import org.junit.Test;

import fenlerex.thi.io.R;
import fenlerex.thi.io.activities.DashboardActivity;
import fenlerex.thi.io.fragments.activity.logging.MotivationalStatusEntryFragment;

/** J28: motivational status, opened from the dashboard's Status gauge (challenge 1 has no status row). */
public class StatusLoggingTest extends LoggingTestBase {

    @Test public void statusTextIsSentAndTheFormCloses() throws Exception {
        DashboardActivity dashboard = openDashboard();
        String old = profile().get("status").getAsString();
        int logged = total("status");
        MotivationalStatusEntryFragment screen = open(dashboard, gauge(dashboard, "Status"), MotivationalStatusEntryFragment.class);
        View view = screen.getView();
        EditText status = (EditText) view.findViewById(R.id.status_edit);
        assertEquals(old, status.getHint().toString());

        status.setText("Ready for the weekend hike");
        view.findViewById(R.id.submit).performClick();
        waitClosed(screen);
        assertEquals("Ready for the weekend hike", profile().get("status").getAsString());
        assertEquals(logged + 1, total("status"));
        fetch("/userData/setStatus?format=json", "status", old);
    }
}
