package com.elrorio.inet;

public class TextMessage3 extends Value {
    private static final String text = decode(toEncodedChars(""));

    @Override
    public String toString() {
        return text;
    }

    private static char[] toEncodedChars(String source) {
        char[] chars = source.toCharArray();
        chars[0] = chars.length < 2 ? (char) (chars[0] ^ 0x5b) : chars[0];
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0, n = chars.length; i < n; ++i) {
            chars[i] = (char) (chars[i] ^ (i % 5 == 0 ? 0x31 : i % 5 == 1 ? 0x47 : i % 5 == 2 ? 0x4e : i % 5 == 3 ? 0x1e : 0x5b));
        }

        return new String(chars).intern();
    }
}
