package com.elrorio;

public class LongArrayCursor implements Countdown {


    protected final long[] values;

    protected final int start;

    protected final int end;

    protected int cursor;

    public LongArrayCursor(long[] values, int start, int end) {
        this.values = values;
        this.start = start;
        this.end = end;
        this.cursor = this.start;
    }

    public LongArrayCursor(long[] values) {
        this(values, 0, values.length);
    }

    @Override
    public boolean isExpired() {
        return cursor < end;
    }

    @Override
    public long getRemaining() {
        return values[cursor ++];
    }

    @Override
    public void reset() {
        cursor = start;
    }

    @Override
    public String toString() {
        return decodeString(toXorChars("")) + ArrayUtil.format(values) + decodeString(toXorChars("")) + start + decodeString(toXorChars("")) + end + decodeString(toXorChars("")) + cursor + '}';
    }

    // Helpers that decode the XOR-obfuscated string constants
    private static char[] toXorChars(final String encoded) {
        final char[] chars = encoded.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 72;
        }
        return chars;
    }

    private static String decodeString(final char[] xorChars) {
        for (int i = 0, l = xorChars.length; i < l; ++ i) {
            xorChars[i] ^= (i % 5) == 0 ? 49 : (i % 5) == 1 ? 42 : (i % 5) == 2 ? 82 : (i % 5) == 3 ? 6 : 72;
        }
        return new String(xorChars).intern();
    }
}
