/*
 * Describes one food entry as received from the server through Gson and lets it travel between
 * Android components as a Parcelable. The favourite flag arrives as an integer, and isFavourite
 * reports true only when it equals 1, so 0, 2 or any other value reads as not favourite.
 * writeToParcel and the private Parcel constructor must keep the same order: name, category,
 * foodId, foodSource, foodSourceId, then the favourite flag and the serving size.
 */
package fenlerex.thi.io.models.activity.reporting;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Food implements Parcelable {

    private static final int TRUE = 1;

    @SerializedName("category")
    private String category;

    @SerializedName("food_name")
    private String name;

    @SerializedName("food_id")
    private String foodId;

    @SerializedName("food_source")
    private String foodSource;

    @SerializedName("food_source_id")
    private String foodSourceId;

    @SerializedName("serving_size")
    private int servingSize;

    @SerializedName("is_favorite")
    private int isFavourite;


    /**
     * Reads in writeToParcel's order; swapping two strings or the two ints would silently put
     * values into the wrong fields.
     */
    private Food(Parcel in) {
        this.name = in.readString();
        this.category = in.readString();
        this.foodId = in.readString();
        this.foodSource = in.readString();
        this.foodSourceId = in.readString();
        this.isFavourite = in.readInt();
        this.servingSize = in.readInt();
    }

    /**
     * Used by Gson; until parsing, the strings stay null and both ints stay 0, which isFavourite
     * reads as not favourite.
     */
    public Food() {

    }


    public boolean isFavourite() {
        return isFavourite == TRUE;
    }


    public String getFoodSourceId() {
        return foodSourceId;
    }

    public String getFoodId() {
        return foodId;
    }

    public String getCategory() {
        return category;
    }


    public String getFoodSource() {
        return foodSource;
    }


    public String getName() {
        return name;
    }

    public int getServingSize() {
        return servingSize;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.category);
        dest.writeString(this.foodId);
        dest.writeString(this.foodSource);
        dest.writeString(this.foodSourceId);
        dest.writeInt(this.isFavourite);
        dest.writeInt(this.servingSize);
    }

    public static final Creator<Food> CREATOR = new Creator<Food>() {
        @Override
        public Food createFromParcel(Parcel source) {
            return new Food(source);
        }

        @Override
        public Food[] newArray(int size) {
            return new Food[size];
        }
    };

}
