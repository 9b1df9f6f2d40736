package com.elrorio.util;

public class LongRingBuffer {

	private final long[] values;

	private int writeIndex;
	private boolean full;

	public LongRingBuffer(int capacity) {
		values = new long[capacity];
	}

	public void add(long value) {
		values[writeIndex++] = value;
		advance();
	}

	public LongSequence sequence() {
		return new LongRingSequence(values, writeIndex, full);
	}

	public int capacity() {
		return values.length;
	}

	public int size() {
		return full ? values.length : writeIndex;
	}

	public boolean isEmpty() {
		return size() == 0;
	}

	public void clear() {
		writeIndex = 0;
		full = false;
	}

	@Override
	public String toString() {
		return STRINGS[0] + ArrayFormat.formatHex(values) + STRINGS[1] + writeIndex + STRINGS[2] + full + '}';
	}

	private void advance() {
		if (writeIndex >= values.length) {
			writeIndex = 0;
			full = true;
		}
	}
	
	private final static String[] STRINGS = unpack("", '\u0019');

	// Strings are stored masked, each chunk followed by the length of the next one.
	private static String[] unpack(String packed, char firstLength) {
		String[] strings = new String[3];
		int count = 0;
		int length = packed.length();
		char chunkLength = firstLength;
		int offset = -1;
		while (true) {
			offset++;
			char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
			for (int i = 0; i < chars.length; i++) {
				chars[i] = (char) (chars[i] ^ (21 ^ mask(i)));
			}
			strings[count++] = new String(chars).intern();
			if ((offset += chunkLength) < length) {
				chunkLength = packed.charAt(offset);
			} else {
				return strings;
			}
		}
	}

	private static int mask(int index) {
		switch (index % 7) {
		case 0:
			return 91;
		case 1:
			return 35;
		case 2:
			return 74;
		case 3:
			return 86;
		case 4:
			return 48;
		case 5:
			return 9;
		default:
			return 84;
		}
	}
}
