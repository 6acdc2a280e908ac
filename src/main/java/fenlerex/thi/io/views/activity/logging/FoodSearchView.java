/*
 * Shows food search results below a title coloured with the app's primary colour. submitFoodEntry
 * switches to a loading state with a progress bar and a loading title. update later fills the
 * FoodAdapter, binds it to the list, shows the result count and hides the progress bar. Tapping a
 * result passes the Food to the Action set by setNutritionEntryFragmentAction, and save and
 * restore carry the results and search term through a Bundle.
 */
package fenlerex.thi.io.views.activity.logging;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import fenlerex.thi.io.R;
import fenlerex.thi.io.ThiApplication;
import fenlerex.thi.io.adapters.FoodAdapter;
import fenlerex.thi.io.fragments.activity.logging.NutritionEntryFragment;
import fenlerex.thi.io.interfaces.Savable;
import fenlerex.thi.io.models.activity.reporting.Food;
import fenlerex.thi.io.utils.AndroidUiInterfaceUtils;
import fenlerex.thi.io.views.UiInterface;

public class FoodSearchView extends RelativeLayout implements UiInterface, Savable {

    /**
     * Sentinel for setResultCount that no real count can equal, since adapter counts are never
     * negative.
     */
    private static final int RESULT_TITLE_LOADING = -1;
    private ListView listView;
    private final FoodAdapter adapter;
    private View progressBar;
    private TextView title;
    private NutritionEntryFragment.Action action;
    private static final String TAG = FoodSearchView.class.getCanonicalName();

    private enum State {
        LOADING,
        LOADED,
    }

    public FoodSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        adapter = new FoodAdapter(getContext());
        setBackgroundResource(android.R.color.white);

        AndroidUiInterfaceUtils.initialize(this, this);
    }

    public void setNutritionEntryFragmentAction(NutritionEntryFragment.Action action) {
        this.action = action;
    }

    @Override
    public int layoutId() {
        return R.layout.view_entry_food_search;
    }

    @Override
    public void connectViews(View v) {
        title = (TextView) v.findViewById(R.id.title);
        listView = (ListView) v.findViewById(R.id.list);
        progressBar = v.findViewById(R.id.progress);
    }

    @Override
    public void initializeViews() {
        String primaryHex = ThiApplication.getInstance().getColourSwatch().getPrimaryHex();
        // Color.parseColor throws IllegalArgumentException if the swatch's hex is not a valid
        // colour string.
        int primaryColor = Color.parseColor(primaryHex);
        title.setBackgroundColor(primaryColor);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                Food food = (Food) parent.getItemAtPosition(position);
                // action must have been set by this point, because the listener calls it without a
                // null check.
                action.onFoodSelected(food);
            }
        });
    }




    /**
     * Only the search term and the loading state change here; the list keeps its previous items
     * while it is hidden.
     */
    public void submitFoodEntry(@NonNull String text) {
        setState(State.LOADING);
        adapter.setSearchTerm(text);
        setResultCount(RESULT_TITLE_LOADING);
    }

    public void update(String searchTerm, ArrayList<Food> foods) {
        adapter.setSearchTerm(searchTerm);
        adapter.update(foods);
        // The list is bound here rather than in initializeViews, so it shows nothing until the
        // first update.
        listView.setAdapter(adapter);
        setResultCount(adapter.getCount());
        setState(State.LOADED);
    }

    private void setResultCount(int count) {
        CharSequence titleString;
        // -1 shows the loading text; any other value fills the results template, so 0 displays a
        // zero-result count.
        if(count == RESULT_TITLE_LOADING) {
            titleString = getResources().getString(R.string.common_loading);
        } else {
            titleString = getResources().getString(R.string.mobile_results_displaying, count);
        }
        title.setText(titleString);
    }

    @Override
    public void save(Bundle out) {
        out.putParcelableArrayList(Arg.DATA, adapter.getItems());
        out.putString(Arg.SEARCH_TERM, adapter.getSearchTerm());
    }

    @Override
    public void restore(Bundle in) {
        ArrayList<Food> foods = in.getParcelableArrayList(Arg.DATA);
        String searchTerm = in.getString(Arg.SEARCH_TERM);
        // A null or empty list restores nothing and leaves the view as initialised; the search
        // term is not restored on its own.
        if (foods != null && !foods.isEmpty()) {
            update(searchTerm, foods);
        }
    }

    @Override
    public void initializeValues() {

    }

    private void setState(State state) {
        // A fresh map on each call lists each view's target visibility, and views not yet
        // connected are null and skipped below.
        HashMap<View, Integer> stateMapping = new HashMap<>();
        switch (state) {
            case LOADING:
                stateMapping.put(progressBar, View.VISIBLE);
                stateMapping.put(listView, View.GONE);
                break;
            case LOADED:
                stateMapping.put(progressBar, View.GONE);
                stateMapping.put(listView, View.VISIBLE);
                break;
        }

        for (Map.Entry<View, Integer> entry : stateMapping.entrySet()) {
            View view = entry.getKey();
            int visibility = entry.getValue();
            if (view != null) {
                view.setVisibility(visibility);
            }
        }
    }

    private static class Arg {
        public static final String DATA = TAG + ".DATA";
        public static final String SEARCH_TERM = TAG + ".SEARCH_TERM";
    }
}
