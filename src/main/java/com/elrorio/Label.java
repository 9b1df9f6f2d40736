package com.elrorio;

/**
 * Text label with normalised path separators.
 */
public class Label {
    private String text;

    public Label(String text) {
        this.text = FileListUtils.normalizeSlashes(text);
    }

    /** Returns the normalised text content. */
    public String getText() {
        return text;
    }

    private static final String LABEL_PREFIX = xorDecode(toXorChars(""));

    @Override
    public String toString() {
        return LABEL_PREFIX + text;
    }

    private static char[] toXorChars(String s) {
        char[] a = s.toCharArray();
        if (a.length < 2) a[0] ^= 'L';
        return a;
    }

    private static String xorDecode(char[] c) {
        for (int i = 0, n = c.length; i < n; ++i)
            c[i] ^= (char) switch (i % 5) {
                case 0 -> 0x03;
                case 1 -> 'X';
                case 2 -> 'Y';
                case 3 -> '&';
                default -> 'L';
            };
        return new String(c).intern();
    }
}
