package com.elrorio;

/**
 * Pair of strings.
 */
public class StringPair {
    private String first;
    private String second;

    /** Creates a pair, normalising slashes in both elements. */
    public StringPair(String first, String second) {
        this.first = FileListUtils.normalizeSlashes(first);
        this.second = FileListUtils.normalizeSlashes(second);
    }

    /** Returns the first element. */
    public String getFirst() {
        return first;
    }

    /** Returns the second element. */
    public String getSecond() {
        return second;
    }

    @Override
    public String toString() {
        return LABELS[0] + first + LABELS[1] + second;
    }

    private static final String[] LABELS = {
        xorDecode(toXorChars("")),
        xorDecode(toXorChars(""))
    };

    private static char[] toXorChars(String s) {
        char[] a = s.toCharArray();
        if (a.length < 2) a[0] ^= 0x07;
        return a;
    }

    private static String xorDecode(char[] c) {
        for (int i = 0, n = c.length; i < n; ++i)
            c[i] ^= (char) switch (i % 5) {
                case 0 -> 0x7D;
                case 1 -> 0x07;
                case 2 -> 0x50;
                case 3 -> 0x3F;
                default -> 0x07;
            };
        return new String(c).intern();
    }
}
