/*
 * isLoaded reads one ready flag shared by every flow. prepare must run before ShowStartedTask logs
 * zoneId.
 */
package unnamed;

/** One request to show the zone's ad; AdSkippedTask and ShowStartedTask are its tasks. */
public final class AdFlow
{
	public CloseListener callback;
	public int state;
	String zoneId;

	public boolean isLoaded()
	{
		return AdManager.ready;
	}

	/** Binds the flow to the manager's zone before a load. */
	public void prepare()
	{
		zoneId = AdManager.zoneId;
	}
}
