package com.elrorio.inet;

public class HeaderChars {
    public static final String DELIMITER = decode(toKeyChars(""));
    public static final byte CR = 13;
    public static final byte LF = 10;
    public static final byte TAB = 9;
    public static final byte SPACE = 32;
    public static final byte COLON = 58;
    public static final byte SEMICOLON = 59;
    public static final byte EQUALS = 61;
    public static final byte QUESTION = 63;
    
    private static char[] toKeyChars(String phrase) {
		char[] chars = phrase.toCharArray();
		if (chars.length < 2)
			chars[0] ^= 0x65;
		return chars;
	}
	
	private static String decode(char[] chars) {
		char[] keys = chars;
		for (int i = 0, xi = keys.length; xi > i; i++) {
			keys[i] ^= new char[]{'\'', '9', 5, 'M', 'e'}[i % 5];
		}
		return new String(keys).intern();
	}

    private HeaderChars() {
    }
}
