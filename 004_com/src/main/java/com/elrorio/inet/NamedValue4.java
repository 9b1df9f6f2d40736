package com.elrorio.inet;

import com.elrorio.Preconditions2;

public class NamedValue4 extends Message2 {

    public final String text;

    public NamedValue4(String text) {

        Preconditions2.checkNotNull(text);
        this.text = text;
    }

    @Override
    public String toString() {
        return strings + text + '\'' + '}';
    }

    private final static String strings;

    static {
        strings = decodeString(toCharBuffer(""));
    }

    private static char[] toCharBuffer(final String input) {
        final char[] r = input.toCharArray();
        if (r.length < 2) {
            r[0] ^= (char) 63;
        }
        return r;
    }

    private static String decodeString(final char[] input) {
        final int n = input.length;
        final char[] r = input;
        for (int i = 0; i < n; ++i) {
            final char key;
            switch (i % 5) {
                case 0:
                    key = (char) 74;
                    break;
                case 1:
                    key = (char) 77;
                    break;
                case 2:
                    key = (char) 33;
                    break;
                case 3:
                    key = (char) 9;
                    break;
                default:
                    key = (char) 63;
                    break;
            }
            final char[] array = r;
            final int n2 = i;
            array[n2] ^= key;
        }
        return new String(r).intern();
    }
}
