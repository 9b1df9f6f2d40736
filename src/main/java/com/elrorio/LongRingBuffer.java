package com.elrorio;

/**
 * Cyclic buffer of longs.
 */
public class LongRingBuffer {

	private final long[] values;
	private int writeIndex;
	private boolean full;
	
	public LongRingBuffer(int size) {
		values = new long[size];
	}

	public void add(long val) {
		values[writeIndex] = val;
		writeIndex++;
		wrapIfFull();
	}
	
	public LongCursor iterator() {
		return new CyclicLongCursor(values, writeIndex, full);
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
		return new StringBuilder()
			.append(labels[1]).append(ArrayUtils.toHexString(values))
			.append(labels[0]).append(writeIndex)
			.append(labels[2]).append(full)
			.append('}')
			.toString();
	}

	private void wrapIfFull() {
		if (writeIndex >= values.length) {
			writeIndex = 0;
			full = true;
		}
	}

	private static final String[] labels;

	static {
		String[] values = new String[3];
		int index = 0;
		String encoded = "";
		int encodedValLen = "".length();
		int nameLen = 11;
		int len = -1;
		// the encoded text holds chunks, each followed by the length of the next one
		while (true) {
			len++;
			values[index++] = decode(111, decodeChars(encoded.substring(len, len + nameLen)));
			if ((len += nameLen) >= encodedValLen) {
				break;
			}
			nameLen = encoded.charAt(len);
		}
		labels = values;
	}

	private static char[] decodeChars(String name) {
	    char[] chars = name.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 78;
		}
		
		return chars;
	}

	// XORs every character with the key and a mask that repeats every seven characters
	private static String decode(int key, char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 7) {
				case 0:
					mask = 110;
					break;
				case 1:
					mask = 85;
					break;
				case 2:
					mask = 61;
					break;
				case 3:
					mask = 21;
					break;
				case 4:
					mask = 49;
					break;
				case 5:
					mask = 96;
					break;
				default:
					mask = 78;
					break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}

}
