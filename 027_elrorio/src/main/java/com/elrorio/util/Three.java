package com.elrorio.util;

public final class Three<F, S, T> {

    public F first;
    public S second;
    public T third;

    public static <F, S, T> Three<F, S, T> three(F first, S second, T third) {
        return new Three<F, S, T>(first, second, third);
    }

    public static <F> Three<F, F, F> three(F f) {
        return three(f, f, f);
    }

    public Three(F first, S second, T third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    public Three() {
        this(null, null, null);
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

    public T getThird() {
        return third;
    }

    public void setThird(T third) {
        this.third = third;
    }

    public String toString() {
        return encodedStrings[0] + first + encodedStrings[2] + second + encodedStrings[1] + third + '}';
    }

    private static final String[] encodedStrings = {xorDecodeString(decodeChars("")), xorDecodeString(decodeChars("")), xorDecodeString(decodeChars(""))};

    // Decodes the XOR-encoded string constants
    private static char[] decodeChars(String s) {
        char oc[] = s.toCharArray();
        if (oc.length < 2) oc[0] ^= 67;
        return oc;
    }

    private static String xorDecodeString(char[] oc) {
        int i = 0;
        char dc[] = oc;

        for (int l = dc.length; i < l; i++) dc[i] ^= (i % 5 == 0 ? 59 : i % 5 == 1 ? 40 : i % 5 == 2 ? 52 : i % 5 == 3 ? 114 : 67);

        return new String(dc).intern();
    }

}
