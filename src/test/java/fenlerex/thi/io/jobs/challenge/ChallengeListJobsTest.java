/*
 * Tests of the challenge screen against the stub backend, built on the shared steps of
 * ChallengeJobBase. Each test registers or logs in a person and opens the challenge screen from
 * the dashboard. It then changes what the server holds behind the app's back, by joining, leaving,
 * swapping the session or going offline. Next it reloads through the menu, a page header or the
 * error view's button, and checks the page order, the error texts and what the server recorded.
 * Any account that may end up in a challenge goes to leavesAfterTest, so the base class leaves
 * challenges 1 and 2 once the test ends.
 */
package fenlerex.thi.io.jobs.challenge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.afollestad.materialdialogs.DialogAction;

import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

import fenlerex.thi.io.R;
import fenlerex.thi.io.activities.DashboardActivity;
import fenlerex.thi.io.activities.MainActivity;
import fenlerex.thi.io.network.api.Api;
import stubserver.BackendServer;

/** The challenge list, its reloads and the empty answer; joining and leaving. */
public class ChallengeListJobsTest extends ChallengeJobBase {

    /**
     * Only the server's order is checked here. The joins and leaves are made over HTTP, so the
     * pages keep their old order until one of the two reloads runs.
     */
    @Test public void listLoadsSortedAndReloadsFromMenuAndHeader() {
        Account account = register(BackendServer.SEED_ACCESS_CODE);
        leavesAfterTest(account);
        MainActivity main = openChallenges(logIn(account.username, account.password)).get();
        // Neither joined: the earlier end first.
        assertEquals(Arrays.asList("Step It Up", "Eat the Rainbow"), pageTitles(main));
        // The indicator has two children for the two pages that are shown.
        assertTrue(shown(main.findViewById(R.id.viewpager_indicator)));
        assertEquals(2, ((ViewGroup) main.findViewById(R.id.viewpager_indicator)).getChildCount());

        // Joining challenge 1 over HTTP moves it behind the not-joined challenge 2 once the list
        // is reloaded.
        account.call("POST", "/motivation.data/challenge-person", "challengeId", 1, "personId", account.personId);
        tapMenuItem(main, "Refresh");
        // The spinner is checked before waitUntilLoaded, so it proves the Refresh tap really
        // started a reload.
        assertTrue(shown(main.findViewById(R.id.progress_bar)));
        waitUntilLoaded(main);
        // Not joined before joined.
        assertEquals(Arrays.asList("Eat the Rainbow", "Step It Up"), pageTitles(main));

        account.call("DELETE", "/motivation.data/challenge-person", "challengeId", 1, "personId", account.personId);
        // page() turns the pager to the named page before its header refresh button is found and
        // tapped.
        tap(page(main, "Step It Up").findViewById(R.id.view_challenge_header_refresh));
        waitUntilLoaded(main);
        assertEquals(Arrays.asList("Step It Up", "Eat the Rainbow"), pageTitles(main));
        assertTrue(shown(main.findViewById(R.id.viewpager)));
    }

    @Test public void emptyAnswerShowsNoChallengesWhoseButtonReloads() {
        // A person of the new group gets an empty list. No join is made, so the account is not
        // handed to leavesAfterTest.
        Account account = register(BackendServer.NEW_GROUP_ACCESS_CODE);
        MainActivity main = openChallenges(logIn(account.username, account.password)).get();
        assertEquals(Arrays.asList("There are no challenges available right now.", "Try again"),
                texts(main.findViewById(R.id.challenges_error_view)));
        assertFalse(shown(main.findViewById(R.id.viewpager)));

        // The click should hide the error view and show the spinner while the same empty list is
        // fetched again.
        main.findViewById(R.id.challenge_error_action).performClick();
        assertTrue(shown(main.findViewById(R.id.progress_bar)));
        assertFalse(shown(main.findViewById(R.id.challenges_error_view)));
        waitUntilLoaded(main);
        assertEquals("There are no challenges available right now.",
                text(main.findViewById(R.id.challenges_error_view), R.id.challenge_error_title));

        // The app now speaks for a person with challenges: the menu's Refresh shows them.
        Api.setSession(serverLogIn(BackendServer.SEED_USERNAME, BackendServer.SEED_PASSWORD).get("sess").getAsString());
        // Api.setSession makes the app send the seed person's session without a new log-in, so the
        // same screen now receives challenges.
        tapMenuItem(main, "Refresh");
        // This waits on the adapter's count rather than on the spinner, because it is the swapped
        // session's answer that fills the pager.
        waitUntil("challenges", () -> pager(main).getAdapter().getCount() > 0);
        assertTrue(shown(pager(main)));
        assertFalse(shown(main.findViewById(R.id.challenges_error_view)));
    }

    @Test public void failureShowsTheErrorViewWhoseButtonRetries() {
        DashboardActivity dashboard = logIn();
        // Going offline before the screen opens makes its first load fail and show the connection
        // error.
        setOnline(false);
        MainActivity main = openChallenges(dashboard).get();
        assertEquals(Arrays.asList("Could not connect to the server.", "Try again"),
                texts(main.findViewById(R.id.challenges_error_view)));
        assertFalse(shown(main.findViewById(R.id.viewpager)));

        setOnline(true);
        tap(main.findViewById(R.id.challenge_error_action));
        waitUntilLoaded(main);
        assertTrue(pageTitles(main).contains("Step It Up"));
        assertFalse(shown(main.findViewById(R.id.challenges_error_view)));
    }

    /**
     * The join and the leave both go through the confirmation dialog, and each is checked on the
     * server with Account.challenges.
     */
    @Test public void joinAndLeaveAfterConfirmingRecordedAndReloaded() {
        Account account = register(BackendServer.SEED_ACCESS_CODE);
        leavesAfterTest(account);
        MainActivity main = openChallenges(logIn(account.username, account.password)).get();
        tap(page(main, "Eat the Rainbow").findViewById(R.id.challenge_decision_join));
        MaterialDialog question = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(Arrays.asList("Join challenge", "Do you want to join this challenge?", "Not now", "Join"),
                texts(question.getWindow().getDecorView()));
        tap(question.getActionButton(DialogAction.POSITIVE));
        waitUntilLoaded(main);
        assertTrue(account.challenges("current").contains(2));
        // Joined: place, points, days left and one row per activity type, then the cards and Leave.
        List<String> joined = texts(page(main, "Eat the Rainbow"));
        // The pattern accepts either 33 or 34 days.
        assertTrue(joined.get(1), joined.get(1).matches("Ends in 3[34] days"));
        // subList(2, 9) takes seven texts: the place line, then the three activity types, each
        // followed by its daily points.
        assertEquals(Arrays.asList("You are in 1 place with 0 points", "Fruit", "0 of 10 points per day", "Vegetables",
                "0 of 10 points per day", "Water", "0 of 8 points per day"), joined.subList(2, 9));
        assertEquals("Leave", joined.get(joined.size() - 1));

        tap(page(main, "Eat the Rainbow").findViewById(R.id.challenge_decision_leave));
        question = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("Do you want to leave this challenge?", texts(question.getWindow().getDecorView()).get(1));
        tap(question.getActionButton(DialogAction.POSITIVE));
        waitUntilLoaded(main);
        // After leaving, the server lists challenge 2 under available again, and the page shows
        // its opening date and Join.
        assertTrue(account.challenges("available").contains(2));
        List<String> left = texts(page(main, "Eat the Rainbow"));
        assertTrue(left.get(1), left.get(1).startsWith("Opens: "));
        assertEquals("Join", left.get(left.size() - 1));
    }
}
