/*
 * A single value for one window and container pair, with a rank string. Gson fills it from JSON
 * and it crosses components as a Parcelable that writes windowId, containerId, value and rank in
 * that order. Its getters supply display-ready text.
 */
package fenlerex.thi.io.models.challenge.summary;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.text.NumberFormat;

public class Perspective implements Parcelable
{
	@SerializedName("windowId") private int windowId;
	@SerializedName("containerId") private int containerId;
	@SerializedName("value") private int value;
	@SerializedName("rank") private String rank;

	public Perspective() { }

	public int getWindowId()
	{
		return windowId;
	}

	public int getContainerId()
	{
		return containerId;
	}

	@Override
	public String toString()
	{
		return "Perspective{" +
				"windowId=" + windowId +
				", containerId=" + containerId +
				", value=" + value +
				", rank='" + rank + '\'' +
				'}';
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel( final Parcel dest, final int flags )
	{
		dest.writeInt( this.windowId );
		dest.writeInt( this.containerId );
		dest.writeInt( this.value );
		dest.writeString( this.rank );
	}

	public int getValue()
	{
		return value;
	}

	/**
	 * Formats with the default locale's number format, so 12345 becomes "12,345" in a US English
	 * locale and "12.345" in a German one.
	 */
	@NonNull
	public String getFormattedValue()
	{
		return NumberFormat.getInstance().format( getValue() );
	}

	/**
	 * A null rank is replaced by "" and stored, so this call and any later writeToParcel both see
	 * the empty string.
	 */
	@NonNull
	public String getRank()
	{
		if( this.rank == null )
			this.rank = "";

		return rank;
	}

	/**
	 * Reads the four values in the order writeToParcel writes them.
	 */
	private Perspective( final Parcel in )
	{
		this.windowId = in.readInt();
		this.containerId = in.readInt();
		this.value = in.readInt();
		this.rank = in.readString();
	}

	public static final Creator<Perspective> CREATOR = new Creator<Perspective>()
	{
		@Override
		public Perspective createFromParcel( final Parcel source )
		{
			return new Perspective( source );
		}

		@Override
		public Perspective[] newArray( final int size )
		{
			return new Perspective[ size ];
		}
	};
}
