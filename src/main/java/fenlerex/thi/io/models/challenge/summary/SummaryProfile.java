/*
 * Profile data shown with a challenge summary: person id, photo path, status text and body weight.
 * Gson fills the fields, and the Parcelable form writes them in a fixed order that the protected
 * constructor reads back. The photo and weight getters substitute defaults when the data is absent
 * and store them, so the object changes on first read.
 */
package fenlerex.thi.io.models.challenge.summary;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import fenlerex.thi.io.common.utils.StringUtils;

public class SummaryProfile implements Parcelable
{
	@SerializedName("id")               private int personId;

	@SerializedName("photo")            private String photoUrl = "";

	@SerializedName("status")           private String motivationStatus;

	// default to lbs
	@SerializedName("weightPreference") private String weightPreference = "WEIGHT_LB";
	@SerializedName("weight")           private Weight weight;


	public SummaryProfile() { }


	/**
	 * When StringUtils.isEmpty reports the photo as empty, a relative default thumbnail path is
	 * stored and returned from then on.
	 */
	public String getPhotoUrl()
	{
		if( StringUtils.isEmpty( this.photoUrl ) )
			this.photoUrl = "/ui/default-32/en_US/img/thumbs/default_profile_50_50.jpg";

		return photoUrl;
	}

	public void setPhotoUrl( final String photoUrl )
	{
		this.photoUrl = photoUrl;
	}

	/**
	 * A missing Weight is replaced by a new default one and kept. Only the exact preference
	 * "WEIGHT_LB" yields pounds; any other preference string yields kilograms.
	 */
	public double getWeight()
	{
		if( weight == null )
			weight = new Weight();

		return StringUtils.equals( "WEIGHT_LB", weightPreference ) ? weight.getInLbs() : weight.getInKgs();
	}


	public String getWeightPreference()
	{
		return weightPreference;
	}


	public int getPersonId()
	{
		return personId;
	}


	@Override
	public int describeContents()
	{
		return 0;
	}


	@Override
	public void writeToParcel( final Parcel dest, final int flags )
	{
		dest.writeInt( this.personId );
		// Fields are written in a different order from their declaration; the constructor below
		// mirrors this order, so both must change together.
		dest.writeString( this.motivationStatus );
		dest.writeString( this.weightPreference );
		// writeValue accepts a null weight, and readValue with the Weight class loader restores it
		// as null.
		dest.writeValue( this.weight );
		dest.writeString( this.photoUrl );
	}


	/**
	 * Reads fields in the same order writeToParcel writes them.
	 */
	protected SummaryProfile( final Parcel in )
	{
		this.personId = in.readInt();
		this.motivationStatus = in.readString();
		this.weightPreference = in.readString();
		this.weight = (Weight)in.readValue( Weight.class.getClassLoader() );
		this.photoUrl = in.readString();
	}


	public String getMotivationStatus()
	{
		return this.motivationStatus;
	}


	public static final Parcelable.Creator<SummaryProfile> CREATOR = new Parcelable.Creator<SummaryProfile>()
	{
		@Override
		public SummaryProfile createFromParcel( final Parcel source )
		{
			return new SummaryProfile( source );
		}


		@Override
		public SummaryProfile[] newArray( final int size )
		{
			return new SummaryProfile[ size ];
		}
	};
}
