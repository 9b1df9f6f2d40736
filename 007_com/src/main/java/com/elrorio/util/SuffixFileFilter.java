package com.elrorio.util;

import java.io.File;
import java.io.FileFilter;

final class SuffixFileFilter implements FileFilter {

	private static final String suffix;

	static {
		// decode the obfuscated suffix text
		final int[] mask = {1, 74, 20, 113, 110, 45, 84};
		final char[] chars = "".toCharArray();
		for (int i = 0; i < chars.length; i++) {
			chars[i] ^= 111 ^ mask[i % 7];
		}
		suffix = new String(chars).intern();
	}

	@Override
	public boolean accept(final File file) {

		return file.isFile() && file.getName().endsWith(suffix);
	}
}
