package com.elrorio.inet.util;

import com.elrorio.util.Assert;

import java.beans.DefaultPersistenceDelegate;
import java.util.BitSet;

public final class PortRange
{
    public static final class AllocationException extends Exception
    {

        public AllocationException(String message)
        {
            super(message);
        }
    }

    public static final class Delegate extends DefaultPersistenceDelegate
    {
        private static final String delegateStrings[];
        static
        {
            delegateStrings = decodeStrings(2, "", 10, 13, new int[] {70, 12, 19, 44, 119, 96, 72});
        }

        public Delegate()
        {
            super(new String[] {
                delegateStrings[0], delegateStrings[1]
            });
        }
    }


    private static final String portRangeStrings[];
         static {
        portRangeStrings = decodeStrings(3, "", 14, 74, new int[] {103, 38, 53, 91, 22, 108, 104});
    }

    // the strings are stored XOR-encoded as length-prefixed chunks
    private static String[] decodeStrings(int count, String data, int firstLength, int key, int[] masks)
    {
        String[] strings = new String[count];
        int index = 0;
        int length = data.length();
        int chunkLength = firstLength;
        int position = -1;
        while (true)
        {
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            for (int charIndex = 0; charIndex < chars.length; charIndex++)
                chars[charIndex] = (char)(chars[charIndex] ^ (key ^ masks[charIndex % 7]));
            strings[index++] = new String(chars).intern();
            position += chunkLength;
            if (position >= length)
                return strings;
            // each following chunk is preceded by its length
            chunkLength = data.charAt(position);
        }
    }

    public PortRange(int lowerBound, int upperBound)
    {
        Assert.greaterOrEqual(upperBound, lowerBound, portRangeStrings[1]);
        Assert.inRangeInclusive(lowerBound, 1L, 65535L, portRangeStrings[2]);
        Assert.inRangeInclusive(upperBound, 1L, 65535L, portRangeStrings[2]);
        this.lowerBound = lowerBound;
        this.upperBound = upperBound;
        ports = new BitSet(upperBound - lowerBound);
    }

    public PortRange()
    {
    }

    public int getLowerBound()
    {
        return lowerBound;
    }

    public int getUpperBound()
    {
        return upperBound;
    }

    public synchronized int allocatePort()
        throws AllocationException
    {
        int index = ports.nextClearBit(0);
        try
        {
            if(index == (upperBound - lowerBound) + 1)
                throw new AllocationException(portRangeStrings[0]);
        }
        catch(AllocationException e)
        {
           throw passThroughAllocationException(e);
        }
        ports.set(index, true);
        return index + lowerBound;
    }

    public synchronized void releasePort(int port)
    {
        int index = port - lowerBound;
        ports.set(index, false);
    }

    private static AllocationException passThroughAllocationException(AllocationException exception)
    {
        return exception;
    }

    public static final int MAX_VALUE = 65535;
    public static final int MIN_VALUE = 1;
    private int lowerBound;
    private int upperBound;
    private BitSet ports;

}
