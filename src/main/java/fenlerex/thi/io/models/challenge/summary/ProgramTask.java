/*
 * A task with a name, an id and a completion flag, built by Gson, by the full constructor or from
 * a Parcel. Only the flag can change after construction. The Parcel form stores name, flag and id
 * in that order.
 */
package fenlerex.thi.io.models.challenge.summary;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ProgramTask implements Parcelable
{
	@SerializedName("name")       private String  name;
	@SerializedName("completed")  private boolean isCompleted;
	@SerializedName("id")         private int     id;

	public ProgramTask() { }

	public ProgramTask( final String name, final boolean isCompleted, final int id )
	{
		this.name = name;
		this.isCompleted = isCompleted;
		this.id = id;
	}


	private ProgramTask( final Parcel in )
	{
		this.name = in.readString();
		// The flag is stored as a byte; writeToParcel writes 1 or 0, and any nonzero byte reads
		// back as true.
		this.isCompleted = in.readByte() != 0;
		this.id = in.readInt();
	}


	public String getName()
	{
		return this.name;
	}


	public boolean isCompleted()
	{
		return this.isCompleted;
	}

	/**
	 * The Boolean argument is unboxed on assignment, so it must not be null or a
	 * NullPointerException is thrown.
	 */
	public void setCompleted( final Boolean checked )
	{
		this.isCompleted = checked;
	}

	public int getId()
	{
		return this.id;
	}


	@Override
	public int describeContents()
	{
		return 0;
	}


	@Override
	public void writeToParcel( final Parcel dest, final int flags )
	{
		dest.writeString( this.name );
		dest.writeByte( (byte) ( this.isCompleted ? 1 : 0 ) );
		dest.writeInt( this.id );
	}

	public static final Parcelable.Creator<ProgramTask> CREATOR = new Parcelable.Creator<ProgramTask>()
	{
		@Override
		public ProgramTask createFromParcel( final Parcel source )
		{
			return new ProgramTask( source );
		}


		@Override
		public ProgramTask[] newArray( final int size )
		{
			return new ProgramTask[ size ];
		}
	};
}
