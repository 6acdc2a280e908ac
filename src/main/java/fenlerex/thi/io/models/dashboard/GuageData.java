/*
 * Data for one dashboard gauge: a range label, an activity type name, a target, a current value
 * and a minimum. Gson fills it from JSON, and getActivityType turns it into an ActivityType
 * carrying the target as its maximum and the capped current value as its score.
 */
package fenlerex.thi.io.models.dashboard;

import com.google.gson.annotations.SerializedName;

import fenlerex.thi.io.model.challenge.summary.ActivityType;
import fenlerex.thi.io.utils.ActivityTypeUtils;

public class GuageData
{
	@SerializedName("range") private String range;
	@SerializedName("type") private String type;
	@SerializedName("target") private int target;
	@SerializedName("current") private int current;
	@SerializedName( "minValue" ) private int minValue;

	public GuageData( String range, String type, int target, int current, final int minValue )
	{
		this.range = range;
		this.type = type;
		this.target = target;
		this.current = current;
		this.minValue = minValue;
	}

	public String getRange()
	{
		return range;
	}

	public String getType()
	{
		return type;
	}

	public int getTarget()
	{
		return target;
	}

	/**
	 * Caps the value at the target, so current 120 with target 100 gives 100, while 80 gives 80.
	 * Values below the minimum are not raised.
	 */
	public int getCurrent()
	{
		return ( current > target ? target : current );
	}

	public int getMinimum()
	{
		return minValue;
	}

	/**
	 * Returns null when the type name has no matching ActivityType; otherwise sets max and score
	 * on the object returned by the lookup before handing it back.
	 */
	public ActivityType getActivityType()
	{
		ActivityType activityType = ActivityTypeUtils.getActivityTypeFromName( type );

		if( activityType != null )
		{
			activityType.setMax( getTarget() );
			activityType.setScore( getCurrent() );
		}

		return activityType;
	}
}
