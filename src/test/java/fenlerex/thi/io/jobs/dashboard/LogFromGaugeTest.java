package fenlerex.thi.io.jobs.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Fragment;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import fenlerex.thi.io.R;
import fenlerex.thi.io.activities.DashboardActivity;
import fenlerex.thi.io.fragments.activity.logging.NumberEntryFragment;

/** J12: a tapped gauge opens its logging screen over the dashboard; back or a log closes it. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LogFromGaugeTest extends DashboardSteps {

    @Test public void gaugeOpensItsLoggingScreenAndALogShowsTheNewTotal() {
        String username = newAccount("Dana", "Gauge");
        final DashboardActivity dashboard = logIn(username, "secret");
        waitUntil("the steps gauge", () -> gauge(dashboard, "steps") != null);
        assertEquals("0/10000", progress(gauge(dashboard, "steps")));

        tap(gauge(dashboard, "steps"));
        assertTrue(entryScreen(dashboard) instanceof NumberEntryFragment);
        dashboard.onBackPressed();
        idle();
        assertNull(entryScreen(dashboard));

        tap(gauge(dashboard, "steps"));
        ((EditText) dashboard.findViewById(R.id.number_picker)).setText("1234");
        tap(dashboard.findViewById(R.id.submit));
        waitUntil("the logging screen to close and the new total",
                () -> entryScreen(dashboard) == null && "1234/10000".equals(progress(gauge(dashboard, "steps"))));
        assertEquals(1234, toDoItem(session(username, "secret"), "steps").get("current").getAsInt());
    }

    private static Fragment entryScreen(DashboardActivity dashboard) {
        return dashboard.getFragmentManager().findFragmentById(R.id.fragment);
    }
}
