/*
 * Holds three Robolectric tests. Each registers a fresh account, logs in, opens the Challenges
 * screen and taps parts of a challenge card. The results are checked against answers fetched
 * straight from the backend replacement. A Flurry shadow collects analytics parameters in a static
 * list that all tests share. The row helpers settle the looper and then read only the list
 * children currently laid out, which is why the tall-screen qualifier is needed to keep every row
 * visible.
 */
package fenlerex.thi.io.jobs.challenge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SearchView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import com.flurry.android.FlurryAgent;
import com.flurry.android.FlurryEventRecordStatus;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import fenlerex.thi.io.R;
import fenlerex.thi.io.activities.MainActivity;
import fenlerex.thi.io.views.challenge.ChallengeView;

/**
 * The leaderboard with tabs and search, comments, About and Rules (with the card-tap analytics
 * events), on a screen tall enough for every row.
 */
@Config(qualifiers = "h2000dp", shadows = ChallengeCardJobsTest.CardTaps.class)
public class ChallengeCardJobsTest extends ChallengeJobBase {
    /**
     * This is challenge 1's comment thread; comments() uses it to read the posted comments
     * directly from the server.
     */
    private static final String THREAD = "/motivation/challenge/1";

    /** Records the parameters of the "Log Activity" events the app hands to Flurry. */
    @Implements(FlurryAgent.class)
    public static class CardTaps {
        /**
         * The list is static and never cleared, so it grows across tests; lastCardTap reads only
         * its newest entry.
         */
        static final List<Map<String, String>> LOGGED = Collections.synchronizedList(new ArrayList<Map<String, String>>());

        @Implementation
        protected static FlurryEventRecordStatus logEvent(String event, Map<String, String> parameters) {
            // Events with any other name are dropped, but every call still reports the event as
            // recorded.
            if (event.equals("Log Activity")) {
                LOGGED.add(parameters);
            }
            return FlurryEventRecordStatus.kFlurryEventRecorded;
        }
    }

    @Test public void leaderboardRanksPeopleAndGroupsAndSearchesByName() throws InterruptedException {
        Account account = registerInChallenge(1, true);
        MainActivity main = openChallenges(logIn(account.username, account.password)).get();
        tap(page(main, "Step It Up").findViewById(R.id.challenge_leaderboard));
        ListView list = (ListView) main.findViewById(R.id.list);
        waitUntil("people", () -> shown(list));
        assertEquals("Leaderboards", main.getSupportActionBar().getSubtitle());
        // People with points, as the server ranks them: place, name, points.
        List<List<String>> people = rows(list);
        // The expected People rows come from the same endpoint with "person" left empty. leaders()
        // drops zero scores, so the screen must hide those people as well.
        assertEquals(leaders(account.call("GET", "/motivation.data/challenge/1", "group", 1, "person", "")), people);
        // At least four people are required, so that the single-row search result later proves the
        // list was really filtered.
        assertTrue(people.size() >= 4);

        tap(main.findViewById(R.id.group));
        // The Groups tab must collapse the list to exactly one row, the seeded group.
        waitUntil("groups", () -> shown(list) && rows(list).size() == 1);
        assertEquals(leaders(account.call("GET", "/motivation.data/challenge/1", "group", "")), rows(list));
        assertEquals("Fenlerex Walkers", rows(list).get(0).get(1));

        tap(main.findViewById(R.id.people));
        // Switching back must restore exactly the first People rows, in the same order.
        waitUntil("people again", () -> shown(list) && rows(list).equals(people));
        ((SearchView) menuItem(main, R.id.search).getActionView()).setQuery("ben", true);
        waitUntil("search", () -> shown(list) && rows(list).size() == 1);
        // Ben Carter's full row is looked up in the earlier People rows, so the search hit must
        // match his place and points as well as his name.
        assertEquals(people.get(column(people, 1).indexOf("Ben Carter")), rows(list).get(0));

        // Groups, then People at once: once both answers are in, only the People rows show.
        main.findViewById(R.id.group).performClick();
        // The two taps come with no idling between them, so two requests are in flight. After the
        // sleep lets both answers arrive, the list must show People; a late Groups answer must not
        // replace it.
        main.findViewById(R.id.people).performClick();
        Thread.sleep(500);
        waitUntil("people after two taps", () -> shown(list) && rows(list).equals(people));
        // A failed search ends on the empty view.
        setOnline(false);
        ((SearchView) menuItem(main, R.id.search).getActionView()).setQuery("ann", true);
        // With the network off the search cannot reach the server, and the list's empty view must
        // appear.
        waitUntil("the empty view", () -> shown(main.findViewById(R.id.empty_view)));
    }

    @Test public void commentsNewestFirstPostAtTopDeleteOwnAfterYes() {
        Account account = registerInChallenge(1, true);
        MainActivity main = openChallenges(logIn(account.username, account.password)).get();
        tap(page(main, "Step It Up").findViewById(R.id.challenge_comments));
        ListView list = (ListView) main.findViewById(R.id.comments_list);
        waitUntil("comments", () -> shown(list));
        assertEquals("Comments", main.getSupportActionBar().getSubtitle());
        // Others' comments, newest first, without a Remove control.
        assertEquals(Arrays.asList("Ann Baker", "Cleo Diaz", "Ben Carter"), column(rows(list), 0));

        tap(main.findViewById(R.id.comments_fab));
        // The new-comment form is a DialogFragment found by its tag. Its dialog window's decor
        // view holds the entry field and the submit button.
        DialogFragment dialog = (DialogFragment) main.getFragmentManager().findFragmentByTag("NEW_COMMENT_DIALOG");
        View form = dialog.getDialog().getWindow().getDecorView();
        ((EditText) form.findViewById(R.id.comment_entry)).setText("Count me in for tomorrow!");
        tap(form.findViewById(R.id.submit));
        // The count of four is the three seeded comments plus the new one; posting must also
        // dismiss the dialog.
        waitUntil("posted", () -> list.getAdapter().getCount() == 4);
        assertFalse(dialog.isAdded());
        // The user's own comment goes to the top. Its first text is the Remove control, followed
        // by the author name, the relative age and the content.
        assertEquals(Arrays.asList("Remove", account.name, "less than a minute ago", "Count me in for tomorrow!"),
                rows(list).get(0));
        assertEquals(Arrays.asList("Ann Baker", "Cleo Diaz", "Ben Carter"), column(rows(list).subList(1, 4), 0));
        // comments() reads the thread straight from the server, so this checks that the post
        // reached the backend and not just the list.
        assertTrue(comments(account).contains("Count me in for tomorrow!"));

        tap(rowView(list, 0).findViewById(R.id.comment_remove));
        MaterialDialog question = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The second shown text of the confirmation dialog must be the question.
        assertEquals("Do you want to delete this comment?", texts(question.getWindow().getDecorView()).get(1));
        tap(question.getActionButton(DialogAction.NEGATIVE));
        // Answering No must leave all four comments in place.
        assertEquals(4, list.getAdapter().getCount());
        tap(rowView(list, 0).findViewById(R.id.comment_remove));
        tap(((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE));
        waitUntil("deleted", () -> list.getAdapter().getCount() == 3);
        assertEquals(Arrays.asList("Ann Baker", "Cleo Diaz", "Ben Carter"), column(rows(list), 0));
        // The server's thread must no longer contain the deleted text either.
        assertFalse(comments(account).contains("Count me in for tomorrow!"));
    }

    @Test public void aboutAndRulesInlineBeforeJoiningAndPagesAfter() {
        Account account = registerInChallenge(2, false);
        MainActivity main = openChallenges(logIn(account.username, account.password)).get();
        // Step It Up is not joined and runs now: its during description and rules show inline.
        ChallengeView available = page(main, "Step It Up");
        View about = available.findViewById(R.id.challenge_about), rules = available.findViewById(R.id.challenge_rules);
        // Before joining, About and Rules are not clickable, and their HTML is loaded into each
        // card's own web view.
        assertFalse(about.isClickable() || rules.isClickable());
        assertTrue(inlineHtml(about).contains("<b>Step It Up</b> runs until"));
        assertTrue(inlineHtml(rules).startsWith("<ul><li>") && inlineHtml(rules).contains("up to <b>10</b> a day"));

        // Eat the Rainbow is joined and starts later: the cards open its pre description and rules.
        ChallengeView joined = page(main, "Eat the Rainbow");
        // For the joined challenge the card's inline web view stays hidden; tapping the card opens
        // a page instead.
        assertFalse(shown(joined.findViewById(R.id.challenge_about).findViewById(R.id.challenge_info_web_view)));
        tap(joined.findViewById(R.id.challenge_about));
        assertEquals("About", main.getSupportActionBar().getSubtitle());
        assertTrue(pageHtml(main).contains("<b>Eat the Rainbow</b> starts on"));
        // Each card tap logs a "Log Activity" event carrying the challenge id, which is 2 here.
        assertEquals("2", lastCardTap().get("Challenge ID"));
        // Going back returns to the card so that Rules can be tapped next.
        main.onBackPressed();
        tap(joined.findViewById(R.id.challenge_rules));
        assertEquals("Rules", main.getSupportActionBar().getSubtitle());
        assertTrue(pageHtml(main).contains("up to <b>8</b> a day"));
        assertEquals("2", lastCardTap().get("Challenge ID"));
    }

    private static Map<String, String> lastCardTap() {
        return CardTaps.LOGGED.get(CardTaps.LOGGED.size() - 1);
    }

    /** The visible texts of every row the list shows, once its next frame has been laid out. */
    private static List<List<String>> rows(ListView list) {
        // settle() runs the next frames so the ListView lays out children for its latest adapter
        // data. Only those laid-out children are read, not the whole adapter.
        settle();
        List<List<String>> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(texts(list.getChildAt(i)));
        }
        return rows;
    }

    private static View rowView(ListView list, int position) {
        idle();
        // Children are indexed from the first visible position, so position 0 maps to child 0 only
        // while the list is scrolled to the top.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private static List<String> column(List<List<String>> rows, int index) {
        List<String> column = new ArrayList<>();
        for (List<String> row : rows) {
            column.add(row.get(index));
        }
        return column;
    }

    /** The rows the server's leaderboard answer should show: place, name, points; leaders without points are left out. */
    private static List<List<String>> leaders(JsonElement answer) {
        List<List<String>> rows = new ArrayList<>();
        for (JsonElement element : answer.getAsJsonArray()) {
            JsonObject leader = element.getAsJsonObject();
            int rank = leader.get("challengeRank").getAsInt(), score = leader.get("score").getAsInt();
            // Leaders with a score of zero or less are left out, matching what the screen shows.
            if (score > 0) {
                // Ranks map to suffixes as follows: 1 gives "1st", 2 gives "2nd", 3 gives "3rd",
                // and every other rank gets "th". That includes 21, which gives "21th".
                String suffix = rank == 1 ? "st" : rank == 2 ? "nd" : rank == 3 ? "rd" : "th";
                rows.add(Arrays.asList(rank + suffix, leader.get("name").getAsString(), score + " points"));
            }
        }
        return rows;
    }

    private static String comments(Account account) {
        return account.call("GET", "/community.data/message", "thread", THREAD).toString();
    }

    private static String inlineHtml(View card) {
        // Reads the HTML last passed to loadDataWithBaseURL on the card's web view, through
        // Robolectric's shadow.
        return shadowOf((WebView) card.findViewById(R.id.challenge_info_web_view)).getLastLoadDataWithBaseURL().data;
    }

    private static String pageHtml(MainActivity main) {
        // Idling first lets the opened page load its HTML into the fragment's web view before it
        // is read.
        idle();
        return shadowOf((WebView) main.findViewById(R.id.fragment_web_view)).getLastLoadDataWithBaseURL().data;
    }
}
