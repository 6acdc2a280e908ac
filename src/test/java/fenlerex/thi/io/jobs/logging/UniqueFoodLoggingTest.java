/*
 * Opens the water wheel from challenge 1's Water row and checks that it shows today's count. It
 * moves to yesterday and checks that day's count, then moves back to today. There it changes the
 * count with plus and minus and logs it. Finally it checks the server's water total and the row's
 * points text.
 */
package fenlerex.thi.io.jobs.logging;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.philjay.circledisplay.CircleDisplay;

import org.junit.Test;

import java.util.Calendar;

import fenlerex.thi.io.R;
import fenlerex.thi.io.activities.MainActivity;
import fenlerex.thi.io.fragments.activity.logging.UniqueFoodEntryFragment;

/**
 * The water wheel challenge 1's Water row opens: it loads the count of the chosen day, minus
 * and plus change it, Log makes it the day's count.
 */
public class UniqueFoodLoggingTest extends LoggingTestBase {

    @Test public void wheelLoadsTheDaysCountAndLogsTheChangedOne() throws Exception {
        MainActivity challenges = openChallenges();
        int today = total("water");
        UniqueFoodEntryFragment screen = open(challenges, challenges.findViewById(R.string.mobile_activity_water), UniqueFoodEntryFragment.class);
        View view = screen.getView();
        CircleDisplay wheel = (CircleDisplay) view.findViewById(R.id.circle_display);
        // The wheel becomes visible only once the day's count has been shown, so its value is read
        // after that.
        waitFor("today's count", () -> wheel.isShown());
        assertEquals(today, (int) wheel.getValue());

        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        pickDate(challenges, view.findViewById(R.id.date_entry), yesterday);
        waitFor("yesterday's count", () -> wheel.isShown());
        // The wheel must match the server's water servings for yesterday.
        assertEquals(servings(yesterday.getTime(), "Water", null, null), (int) wheel.getValue());
        // Moving back to today before changing the count makes Log apply to today.
        pickDate(challenges, view.findViewById(R.id.date_entry), Calendar.getInstance());
        waitFor("today's count", () -> wheel.isShown());

        view.findViewById(R.id.fab_positive).performClick();
        view.findViewById(R.id.fab_positive).performClick();
        view.findViewById(R.id.fab_negative).performClick();
        // Plus, plus, minus gives a net change of one, so a count of 3 becomes 4.
        assertEquals(today + 1, (int) wheel.getValue());
        tapMenu(challenges, "Log");
        waitClosed(screen);
        // The wheel's count becomes the day's count.
        assertEquals(today + 1, total("water"));
        // Row points stop at 20: a count of 25 still reads "20 of 20 points per day".
        waitRow(challenges, R.string.mobile_activity_water, Math.min(20, today + 1) + " of 20 points per day");
    }
}
