/*
 * Static state read by TaskQueue.load: the resumed activity, the zone and the ready flag. init
 * must come first, because it creates ImageCache.loader. ready flips in a posted step, so a
 * listener set later in the same main-thread step still gets onReady.
 */
package unnamed;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * The extra ad network's manager for one zone. The network is not rebuilt: the zone's ad is a plain
 * placeholder (see TaskQueue.load), ready once init's post has run and again after each close.
 */
public final class AdManager
{
	static Activity activity;
	static String zoneId;
	static boolean ready;
	private static ReadyListener readyListener;

	public static void init(Activity activity, String appId, String zoneId)
	{
		AdManager.activity = activity;
		AdManager.zoneId = zoneId;
		ImageCache.loader = new TaskQueue();
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			public void run()
			{
				ready = true;
				if (readyListener != null)
				{
					readyListener.onReady();
				}
			}
		});
	}

	public static void setReadyListener(ReadyListener listener)
	{
		readyListener = listener;
	}

	public static void resume(Activity activity)
	{
		AdManager.activity = activity;
	}

	/**
	 * Between pause and resume, activity is null, so load answers false.
	 */
	public static void pause()
	{
		activity = null;
	}
}
