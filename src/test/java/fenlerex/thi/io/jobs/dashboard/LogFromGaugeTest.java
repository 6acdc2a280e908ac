/*
 * Follows a dashboard gauge to its logging screen and back, against the stub server. A new account
 * joins program 1. The program-task gauge then opens a ProgramTaskEntryFragment in the dashboard's
 * fragment slot, where a ticked box reaches the server before Back closes the screen. The steps
 * gauge's number entry is submitted, and the screen closes by itself. After each step, the gauge's
 * progress text must show the new total.
 */
package fenlerex.thi.io.jobs.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Fragment;
import android.widget.CheckBox;
import android.widget.EditText;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import fenlerex.thi.io.R;
import fenlerex.thi.io.activities.DashboardActivity;
import fenlerex.thi.io.fragments.activity.logging.ProgramTaskEntryFragment;

/** A tapped gauge opens its logging screen over the dashboard; back or a log closes it and the gauges show the new total. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LogFromGaugeTest extends DashboardSteps {

    @Test public void gaugeOpensItsLoggingScreenAndBackOrALogShowsTheNewTotal() {
        String username = newAccount("Dana", "Gauge");
        final JsonObject dana = session(username, "secret");
        // Joining program 1 gives two tasks a day, so the task gauge starts at 0/2.
        post(dana, "/guidance.data/program-member", "id", "1");   // two tasks a day
        final DashboardActivity dashboard = logIn(username, "secret");
        waitUntil("the gauges", () -> gauge(dashboard, "steps") != null && gauge(dashboard, "program tasks") != null);
        assertEquals("0/10000", progress(gauge(dashboard, "steps")));
        assertEquals("0/2", progress(gauge(dashboard, "program tasks")));

        // A ticked task is sent at once; Back closes the checklist.
        tap(gauge(dashboard, "program tasks"));
        assertTrue(entryScreen(dashboard) instanceof ProgramTaskEntryFragment);
        CheckBox task = (CheckBox) entryScreen(dashboard).getView().findViewById(R.id.check);
        task.setPressed(true);
        task.performClick();
        task.setPressed(false);
        // The test polls the server's to-do rather than the screen, which shows the tick is sent
        // before Back is pressed.
        waitUntil("the task on the server", () -> toDoItem(dana, "program-task-completed").get("current").getAsInt() == 1);
        dashboard.onBackPressed();
        waitUntil("the checklist to close and the new total",
                () -> entryScreen(dashboard) == null && "1/2".equals(progress(gauge(dashboard, "program tasks"))));

        tap(gauge(dashboard, "steps"));
        ((EditText) dashboard.findViewById(R.id.number_picker)).setText("1234");
        tap(dashboard.findViewById(R.id.submit));
        waitUntil("the logging screen to close and the new total",
                () -> entryScreen(dashboard) == null && "1234/10000".equals(progress(gauge(dashboard, "steps"))));
        // A fresh session checks that the 1234 steps are stored on the server, not only shown on
        // the gauge.
        assertEquals(1234, toDoItem(session(username, "secret"), "steps").get("current").getAsInt());
    }

    /**
     * Returns whatever fragment occupies R.id.fragment; null means the logging screen has closed.
     */
    private static Fragment entryScreen(DashboardActivity dashboard) {
        return dashboard.getFragmentManager().findFragmentById(R.id.fragment);
    }
}
