/*
 * Holds the whole text in memory. flush replaces the file's contents, logs a failure instead of
 * throwing, and keeps the text, so a second flush writes everything again.
 */
package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/** Collects JSON text for a sink's file; flush saves it. */
final class JsonWriter
{
	private final File file;
	private final StringBuilder text = new StringBuilder();

	JsonWriter(File file)
	{
		this.file = file;
	}

	void write(char c)
	{
		text.append(c);
	}

	void write(String s)
	{
		text.append(s);
	}

	void flush()
	{
		try
		{
			OutputStream out = new FileOutputStream(file);
			out.write(text.toString().getBytes("UTF-8"));
			out.close();
		}
		catch (IOException ex)
		{
			Logger.out.warn("Failed to save " + file + ": " + ex);
		}
	}
}
