package com.elrorio.filetransfer;

import java.util.Collection;

public class TreeValue<T> {

    public final T entry;
    public final Collection<T> children;
    private static final String[] strings = {decodeXor(toXorChars("")), decodeXor(toXorChars(""))};

    public TreeValue(T entry, Collection<T> children) {
        this.entry = entry;
        this.children = children;
    }

    @Override
    public String toString() {
        return strings[0] + entry + strings[1] + children + '}';
    }

    private static char[] toXorChars(String the_string) {
        char[] xor_chars = the_string.toCharArray();
        if (xor_chars.length < 2)
            xor_chars[0] ^= 122;
        return xor_chars;
    }

    private static String decodeXor(char[] the_string) {
        for (int i = 0, n = the_string.length; i < n; i++)
            the_string[i] ^= switch (i % 5) {
                case 0 -> 12;
                case 1 -> 110;
                case 2 -> 120;
                case 3 -> 90;
                default -> 122;
            };
        return new String(the_string).intern();
    }
}
