package com.elrorio.util;

/**
 * Defines a resource usage limit.
 */
public class Limit {

    private final long value;
    private long counter;

    private static final String message = xorToString(toXoredChars(""));

    /**
     * Creates a new Limit with the specified limit value.
     *
     * @param value a value; must be greater or equal to 0.
     */
    public Limit(long value) {
        Assert.greaterOrEqual(value, 0L, message);
        this.value = value;
    }

    /**
     * Returns the limit value.
     *
     * @return limit.
     */
    public long getValue() {
        return value;
    }

    /**
     * Returns the limit counter value;
     *
     * @return counter value.
     */
    public long getCounter() {
        return counter;
    }

    /**
     * Increments the limit counter by one.
     */
    public void increment() {
        counter++;
    }

    /**
     * Resets the limit counter.
     */
    public void reset() {
        counter = 0L;
    }

    /**
     * Indicates whether or not the limit is exceeded, that is, its counter has reached the limit value.
     *
     * @return <code>true</code>, if the limit is exceeded, <code>false</code> otherwise.
     */
    public boolean isExceeded() {
        return value <= counter;
    }

    private static char[] toXoredChars(String s) {
        char[] charArray = s.toCharArray();
        if ( charArray.length < 2 ) charArray[ 0 ] ^= 0x7b;
        return charArray;
    }

    private static String xorToString(char[] a) {
        for ( int i = 0, l = a.length; i < l; i++ ) {
            a[ i ] ^= ( new int[] { 0x56, 0x2d, 0x56, 0x1f, 0x7b }[ i % 5 ] & 0xff );
        }
        return new String( a ).intern();
    }
}
