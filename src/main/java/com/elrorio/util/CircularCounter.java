package com.elrorio.util;

import java.io.Serializable;
import java.util.Objects;

/**
 * Circular counter is a utility which counts circularly.
 * Can be optionally set as a linear counter by passing false into the third
 * constructors argument.
 */
public class CircularCounter implements Serializable {

    // instance data
    private long min;
    private long max;
    private long current;
    private boolean cyclic;

    /**
     * Called with arguments specifying the counter interval and whether to
     * count cyclically (circularly).
     * Current starts at the minimum value.
     * Checks that the maximum value is greater than or equal to the minimum
     * value.
     *
     * @param min      The minimum value.
     * @param max      The maximum value.
     * @param isCyclic Whether the counter counts cyclically (circularly) or
     *                 not.
     */
    public CircularCounter(long min, long max, boolean isCyclic) {
        Parameters.assertGreaterOrEqual(max, min, strings[5]);
        this.min = min;
        this.max = max;
        current = this.min;
        cyclic = isCyclic;
    }

    public CircularCounter(final CircularCounter source) {
        this(source.min, source.max, source.cyclic);
    }

    /**
     * Returns the minimum value.
     *
     * @return The minimum value.
     */
    public long getMin() {
        return min;
    }

    /**
     * Returns the maximum value.
     *
     * @return The maximum value.
     */
    public long getMax() {
        return max;
    }

    /**
     * Returns whether the counter counts cyclically (circularly) or not.
     *
     * @return Whether the counter counts cyclically (circularly) or not.
     */
    public boolean isCyclic() {
        return cyclic;
    }

    /**
     * Returns the current value.
     * Thread-safe.
     *
     * @return The current value.
     */
    public synchronized long getCurrent() {
        return current;
    }

    /**
     * Returns whether the next value is available at the current counting
     * interval.
     * Thread-safe.
     *
     * @return True if the next value is available at the current counting
     * interval, otherwise false.
     */
    public synchronized boolean hasNext() {
        return (cyclic || (current != max));
    }

    /**
     * Returns whether the previous value is available at the current counting
     * interval.
     * Thread-safe.
     *
     * @return True if the previous value is available at the current counting
     * interval, otherwise false.
     */
    public synchronized boolean hasPrevious() {
        return (cyclic || (current != min));
    }

    /**
     * Increments the counter to the next value.
     * If the current value is the maximum value, then if the counter counts
     * cyclically (circularly) the current counter is reset to the minimum
     * value.
     * Thread-safe.
     */
    public synchronized void next() {
        Parameters.assertStateValid(hasNext(), strings[0]);
        current += 1;
        if (cyclic && current == max + 1) {
            current = min;
        }
    }

    /**
     * Decrements the counter to the previous counting value.
     * If the current value is the minimum value, then if the counter counts
     * cyclically (circularly) the current counter is reset to the maximum
     * value.
     * Thread-safe.
     */
    public synchronized void previous() {
        Parameters.assertStateValid(hasPrevious(), strings[6]);
        current -= 1;
        if (cyclic && current == min - 1) {
            current = max;
        }
    }

    /**
     * Resets the current value to the minimum value.
     * Thread-safe.
     */
    public synchronized void reset() {
        current = min;
    }

    /**
     * Returns whether the specified object is equivalent to the current
     * object.
     * @param otherObject The otherObject.
     * @return True if the specified object is equivalent to the current
     * object.
     */
    @Override
    public boolean equals(final Object otherObject) {
        if (this == otherObject) {
            return true;
        }
        if (otherObject == null || getClass() != otherObject.getClass()) {
            return false;
        }
        final CircularCounter other = (CircularCounter)otherObject;
        return this.min == other.min &&
               this.max == other.max &&
               this.cyclic == other.cyclic;
    }

    /**
     * Returns the hash code.
     * @return The hash code.
     */
    @Override
    public int hashCode() {
        return Objects.hash(min, max, cyclic);
    }

    /**
     * Returns the counter's fields in a formatted string.
     * Thread-safe.
     * @return The counter's fields in a formatted string.
     */
    @Override
    public synchronized String toString() {
        return strings[1] + min + strings[4] + max + strings[3] + current + strings[2] + cyclic + '}';
    }

    // constants
    private static final String[] strings;

    // decodes the string table from two encoded blocks of length-prefixed chunks
    static {
        final String[] decoded = new String[7];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        int chunkLength = 20;
        int position = -1;
        int key = 43;
        boolean lastBlock = false;
        while (true) {
            position++;
            final char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                final int mask;
                switch (index % 7) {
                    case 0:
                        mask = 84;
                        break;
                    case 1:
                        mask = 111;
                        break;
                    case 2:
                        mask = 38;
                        break;
                    case 3:
                        mask = 17;
                        break;
                    case 4:
                        mask = 15;
                        break;
                    case 5:
                        mask = 86;
                        break;
                    default:
                        mask = 31;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < dataLength) {
                chunkLength = data.charAt(position);
            } else if (lastBlock) {
                break;
            } else {
                lastBlock = true;
                data = "";
                dataLength = "".length();
                chunkLength = 15;
                position = -1;
                key = 8;
            }
        }

        strings = decoded;
    }
}
