package unnamed;

import android.util.Log;

/** The flow's "ad skipped" event, executed by the loader. */
public final class AdFlow$1 extends Task
{
	final AdFlow flow;

	public AdFlow$1(AdFlow flow, TaskQueue manager)
	{
		super(manager);
		this.flow = flow;
	}

	void execute()
	{
		Log.i("AdFlow", "ad skipped, state " + flow.state);
	}
}
