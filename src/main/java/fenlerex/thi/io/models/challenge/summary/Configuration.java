package fenlerex.thi.io.models.challenge.summary;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * The summary config of a challenge: its program, whose adventure is fetched when the id is not
 * empty, and whether the leaderboard offers the group tab (any non-zero flag).
 */
public class Configuration implements Parcelable
{
	@SerializedName("programId") private String programId;
	@SerializedName("display_group_tab") private int displayGroupTab;

	public Configuration() { }

	public String getProgramId()
	{
		return programId;
	}

	public boolean shouldDisplayGroupTab()
	{
		// Any non-zero value turns the tab on, negatives included; a field missing from the JSON
		// leaves 0 and hides the tab.
		return displayGroupTab != 0;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel( final Parcel dest, final int flags )
	{
		// The private constructor reads these back in this same order; changing one side alone
		// swaps the values.
		dest.writeString( this.programId );
		dest.writeInt( this.displayGroupTab );
	}

	private Configuration( final Parcel in )
	{
		this.programId = in.readString();
		this.displayGroupTab = in.readInt();
	}

	public static final Creator<Configuration> CREATOR = new Creator<Configuration>()
	{
		@Override
		public Configuration createFromParcel( final Parcel source )
		{
			return new Configuration( source );
		}

		@Override
		public Configuration[] newArray( final int size )
		{
			return new Configuration[ size ];
		}
	};
}
