package com.elrorio;

/**
 * Cyclic buffer of integers.
 */
public class IntRingBuffer {

	private final int[] values;
	private int writeIndex;
	private boolean full;
	
	public IntRingBuffer(int size) {
		values = new int[size];
	}

	public void add(int val) {
		values[writeIndex] = val;
		writeIndex++;
		wrapIfFull();
	}

	public IntCursor iterator() {
		return new CyclicIntCursor(values, writeIndex, full);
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
			.append(labels[0]).append(ArrayUtils.toHexString(values))
			.append(labels[1]).append(writeIndex)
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
		int nameLen = 24;
		int len = -1;
		// the encoded text holds chunks, each followed by the length of the next one
		while (true) {
			len++;
			values[index++] = decode(36, decodeChars(encoded.substring(len, len + nameLen)));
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
			chars[0] ^= 81;
		}
		
		return chars;
	}

	// XORs every character with the key and a mask that repeats every seven characters
	private static String decode(int key, char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 7) {
				case 0:
					mask = 62;
					break;
				case 1:
					mask = 29;
					break;
				case 2:
					mask = 92;
					break;
				case 3:
					mask = 120;
					break;
				case 4:
					mask = 105;
					break;
				case 5:
					mask = 55;
					break;
				default:
					mask = 81;
					break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}

}
