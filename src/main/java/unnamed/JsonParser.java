/*
 * A lenient JSON reader and writer over a JsonSink. The write methods serialize a root through its
 * own write method and add a newline. For a null root they log a warning and write an empty
 * literal, and they always flush. Reading goes through parseValue, a recursive-descent parser that
 * chooses a branch by the first non-whitespace character. It accepts unquoted keys and bare words,
 * single-quoted strings, and keys without values. Unusable input yields null instead of an
 * exception. All string and name text is collected in one static builder, so calls must not
 * overlap across threads.
 */
package unnamed;

final class JsonParser
{
	/**
	 * parseString and parseName each reset this and return toString() before anything else can
	 * reuse it.
	 */
	static StringBuilderBuffer builder = new StringBuilderBuffer();

	static void writeObject(JsonSink sink, Json.JsonObject root)
	{
		JsonWriter writer = sink.writer();

		if (root != null)
		{
			root.write(writer);
			writer.write('\n');
		}
		else
		{
			Logger.out.warn("Saving empty property table.");
			writer.write("{}");
		}

		writer.flush();
	}

	static void writeArray(JsonSink sink, Json.JsonArray root)
	{
		JsonWriter writer = sink.writer();

		if (root != null)
		{
			root.write(writer);
			writer.write('\n');
		}
		else
		{
			Logger.out.warn("Saving empty property list.");
			writer.write("[]");
		}

		writer.flush();
	}

	private static Json.JsonValue readRoot(JsonSink sink)
	{
		JsonReader reader = sink.reader();
		// A sink with no reader gives null, as does input that parses to nothing.
		return reader == null ? null : parseValue(reader);
	}

	static Json.JsonObject readObject(JsonSink sink)
	{
		Json.JsonValue root = readRoot(sink);
		// A root that parses but is not an object, such as an array, also gives null.
		return root == null || !root.isObject() ? null : root.asObject();
	}

	static Json.JsonArray readArray(JsonSink sink)
	{
		Json.JsonValue root = readRoot(sink);
		return root == null || !root.isArray() ? null : root.asArray();
	}

	static Json.JsonObject parseObject(String text)
	{
		Json.JsonValue root = text == null ? null : parseValue(new JsonReader(text));

		return root == null || !root.isObject() ? null : root.asObject();
	}

	/**
	 * Returns null when the first character starts no known form, for example '}' or '+', or when
	 * a container lacks its closing bracket. A nested null result is passed as-is to put or add.
	 */
	private static Json.JsonValue parseValue(JsonReader reader)
	{
		Json.JsonValue value = null;

		skipWhitespace(reader);
		char peek = reader.peek();

		if (peek == '{')
		{
			skipWhitespace(reader);

			if (reader.accept('{'))
			{
				skipWhitespace(reader);

				Json.JsonObject newObject = new Json.JsonObject();

				if (!reader.accept('}'))
				{
					// The first entry is read without a comma; each further one needs a comma
					// before it.
					for (boolean comma = true; comma || reader.accept(','); comma = false)
					{
						String key = parseName(reader);
						skipWhitespace(reader);
						if (!reader.accept(':'))
						{
							// A key with no colon, as in {a}, is stored through putEmpty and no
							// value is parsed for it.
							newObject.putEmpty(key, true);
						}
						else
						{
							skipWhitespace(reader);
							newObject.put(key, parseValue(reader));
						}
						skipWhitespace(reader);
					}
					if (!reader.accept('}'))
					{
						// The partly built object is dropped and null is returned, for example for
						// {a:1 b:2}.
						return value;
					}
				}
				value = newObject;
			}
		}
		else if (peek == '[')
		{
			skipWhitespace(reader);
			if (reader.accept('['))
			{
				skipWhitespace(reader);
				Json.JsonArray newArray = new Json.JsonArray();
				if (!reader.accept(']'))
				{
					for (boolean comma = true; comma || reader.accept(','); comma = false)
					{
						newArray.add(parseValue(reader));
						skipWhitespace(reader);
					}
					if (!reader.accept(']'))
					{
						// As with objects, missing separators such as [1 2] end the loop and give
						// null.
						return value;
					}
				}
				value = newArray;
			}
		}
		else if (peek == '-')
		{
			value = parseNumber(reader);
		}
		else if (peek >= '0' && peek <= '9')
		{
			value = parseNumber(reader);
		}
		else if (peek != '\"' && peek != '\'')
		{
			// Bare words become constants or strings: true, false and null map to the shared
			// constants, and abc becomes the string "abc".
			if (peek >= 'a' && peek <= 'z' || peek >= 'A' && peek <= 'Z' || peek == '_' || peek == '$')
			{
				String token = parseName(reader);
				if (token.length() == 0)
				{
					value = new Json.JsonString("");
				}
				else
				{
					char firstChar = token.charAt(0);
					value = firstChar == 't' && token.equals("true") ? Json.TRUE :
							firstChar == 'f' && token.equals("false") ? Json.FALSE :
								firstChar == 'n' && token.equals("null") ? Json.NULL :
									new Json.JsonString(token);
				}
			}
		}
		else
		{
			// A quoted "true", "false" or "null" stays a string.
			value = new Json.JsonString(parseString(reader));
		}

		return value;
	}

	private static void skipWhitespace(JsonReader reader)
	{
		// Treats control characters, the space and anything above '~', including non-ASCII
		// letters, as whitespace; outside strings such characters are skipped.
		for (char peek = reader.peek(); reader.hasMore() && (peek <= ' ' || peek > '~'); peek = reader.peek())
		{
			reader.next();
		}
	}

	private static String parseString(JsonReader reader)
	{
		char endQuote = '\"';
		skipWhitespace(reader);
		// The opening quote is optional; with neither quote present, text is read up to the next
		// '"'.
		if (!reader.accept(endQuote))
		{
			if (reader.accept('\''))
			{
				endQuote = '\'';
			}
		}

		if (!reader.hasMore())
		{
			// Nothing after the opening quote yields an empty string.
			return "";
		}
		else
		{
			builder.reset();
			for (char peek = reader.next(); reader.hasMore() && peek != endQuote; peek = reader.next())
			{
				if (peek == '\\')
				{
					peek = reader.next();
					if (peek == 'b')
					{
						builder.append('\b');
					}
					else if (peek == 'f')
					{
						builder.append('\f');
					}
					else if (peek == 'n')
					{
						builder.append('\n');
					}
					else if (peek == 'r')
					{
						builder.append('\r');
					}
					else if (peek == 't')
					{
						builder.append('\t');
					}
					else if (peek == 'u')
					{
						int utfChar = 0;
						for (int n = 0; n < 4; ++n)
						{
							if (reader.hasMore())
							{
								utfChar <<= 4;
								int digitChar = reader.next();
								if (digitChar >= '0' && digitChar <= '9')
								{
									digitChar -= '0';
								}
								else if (digitChar >= 'a' && digitChar <= 'f')
								{
									digitChar -= 'a';
									digitChar += 10;
								}
								else if (digitChar >= 'A' && digitChar <= 'F')
								{
									digitChar -= 'A';
									digitChar += 10;
								}
								else
								{
									digitChar = 0;
								}
								utfChar |= digitChar;
							}
						}
						builder.append((char)utfChar);
					}
					else
					{
						// Any other escaped character is kept literally, so \" gives " and \/
						// gives /.
						builder.append(peek);
					}
				}
				else
				{
					builder.append(peek);
				}
			}

			return builder.toString();
		}
	}

	private static String parseName(JsonReader reader)
	{
		skipWhitespace(reader);

		char peek = reader.peek();

		if (peek == '\"' || peek == '\'')
		{
			return parseString(reader);
		}
		else
		{
			builder.reset();

			boolean didBreak = false;
			// Yields an empty name when the first character cannot start a name.
			while (!didBreak && reader.hasMore())
			{
				// Names hold letters, digits, '_' and '$', so "abc1" yields "abc1".
				if (peek >= 'a' && peek <= 'z' || peek >= 'A' && peek <= 'Z' || peek >= '0' && peek <= '9' || peek == '_' || peek == '$')
				{
					reader.next();
					builder.append(peek);
					peek = reader.peek();
				}
				else
				{
					didBreak = true;
				}
			}

			return builder.toString();
		}
	}

	/**
	 * Builds the value digit by digit as a double. For -12.5e2: integral 12, plus 5 / 10^1 gives
	 * 12.5, times 10^2 gives 1250, and the sign gives -1250.0.
	 */
	private static Json.JsonValue parseNumber(JsonReader reader)
	{
		skipWhitespace(reader);

		double sign = 1;

		if (reader.accept('-'))
		{
			sign = -1;
			skipWhitespace(reader);
		}

		double integral = 0;
		char peek = reader.peek();
		while (reader.hasMore() && peek >= '0' && peek <= '9')
		{
			reader.next();
			peek -= '0';
			integral *= 10;
			integral += peek;
			peek = reader.peek();
		}

		double decimal = 0;
		boolean wasReal = false;

		if (reader.accept('.'))
		{
			wasReal = true;

			double decimalDigits = 0;
			peek = reader.peek();

			while (reader.hasMore() && peek >= '0' && peek <= '9')
			{
				reader.next();
				peek -= '0';
				decimal *= 10;
				decimal += peek;
				peek = reader.peek();
				++decimalDigits;
			}

			integral += decimal / Math.pow(10, decimalDigits);
		}

		if (reader.accept('e') || reader.accept('E'))
		{
			boolean isNeg = false;

			// The exponent sign is optional; only '-' makes it negative.
			if (!reader.accept('+'))
			{
				if (reader.accept('-'))
				{
					isNeg = true;
				}
			}

			double exp = 0;
			peek = reader.peek();

			while (reader.hasMore() && peek >= '0' && peek <= '9')
			{
				reader.next();
				peek -= '0';
				exp *= 10;
				exp += peek;
				peek = reader.peek();
			}

			if (isNeg)
			{
				integral /= Math.pow(10, exp);
			}
			else
			{
				integral *= Math.pow(10, exp);
			}
		}

		double result = integral * sign;

		// Only numbers without a '.' can become JsonInt. 3e2 gives JsonInt 300, but 3e10 casts to
		// Integer.MAX_VALUE, which differs, so it stays a JsonDouble.
		if (!wasReal)
		{
			if (result == (int) result)
			{
				return new Json.JsonInt((int) result);
			}
		}

		return new Json.JsonDouble(result);
	}
}
