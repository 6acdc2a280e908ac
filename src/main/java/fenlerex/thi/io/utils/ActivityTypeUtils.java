/*
 * Holds static lookup tables for activities: server names map to ActivityType values, ActivityType
 * values map to icon drawables, and ActivityText values map to a title string plus an optional
 * plural template. The tables are filled once in the static initializer and only read afterwards.
 * When an entry is missing, lookups fall back to a null type, the launcher icon or the
 * unknown-error string. Gauge text uses the plural template when one is registered, and a switch
 * turns a title string resource into the matching logging fragment.
 */
package fenlerex.thi.io.utils;

import android.content.Context;

import java.util.HashMap;

import fenlerex.thi.io.R;
import fenlerex.thi.io.fragments.activity.logging.EntryFragment;
import fenlerex.thi.io.fragments.activity.logging.ExerciseSearchEntryFragment;
import fenlerex.thi.io.fragments.activity.logging.MotivationalStatusEntryFragment;
import fenlerex.thi.io.fragments.activity.logging.NumberEntryFragment;
import fenlerex.thi.io.fragments.activity.logging.NutritionEntryFragment;
import fenlerex.thi.io.fragments.activity.logging.ProgramTaskEntryFragment;
import fenlerex.thi.io.fragments.activity.logging.SleepEntryFragment;
import fenlerex.thi.io.fragments.activity.logging.TimeEntryFragment;
import fenlerex.thi.io.fragments.activity.logging.UniqueFoodEntryFragment;
import fenlerex.thi.io.model.challenge.summary.ActivityText;
import fenlerex.thi.io.model.challenge.summary.ActivityType;
import fenlerex.thi.io.models.ChallengeData;
import fenlerex.thi.io.models.User;
import fenlerex.thi.io.models.dashboard.GuageData;

public class ActivityTypeUtils {

  /**
   * Keys are lowercase hyphenated names; a name not listed below yields null from
   * getActivityTypeFromName.
   */
  private static final HashMap<String, ActivityType> NAME_TO_ACTIVITY_TYPE = new HashMap<String, ActivityType>();

  private static final HashMap<ActivityType, Integer> ACTIVITY_TYPE_TO_DRAWABLE_RES = new HashMap<ActivityType, Integer>();

  /**
   * A null pluralRes marks a text whose gauge label is the plain title string rather than a
   * counted template.
   */
  private static final HashMap<ActivityText, ActivityTextMetaData> META_DATA = new HashMap<ActivityText, ActivityTextMetaData>();
  /**
   * Both fields are boxed so that a missing resource can be null; the lookups below check each one
   * for null before using it.
   */
  private static class ActivityTextMetaData{

    public final Integer stringRes;
    public final Integer pluralRes;

    public ActivityTextMetaData(Integer stringRes, Integer pluralRes){
      this.stringRes = stringRes;
      this.pluralRes = pluralRes;
    }
  }

  static {

    NAME_TO_ACTIVITY_TYPE.put("calories", ActivityType.CALORIES);
    NAME_TO_ACTIVITY_TYPE.put("device-calories", ActivityType.DEVICE_CALORIES);
    NAME_TO_ACTIVITY_TYPE.put("duration-minutes", ActivityType.DURATION_MINUTES);
    NAME_TO_ACTIVITY_TYPE.put("device-minutes", ActivityType.DEVICE_MINUTES);
    NAME_TO_ACTIVITY_TYPE.put("device-steps", ActivityType.DEVICE_STEPS);
    NAME_TO_ACTIVITY_TYPE.put("steps", ActivityType.STEPS);
    NAME_TO_ACTIVITY_TYPE.put("program-task-completed", ActivityType.PROGRAM_TASK_COMPLETED);
    NAME_TO_ACTIVITY_TYPE.put("task-completed", ActivityType.TASK_COMPLETED);
    NAME_TO_ACTIVITY_TYPE.put("fit-status-logged", ActivityType.FIT_STATUS_LOGGED);
    NAME_TO_ACTIVITY_TYPE.put("weight-logged", ActivityType.WEIGHT_LOGGED);
    NAME_TO_ACTIVITY_TYPE.put("water", ActivityType.WATER);
    NAME_TO_ACTIVITY_TYPE.put("nutrition-logged", ActivityType.NUTRITION_LOGGED);
    NAME_TO_ACTIVITY_TYPE.put("fruit", ActivityType.FRUIT);
    NAME_TO_ACTIVITY_TYPE.put("vegetables", ActivityType.VEGETABLES);
    NAME_TO_ACTIVITY_TYPE.put("sleep-hours", ActivityType.SLEEP_HOURS);
    NAME_TO_ACTIVITY_TYPE.put("exercise-logged", ActivityType.EXERCISE_LOGGED);
    NAME_TO_ACTIVITY_TYPE.put("food-calories", ActivityType.FOOD_CALORIES);
    NAME_TO_ACTIVITY_TYPE.put("protein", ActivityType.PROTEIN);
    NAME_TO_ACTIVITY_TYPE.put("carbs", ActivityType.CARBS);
    NAME_TO_ACTIVITY_TYPE.put("fat", ActivityType.FAT);

    // Each call replaces any earlier entry for the same ActivityText. FOOD_CALORIES, PROTEIN,
    // CARBS and FAT share the nutrition title but each has its own plural template.
    addMetaData(ActivityText.BURN_CALORIES, R.string.mobile_activity_calories, R.plurals.mobile_todo_calories);
    addMetaData(ActivityText.CARDIO, R.string.mobile_activity_cardio, R.plurals.mobile_todo_duration_minutes);
    addMetaData(ActivityText.MOTIVATION_STATUS, R.string.mobile_activity_motivation_status, null);
    addMetaData(ActivityText.PROGRAM, R.string.mobile_activity_program, R.plurals.mobile_todo_program_task_completed);
    addMetaData(ActivityText.WALK, R.string.mobile_activity_walk, R.plurals.mobile_todo_steps);
    addMetaData(ActivityText.WEIGHT, R.string.mobile_activity_weight, null);
    addMetaData(ActivityText.WEIGHT, R.string.mobile_activity_weight, null);
    addMetaData(ActivityText.WATER, R.string.mobile_activity_water, null);
    addMetaData(ActivityText.NUTRITION, R.string.mobile_activity_nutrition, null);
    addMetaData(ActivityText.FRUIT, R.string.mobile_activity_fruit, null);
    addMetaData(ActivityText.VEGETABLES, R.string.mobile_activity_vegetables, null);
    addMetaData(ActivityText.SLEEP, R.string.mobile_activity_sleep, null);
    addMetaData(ActivityText.EXERCISE_LOGGED, R.string.mobile_activity_cardio_logging, null);
    addMetaData(ActivityText.FOOD_CALORIES, R.string.mobile_activity_nutrition, R.plurals.mobile_todo_food_calories);
    addMetaData(ActivityText.PROTEIN, R.string.mobile_activity_nutrition, R.plurals.mobile_todo_protein);
    addMetaData(ActivityText.CARBS, R.string.mobile_activity_nutrition, R.plurals.mobile_todo_carbs);
    addMetaData(ActivityText.FAT, R.string.mobile_activity_nutrition, R.plurals.mobile_todo_fat);


    // CALORIES, DEVICE_CALORIES and FOOD_CALORIES share one calories icon; any type missing here
    // gets the launcher icon from getImageResIdFromType.
    ACTIVITY_TYPE_TO_DRAWABLE_RES.put(ActivityType.DURATION_MINUTES, R.drawable.ic_activity_duration_minutes);
    ACTIVITY_TYPE_TO_DRAWABLE_RES.put(ActivityType.DEVICE_MINUTES, R.drawable.ic_activity_device_minutes);
    ACTIVITY_TYPE_TO_DRAWABLE_RES.put(ActivityType.DEVICE_STEPS, R.drawable.ic_activity_device_steps);
    ACTIVITY_TYPE_TO_DRAWABLE_RES.put(ActivityType.STEPS, R.drawable.ic_activity_steps);
    ACTIVITY_TYPE_TO_DRAWABLE_RES.put(ActivityType.PROGRAM_TASK_COMPLETED, R.drawable.ic_activity_program_task_completed);
    ACTIVITY_TYPE_TO_DRAWABLE_RES.put(ActivityType.TASK_COMPLETED, R.drawable.ic_activity_task_completed);
    ACTIVITY_TYPE_TO_DRAWABLE_RES.put(ActivityType.FIT_STATUS_LOGGED, R.drawable.ic_activity_fit_status_logged);
    ACTIVITY_TYPE_TO_DRAWABLE_RES.put(ActivityType.WEIGHT_LOGGED, R.drawable.ic_activity_weight_logged);
    ACTIVITY_TYPE_TO_DRAWABLE_RES.put(ActivityType.WATER, R.drawable.ic_activity_water);
    ACTIVITY_TYPE_TO_DRAWABLE_RES.put(ActivityType.NUTRITION_LOGGED, R.drawable.ic_activity_nutrition_logged);
    ACTIVITY_TYPE_TO_DRAWABLE_RES.put(ActivityType.FRUIT, R.drawable.ic_activity_fruit);
    ACTIVITY_TYPE_TO_DRAWABLE_RES.put(ActivityType.VEGETABLES, R.drawable.ic_activity_vegetables);
    ACTIVITY_TYPE_TO_DRAWABLE_RES.put(ActivityType.SLEEP_HOURS, R.drawable.ic_activity_sleep_hours);
    ACTIVITY_TYPE_TO_DRAWABLE_RES.put(ActivityType.CALORIES, R.drawable.ic_activity_calories);
    ACTIVITY_TYPE_TO_DRAWABLE_RES.put(ActivityType.DEVICE_CALORIES, R.drawable.ic_activity_calories);
    ACTIVITY_TYPE_TO_DRAWABLE_RES.put(ActivityType.FOOD_CALORIES, R.drawable.ic_activity_calories);
    ACTIVITY_TYPE_TO_DRAWABLE_RES.put(ActivityType.PROTEIN, R.drawable.ic_activity_protein);
    ACTIVITY_TYPE_TO_DRAWABLE_RES.put(ActivityType.CARBS, R.drawable.ic_activity_carbs);
    ACTIVITY_TYPE_TO_DRAWABLE_RES.put(ActivityType.FAT, R.drawable.ic_activity_fat);
  }

  private static void addMetaData(ActivityText activityText, Integer stringRes, Integer pluralRes){

      // Wraps both resources so that one lookup in META_DATA yields the title and the plural
      // template together.
      META_DATA.put(activityText, new ActivityTextMetaData(stringRes, pluralRes));
  }

  /**
   * Returns null for a null name or for any name not registered above.
   */
  public static ActivityType getActivityTypeFromName(String name) {

    return NAME_TO_ACTIVITY_TYPE.get(name);
  }


  public static String getStringResForGaugeView(Context context,
      ActivityText activityText, GuageData guageData) {

    // For example, WALK has a plural template, so the count-based gauge string is returned, while
    // WATER has none and gets only its title. An unregistered text has no metadata and ends up
    // with the unknown-error string.
    ActivityTextMetaData metaData = META_DATA.get(activityText);

    //if a plural resource is registered we use plurals
    if(metaData != null && metaData.pluralRes != null){
      // guageData is read only on this branch, so on the title-only branch it is never used.
      return getGaugeString(context, metaData.pluralRes, guageData);
    } else {
      return context.getString(getStringResFromActivityText(activityText));
    }
  }

  // replaces {1} and {2}, or only {1} when there is no {2}
  private static String getGaugeString(Context context, int resId, GuageData guage){

    // The target picks the plural form, so the wording agrees with the target number even when a
    // minimum is shown too.
    String todoText = context.getResources().getQuantityString(resId,
        guage.getTarget());

    // For example, a template "{1} to {2}" with minimum 5 and target 10 becomes "5 to 10". A
    // template holding only "{1}" becomes "10", and the minimum is not used.
    if(todoText.contains("{2}")){
      todoText = todoText.replace("{1}", "" + guage.getMinimum()).replace("{2}",
          "" + guage.getTarget());
    } else {
      todoText = todoText.replace("{1}", "" + guage.getTarget());
    }
    return todoText;
  }

  public static int getStringResFromActivityText(ActivityText activityText) {

    // Unregistered texts, and entries whose stringRes is null, get the generic unknown-error
    // string, so the result is always a real resource id that can be passed to getString.
    int defaultValue = R.string.common_unknown_error;

    ActivityTextMetaData metaData = META_DATA.get(activityText);
    if (metaData == null || metaData.stringRes == null) {
      return defaultValue;
    }
    else {
      return metaData.stringRes;
    }
  }

  public static int getImageResIdFromType(ActivityType activityType) {

    Integer image = ACTIVITY_TYPE_TO_DRAWABLE_RES.get(activityType);

    // A type with no registered icon, including null, falls back to the launcher icon.
    return image == null ? R.drawable.ic_launcher : image;
  }

  /**
   * The key is one of the title string ids stored as stringRes above, so a result of
   * getStringResFromActivityText can be passed straight in. Texts that share a title share a
   * fragment: FOOD_CALORIES, PROTEIN, CARBS and FAT all open the nutrition fragment.
   */
  public static EntryFragment getActivityLoggingFragment(int activityEntryPageTitleKey, ChallengeData challenge, User user) {

        EntryFragment fragment =null;
        // Keys with no case, such as mobile_activity_calories (the BURN_CALORIES title) or
        // common_unknown_error, leave fragment null, and null is returned.
        switch(activityEntryPageTitleKey){

            case R.string.mobile_activity_cardio:
                fragment = TimeEntryFragment.newInstance();
                break;
            case R.string.mobile_activity_cardio_logging:
                fragment = ExerciseSearchEntryFragment.newInstance();
                break;
            case R.string.mobile_activity_motivation_status:
                fragment = MotivationalStatusEntryFragment.newInstance(user);
                break;
            case R.string.mobile_activity_program:
                fragment = ProgramTaskEntryFragment.newInstance(challenge);
                break;
            case R.string.mobile_activity_walk:
                fragment = NumberEntryFragment.newStepInstance(activityEntryPageTitleKey, 0.0);
                break;
            case R.string.mobile_activity_water:
                fragment = UniqueFoodEntryFragment.newWaterInstance();
                break;
            case R.string.mobile_activity_weight:
                fragment = NumberEntryFragment.newWeightInstance(activityEntryPageTitleKey, user);
                break;
            case R.string.mobile_activity_nutrition:
                fragment = NutritionEntryFragment.newInstance();
                break;
            case R.string.mobile_activity_sleep:
                fragment = SleepEntryFragment.newInstance(activityEntryPageTitleKey);
                break;
            case R.string.mobile_activity_fruit:
                fragment = UniqueFoodEntryFragment.newFruitInstance();
                break;
            case R.string.mobile_activity_vegetables:
                fragment = UniqueFoodEntryFragment.newVeggieInstance();
                break;
        }

        return fragment;
    }
}
