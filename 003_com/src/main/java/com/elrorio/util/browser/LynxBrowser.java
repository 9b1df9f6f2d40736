package com.elrorio.util.browser;

public class LynxBrowser extends CommonBrowser {
	private static final String[] STRINGS = { decode(toChars("")),
			decode(toChars("")), decode(toChars("")) };

	public LynxBrowser() {
		super(STRINGS[2], STRINGS[1]);
	}

	@Override
	public boolean isAvailable() {
		try {
			return super.isAvailable()
					&& Runtime.getRuntime().exec(STRINGS[0]).waitFor() == 0;
		} catch (Exception ex) {
		}
		return false;
	}

	// Turns a masked constant into characters, flipping a lone character with its own key
	private static char[] toChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x4a;
		}
		return chars;
	}

	// Removes the repeating five-key XOR mask from a string constant
	private static String decode(char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 87;
				break;
			case 1:
				key = 15;
				break;
			case 2:
				key = 118;
				break;
			case 3:
				key = 43;
				break;
			default:
				key = 74;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
