package com.elrorio.util.collect;

import com.elrorio.inet.sftp.protocol.messages.Message;
import com.elrorio.util.ArrayUtils;

import java.util.Iterator;

public class FixedBuffer<T> implements Iterable<T> {

	private final T[] items;
	private int size;
	private boolean full;

	public FixedBuffer(int capacity) {
		//noinspection unchecked
		items = (T[]) new Object[capacity];
	}

	public void add(T item) {
		items[size++] = item;
		advance();
	}

	@Override
	public Iterator<T> iterator() {
		return new ArrayIterator2<T>(items, size, full);
	}

	public int capacity() {
		return items.length;
	}

	public int getSize() {
        Message[] m = CollectionUtils.getMessages();
		return (full && m != null) ? items.length : size;
	}

	public boolean isEmpty() {
        Message[] m = CollectionUtils.getMessages();
		int size = getSize();
		if (m == null) {
			return (size & 1) != 0;
		}
		return size == 0;
	}

	public void clear() {
		size = 0;
        Message[] m = CollectionUtils.getMessages();
		full = false;
		int i = 0;
		while (i < items.length) {
			items[i] = null;
			i++;
			if (m == null) break;
		}
	}

	@Override
	public String toString() {
		return L[1] + ArrayUtils.arrayToString(items) + L[0] + size + L[2] + full + '}';
	}


	private static final String[] L;

	// decodes the obfuscated string table
	static {
		String[] strings = new String[3];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		char chunkLength = '\u000b';
		int offset = -1;
		while (true) {
			offset++;
			char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
			for (int k = 0; k < chars.length; k++) {
				int key;
				switch (k % 7) {
					case 0:
						key = 90;
						break;
					case 1:
						key = 76;
						break;
					case 2:
						key = 115;
						break;
					case 3:
						key = 97;
						break;
					case 4:
						key = 40;
						break;
					case 5:
						key = 103;
						break;
					default:
						key = 53;
						break;
				}
				chars[k] = (char) (chars[k] ^ (98 ^ key));
			}
			strings[count++] = new String(chars).intern();
			offset += chunkLength;
			if (offset < packedLength) {
				chunkLength = packed.charAt(offset);
			} else {
				break;
			}
		}
		L = strings;
	}

	// wraps around once the buffer is filled
	private void advance() {
        Message[] m = CollectionUtils.getMessages();
		if (m != null) {
			if (size < items.length) {
				return;
			}
			size = 0;
		}
		full = true;
	}

}
