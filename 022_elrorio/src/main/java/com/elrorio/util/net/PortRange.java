package com.elrorio.util.net;

import com.elrorio.util.Assert;
import com.elrorio.util.Parameters;

import java.io.IOException;
import java.util.BitSet;

/**
 * {@code PortRange} maintains a set of contiguous <i>open</i> "ports" in a range,
 * and allows "allocation" and "release" of such ports.
 */
public class PortRange
{
    public static final int MIN_VALUE = 1;
    public static final int MAX_VALUE = 65535;

    private BitSet ports;
    private int lowerBound;
    private int upperBound;

    public PortRange(int lowerBound, int upperBound) {
        Assert.inRangeInclusive(lowerBound, MIN_VALUE, MAX_VALUE, strings[0]);
        Assert.inRangeInclusive(upperBound, MIN_VALUE, MAX_VALUE, strings[0]);
        boolean notSuppressed = TransportAddress.isNotSuppressed();
        Assert.greaterOrEqual(upperBound, lowerBound, strings[0]);
        this.lowerBound = lowerBound;
        this.upperBound = upperBound;

        ports = new BitSet(upperBound - lowerBound);
        if (Parameters.current() != null) {
            TransportAddress.setSuppressed(!notSuppressed);
        }
    }

    public PortRange() {
        this(MIN_VALUE, MAX_VALUE);
    }

    public synchronized int getLowerBound() {
        return lowerBound;
    }

    public synchronized void setLowerBound(int lowerBound) {
        Assert.inRangeInclusive(lowerBound, MIN_VALUE, MAX_VALUE, strings[2]);
        Assert.greaterOrEqual(upperBound, lowerBound, strings[2]);
        adjustPorts(lowerBound, upperBound);
        this.lowerBound = lowerBound;
    }

    public synchronized int getUpperBound() {
        return upperBound;
    }

    public synchronized void setUpperBound(int upperBound) {
        Assert.inRangeInclusive(upperBound, MIN_VALUE, MAX_VALUE, strings[1]);
        Assert.greaterOrEqual(upperBound, lowerBound, strings[2]);
        adjustPorts(lowerBound, upperBound);
        this.upperBound = upperBound;
    }

    public synchronized void setBounds(int lowerBound, int upperBound) {
        Assert.inRangeInclusive(lowerBound, MIN_VALUE, MAX_VALUE, strings[5]);
        Assert.inRangeInclusive(upperBound, MIN_VALUE, MAX_VALUE, strings[0]);
        Assert.greaterOrEqual(upperBound, lowerBound, strings[0]);
        adjustPorts(lowerBound, upperBound);
        this.lowerBound = lowerBound;
        this.upperBound = upperBound;
    }

    public synchronized int allocatePort() throws AllocationException {
        int emptyMark = ports.nextClearBit(0);

        if (emptyMark == (upperBound - lowerBound + 1)) {
            throw new AllocationException(strings[4]);
        }

        ports.set(emptyMark, true);

        return lowerBound + emptyMark;
    }

    public synchronized void releasePort( int port ) {
        int relativePort = port - lowerBound;
        ports.set(relativePort, false);
    }

    @Override
    public String toString() {
        return new StringBuilder()
                .append(strings[6]).append(lowerBound).append(strings[3])
                .append(upperBound).append(strings[7]).append(ports)
                .append('}')
                .toString();
    }

    private void adjustPorts(int low, int high) {
        BitSet newSet = new BitSet(high - low);
        boolean         suppressed = TransportAddress.isSuppressed();
        for (int i = 0, n = ports.size(); i < n; i++) {
            if (suppressed)
                break;
            if (ports.get(i)) {
                int absolutePort = lowerBound + i;
                if (low <= absolutePort && absolutePort <= high) {
                    newSet.set(absolutePort - low, true);
                }
            }
        }
        ports = newSet;
    }

    public final static class AllocationException extends IOException
    {
        public AllocationException(String error) {
            super(error);
        }
    }

    private static final String[] strings;

    static {
        // Unpacks the masked string table, which is stored in two length-prefixed parts.
        String[] decoded = new String[8];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int segmentLength = 11;
        int position = -1;
        int seed = 13;
        boolean lastPart = false;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 20;
                        break;
                    case 1:
                        mask = 50;
                        break;
                    case 2:
                        mask = 112;
                        break;
                    case 3:
                        mask = 107;
                        break;
                    case 4:
                        mask = 7;
                        break;
                    case 5:
                        mask = 126;
                        break;
                    default:
                        mask = 14;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (seed ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += segmentLength) < packedLength) {
                segmentLength = packed.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            segmentLength = 21;
            position = -1;
            seed = 95;
            lastPart = true;
        }
        strings = decoded;
    }

}
