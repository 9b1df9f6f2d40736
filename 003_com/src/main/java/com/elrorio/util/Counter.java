package com.elrorio.util;

import java.io.Serializable;

/**
 * The <code>Counter</code> class represents a numeric counter. The counter supports
 * two types of operation: wrapped and unwrapped. The difference between the wrapped and
 * unwrapped counter is in the way in which the upper and lower counter's values bounds
 * are treated.
 * <p/>
 * This class is thread-safe. Multiple threads can safely share a single <code>Counter</code>.
 * <p/>
 * See the {@link #getValue getValue()} method for more details.
 */
public final class Counter implements Serializable {

    private long lowerBound;
    private long upperBound;
    private long value;
    private boolean wrapped;
    private final static String[] strings = {
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare(""))
    };

    /**
     * Creates a <code>Counter</code> object with the specified
     * lower bound, upper bound and wrapped/unwrapped flag.
     * See the {@link #getValue getValue()} method for more details.
     */
    public Counter(long lBound, long uBound, boolean wrapped) {

        Assert.greaterOrEqual(uBound, lBound, strings[0]);

        lowerBound = lBound;
        upperBound = uBound;

        reset();
        this.wrapped = wrapped;
    }

    /**
     * Creates a <code>Counter</code> object with the bounds and the wrapped flag
     * of the specified one. The value starts at the lower bound.
     * See the {@link #getValue getValue()} method for more details.
     */
    public Counter(Counter counter) {

        this(counter.lowerBound, counter.upperBound, counter.wrapped);
    }

    /**
     * Returns the lower bound of the counter.
     *
     * @return long
     */
    public long getLowerBound() {

        return lowerBound;
    }

    /**
     * Returns the upper bound of the counter.
     *
     * @return long
     */
    public long getUpperBound() {

        return upperBound;
    }

    /**
     * Returns the wrapped/unwrapped flag.
     *
     * @return boolean
     */
    public boolean isWrapped() {

        return wrapped;
    }

    /**
     * Returns the current counter's value. The value always stays between the
     * lower and the upper bound. An unwrapped counter cannot be moved past its
     * bounds; a wrapped counter moves from the upper bound to the lower bound
     * when incremented and from the lower bound to the upper bound when decremented.
     *
     * @return long
     */
    public synchronized long getValue() {

        return value;
    }

    /**
     * Checks whether the counter can be incremented.
     *
     * @return boolean
     */
    public synchronized boolean incrementAllowed() {

        return wrapped || (value != upperBound);
    }

    /**
     * Checks whether the counter can be decremented.
     *
     * @return boolean
     */
    public synchronized boolean decrementAllowed() {

        return wrapped || (value != lowerBound);
    }

    /**
     * Increments the counter's value.
     */
    public synchronized void increment() {

        Assert.isValidState(incrementAllowed(), strings[1]);

        value++;

        if (wrapped && (value == (upperBound + 1))) {
            value = lowerBound;
        }
    }

    /**
     * Decrements the counter's value.
     */
    public synchronized void decrement() {

        Assert.isValidState(decrementAllowed(), strings[2]);

        value--;

        if (wrapped && (value == (lowerBound - 1))) {
            value = upperBound;
        }
    }

    /**
     * Resets the value of  <code>Counter</code>
     */
    public synchronized void reset() {

        value = lowerBound;
    }

    public boolean equals(Object obj) {

        if (this == obj) {
            return true;
        }

        if ((obj == null) || (getClass() != obj.getClass())) {
            return false;
        }

        Counter temp = (Counter) obj;

        if (lowerBound != temp.lowerBound) {
            return false;
        }

        if (upperBound != temp.upperBound) {
            return false;
        }

        return true;
    }

    public int hashCode() {

        int result = (int) (lowerBound ^ (lowerBound >>> 32));

        result = 29 * result + (int) (upperBound ^ (upperBound >>> 32));

        return result;
    }

    public String toString() {

        return Long.toString(value);
    }

    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 'E';
        }
        return chars;
    }

    // XOR-decodes the string constants
    private static String decode(char chars[]) {
        for (int i = 0, len; i < (len = chars.length); i++) {
            chars[i] ^= ("\r\bhyE".toCharArray())[i % 5];
        }
        return new String(chars).intern();
    }
}
