package com.elrorio.util;

/**
 * {@code Pair} is a pair of two objects.
 */
public final class Pair<F, S> {

    public static <F, S> Pair<F, S> pair(F first, S second) {
        return new Pair<F, S>(first, second);
    }

    public static <F> Pair<F, F> pair(F value) {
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

    public String toString() {
        return MESSAGES[1] + first +
                MESSAGES[0] + second + '}';
    }

    public F first;
    public S second;
    private static final String[] MESSAGES = {decodeString(maskToChars("")), decodeString(maskToChars(""))};

    private static char[] maskToChars(String input) {
        char[] chars = input.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x1f;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        int length = chars.length;
        char[] working = chars;
        for (int i = 0; (length = length) > i; i++) {
            char[] target = working;
            int index = i;
            char c = target[index];
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 48;
                    break;
                case 1:
                    mask = 95;
                    break;
                case 2:
                    mask = 83;
                    break;
                case 3:
                    mask = 39;
                    break;
                default:
                    mask = 31;
                    break;
            }
            target[index] = (char) (c ^ mask);
        }
        return new String(working).intern();
    }
}
