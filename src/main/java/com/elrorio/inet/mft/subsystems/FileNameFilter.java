/*
 * Accepts file names that start with one fixed string and end with another, both built once at
 * class load. The directory argument is ignored.
 */
package com.elrorio.inet.mft.subsystems;

import java.io.File;
import java.io.FilenameFilter;

public final class FileNameFilter implements FilenameFilter {

	private static final String[] STRINGS = {decode(toChars("")), decode(toChars(""))};

	public boolean accept(File file, String name) {
		// A name must match both the prefix and the suffix; matching only one is rejected.
		return name.startsWith(STRINGS[0]) && name.endsWith(STRINGS[1]);
	}

	private static char[] toChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x66;
		}
		return chars;
	}

	// Decodes the XOR-scrambled string constants
	private static String decode(char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int key;
			// The key cycles over five values by position; for example, index 7 gives 7 % 5 = 2,
			// so key 70 is used.
			switch (i % 5) {
				case 0:
					key = 67;
					break;
				case 1:
					key = 45;
					break;
				case 2:
					key = 70;
					break;
				case 3:
					key = 114;
					break;
				default:
					key = 102;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
