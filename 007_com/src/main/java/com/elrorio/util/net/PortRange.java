package com.elrorio.util.net;

import com.elrorio.util.Assert;

import java.io.IOException;
import java.util.BitSet;

public class PortRange
{
    public PortRange(int minValue, int maxValue)
    {
        Assert.inRangeInclusive(minValue, MIN_VALUE, MAX_VALUE, decodedStrings[1]);
        Assert.inRangeInclusive(maxValue, MIN_VALUE, MAX_VALUE, decodedStrings[6]);
        Assert.greaterOrEqual(maxValue, minValue, decodedStrings[6]);

        this.lowerBound = minValue;
        this.upperBound = maxValue;
        ports = new BitSet(maxValue - minValue);
    }

    public PortRange()
    {
        this(MIN_VALUE, MAX_VALUE);
    }

    public synchronized int getLowerBound()
    {
        return lowerBound;
    }

    public synchronized void setLowerBound(int lowerBound)
    {
        Assert.inRangeInclusive(lowerBound, MIN_VALUE, MAX_VALUE, decodedStrings[0]);
        Assert.greaterOrEqual(upperBound, lowerBound, decodedStrings[4]);

        adjustPorts(lowerBound, upperBound);
        this.lowerBound = lowerBound;
    }

    public synchronized int getUpperBound()
    {
        return upperBound;
    }

    public synchronized void setUpperBound(int upperBound)
    {
        Assert.inRangeInclusive(upperBound, MIN_VALUE, MAX_VALUE, decodedStrings[4]);
        Assert.greaterOrEqual(upperBound, lowerBound, decodedStrings[4]);

        adjustPorts(lowerBound, upperBound);
        this.upperBound = upperBound;
    }

    public synchronized void setBounds(int min, int max)
    {
        Assert.inRangeInclusive(min, MIN_VALUE, MAX_VALUE, decodedStrings[6]);
        Assert.inRangeInclusive(max, MIN_VALUE, MAX_VALUE, decodedStrings[6]);
        Assert.greaterOrEqual(max, min, decodedStrings[6]);

        adjustPorts(min, max);
        this.lowerBound = min;
        this.upperBound = max;
    }

    /**
     * return an unused port in this range
     * @return the next port number (i.e. not less than the minimum value in this port range)
     * @throws PortRange.AllocationException if there are no unused port numbers in this range
     */
    public synchronized int allocatePort() throws AllocationException {
        final int i = ports.nextClearBit(0);
        if (i == upperBound - lowerBound + 1) {
            throw new AllocationException(decodedStrings[5]);
        }
        ports.set(i, true);
        return lowerBound + i;
    }

    /**
     * mark a port number as unused (the range boundaries aren't verified)
     * @param port the port number to release
     */
    public synchronized void releasePort(int port) {
        port -= lowerBound;
        ports.set(port, false);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        final StringBuilder result = new StringBuilder();
        result.append(decodedStrings[7]);
        result.append(lowerBound);
        result.append(decodedStrings[3]);
        result.append(upperBound);
        result.append(decodedStrings[2]);
        result.append(ports);
        result.append('}');
        return result.toString();
    }

    /**
     * adjust the internal BitSet of port usage based on min & max
     * @param min the new minimum value
     * @param max the new maximum value
     */
    private void adjustPorts(final int min, final int max) {
        final BitSet bitSet = new BitSet(max - min);
        final int state = TransportAddress.stateCode();
        for (int i = 0, len = ports.size(); i < len; i++) {
            if (state != 0) {
                break;
            }
            if (ports.get(i)) {
                final int value = lowerBound + i;
                if (min <= value && value <= max) {
                    bitSet.set(value - min, true);
                }
            }
        }
        ports = bitSet;
    }

    private int lowerBound;
    private int upperBound;
    private BitSet ports;
    
    public static final int MIN_VALUE = 1;
    public static final int MAX_VALUE = 65535;
    public static final class AllocationException extends IOException
    {
        public AllocationException(String message)
        {
            super(message);
        }
    }

    private static final String[] decodedStrings;
    
    static {
        final String[] strings = new String[8];
        int count = 0;
        // the strings are packed in two segments, each with its own key
        final String[] packedSegments = { "", "" };
        final int[] firstChunkLengths = { '\n', '\u000b' };
        final int[] keys = { 83, 37 };
        for (int segment = 0; segment < packedSegments.length; segment++) {
            final String packed = packedSegments[segment];
            final int packedLength = packed.length();
            int chunkLength = firstChunkLengths[segment];
            int offset = -1;
            // each chunk is followed by the length of the next one; its characters are XOR-masked
            while (true) {
                offset++;
                final char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
                int index = 0;
                do {
                    final int mask;
                    switch (index % 7) {
                        case 0: {
                            mask = 21;
                            break;
                        }
                        case 1: {
                            mask = 77;
                            break;
                        }
                        case 2: {
                            mask = 125;
                            break;
                        }
                        case 3: {
                            mask = 56;
                            break;
                        }
                        case 4: {
                            mask = 62;
                            break;
                        }
                        case 5: {
                            mask = 116;
                            break;
                        }
                        default: {
                            mask = 51;
                            break;
                        }
                    }
                    chars[index] = (char) (chars[index] ^ (keys[segment] ^ mask));
                    index++;
                } while (index < chars.length);
                strings[count++] = new String(chars).intern();
                offset += chunkLength;
                if (offset >= packedLength) {
                    break;
                }
                chunkLength = packed.charAt(offset);
            }
        }
        decodedStrings = strings;
    }
}
