/*
 * Opens the weight form from challenge 1's Weight row and checks that it asks in pounds. It
 * submits one pound more than the profile's weight while the server fails once. It then checks the
 * profile weight, the weight log count and the row's weekly points, and finally sets the old
 * weight again.
 */
package fenlerex.thi.io.jobs.logging;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;

import org.junit.Test;

import fenlerex.thi.io.R;
import fenlerex.thi.io.activities.MainActivity;
import fenlerex.thi.io.fragments.activity.logging.NumberEntryFragment;

/** Weight in the user's unit (pounds), on the screen challenge 1's Weight row opens. */
public class WeightLoggingTest extends LoggingTestBase {

    @Test public void weightIsSentInTheUsersUnit() throws Exception {
        MainActivity challenges = openChallenges();
        int logged = total("weight");
        String old = profile().getAsJsonObject("weight").get("lbs").getAsString();
        // Rounding and adding one gives a value that differs from the stored one: "180.4" becomes
        // 181.
        long pounds = Math.round(Double.parseDouble(old)) + 1;
        NumberEntryFragment screen = open(challenges, challenges.findViewById(R.string.mobile_activity_weight), NumberEntryFragment.class);
        View view = screen.getView();
        assertEquals("lb", text(view, R.id.label));

        ((EditText) view.findViewById(R.id.number_picker)).setText(String.valueOf(pounds));
        server().failOnce("/userData/setweight");   // a passing server fault: the request is sent again
        view.findViewById(R.id.submit).performClick();
        waitClosed(screen);
        // The stored pounds come back as a double, so they are compared within 0.05.
        assertEquals(pounds, profile().getAsJsonObject("weight").get("lbs").getAsDouble(), 0.05);
        assertEquals(logged + 1, total("weight"));
        // Weekly points stop at 7: with 7 logs already, one more still reads "7 of 7 points per
        // week".
        waitRow(challenges, R.string.mobile_activity_weight, Math.min(7, logged + 1) + " of 7 points per week");
        // Sets the profile weight back to the old value, sent in pounds.
        fetch("/userData/setweight", "weight", old, "units", "WEIGHT_LB");
    }
}
