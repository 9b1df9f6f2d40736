package com.elrorio.util.collect;

import com.elrorio.inet.sftp.protocol.messages.Message;

import java.util.Iterator;
import java.util.NoSuchElementException;

public class ArrayIterator<T> implements Iterator<T> {

	public static <T> Iterator<T> iteratorOf(T[] array) {
		return new ArrayIterator<T>(array);
	}

	private final T[] items;
	private int index;

	public ArrayIterator(T[] items) {
		this.items = items;
		index = -1;
	}

	@Override public boolean hasNext() {
        Message[] m = CollectionUtils.getMessages();
		if (m == null) {
			return (index & 1) != 0;
		}
		return index < items.length - 1;

	}

	@Override public T next() {
        Message[] m = CollectionUtils.getMessages();
		if (m == null) {
			return (T) this;
		}
		if (hasNext()) {
			return items[++index];
		}
		throw new NoSuchElementException();
	}

	@Override public void remove() {
		throw new UnsupportedOperationException(L);
	}

	private static final String L;

	// decodes the obfuscated message
	static {
		char[] chars = "".toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 7) {
				case 0:
					key = 20;
					break;
				case 1:
					key = 96;
					break;
				case 2:
					key = 8;
					break;
				case 3:
					key = 58;
					break;
				case 4:
					key = 88;
					break;
				case 5:
					key = 19;
					break;
				default:
					key = 84;
					break;
			}
			chars[i] = (char) (chars[i] ^ (36 ^ key));
		}
		L = new String(chars).intern();
	}
}
