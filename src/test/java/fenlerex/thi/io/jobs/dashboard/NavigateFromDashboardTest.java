/*
 * Taps each of the dashboard's three nav-bar entries in turn and takes the activity of the
 * expected class from openNext. Challenges and programs must each fill a view pager, and settings
 * must host SettingsFragment at R.id.root. Every tap is made on the dashboard itself, so the three
 * openings do not depend on each other.
 */
package fenlerex.thi.io.jobs.dashboard;

import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import fenlerex.thi.io.R;
import fenlerex.thi.io.activities.DashboardActivity;
import fenlerex.thi.io.activities.MainActivity;
import fenlerex.thi.io.activities.ProgramActivity;
import fenlerex.thi.io.activities.SettingsActivity;
import fenlerex.thi.io.fragments.SettingsFragment;

/** The nav bar opens the challenges, the programs and the settings. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NavigateFromDashboardTest extends DashboardSteps {

    @Test public void navBarOpensChallengesProgramsAndSettings() {
        DashboardActivity dashboard = logIn();

        tap(dashboard.findViewById(R.id.root_challenges));
        final MainActivity challenges = openNext(dashboard, MainActivity.class);
        // Pages arrive only after loading, so the test polls until the count is above zero.
        waitUntil("the challenge pages", () -> pages(challenges.findViewById(R.id.viewpager)) > 0);

        tap(dashboard.findViewById(R.id.root_programs));
        final ProgramActivity programs = openNext(dashboard, ProgramActivity.class);
        waitUntil("the program pages", () -> pages(programs.findViewById(R.id.viewpager)) > 0);

        tap(dashboard.findViewById(R.id.root_settings));
        SettingsActivity settings = openNext(dashboard, SettingsActivity.class);
        assertTrue(settings.getFragmentManager().findFragmentById(R.id.root) instanceof SettingsFragment);
    }

    /**
     * Returns 0 while the pager has no adapter, so the poll can run safely before the pager is
     * filled.
     */
    private static int pages(Object pager) {
        ViewPager viewPager = (ViewPager) pager;
        return viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
    }
}
