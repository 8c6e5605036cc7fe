/*
 * AdManager.init's posted step calls it on the main thread, after setting ready.
 */
package unnamed;

/** Told once the ad manager's zone has an ad ready. */
public interface ReadyListener
{
	void onReady();
}
