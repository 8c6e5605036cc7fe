package unnamed;

import android.util.Log;

/** The flow's "show started" event, executed by the loader. */
public final class AdFlow$2 extends Task
{
	final AdFlow flow;

	public AdFlow$2(AdFlow flow, TaskQueue manager)
	{
		super(manager);
		this.flow = flow;
	}

	void execute()
	{
		Log.i("AdFlow", "show started in zone " + flow.zoneId);
	}
}
