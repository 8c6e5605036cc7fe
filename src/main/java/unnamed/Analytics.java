/*
 * Keeps one session: a second start replaces the key and the start time. elapsedRealtime keeps the
 * logged length unaffected by wall-clock changes.
 */
package unnamed;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

/** The analytics service is not rebuilt: the session is kept here and logged when it ends. */
public final class Analytics
{
	static String sessionKey;
	static long sessionStart;

	public static void startSession(Context context, String key)
	{
		sessionKey = key;
		sessionStart = SystemClock.elapsedRealtime();
	}

	public static void endSession(Context context)
	{
		// Ending with no session, or ending twice, logs nothing.
		if (sessionKey != null)
		{
			Log.i("Analytics", "session " + sessionKey + ": " + (SystemClock.elapsedRealtime() - sessionStart) + " ms");
			sessionKey = null;
		}
	}
}
