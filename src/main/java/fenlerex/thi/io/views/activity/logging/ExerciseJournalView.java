/*
 * Form for logging an exercise, made of a date field and a list of required entries. Each entry's
 * current value is kept in an ordered map keyed by string resource id. update picks the entries
 * for the exercise: strength exercises need reps and weight, and other exercises need steps and
 * distance. A tap on an entry is routed to the action so the host can ask for a value, and the
 * matching setter then writes both the shown text and the exercise object. getFormError checks the
 * fields in a fixed order. save and restore carry the map and the exercise through a Bundle as
 * JSON.
 */
package fenlerex.thi.io.views.activity.logging;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;

import fenlerex.thi.io.R;
import fenlerex.thi.io.adapters.JournalItemEntryAdapter;
import fenlerex.thi.io.common.utils.StringUtils;
import fenlerex.thi.io.interfaces.Savable;
import fenlerex.thi.io.network.models.Exercise;
import fenlerex.thi.io.network.models.ExerciseIntensity;
import fenlerex.thi.io.utils.AndroidUiInterfaceUtils;
import fenlerex.thi.io.utils.UnitUtils;
import fenlerex.thi.io.views.DateEntryView;
import fenlerex.thi.io.views.UiInterface;

public class ExerciseJournalView extends RelativeLayout implements UiInterface, Savable, JournalItemEntryAdapter.OnJournalItemClick
{

    public static final String TAG = ExerciseJournalView.class.getCanonicalName();

    /**
     * Returned by getFormError when every required value is filled in.
     */
    private static final int NO_ERROR = -1;

    /**
     * These string resource ids serve both as the keys of selectedItems and as the error codes
     * returned by getFormError, so one constant names a field in both places.
     */
    public static class Form
    {
        public static final int DISTANCE = R.string.exercise_journal_distance;
        public static final int DURATION = R.string.exercise_journal_duration;
        public static final int EXERCISE = R.string.exercise_journal_exercise;
        public static final int INTENSITY = R.string.exercise_journal_intensity;
        public static final int REPS = R.string.exercise_journal_reps;
        public static final int STEPS = R.string.exercise_journal_steps;
        public static final int WEIGHT = R.string.exercise_journal_weight;
    }

    private Action action;
    private Exercise exercise;

    private DateEntryView dateEntry;

    private ListView listView;

    /**
     * Keeps the order in which initializeSelectedItems puts the fields. An empty string marks a
     * field that is still to be filled.
     */
    private final LinkedHashMap<Integer, String> selectedItems = new LinkedHashMap<Integer, String>();
    /**
     * Intensity names for the current exercise, rebuilt by updateExerciseIntensity.
     */
    private final List<String> intensities = new ArrayList<String>();

    private JournalItemEntryAdapter adapter;

    public ExerciseJournalView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        adapter = new JournalItemEntryAdapter(context);
        adapter.setOnJournalItemClick(this);

        AndroidUiInterfaceUtils.initialize(this, this);
    }

    public boolean isReadyForSubmission()
    {
        return getFormError() == NO_ERROR;
    }

    public int getFormError()
    {
        // The checks run in a fixed order and the first gap found is returned. For example, a
        // strength exercise with a duration but neither reps nor weight reports REPS, not WEIGHT.
        String duration = selectedItems.get(R.string.exercise_journal_duration);

        String steps = selectedItems.get(R.string.exercise_journal_steps);
        String reps = selectedItems.get(R.string.exercise_journal_reps);
        String weight = selectedItems.get(R.string.exercise_journal_weight);
        String distance = selectedItems.get(R.string.exercise_journal_distance);

        if (StringUtils.isEmpty(duration))
        {
            return Form.DURATION;
        }
        else if (exercise.isStrengthRelated() && StringUtils.isEmpty(reps))
        {
            return Form.REPS;
        }
        else if (exercise.isStrengthRelated() && StringUtils.isEmpty(weight))
        {
            return Form.WEIGHT;
        }
        else if (!exercise.isStrengthRelated() && StringUtils.isEmpty(steps))
        {
            return Form.STEPS;
        }
        else if (!exercise.isStrengthRelated() && StringUtils.isEmpty(distance))
        {
            return Form.DISTANCE;
        }
        else if (exercise.getSelectedIntensity() == null)
        {
            return Form.INTENSITY;
        }

        return NO_ERROR;
    }

    public void showRequestErrors()
    {
        // Every form error shows the same toast. NO_ERROR matches no case, so nothing is shown
        // when the form is complete.
        switch (getFormError())
        {
        case Form.DISTANCE:
        case Form.DURATION:
        case Form.INTENSITY:
        case Form.REPS:
        case Form.STEPS:
        case Form.WEIGHT:
            Toast.makeText(getContext(), R.string.common_missing_required_params, Toast.LENGTH_SHORT).show();
            break;
        }
    }

    public Exercise getExercise()
    {
        return exercise;
    }

    public LinkedHashMap<Integer, String> getSelectedItems()
    {
        return selectedItems;
    }

    @Override
    public void save(Bundle out)
    {
        // Both values are stored as JSON strings, and Gson writes a null exercise as the text
        // null.
        out.putString(Arg.SELECTED_ITEMS, new Gson().toJson(selectedItems));
        out.putString(Arg.EXERCISE, new Gson().toJson(exercise));

        if (this.exercise != null)
        {
            updateExerciseIntensity(exercise.getIntensities());
        }
    }

    @Override
    public void restore(Bundle in)
    {
        String selectedItemJson = in.getString(Arg.SELECTED_ITEMS, "");
        String exerciseJson = in.getString(Arg.EXERCISE, "");

        // The TypeToken keeps the Integer key type. JSON object keys are strings, and without it
        // they would not match the resource id lookups.
        LinkedHashMap<Integer, String> selectedItemsTemp = new Gson().fromJson(selectedItemJson, new TypeToken<LinkedHashMap<Integer, String>>()
        {
        }.getType());
        this.exercise = new Gson().fromJson(exerciseJson, Exercise.class);

        // Restored entries are merged into the existing map rather than replacing it. Keys already
        // present are overwritten and any others are kept.
        selectedItems.putAll(selectedItemsTemp);

        if (this.exercise != null)
        {
            updateExerciseIntensity(exercise.getIntensities());
        }
        // The adapter is refreshed only after the map has been filled.
        adapter.update(selectedItems);
    }

    @Override
    public void initializeValues()
    {
        // no op
    }

    private void initializeSelectedItems()
    {
        // Clearing first drops fields left from a previous exercise, such as steps after switching
        // to a strength exercise.
        selectedItems.clear();

        selectedItems.put(Form.DURATION, "");

        if (exercise.isStrengthRelated())
        {
            selectedItems.put(Form.REPS, "");
            selectedItems.put(Form.WEIGHT, "");
        }
        else
        {
            selectedItems.put(Form.STEPS, "");
            selectedItems.put(Form.DISTANCE, "");
        }

        selectedItems.put(Form.INTENSITY, "");
        // EXERCISE is added last with an empty value, and update fills it straight away with the
        // exercise name.
        selectedItems.put(Form.EXERCISE, "");
    }

    @Override
    public int layoutId()
    {
        return R.layout.view_entry_food_journal;
    }

    @Override
    public void connectViews(View v)
    {
        dateEntry = (DateEntryView) v.findViewById(R.id.date_entry);
        listView = (ListView) v.findViewById(R.id.list);
    }

    @Override
    public void initializeViews()
    {
        // The date field starts at the current date and time.
        dateEntry.setDate(Calendar.getInstance().getTime());

        listView.setAdapter(adapter);

    }

    public void setAction(Action action)
    {
        this.action = action;
    }

    public void update(Exercise exercise)
    {
        this.exercise = exercise;
        initializeSelectedItems();

        selectedItems.put(Form.EXERCISE, exercise.getName());

        // With one intensity there is nothing to choose. The entry is removed and index 0 is
        // selected, so the intensity check in getFormError passes.
        if (exercise.getIntensities().size() == 1)
        {
            selectedItems.remove(Form.INTENSITY);
            exercise.setSelectedIntesnityIndex(0);
        }

        updateExerciseIntensity(exercise.getIntensities());

        adapter.update(selectedItems);
    }

    public void updateExerciseIntensity(Collection<ExerciseIntensity> exerciseIntensities)
    {
        intensities.clear();
        for (ExerciseIntensity intensity : exerciseIntensities)
        {
            intensities.add(intensity.getName());
        }
    }

    @Override
    public void onClick(int stringResId)
    {
        switch (stringResId)
        {
        case Form.DISTANCE:
            action.onDistanceSelected(exercise);
            break;
        case Form.DURATION:
            action.onDurationSelected(exercise);
            break;
        case Form.INTENSITY:
            // The intensity choice is opened only when there are at least two intensities to pick
            // from.
            if (exercise.getIntensities().size() > 1)
            {
                action.onIntensitySelected(exercise);
            }
            break;
        case Form.REPS:
            action.onRepsSelected(exercise);
            break;
        case Form.STEPS:
            action.onStepsSelected(exercise);
            break;
        case Form.WEIGHT:
            action.onWeightSelected(exercise);
            break;
        }
    }

    public void setIntensityIndex(int index)
    {
        // index must be valid for the exercise's intensity list. The shown name and the stored
        // selection are set from the same index.
        selectedItems.put(Form.INTENSITY, exercise.getIntensities().get(index).getName());
        exercise.setSelectedIntesnityIndex(index);
        adapter.update(selectedItems);
    }

    public void setReps(int reps)
    {
        selectedItems.put(Form.REPS, "" + reps);
        exercise.setReps(reps);
        adapter.update(selectedItems);
    }

    public void setSteps(int steps)
    {
        selectedItems.put(Form.STEPS, "" + steps);
        exercise.setSteps(steps);
        adapter.update(selectedItems);
    }

    public void setDuration(int hours, int mins)
    {
        // Minutes are padded to two digits, so 1 hour and 5 minutes shows as 1:05.
        selectedItems.put(Form.DURATION, String.format("%d:%02d", hours, mins));
        exercise.setDuration(hours, mins);

        adapter.update(selectedItems);
    }

    public void setWeight(float weight, boolean isKg)
    {
        int unitStringResId = R.string.common_pounds;

        if (isKg)
        {
            unitStringResId = R.string.common_kilograms;
        }

        // The text shows two decimals and the unit name. For example, 72.5 with isKg shows 72.50
        // followed by the kilograms string.
        String weightString = String.format("%.2f %s", weight, getContext().getString(unitStringResId));

        exercise.setWeight(weight);
        exercise.setWeightUnit(isKg ? Exercise.WeightUnit.KG : Exercise.WeightUnit.LB);

        selectedItems.put(Form.WEIGHT, weightString);
        adapter.update(selectedItems);
    }

    public void setDistance(float distance, boolean isKm)
    {
        // The exercise always stores miles, so kilometres are converted first. The shown text
        // keeps the value and unit as entered: 5 km displays as 5.00 with the km label, while the
        // kmToMi result is what gets stored.
        float distanceMi = distance;
        if (isKm)
        {
            distanceMi = UnitUtils.kmToMi(distance);
        }

        int unitStringResId = isKm ? R.string.common_units_km : R.string.common_units_miles;

        String distanceString = String.format("%.2f %s", distance, getContext().getString(unitStringResId));

        exercise.setDistance(distanceMi, "LENGTH_MI");

        selectedItems.put(Form.DISTANCE, distanceString);
        adapter.update(selectedItems);
    }

    public static class Arg
    {
        /**
         * The keys are prefixed with the class name so they don't collide with other entries in a
         * shared Bundle.
         */
        public static final String SELECTED_ITEMS = TAG + ".SELECTED_ITEMS";
        public static final String EXERCISE = TAG + ".EXERCISE";
    }

    public static interface Action
    {
        public void onDistanceSelected(Exercise exercise);

        public void onDurationSelected(Exercise exercise);

        public void onIntensitySelected(Exercise exercise);

        public void onRepsSelected(Exercise exercise);

        public void onStepsSelected(Exercise exercise);

        public void onWeightSelected(Exercise exercise);
    }

}
