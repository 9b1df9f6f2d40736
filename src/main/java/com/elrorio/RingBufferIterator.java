package com.elrorio;

import com.elrorio.inet.ssh.protocol.messages.Message;

import java.util.Iterator;

/**
 * Iterator for iterating over {@link ObjectRingBuffer}
 * 
 * @param <T>  iteration item type
 */
public class RingBufferIterator<T> implements Iterator<T> {

	private final T[] items;
	private final int start;
	private final int end;
	private final boolean circular;
	
	private int consumed;
	private int cursor;

	public RingBufferIterator(T[] items, int count, boolean circular) {
		this.items = items;
		int offset = circular ? count : 0;
		start = offset;
		end = circular ? items.length : count;
		cursor = start;
		this.circular = circular;
	}

	@Override
	public boolean hasNext() {
		return consumed < end;
	}

	@Override
	public T next() {
		T val = items[cursor++];
		consumed++;
		advanceOrWrap();
		return val;
	}

	@Override
	public void remove() {
		throw new UnsupportedOperationException();
	}

	public void reset() {
		cursor = start;
		consumed = 0;
	}

	@Override
	public String toString() {
		int[] state = CollectionUtil.getState();
		String asString = new StringBuilder()
			.append(labels[4]).append(ArrayUtils.arrayToString(items))
			.append(labels[2]).append(start)
			.append(labels[0]).append(end)
			.append(labels[5]).append(cursor)
			.append(labels[1]).append(circular)
			.append(labels[3]).append(consumed)
			.append('}')
			.toString();
		
		if (state != null) {
			Message.setInitialized(Message.isNotInitialized());
		}
		
		return asString;
	}

	private void advanceOrWrap() {
		if (cursor < items.length) {
			return;
		}
		if (!circular) {
			return;
		}

		cursor = 0;
	}
	
	private static final String[] labels;

	static {
		String[] values = new String[6];
		int index = 0;
		String encoded = "";
		int encodedValLen = "".length();
		int nameLen = 9;
		int len = -1;
		// the encoded texts hold chunks, each followed by the length of the next one
		while (true) {
			len++;
			values[index++] = decode(83, decodeChars(encoded.substring(len, len + nameLen)));
			if ((len += nameLen) >= encodedValLen) {
				break;
			}
			nameLen = encoded.charAt(len);
		}
		encoded = "";
		encodedValLen = "".length();
		nameLen = 15;
		len = -1;
		while (true) {
			len++;
			values[index++] = decode(61, decodeChars(encoded.substring(len, len + nameLen)));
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
			chars[0] ^= 112;
		}
		
		return chars;
	}

	// XORs every character with the key and a mask that repeats every seven characters
	private static String decode(int key, char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 7) {
				case 0:
					mask = 112;
					break;
				case 1:
					mask = 4;
					break;
				case 2:
					mask = 98;
					break;
				case 3:
					mask = 16;
					break;
				case 4:
					mask = 111;
					break;
				case 5:
					mask = 7;
					break;
				default:
					mask = 112;
					break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}

}
