/*
 * Models JSON as a tree of values. Literals and numbers keep their text, strings escape on write,
 * and objects and arrays write their children recursively through Json.write, which turns a Java
 * null child into null. Trees are built with put and add; nothing here parses text.
 */
package unnamed;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The values JsonParser reads and writes. A value writes itself as JSON text that JsonParser reads
 * back; a missing (Java null) value writes as null.
 */
final class Json
{
	/**
	 * Single shared instances reused by every tree. NULL writes the same text as a Java null.
	 */
	static final JsonValue TRUE = new JsonLiteral("true");
	static final JsonValue FALSE = new JsonLiteral("false");
	static final JsonValue NULL = new JsonLiteral("null");

	abstract static class JsonValue
	{
		boolean isObject()
		{
			return false;
		}

		boolean isArray()
		{
			return false;
		}

		/**
		 * Casts without checking: test isObject first, or a ClassCastException follows.
		 */
		JsonObject asObject()
		{
			return (JsonObject) this;
		}

		JsonArray asArray()
		{
			return (JsonArray) this;
		}

		abstract void write(JsonWriter writer);
	}

	static void write(JsonWriter writer, JsonValue value)
	{
		if (value == null)
		{
			writer.write("null");
		}
		else
		{
			value.write(writer);
		}
	}

	/** A value written as its text: the literals and the numbers. */
	static class JsonLiteral extends JsonValue
	{
		final String text;

		JsonLiteral(String text)
		{
			this.text = text;
		}

		void write(JsonWriter writer)
		{
			writer.write(text);
		}
	}

	static final class JsonInt extends JsonLiteral
	{
		JsonInt(int value)
		{
			super(Integer.toString(value));
		}
	}

	static final class JsonDouble extends JsonLiteral
	{
		JsonDouble(double value)
		{
			// Double.toString gives 1.5 for 1.5 but 1.0E10 for 1e10, and both read back as JSON
			// numbers.
			super(Double.toString(value));
		}
	}

	static final class JsonString extends JsonValue
	{
		final String value;

		JsonString(String value)
		{
			this.value = value;
		}

		void write(JsonWriter writer)
		{
			writer.write('\"');
			for (int i = 0; i < value.length(); i++)
			{
				char c = value.charAt(i);
				// Only the quote and the backslash get a backslash escape. Example: a"b writes as
				// "a\"b".
				if (c == '\"' || c == '\\')
				{
					writer.write('\\');
					writer.write(c);
				}
				else if (c < ' ')
				{
					writer.write(String.format("\\u%04x", (int) c));
				}
				else
				{
					writer.write(c);
				}
			}
			writer.write('\"');
		}
	}

	static final class JsonObject extends JsonValue
	{
		/**
		 * LinkedHashMap keeps insertion order, so keys are written in the order they were first
		 * put. Putting an existing key replaces its value but keeps its place.
		 */
		final Map<String, JsonValue> values = new LinkedHashMap<String, JsonValue>();

		boolean isObject()
		{
			return true;
		}

		void put(String key, JsonValue value)
		{
			values.put(key, value);
		}

		/** Stores the key with a null value; an existing value is kept unless replace is set. */
		void putEmpty(String key, boolean replace)
		{
			// Example: with replace false an existing "a":1 stays 1; with replace true it becomes
			// null.
			if (replace || !values.containsKey(key))
			{
				values.put(key, NULL);
			}
		}

		void write(JsonWriter writer)
		{
			writer.write('{');
			// The separator is empty before the first entry and a comma after it, so the output is
			// {} or {"a":1,"b":2}, with no trailing comma.
			String separator = "";
			for (Map.Entry<String, JsonValue> entry : values.entrySet())
			{
				writer.write(separator);
				// Keys go through JsonString, so quotes and control characters in keys are escaped
				// too.
				new JsonString(entry.getKey()).write(writer);
				writer.write(':');
				Json.write(writer, entry.getValue());
				separator = ",";
			}
			writer.write('}');
		}
	}

	static final class JsonArray extends JsonValue
	{
		final List<JsonValue> values = new ArrayList<JsonValue>();

		boolean isArray()
		{
			return true;
		}

		void add(JsonValue value)
		{
			values.add(value);
		}

		void write(JsonWriter writer)
		{
			writer.write('[');
			for (int i = 0; i < values.size(); i++)
			{
				writer.write(i == 0 ? "" : ",");
				Json.write(writer, values.get(i));
			}
			writer.write(']');
		}
	}
}
