/*
 * Declares ten void callbacks that receive recorded values (counts, weights, times, food
 * submissions, sleep durations, exercise requests and challenge data), each tied to a date,
 * program type id or unit name where a parameter carries one.
 */
package fenlerex.thi.io.callbacks;

import java.util.Date;

import fenlerex.thi.io.models.ChallengeData;
import fenlerex.thi.io.models.activity.reporting.UniqueFoodType;
import fenlerex.thi.io.network.logging.models.JournalEntrySubmission;
import fenlerex.thi.io.network.models.LogExercise;

import rx.Subscriber;

public interface ActivityTypeCallback {

    void onNumberEntryAction(int programTypeId, Date date, int newNumber);

    void onWeightEntryAction(float weightKg, String programTypeUnitName);

    void onTimeEntryAction(Date time, int type, int value);

    void addServing(JournalEntrySubmission.Request foodSubmission);

    void onSleepEntry(Date date, int hours, int minutes);

    void onUpdateMotivationalStatus(String programTypeUnitName);

    /**
     * The only callback given an rx Subscriber, so the LogExercise.Response reaches the caller
     * through that subscriber rather than as a return value.
     */
    void onProgramTaskUpdate(int programTypeId, boolean isComplete, Subscriber<LogExercise.Response> callbackSubscriber);

    void onUniqueFoodSubmission(UniqueFoodType uniqueFoodType, Date date, int servings);

    void updateChallengeData(ChallengeData challengeData);

    void onExerciseActivitySubmission(LogExercise.Request request);
}
