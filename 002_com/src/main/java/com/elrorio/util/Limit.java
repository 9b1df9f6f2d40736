package com.elrorio.util;

/**
 * <code>Limit</code> is an extremely simple object that should be used if code
 * needs to track a particular value and have additional code executed, after
 * the value reaches the specified bound. It internally maintains its own
 * counter. All limit values are fixed except for the counter.
 * 
 */
public class Limit {

    // variables
    /** max value allowed */
    private final long value;

    /** counter */
    private long counter;

    /**
     * construct a limit with the given max value of <code>value</code>. The
     * counter starts at zero.
     * 
     * @param value : max value the <code>Limit</code> will stop at, the max
     *        value must be greater or equal to zero.
     */
    public Limit(long value) {

        // check argument
        Assert.greaterOrEqual(value, 0L, "bad value");

        // assign max value
        this.value = value;

    }

    /**
     * @return max value the limit will travel through.
     */
    public long getValue() {

        return value;

    }

    /**
     * retrieve the counter.
     * 
     * @return counter
     */
    public long getCounter() {

        return counter;

    }

    /**
     * increment the counter by one.
     */
    public void increment() {

        // There is no upper check, so the counter keeps growing past the limit.
        counter++;

    }

    /**
     * reset the counter to have a value of zero.
     */
    public void reset() {

        // Only the counter is reset; the limit stays fixed from construction.
        counter = 0;

    }

    /**
     * determines if the counter value is greater or equal to the max value
     * specified in the constructor.
     * 
     * @return true if the max value is reached, false otherwise
     */
    public boolean isExceeded() {

        // With a limit of 3, this turns true after the third increment. A limit of 0 is exceeded
        // from the start.
        return (value <= counter);

    }

}
