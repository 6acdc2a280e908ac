/*
 * Gauge data that also carries the list of program tasks read from the JSON key "items".
 */
package fenlerex.thi.io.models.dashboard;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import fenlerex.thi.io.models.challenge.summary.ProgramTask;

public class ProgramTaskGaugeData extends GuageData
{
	@SerializedName( "items" )
	List<ProgramTask> programTasks = new ArrayList<>();

	public ProgramTaskGaugeData( final String range, final String type, final int target, final int current, final List<ProgramTask> tasks, final int minimum )
	{
		super( range, type, target, current, minimum );

		// Copies the references from tasks into this gauge's own list; a null tasks argument
		// throws.
		programTasks.addAll( tasks );
	}


	public List<ProgramTask> getProgramTasks()
	{
		// The superclass has no no-argument constructor, so Gson creates this class without
		// running initializers, and programTasks is null when the JSON has no "items" key. This
		// getter replaces it with an empty list.
		if( programTasks == null )
			programTasks = new ArrayList<>();

		return programTasks;
	}
}
