/*
 * Checks the dashboard as the seed user sees it. The h2000dp qualifier makes the screen tall
 * enough for every gauge to be laid out and found. The first test compares the gauges and the
 * greeting with the server's to-do and profile. It then waits for the banner and profile pictures
 * to match the server's images by centre colour. The second test starts offline and expects the
 * retry row, then retries online and checks the status gauge's hint. Going offline again, the
 * reload must give way to the retry row.
 */
package fenlerex.thi.io.jobs.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import fenlerex.thi.io.R;
import fenlerex.thi.io.activities.DashboardActivity;
import fenlerex.thi.io.views.dashboard.GaugeView;
import fenlerex.thi.io.views.misc.NetworkRetryButton;
import stubserver.BackendServer;

/** The dashboard after login, on a screen tall enough for every gauge; a failed load and its retry of the gauges and profile. */
@Config(qualifiers = "h2000dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ViewDashboardTest extends DashboardSteps {

    @Test public void showsBannerPictureGreetingAndOneGaugePerToDoItemInServerOrder() {
        JsonObject ann = session(BackendServer.SEED_USERNAME, BackendServer.SEED_PASSWORD);
        final DashboardActivity dashboard = logIn();
        final List<JsonObject> items = toDo(ann);
        // Gauges appear as they are laid out, so the wait lasts until there is one per to-do item.
        waitUntil("the gauges", () -> gauges(dashboard).size() == items.size());

        List<String> expected = new ArrayList<>(), shown = new ArrayList<>();
        int steps = -1;
        for (int i = 0; i < items.size(); i++) {
            // Keeps the index of the steps item; it stays -1 if there is none.
            steps = items.get(i).get("type").getAsString().equals("steps") ? i : steps;
            int target = items.get(i).get("target").getAsInt();
            // The expected text caps current at target, so current 12000 with target 10000 reads
            // "10000/10000".
            expected.add(Math.min(items.get(i).get("current").getAsInt(), target) + "/" + target);
            GaugeView gauge = gauges(dashboard).get(i);
            shown.add(progress(gauge));
            assertNotNull(((ImageView) gauge.findViewById(R.id.activity_icon)).getDrawable());
        }
        assertEquals(expected, shown);
        assertEquals("Walk " + items.get(steps).get("target").getAsInt() + " steps", name(gauges(dashboard).get(steps)));
        assertEquals("Your day, " + ann.get("name").getAsString(),
                ((TextView) dashboard.findViewById(R.id.greeting_text)).getText().toString());

        // The banner is 360dp wide, 360 px at this density: the smallest header image at least as wide is 640.
        final int banner = serverImageColour(ann.getAsJsonObject("mobileImage").get("640").getAsString());
        final int picture = serverImageColour(ann.get("photo").getAsString());
        // The images load asynchronously, and a comparison that is near rather than equal allows
        // for encoding loss.
        waitShowing("the banner", () -> near(centreColour((ImageView) dashboard.findViewById(R.id.banner)), banner));
        waitShowing("the profile picture", () -> near(centreColour((ImageView) dashboard.findViewById(R.id.profile)), picture));
    }

    @Test public void failedLoadShowsTheRetryRowAndRetryLoadsTheGaugesAndTheProfile() {
        JsonObject ann = session(BackendServer.SEED_USERNAME, BackendServer.SEED_PASSWORD);
        // The runnable takes the device offline after login but before the dashboard starts, so
        // its first load fails.
        final DashboardActivity dashboard = openDashboard(BackendServer.SEED_USERNAME, BackendServer.SEED_PASSWORD,
                () -> setOnline(false)).get();
        waitUntil("the retry row", () -> retryRow(dashboard) != null);
        assertTrue(gauges(dashboard).isEmpty());

        setOnline(true);
        tap(retryRow(dashboard));
        // The wait also needs the signed-in user's summary profile, which shows that the retry
        // reloads the profile as well as the gauges.
        waitUntil("the gauges and the profile", () -> !gauges(dashboard).isEmpty() && retryRow(dashboard) == null
                && dashboard.getSignedInUser().getSummaryProfile() != null);

        // The Status gauge opens with the server's status as the hint.
        List<String> types = new ArrayList<>();
        for (JsonObject item : toDo(ann)) {
            types.add(item.get("type").getAsString());
        }
        // The gauges follow the server's to-do order, so the index of "fit-status-logged" in that
        // order locates the Status gauge.
        tap(gauges(dashboard).get(types.indexOf("fit-status-logged")));
        assertEquals(get(ann, "/summary.data").getAsJsonObject().getAsJsonObject("summary").getAsJsonObject("profile")
                .get("status").getAsString(), ((EditText) dashboard.findViewById(R.id.status_edit)).getHint().toString());

        // Back offline: the gauges load again, fail, and give way to the retry row.
        setOnline(false);
        // Back closes the status screen, which brings the dashboard's reload while still offline.
        dashboard.onBackPressed();
        waitUntil("the retry row instead of the gauges", () -> retryRow(dashboard) != null && gauges(dashboard).isEmpty());
    }

    /**
     * Scans only the list's attached children for a NetworkRetryButton; returns null when none is
     * there.
     */
    private static View retryRow(DashboardActivity dashboard) {
        RecyclerView list = (RecyclerView) dashboard.findViewById(R.id.dashboard_view);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i) instanceof NetworkRetryButton) {
                return list.getChildAt(i);
            }
        }
        return null;
    }
}
