package com.elrorio;

public final class Pair<F, S> {

    public static <F, S> Pair<F, S> of(F first, S second) {
        return new Pair<F, S>(first, second);
    }

    public static <F> Pair<F, F> of(F first) {
        return of(first, first);
    }

    public F first;

    public F getFirst() {
        return first;
    }

    public void setFirst(F first) {
        this.first = first;
    }

    public S second;

    public S getSecond() {
        return second;
    }

    public void setSecond(S second) {
        this.second = second;
    }

    public Pair(F first, S second) {
        this.first = first;
        this.second = second;
    }

    public Pair() {
        this(null, null);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        Pair other = (Pair) o;
        if (first != null ? !first.equals(other.first) : other.first != null)
            return false;
        if (second != null ? !second.equals(other.second) : other.second != null)
            return false;
        return true;
    }

    @Override
    public int hashCode() {
        int result = first != null ? first.hashCode() : 0;
        return 31 * result + (second != null ? second.hashCode() : 0);
    }

    @Override
    public String toString() {
        return decodeString(toXorChars("")) + first + decodeString(toXorChars("")) + second + '}';
    }

    // Helpers that decode the XOR-obfuscated string constants
    private static char[] toXorChars(final String encoded) {
        final char[] chars = encoded.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 13;
        }
        return chars;
    }

    private static String decodeString(final char[] xorChars) {
        for (int i = 0, l = xorChars.length; i < l; ++ i) {
            xorChars[i] ^= (i % 5) == 0 ? 28 : (i % 5) == 1 ? 80 : (i % 5) == 2 ? 18 : (i % 5) == 3 ? 99 : 13;
        }
        return new String(xorChars).intern();
    }
}
