package com.elrorio.util;

import java.io.Serializable;

/**
 * Counter with bounds and optional wrapping behavior.
 */
public final class Counter implements Serializable {

    private long lowerBound;
    private long upperBound;
    private long value;
    private boolean wrapped;

    /**
     * Creates a counter with bounds and wrapping behavior.
     *
     * @param lowerBound minimum value
     * @param upperBound maximum value
     * @param wrapped whether to wrap at bounds
     */
    public Counter(long lowerBound, long upperBound, boolean wrapped) {
        Assert.greaterOrEqual(upperBound, lowerBound, messages[2]);
        this.lowerBound = lowerBound;
        this.upperBound = upperBound;
        reset();
        this.wrapped = wrapped;
    }

    /**
     * Creates a counter copy.
     *
     * @param other counter to copy
     */
    public Counter(Counter other) {
        this(other.lowerBound, other.upperBound, other.wrapped);
    }

    /**
     * Returns the lower bound.
     *
     * @return lower bound
     */
    public long getLowerBound() {
        return lowerBound;
    }

    /**
     * Returns the upper bound.
     *
     * @return upper bound
     */
    public long getUpperBound() {
        return upperBound;
    }

    /**
     * Returns whether the counter wraps.
     *
     * @return true if wrapping is enabled
     */
    public boolean isWrapped() {
        return wrapped;
    }

    /**
     * Returns the current counter value.
     *
     * @return current value
     */
    public synchronized long getValue() {
        return value;
    }

    /**
     * Returns whether increment is currently allowed.
     *
     * @return true when increment can be performed
     */
    public synchronized boolean incrementAllowed() {
        return wrapped || value != upperBound;
    }

    /**
     * Returns whether decrement is currently allowed.
     *
     * @return true when decrement can be performed
     */
    public synchronized boolean decrementAllowed() {
        return wrapped || value != lowerBound;
    }

    /**
     * Increments the counter.
     */
    public synchronized void increment() {
        Assert.isValidState(incrementAllowed(), messages[1]);

        value += 1;

        if (wrapped && value == upperBound + 1) {
            value = lowerBound;
        }
    }

    /**
     * Decrements the counter.
     */
    public synchronized void decrement() {
        Assert.isValidState(decrementAllowed(), messages[0]);

        value -= 1;

        if (wrapped && value == lowerBound - 1) {
            value = upperBound;
        }
    }

    /**
     * Resets the counter value to the lower bound.
     */
    public synchronized void reset() {
        value = lowerBound;
    }

    /**
     * Compares counters by bounds.
     *
     * @param o other object
     * @return true if counters have the same bounds
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        Counter counter = (Counter) o;

        if (lowerBound != counter.lowerBound) {
            return false;
        }

        return upperBound == counter.upperBound;
    }

    /**
     * Returns a hash code based on bounds.
     *
     * @return hash code
     */
    @Override
    public int hashCode() {
        long temp;

        temp = lowerBound;
        int result = (int) (temp ^ (temp >>> 32));
        temp = upperBound;
        result = 29 * result + (int) (temp ^ (temp >>> 32));

        return result;
    }

    /**
     * Returns the current value for display.
     *
     * @return display string
     */
    @Override
    public String toString() {
        return Long.toString(value);
    }
    
    private static final String[] messages = {
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars(""))
	};    
    
    private static char [] toXorChars(String str) {
        char [] arr = str.toCharArray();
        if(arr.length < 2)
            arr[0] ^= 47;
        return arr;
    }

    private static String xorToString(char [] arr) {
        for (int i = 0, cnt = arr.length; i < cnt; i++) {
            int xorChar = 0;
            switch (i % 5) {
                case 0: xorChar = 0x0f; break;
                case 1: xorChar = 0x46; break;
                case 2: xorChar = 0x48; break;
                case 3: xorChar = 0x53; break;
                default: xorChar = 0x2f;
            }
            arr[i] ^= xorChar;
        }
        return new String(arr).intern();
    }
    
}
