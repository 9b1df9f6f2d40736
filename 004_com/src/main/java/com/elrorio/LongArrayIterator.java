package com.elrorio;

public class LongArrayIterator extends LongArrayCursor {

    /**
     * Defines whether iterator starts from beginning
     * when current position reaches end of data array or not
     */
    private final boolean looping;
    private int position2;
    private static final String[] labels = {
            decodeString(decodeChars("")),
            decodeString(decodeChars(""))
    };

    /**
     * Construct new LongArrayIterator instance
     *
     * @param values   long values array
     * @param position start index when looping, otherwise the number of elements to iterate
     * @param looping  flag defining whether starts from beginning when current position reaches end of data array or not
     */
    public LongArrayIterator(long[] values, int position, boolean looping) {
        super(values, looping ? position : 0, looping ? values.length : position);
        this.looping = looping;
    }

    @Override
    public boolean isReady() {
        return position2 < end;
    }

    @Override
    public long getElapsed() {
        long result = super.getElapsed();
        position2++;
        wrapIndex();
        return result;
    }

    @Override
    public void reset() {
        super.reset();
        position2 = 0;
    }

    @Override
    public String toString() {
        return labels[1] + looping +
                labels[0] + position2 +
                '}';
    }

    private void wrapIndex() {
        if ((position >= values.length) && looping) {
            position = 0;
        }
    }

    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x32;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0, charsLength = chars.length; i < charsLength; i++) {
            char value = chars[i];
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 0x75;
                break;
                case 1:
                    mask = 0x4a;
                break;
                case 2:
                    mask = 0x6c;
                break;
                case 3:
                    mask = 0x61;
                break;
                default:
                    mask = 0x32;
                break;
            }
            chars[i] = (char) (value ^ mask);
        }
        return new String(chars).intern();
    }
}
