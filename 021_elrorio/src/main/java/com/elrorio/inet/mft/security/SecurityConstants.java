package com.elrorio.inet.mft.security;

public class SecurityConstants {

    public static final String defaultValue
        = xorDecode(toXorChars(""));


	private SecurityConstants() {
	}

	private static char[] toXorChars(String chars) {
		char[] temp = chars.toCharArray();
		if (temp.length < 2) {
			temp[0] ^= 83;
		}
		return temp;
	}


	// decodes an obfuscated string
	private static String xorDecode(char[] chars) {
		for(int xorCounter = 0, xorDecodeLength = chars.length; xorCounter < xorDecodeLength; xorCounter++) {
			chars[xorCounter] ^= ((xorCounter % 5 == 0) ? 61:((xorCounter % 5 == 1) ? 82:((xorCounter % 5 == 2) ? 86:((xorCounter % 5 == 3) ? 97:83))));
		}
		return new String(chars).intern();
	}
}
