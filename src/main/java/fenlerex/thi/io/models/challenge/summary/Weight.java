/*
 * Holds a profile weight in two units. Gson fills it from the "lbs" and "kgs" keys, and it moves
 * between Android components as a Parcel of two doubles.
 */
package fenlerex.thi.io.models.challenge.summary;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * The profile weight, sent in both pounds and kilograms; a missing unit reads as 0.
 */
public class Weight implements Parcelable
{
	@SerializedName("lbs") private double inLbs;
	@SerializedName("kgs") private double inKgs;

	public Weight() { }

	public double getInLbs()
	{
		return inLbs;
	}

	public double getInKgs()
	{
		return inKgs;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel( final Parcel dest, final int flags )
	{
		// The order is pounds, then kilograms. The private constructor reads them back in this
		// same order, so reordering either side would swap the two values without any error.
		dest.writeDouble( this.inLbs );
		dest.writeDouble( this.inKgs );
	}

	private Weight( final Parcel in )
	{
		this.inLbs = in.readDouble();
		this.inKgs = in.readDouble();
	}

	public static final Creator<Weight> CREATOR = new Creator<Weight>()
	{
		@Override
		public Weight createFromParcel( final Parcel source )
		{
			return new Weight( source );
		}

		@Override
		public Weight[] newArray( final int size )
		{
			return new Weight[ size ];
		}
	};
}
