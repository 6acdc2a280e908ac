/*
 * Holds one challenge summary filled by Gson from the JSON keys named on its fields, and carries
 * it between Android components as a Parcelable. Because a no-argument constructor exists, Gson
 * runs the field initializers, so a key missing from the JSON leaves an empty object or list
 * rather than null. The private Parcel constructor must read values in exactly the order
 * writeToParcel writes them. Breakdowns travel as a Serializable, windows as a typed list and the
 * rest as nested Parcelables.
 */
package fenlerex.thi.io.models.challenge.summary;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import fenlerex.thi.io.model.challenge.summary.Breakdowns;
import fenlerex.thi.io.models.challenge.Program;

public class ChallengeSummary implements Parcelable
{
	@SerializedName("id") private int id;

	@SerializedName("windows") private List<Window> windows = new ArrayList<>();
	@SerializedName("perspectives") private Perspectives perspectives = new Perspectives();
	@SerializedName("config") private Configuration configuration = new Configuration();
	@SerializedName("breakdown") private Breakdowns breakdowns = new Breakdowns();
	@SerializedName("program") private Program program = new Program();

	public ChallengeSummary()
	{
		perspectives = new Perspectives();
	}

	public Perspectives getPerspectives()
	{
		return perspectives;
	}

	public Configuration getConfiguration()
	{
		return configuration;
	}

	public int getId()
	{
		return id;
	}

	public List<Window> getWindows()
	{
		return windows;
	}

	/**
	 * Runs clearEmpty on the held Breakdowns on every call before returning it, so each caller
	 * gets that same instance after clearEmpty has acted on it.
	 */
	public Breakdowns getBreakdowns()
	{
		breakdowns.clearEmpty();
		return breakdowns;
	}

	public Program getProgram()
	{
		return program;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel( final Parcel dest, final int flags )
	{
		// Write order is id, windows, perspectives, configuration, breakdowns, program; the Parcel
		// constructor depends on this sequence.
		dest.writeInt( this.id );
		dest.writeTypedList( this.windows );
		dest.writeParcelable( this.perspectives, 0 );
		dest.writeParcelable( this.configuration, 0 );
		dest.writeSerializable( this.breakdowns );
		dest.writeParcelable( this.program, 0 );
	}

	private ChallengeSummary( final Parcel in )
	{
		this.id = in.readInt();
		// readTypedList fills an existing list, which works here only because the field
		// initializer has already created windows before this constructor body runs.
		in.readTypedList( this.windows, Window.CREATOR );
		this.perspectives = in.readParcelable( Perspectives.class.getClassLoader() );
		this.configuration = in.readParcelable( Configuration.class.getClassLoader() );
		// The cast assumes the Serializable written by writeToParcel was a Breakdowns.
		this.breakdowns = (Breakdowns) in.readSerializable();
		this.program = in.readParcelable( Program.class.getClassLoader() );
	}

	public static final Creator<ChallengeSummary> CREATOR = new Creator<ChallengeSummary>()
	{
		@Override
		public ChallengeSummary createFromParcel( final Parcel source )
		{
			return new ChallengeSummary( source );
		}

		@Override
		public ChallengeSummary[] newArray( final int size )
		{
			return new ChallengeSummary[ size ];
		}
	};
}
