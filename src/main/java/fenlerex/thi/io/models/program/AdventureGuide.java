/*
 * Models one adventure choice that Gson deserializes and that Android components pass around as a
 * Parcelable. The name field packs a title and an optional subtitle separated by " - ", and
 * getName and getSubtitle split them apart. toString falls back to the default object text when
 * the title is empty. writeToParcel and the private Parcel constructor must keep the same field
 * order, and CREATOR rebuilds instances through that constructor.
 */
package fenlerex.thi.io.models.program;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class AdventureGuide implements Parcelable {
    @SerializedName("groupId") private int groupId;
    @SerializedName("id") private int id;
    @SerializedName("name") private String name = "";
    @SerializedName("programId") private String programId;
    @SerializedName("thumbUrl") private String photoUrl;
    @SerializedName("intro") private String introHtml;

    public AdventureGuide() { }

    public int getGroupId() {
        return groupId;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        // Takes the text before the first " - ", so "Trail - North" gives "Trail", and a name with
        // no separator comes back whole.
        return name.split(" - ")[0];
    }

    public String getSubtitle() {
        String[] items = name.split(" - ");
        // Only a name that splits into exactly two parts yields a subtitle; "A - B - C" splits
        // into three parts and returns an empty string.
        return items.length == 2 ? items[1] : "";
    }

    public String getProgramId() {
        return programId;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public String getIntroHtml() {
        return introHtml;
    }

    @Override
    public String toString() {
        String name = getName();

        // An empty title, such as a name starting with " - ", falls back to Object's
        // class-and-hash text.
        if(TextUtils.isEmpty(name))
            name = super.toString();

        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Six values are written here and must be read back in the same order by the Parcel
        // constructor below.
        dest.writeInt(this.groupId);
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeString(this.programId);
        dest.writeString(this.photoUrl);
        dest.writeString(this.introHtml);
    }

    private AdventureGuide(Parcel in) {
        this.groupId = in.readInt();
        this.id = in.readInt();
        this.name = in.readString();
        this.programId = in.readString();
        this.photoUrl = in.readString();
        this.introHtml = in.readString();
    }

    public static final Parcelable.Creator<AdventureGuide> CREATOR = new Parcelable.Creator<AdventureGuide>() {
        @Override
        public AdventureGuide createFromParcel(Parcel source) {
            return new AdventureGuide(source);
        }

        @Override
        public AdventureGuide[] newArray(int size) {
            return new AdventureGuide[size];
        }
    };
}
