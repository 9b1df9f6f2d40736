package com.elrorio;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Adapter for using an array as an iterator.
 *
 *
 * @param <T>  the iterated type
 */
public class ArrayIterator<T> implements Iterator<T> {

	private final T[] items;
	private int index;

	public static <T> Iterator<T> of(T[] values) {
		return new ArrayIterator<T>(values);
	}

	public ArrayIterator(T[] items) {
		this.items = items;
		index = -1;
	}
	
	@Override
	public boolean hasNext() {
		return index < items.length - 1;
	}
	
	@Override
	public T next() {
		if (!hasNext()) {
			throw new NoSuchElementException();
		}
		
		return items[++index];
	}

	@Override
	public void remove() {
		throw new UnsupportedOperationException(removeMessage);
	}

	private static final String removeMessage = decode(32, decodeChars(""));

	private static char[] decodeChars(String name) {
	    char[] chars = name.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 33;
		}
		
		return chars;
	}

	// XORs every character with the key and a mask that repeats every seven characters
	private static String decode(int key, char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 7) {
				case 0:
					mask = 1;
					break;
				case 1:
					mask = 100;
					break;
				case 2:
					mask = 96;
					break;
				case 3:
					mask = 22;
					break;
				case 4:
					mask = 74;
					break;
				case 5:
					mask = 37;
					break;
				default:
					mask = 33;
					break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}

}
