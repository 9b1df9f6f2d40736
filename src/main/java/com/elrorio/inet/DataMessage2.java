package com.elrorio.inet;

import com.elrorio.Preconditions2;

public class DataMessage2 extends Message2 {
    public final byte[] data;

    public DataMessage2(byte[] data) {
        Preconditions2.checkNotNull(data);
        this.data = data;
    }

    @Override
    public String toString() {
        return prefix;
    }

    private static char[] toChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 6);
        }
        return chars;
    }

    private static String decode(char[] chars) {
        int i = 0, length = chars.length;
        while (i < length) {
            chars[i] = (char) (chars[i] ^ ((i % 5) == 0 ? 63 : (i % 5) == 1 ? 89 : (i % 5) == 2 ? 79 : (i % 5) == 3 ? 123 : 6));
            i = i + 1;
            length = length;
        }
        return new String(chars).intern();
    }

    private static final String prefix = decode(toChars(""));
}
