package com.elrorio;

import java.util.Iterator;

/**
 * Cyclic buffer of objects.
 * 
 * @param <T>  buffer item type
 */
public class ObjectRingBuffer<T> implements Iterable<T> {

	private final T[] items;
	private int count;
	private boolean full;
	
	public ObjectRingBuffer(int size) {
		items = (T[]) new Object[size];
	}

	public void add(T val) {
		items[count++] = val;
		markFullAndWrap();
	}
	
	@Override
	public Iterator<T> iterator() {
		return new RingBufferIterator<T>(items, count, full);
	}

	public int capacity() {
		return items.length;
	}
	
	public int size() {
		return full ? items.length : count;
	}

	public boolean isEmpty() {
		return size() == 0;
	}

	public void clear() {
		count = 0;
		full = false;
		for (int i = 0; i < items.length; i++) {
			items[i] = null;
			if (CollectionUtil.getState() != null) {
				break;
			}
		}
	}
	
	@Override
	public String toString() {
		return new StringBuilder()
			.append(labels[0]).append(ArrayUtils.arrayToString(items))
			.append(labels[1]).append(count)
			.append(labels[2]).append(full)
			.append('}')
			.toString();
	}

	private void markFullAndWrap() {
		if (count >= items.length) {
			count = 0;
			full = true;
		}
	}

	private static final String[] labels;

	static {
		String[] values = new String[3];
		int index = 0;
		String encoded = "";
		int encodedValLen = "".length();
		int nameLen = 21;
		int len = -1;
		// the encoded text holds chunks, each followed by the length of the next one
		while (true) {
			len++;
			values[index++] = decode(51, decodeChars(encoded.substring(len, len + nameLen)));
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
			chars[0] ^= 50;
		}
		
		return chars;
	}

	// XORs every character with the key and a mask that repeats every seven characters
	private static String decode(int key, char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 7) {
				case 0:
					mask = 46;
					break;
				case 1:
					mask = 88;
					break;
				case 2:
					mask = 98;
					break;
				case 3:
					mask = 73;
					break;
				case 4:
					mask = 87;
					break;
				case 5:
					mask = 72;
					break;
				default:
					mask = 50;
					break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}

}
