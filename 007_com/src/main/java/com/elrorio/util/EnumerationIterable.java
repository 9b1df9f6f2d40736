package com.elrorio.util;

import java.util.Enumeration;
import java.util.Iterator;

public class EnumerationIterable<T> implements Iterable<T> {

	public static <T> Iterable<T> of(final Enumeration enumeration) {

		return new EnumerationIterable<T>(enumeration);
	}

	final Enumeration<T> enumeration;

	public EnumerationIterable(final Enumeration<T> enumeration) {

		Assert.notNull(enumeration);
		this.enumeration = enumeration;
	}

	private static final String header;

	static {
		// decode the obfuscated message text
		final int[] mask = {67, 120, 52, 124, 124, 65, 42};
		final char[] chars = "".toCharArray();
		for (int i = 0; i < chars.length; i++) {
			chars[i] ^= 118 ^ mask[i % 7];
		}
		header = new String(chars).intern();
	}

@Override
	public String toString() {

		return header + enumeration + '}';
	}

@Override
	public Iterator<T> iterator() {

		return new EnumerationIterator(this);
	}
}
