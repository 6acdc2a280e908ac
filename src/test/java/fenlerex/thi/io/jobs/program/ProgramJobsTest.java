/*
 * Drives the Programs tab of the dashboard against the stub server. The browsing test first opens
 * it offline to get the error view and retries once online. It then checks each page's header,
 * cards and buttons, and the days stored on the device. The join test uses a new account and
 * checks the page order and the server's list for the program after both starting and leaving it.
 * The history test checks the day pager, its tab titles and the loading of a day that has no
 * stored content. Pages are found by header text, because the pager's child order need not follow
 * screen order.
 */
package fenlerex.thi.io.jobs.program;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Test;

import java.io.IOException;
import java.util.Arrays;

import fenlerex.thi.io.R;
import fenlerex.thi.io.activities.DashboardActivity;
import fenlerex.thi.io.activities.ProgramActivity;
import fenlerex.thi.io.activities.ProgramHistoryActivity;
import fenlerex.thi.io.database.ProgramDayDatabase;
import fenlerex.thi.io.views.programs.ProgramHistoryView;
import fenlerex.thi.io.views.programs.ProgramView;
import fenlerex.thi.io.views.programs.ProgramViewEmpty;

/** Browsing, joining and leaving programs and their history, from the dashboard's Programs tab against the backend replacement. */
public class ProgramJobsTest extends ProgramJobBase {

    /** Offline the screen shows the error view; back online its button loads Ann's active and available programs. */
    @Test public void browsePrograms() {
        DashboardActivity dashboard = logIn();
        // Going offline before the screen opens makes its first load fail.
        setOnline(false);
        ProgramActivity programs = openPrograms(dashboard);
        View error = programs.findViewById(R.id.error_view);
        waitUntil("error view", error::isShown);
        assertEquals(programs.getString(R.string.common_connection_failure), text(error, R.id.challenge_error_title));

        setOnline(true);
        // The error view's button retries the load, now online.
        error.findViewById(R.id.challenge_error_action).performClick();
        ViewGroup pager = (ViewGroup) programs.findViewById(R.id.viewpager);
        // The active program comes first, then the available one.
        waitForPages(pager, "Fresh Start", "Sleep Well");
        assertFalse(error.isShown());

        final ProgramView active = page(pager, R.id.program_title, "Fresh Start");
        assertEquals("day 2 of 7", text(active, R.id.program_time));
        assertEquals("<p>Today in Fresh Start: fuel up.</p>", html(active, R.id.program_info));
        assertFalse(shown(active, R.id.program_description));
        assertTrue(shown(active, R.id.program_history_button));
        assertEquals("Leave program", text(active, R.id.program_status_button));
        // The image arrives after the page, so the test polls until a 200-pixel-wide bitmap
        // replaces whatever was shown before.
        waitUntil("program image", () -> {
            Drawable image = ((ImageView) active.findViewById(R.id.program_image)).getDrawable();
            return image instanceof BitmapDrawable && ((BitmapDrawable) image).getBitmap().getWidth() == 200;
        });

        ProgramView available = page(pager, R.id.program_title, "Sleep Well");
        assertEquals("day 0 of 3", text(available, R.id.program_time));
        assertFalse(shown(available, R.id.program_info));
        assertEquals("Three evenings of habits for better sleep.", html(available, R.id.program_description));
        assertFalse(shown(available, R.id.program_history_button));
        assertEquals("Start program", text(available, R.id.program_status_button));

        ProgramDayDatabase days = new ProgramDayDatabase(programs);
        // Saving day 2 also stores days 0 and 1 without content, so three rows exist for program
        // 1.
        assertEquals(3, days.getSavedProgramCount("1"));
        assertEquals("<p>Today in Fresh Start: fuel up.</p>", days.getProgramOrNull("1", 2).getContent());
    }

    /** A fresh account starts a program, which the server then lists as active, and leaves it again. */
    @Test public void joinAndLeaveProgram() throws IOException {
        String username = registerFreshAccount();
        ProgramActivity programs = openPrograms(logIn(username, "walk"));
        ViewGroup pager = (ViewGroup) programs.findViewById(R.id.viewpager);
        waitForPages(pager, "Fresh Start", "Sleep Well");

        // Starting a program makes it active, which moves it in front of the other page.
        page(pager, R.id.program_title, "Sleep Well").findViewById(R.id.program_status_button).performClick();
        waitForPages(pager, "Sleep Well", "Fresh Start");
        assertEquals("Leave program", text(page(pager, R.id.program_title, "Sleep Well"), R.id.program_status_button));
        assertEquals("Start program", text(page(pager, R.id.program_title, "Fresh Start"), R.id.program_status_button));
        // serverListOf signs in on its own and reads the server's program lists directly.
        assertEquals("active", serverListOf(username, "walk", "Sleep Well"));

        // The same button now leaves the program, and the order returns to what it was.
        page(pager, R.id.program_title, "Sleep Well").findViewById(R.id.program_status_button).performClick();
        waitForPages(pager, "Fresh Start", "Sleep Well");
        assertEquals("Start program", text(page(pager, R.id.program_title, "Sleep Well"), R.id.program_status_button));
        assertEquals("available", serverListOf(username, "walk", "Sleep Well"));
    }

    /** History opens at today's day with a tab per day; an earlier day not stored yet loads from the server. */
    @Test public void programHistory() {
        ProgramActivity programs = openPrograms(logIn());
        ViewGroup pager = (ViewGroup) programs.findViewById(R.id.viewpager);
        waitForPages(pager, "Fresh Start", "Sleep Well");
        page(pager, R.id.program_title, "Fresh Start").findViewById(R.id.program_history_button).performClick();
        ProgramHistoryActivity history = openNext(programs, ProgramHistoryActivity.class);

        final ViewPager days = (ViewPager) history.findViewById(R.id.viewpager);
        // Days 0 to 2 are stored, so the pager has three items, and it opens on the last one,
        // today.
        assertEquals(3, days.getAdapter().getCount());
        assertEquals(2, days.getCurrentItem());
        ViewGroup tabs = (ViewGroup) history.findViewById(R.id.tab_strip);
        // The strip shows the previous, current and next titles; at the last day there is no next,
        // so its title is empty.
        assertEquals(Arrays.asList("day 1", "day 2", ""), texts(tabs));
        ProgramView today = page(days, R.id.program_time, "day 2 of 7");
        assertTrue(today instanceof ProgramHistoryView);
        assertEquals("<p>Today in Fresh Start: fuel up.</p>", html(today, R.id.program_info));
        assertFalse(shown(today, R.id.program_status_button));

        // Switching without animation shows day 1 at once.
        days.setCurrentItem(1, false);
        ProgramView yesterday = page(days, R.id.program_time, "day 1 of 7");
        // Day 1 was stored without content, so its page is the empty view with a load button.
        assertTrue(yesterday instanceof ProgramViewEmpty);
        assertEquals(Arrays.asList("day 0", "day 1", "day 2"), texts(tabs));
        yesterday.findViewById(R.id.load_program_button).performClick();
        // The empty view is replaced once the day has loaded, so the test polls the page found by
        // its header text.
        waitUntil("day 1 loaded", () -> page(days, R.id.program_time, "day 1 of 7") instanceof ProgramHistoryView);
        assertEquals("<p>Today in Fresh Start: find your pace.</p>", html(page(days, R.id.program_time, "day 1 of 7"), R.id.program_info));
    }
}
