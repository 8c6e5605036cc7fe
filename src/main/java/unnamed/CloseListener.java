/*
 * TaskQueue's Close button calls it, if set, after removing the ad.
 */
package unnamed;

/** Told when a flow's ad is closed, or skipped. */
public interface CloseListener
{
	void onClose();
}
