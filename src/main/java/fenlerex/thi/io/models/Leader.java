/*
 * Ranked participant record that Gson fills from the annotated JSON keys and that Android can
 * parcel; it keeps challenge, team and group ranks along with a float score. Only the name, photo
 * path, score, challenge rank and person id have getters, and getPhotoPath normalises the stored
 * path on every call. The private constructor and writeToParcel must keep the same field order.
 */
package fenlerex.thi.io.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class Leader implements Parcelable {

	@SerializedName("personId")
	private String personId;

	@SerializedName("windowId")
	private int windowId;

	@SerializedName("name")
	private String fullName;

	@SerializedName("photo")
	private String photoPath;

	@SerializedName("challengeRank")
	private int challengeRank;

	@SerializedName("teamRank")
	private int teamRank;

	@SerializedName("groupRank")
	private int groupRank;

	@SerializedName("score")
	private float score;

	public Leader() {
	}

	/**
	 * Reads in writeToParcel's order; moving a single read misassigns every later field.
	 */
	private Leader(final Parcel in) {
		personId = in.readString();
		windowId = in.readInt();
		fullName = in.readString();
		photoPath = in.readString();
		challengeRank = in.readInt();
		teamRank = in.readInt();
		groupRank = in.readInt();
		score = in.readFloat();
	}

	public String getFullName() {
		return fullName;
	}

	/**
	 * Null or empty gives an empty string, and a path that starts with a slash or contains http
	 * comes back as is. Any other path gets a leading slash, so img/a.png becomes /img/a.png.
	 */
	public String getPhotoPath() {
		return TextUtils.isEmpty(photoPath) ? "" :
				photoPath.startsWith("/") || photoPath.contains("http") ? photoPath :
						"/" + photoPath;
	}

	public float getScore() {
		return score;
	}

	public static final Creator<Leader> CREATOR = new Creator<Leader>() {
		@Override
		public Leader createFromParcel(final Parcel source) {
			return new Leader(source);
		}

		@Override
		public Leader[] newArray(final int size) {
			return new Leader[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(final Parcel dest, final int flags) {
		dest.writeString(personId);
		dest.writeInt(windowId);
		dest.writeString(fullName);
		dest.writeString(photoPath);
		dest.writeInt(challengeRank);
		dest.writeInt(teamRank);
		dest.writeInt(groupRank);
		dest.writeFloat(score);
	}

	@Override
	public String toString() {
		return "Leader{" +
				"personId=" + personId +
				", windowId=" + windowId +
				", fullName='" + fullName + '\'' +
				", photoPath='" + photoPath + '\'' +
				", challengeRank=" + challengeRank +
				", teamRank=" + teamRank +
				", groupRank=" + groupRank +
				", score=" + score +
				'}';
	}

	public int getChallengeRank() {
		return challengeRank;
	}

	/**
	 * A zero or negative score counts as empty.
	 */
	public boolean isEmpty() {
		return score <= 0;
	}

	public String getPersonId() {
		return personId;
	}
}
