/*
 * Tests the exercise journal view and its presenter without a shown screen. Both are built by hand
 * around an ExerciseSearchEntryFragment, whose listener records every request the presenter sends.
 * Exercises come from JSON with their intensities. update sets the rows each kind needs, and
 * onJournalLogClick either sends a LogExercise.Request or shows a toast. The tests check which
 * rows appear, that each missing field blocks the send, and the values and units the request
 * carries.
 */
package fenlerex.thi.io.jobs.logging;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import fenlerex.thi.io.fragments.activity.logging.ExerciseSearchEntryFragment;
import fenlerex.thi.io.network.models.Exercise;
import fenlerex.thi.io.network.models.LogExercise;
import fenlerex.thi.io.presenter.challenge.ExerciseActivityPresenter;
import fenlerex.thi.io.views.activity.logging.ExerciseJournalView;

/**
 * The exercise journal (ExerciseJournalView and ExerciseActivityPresenter): which fields each kind
 * of exercise needs before Log sends it, and the request it sends.
 */
public class ExerciseJournalRulesTest extends LoggingTestBase {
    /**
     * Three intensities, so exercises that use this list get an Intensity row to choose from.
     */
    private static final String INTENSITIES = "[{\"name\":\"Light\",\"metValue\":4.0},{\"name\":\"Moderate\",\"metValue\":6.8},"
            + "{\"name\":\"Vigorous\",\"metValue\":10.0}]";

    /**
     * Requests in the order they were sent; the tests index into this list by that order.
     */
    private final List<LogExercise.Request> sent = new ArrayList<>();
    private ExerciseJournalView journal;
    private ExerciseActivityPresenter presenter;

    @Before public void journal() {
        ExerciseSearchEntryFragment screen = ExerciseSearchEntryFragment.newInstance();
        // Any call on the listener adds its first argument, cast to a request, to sent.
        screen.setListener(listener((proxy, method, args) -> sent.add((LogExercise.Request) args[0])));
        journal = new ExerciseJournalView(RuntimeEnvironment.getApplication(), null);
        presenter = new ExerciseActivityPresenter(screen, null);
        presenter.setJournalView(journal);
    }

    @Test public void logSendsOnlyAJournalWithEveryFieldItsKindNeeds() {
        journal.update(exercise(205, "Cycling", INTENSITIES));
        // Cycling's rows are Duration, Steps, Distance, Intensity and Exercise.
        assertEquals(Arrays.asList("Duration", "Steps", "Distance", "Intensity", "Exercise"), rows());
        // Each call first tries Log with a field still missing, then fills one field; the journal
        // is complete only once the intensity is chosen.
        assertNotSentAfter(() -> journal.setDuration(0, 30));
        assertNotSentAfter(() -> journal.setSteps(2000));
        assertNotSentAfter(() -> journal.setDistance(3, false));
        journal.setIntensityIndex(0);
        presenter.onJournalLogClick();
        assertEquals(1, sent.size());

        journal.update(exercise(69985, "Basketball", INTENSITIES));
        // Basketball's rows take Reps and Weight in place of Steps and Distance.
        assertEquals("strength", Arrays.asList("Duration", "Reps", "Weight", "Intensity", "Exercise"), rows());
        assertNotSentAfter(() -> journal.setDuration(1, 0));
        assertNotSentAfter(() -> journal.setReps(12));
        assertNotSentAfter(() -> journal.setWeight(80, true));
        journal.setIntensityIndex(1);
        presenter.onJournalLogClick();
        assertEquals(2, sent.size());

        journal.update(exercise(206, "Yoga", "[{\"name\":\"Gentle\",\"metValue\":2.5}]"));
        // With a single intensity there is no Intensity row, and its MET of 2.5 is sent as
        // "2.500000".
        assertEquals("a single intensity is chosen for the user", Arrays.asList("Duration", "Steps", "Distance", "Exercise"), rows());
        journal.setDuration(0, 20);
        journal.setSteps(100);
        journal.setDistance(1, true);
        presenter.onJournalLogClick();
        assertEquals("2.500000", sent.get(2).get("activityMet"));
    }

    @Test public void requestCarriesTheKindsFieldsInTheServersUnits() {
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        journal.update(exercise(205, "Cycling", INTENSITIES));
        journal.setDuration(0, 45);
        journal.setSteps(2500);
        journal.setDistance(10, true);
        journal.setIntensityIndex(1);
        presenter.onJournalLogClick();
        // 10 km is sent as 6.213712 miles; 45 minutes go as "0" hours and "45" minutes; index 1
        // gives MET 6.8; the reps and weight fields stay null.
        assertEquals("10 km go in miles", Arrays.asList("205", "6.800000", today, "0", "45", "2500", "6.213712", "LENGTH_MI", null, null, null),
                values(sent.get(0)));

        journal.update(exercise(69987, "Football", INTENSITIES));
        journal.setDuration(1, 0);
        journal.setReps(12);
        journal.setWeight(150, false);
        journal.setIntensityIndex(2);
        presenter.onJournalLogClick();
        // For Football, duration, steps and distance are null while the units field still reads
        // LENGTH_MI; 150 with false goes as pounds.
        assertEquals("strength: reps and weight only", Arrays.asList("69987", "10.000000", today, null, null, null, null, "LENGTH_MI",
                "12", "150.000000", "WEIGHT_LB"), values(sent.get(1)));
        // The second argument true switches the weight unit to kilograms.
        journal.setWeight(70, true);
        presenter.onJournalLogClick();
        assertEquals("WEIGHT_KG", sent.get(2).get("activityWeightUnits"));
    }

    /**
     * Checks that Log shows exactly one more toast with the required-fields text, then runs the
     * filler and checks that no request was added.
     */
    private void assertNotSentAfter(Runnable fill) {
        int count = sent.size();
        int toasts = ShadowToast.shownToastCount();
        presenter.onJournalLogClick();
        assertEquals("says so", toasts + 1, ShadowToast.shownToastCount());
        assertEquals("Please fill in all required fields.", ShadowToast.getTextOfLatestToast());
        fill.run();
        assertEquals("an incomplete journal is not sent", count, sent.size());
    }

    /**
     * Turns the selected items' keys, which are string resource ids, into their labels in the key
     * set's order.
     */
    private List<String> rows() {
        List<String> labels = new ArrayList<>();
        for (int key : journal.getSelectedItems().keySet()) {
            labels.add(RuntimeEnvironment.getApplication().getString(key));
        }
        return labels;
    }

    /**
     * Reads a fixed list of request keys, so keys left unset show up as null in their place.
     */
    private static List<String> values(LogExercise.Request request) {
        List<String> values = new ArrayList<>();
        for (String key : new String[]{"id", "activityMet", "activityDate", "activityDurationHr", "activityDurationMin", "activitySteps",
                "activityDistance", "activityDistanceUnits", "activityReps", "activityWeight", "activityWeightUnits"}) {
            values.add(request.get(key));
        }
        return values;
    }

    /**
     * Builds the exercise JSON by plain concatenation and parses it with Gson.
     */
    private static Exercise exercise(int id, String name, String intensities) {
        return new Gson().fromJson("{\"id\":" + id + ",\"name\":\"" + name + "\",\"intensities\":" + intensities + "}", Exercise.class);
    }
}
