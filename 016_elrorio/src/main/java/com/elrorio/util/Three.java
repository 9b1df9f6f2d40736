/*
 * A mutable generic triple with public fields and matching accessors. It does not override equals
 * or hashCode, so two triples compare by identity. toString joins three decoded labels with the
 * values and a closing brace.
 */
package com.elrorio.util;

public final class Three<F, S, T> {

    public static <F, S, T> Three<F, S, T> three(F first, S second, T third) {
        return new Three<F, S, T>(first, second, third);
    }

    /**
     * The same reference is stored in all three fields.
     */
    public static <F> Three<F, F, F> three(F first) {
        return three(first, first, first);
    }

    public F first;
    public S second;
    public T third;

    private static final String[] labels;

    static {
        labels = new String[] {
                decodeString(charsOf("")),
                decodeString(charsOf("")),
                decodeString(charsOf(""))
        };
    }

    public Three(F first, S second, T third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    public Three() {
        // All three fields start as null.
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
        // String concatenation prints null fields as "null" instead of failing.
        return labels[1] + first + labels[2] + second + labels[0] + third + '}';
    }

    private static char[] charsOf(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) chars[0] ^= 0x5a;
        return chars;
    }

    /**
     * XORs each character with a constant chosen by i % 5, then interns the string.
     */
    private static String decodeString(char[] src) {
        int i = 0;
        for (int j = src.length; j > i; i++) {
            switch (i % 5) {
            case 0:
                src[i] ^= 0x74;
                break;
            case 1:
                src[i] ^= 0x17;
                break;
            case 2:
                src[i] ^= 0x46;
                break;
            case 3:
                src[i] ^= 0x53;
                break;
            case 4:
            default:
                src[i] ^= 0x5a;
                break;
            }
        }
        return new String(src).intern();
    }

}
