package com.elrorio.filetransfer;

import java.util.Collection;

class CollectionPair<T> {

    public final Collection<T> first;
    public final Collection<T> second;
    private static final String[] strings = {decodeXor(toXorChars("")), decodeXor(toXorChars(""))};

    private CollectionPair(Collection<T> first, Collection<T> second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public String toString() {
        return strings[0] + first + strings[1] + second + '}';
    }

    private static char[] toXorChars(String the_string) {
        char[] xor_chars = the_string.toCharArray();
        if (xor_chars.length < 2)
            xor_chars[0] ^= 108;
        return xor_chars;
    }

    private static String decodeXor(char[] the_string) {
        for (int i = 0, n = the_string.length; i < n; i++)
            the_string[i] ^= switch (i % 5) {
                case 0 -> 33;
                case 1 -> 55;
                case 2 -> 99;
                case 3 -> 24;
                default -> 108;
            };
        return new String(the_string).intern();
    }

}
