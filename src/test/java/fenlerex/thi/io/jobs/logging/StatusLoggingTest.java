/*
 * Opens the status form from challenge 1's Status row and submits a new text. It checks that the
 * profile shows the new text, that one more status is logged, and that the form closes.
 */
package fenlerex.thi.io.jobs.logging;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;

import org.junit.Test;

import fenlerex.thi.io.R;
import fenlerex.thi.io.activities.MainActivity;
import fenlerex.thi.io.fragments.activity.logging.MotivationalStatusEntryFragment;

/** Motivational status, on the screen challenge 1's Status row opens. */
public class StatusLoggingTest extends LoggingTestBase {

    @Test public void statusTextIsSentAndTheFormCloses() throws Exception {
        MainActivity challenges = openChallenges();
        // The current status is kept so that it can be put back on the server at the end.
        String old = profile().get("status").getAsString();
        int logged = total("status");
        MotivationalStatusEntryFragment screen = open(challenges, challenges.findViewById(R.string.mobile_activity_motivation_status), MotivationalStatusEntryFragment.class);
        View view = screen.getView();
        EditText status = (EditText) view.findViewById(R.id.status_edit);
        // The edit box shows the current status as its hint, not as its text.
        assertEquals(old, status.getHint().toString());

        status.setText("Ready for the weekend hike");
        view.findViewById(R.id.submit).performClick();
        waitClosed(screen);
        assertEquals("Ready for the weekend hike", profile().get("status").getAsString());
        assertEquals(logged + 1, total("status"));
        // Puts the old status back on the server.
        fetch("/userData/setStatus?format=json", "status", old);
    }
}
