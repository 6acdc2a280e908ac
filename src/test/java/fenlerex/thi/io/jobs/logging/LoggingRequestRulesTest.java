/*
 * Checks the request parameters the logging presenter produces without reaching the server. Before
 * each test the logging API is swapped for a recorder that stores each call's parameters and
 * answers success, and after each test the real API is restored. Tests call presenter entry
 * methods with a fixed day and wait for the expected number of recorded requests. Each request is
 * then found by one identifying parameter and several other parameters are compared. The last test
 * instead takes a real dashboard through stop and restart to see the loading dialog close.
 */
package fenlerex.thi.io.jobs.logging;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import fenlerex.thi.io.R;
import fenlerex.thi.io.activities.DashboardActivity;
import fenlerex.thi.io.managers.ActivityLoggingPresenter;
import fenlerex.thi.io.models.activity.reporting.UniqueFoodType;
import fenlerex.thi.io.network.logging.models.JournalEntrySubmission;
import fenlerex.thi.io.network.models.LogExercise;
import stubserver.BackendServer;

import rx.observers.TestSubscriber;

/**
 * The requests the logging screens' submissions become (ActivityLoggingPresenter, LoggingApi and
 * the request models): activity ids and MET values, units, seconds, meals and the chosen day.
 */
public class LoggingRequestRulesTest extends LoggingTestBase {
    /**
     * A fixed day lets the date parameter of every request be compared to a constant string.
     */
    private static final String DAY = "2015-06-01";

    /**
     * Parameter maps of the recorded calls in order of arrival; the base class makes the list
     * synchronized.
     */
    private List<Map<String, String>> sent;
    private ActivityLoggingPresenter presenter;
    private Date day;

    /**
     * The recorder is installed after the presenter is built but before any entry call, so every
     * request of the test is captured.
     */
    @Before public void recordRequests() throws Exception {
        presenter = new ActivityLoggingPresenter(logIn(), "entry", new TestSubscriber<LogExercise.Response>(), null);
        sent = recordLoggingCalls();
        // Parses to local midnight of the day, which the requests must format back to DAY.
        day = new SimpleDateFormat("yyyy-MM-dd").parse(DAY);
    }

    /**
     * Runs even when an assertion failed, so later tests reach the real API.
     */
    @After public void sendForReal() throws Exception {
        realLoggingCalls();
    }

    @Test public void exerciseLogsCarryTheirActivityIdMetAndDay() {
        // One hour five minutes of time entry must become the request with id 101, MET 4.5,
        // distance units LENGTH_MI and the duration split into hour 1 and minute 5.
        presenter.onTimeEntryAction(day, 1, 5);
        presenter.onNumberEntryAction(R.string.mobile_activity_walk, day, 1234);
        presenter.onNumberEntryAction(R.string.mobile_activity_sleep, day, 8);   // only steps are sent
        // Two requests, not three: the sleep number entry must send nothing, and waitForRequests
        // fails if a third arrives.
        waitForRequests(2);
        assertEquals(Arrays.asList("4.500000", "LENGTH_MI", DAY, "1", "5"),
                values(request("id", "101"), "activityMet", "activityDistanceUnits", "activityDate", "activityDurationHr", "activityDurationMin"));
        // The walk entry carries no minutes, so activityDurationMin is absent and reads as null.
        assertEquals(Arrays.asList("3.500000", DAY, "1234", null),
                values(request("id", "7000"), "activityMet", "activityDate", "activitySteps", "activityDurationMin"));
    }

    @Test public void sleepGoesAsSecondsOfItsDay() {
        // 7 h 30 min is 7 × 3600 + 30 × 60 = 27000 seconds, the value used to find the request.
        presenter.onSleepEntry(day, 7, 30);
        waitForRequests(1);
        assertEquals(DAY, request("duration", "27000").get("date"));
    }

    @Test public void foodEntriesNameTheirMealFoodAndServing() {
        List<String> meals = new ArrayList<>();
        // The six meals map in this order to breakfast, lunch and dinner, with snacks numbered 1
        // to 3 between them.
        for (int meal : new int[]{R.string.nutrition_breakfast, R.string.nutrition_morning_snack, R.string.nutrition_lunch,
                R.string.nutrition_afternoon_snack, R.string.nutrition_dinner, R.string.nutrition_evening_snack}) {
            // Builds a request with only the meal set and reads the parameter back; no call is
            // made.
            meals.add(new JournalEntrySubmission.Request().meal(meal).get("meal"));
        }
        assertEquals(Arrays.asList("MEAL_BREAKFAST", "MEAL_SNACK_1", "MEAL_LUNCH", "MEAL_SNACK_2", "MEAL_DINNER", "MEAL_SNACK_3"), meals);

        // Four servings of water must go as a custom food with fixed food and serving ids, meal
        // breakfast, the chosen day and sumWithExisting false.
        presenter.onUniqueFoodSubmission(UniqueFoodType.WATER, day, 4);
        waitForRequests(1);
        String[] keys = {"servingId", "servingSize", "foodSource", "servingUnit", "meal", "journalDate", "sumWithExisting"};
        assertEquals(Arrays.asList("1399201", "4", "CUSTOM", "serving", "MEAL_BREAKFAST", DAY, "false"), values(request("foodId", "696051"), keys));
    }

    @Test public void answersComingAfterTheScreenStoppedCloseTheLoader() {
        // A real dashboard is needed because the presenter shows its loading dialog on it.
        ActivityController<DashboardActivity> screen = Robolectric.buildActivity(DashboardActivity.class,
                nextStarted(submitLogIn(BackendServer.SEED_USERNAME, BackendServer.SEED_PASSWORD), DashboardActivity.class)).setup();
        ActivityLoggingPresenter leaving = new ActivityLoggingPresenter(screen.get(), "entry", new TestSubscriber<LogExercise.Response>(), null);
        leaving.addServing(new JournalEntrySubmission.Request());
        // The request is awaited only after stop and state save, so its answer is handled while
        // the screen is stopped; after restart and resume the latest dialog must be closed.
        screen.pause().stop().saveInstanceState(new Bundle());
        waitForRequests(1);
        screen.restart().resume();
        waitUntil("the loader to close", () -> !ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Waits for at least count requests, lets pending work run, then requires exactly count, so a
     * late extra request fails the test.
     */
    private void waitForRequests(int count) {
        waitUntil(count + " requests", () -> sent.size() >= count);
        settle();
        assertEquals("requests sent", count, sent.size());
    }

    /** The request sent with this value. */
    private Map<String, String> request(String key, String value) {
        // The first match wins; if two requests share the value, later ones are never compared.
        for (Map<String, String> request : sent) {
            if (value.equals(request.get(key))) {
                return request;
            }
        }
        // The message lists every recorded request to show what was sent instead.
        throw new AssertionError("No request with " + key + "=" + value + " in " + sent);
    }

    /**
     * Keeps key order and puts null for a key the request lacks, which lets tests assert absent
     * parameters.
     */
    private static List<String> values(Map<String, String> request, String... keys) {
        List<String> values = new ArrayList<>();
        for (String key : keys) {
            values.add(request.get(key));
        }
        return values;
    }
}
