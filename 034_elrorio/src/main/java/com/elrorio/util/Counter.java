package com.elrorio.util;

import java.io.Serializable;

/**
 * Counter is a simple class that implements a long counter.
 * It is thread-safe in that the value can be safely incremented / decremented
 * by multiple threads.
 */
public final class Counter implements Serializable {

    private long lowerBound;
    private long upperBound;
    private long value;
    private boolean wrapped;

    private static final String[] strings = {xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars(""))};

    /**
     * Create counter.
     *
     * @param lowerBound lower counter bound. Counter value will be equal to lower bound after creation.
     * @param upperBound upper counter bound.
     * @param wrapped counter flag indicating whether counter allows wrapping
     *                (jumping from upper to lower bound while increment and vice versa while decrement).
     */
    public Counter(long lowerBound, long upperBound, boolean wrapped) {
        Assert.greaterOrEqual(upperBound, lowerBound, strings[1]);

        this.lowerBound = lowerBound;
        this.upperBound = upperBound;
        reset();
        this.wrapped = wrapped;
    }

    /**
     * Copy constructor. Creates copy of specified argument. Value will be set to lower bound.
     *
     * @param counter counter to copy.
     */
    public Counter(Counter counter) {
        this(counter.lowerBound, counter.upperBound, counter.wrapped);
    }

    /**
     * Get lower bound.
     *
     * @return lower bound.
     */
    public long getLowerBound() {
        return lowerBound;
    }

    /**
     * Get upper bound.
     *
     * @return upper bound.
     */
    public long getUpperBound() {
        return upperBound;
    }

    /**
     * Get wrapping flag.
     *
     * @return <code>true</code> when counter wrapping is enabled.
     */
    public boolean isWrapped() {
        return wrapped;
    }

    /**
     * Get counter value.
     *
     * @return counter value.
     */
    synchronized public long getValue() {
        return value;
    }

    /**
     * Check whether incrementing counter allowed.
     *
     * @return <code>true</code> if counter value incrementing allowed.
     */
    synchronized public boolean incrementAllowed() {
        return wrapped || value != upperBound;
    }

    /**
     * Check whether decrementing counter allowed.
     *
     * @return <code>true</code> if counter value decrementing allowed.
     */
    synchronized public boolean decrementAllowed() {
        return wrapped || value != lowerBound;
    }

    /**
     * Increment counter value. Fails when counter value incrementing is not allowed.
     */
    synchronized public void increment() {
        Assert.isValidState(incrementAllowed(), strings[0]);

        value++;

        if (wrapped && value == upperBound + 1) {
            value = lowerBound;
        }
    }

    /**
     * Decrement counter value. Fails when counter value decrementing is not allowed.
     */
    synchronized public void decrement() {
        Assert.isValidState(decrementAllowed(), strings[2]);

        value--;

        if (wrapped && value == lowerBound - 1) {
            value = upperBound;
        }
    }

    /**
     * Set counter value to lower bound.
     */
    synchronized public void reset() {
        value = lowerBound;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        final Counter counter = (Counter) o;

        if (lowerBound != counter.lowerBound) {
            return false;
        }

        if (upperBound != counter.upperBound) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        int result = (int) (lowerBound ^ (lowerBound >>> 32));
        result = 29 * result + (int) (upperBound ^ (upperBound >>> 32));
        return result;
    }

    @Override
    public String toString() {
        return Long.toString(value);
    }

    private static char[] toXorChars(String str)
    {
        char ret[] = str.toCharArray();
        if(ret.length < (char) 2)
            ret[0] = (char)(ret[0] ^ 0x61);
        return ret;
    }
    private static String xorDecode(char str[])
    {
        for(int i = 0; i < str.length; i++)
        {
            int xor = 97;
            switch(i % 5)
            {
            case 0: // '\0'
                xor = 119;
                break;

            case 1: // '\001'
                xor = 62;
                break;

            case 2: // '\002'
                xor = 53;
                break;

            case 3: // '\003'
                xor = 39;
                break;
            }
            str[i] = (char)(str[i] ^ xor);
        }

        return (new String(str)).intern();
    }
}
