package com.elrorio;

public final class Preconditions {
	private static String[] messageTable;
	private static final String[] messages;

	// Decodes the message table from two length-prefixed encoded sections.
	static {
		String[] decoded = new String[5];
		int index = 0;
		setMessageTable(null);
		String encoded = "";
		int encodedLength = (encoded).length();
		char chunkLength = 17;
		int pos = -1;
		outer:
		for (; ; ) {
			int key = 118;
			pos++;
			String chunk = encoded.substring(pos, pos + chunkLength);
			int state = -1;
			for (; ; ) {
				String value = xorString(key, toXorChars(chunk));
				switch (state) {
					case 0:
						decoded[index++] = value;
						if ((pos += chunkLength) < encodedLength) {
							chunkLength = encoded.charAt(pos);
							break;
						}
						messages = decoded;
						break outer;
					default:
						decoded[index++] = value;
						if ((pos += chunkLength) < encodedLength) {
							chunkLength = encoded.charAt(pos);
							continue outer;
						}
						encoded = "";
						encodedLength = (encoded).length();
						chunkLength = 27;
						pos = -1;
						break;
				}
				key = 93;
				pos++;
				chunk = encoded.substring(pos, pos + chunkLength);
				state = 0;
			}
		}
	}

	public static void requireNonNull(Object value, String message) {
		require(value != null, message);
	}

	public static void requireNonNull(Object value) {
		requireNonNull(value, messages[1]);
	}

	public static void require(boolean condition, String message) {
		if (!condition) {
			throw new IllegalArgumentException(message);
		}
	}

	public static void requireFalse(boolean condition, String message) {
		require(!condition, message);
	}

	public static void requireGreater(long value, long bound, String message) {
		require((value > bound), message);
	}

	public static void requireGreaterOrEqual(long value, long bound, String message) {
		require((value >= bound), message);
	}

	public static void requireLess(long value, long bound, String message) {
		require((value < bound), message);
	}

	public static void requireLessOrEqual(long value, long bound, String message) {
		require((value <= bound), message);
	}

	public static void requireEqualLong(long value, long bound, String message) {
		require((value == bound), message);
	}

	public static void requireAtLeastAndAtMost(long value, long min, long max, String message) {
		requireGreaterOrEqual(value, min, message);
		requireLessOrEqual(value, max, message);
	}

	public static void requireBetween(long value, long min, long max, String message) {
		requireGreater(value, min, message);
		requireLess(value, max, message);
	}

	public static void requireEquals(Object object, Object value, String message) {
		requireNonNull(object);
		requireNonNull(value);
		require(object.equals(value), message);
	}

	public static void requireRange(byte[] data, int offset, int length) {
		long size = data.length;
		requireAtLeastAndAtMost(offset, 0, size, messages[4]);
		requireGreaterOrEqual(length, 0, messages[0]);
		requireLessOrEqual((offset + length), data.length, messages[3]);
	}

	public static void requireNonEmpty(String text) {
		requireNonNull(text);
		requireGreater(text.length(), 0, messages[2]);
	}

	public static void requireState(boolean condition, String message) {
		if (!condition) {
			throw new IllegalStateException(message);
		}
	}

	private Preconditions() {
	}

	public static void setMessageTable(String[] messageTable) {
		Preconditions.messageTable = messageTable;
	}

	public static String[] getMessageTable() {
		return messageTable;
	}

	private static char[] toXorChars(String text) {
		char[] chars = text.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 100;
		}
		return chars;
	}

	private static String xorString(int seed, char[] chars) {
		int length = chars.length;

		for (int index = 0; index < length; index++) {
			chars[index] ^= index % 7 == 0 ? 77 : index % 7 == 1 ? 118 : index % 7 == 2 ? 28 : index % 7 == 3 ? 116 : index % 7 == 4 ? 44 : index % 7 == 5 ? 109 : 100;
			chars[index] ^= seed;

		}

		return new String(chars).intern();
	}
}
