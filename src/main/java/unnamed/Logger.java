/*
 * One shared instance logs warnings under the tag unnamed.
 */
package unnamed;

import android.util.Log;

final class Logger
{
	static final Logger out = new Logger();

	void warn(String message)
	{
		Log.w("unnamed", message);
	}
}
