/*
 * Logs the flow's state when the queue runs the task, so the value is the one at execution time.
 */
package unnamed;

import android.util.Log;

/** The flow's "ad skipped" event, executed by the loader. */
public final class AdSkippedTask extends Task
{
	final AdFlow flow;

	public AdSkippedTask(AdFlow flow, TaskQueue manager)
	{
		super(manager);
		this.flow = flow;
	}

	void execute()
	{
		Log.i("AdFlow", "ad skipped, state " + flow.state);
	}
}
