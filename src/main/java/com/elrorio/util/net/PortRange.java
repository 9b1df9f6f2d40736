package com.elrorio.util.net;

import com.elrorio.util.Assert;

import java.util.BitSet;

/**
 * Class (thread-safe) represents a range of ports.
 */
public class PortRange {

    /** Minimum port value allowed by TCP/IP. */
    public static final int MIN_VALUE = 1;

    /** Maximum port value allowed by TCP/IP. */
    public static final int MAX_VALUE = 0xFFFF;

    private int lowerBound, upperBound;
    private BitSet ports;

    /**
     * Creates port range with specified <tt>lowerBound</tt> and <tt>upperBound</tt>.
     * Preconditions:
     * <tt>MIN_VALUE &lt;= lowerBound &lt;= upperBound &lt;= MAX_VALUE</tt>
     */
    public PortRange(int lowerBound, int upperBound) {
        Assert.inRangeInclusive(lowerBound, MIN_VALUE, MAX_VALUE, encodedStrings[0]);
        Assert.inRangeInclusive(upperBound, MIN_VALUE, MAX_VALUE, encodedStrings[0]);
        Assert.greaterOrEqual(upperBound, lowerBound, encodedStrings[0]);

        this.lowerBound = lowerBound;
        this.upperBound = upperBound;
        ports = new BitSet(upperBound - lowerBound);
    }

    /**
     * Creates port range with default bounds (<tt>MIN_VALUE, MAX_VALUE</tt>).
     */
    public PortRange() {
        this(MIN_VALUE, MAX_VALUE);
    }

    /**
     * Returns lower bound of this port range.
     *
     * @return lower bound of this port range.
     */
    public synchronized int getLowerBound() {
        return lowerBound;
    }

    /**
     * Sets lower bound of this port range to specified value.
     *
     * @param value new lower bound value
     */
    public synchronized void setLowerBound(int value) {
        Assert.inRangeInclusive(value, MIN_VALUE, MAX_VALUE, encodedStrings[1]);
        Assert.greaterOrEqual(upperBound, value, encodedStrings[1]);

        adjustPorts(value, upperBound);

        lowerBound = value;
    }

    /**
     * Returns upper bound of this port range.
     *
     * @return upper bound of this port range.
     */
    public synchronized int getUpperBound() {
        return upperBound;
    }

    /**
     * Sets upper bound of this port range to specified value.
     *
     * @param value new upper bound value
     */
    public synchronized void setUpperBound(int value) {
        Assert.inRangeInclusive(value, MIN_VALUE, MAX_VALUE, encodedStrings[1]);
        Assert.greaterOrEqual(value, lowerBound, encodedStrings[1]);

        adjustPorts(lowerBound, value);

        upperBound = value;
    }

    /**
     * Sets <tt>lowerBound</tt> and <tt>upperBound</tt> of this port range.
     *
     * @param lowerBound new lower bound value
     * @param upperBound new upper bound value
     */
    public synchronized void setBounds(int lowerBound, int upperBound) {
        Assert.inRangeInclusive(lowerBound, MIN_VALUE, MAX_VALUE, encodedStrings[0]);
        Assert.inRangeInclusive(upperBound, MIN_VALUE, MAX_VALUE, encodedStrings[0]);
        Assert.greaterOrEqual(upperBound, lowerBound, encodedStrings[0]);

        adjustPorts(lowerBound, upperBound);

        this.lowerBound = lowerBound;
        this.upperBound = upperBound;
    }

    /**
     * Allocates free port from this port range.
     *
     * @return allocate port
     * @throws PortRange.AllocationException if port cannot be allocated.
     */
    public synchronized int allocatePort() throws AllocationException {
        int val = ports.nextClearBit(0);
        if (val == (upperBound - lowerBound + 1))
            throw new AllocationException(encodedStrings[2]);

        ports.set(val, true);
        return lowerBound + val;
    }

    /**
     * Releases specified port.
     *
     * @param port port to release
     */
    public synchronized void releasePort(int port) {
        int val = port - lowerBound;
        ports.set(val, false);
    }


    @Override
    public String toString() {
        return encodedStrings[3]
               + lowerBound
               + encodedStrings[5]
               + upperBound
               + encodedStrings[4]
               + ports
               + '}';
    }

    private void adjustPorts(int newLowerBound, int newUpperBound) {
        BitSet newPorts = new BitSet(newUpperBound - newLowerBound);

        for (int i = 0, size = ports.size(); i < size; i++) {
            if (ports.get(i)) {
                int port = lowerBound + i;
                if (newLowerBound <= port && port <= newUpperBound)
                    newPorts.set(port - newLowerBound, true);
            }
        }

        ports = newPorts;
    }

    public static final class AllocationException extends Exception {
        public AllocationException(String s) {
            super(s);
        }
    }

    // XOR-encoded messages and toString() text
    private static final String[] encodedStrings = {
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars(""))
    };

	private static char[] toXorChars(String str) {
		char[] chars = str.toCharArray();
		if (chars.length < 2)
			chars[0] ^='H';
		return chars;
	}

	private static String decodeString(char[] arr) {
		for (int i=0, len=arr.length; i<len; i++) 
			arr[i] ^= (i % 5 == 0)?19:(i %5 == 1)?25:(i%5 == 2)?84:(i%5 == 3)?'.':'H';
		return new String(arr).intern();
	}}
