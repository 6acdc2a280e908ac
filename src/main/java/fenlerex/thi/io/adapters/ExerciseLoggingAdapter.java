/*
 * Lists exercises whose names match a search query. ALL_EXERCISES is static and shared by every
 * instance, so each new adapter starts out showing whatever earlier adapters loaded.
 * filteredExercises is the per-instance view of it. updateQuery rebuilds filteredExercises from
 * the shared list and notifies.
 */
package fenlerex.thi.io.adapters;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collection;

import fenlerex.thi.io.R;
import fenlerex.thi.io.network.models.Exercise;

public class ExerciseLoggingAdapter extends BaseAdapter {
    /**
     * Static, so addAll on two adapters with the same data stores each exercise twice.
     */
    public static final ArrayList<Exercise> ALL_EXERCISES = new ArrayList<>();
    public ArrayList<Exercise> filteredExercises = new ArrayList<>();

    public ExerciseLoggingAdapter() {
        if(!ALL_EXERCISES.isEmpty()) {
            filteredExercises.addAll(ALL_EXERCISES);
        }
    }

    /**
     * Does not notify, so the list shows the new rows only after a later notify or updateQuery.
     */
    public void addAll(Collection<? extends Exercise> data) {
        ALL_EXERCISES.addAll(data);
        filteredExercises.addAll(data);
    }

    /**
     * Reports the shared full list, so a query with no matches is not empty here.
     * isFilteredExercisesEmpty covers that case.
     */
    public boolean isEmpty() {
        return ALL_EXERCISES.isEmpty();
    }

    @Override
    public int getCount() {
        return filteredExercises.size();
    }

    public boolean isFilteredExercisesEmpty() {
        return filteredExercises.isEmpty();
    }

    @Override
    public Exercise getItem(int position) {
        return filteredExercises.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates a new row on every call without a parent, ignoring convertView.
        TextView view = (TextView) LayoutInflater.from(parent.getContext()).inflate(R.layout.view_list_item_food, null);
        String text = getItem(position).getName();
        view.setText(text);

        return view;
    }

    /**
     * An empty or null query restores every exercise. Otherwise matching is a case-insensitive
     * substring test, e.g. "Run" matches "Treadmill running".
     */
    public void updateQuery(String currentQuery) {
        filteredExercises.clear();

        if(TextUtils.isEmpty(currentQuery)) {
            filteredExercises.addAll(ALL_EXERCISES);
        } else {
            currentQuery = currentQuery.toLowerCase();

            for(Exercise exercise : ALL_EXERCISES) {
                if(exercise.getName().toLowerCase().contains(currentQuery)) {
                    filteredExercises.add(exercise);
                }
            }
        }

        notifyDataSetChanged();
    }
}
