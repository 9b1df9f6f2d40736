package com.elrorio.util;

public final class Pair<F, S> {
    public F first;
    public S second;

    private static final String[] messages = new String[] {
        decodeString(toCharBuffer("")),
        decodeString(toCharBuffer(""))
    };

    public static <F, S> Pair<F, S> pair(F f, S s) {
        return new Pair<F, S>(f, s);
    }

    public static <F> Pair<F, F> pair(F s) {
        return pair(s, s);
    }

    public Pair(F first, S second) {
        this.first = first;
        this.second = second;
    }

    public Pair() {
        this(null, null);
    }

    public F getFirst() {
        return first;
    }

    public void setFirst(F first) {
        this.first = first;
    }

    public S getSecond() {
        return second;
    }

    public void setSecond(S second) {
        this.second = second;
    }

    public String toString() {
        return messages[1] + first + messages[0] + second + '}';
    }

    private static char[] toCharBuffer(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x65;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0, length = chars.length; i < length; i++) {
            chars[i] ^= (char)(i % 5 == 0 ? '^' : i % 5 == 1 ? '\033' : i % 5 == 2 ? '_' : i % 5 == 3 ? '\r' : 'e');
        }
        return new String(chars).intern();
    }
}
