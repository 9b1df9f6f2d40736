package com.elrorio.ftpapplet;

import javax.swing.JPopupMenu;

public class ContextPopupMenu extends JPopupMenu {

	public static final String firstText = xorDecode(toXorChars(""));

	public static final String secondText = xorDecode(toXorChars(""));

	private static char[] toXorChars(String source) {
		char[] chars = source.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 20;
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
					key = 8;
					break;
				case 1:
					key = 84;
					break;
				case 2:
					key = 124;
					break;
				case 3:
					key = 119;
					break;
				default:
					key = 20;
					break;
			}
			target[index] = (char) (current ^ key);
		}
		return new String(chars).intern();
	}
}
