package fenlerex.thi.io.jobs.challenge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import fenlerex.thi.io.JobTestBase;
import fenlerex.thi.io.R;
import fenlerex.thi.io.activities.DashboardActivity;
import fenlerex.thi.io.activities.MainActivity;
import fenlerex.thi.io.network.api.ThiApi;
import fenlerex.thi.io.views.challenge.ChallengeView;
import stubserver.BackendServer;

/**
 * Steps the challenge job tests share: accounts spoken to over HTTP as another client would (to set
 * up and to read what the server recorded), and the challenge screen opened from the dashboard.
 */
public abstract class ChallengeJobBase extends JobTestBase {
    /**
     * Static so the suffix keeps counting across every test in the JVM. JUnit makes a new instance
     * per test, so an instance counter would restart and repeat names like Fresh1.
     */
    private static int accounts;
    /**
     * Per instance, so each test leaves only the accounts it noted itself.
     */
    private final List<Account> joined = new ArrayList<>();

    /**
     * Every test starts as a new app process would: the app keeps program adventures in a static
     * cache for the life of the process, which the tests of one JVM share.
     */
    @Before @After public void emptyAdventureCache() throws Exception {
        // Found by its name: renaming the field in ThiApi makes every test here fail with
        // NoSuchFieldException. The field is static, hence get(null).
        Field cache = ThiApi.class.getDeclaredField("PROGRAM_ADVENTURE_CACHE");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** Fresh accounts leave the challenges they were put in, so other tests see the seed members. */
    @After public void leaveJoinedChallenges() {
        for (Account account : joined) {
            // Both ids are left whichever one was joined, and the answers are not checked.
            for (int id : new int[]{1, 2}) {
                account.call("DELETE", "/motivation.data/challenge-person", "challengeId", id, "personId", account.personId);
            }
        }
    }

    /** A person of the server, logged in over HTTP. */
    protected static final class Account {
        final String username, password;
        final String session, personId, name;

        Account(String username, String password) {
            this.username = username;
            this.password = password;
            // Logging in on construction gives each Account its own session, independent of the
            // one the app uses.
            JsonObject data = serverLogIn(username, password);
            session = data.get("sess").getAsString();
            JsonObject user = data.getAsJsonObject("context").getAsJsonObject("user");
            personId = user.get("personId").getAsString();
            name = user.get("name").getAsString();
        }

        JsonElement call(String method, String path, Object... params) {
            return serverCall(method, path, session, params);
        }

        /** Ids of the challenges the server lists for this person under available, current or past. */
        List<Integer> challenges(String category) {
            List<Integer> ids = new ArrayList<>();
            // The category must be a key of the answer, or getAsJsonArray gives null and forEach
            // throws.
            call("GET", "/motivation.data/challenge-list").getAsJsonObject().getAsJsonArray(category)
                    .forEach(c -> ids.add(c.getAsJsonObject().get("id").getAsInt()));
            return ids;
        }
    }

    /** Registers a new person with the access code, as the registration screen does. */
    protected static Account register(String accessCode) {
        // The password given at registration and at log-in must be the same string.
        return new Account(registerAccount(accessCode, "fresh-steps", "Fay", "Fresh" + (++accounts)), "fresh-steps");
    }

    /** A new person of the seed group in challenge 1 (with a guide chosen, when asked) or 2. */
    protected Account registerInChallenge(int challengeId, boolean chooseGuide) {
        Account account = register(BackendServer.SEED_ACCESS_CODE);
        // Noted before joining, so the challenge is still left if the join assertion below fails.
        joined.add(account);
        JsonObject join = account.call("POST", "/motivation.data/challenge-person", "challengeId", challengeId,
                "personId", account.personId).getAsJsonObject();
        assertEquals(join.toString(), "success", join.get("status").getAsString());
        if (chooseGuide) {
            // Chooses the guide over HTTP, so the screen opens without the guide banner.
            account.call("POST", "/guidance.data/adventure", "programId", "1", "adventureId", 1);
        }
        return account;
    }

    /** Notes an account whose challenges must be left after the test. */
    protected void leavesAfterTest(Account account) {
        joined.add(account);
    }

    /** Taps Challenges in the dashboard's nav bar and opens the challenge screen once its load has ended. */
    protected static ActivityController<MainActivity> openChallenges(DashboardActivity dashboard) {
        // Lets the dashboard finish pending work first, or the click may go unhandled.
        idle();
        dashboard.findViewById(R.id.root_challenges).performClick();
        // Robolectric does not start the next activity itself; it is built by hand from the
        // recorded intent.
        Intent next = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, next).setup();
        // setup() returns before the asynchronous load ends, so the spinner is waited out.
        waitUntilLoaded(controller.get());
        return controller;
    }

    /** Waits until the challenge screen shows no spinner. */
    protected static void waitUntilLoaded(MainActivity main) {
        waitUntil("challenges loaded", () -> !shown(main.findViewById(R.id.progress_bar)));
    }

    protected static ViewPager pager(MainActivity main) {
        return (ViewPager) main.findViewById(R.id.viewpager);
    }

    /** The pages of the pager from left to right. */
    protected static List<ChallengeView> pages(MainActivity main) {
        // Lets the adapter add and lay out its pages first, since getLeft is read below.
        idle();
        List<ChallengeView> pages = new ArrayList<>();
        for (int i = 0; i < pager(main).getChildCount(); i++) {
            pages.add((ChallengeView) pager(main).getChildAt(i));
        }
        // Children are kept in the order they were added, which need not be page order; the left
        // edge gives the position.
        pages.sort(Comparator.comparingInt(View::getLeft));
        return pages;
    }

    /** The challenge names of the pages, from left to right. */
    protected static List<String> pageTitles(MainActivity main) {
        List<String> titles = new ArrayList<>();
        for (ChallengeView page : pages(main)) {
            titles.add(text(page, R.id.view_challenge_title));
        }
        return titles;
    }

    /** Turns the pager to the challenge with this name and returns its page. */
    protected static ChallengeView page(MainActivity main, String name) {
        int index = pageTitles(main).indexOf(name);
        assertTrue("No page " + name, index >= 0);
        // The index into the sorted children is used as the adapter position, which holds only
        // while every page is a child of the pager.
        pager(main).setCurrentItem(index);
        return pages(main).get(index);
    }

    /** The non-empty texts of the visible text views under the root, in layout order. */
    protected static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        // A view that is not visible hides its whole subtree, so nothing below it is collected.
        if (root.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (root instanceof TextView && ((TextView) root).length() > 0) {
            texts.add(((TextView) root).getText().toString());
        }
        // A plain view has no children, so the instanceof test ends the loop at once.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            texts.addAll(texts(((ViewGroup) root).getChildAt(i)));
        }
        return texts;
    }
}
