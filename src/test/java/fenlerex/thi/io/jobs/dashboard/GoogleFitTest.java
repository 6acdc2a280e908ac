package fenlerex.thi.io.jobs.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.View;

import com.google.android.gms.common.api.ConsentActivity;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.fitness.Fitness;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.concurrent.TimeUnit;

import fenlerex.thi.io.R;
import fenlerex.thi.io.ThiApplication;
import fenlerex.thi.io.activities.DashboardActivity;
import fenlerex.thi.io.io.DataManager;

/** The Google Fit prompt on the dashboard; Connect asks consent and sends the day step totals. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GoogleFitTest extends DashboardSteps {

    /**
     * The person is new and not enrolled in any challenge, so only the prompt and its flag are
     * checked here, not points.
     */
    @Test public void cancelHidesThePromptForGood() {
        ActivityController<DashboardActivity> controller = openDashboard(newAccount("Gail", "Later"), "secret", () -> { });
        final DashboardActivity dashboard = controller.get();
        // The prompt appears after the dashboard's start-up work, so the test polls for it rather
        // than checking at once.
        waitUntil("the Google Fit prompt", () -> prompt(dashboard));

        tap(dashboard.findViewById(R.id.google_fit_cancel_button));
        waitUntil("the prompt to go", () -> !prompt(dashboard));
        // The choice is kept in the data manager, outside the activity, which is what lets it
        // survive the restart below.
        assertFalse(ThiApplication.getInstance().getDataManager().isGoogleFitAuthenticationEnabled());

        // Pause, stop, restart and resume rerun the activity's start-up path; the prompt must not
        // come back.
        controller.pause().stop().restart().resume();
        idle();
        assertFalse(prompt(dashboard));
    }

    @Test public void connectAsksConsentThenSendsTheDayStepsAtMostOnceIn12Hours() throws InterruptedException {
        String username = newAccount("Fitz", "Walker");
        final JsonObject fitz = session(username, "secret");
        // Enrols the person in challenge 1 on the server first, so the steps sent have a challenge
        // to score in.
        post(fitz, "/motivation.data/challenge-person", "challengeId", 1, "personId", fitz.get("personId").getAsString());
        long now = System.currentTimeMillis();
        // 4000 steps a minute ago count for today, and 2000 steps two days back count for that
        // day.
        Fitness.HistoryApi.insertSteps(now - TimeUnit.MINUTES.toMillis(1), 4000);
        Fitness.HistoryApi.insertSteps(now - TimeUnit.DAYS.toMillis(2), 2000);
        ActivityController<DashboardActivity> controller = openDashboard(username, "secret", () -> { });
        final DashboardActivity dashboard = controller.get();
        waitUntil("the Google Fit prompt", () -> prompt(dashboard));

        tap(dashboard.findViewById(R.id.google_fit_confirm_button));
        // The tap starts ConsentActivity for a result. The test builds that activity from the
        // intent and presses its dialog's positive button. It then passes the activity's result
        // code and intent back through receiveResult, as the framework would.
        ShadowActivity.IntentForResult consent = shadowOf(dashboard).getNextStartedActivityForResult();
        ConsentActivity consentScreen = Robolectric.buildActivity(ConsentActivity.class, consent.intent).setup().get();
        tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        shadowOf(dashboard).receiveResult(consent.intent, shadowOf(consentScreen).getResultCode(), shadowOf(consentScreen).getResultIntent());

        // One point for every 1,000 steps a day in the "Step It Up" challenge: 4 today, 2 two days ago.
        final DataManager dataManager = ThiApplication.getInstance().getDataManager();
        // 4000 steps give 4 points and 2000 give 2, so the score is 6. The wait also needs the
        // prompt gone and a fetch time recorded.
        waitUntil("the steps on the server", () -> !prompt(dashboard) && dataManager.getGoogleFitFetchTime() > 0 && score(fitz) == 6);
        long fetched = dataManager.getGoogleFitFetchTime();

        // Within 12 hours a new start sends nothing.
        Fitness.HistoryApi.insertSteps(now - TimeUnit.MINUTES.toMillis(1), 3000);
        controller.pause().stop().restart().resume();
        idle();
        // The sleep gives any background send time to happen. An unchanged fetch time and an
        // unchanged score of 6 then show that nothing was sent.
        Thread.sleep(500);
        assertEquals(fetched, dataManager.getGoogleFitFetchTime());
        assertEquals(6, score(fitz));

        // After 12 hours it sends the day totals again.
        dataManager.setGoogleFitFetchTime(fetched - TimeUnit.HOURS.toMillis(13));
        // With the fetch time 13 hours back, the resume sends again. Today now holds 4000 + 3000 =
        // 7000 steps, worth 7 points, plus 2 from two days ago, making 9.
        controller.pause().stop().restart().resume();
        waitUntil("the new steps on the server", () -> score(fitz) == 9);
    }

    /**
     * 8000 steps one millisecond before midnight and 8000 at midnight must land in two days,
     * giving 8 + 8 = 16 points.
     */
    @Test public void stepsJustBeforeAndAfterMidnightCountForTheirOwnDays() {
        String username = newAccount("Dawn", "Late");
        final JsonObject dawn = session(username, "secret");
        post(dawn, "/motivation.data/challenge-person", "challengeId", 1, "personId", dawn.get("personId").getAsString());
        long midnight = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
        Fitness.HistoryApi.insertSteps(midnight - 1, 8000);
        Fitness.HistoryApi.insertSteps(midnight, 8000);
        // Consent is already granted, so the dashboard sends without going through Connect.
        GoogleApiClient.setConsentGranted(true);   // given on this device before
        openDashboard(username, "secret", () -> { });

        // Only the recorded fetch time is awaited; the score is read once after it.
        waitUntil("the steps sent", () -> ThiApplication.getInstance().getDataManager().getGoogleFitFetchTime() > 0);
        assertEquals("8 points for each day, not the day's most of 10 for both", 16, score(dawn));
    }

    /**
     * isShown is true only when the button and every ancestor are visible, so a hidden prompt
     * container counts as no prompt.
     */
    private static boolean prompt(DashboardActivity dashboard) {
        View connect = dashboard.findViewById(R.id.google_fit_confirm_button);
        return connect != null && connect.isShown();
    }

    /** The person's score in the "Step It Up" challenge (id 1). */
    private static int score(JsonObject session) {
        // Reads /summary.data, finds challenge id 1 among the current challenges, and takes the
        // value of its first perspective.
        JsonElement summary = get(session, "/summary.data");
        for (JsonElement challenge : summary.getAsJsonObject().getAsJsonObject("summary").getAsJsonObject("challenges").getAsJsonArray("current")) {
            if (challenge.getAsJsonObject().get("id").getAsInt() == 1) {
                return challenge.getAsJsonObject().getAsJsonArray("perspectives").get(0).getAsJsonObject().get("value").getAsInt();
            }
        }
        // Throws instead of returning 0, so a missing enrolment fails loudly rather than passing
        // as a zero score.
        throw new AssertionError("Not in challenge 1");
    }
}
