/*
 * writer makes a fresh writer on each call, and nothing reaches the file until that writer's
 * flush. reader loads the whole file into one string; a file that shrinks mid-read makes readFully
 * throw, which also gives null.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/** A file that JsonParser saves a property table or list to and reads it back from. */
final class JsonSink
{
	final File file;

	JsonSink(File file)
	{
		this.file = file;
	}

	JsonWriter writer()
	{
		return new JsonWriter(file);
	}

	/** Null when the file is missing or can't be read. */
	JsonReader reader()
	{
		try
		{
			byte[] data = new byte[(int) file.length()];
			DataInputStream in = new DataInputStream(new FileInputStream(file));
			in.readFully(data);
			in.close();
			return new JsonReader(new String(data, "UTF-8"));
		}
		catch (IOException ex)
		{
			return null;
		}
	}
}
