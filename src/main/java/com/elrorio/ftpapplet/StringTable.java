package com.elrorio.ftpapplet;

public class StringTable {

	public static final String firstText = xorDecode(toXorChars(""));

	public static final String secondText = xorDecode(toXorChars(""));

	private static char[] toXorChars(String source) {
		char[] chars = source.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 47;
		}
		return chars;
	}

	private static String xorDecode(char[] chars) {
		int i = 0;
		int length = chars.length;
		for (char[] buffer = chars; length > i; i++) {
			char[] target = buffer;
			int index = i;
			char current = target[index];
			char key;
			switch (i % 5) {
				case 0:
					key = 96;
					break;
				case 1:
					key = 8;
					break;
				case 2:
					key = 104;
					break;
				case 3:
					key = 111;
					break;
				default:
					key = 47;
					break;
			}
			target[index] = (char) (current ^ key);
		}
		return new String(chars).intern();
	}
}
