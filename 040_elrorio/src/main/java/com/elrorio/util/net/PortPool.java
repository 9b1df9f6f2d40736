package com.elrorio.util.net;

import com.elrorio.util.Preconditions;

import java.util.BitSet;

/**
 * A port pool tracks the availability of a range of ports.
 */
public class PortPool {

    /**
     * Maximum port.
     */
    public static final int MAX_PORT = 65_535;

    /**
     * Minimum port.
     */
    public static final int MIN_PORT = 1;

    private int lowerBound;
    private int upperBound;
    private BitSet allocatedPorts;

    /**
     * Constructs an instance with the specified range of ports.
     *
     * @param lowerBound Lower bound, inclusive.
     * @param upperBound Upper bound, inclusive.
     */
    public PortPool(int lowerBound, int upperBound) {
        Preconditions.checkRange(lowerBound, MIN_PORT, MAX_PORT, strings[7]);
        Preconditions.checkRange(upperBound, MIN_PORT, MAX_PORT, strings[7]);
        Preconditions.checkNotLessThan(upperBound, lowerBound, strings[7]);
        this.lowerBound = lowerBound;
        this.upperBound = upperBound;
        this.allocatedPorts = new BitSet(upperBound - lowerBound);
    }

    /**
     * Constructs an instance covering all ports from MIN_PORT to MAX_PORT.
     */
    public PortPool() {
        this(MIN_PORT, MAX_PORT);
    }

    /**
     * Gets the smallest port number in the range.
     *
     * @return The smallest port number in the range.
     */
    public synchronized int getLowerBound() {
        return lowerBound;
    }

    /**
     * Sets the smallest port number in the range.
     *
     * @param lowerBound The smallest port number in the range.
     */
    public synchronized void setLowerBound(int lowerBound) {
        Preconditions.checkRange(lowerBound, MIN_PORT, MAX_PORT, strings[3]);
        Preconditions.checkNotLessThan(upperBound, lowerBound, strings[3]);

        // if we might be losing some allocated bits, we must
        // recreate the bit set and we must do this before
        // setting lowerBound to the new value
        int newLowerBound = lowerBound;
        int newUpperBound = upperBound;
        rebuildAllocatedPorts(newLowerBound, newUpperBound);

        this.lowerBound = lowerBound;
    }

    /**
     * Gets the largest port number in the range.
     *
     * @return The largest port number in the range.
     */
    public synchronized int getUpperBound() {
        return upperBound;
    }

    /**
     * Sets the largest port number in the range.
     *
     * @param upperBound The largest port number in the range.
     */
    public synchronized void setUpperBound(int upperBound) {
        Preconditions.checkRange(upperBound, MIN_PORT, MAX_PORT, strings[5]);
        Preconditions.checkNotLessThan(upperBound, lowerBound, strings[3]);

        // if we might be losing some allocated bits, we must
        // recreate the bit set and we must do this before
        // setting upperBound to the new value
        int newLowerBound = lowerBound;
        int newUpperBound = upperBound;
        rebuildAllocatedPorts(newLowerBound, newUpperBound);

        this.upperBound = upperBound;
    }

    /**
     * Sets the range of ports in the pool.
     *
     * @param lowerBound Lower bound, inclusive.
     * @param upperBound Upper bound, inclusive.
     */
    public synchronized void setRange(int lowerBound, int upperBound) {
        Preconditions.checkRange(lowerBound, MIN_PORT, MAX_PORT, strings[4]);
        Preconditions.checkRange(upperBound, MIN_PORT, MAX_PORT, strings[7]);
        Preconditions.checkNotLessThan(upperBound, lowerBound, strings[7]);

        // if we might be losing some allocated bits, we must
        // recreate the bit set and we must do this before
        // setting the new lower and upper bounds
        int newLowerBound = lowerBound;
        int newUpperBound = upperBound;
        rebuildAllocatedPorts(newLowerBound, newUpperBound);

        this.lowerBound = lowerBound;
        this.upperBound = upperBound;
    }

    /**
     * Allocates a port from the pool.
     *
     * @return The allocated port.
     * @throws TransportException There are no available ports.
     */
    public synchronized int allocate()
        throws TransportException {

        int index = allocatedPorts.nextClearBit(0);
        if (index == (upperBound - lowerBound + 1)) {
            throw new TransportException(strings[1]);
        }

        allocatedPorts.set(index, true);

        return lowerBound + index;
    }

    /**
     * Releases an allocated port.
     *
     * @param port Port number to relinquish.
     */
    public synchronized void release(int port) {
        int index = port - lowerBound;
        allocatedPorts.set(index, false);
    }

    @Override
    public String toString() {
        return strings[2] +
            lowerBound +
            strings[0] + upperBound +
            strings[6] + allocatedPorts +
            "}";
    }

    private void rebuildAllocatedPorts(int lowerBound, int upperBound) {
        BitSet rebuiltBitSet = new BitSet(upperBound - lowerBound);
        for (int i = 0, len = allocatedPorts.size(); i < len; ++i) {
            boolean allocatedBit = allocatedPorts.get(i);
            if (allocatedBit) {
                int currentPort = i + this.lowerBound;
                if (lowerBound <= currentPort && currentPort <= upperBound) {
                    rebuiltBitSet.set(currentPort - lowerBound, true);
                }
            }
        }//next
        this.allocatedPorts = rebuiltBitSet;
    }

    private static final String[] strings;

    static {
        String[] decoded = new String[8];
        int count = decode("", '\r', 106, decoded, 0);
        decode("", '\b', 41, decoded, count);
        strings = decoded;
    }

    // Decodes length-prefixed, XOR-obfuscated string constants into target and returns the next free slot.
    private static int decode(String data, int firstLength, int key, String[] target, int offset) {
        int[] mask = {45, 113, 26, 28, 45, 111, 55};
        int index = 0;
        int length = firstLength;
        while (true) {
            char[] chars = data.substring(index, index + length).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                chars[i] = (char) (chars[i] ^ (key ^ mask[i % 7]));
            }
            target[offset++] = new String(chars).intern();
            index += length;
            if (index >= data.length()) {
                return offset;
            }
            length = data.charAt(index);
            index++;
        }
    }
}
