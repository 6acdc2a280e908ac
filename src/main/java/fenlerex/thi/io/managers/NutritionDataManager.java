/*
 * Keeps one lazily created instance that holds an in-memory cache of food logs per person, day and
 * food type. requestUniqueFoodUpdate hands back cached logs at once. Otherwise it fetches the
 * day's servings from the logging API, stores them under the requested type and forwards them.
 * Only dates for which daysBetween returns at least 1 are cached, so any other date is fetched
 * again on each request.
 */
package fenlerex.thi.io.managers;

import android.support.annotation.Nullable;

import java.util.Date;
import java.util.HashMap;

import fenlerex.thi.io.models.activity.reporting.FoodLogs;
import fenlerex.thi.io.models.activity.reporting.UniqueFoodType;
import fenlerex.thi.io.network.logging.LoggingApi;
import fenlerex.thi.io.network.models.JournalEntry;
import fenlerex.thi.io.utils.AndroidDateUtils;

import rx.Subscriber;

public class NutritionDataManager {

    private static NutritionDataManager inst;

    private NutritionDataManager() {
    }

    /**
     * Created on the first call and reused for every later one.
     */
    public static NutritionDataManager getInstance() {
        if (inst == null) {
            inst = new NutritionDataManager();
        }
        return inst;
    }

    /**
     * Cached food logs, keyed by the person id and the server date string of the day, and then by
     * food type.
     */
    HashMap<String, HashMap<UniqueFoodType, FoodLogs>> cache = new HashMap<>();

    @Nullable
    public FoodLogs getCache(String personId, Date date, UniqueFoodType type) {
        // The outer key is the person id, a space and the date's server string; a missing day or
        // type returns null.
        HashMap<UniqueFoodType, FoodLogs> dateCache = cache.get(personId + " " + AndroidDateUtils.toServerDateString(date));
        return dateCache == null ? null : dateCache.get(type);
    }

    public void setCache(String personId, Date date, UniqueFoodType type, FoodLogs foodLogs) {
        // Dates for which AndroidDateUtils.daysBetween returns less than 1 are never stored.
        if (AndroidDateUtils.daysBetween(date) >= 1) {
            HashMap<UniqueFoodType, FoodLogs> dateCache = cache.get(personId + " " + AndroidDateUtils.toServerDateString(date));
            // The per-day map is created when the first type for that person and day is stored.
            if (dateCache == null) {
                dateCache = new HashMap<>();
            }
            dateCache.put(type, foodLogs);
            // The key holds the date's server string, so two Dates on the same day share one entry.
            cache.put(personId + " " + AndroidDateUtils.toServerDateString(date), dateCache);
        }
    }


    public void requestUniqueFoodUpdate(final String personId, final Date date, final UniqueFoodType type, final Subscriber<FoodLogs> subscriber) {

        // A cache hit calls only onNext and never onCompleted. On a miss, onNext and onError are
        // forwarded from the fetch, but onCompleted is not.
        final FoodLogs foodLogs = getCache(personId, date, type);
        if (foodLogs != null) {
            subscriber.onNext(foodLogs);
        } else {
            LoggingApi.getInstance().fetchServing(personId, date).subscribe(new Subscriber<JournalEntry.Response>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    subscriber.onError(e);
                }

                @Override
                public void onNext(JournalEntry.Response response) {

                    FoodLogs foodLogs = response.getFoodLogs();

                    // fetchServing takes no food type, so the logs returned for the day are cached
                    // under whichever type was requested.
                    setCache(personId, date, type, foodLogs);

                    subscriber.onNext(foodLogs);

                }
            });
        }


    }


}
