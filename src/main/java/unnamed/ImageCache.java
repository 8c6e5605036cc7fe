/*
 * Static fields shared by AdManager, TaskQueue and Main; no code here loads an image.
 */
package unnamed;

import android.graphics.Bitmap;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class ImageCache
{
	/** Every bitmap ImageSprite makes. */
	static final List<Bitmap> bitmaps = new ArrayList<Bitmap>();

	/** Made by AdManager.init: queues the flows' tasks and shows their ads. */
	public static TaskQueue loader;

	/** True while no ad shown by the loader is open; Main clears it before a load. */
	public static boolean pending = true;

	/**
	 * Logs at error level under its own tag.
	 */
	static void logError(String message)
	{
		Log.e("ImageCache", message);
	}
}
