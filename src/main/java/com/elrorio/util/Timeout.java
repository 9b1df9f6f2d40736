package com.elrorio.util;

/**
 * <b><p>Timeout</p></b>
 * <p>The class <code>Timeout</code> shall be used where simple timeout
 * calculations are expected.</p>
 * <p>This class allows simply specifying a timeout value in milliseconds. A
 * initial timeout interval is measured when a <code>Timeout</code> object is
 * created. The method <code>remainTime()</code> allows to know how much time
 * remains for the interval to end, the method <code>isExceeded()</code> to know
 * whether the time interval was or already exceeded. If the current time is
 * found to be greater than the endtime, the time interval is considered
 * finished.
 * <code>waitUntilExceeded</code> the current Thread is blocked until the interval
 * is finished.
 */
public final class Timeout
{

    private long value;
    private long endTime;

    /**
     * Constructs a new Timeout with a specified value
     *
     * @param value the timeout value to start
     */
    public Timeout(long value)
    {
        setValue(value);
    }

    /**
     * Gets the timeout
     *
     * @return the timeout value
     */
    public long getValue()
    {
        return value;
    }

    /**
     * Sets timeout value and restarts the interval. The value must be positive.
     *
     * @param value the time interval to run the timeout
     */
    public void setValue(long value)
    {
        Assert.greater(value, 0L, "bad timeout");

        this.value = value;
        // Every setValue restarts the interval from the wall clock; a change of the system clock
        // moves the end.
        this.endTime = System.currentTimeMillis() + this.value;
    }

    /**
     * Returns how much remained time in a time interval in milliseconds.
     *
     * @return the remained time
     */
    public long remainTime()
    {
        // Negative once the interval has passed.
        return endTime - System.currentTimeMillis();
    }

    /**
     * Gets the result of the time interval that is calculated
     *
     * @return "true" if the  <code>Timeout</code> interval expired; "false" if the interval still didn't expire
     */
    public boolean isExceeded()
    {
        // Strictly greater: at exactly endTime the interval is not yet exceeded.
        if (System.currentTimeMillis() > endTime) {
            return true;
        }
        return false;
    }

    /**
     * Blocks the current thread until the <code>Timeout</code> interval ends
     */
    public void waitUntilExceeded()
    {
        // An interrupt does not end the wait; the loop sleeps again and the interrupt status stays
        // cleared.
        while (!isExceeded()) {
            long sleepTime = remainTime();
            try {
                // sleep(0) covers the moment when the remaining time is zero; the loop then
                // re-checks.
                Thread.sleep(sleepTime > 0L ? sleepTime : 0L);
            }
            catch (InterruptedException e) {
            }
        }
    }
}
