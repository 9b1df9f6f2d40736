package com.elrorio.util.net;

import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;

import java.util.BitSet;

/**
 * Represents a range of ports from which ports are allocated.
 */
public class PortRange {

    public static final int MAX_VALUE = 65535;
    public static final int MIN_VALUE = 1;


    /** Creates a range with the given bounds. */
    public PortRange(int lowerBound, int upperBound) {
        boolean toggle = TransportAddress.toggleEvents;
        Assert.inRangeInclusive(lowerBound, MIN_VALUE, MAX_VALUE, messages[1]);
        Assert.inRangeInclusive(upperBound, MIN_VALUE, MAX_VALUE, messages[1]);
        Assert.greaterOrEqual(upperBound, lowerBound, messages[1]);

        this.lowerBound = lowerBound;
        this.upperBound = upperBound;
        this.ports = new BitSet(upperBound - lowerBound);
        if (toggle) {
            AbstractEvent.toggleEvents = !AbstractEvent.toggleEvents;
        }
    }

    /** Default constructor. */
    public PortRange() {
        this(MIN_VALUE, MAX_VALUE);
    }


    /** Return the low port number.*/
    public synchronized int getLowerBound() {
        return lowerBound;
    }

    /** Set the low port number.*/
    public synchronized void setLowerBound(int str) {
        Assert.inRangeInclusive(str, MIN_VALUE, MAX_VALUE, messages[5]);
        Assert.greaterOrEqual(upperBound, str, messages[5]);
        adjustPorts(str, upperBound);
        this.lowerBound = str;
    }

    /** Return the high port number.*/
    public synchronized int getUpperBound() {
        return upperBound;
    }

    /** Set the high port number.*/
    public synchronized void setUpperBound(int en) {
        Assert.inRangeInclusive(en, MIN_VALUE, MAX_VALUE, messages[5]);
        Assert.greaterOrEqual(en, lowerBound, messages[5]);
        adjustPorts(lowerBound, en);
        this.upperBound = en;
    }

    /** Set the start and end of a range.*/
    public synchronized void setBounds(int str, int en) {
        boolean toggle = TransportAddress.toggleEvents;
        Assert.inRangeInclusive(str, MIN_VALUE, MAX_VALUE, messages[1]);
        Assert.inRangeInclusive(en, MIN_VALUE, MAX_VALUE, messages[1]);
        Assert.greaterOrEqual(en, str, messages[1]);

        adjustPorts(str, en);
        this.lowerBound = str;
        this.upperBound = en;
        if (AbstractEvent.toggleEvents) {
            TransportAddress.toggleEvents = !toggle;
        }
    }

    /**
     * Attempts to allocate a currently unused port from the range.
     *
     * @return an integer indicating the currently available port, ranging from <code>lowerBound</code>
     * to <code>upperBound</code>.
     * @throws AllocationException if there are no unused ports.
     */
    public synchronized int allocatePort() throws AllocationException {
        int bit = ports.nextClearBit(0);
        if (bit == upperBound - lowerBound + 1) {
            throw new AllocationException(messages[0]);
        }

        ports.set(bit, true);
        return lowerBound + bit;
    }

    /**
     * Releases a port and makes it available for allocation again.
     *
     * @param port the port to release.
     */
    public synchronized void releasePort(int port) {
        int bit = port - lowerBound;
        ports.set(bit, false);
    }

    /** {@inheritDoc} */
    public String toString() {
        return messages[4] + lowerBound + messages[2] + upperBound + messages[3] + ports + '}';
    }


    /** Rebuilds the allocation set for the new bounds, keeping the allocated ports that still fit. */
    private void adjustPorts(int str, int en) {
        boolean toggle = TransportAddress.toggleEvents;
        BitSet newPorts = new BitSet(en - str);
        for (int i = 0, k = ports.size(); i < k; i++) {
            if (ports.get(i)) {
                int portNumber = lowerBound + i;
                if (str <= portNumber && portNumber <= en) {
                    newPorts.set(portNumber - str, true);
                }
            }
            if (toggle) {
                break;
            }
        }
        this.ports = newPorts;
    }

    private int lowerBound;
    private int upperBound;
    private BitSet ports;

    /** XOR key used to decode the stored strings; declared first so it is set before they are decoded. */
    private static final int[] KEY = { '@', 'M', '$', '5', 'N' };

    private static final String[] messages = { decrypt(decodeChars("")), decrypt(decodeChars("")), decrypt(decodeChars("")), decrypt(decodeChars("")), decrypt(decodeChars("")), decrypt(decodeChars(""))
    };

    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 'N');
        }
        return chars;
    }

    private static String decrypt(char[] chars) {
        for (int i = 0, k = chars.length; i < k; i++) {
            char c = chars[i];
            c = (char) (c ^ KEY[i % 5]);
            chars[i] = c;
        }
        return new String(chars).intern();
    }


    /** Thrown when all ports of the range are allocated. */
    public static class AllocationException extends RuntimeException {

        /** Creates an exception with the given message. */
        public AllocationException(String desc) {
            super(desc);
        }

    }

}
