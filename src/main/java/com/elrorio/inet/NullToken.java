package com.elrorio.inet;

public class NullToken extends Data {

    private static final String text = decodeString(decodeChars(""));

    @Override
    public String toString() {
        return text;
    }

    private static char[] decodeChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) { chars[0] ^= 0xd; }
        return chars;
    }

    private static String decodeString(char[] string) {
        char[] chars = string;
        final int length = chars.length;
        for (int i = 0; length > i; i++) {
            chars[i] ^= (char)(i % 5 == 0 ? 0x7c : i % 5 == 1 ? 0x70 : i % 5 == 2 ? 0xb : i % 5 == 3 ? 0x2 : 0xd);
        }

        return new String(chars).intern();
    }
}
