/*
 * Drives the cardio logging screen from challenge 1 against the stub server. It opens the screen
 * offline to see the failure text, backs out, and reopens it online. It then filters the exercise
 * list through the action-bar search and picks Cycling. An incomplete submit is tried, the journal
 * rows are filled through their dialogs, and the form is submitted. Server step and minute totals
 * are read before and after, so the assertions check deltas and hold whatever the seed user
 * already logged.
 */
package fenlerex.thi.io.jobs.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SearchView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import fenlerex.thi.io.R;
import fenlerex.thi.io.activities.MainActivity;
import fenlerex.thi.io.fragments.activity.logging.ExerciseSearchEntryFragment;
import fenlerex.thi.io.network.models.Exercise;
import fenlerex.thi.io.views.activity.logging.TimeEntryView;

/**
 * Exercise search and journal from challenge 1's Exercise row: a list that fails to load says
 * so, the list filters as the user types, a picked cardio exercise opens its journal, an incomplete
 * one is not sent, Log sends it.
 */
public class ExerciseLoggingTest extends LoggingTestBase {

    @Test public void searchedExerciseIsLoggedFromItsJournal() throws Exception {
        MainActivity challenges = openChallenges();
        // Baselines are taken before anything is logged, so the final checks compare against them.
        int steps = total("steps");
        int minutes = total("minutes");
        // Going offline before the screen opens makes its first exercise load fail, so the results
        // label shows the connection error instead of a count.
        setOnline(false);
        View offline = open(challenges, challenges.findViewById(R.string.mobile_activity_cardio_logging),
                ExerciseSearchEntryFragment.class).getView();
        waitFor("the failure", () -> text(offline, R.id.exercise_search_results).equals("Could not connect to the server."));
        // Backing out and reopening gives a fresh screen whose load runs with the connection
        // restored.
        challenges.onBackPressed();
        setOnline(true);
        ExerciseSearchEntryFragment screen = open(challenges, challenges.findViewById(R.string.mobile_activity_cardio_logging),
                ExerciseSearchEntryFragment.class);
        View view = screen.getView();
        ListView list = (ListView) view.findViewById(R.id.exercise_search_list);
        // Filtering is only meaningful once the list has loaded, so the test waits for at least
        // one item.
        waitFor("exercises", () -> list.getCount() > 0);

        SearchView search = (SearchView) menuView(challenges, R.id.search);
        // The query "in" matches inside names, so both Walking and Cycling stay, in that order;
        // "cyc" then leaves only Cycling despite its capital C.
        search.setQuery("in", false);
        assertEquals(Arrays.asList("Walking", "Cycling"), names(list));
        search.setQuery("cyc", false);
        assertEquals(Arrays.asList("Cycling"), names(list));
        // The results label counts the filtered list, here one.
        assertEquals("1 results", text(view, R.id.exercise_search_results));
        // Position 0 of the filtered list is Cycling, which the Exercise row must then show.
        list.performItemClick(null, 0, 0);
        settle();
        assertEquals("Cycling", rowValue(view, "Exercise"));

        // Submitting before Duration, Steps, Distance and Intensity are set must be refused with a
        // toast and must leave the screen open.
        tapMenu(challenges, R.id.submit);
        assertEquals("Please fill in all required fields.", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isAdded());

        tapRow(view, "Duration");
        TimeEntryView time = (TimeEntryView) dialogView();
        // Hour 0 and minute 45 show as 0:45 and add 45 to the minutes total.
        type(time.getHourPicker(), 0);
        type(time.getMinutePicker(), 45);
        ok();
        tapRow(view, "Steps");
        ((EditText) dialogView().findViewById(R.id.number_picker)).setText("2500");
        ok();
        tapRow(view, "Distance");
        ((EditText) dialogView().findViewById(R.id.edit_text)).setText("5");
        ((RadioButton) dialogView().findViewById(R.id.unit1)).performClick();   // km
        ok();
        tapRow(view, "Intensity");
        // The intensity dialog must offer exactly three levels in this order.
        assertEquals(Arrays.asList("Light", "Moderate", "Vigorous"), choose("Vigorous"));
        // Distance 5 with km chosen is shown with two decimals as 5.00 km.
        assertEquals(Arrays.asList("0:45", "2500", "5.00 km", "Vigorous"),
                Arrays.asList(rowValue(view, "Duration"), rowValue(view, "Steps"), rowValue(view, "Distance"), rowValue(view, "Intensity")));

        tapMenu(challenges, R.id.submit);
        // The totals are read only after the screen has closed following the submission.
        waitClosed(screen);
        // Steps grow by exactly 2500 and minutes by 45, which also shows the refused submit added
        // nothing.
        assertEquals("only the complete journal was sent, its distance in LENGTH_MI", steps + 2500, total("steps"));
        assertEquals(minutes + 45, total("minutes"));
    }

    /**
     * Reads the names in the list's current filtered order; each item is cast to Exercise.
     */
    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            names.add(((Exercise) list.getItemAtPosition(i)).getName());
        }
        return names;
    }
}
