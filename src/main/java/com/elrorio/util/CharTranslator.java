package com.elrorio.util;

import org.apache.commons.lang3.StringUtils;

public class CharTranslator {

	public static final String alphabet;
	private static final String[] tables;
	static {
		// the packed constant holds three length-prefixed encoded strings
		String packed = "";
		String[] decoded = new String[3];
		int count = 0;
		int pos = 0;
		int len = 'a';
		while (true) {
			decoded[count++] = decode(packed.substring(pos, pos + len));
			pos += len;
			if (pos < packed.length())
				len = packed.charAt(pos++);
			else
				break;
		}
		tables = decoded;
		alphabet = tables[1];
	}

	// Decodes an obfuscated string constant.
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 7) {
				case 0:
					key = 109;
					break;
				case 1:
					key = 41;
					break;
				case 2:
					key = 7;
					break;
				case 3:
					key = 65;
					break;
				case 4:
					key = 84;
					break;
				case 5:
					key = 120;
					break;
				default:
					key = 111;
					break;
			}
			chars[i] = (char) (chars[i] ^ (119 ^ key));
		}
		return new String(chars).intern();
	}

	public static String translate(String source) {
		StringBuilder result = new StringBuilder();
		try {
			for (int i = 0, j = source.length(); i < j; i++) {
				char c = source.charAt(i);
				int k = tables[0].indexOf(c);
				if (k < 0)
					throw new IllegalArgumentException(String.format(tables[2], c, i));
				result.append(alphabet.charAt(k));
			}
		} catch(final IllegalArgumentException e) {
			throw unwrap(e);
		}
		return result.toString();
	}


	public static String[] translateAll(String... strings) {
		String[] result = new String[strings.length];
		for (int i = 0; i < strings.length; i++)
			try {
				result[i] = translate(strings[i]);
			} catch(final IllegalArgumentException e) {
				throw unwrap(e);
			}
		return result;
	}

	public static String normalizeWhitespace(String s) {
		return StringUtils.normalizeSpace(s);
	}

	public static String identity(String s) {
		return s;
	}

	private CharTranslator() {
	}


	private static IllegalArgumentException unwrap(final IllegalArgumentException e) {
		return e;
	}
}
