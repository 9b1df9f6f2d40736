package com.elrorio.util;

import java.io.Serializable;
import java.util.Objects;

import static com.elrorio.util.Parameters.assertGreaterOrEqual;
import static com.elrorio.util.Parameters.assertStateValid;

/**
 * A wrapper for counting numbers between two long values, after reaching the maximum value it will start again from
 * the minimum.
 */
public class CyclicCounter implements Serializable
{

    private long start;
    private long end;
    private long current;
    private boolean cyclic;

    /**
     * Constructor for a cyclical counter
     *
     * @param start  the counter start value
     * @param end    the counter limit value
     * @param cyclic is this a cyclical or a regular counter?
     */
    public CyclicCounter(long start, long end, boolean cyclic)
    {
        assertGreaterOrEqual(end, start, messages[0]);
        this.start = start;
        this.end = end;
        this.current = this.start;
        this.cyclic = cyclic;
    }

    /**
     * A copy constructor.
     *
     * @param counter the counter to copy
     */
    public CyclicCounter(CyclicCounter counter)
    {
        this(counter.start, counter.end, counter.cyclic);
    }

    /**
     * Returns the starting value.
     *
     * @return the starting value
     */
    public long getStart()
    {
        return start;
    }

    /**
     * Returns the end value.
     *
     * @return the end value
     */
    public long getEnd()
    {
        return end;
    }

    /**
     * Checks if it's a cyclical counter.
     *
     * @return true if it's a loopable counter, false otherwise.
     */
    public boolean isCyclic()
    {
        return cyclic;
    }

    /**
     * Returns the counter current value.
     *
     * @return the counter current value
     */
    public synchronized long getCurrent()
    {
        return current;
    }

    /**
     * Checks if there is a next value.
     *
     * @return true if there is a next value, false otherwise.
     */
    public synchronized boolean hasNext()
    {
        return cyclic || current != end;
    }

    /**
     * Checks if there is a previous value.
     *
     * @return true if there is a previous value, false otherwise.
     */
    public synchronized boolean hasPrevious()
    {
        return cyclic || current != start;
    }

    /**
     * Advances to the next value.
     */
    public synchronized void next()
    {
        assertStateValid(hasNext(), messages[6]);
        current++;
        if (cyclic && current == end + 1) {
            current = start;
        }
    }

    /**
     * Moves back to the previous value.
     */
    public synchronized void previous()
    {
        assertStateValid(hasPrevious(), messages[4]);
        current--;
        if (cyclic && current == start - 1) {
            current = end;
        }
    }

    /**
     * Resets the current value to the starting value.
     */
    public synchronized void reset()
    {
        current = start;
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        CyclicCounter that = (CyclicCounter) o;
        return this.start == that.start &&
                this.end == that.end &&
                this.cyclic == that.cyclic;
    }

    @Override
    public int hashCode()
    {
        return Objects.hash(start, end, cyclic);
    }

    @Override
    public String toString()
    {
        return messages[2] + start +
                messages[3] + end +
                messages[1] + current +
                messages[5] + cyclic +
                '}';
    }

    private static final String[] messages;

    static {
        String[] values = new String[7];
        int count = unpack("", 15, 94, values, 0);
        unpack("", 10, 111, values, count);
        messages = values;
    }

    /**
     * Splits a packed string into length-prefixed chunks, unmasks each one and stores it in the output array.
     *
     * @return the next free index in the output array
     */
    private static int unpack(String packed, int firstLength, int key, String[] out, int count)
    {
        int length = packed.length();
        int chunkLength = firstLength;
        int index = 0;
        while (true) {
            char[] chars = packed.substring(index, index + chunkLength).toCharArray();
            int i = 0;
            do {
                chars[i] ^= key ^ mask(i);
                i++;
            } while (i < chars.length);
            out[count++] = new String(chars).intern();
            index += chunkLength;
            if (index >= length) {
                return count;
            }
            chunkLength = packed.charAt(index);
            index++;
        }
    }

    private static int mask(int position)
    {
        switch (position % 7) {
            case 0:
                return 75;
            case 1:
                return 15;
            case 2:
                return 123;
            case 3:
                return 124;
            case 4:
                return 41;
            case 5:
                return 79;
            default:
                return 18;
        }
    }
}
