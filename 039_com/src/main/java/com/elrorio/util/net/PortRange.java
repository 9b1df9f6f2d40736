package com.elrorio.util.net;

import com.elrorio.util.Assert;

import java.io.IOException;
import java.util.BitSet;

public class PortRange
{

    public static final int MIN_VALUE = 1;
    public static final int MAX_VALUE = 65535;
    private int lowerBound;
    private int upperBound;
    private BitSet ports;

    public PortRange(int lowerBound, int upperBound)
    {
        Assert.inRangeInclusive(lowerBound, MIN_VALUE, MAX_VALUE, messages[5]);
        Assert.inRangeInclusive(upperBound, MIN_VALUE, MAX_VALUE, messages[5]);
        Assert.greaterOrEqual(upperBound, lowerBound, messages[5]);
        this.lowerBound = lowerBound;
        this.upperBound = upperBound;
        ports = new BitSet(upperBound - lowerBound);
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
        Assert.inRangeInclusive(lowerBound, MIN_VALUE, MAX_VALUE, messages[0]);
        Assert.greaterOrEqual(upperBound, lowerBound, messages[7]);
        adjustPorts(lowerBound, upperBound);
        this.lowerBound = lowerBound;
    }

    public synchronized int getUpperBound()
    {
        return upperBound;
    }

    public synchronized void setUpperBound(int upperBound)
    {
        Assert.inRangeInclusive(upperBound, MIN_VALUE, MAX_VALUE, messages[7]);
        Assert.greaterOrEqual(upperBound, lowerBound, messages[7]);
        adjustPorts(lowerBound, upperBound);
        this.upperBound = upperBound;
    }

    public synchronized void setBounds(int lowerBound, int upperBound)
    {
        Assert.inRangeInclusive(lowerBound, MIN_VALUE, MAX_VALUE, messages[2]);
        Assert.inRangeInclusive(upperBound, MIN_VALUE, MAX_VALUE, messages[5]);
        Assert.greaterOrEqual(upperBound, lowerBound, messages[5]);
        adjustPorts(lowerBound, upperBound);
        this.lowerBound = lowerBound;
        this.upperBound = upperBound;
    }

    public synchronized int allocatePort() throws AllocationException
    {
        int port = ports.nextClearBit(0);

            if (port == upperBound - lowerBound + 1)
            {
                throw new AllocationException(messages[6]);
            }

        ports.set(port, true);
        return port + lowerBound;
    }

    public synchronized void releasePort(int port)
    {
        port -= lowerBound;
        ports.set(port, false);
    }

    @Override
    public String toString()
    {
        StringBuilder sb = (new StringBuilder())
            .append(messages[1])
            .append(lowerBound)
            .append(messages[4])
            .append(upperBound)
            .append(messages[3])
            .append(ports)
            .append('}');
        return sb.toString();
    }

    private void adjustPorts(int lowerBound, int upperBound)
    {
        BitSet newPorts = new BitSet(upperBound - lowerBound);
        String[] strings = TransportAddress.getStrings();
        for (int port = 0; port < ports.size(); port++)
        {
            if (strings != null)
            {
                break;
            }
            if (ports.get(port))
            {
                int realPort = this.lowerBound + port;
                if (lowerBound <= realPort && realPort <= upperBound)
                {
                    newPorts.set(realPort - lowerBound, true);
                }
            }
        }

        ports = newPorts;
    }

    private static final String[] messages;

    public static final class AllocationException extends IOException
    {

        public AllocationException(String message)
        {
            super(message);
        }
    }

    // Decodes two packed, XOR-masked string tables; each segment is preceded by its length.
    static
    {
        String[] decoded = new String[8];
        int count = 0;
        String[] packedParts = {"", ""};
        char[] firstSegmentLengths = {'\n', '\u0017'};
        int[] keys = {83, 30};
        int[] mask = {72, 9, 12, 20, 12, 98, 63};
        for (int part = 0; part < packedParts.length; part++)
        {
            String packed = packedParts[part];
            int packedLength = packed.length();
            char segmentLength = firstSegmentLengths[part];
            int index = -1;
            while (true)
            {
                index++;
                char[] chars = packed.substring(index, index + segmentLength).toCharArray();
                for (int i = 0; i < chars.length; i++)
                {
                    chars[i] ^= keys[part] ^ mask[i % 7];
                }
                decoded[count++] = new String(chars).intern();
                if ((index += segmentLength) < packedLength)
                {
                    segmentLength = packed.charAt(index);
                }
                else
                {
                    break;
                }
            }
        }
        messages = decoded;
    }
}
