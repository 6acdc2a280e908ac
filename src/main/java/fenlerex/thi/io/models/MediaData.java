/*
 * Holds three URL strings for one piece of media, filled by Gson through the serialized names and
 * passed between Android components as a Parcelable. The private Parcel constructor reads the
 * fields in the same order writeToParcel writes them (thumbUrl, topUrl, preUrl), so a new field
 * has to be added at the same position in both methods.
 */
package fenlerex.thi.io.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class MediaData implements Parcelable {




    /**
     * Every field starts as an empty string for objects built with the public constructor, but a
     * parcel or JSON can still put null here, which is why equals compares each field null-safely.
     */
    @SerializedName("thumbUrl")
    private String thumbUrl = "";

    @SerializedName("topUrl")
    private String topUrl = "";

    @SerializedName("preUrl")
    private String preUrl = "";


    public MediaData() {
    }

    private MediaData(Parcel in) {
        this.thumbUrl = in.readString();
        this.topUrl = in.readString();
        this.preUrl = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(thumbUrl);
        dest.writeString(topUrl);
        dest.writeString(preUrl);
    }


    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public String getTopUrl() {
        return topUrl;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj == null || !(obj instanceof MediaData)) {
            return false;
        }

        final MediaData other = (MediaData) obj;
        // Two instances are equal only when all three URLs match, with two nulls counting as a
        // match; the order of the three checks does not change the result.
        return ((preUrl == null) ? (other.preUrl == null) : preUrl.equals(other.preUrl)) &&
                ((thumbUrl == null) ? (other.thumbUrl == null) : thumbUrl.equals(other.thumbUrl)) &&
                ((topUrl == null) ? (other.topUrl == null) : topUrl.equals(other.topUrl));
    }

    @Override
    public String toString() {
        return "MediaData{" +
                "thumbUrl='" + thumbUrl + '\'' +
                ", topUrl='" + topUrl + '\'' +
                ", preUrl='" + preUrl + '\'' +
                '}';
    }

    /**
     * Parcel calls this to rebuild instances through the private constructor and to size arrays of
     * them.
     */
    public static final Creator<MediaData> CREATOR = new Creator<MediaData>() {
        @Override
        public MediaData createFromParcel(Parcel source) {
            return new MediaData(source);
        }

        @Override
        public MediaData[] newArray(int size) {
            return new MediaData[size];
        }
    };
}
