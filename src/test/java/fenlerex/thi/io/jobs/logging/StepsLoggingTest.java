/*
 * Opens the steps form from challenge 1's Walk row. A value that is not whole keeps the form open.
 * A whole value is then submitted while the server fails once and the activity saves its state.
 * The test checks that the form closes and that the steps total grows by exactly that value.
 */
package fenlerex.thi.io.jobs.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Instrumentation;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;

import fenlerex.thi.io.R;
import fenlerex.thi.io.activities.MainActivity;
import fenlerex.thi.io.fragments.activity.logging.NumberEntryFragment;

/** Steps typed on the screen challenge 1's Walk row opens. */
public class StepsLoggingTest extends LoggingTestBase {

    @Test public void typedStepsReachTheServerAndTheScreenCloses() throws Exception {
        MainActivity challenges = openChallenges();
        int before = total("steps");
        NumberEntryFragment screen = open(challenges, challenges.findViewById(R.string.mobile_activity_walk), NumberEntryFragment.class);
        View view = screen.getView();
        assertEquals("steps", text(view, R.id.label));

        EditText number = (EditText) view.findViewById(R.id.number_picker);
        // A decimal value must be rejected without closing the form.
        number.setText("12.5");
        view.findViewById(R.id.submit).performClick();
        settle();
        // isAdded stays true while the fragment is still attached.
        assertTrue("a number that is not whole keeps the screen open", screen.isAdded());

        number.setText("1234");
        server().failOnce("/exerciseData/logexercise");   // a passing server fault: the request is sent again
        view.findViewById(R.id.submit).performClick();
        new Instrumentation().callActivityOnSaveInstanceState(challenges, new Bundle());   // the person leaves before the answer
        waitClosed(screen);
        // A retried request must not count twice: a total of 3000 before must become 4234, not
        // 5468.
        assertEquals("only the whole number was sent", before + 1234, total("steps"));
    }
}
