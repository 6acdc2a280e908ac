package fenlerex.thi.io.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import fenlerex.thi.io.models.challenge.summary.SummaryProfile;

/**
 * The logged-in user, built by Gson from the login context with the context locale copied in. The
 * summary profile is not part of the login reply and stays null until a summary is applied.
 * Parcel field order in the constructor must match writeToParcel exactly.
 */
public class User implements Parcelable {

	@SerializedName("personId")
	private String personId;

	@SerializedName("groupId")
	private int groupId;

	@SerializedName("name")
	private String fullName;

	@SerializedName("photo")
	private String photo;

	@SerializedName("locale")
	private String locale;

	private SummaryProfile summaryProfile;

	public User() {
	}

	/**
	 * Reads in the same order writeToParcel writes: personId, groupId, fullName, photo, locale,
	 * summaryProfile.
	 */
	private User(final Parcel in) {
		personId = in.readString();
		groupId = in.readInt();
		fullName = in.readString();
		photo = in.readString();
		locale = in.readString();
		// SummaryProfile's class loader lets readParcelable find its CREATOR. A null profile that
		// was written comes back as null.
		summaryProfile = in.readParcelable(SummaryProfile.class.getClassLoader());
	}

	public String getPersonId() {
		return personId;
	}

	public int getGroupId() {
		return groupId;
	}

	public String getFullName() {
		return fullName;
	}

	/**
	 * A full URL or a path relative to the endpoint, such as "/p/7.jpg".
	 */
	public String getPhoto() {
		return photo;
	}

	/**
	 * Language and country joined by an underscore, for example "en_US".
	 */
	public String getLocale() {
		return locale;
	}

	public SummaryProfile getSummaryProfile() {
		return summaryProfile;
	}

	public void setSummaryProfile(final SummaryProfile summaryProfile) {
		this.summaryProfile = summaryProfile;
	}

	public static final Creator<User> CREATOR = new Creator<User>() {
		@Override
		public User createFromParcel(final Parcel source) {
			return new User(source);
		}

		@Override
		public User[] newArray(final int size) {
			return new User[size];
		}
	};

	@Override
	public int describeContents() {
		// No file descriptors are written, so there are no content flags.
		return 0;
	}

	@Override
	public void writeToParcel(final Parcel dest, final int flags) {
		dest.writeString(personId);
		dest.writeInt(groupId);
		dest.writeString(fullName);
		dest.writeString(photo);
		dest.writeString(locale);
		// Must stay last, matching the read in the parcel constructor.
		dest.writeParcelable(summaryProfile, flags);
	}
}
