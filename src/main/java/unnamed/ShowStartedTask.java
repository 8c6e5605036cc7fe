/*
 * Logs the flow's zoneId at execution; it is null unless prepare ran first.
 */
package unnamed;

import android.util.Log;

/** The flow's "show started" event, executed by the loader. */
public final class ShowStartedTask extends Task
{
	final AdFlow flow;

	public ShowStartedTask(AdFlow flow, TaskQueue manager)
	{
		super(manager);
		this.flow = flow;
	}

	void execute()
	{
		Log.i("AdFlow", "show started in zone " + flow.zoneId);
	}
}
