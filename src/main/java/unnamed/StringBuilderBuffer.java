/*
 * reset empties the buffer while setLength keeps its capacity, so reuse needs no regrowth.
 */
package unnamed;

/** A reusable character buffer. */
final class StringBuilderBuffer
{
	private final StringBuilder builder = new StringBuilder();

	void reset()
	{
		builder.setLength(0);
	}

	void append(char c)
	{
		builder.append(c);
	}

	public String toString()
	{
		return builder.toString();
	}
}
