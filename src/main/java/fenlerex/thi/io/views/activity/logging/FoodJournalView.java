/*
 * Holds a food journal entry as four rows (time of meal, number of servings, serving size and
 * food), keyed by string resource ids in an ordered map that the JournalItemEntryAdapter renders.
 * When a row is tapped the adapter calls onClick, which opens a choice dialog for the first three
 * rows. A pick writes the chosen text into data and its index into selectedItems, and the getters
 * turn those indices back into a meal id, a count or a Serving. Serving-size choices exist only
 * after updateServings has received the food's servings. save and restore carry the rows, picks
 * and servings through a Bundle.
 */
package fenlerex.thi.io.views.activity.logging;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import fenlerex.thi.io.R;
import fenlerex.thi.io.adapters.JournalItemEntryAdapter;
import fenlerex.thi.io.interfaces.Savable;
import fenlerex.thi.io.models.activity.reporting.Food;
import fenlerex.thi.io.models.activity.reporting.Serving;
import fenlerex.thi.io.utils.AndroidUiInterfaceUtils;
import fenlerex.thi.io.views.DateEntryView;
import fenlerex.thi.io.views.UiInterface;

public class FoodJournalView extends RelativeLayout implements UiInterface, Savable, JournalItemEntryAdapter.OnJournalItemClick {

    private static final String TAG = FoodJournalView.class.getSimpleName();

    /**
     * Order matters: getMeal uses a picked index from the meal dialog to index this list, and
     * timeOfMealSelection is built from it in the same order.
     */
    private final List<Integer> timeOfMealIds = Arrays.asList(
            R.string.nutrition_breakfast,
            R.string.nutrition_morning_snack,
            R.string.nutrition_lunch,
            R.string.nutrition_afternoon_snack,
            R.string.nutrition_dinner,
            R.string.nutrition_evening_snack
    );

    private final List<String> timeOfMealSelection = new ArrayList<>();


    /**
     * Empty until updateServings fills it with serving names, so the serving size dialog lists
     * nothing before then.
     */
    private final List<String> servingSizeSelection= new ArrayList<>();

    private final List<String> servingSelection;


    private final ArrayList<Serving> servings = new ArrayList<>();


    /**
     * Maps a row id to the index picked in that row's dialog; rows never picked have no entry.
     */
    private final HashMap<Integer, Integer> selectedItems = new HashMap<>();

    private DateEntryView dateEntry;
    private final JournalItemEntryAdapter adapter;
    private ListView listView;

    /**
     * Maps a row id to its displayed text. clearDataMap fixes the insertion order, which is the
     * order handed to the adapter, and later puts on existing keys keep that order.
     */
    private LinkedHashMap<Integer, String> data = new LinkedHashMap<>();

    public FoodJournalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.adapter = new JournalItemEntryAdapter(context);
        adapter.setOnJournalItemClick(this);
        for (final int stringId : timeOfMealIds) {
            timeOfMealSelection.add(getString(stringId));
        }
        servingSelection = Collections.unmodifiableList(Arrays.asList("1", "2", "3", "4", "5", "6", "7", "8", "9"));
        AndroidUiInterfaceUtils.initialize(this, this);
    }

    private String getString(int stringId) {
        return getContext().getString(stringId);
    }

    @Override
    public int layoutId() {
        return R.layout.view_entry_food_journal;
    }

    @Override
    public void connectViews(View v) {
        dateEntry = (DateEntryView) v.findViewById(R.id.date_entry);

        listView = (ListView) v.findViewById(R.id.list);
    }

    @Override
    public void initializeViews() {
        dateEntry.setDate(Calendar.getInstance().getTime());
        listView.setAdapter(adapter);

    }

    public void update(Food food) {
        final boolean isFoodAlreadySet = TextUtils.equals(food.getName(), data.get(FoodJournalListEnum.FOOD));
        if (!isFoodAlreadySet) {
            // A different food resets all four rows to empty, so earlier picks don't carry over on
            // screen. selectedItems and servings are left as they were.
            clearDataMap();
            data.put(FoodJournalListEnum.FOOD, food.getName());
            adapter.update(data);
        }
    }

    /**
     * Merges into the existing rows, so keys already present keep their place; the adapter is
     * given the whole map each time.
     */
    public void update(LinkedHashMap<Integer, String> map) {
        data.putAll(map);
        adapter.update(data);
    }

    public boolean isSubmittable() {
        boolean isSubmittable = true;
        List<Integer> requiredKeys = Arrays.asList(
                FoodJournalListEnum.MENU,
                FoodJournalListEnum.SERVING,
                FoodJournalListEnum.SERVING_SIZE,
                FoodJournalListEnum.FOOD);
        for (Integer requiredKey : requiredKeys) {
            boolean hasKey = data.containsKey(requiredKey);
            // Once a key fails, isSubmittable stays false for the rest of the loop. For example, a
            // FOOD value of "" makes the result false even when the other three rows are filled.
            if (isSubmittable && hasKey && !data.get(requiredKey).isEmpty()) {
                isSubmittable = true;
            } else {
                isSubmittable = false;
            }
        }
        return isSubmittable;
    }

    @Override
    public void save(Bundle out) {
        // The maps are Serializable, but a parcelled bundle gives them back as plain HashMaps, so
        // restore reads them as such.
        out.putSerializable(Arg.DATA, data);
        out.putSerializable(Arg.SELECTED_ITEMS, selectedItems);
        out.putParcelableArrayList(Arg.SERVINGS, servings);
    }

    @Override
    public void restore(Bundle in) {
        ArrayList<Serving> servings = in.getParcelableArrayList(Arg.SERVINGS);
        HashMap<Integer, Integer> selectedItemsTemp = (HashMap)in.getSerializable(Arg.SELECTED_ITEMS);
        HashMap<Integer, String> map = (HashMap<Integer, String>)in.getSerializable(Arg.DATA);
        if(map != null) {
            // The rows are put in their order first, since a parcelled map has lost it.
            clearDataMap();
            update(new LinkedHashMap<>(map));
        }
        // Merged into any picks already present rather than replacing them.
        if(selectedItemsTemp != null) {
            selectedItems.putAll(selectedItemsTemp);
        }
        if(servings != null) {
            // Also rebuilds the serving size choices, so restored SERVING_SIZE indices point at
            // the same entries.
            updateServings(servings);
        }
    }

    @Override
    public void initializeValues() {
        // Starts with the four rows present but empty, so isSubmittable is false until each is
        // filled.
        clearDataMap();
    }

    private void clearDataMap() {
        data.put(FoodJournalListEnum.MENU, "");
        data.put(FoodJournalListEnum.SERVING, "");
        data.put(FoodJournalListEnum.SERVING_SIZE, "");
        data.put(FoodJournalListEnum.FOOD, "");
    }

    @Override
    public void onClick(int stringResId) {
        List<String> selectionList = null;
        // FOOD, or any other id, matches no case, leaves selectionList null and opens no dialog.
        switch (stringResId) {
            case FoodJournalListEnum.MENU:
                selectionList = timeOfMealSelection;
                break;
            case FoodJournalListEnum.SERVING:
                selectionList = servingSelection;
                break;
            case FoodJournalListEnum.SERVING_SIZE:
                selectionList = servingSizeSelection;
                break;
        }
        if (selectionList != null) {
            launchDialog(stringResId, selectionList);
        }
    }

    private void launchDialog(Integer stringResId, List<String> items) {
        ArrayAdapter<String> stringResourceAdapter = new ArrayAdapter<>(
                getContext(),
                R.layout.view_material_text,
                items);
        new AlertDialog.Builder(getContext())
                .setAdapter(stringResourceAdapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the tapped position in items, so the same index later looks up
                        // the meal id, the count or the Serving.
                        String string = items.get(which);
                        data.put(stringResId, string);
                        selectedItems.put(stringResId, which);
                        update(data);
                    }
                })
                .show();
    }

    public int getMeal() {
        // Throws if no meal was picked, since the missing Integer unboxes from null. Index 2 gives
        // the lunch string id.
        int index = selectedItems.get(FoodJournalListEnum.MENU);
        return timeOfMealIds.get(index);
    }

    public int getServingSize() {
        // Reads the SERVING row, which holds the number of servings: index 0 picks "1" and returns
        // 1.
        int index = selectedItems.get(FoodJournalListEnum.SERVING);
        return Integer.valueOf(servingSelection.get(index));
    }

    public Serving getServing() {
        // servings line up with the serving size choices
        int index = selectedItems.get(FoodJournalListEnum.SERVING_SIZE);
        return servings.get(index);
    }

    public void updateServings(ArrayList<Serving> servings) {
        // Both lists are rebuilt from the same input in the same order, which keeps dialog
        // positions and Serving indices aligned.
        this.servings.clear();
        this.servings.addAll(servings);
        this.servingSizeSelection.clear();
        for(Serving serving : servings) {
            this.servingSizeSelection.add(serving.getName());
        }
    }

    private static class Arg {
        /**
         * Each key is prefixed with the class's simple name so it stays apart from other entries
         * in a shared Bundle.
         */
        public static final String DATA = TAG + ".DATA";
        public static final String SERVINGS = TAG + ".SERVINGS";
        public static final String SELECTED_ITEMS = TAG + ".SELECTED_ITEMS";
    }

    private static class FoodJournalListEnum {
        /**
         * Row keys are string resource ids, used alike in data, in selectedItems and in the
         * adapter's click callback.
         */
        public static final int MENU = R.string.nutrition_time_of_meal;
        public static final int SERVING_SIZE = R.string.nutrition_serving_size;
        public static final int SERVING = R.string.nutrition_number_of_servings;
        public static final int FOOD = R.string.nutrition_food;
    }
}
