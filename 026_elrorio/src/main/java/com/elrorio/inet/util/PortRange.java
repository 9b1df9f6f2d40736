package com.elrorio.inet.util;

import com.elrorio.util.Assert;

import java.beans.DefaultPersistenceDelegate;
import java.util.BitSet;

/**
 * A Port Range to allocate ports from.
 */
public final class PortRange
{
    public static final int MAX_VALUE = 65535;

    public static final int MIN_VALUE = 1;

    private int lowerBound;

    private int upperBound;

    private BitSet ports;

    private static final String[] STRINGS;

    static
    {
        String[] table = new String[3];
        String encoded = "";
        int count = 0;
        int chunkLength = '\n';
        int position = -1;
        while (true)
        {
            position++;
            table[count++] = decode(encoded.substring(position, position + chunkLength));
            position += chunkLength;
            if (position >= encoded.length())
            {
                break;
            }
            chunkLength = encoded.charAt(position);
        }
        STRINGS = table;
    }

    public PortRange(int lowerBound, int upperBound)
    {
        Assert.greaterOrEqual(upperBound, lowerBound, STRINGS[2]);
        Assert.inRangeInclusive(lowerBound, MIN_VALUE, MAX_VALUE, STRINGS[0]);
        Assert.inRangeInclusive(upperBound, MIN_VALUE, MAX_VALUE, STRINGS[0]);
        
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

    public synchronized int allocatePort() throws AllocationException
    {
        int firstClear = ports.nextClearBit(0);
        if (firstClear == (upperBound - lowerBound + 1))
        {
            throw new AllocationException(STRINGS[1]);
        }
        ports.set(firstClear, true);

        return lowerBound + firstClear;
    }

    public synchronized void releasePort(int port)
    {
        ports.set(port - lowerBound, false);
    }

    private static String decode(String chunk)
    {
        char[] chars = chunk.toCharArray();
        int index = 0;
        do
        {
            int mask;
            switch (index % 7)
            {
                case 0:
                    mask = 88;
                    break;
                case 1:
                    mask = 2;
                    break;
                case 2:
                    mask = 87;
                    break;
                case 3:
                    mask = 32;
                    break;
                case 4:
                    mask = 97;
                    break;
                case 5:
                    mask = 124;
                    break;
                default:
                    mask = 93;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (19 ^ mask));
            index++;
        }
        while (index < chars.length);
        return new String(chars).intern();
    }

    public static final class AllocationException extends Exception
    {
        public AllocationException(String message)
        {
            super(message);
        }
    }

    public final static class Delegate extends DefaultPersistenceDelegate
    {
        private static final String[] STRINGS;

        static
        {
            String[] table = new String[2];
            String encoded = "";
            int count = 0;
            int chunkLength = '\n';
            int position = -1;
            while (true)
            {
                position++;
                table[count++] = decode(encoded.substring(position, position + chunkLength));
                position += chunkLength;
                if (position >= encoded.length())
                {
                    break;
                }
                chunkLength = encoded.charAt(position);
            }
            STRINGS = table;
        }

        public Delegate()
        {
            super(new String[]{STRINGS[1], STRINGS[0]});
        }

        private static String decode(String chunk)
        {
            char[] chars = chunk.toCharArray();
            int index = 0;
            do
            {
                int mask;
                switch (index % 7)
                {
                    case 0:
                        mask = 68;
                        break;
                    case 1:
                        mask = 4;
                        break;
                    case 2:
                        mask = 102;
                        break;
                    case 3:
                        mask = 18;
                        break;
                    case 4:
                        mask = 88;
                        break;
                    case 5:
                        mask = 35;
                        break;
                    default:
                        mask = 33;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (9 ^ mask));
                index++;
            }
            while (index < chars.length);
            return new String(chars).intern();
        }
    }
}
