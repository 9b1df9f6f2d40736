package com.elrorio.util.net;

import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;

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
        boolean guard = ConnectionException.enabled;
        Assert.inRangeInclusive(lowerBound, MIN_VALUE, MAX_VALUE, messages[4]);
        Assert.inRangeInclusive(upperBound, MIN_VALUE, MAX_VALUE, messages[4]);
        Assert.greaterOrEqual(upperBound, lowerBound, messages[4]);

        this.lowerBound = lowerBound;
        this.upperBound = upperBound;
        this.ports = new BitSet(upperBound - lowerBound);
        if (AbstractEvent.guardEnabled)
        {
            ConnectionException.enabled = !guard;
        }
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
        Assert.greaterOrEqual(upperBound, lowerBound, messages[0]);

        adjustPorts(lowerBound, upperBound);
        this.lowerBound = lowerBound;
    }

    public synchronized int getUpperBound()
    {
        return upperBound;
    }

    public synchronized void setUpperBound(int upperBound)
    {
        Assert.inRangeInclusive(upperBound, MIN_VALUE, MAX_VALUE, messages[0]);
        Assert.greaterOrEqual(upperBound, lowerBound, messages[0]);

        adjustPorts(lowerBound, upperBound);
        this.upperBound = upperBound;
    }

    public synchronized void setBounds(int lowerBound, int upperBound)
    {
        Assert.inRangeInclusive(lowerBound, MIN_VALUE, MAX_VALUE, messages[4]);
        Assert.inRangeInclusive(upperBound, MIN_VALUE, MAX_VALUE, messages[4]);
        Assert.greaterOrEqual(upperBound, lowerBound, messages[4]);

        adjustPorts(lowerBound, upperBound);
        this.lowerBound = lowerBound;
        this.upperBound = upperBound;
    }

    public synchronized int allocatePort() throws AllocationException
    {
        int portIndex = ports.nextClearBit(0);
        if (portIndex == upperBound - lowerBound + 1)
        {
            throw new AllocationException(messages[5]);
        }
        ports.set(portIndex, true);
        return lowerBound + portIndex;
    }

    public synchronized void releasePort(int port)
    {
        int portIndex = port - lowerBound;
        ports.set(portIndex, false);
    }


    @Override
    public String toString()
    {
        return messages[3] + lowerBound + messages[2] + upperBound + messages[1] + ports + '}';
    }

    private void adjustPorts(int newLowerBound, int newUpperBound)
    {
        boolean guard = ConnectionException.enabled;
        BitSet tmpPorts = new BitSet(newUpperBound - newLowerBound);
        for (int portIndex = 0,
                     size = ports.size(); portIndex < size; portIndex++)
        {
            if (ports.get(portIndex))
            {
                int port = lowerBound + portIndex;
                if ((newLowerBound <= port) && (port <= newUpperBound))
                {
                    int adjustedPortIndex = port - newLowerBound;
                    tmpPorts.set(adjustedPortIndex, true);
                }
            }
            if (guard)
            {
                break;
            }
        }
        this.ports = tmpPorts;
    }

    public static final class AllocationException extends Exception
    {
        public AllocationException(String message)
        {
            super(message);
        }
    }

    private static final String[] messages = {
            unscrambleToString(
                    toScrambleChars("")
            ),
            unscrambleToString(
                    toScrambleChars("")
            ),
            unscrambleToString(
                    toScrambleChars("")
            ),
            unscrambleToString(
                    toScrambleChars("")
            ),
            unscrambleToString(
                    toScrambleChars("")
            ),
            unscrambleToString(
                    toScrambleChars("")
            ),
    };

    private static char[] toScrambleChars(String input)
    {
        char[] chars = input.toCharArray();
        if (chars.length < 2)
        {
            chars[0] ^= 24;
        }
        return chars;
    }

    private static String unscrambleToString(char[] value)
    {
        char[] charArray = value;
        for (int i = 0, n = charArray.length; i < n; i++)
        {
            switch (i % 5)
            {
                case 0:
                    charArray[i] = (char) (charArray[i] ^ 27);
                    break;
                case 1:
                    charArray[i] = (char) (charArray[i] ^ 47);
                    break;
                case 2:
                    charArray[i] = (char) (charArray[i] ^ 56);
                    break;
                case 3:
                    charArray[i] = (char) (charArray[i] ^ 54);
                    break;
                default:
                    charArray[i] = (char) (charArray[i] ^ 24);
            }
        }
        return new String(charArray).intern();
    }
}
