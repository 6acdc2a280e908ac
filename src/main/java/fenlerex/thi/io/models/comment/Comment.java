/*
 * Holds a comment's id, its text, its raw date string and its author, as filled in by Gson. The
 * author is itself a Parcelable and is nested inside the comment's parcel. The date stays a string
 * until the timestamp getter turns it into a relative age, using the app's resources.
 */
package fenlerex.thi.io.models.comment;

import android.content.res.Resources;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import fenlerex.thi.io.utils.AndroidDateUtils;

/**
 * One message of a challenge's comment thread. The date arrives as "yyyy-MM-dd HH:mm:ss".
 * Parcel field order in the constructor must match writeToParcel exactly.
 */
public class Comment implements Parcelable {

    @SerializedName("id")
    private int id;

    @SerializedName("content")
    private String content;

    @SerializedName("date")
    private String date;

    @SerializedName("person")
    private CommentPerson person;

    public Comment() {
    }

    private Comment(Parcel in) {
        this.id = in.readInt();
        this.content = in.readString();
        this.date = in.readString();
        // The class loader of CommentPerson is passed so the nested author can be rebuilt through
        // its CREATOR.
        this.person = in.readParcelable(CommentPerson.class.getClassLoader());
    }

    public int getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public CommentPerson getPerson() {
        return person;
    }

    /**
     * The age of the comment in words, such as "5 minutes ago".
     */
    public String getHumanReadableTimestamp(Resources res) {
        // The stored date string is passed on unchanged. AndroidDateUtils and the given resources
        // supply the wording, such as "5 minutes ago".
        return AndroidDateUtils.getDateForComment(res, date);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.content);
        dest.writeString(this.date);
        // The flags received here are passed on to the nested author's own writeToParcel.
        dest.writeParcelable(this.person, flags);
    }

    public static final Creator<Comment> CREATOR = new Creator<Comment>() {
        @Override
        public Comment createFromParcel(Parcel source) {
            return new Comment(source);
        }

        @Override
        public Comment[] newArray(int size) {
            return new Comment[size];
        }
    };
}
