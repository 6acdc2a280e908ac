/*
 * Exercises the nutrition entry screen against the stub server and the recreation of its form. The
 * first test reads the server's nutrition total and today's Brown rice lunch servings as
 * baselines. It then searches and picks foods, checks the serving choices each food offers, and
 * submits an incomplete form followed by a complete one through one injected server failure. It
 * finishes by checking both server values and the refreshed challenge row. The second test fills
 * part of the form, saves the activity state through a Parcel, builds a new activity from it and
 * reads the rows back.
 */
package fenlerex.thi.io.jobs.logging;

import static org.junit.Assert.assertEquals;

import android.app.Instrumentation;
import android.os.Bundle;
import android.os.Parcel;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import fenlerex.thi.io.R;
import fenlerex.thi.io.activities.MainActivity;
import fenlerex.thi.io.fragments.activity.logging.NutritionEntryFragment;
import fenlerex.thi.io.models.activity.reporting.Food;
import fenlerex.thi.io.views.activity.logging.JournalItemEntryView;

/**
 * Food search and serving, on the screen challenge 1's Nutrition row opens. A second picked
 * food offers and sends its own servings; the form outlives a recreated process.
 */
public class NutritionLoggingTest extends LoggingTestBase {

    @Test public void searchedFoodIsLoggedWithItsOwnServing() throws Exception {
        MainActivity challenges = openChallenges();
        int logged = total("nutrition");
        // The baseline counts only this meal and serving unit for today, so the final check holds
        // whatever the seed journal already has.
        int servings = servings(new Date(), "Brown rice", "MEAL_LUNCH", "1/2 cup, cooked");
        NutritionEntryFragment screen = open(challenges, challenges.findViewById(R.string.mobile_activity_nutrition), NutritionEntryFragment.class);
        View view = screen.getView();
        ListView results = (ListView) view.findViewById(R.id.list);

        SearchView search = (SearchView) menuView(challenges, R.id.search);
        String title = text(view, R.id.title);
        // A submitted one-letter query must leave the title unchanged, which shows no search ran.
        search.setQuery("a", true);
        assertEquals("one letter searches nothing", title, text(view, R.id.title));
        pick(search, results, "ap", "Apple");
        // The title counts the matches of "ap", here one.
        assertEquals("1 results", text(view, R.id.title));
        tapRow(view, "Serving size");
        // Apple offers two sizes; Brown rice's differing list below shows a second picked food
        // replaces these choices.
        assertEquals(Arrays.asList("1 medium", "1 cup, sliced"), choose("1 cup, sliced"));
        // Back leaves Apple's form so another food can be searched with the same search view.
        screen.onBackPressed();
        settle();
        pick(search, results, "rice", "Brown rice");

        tapRow(view, "Time of meal");
        choose("Lunch");
        tapMenu(challenges, R.id.submit);
        // The meal is set but servings and size are not, so the submit is refused with this toast.
        assertEquals("[TR] Please finish filling out the form before logging", ShadowToast.getTextOfLatestToast());
        tapRow(view, "Number of servings");
        choose("2");
        tapRow(view, "Serving size");
        // Brown rice offers its own sizes, none of Apple's.
        assertEquals(Arrays.asList("1 cup, cooked", "1/2 cup, cooked"), choose("1/2 cup, cooked"));
        server().failOnce("/nutritionData/update-food-journal");   // a passing server fault: the request is sent again
        tapMenu(challenges, R.id.submit);
        // The screen closes only once the resent request has succeeded.
        waitClosed(screen);
        // Two servings of 1/2 cup at lunch add 2 to the baseline, while the nutrition total grows
        // by one entry.
        assertEquals(servings + 2, servings(new Date(), "Brown rice", "MEAL_LUNCH", "1/2 cup, cooked"));
        assertEquals(logged + 1, total("nutrition"));
        // Row points are capped at 10 per day: with 3 entries before, the row shows 4 of 10
        // points; with 10 or more it stays at 10.
        waitRow(challenges, R.string.mobile_activity_nutrition, Math.min(10, logged + 1) + " of 10 points per day");
    }

    /** The form comes back whole, rows in order, when the process is recreated from the parcelled saved state. */
    @Test public void formSurvivesARecreatedProcess() {
        MainActivity challenges = openChallenges();
        View view = open(challenges, challenges.findViewById(R.string.mobile_activity_nutrition), NutritionEntryFragment.class).getView();
        pick((SearchView) menuView(challenges, R.id.search), (ListView) view.findViewById(R.id.list), "ap", "Apple");
        tapRow(view, "Time of meal");
        choose("Dinner");
        tapRow(view, "Serving size");
        choose("1 cup, sliced");

        Bundle state = new Bundle();
        // Saving through a real Parcel round trip means every saved value must survive parcelling,
        // not just stay in memory.
        new Instrumentation().callActivityOnSaveInstanceState(challenges, state);
        Parcel parcel = Parcel.obtain();
        parcel.writeBundle(state);
        parcel.setDataPosition(0);
        // The new activity gets the same intent and the unparcelled bundle, as after a process
        // restart.
        MainActivity recreated = Robolectric.buildActivity(MainActivity.class, challenges.getIntent())
                .setup(parcel.readBundle(MainActivity.class.getClassLoader())).get();
        settle();
        List<String> rows = new ArrayList<>();
        // Rows are read in view-tree order, so the expected list also checks that their order
        // survives.
        for (View v : views(entry(recreated).getView(), new ArrayList<View>())) {
            if (v instanceof JournalItemEntryView) {
                rows.add(text(v, R.id.first) + ": " + text(v, R.id.second));
            }
        }
        // The untouched servings row comes back empty rather than with a default.
        assertEquals(Arrays.asList("Time of meal: Dinner", "Number of servings: ", "Serving size: 1 cup, sliced", "Food: Apple"), rows);
    }

    /** Searches, waits for the matches and picks one; its servings load from the server. */
    private static void pick(SearchView search, ListView results, String term, String food) {
        // Submitting the query runs the search; the wait then needs the results list shown and
        // non-empty.
        search.setQuery(term, true);
        waitFor(term + " matches", () -> results.isShown() && results.getCount() > 0);
        for (int i = 0; i < results.getCount(); i++) {
            // Matches by exact name; each item is cast to Food.
            if (((Food) results.getItemAtPosition(i)).getName().equals(food)) {
                results.performItemClick(null, i, i);
                settle();
                return;
            }
        }
        // Fails when the food is not among the loaded matches.
        throw new AssertionError("No match " + food);
    }
}
