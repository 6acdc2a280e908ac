package fenlerex.thi.io.fragments.activity.logging;

import android.os.Bundle;

import com.android.datetimepicker.date.DatePickerDialog;

import java.util.ArrayList;
import java.util.Date;

import fenlerex.thi.io.activities.UserBaseActivity;
import fenlerex.thi.io.common.utils.NetworkUtils;
import fenlerex.thi.io.managers.NutritionDataManager;
import fenlerex.thi.io.models.User;
import fenlerex.thi.io.models.activity.reporting.Food;
import fenlerex.thi.io.models.activity.reporting.FoodLogs;
import fenlerex.thi.io.models.activity.reporting.UniqueFoodType;
import fenlerex.thi.io.utils.AndroidErrorUtils;
import fenlerex.thi.io.utils.AndroidNetworkUtils;

import rx.Subscriber;

/**
 * A widget that displays an add button and a number to keep track of how many servings of
 * a food type a user has logged. The purpose of food types is to handle aggregated calculations
 * such as "more than 7 serving of vegetables a day" instead of "7 vegetables".
 */
public class UniqueFoodEntryFragment extends WheelNumberEntryFragment {

    private static final String TAG = UniqueFoodEntryFragment.class.getCanonicalName();
    private static final int MAX_VISUAL_PRODUCE_AMOUNT = 10;

    private UniqueFoodType type;

    public static UniqueFoodEntryFragment newFruitInstance() {
        return newInstance(UniqueFoodType.FRUIT);
    }

    public static UniqueFoodEntryFragment newVeggieInstance() {
        return newInstance(UniqueFoodType.VEGETABLE);
    }

    public static UniqueFoodEntryFragment newWaterInstance() {
        return newInstance(UniqueFoodType.WATER);
    }

    private static UniqueFoodEntryFragment newInstance(UniqueFoodType type) {
        UniqueFoodEntryFragment fragment = new UniqueFoodEntryFragment();
        // The maximum sets how many units fill the circle display; servings above it are still
        // counted.
        int maxVisualAmountToShow = MAX_VISUAL_PRODUCE_AMOUNT;
        if (type == UniqueFoodType.WATER) {
            // The UI will divide a day of water into 8 servings.
            maxVisualAmountToShow = 8;
        }
        Bundle args = newInstanceBundle(type.getNameResId(), maxVisualAmountToShow);
        args.putSerializable(Arg.UNIQUE_FOOD_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showDateEntry(true);
        if (savedInstanceState == null) {
            // On a recreated fragment the value comes back from saved state, so only a fresh
            // instance fetches the logs.
            requestFoodUpdate();
        }
    }

    @Override
    protected void initializeViews() {
        super.initializeViews();
        // Every date change reloads the servings for the newly chosen date.
        setOnDateSetListener(new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePickerDialog datePickerDialog, int year, int month, int day) {
                requestFoodUpdate();
            }
        });
    }

    /**
     * Calls the nutrition data manager to request the number of serving logged.
     */
    private void requestFoodUpdate() {
        // Determines the time period to look for results.
        Date date = getDate();

        // The hosting activity must be a UserBaseActivity, or this cast throws.
        User user =  ((UserBaseActivity)getActivity()).getSignedInUser();
        NutritionDataManager.getInstance().requestUniqueFoodUpdate(user.getPersonId(),
                date, type, foodLogsSubscriber);
    }

    /**
     * Handles the response from NutritionDataManager download the food logs for a unique
     * food type and set the circle display to the aggregated sum of the food logs.
     */
    private Subscriber<FoodLogs> foodLogsSubscriber = new Subscriber<FoodLogs>() {

        @Override
        public void onCompleted() {
            // Intentionally empty
        }

        @Override
        public void onError(Throwable throwable) {
            // On failure the display shows zero instead of staying in the loading state.
            updateValue(0);
            if (NetworkUtils.isNetworkDown(throwable)) {
                AndroidNetworkUtils.warnUserNetworkDown(getActivity());
            } else {
                AndroidErrorUtils.log(throwable);
            }
        }

        @Override
        public void onNext(FoodLogs foodLogs) {
            int servingSize = 0;
            // Sums the serving sizes of all logs of this type; for example, logs of 2 and 1 show
            // 3.
            ArrayList<Food> logs = foodLogs.get(type);
            for (Food food : logs) {
                servingSize += food.getServingSize();
            }
            updateValue(servingSize);
        }
    };

    @Override
    protected void loadArguments(Bundle args) {
        super.loadArguments(args);
        // The type is read from arguments here because onCreate calls loadArguments before any
        // request uses it.
        type = (UniqueFoodType) args.getSerializable(Arg.UNIQUE_FOOD_TYPE);
    }

    @Override
    protected void actionLog() {
        // Sends the displayed value, which the user may have changed with the buttons after the
        // load.
        int servings = getValue();
        actionListener.onUniqueFoodSubmission(type, getDate(), servings);
    }

    private static class Arg {
        public static final String UNIQUE_FOOD_TYPE = TAG + ".UNIQUE_FOOD_TYPE";
    }
}
