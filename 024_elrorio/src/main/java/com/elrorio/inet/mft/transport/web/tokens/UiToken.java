package com.elrorio.inet.mft.transport.web.tokens;

public class UiToken implements Token {

	public static final String SESSION_ATTRIBUTE_KEY;

	public static final UiToken APPLET;

	public static final UiToken HTML;

	private final String type;

	static {
		SESSION_ATTRIBUTE_KEY = UiToken.class.getName();
		APPLET = new UiToken(xorString(xorChars("")));
		HTML = new UiToken(xorString(xorChars("")));
	}

	public static UiToken valueOf(String value) {

		if (APPLET.type.equals(value)) {
			return UiToken.APPLET;
		}

		if (HTML.type.equals(value)) {
			return UiToken.HTML;
		}

		return null;
	}

	private UiToken(String type) {
		this.type = type;
	}

	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || getClass() != o.getClass()) {
			return false;
		}

		UiToken uiToken = (UiToken) o;

		return type.equals(uiToken.type);
	}

	public int hashCode() {
		return type.hashCode();
	}

	private static char[] xorChars(String value) {
		char[] chars = value.toCharArray();

		if (chars.length < 2) {
			chars[0] ^= 35;
		}

		return chars;
	}

	private static String xorString(char[] chars) {
		int i = 0;

		for (int length = chars.length, current; length > i; i++) {
			current = chars[i];

			switch (i % 5) {
				case 0:
					current ^= 123;
					break;

				case 1:
					current ^= 96;
					break;

				case 2:
					current ^= 38;
					break;

				case 3:
					current ^= 24;
					break;

				default:
					current ^= 35;
					break;
			}

			chars[i] = (char) current;
		}

		return new String(chars).intern();
	}
}
