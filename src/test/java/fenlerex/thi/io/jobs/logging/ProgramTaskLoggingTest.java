package fenlerex.thi.io.jobs.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.ArrayList;

import fenlerex.thi.io.R;
import fenlerex.thi.io.activities.MainActivity;
import fenlerex.thi.io.fragments.activity.logging.ProgramTaskEntryFragment;
import fenlerex.thi.io.views.ProgramTaskView;

/**
 * Program tasks, on the checklist challenge 1's Program row opens: each tick and untick sends
 * the task's status and, once the server took it, the challenge is redrawn from the updated data;
 * the checklist stays open.
 */
public class ProgramTaskLoggingTest extends LoggingTestBase {

    @Test public void tickAndUntickSendTheTasksStatusAndUpdateTheChallenge() throws Exception {
        MainActivity challenges = openChallenges();
        ProgramTaskEntryFragment screen = open(challenges, challenges.findViewById(R.string.mobile_activity_program),
                ProgramTaskEntryFragment.class);
        settle();
        // The first task row's text, used as its name for both the screen and the server.
        String task = text(screen.getView(), R.id.text);
        boolean was = box(screen, task).isChecked();
        // Before any tap, the screen and the server must agree.
        assertEquals(was, done(task));

        // Kept to spot the redraw: the challenge rows are new views once redrawn.
        View row = challenges.findViewById(R.string.mobile_activity_program);
        server().failOnce("/programData/setPersonTaskStatus");   // a passing server fault: the request is sent again
        tap(box(screen, task));
        // Both must happen: the server took the new status, and the challenge was rebuilt from it.
        waitFor("status sent, challenge redrawn", () -> done(task) != was && challenges.findViewById(R.string.mobile_activity_program) != row);
        assertEquals(!was, box(screen, task).isChecked());
        View redrawn = challenges.findViewById(R.string.mobile_activity_program);
        tap(box(screen, task));
        // The second tap must send the old status back and redraw again, compared against the
        // first redraw's row.
        waitFor("status sent back, challenge redrawn", () -> done(task) == was
                && challenges.findViewById(R.string.mobile_activity_program) != redrawn);
        assertTrue("the checklist stays open", screen.isAdded());
    }

    /** The checkbox of the task row with this name. */
    private static CheckBox box(ProgramTaskEntryFragment screen, String task) {
        for (View row : views(screen.getView(), new ArrayList<View>())) {
            if (row instanceof ProgramTaskView && text(row, R.id.text).equals(task)) {
                return (CheckBox) row.findViewById(R.id.check);
            }
        }
        throw new AssertionError("No row " + task);
    }

    /** Taps a checkbox as a finger does: pressed while it clicks. */
    private static void tap(CheckBox box) {
        box.setPressed(true);
        box.performClick();
        box.setPressed(false);
        settle();
    }

    /** Whether the server has the task of this name done. */
    private static boolean done(String task) throws Exception {
        // Tasks are matched by name; the first match wins.
        JsonObject gauge = fetch("/guidance.data/to-do/").getAsJsonObject("data").getAsJsonObject("toDo").getAsJsonObject("tasks");
        for (JsonElement item : gauge.getAsJsonArray("items")) {
            if (item.getAsJsonObject().get("name").getAsString().equals(task)) {
                return item.getAsJsonObject().get("completed").getAsBoolean();
            }
        }
        throw new AssertionError("No task " + task);
    }
}
