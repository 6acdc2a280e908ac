/*
 * Fixes three food types that are tracked by a known server food id, each with a string resource
 * for its display name, a serving id and a label for analytics. FoodLogs.get compares getFoodId
 * with each logged food's id to find entries of that type.
 */
package fenlerex.thi.io.models.activity.reporting;

import fenlerex.thi.io.R;

public enum UniqueFoodType {
    WATER(R.string.nutrition_cups, 1399201, "696051", "Water"),
    FRUIT(R.string.nutrition_fruit, 1398481, "695501", "Fruit"),
    VEGETABLE(R.string.nutrition_vegetable, 1398541, "695561", "Vegetable");

    private final int nameResId;
    private final int servingId;
    private final String foodId;
    private String analyticName;

    UniqueFoodType(int nameResId, int servingId, String foodId, String analyticName) {
        this.nameResId = nameResId;
        this.servingId = servingId;
        this.foodId = foodId;
        this.analyticName = analyticName;
    }

    public int getNameResId() {
        return nameResId;
    }


    public int getServingId() {
        return servingId;
    }


    public String getFoodId() {
        return foodId;
    }

    public String getAnalyticName() {
        return analyticName;
    }
}
