/*
 * An ArrayList of Perspective that also implements Parcelable, so ChallengeSummary can send the
 * whole list with writeParcelable. It writes itself as a typed list and reads itself back through
 * Perspective.CREATOR.
 */
package fenlerex.thi.io.models.challenge.summary;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;

import java.util.ArrayList;

public class Perspectives extends ArrayList<Perspective> implements Parcelable
{
	public Perspectives() { }

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel( final Parcel dest, final int flags ) { dest.writeTypedList( this ); }

	/**
	 * Fills this new, empty list in place from the parcel.
	 */
	private Perspectives( final Parcel in ) { in.readTypedList( this, Perspective.CREATOR ); }

	/**
	 * Returns null on an empty list instead of letting get(0) throw.
	 */
	@Nullable
	public Perspective getFirst()
	{
		return isEmpty() ? null : get( 0 );
	}

	public static final Creator<Perspectives> CREATOR = new Creator<Perspectives>()
	{
		@Override
		public Perspectives createFromParcel( final Parcel source )
		{
			return new Perspectives( source );
		}

		@Override
		public Perspectives[] newArray( final int size )
		{
			return new Perspectives[ size ];
		}
	};
}
