package com.elrorio.util;

import java.io.Serializable;

public class Counter
        implements Serializable {

    private long lowerBound;
    private long upperBound;
    private long value;
    private boolean wrapped;

    public Counter(long lowerBound, long upperBound, boolean wrapped) {
        Assert.greaterOrEqual(upperBound, lowerBound, counterMessages[1]);
        this.lowerBound = lowerBound;
        this.upperBound = upperBound;
        reset();
        this.wrapped = wrapped;
    }

    public Counter(Counter counter) {
        this(counter.lowerBound, counter.upperBound, counter.wrapped);
    }

    public long getLowerBound() {
        return lowerBound;
    }

    public long getUpperBound() {
        return upperBound;
    }

    public boolean isWrapped() {
        return wrapped;
    }

    public synchronized long getValue() {
        return value;
    }

    public synchronized boolean incrementAllowed() {
        return wrapped || value != upperBound;
    }

    public synchronized boolean decrementAllowed() {
        return wrapped || value != lowerBound;
    }

    public synchronized void increment() {
        Assert.isValidState(incrementAllowed(), counterMessages[0]);
        value++;
        if (wrapped && value == upperBound + 1L)
            value = lowerBound;
    }

    public synchronized void decrement() {
        Assert.isValidState(decrementAllowed(), counterMessages[6]);
        value--;
        if (wrapped && value == lowerBound - 1L)
            value = upperBound;
    }

    public synchronized void reset()
    {
        value = lowerBound;
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        Counter counter = (Counter)o;
        if (lowerBound != counter.lowerBound)
            return false;
        return upperBound == counter.upperBound;
    }

    @Override
    public int hashCode()
    {
        int result = (int) (lowerBound ^ lowerBound >>> 32);
        result = 29 * result + (int) (upperBound ^ upperBound >>> 32);
        return result;
    }

    @Override
    public String toString()
    {
        return counterMessages[5] + lowerBound + counterMessages[2] + upperBound + counterMessages[4] + value + counterMessages[3] + wrapped + '}';
    }

    private static final String[] counterMessages;

    private static final String unscrambleString(char[] content) {
        char[] cArr = content;
        int length = cArr.length;
        content = cArr;
        for (int i = 0; length > i; i++) {
            cArr = content;
            int i2 = i;
            int key;
            switch (i % 5) {
                case 0:
                    key = 103;
                    break;
                case 1:
                    key = 47;
                    break;
                case 2:
                    key = 78;
                    break;
                case 3:
                    key = 46;
                    break;
                default:
                    key = 118;
                    break;
            }
            cArr[i2] = (char) (cArr[i2] ^ key);
        }
        return new String(content).intern();
    }

    private static final char[] toScrambledChars(String str) {
        char[] buffer = str.toCharArray();
        if (buffer.length < 2) {
            buffer[0] ^= (char) (118);
        }
        return buffer;
    }

    static {
        counterMessages = new String[]{
                unscrambleString(toScrambledChars("")),
                unscrambleString(toScrambledChars("")),
                unscrambleString(toScrambledChars("")),
                unscrambleString(toScrambledChars("")),
                unscrambleString(toScrambledChars("")),
                unscrambleString(toScrambledChars("")),
                unscrambleString(toScrambledChars("")),
        };
    }
}
