/*
 * Challenge settings holding one display_comments byte that Gson reads from JSON; when the key is
 * absent, the field keeps its initial value of 1. Any nonzero byte enables comments, and the
 * Parcelable methods write and read only that byte.
 */
package fenlerex.thi.io.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ChallengeConfig implements Parcelable {

	@SerializedName("display_comments")
	byte displayComments = 1;

	public ChallengeConfig() {
	}

	/**
	 * Reads the single byte that writeToParcel writes.
	 */
	private ChallengeConfig(final Parcel in) {
		displayComments = in.readByte();
	}

	public static final Creator<ChallengeConfig> CREATOR = new Creator<ChallengeConfig>() {

		@Override
		public ChallengeConfig createFromParcel(final Parcel source) {
			return new ChallengeConfig(source);
		}

		@Override
		public ChallengeConfig[] newArray(final int size) {
			return new ChallengeConfig[size];
		}
	};

	public boolean shouldDisplayComments() {
		return displayComments != 0;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(final Parcel dest, final int flags) {
		dest.writeByte(displayComments);
	}
}
