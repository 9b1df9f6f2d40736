package com.elrorio.inet.mft.security;

public class SecurityConstants {

    private SecurityConstants() {}

    public static final String defaultValue = decode(toXorChars(""));

    private static final char[] toXorChars(String s) {
        char[] xorChars = s.toCharArray();
        if (xorChars.length < 2) {
            xorChars[0] ^= 37;
        }
        return xorChars;
    }

    // Reverses the XOR obfuscation of string literals.
    private static final String decode(char[] xorChars) {
        char[] chars = xorChars;
        int i = 0;
        int l = chars.length;
        for (; i < l; i++) {
            char k;
            switch (i % 5) {
                case 0: k = 86; break;
                case 1: k = 10; break;
                case 2: k = 1; break;
                case 3: k = 55; break;
                default: k = 37; break;
            }
            chars[i] ^= k;
        }
        return new String(chars).intern();
    }
}
