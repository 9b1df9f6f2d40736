package com.elrorio.inet;

import java.util.List;

public class ListMessage extends Message2 {

    public final List<FileInfo> items;

    private static final String strings = decodeString(decodeChars(""));

    public ListMessage(List<FileInfo> items) {
        super();
        com.elrorio.Preconditions2.checkNotNull(items);
        this.items = items;
    }

    @Override
    public String toString() {
        return strings + items + '}';
    }

    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x14;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++) {
            chars[i] ^= switch (i % 5) {
                case 0 -> 0x74;
                case 1 -> 0x30;
                case 2 -> 0x53;
                case 3 -> 0x21;
                default -> 0x14;
            };
        }

        return new String(chars).intern();
    }
}
