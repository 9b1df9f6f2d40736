package com.elrorio.util;

public final class Pair<F,S> {

    private F first;
    private S second;

    public static <F,S> Pair<F,S> pair(F first, S second) {
        return new Pair<F,S>(first, second);
    }

    public static <F> Pair<F,F> pair(F value) {
        return pair(value, value);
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

    @Override
    public String toString() {
        return pairMessages[0] + first + pairMessages[1] + second + '}';
    }


    private static final String[] pairMessages = {

   /*0*/                                               decryptToString(stringToChars("")),
   /*1*/                                               decryptToString(stringToChars(""))
    };
    private static char[] stringToChars(String value) {
        final int m = 13;
        char[] chars = value.toCharArray();
        if(chars.length < 2) chars[0] ^= m;
        return chars;
    }
    private static String decryptToString(char[] chars) {
        final int[] keys = {16,100,66,125,13};
        final int k = keys.length;

        for (int i = 0, n = chars.length; i < n; i++) {
            chars[i] ^= keys[i%k];
        }
        return new String(chars).intern();
    }
}
