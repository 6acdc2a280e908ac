/*
 * Holds a comment author's string id, display name and photo path, as filled in by Gson. All three
 * travel through a Parcel as strings, in the order they are written.
 */
package fenlerex.thi.io.models.comment;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * The author of a comment. The id is compared with the user's person id.
 */
public class CommentPerson implements Parcelable {

    @SerializedName("id")
    private String id;

    @SerializedName("name")
    private String name;

    @SerializedName("photo")
    private String photoPath;

    public CommentPerson() {
    }

    private CommentPerson(Parcel in) {
        // The order here (id, name, photo path) must mirror writeToParcel. All three fields are
        // strings, so a mismatch would not throw; it would quietly swap the values.
        this.id = in.readString();
        this.name = in.readString();
        this.photoPath = in.readString();
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPhotoPath() {
        return photoPath;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.photoPath);
    }

    public static final Creator<CommentPerson> CREATOR = new Creator<CommentPerson>() {
        @Override
        public CommentPerson createFromParcel(Parcel source) {
            return new CommentPerson(source);
        }

        @Override
        public CommentPerson[] newArray(int size) {
            return new CommentPerson[size];
        }
    };
}
