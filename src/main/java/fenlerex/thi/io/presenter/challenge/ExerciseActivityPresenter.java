/*
 * Presenter behind the exercise-logging screen: it takes search text and exercise picks from the
 * search view. Once an exercise is chosen, it opens one dialog per journal field (duration, reps,
 * steps, weight, distance, intensity) and writes the accepted values into the journal view. Both
 * views call back into it through setAction when they are attached, so setSearchView and
 * setJournalView must run before any of those callbacks fire. On log, it reads the filled-in
 * exercise from the journal view and builds a strength or cardio LogExercise.Request. It adds the
 * id, the current time and the intensity's MET value, then hands the request to the fragment for
 * submission.
 */
package fenlerex.thi.io.presenter.challenge;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.SearchView;

import com.afollestad.materialdialogs.MaterialDialog;

import java.util.Calendar;
import java.util.List;

import fenlerex.thi.io.R;
import fenlerex.thi.io.fragments.activity.logging.ExerciseSearchEntryFragment;
import fenlerex.thi.io.network.models.Exercise;
import fenlerex.thi.io.network.models.ExerciseIntensity;
import fenlerex.thi.io.network.models.LogExercise;
import fenlerex.thi.io.views.activity.logging.DistanceEntryView;
import fenlerex.thi.io.views.activity.logging.ExerciseJournalView;
import fenlerex.thi.io.views.activity.logging.ExerciseSearchView;
import fenlerex.thi.io.views.activity.logging.NumberEntryView;
import fenlerex.thi.io.views.activity.logging.TimeEntryView;
import fenlerex.thi.io.views.activity.logging.WeightEntryView;

public class ExerciseActivityPresenter implements ExerciseSearchView.Action,
        ExerciseJournalView.Action, SearchView.OnQueryTextListener {

    /**
     * Owning fragment; it supplies the Context for every dialog, switches to the journal view and
     * receives the finished request.
     */
    private final ExerciseSearchEntryFragment fragment;

    private ExerciseSearchView searchView;
    /**
     * Last text reported by the search widget; it is passed on to the search view each time it
     * changes.
     */
    private String currentQuery;
    private ExerciseJournalView journalView;

    public ExerciseActivityPresenter( ExerciseSearchEntryFragment exerciseSearchEntryFragment, Bundle saved)
    {
        this.fragment = exerciseSearchEntryFragment;
    }

    /**
     * Registers this presenter as the view's action listener, so search picks reach
     * onExerciseSearchSelected.
     */
    public void setSearchView( ExerciseSearchView searchView ){
        this.searchView = searchView;
        this.searchView.setAction( this );
    }

    public void setJournalView( ExerciseJournalView journalView ){
        this.journalView = journalView;
        this.journalView.setAction( this );
    }
    
    /**
     * Uses the fragment's host activity as the Context; it is null if the fragment is not
     * attached, and every dialog below is built with it.
     */
    private Context getContext(){
        return fragment.getActivity();
    }

    @Override
    public void onDurationSelected(Exercise exercise) {
        final TimeEntryView timeEntryView = new TimeEntryView( getContext() );
        new MaterialDialog.Builder( getContext() )
                .customView( timeEntryView, true )
                .positiveText(android.R.string.ok)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        final int hours = timeEntryView.getHourPicker().getValue();
                        final int mins = timeEntryView.getMinutePicker().getValue();
                        // A zero-length duration (0 h 0 min) is dropped, so the journal keeps its
                        // previous duration.
                        if( hours > 0 || mins > 0){
                            journalView.setDuration(hours, mins);
                        }
                    }
                }).show();
    }

    @Override
    public void onRepsSelected(Exercise exercise) {     
        final NumberEntryView numberEntryView = new NumberEntryView( getContext() );
        numberEntryView.getLabel().setText( R.string.exercise_journal_reps );
        new MaterialDialog.Builder(getContext())
                .customView(numberEntryView, true)
                .positiveText(android.R.string.ok)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        String s = numberEntryView.getNumberEditText().getText().toString();

                        try {
                            // Parsing fails for empty or non-numeric text and for values beyond
                            // int range (e.g. "3000000000"), which goes to the catch branch; a
                            // parsed 0 or negative count is ignored without any error.
                            int reps = Integer.parseInt(s);
                            if (reps > 0) {
                                journalView.setReps(reps);
                            }
                        }catch(NumberFormatException nfe){
                            numberEntryView.getNumberEditText().setError("Invalid Reps");
                        }
                    }
                }).show();
    }

    @Override
    public void onStepsSelected(Exercise exercise) {
        final NumberEntryView numberEntryView = new NumberEntryView( getContext() );
        new MaterialDialog.Builder(getContext())
                .customView(numberEntryView, true)
                .positiveText(android.R.string.ok)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        String s = numberEntryView.getNumberEditText().getText().toString();
                        try {
                            // Same rule as reps: only a positive parsed integer reaches the
                            // journal view.
                            int steps = Integer.parseInt(s);
                            if (steps > 0) {
                                journalView.setSteps(steps);
                            }
                        }catch(NumberFormatException nfe){
                            numberEntryView.getNumberEditText().setError("Invalid Steps");
                        }
                    }
                }).show();
    }

    @Override
    public void onWeightSelected(Exercise exercise) {
        final WeightEntryView weightEntryView = new WeightEntryView( getContext() );
        new MaterialDialog.Builder( getContext() )
                .customView( weightEntryView, true )
                .positiveText(android.R.string.ok)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        float weight = weightEntryView.getWeight();
                        boolean kilograms = weightEntryView.isKilograms();
                        // Non-positive weights are discarded; the unit flag is passed along with
                        // the value and no conversion happens here.
                        if (weight > 0f) {
                            journalView.setWeight(weight, kilograms);
                        }
                    }
                }).show();
    }

    @Override
    public void onDistanceSelected(Exercise exercise) {
        final DistanceEntryView distanceEntryView = new DistanceEntryView( getContext() );
        new MaterialDialog.Builder( getContext() )
                .customView( distanceEntryView, true )
                .positiveText(android.R.string.ok)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        float distance = distanceEntryView.getDistance();
                        boolean kilometers = distanceEntryView.isKilometers();
                        // Non-positive distances are discarded; the kilometers flag is passed
                        // through unchanged.
                        if (distance > 0f) {
                            journalView.setDistance(distance, kilometers);
                        }
                    }
                }).show();
    }

    @Override
    public void onIntensitySelected(Exercise exercise) {
        List<ExerciseIntensity> intensities = exercise.getIntensities();
        // Labels are built in the same order as the exercise's intensity list, so the position the
        // user taps is the index given to setIntensityIndex; e.g. tapping the third name sets
        // index 2.
        CharSequence[] items = new CharSequence[intensities.size()];

        for(int i = 0; i < intensities.size(); i++){
            items[i] = intensities.get(i).getName();
        }

        new MaterialDialog.Builder(getContext())
                .items( items )
                .itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog materialDialog, View view, int i, CharSequence charSequence) {
                        journalView.setIntensityIndex(i);
                    }
                }).show();
    }

    @Override
    public void onExerciseSearchSelected(Exercise exercise) {
        // The journal is filled with the chosen exercise before the fragment switches to it, so
        // the journal shows that exercise when it appears.
        journalView.update( exercise );
        fragment.showJournalView();
    }
    
    public void onJournalLogClick(  ){
        // An incomplete journal only shows its errors; no request is built and nothing reaches the
        // fragment.
        if(!journalView.isReadyForSubmission()){
            journalView.showRequestErrors();
        }else {
            Exercise exercise = journalView.getExercise();
            LogExercise.Request request;
            // Strength exercises send reps and weight, and all others send duration, steps and
            // distance; the fields shared by both kinds are set after either branch.
            if(exercise.isStrengthRelated()) {
                request = createStrengthExerciseRequest(exercise);
            }else{
                request = createCardioExerciseRequest(exercise);
            }
            request.setActivityId(exercise.getId());
            request.setActivityDate(Calendar.getInstance().getTime());
            // Effort is the MET value of the intensity currently selected on the exercise, as
            // chosen through onIntensitySelected.
            request.setEffort(exercise.getSelectedIntensity().getMetValue());

            fragment.onExerciseActivitySubmission(request);
        }
    }

    /**
     * Builds only the strength-specific part of the request; onJournalLogClick adds the id, date
     * and effort afterwards.
     */
    public LogExercise.Request createStrengthExerciseRequest(Exercise exercise ){
        LogExercise.Request request = new LogExercise.Request();
        request.setReps(exercise.getReps());
        request.setWeight(exercise.getWeight(), exercise.getWeightUnitString());
        return request;
    }

    /**
     * Builds only the cardio part: duration as separate hours and minutes, steps, and distance
     * with its unit.
     */
    public LogExercise.Request createCardioExerciseRequest( Exercise exercise ){
        LogExercise.Request request = new LogExercise.Request();
        request.setHours(exercise.getDurationHours());
        request.setMinutes(exercise.getDurationMinutes());
        request.setSteps(exercise.getSteps());
        request.setDistance( exercise.getDistance(), exercise.getDistanceUnit() );
        return request;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // An empty submission sets the stored query to null; a non-empty one keeps the value
        // stored by the last onQueryTextChange. Either result is then sent to the search view.
        currentQuery = TextUtils.isEmpty(query) ? null : currentQuery;
        searchView.updateQuery(currentQuery);
        // Returning true tells SearchView that the listener has handled the submit.
        return true;
    }

    @Override
    public boolean onQueryTextChange(String query) {
        // Each text change replaces the stored query and refreshes the search view at once.
        currentQuery = query;
        searchView.updateQuery(currentQuery);
        return true;
    }
}
