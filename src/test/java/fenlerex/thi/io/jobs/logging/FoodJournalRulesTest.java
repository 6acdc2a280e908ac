package fenlerex.thi.io.jobs.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;

import fenlerex.thi.io.R;
import fenlerex.thi.io.models.activity.reporting.Food;
import fenlerex.thi.io.models.activity.reporting.Serving;
import fenlerex.thi.io.views.activity.logging.FoodJournalView;

/**
 * The food journal form (FoodJournalView): it can be submitted only with a meal, a number of
 * servings and a serving size chosen for the food, and each food offers only its own servings.
 */
public class FoodJournalRulesTest extends LoggingTestBase {

    @Test public void formIsSubmittableOnlyWhenEveryRowIsChosenForTheFood() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FoodJournalView form = new FoodJournalView(activity, null);
        form.initializeValues();
        assertFalse("no food", form.isSubmittable());

        form.update(food("1", "Apple"));
        form.updateServings(servings("[{\"id\":5011,\"name\":\"1 medium\"},{\"id\":5012,\"name\":\"1 cup, sliced\"}]"));
        form.onClick(R.string.nutrition_serving_size);
        choose("1 cup, sliced");
        form.update(food("3", "Brown rice"));
        form.updateServings(servings("[{\"id\":5031,\"name\":\"1 cup, cooked\"},{\"id\":5032,\"name\":\"1/2 cup, cooked\"}]"));
        assertFalse("a new food clears the rows", form.isSubmittable());

        form.onClick(R.string.nutrition_time_of_meal);
        assertEquals(Arrays.asList("Breakfast", "Morning snack", "Lunch", "Afternoon snack", "Dinner", "Evening snack"), choose("Lunch"));
        assertFalse("no number of servings, no serving size", form.isSubmittable());
        form.onClick(R.string.nutrition_number_of_servings);
        choose("2");
        assertFalse("no serving size", form.isSubmittable());
        form.onClick(R.string.nutrition_serving_size);
        assertEquals("only the food's own servings", Arrays.asList("1 cup, cooked", "1/2 cup, cooked"), choose("1/2 cup, cooked"));
        assertTrue(form.isSubmittable());

        assertEquals(R.string.nutrition_lunch, form.getMeal());
        assertEquals(2, form.getServingSize());
        assertEquals(5032, form.getServing().getId());
    }

    private static Food food(String id, String name) {
        return new Gson().fromJson("{\"food_id\":\"" + id + "\",\"food_name\":\"" + name + "\"}", Food.class);
    }

    private static ArrayList<Serving> servings(String json) {
        return new Gson().fromJson(json, new TypeToken<ArrayList<Serving>>() { }.getType());
    }
}
