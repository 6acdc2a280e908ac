/*
 * Challenge record that Gson fills from JSON and that Android can parcel between components. The
 * date strings stay as text and AndroidDateUtils parses them on each getter call.
 * getRelevantDescription picks the pre, during or post text by comparing against the current
 * clock, and getRulesHtml walks the summary's windows to build an HTML list. The private
 * constructor and writeToParcel share one field order, and the two must stay in step.
 */
package fenlerex.thi.io.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

import fenlerex.thi.io.common.utils.SortUtils;
import fenlerex.thi.io.model.challenge.summary.RuleSet;
import fenlerex.thi.io.models.challenge.summary.ChallengeSummary;
import fenlerex.thi.io.models.challenge.summary.Window;
import fenlerex.thi.io.models.program.ProgramAdventure;
import fenlerex.thi.io.utils.AndroidDateUtils;

public class ChallengeData implements Parcelable {

	private static final String TAG = ChallengeData.class.getSimpleName();

	@SerializedName("id")
	private int id;
	@SerializedName("name")
	private String name;
	@SerializedName("joinStart")
	private String openDateString;
	@SerializedName("start")
	private String startDateString;
	@SerializedName("end")
	private String endDateString;

	@SerializedName("media")
	private MediaData media;
	@SerializedName("current")
	private boolean current;
	@SerializedName("preDescription")
	private String preDescription;
	@SerializedName("postDescription")
	private String postDescription;
	@SerializedName("duringDescription")
	private String duringDescription;
	@SerializedName("lastUpdated")
	private long lastUpdated;
	@SerializedName("config")
	private ChallengeConfig config;
	@SerializedName("hasProgramAdventure")
	private boolean hasProgramAdventure;
	@SerializedName("hasAdventureBeenSelected")
	private boolean programAdventureSelected;

	private ChallengeSummary summary;
	private ProgramAdventure programAdventure;

	/**
	 * Gson calls this no-argument constructor, so any key missing from the JSON keeps these
	 * defaults instead of null; lastUpdated defaults to the moment of construction.
	 */
	public ChallengeData() {
		hasProgramAdventure = false;
		programAdventureSelected = false;
		config = new ChallengeConfig();
		lastUpdated = System.currentTimeMillis();
		duringDescription = "";
		postDescription = "";
		preDescription = "";
		media = new MediaData();
		endDateString = "";
		startDateString = "";
		openDateString = "";
		name = "";
	}

	/**
	 * Repeats the defaults, then overwrites every field from the parcel. The reads must follow
	 * writeToParcel's order exactly, because a moved or missing read shifts every later value into
	 * the wrong field.
	 */
	private ChallengeData(final Parcel in) {
		hasProgramAdventure = false;
		programAdventureSelected = false;
		config = new ChallengeConfig();
		lastUpdated = System.currentTimeMillis();
		duringDescription = "";
		postDescription = "";
		preDescription = "";
		media = new MediaData();
		endDateString = "";
		startDateString = "";
		openDateString = "";
		name = "";


		id = in.readInt();
		name = in.readString();
		openDateString = in.readString();
		startDateString = in.readString();
		endDateString = in.readString();
		media = in.readParcelable(MediaData.class.getClassLoader());
		// Booleans travel as bytes, and any nonzero byte reads as true.
		current = in.readByte() != 0;
		preDescription = in.readString();
		postDescription = in.readString();
		duringDescription = in.readString();
		lastUpdated = in.readLong();
		config = in.readParcelable(ChallengeConfig.class.getClassLoader());
		hasProgramAdventure = in.readByte() != 0;
		programAdventureSelected = in.readByte() != 0;
		// This can come back null when null was written; getSummary then supplies an empty
		// summary.
		summary = in.readParcelable(ChallengeSummary.class.getClassLoader());
		programAdventure = in.readParcelable(ProgramAdventure.class.getClassLoader());
	}

	public static final Creator<ChallengeData> CREATOR = new Creator<ChallengeData>() {
		@Override
		public ChallengeData createFromParcel(final Parcel source) {
			return new ChallengeData(source);
		}

		@Override
		public ChallengeData[] newArray(final int size) {
			return new ChallengeData[size];
		}
	};

	public void setCurrent(final boolean current) {
		this.current = current;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	/**
	 * Parsed again on every call, so callers that need the date repeatedly should keep the result.
	 */
	public Date getOpenDate() {
		return AndroidDateUtils.iso8601ToDate(openDateString);
	}

	public Date getStartDate() {
		return AndroidDateUtils.iso8601ToDate(startDateString);
	}

	public Date getEndDate() {
		return AndroidDateUtils.iso8601ToDate(endDateString);
	}

	public String getPhotoThumbUrl() {
		return media.getThumbUrl();
	}

	public boolean shouldDisplayComments() {
		return config.shouldDisplayComments();
	}

	/**
	 * Compares the current clock with start and end in milliseconds. A time before start gives the
	 * pre text, a time after end gives the post text, and anything in between, both bounds
	 * included, gives the during text. With start 1000 and end 2000, a now of 999 picks pre, 2000
	 * picks during and 2001 picks post.
	 */
	public String getRelevantDescription() {
		final long now = System.currentTimeMillis();
		final Date start = getStartDate();
		final Date endAt = getEndDate();
		final long startTime = start.getTime();
		final long closeTime = endAt.getTime();
		return now < startTime ? getPreDescription() :
				now > closeTime ? getPostDescription() :
						getDuringDescription();
	}

	private String getPreDescription() {
		return getStringOrEmpty(preDescription);
	}

	private String getPostDescription() {
		return getStringOrEmpty(postDescription);
	}

	private String getDuringDescription() {
		return getStringOrEmpty(duringDescription);
	}

	/**
	 * Maps null to empty, so none of the description getters ever returns null.
	 */
	private String getStringOrEmpty(String string) {
		return string == null ? "" : string;
	}

	public boolean isJoined() {
		return current;
	}

	/**
	 * Lazily creates and keeps an empty summary, so callers never see null and later calls return
	 * the same instance.
	 */
	public ChallengeSummary getSummary() {
		if (summary == null) {
			summary = new ChallengeSummary();
		}
		return summary;
	}

	public void setSummary(final ChallengeSummary summary) {
		this.summary = summary;
	}

	@Nullable
	public ProgramAdventure getProgramAdventure() {
		return programAdventure;
	}

	public void setProgramAdventure(@Nullable ProgramAdventure programAdventure) {
		this.programAdventure = programAdventure;
	}

	/**
	 * Gathers the multipliers and rules of every summary window into a HashSet, so rule sets with
	 * equal contents appear only once, and returns null when there are no windows. Otherwise it
	 * sorts each set's values with SortUtils.AsciiSort and emits them as list items inside one ul
	 * element. The order of the sets is not fixed, but values within one set stay sorted; for
	 * example, two windows that share the same rules produce those items once.
	 */
	public String getRulesHtml() {
		final HashSet<RuleSet> totalRules = new HashSet<>();
		for (final Window window : getSummary().getWindows()) {
			totalRules.add(window.getMultipliers());
			totalRules.add(window.getRules());
		}
		if (totalRules.isEmpty()) {
			return null;
		} else {
			String html = "<ul>";
			for (final RuleSet rules : totalRules) {
				final List<String> sortedValues = new ArrayList<>(rules.values());
				Collections.sort(sortedValues, new SortUtils.AsciiSort());
				for (final String value: sortedValues) {
					// Each value goes into the markup unchanged, and the string grows by
					// concatenation with every item.
					html += String.format("<li>%s</li>", value);
				}
			}
			html += "</ul>";
			return html;
		}
	}

	public long getLastUpdatedTime() {
		return lastUpdated;
	}

	/**
	 * True only when the challenge offers an adventure and none has been chosen yet.
	 */
	public boolean needsAdventure() {
		return hasProgramAdventure && !programAdventureSelected;
	}

	/**
	 * Two objects are equal when the id, name, three date strings, media and three descriptions
	 * match, with null matching null; current, lastUpdated, config, the adventure flags, summary
	 * and programAdventure are ignored.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;

		if (o == null || !(o instanceof ChallengeData)) return false;

		ChallengeData that = (ChallengeData) o;
		return id == that.id &&
				!(duringDescription != null ? !duringDescription.equals(that.duringDescription) : that.duringDescription != null) &&
				!(endDateString != null ? !endDateString.equals(that.endDateString) : that.endDateString != null) &&
				!(media != null ? !media.equals(that.media) : that.media != null) &&
				!(name != null ? !name.equals(that.name) : that.name != null) &&
				!(openDateString != null ? !openDateString.equals(that.openDateString) : that.openDateString != null) &&
				!(postDescription != null ? !postDescription.equals(that.postDescription) : that.postDescription != null) &&
				!(preDescription != null ? !preDescription.equals(that.preDescription) : that.preDescription != null) &&
				!(startDateString != null ? !startDateString.equals(that.startDateString) : that.startDateString != null);
	}

	/**
	 * Prints hash codes of the descriptions rather than their text, going through the getters so
	 * that a null description hashes as an empty string.
	 */
	@Override
	public String toString() {
		return "ChallengeData{" +
				"id=" + id +
				", name='" + name + '\'' +
				", openDateString='" + openDateString + '\'' +
				", startDateString='" + startDateString + '\'' +
				", endDateString='" + endDateString + '\'' +
				", media=" + media +
				", current=" + current +
				", preDescription='" + getPreDescription().hashCode() + '\'' +
				", postDescription='" + getPostDescription().hashCode() + '\'' +
				", duringDescription='" + getDuringDescription().hashCode() + '\'' +
				", summary=" + summary +
				'}';
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes the fields in the exact order the private constructor reads them, so any added or
	 * moved field must change in both places together; nested parcelables are written with flags
	 * 0.
	 */
	@Override
	public void writeToParcel(final Parcel dest, final int flags) {
		dest.writeInt(id);
		dest.writeString(name);
		dest.writeString(openDateString);
		dest.writeString(startDateString);
		dest.writeString(endDateString);
		dest.writeParcelable(media, 0);
		dest.writeByte(current ? (byte)1 : (byte)0);
		dest.writeString(preDescription);
		dest.writeString(postDescription);
		dest.writeString(duringDescription);
		dest.writeLong(lastUpdated);
		dest.writeParcelable(config, 0);
		dest.writeByte(hasProgramAdventure ? (byte)1 : (byte)0);
		dest.writeByte(programAdventureSelected ? (byte)1 : (byte)0);
		dest.writeParcelable(summary, 0);
		dest.writeParcelable(programAdventure, 0);
	}
}
