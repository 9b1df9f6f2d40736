package com.elrorio;

public class LongArrayCursor implements Resource {

    protected final long[] values;
    protected final int start;
    protected final int end;
    protected int position;

    @Override
    public boolean isReady() {
        return position < end;
    }

    @Override
    public long getElapsed() {
        return values[position++];
    }

    @Override
    public void reset() {
        position = start;
    }

    public LongArrayCursor(long[] values) {
        this(values, 0, values.length);
    }

    public LongArrayCursor(long[] values, int start, int end) {
        this.values = values;
        this.start = start;
        this.end = end;
        position = this.start;
    }

    @Override
    public String toString() {
        return encodedStrings[3] + ArrayUtils.toHexString(values) + encodedStrings[1] + start +
                encodedStrings[2] + end +
                encodedStrings[0] + position +
                '}';
    }

    private final static String[] encodedStrings = new String[]{
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
    };

    // Reverses the XOR obfuscation of the string constants.
    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x76;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 41;
                    break;
                case 1:
                    key = 68;
                    break;
                case 2:
                    key = 103;
                    break;
                case 3:
                    key = 126;
                    break;
                default:
                    key = 118;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
