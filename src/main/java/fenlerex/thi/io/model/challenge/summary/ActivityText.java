/*
 * Categories for ActivityType: each type maps to one, and pairs such as STEPS and DEVICE_STEPS
 * share one.
 */
package fenlerex.thi.io.model.challenge.summary;

public enum ActivityText {
    CARDIO,
    WALK,
    PROGRAM,
    MOTIVATION_STATUS,
    WEIGHT,
    WATER,
    NUTRITION,
    FRUIT,
    VEGETABLES,
    SLEEP,
    EXERCISE_LOGGED,
    BURN_CALORIES,
    PROTEIN,
    FOOD_CALORIES,
    CARBS,
    FAT
}
