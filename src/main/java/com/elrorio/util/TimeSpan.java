/*
 * Records a start time in epoch milliseconds and reports the time elapsed since then by
 * subtracting it from the current clock. toString prints the start after a decoded label.
 */
package com.elrorio.util;

public class TimeSpan {

    public final long startMillis;
    private static final String label;

    static {
        label = decodeString(charsOf(""));
    }

    public TimeSpan(long startMillis) {
        this.startMillis = startMillis;
    }

    public TimeSpan() {
        // Uses the wall clock, so elapsed values follow any adjustment to the system time.
        this(System.currentTimeMillis());
    }

    public long getElapsedMillis() {
        // Negative if the start lies in the future.
        return System.currentTimeMillis() - startMillis;
    }

    public String toString() {
        return label + startMillis + '}';
    }

    private static char[] charsOf(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) chars[0] ^= 0x78;
        return chars;
    }

    /**
     * XORs each position in place with one of five constants selected by i % 5, then interns the
     * string.
     */
    private static String decodeString(char[] src) {
        int i = 0;
        for (int j = src.length; j > i; i++) {
            switch (i % 5) {
            case 0:
                src[i] ^= 0x7f;
                break;
            case 1:
                src[i] ^= 0x3c;
                break;
            case 2:
                src[i] ^= 3;
                break;
            case 3:
                src[i] ^= 0x44;
                break;
            case 4:
            default:
                src[i] ^= 0x78;
                break;
            }
        }
        return new String(src).intern();
    }

}
