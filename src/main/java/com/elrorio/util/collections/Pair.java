package com.elrorio.util.collections;

public final class Pair<F, S> {


    public static <F, S> Pair<F, S> make(F f, S s) {
        return new Pair<F, S>(f, s);
    }

    private final F first;
    private final S second;

    public Pair(F first, S second) {
        this.first = first;
        this.second = second;
    }

    public F first() {
        return first;
    }

    public S second() {
        return second;
    }

    public Pair<F, S> newFirst(F f) {
        return new Pair<F, S>(f, second);
    }

    public Pair<F, S> newSecond(S s) {
        return new Pair<F, S>(first, s);
    }

    @Override
    public String toString() {
        return decodedStrings[0] + first + decodedStrings[1] + second + '}';
    }

    private static char[] toKeyChars(String s) {
        final char[] rv = s.toCharArray();
        if (rv.length < 2)
            rv[0] ^= 40;
        return rv;
    }

    // XOR-decodes an encoded string literal with a five-value rotating key
    private static String decodeString(final char[] a) {
        for (int i = 0, length = a.length; i < length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 1;
                    break;
                case 1:
                    key = 125;
                    break;
                case 2:
                    key = 28;
                    break;
                case 3:
                    key = 8;
                    break;
                default:
                    key = 40;
                    break;
            }
            a[i] ^= key;
        }
        return new String(a).intern();
    }

    private static final String[] decodedStrings = {
            decodeString(toKeyChars("")),
            decodeString(toKeyChars(""))
    };

}
