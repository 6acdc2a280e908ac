/*
 * A challenge window holding an id, two RuleSet objects and a map of sample strings. Only id has
 * an explicit JSON key ("Id", capitalised); Gson maps the other fields by their own names.
 * Parceling sends the RuleSets and the TreeMap as Serializables and the id last, and the private
 * constructor reads them in that same order.
 */
package fenlerex.thi.io.models.challenge.summary;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.TreeMap;

import fenlerex.thi.io.model.challenge.summary.RuleSet;

public class Window implements Parcelable
{
	@SerializedName ("Id") private int id;

	private RuleSet prettyMultipliers = new RuleSet();
	private RuleSet prettyRules = new RuleSet();
	private TreeMap<String, String> sample;


	public Window() { }


	public Window( final RuleSet prettyMultipliers, final RuleSet prettyRules )
	{
		this.prettyMultipliers = prettyMultipliers;
		this.prettyRules = prettyRules;
	}


	/**
	 * Returns the held RuleSet itself, so changes a caller makes to it show up in this window.
	 */
	public RuleSet getMultipliers()
	{
		return prettyMultipliers;
	}

	public RuleSet getRules()
	{
		return prettyRules;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel( final Parcel dest, final int flags )
	{
		// Write order is multipliers, rules, sample, id, and the Parcel constructor must match it.
		dest.writeSerializable( this.prettyMultipliers);
		dest.writeSerializable( this.prettyRules );
		dest.writeSerializable( this.sample );
		dest.writeInt( this.id );
	}

	private Window( final Parcel in )
	{
		this.prettyMultipliers = (RuleSet) in.readSerializable();
		this.prettyRules = (RuleSet) in.readSerializable();
		// Raw, unchecked cast; the map's key and value types are not verified on read.
		this.sample = (TreeMap) in.readSerializable();
		this.id = in.readInt();
	}

	public static final Creator<Window> CREATOR = new Creator<Window>()
	{
		@Override
		public Window createFromParcel( final Parcel source )
		{
			return new Window( source );
		}

		@Override
		public Window[] newArray( final int size )
		{
			return new Window[ size ];
		}
	};

	public int getId()
	{
		return this.id;
	}
}
