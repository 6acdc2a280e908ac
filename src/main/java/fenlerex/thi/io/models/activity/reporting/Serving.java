/*
 * Carries one serving's id and name, read by Gson from the keys "id" and "name", and passed
 * between screens as a Parcelable.
 */
package fenlerex.thi.io.models.activity.reporting;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * One serving choice of a food; the name is both the label and the unit sent back when logging.
 */
public class Serving implements Parcelable {

    @SerializedName("id")
    private int id;

    @SerializedName("name")
    private String name;

    /**
     * Gives an empty serving, with id 0 and a null name.
     */
    public Serving() {

    }

    /**
     * Reads the id and then the name, the order writeToParcel writes them.
     */
    private Serving(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.name);
    }

    public static final Creator<Serving> CREATOR = new Creator<Serving>() {
        @Override
        public Serving createFromParcel(Parcel source) {
            return new Serving(source);
        }

        @Override
        public Serving[] newArray(int size) {
            return new Serving[size];
        }
    };

}
