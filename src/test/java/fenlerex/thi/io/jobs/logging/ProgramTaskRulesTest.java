/*
 * Taps the first task's box twice on two task lists and records what the screen asks of its
 * listener. The proxy listener adds a "task" entry for each task update and a "challenge" entry
 * for each challenge update to the shared calls list. It answers every task update at once through
 * the given Subscriber, with a message taken from the shared answer field. The first run builds
 * the list from a challenge and answers with a failure message. The second builds it from the bare
 * task list and answers with the success message. Both runs must record only the tick and the
 * untick, so answer has to be set and calls cleared before each run.
 */
package fenlerex.thi.io.jobs.logging;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.CheckBox;

import com.google.gson.Gson;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import fenlerex.thi.io.R;
import fenlerex.thi.io.fragments.activity.logging.EntryFragment;
import fenlerex.thi.io.fragments.activity.logging.ProgramTaskEntryFragment;
import fenlerex.thi.io.models.ChallengeData;
import fenlerex.thi.io.models.challenge.summary.ProgramTask;
import fenlerex.thi.io.network.api.ThiApi;
import fenlerex.thi.io.network.models.LogExercise;

import rx.Subscriber;

/**
 * The program task list (ProgramTaskEntryFragment): each tick and untick is sent with the task's
 * status, and a list opened from a challenge has it updated only once the server reports success
 * (ProgramTaskLoggingTest sees the update); a list opened from a gauge has none to update.
 */
public class ProgramTaskRulesTest extends LoggingTestBase {
    /**
     * The listener calls in order, as "task <id> <status>" or "challenge <id>"; each assertion
     * compares the whole list, so any extra challenge entry fails it.
     */
    private final List<String> calls = new ArrayList<>();
    /**
     * Read at every task update, so the reply changes as soon as the test assigns a new message.
     */
    private String answer;

    @Test public void noChallengeUpdateAfterAFailureOrFromAGaugesList() {
        Activity activity = logIn();
        ChallengeData challenge = challenge(1);

        ProgramTask first = challenge.getSummary().getProgram().getTasks().get(0);
        // The first tap flips the task's status: a task 5 that is not completed gives "task 5
        // true" here and "task 5 false" for the untick.
        String tick = "task " + first.getId() + " " + !first.isCompleted();
        String untick = "task " + first.getId() + " " + first.isCompleted();

        // Any message other than the success text counts as a failed log, so the challenge list
        // must not ask for a challenge update.
        answer = "Nothing to log.";
        tapFirstTaskTwice(activity, ProgramTaskEntryFragment.newInstance(challenge));
        assertEquals("no update after a failure", Arrays.asList(tick, untick), calls);

        calls.clear();
        answer = "Successfully logged";
        // Built from the tasks alone, this list has no challenge to refresh, even though the reply
        // now reports success.
        tapFirstTaskTwice(activity, ProgramTaskEntryFragment.newInstance(challenge.getSummary().getProgram().getTasks()));
        assertEquals("a gauge's list has no challenge", Arrays.asList(tick, untick), calls);
    }

    @SuppressWarnings("unchecked")
    private void tapFirstTaskTwice(Activity activity, EntryFragment screen) {
        screen.setListener(listener((proxy, method, args) -> {
            if (method.getName().equals("onProgramTaskUpdate")) {
                // args[0] is the task id and args[1] the new status; the Subscriber in args[2]
                // gets its reply before this handler returns.
                calls.add("task " + args[0] + " " + args[1]);
                ((Subscriber<LogExercise.Response>) args[2]).onNext(new Gson().fromJson("{\"message\":\"" + answer + "\"}",
                        LogExercise.Response.class));
            } else if (method.getName().equals("updateChallengeData")) {
                calls.add("challenge " + ((ChallengeData) args[0]).getId());
            }
            return null;
        }));
        // The fragment is swapped into the activity's container, and settling lets its view exist
        // before the boxes are looked up.
        activity.getFragmentManager().beginTransaction().replace(R.id.fragment, screen).commit();
        settle();
        for (int i = 0; i < 2; i++) {
            // findViewById returns the first match in the tree, which is the first task's box.
            CheckBox box = (CheckBox) screen.getView().findViewById(R.id.check);
            box.setPressed(true);
            box.performClick();
            box.setPressed(false);
            // Settling after each tap lets the update and its reply finish first, which keeps the
            // tick ahead of the untick in calls.
            settle();
        }
    }

    /** The challenge as the challenge screen gets it. */
    private static ChallengeData challenge(int id) {
        final List<ChallengeData> challenges = new ArrayList<>();
        // The subscribe callback can run after this line, so the list is filled asynchronously and
        // polled below.
        ThiApi.getInstance().fetchChallengeAndSummary().subscribe(response -> challenges.addAll(response.first.generate()));
        waitUntil("challenges", () -> !challenges.isEmpty());
        for (ChallengeData challenge : challenges) {
            if (challenge.getId() == id) {
                return challenge;
            }
        }
        // Fails the test when the server has no challenge with this id.
        throw new AssertionError("No challenge " + id);
    }
}
