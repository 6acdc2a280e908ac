/*
 * A search box for foods that shows the soft keyboard when it gains focus and passes a submitted
 * query to the nutrition entry fragment's Action.
 */
package fenlerex.thi.io.views.activity.logging;

import android.content.Context;
import android.support.v7.widget.SearchView;
import android.view.View;

import fenlerex.thi.io.fragments.activity.logging.NutritionEntryFragment;
import fenlerex.thi.io.utils.AndroidKeyboardUtils;

public class FoodSearchActionView extends SearchView {

    public FoodSearchActionView(Context context) {
        super(context);

        setQueryHint("Strawberries");
        setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    AndroidKeyboardUtils.show(v);
                }
            }
        });
    }

    public void setNutritionEntryFragmentAction(final NutritionEntryFragment.Action action) {
        setOnQueryTextListener(new OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Focus is dropped before the callback, and returning true tells SearchView the
                // submit is handled, so it does nothing more.
                clearFocus();
                action.onFoodSearch(query);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Returning false leaves typing to SearchView's default handling; only a submit
                // triggers a search.
                return false;
            }
        });
    }

    public void setShouldFocus(boolean shouldFocus) {
        if (shouldFocus) {
            // Expands the box before asking for focus; passing false changes nothing.
            setIconified(false);
            requestFocusFromTouch();
        }

    }
}
