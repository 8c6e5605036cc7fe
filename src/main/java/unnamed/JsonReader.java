/*
 * position only moves forward and never passes the end. '\0' also marks the end, so use hasMore to
 * tell a real '\0' from the end. accept leaves position unchanged on a mismatch.
 */
package unnamed;

/** Reads JSON text a character at a time; past the end, peek and next give '\0'. */
final class JsonReader
{
	private final String text;
	private int position;

	JsonReader(String text)
	{
		this.text = text;
	}

	boolean hasMore()
	{
		return position < text.length();
	}

	char peek()
	{
		return hasMore() ? text.charAt(position) : '\0';
	}

	char next()
	{
		return hasMore() ? text.charAt(position++) : '\0';
	}

	/** Consumes the next character when it is c. */
	boolean accept(char c)
	{
		if (hasMore() && text.charAt(position) == c)
		{
			position++;
			return true;
		}
		return false;
	}
}
