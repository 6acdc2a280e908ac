package fenlerex.thi.io.jobs.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import fenlerex.thi.io.managers.NutritionDataManager;
import fenlerex.thi.io.models.activity.reporting.Food;
import fenlerex.thi.io.models.activity.reporting.FoodLogs;
import fenlerex.thi.io.models.activity.reporting.UniqueFoodType;
import stubserver.BackendServer;

import rx.Subscriber;

/**
 * The water, fruit and vegetable totals the wheel shows (NutritionDataManager, FoodLogs): the
 * servings of the type's food over every meal of the day; today is fetched each time, past days
 * once for each person.
 */
public class UniqueFoodTotalsRulesTest extends LoggingTestBase {

    @Test public void totalIsTheTypesServingsOverEveryMealAndOnlyPastDaysAreKept() throws Exception {
        logIn();
        Date today = new Date();
        log(today, "696051", "1399201", "MEAL_BREAKFAST", 2);   // more cups where the wheel logs them
        log(today, "695501", "1398481", "MEAL_SNACK_2", 1);     // fruit besides the breakfast servings
        log(today, "1", "5011", "MEAL_SNACK_2", 1);          // an apple is food, not a fruit serving
        assertEquals(total("water"), shown(today, UniqueFoodType.WATER));
        assertEquals(total("fruit"), shown(today, UniqueFoodType.FRUIT));
        assertEquals(total("vegetables"), shown(today, UniqueFoodType.VEGETABLE));

        log(today, "696051", "1399201", "MEAL_BREAKFAST", 1);
        assertEquals("today is fetched again", total("water"), shown(today, UniqueFoodType.WATER));
        Calendar past = Calendar.getInstance();
        past.add(Calendar.DAY_OF_MONTH, -2);
        int kept = shown(past.getTime(), UniqueFoodType.FRUIT);
        log(past.getTime(), "695501", "1398481", "MEAL_LUNCH", 1);
        assertEquals("a past day is kept", kept, shown(past.getTime(), UniqueFoodType.FRUIT));

        past.add(Calendar.DAY_OF_MONTH, -1);
        log(past.getTime(), "695501", "1398481", "MEAL_LUNCH", 1);
        assertTrue(shown(past.getTime(), UniqueFoodType.FRUIT) > 0);
        String other = logIn(registerAccount(BackendServer.SEED_ACCESS_CODE, "secret", "Olive", "Other"), "secret").getSignedInUser().getPersonId();
        assertEquals("another person's day is their own", 0, shown(other, past.getTime(), UniqueFoodType.FRUIT));
    }

    private static int shown(Date day, UniqueFoodType type) {
        return shown(SEED_PERSON, day, type);
    }

    /** The total the wheel shows the person: the summed serving sizes of the type's logs. */
    private static int shown(String person, Date day, UniqueFoodType type) {
        final FoodLogs[] logs = new FoodLogs[1];
        NutritionDataManager.getInstance().requestUniqueFoodUpdate(person, day, type, new Subscriber<FoodLogs>() {
            @Override public void onCompleted() {
            }

            @Override public void onError(Throwable e) {
                throw new AssertionError(e);
            }

            @Override public void onNext(FoodLogs foodLogs) {
                logs[0] = foodLogs;
            }
        });
        waitUntil("journal", () -> logs[0] != null);
        int sum = 0;
        for (Food food : logs[0].get(type)) {
            sum += food.getServingSize();
        }
        return sum;
    }

    private static void log(Date day, String food, String serving, String meal, int servings) throws Exception {
        fetch("/nutritionData/update-food-journal?format=json", "foodId", food, "servingId", serving, "meal", meal,
                "servingSize", String.valueOf(servings), "journalDate", new SimpleDateFormat("yyyy-MM-dd").format(day));
    }
}
