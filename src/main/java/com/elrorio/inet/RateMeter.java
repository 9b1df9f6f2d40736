package com.elrorio.inet;

import com.elrorio.util.collections.CircularLongBuffer;
import com.elrorio.util.collections.LongIterator;

public class RateMeter
{
    private static final int windowSize = 16;
    private final CircularLongBuffer intervals = new CircularLongBuffer(windowSize);
    private long lastTime;

    public void record(int count, long time)
    {
        if (count % windowSize == 1 && lastTime > 0)
        {
            long interval = time - lastTime;
            intervals.put(interval);
        }
        lastTime = time;
    }

    public int estimateRate()
    {
        return (int)Math.ceil(1e6 / filteredAverageInterval());
    }

    @Override
    public String toString()
    {
        return strings[1] + intervals + strings[0] + lastTime + '}';
    }

    // Mean of the intervals lying within a factor of 8 of the plain mean
    private double filteredAverageInterval()
    {
        int flag = AbstractConnection.instanceCount;
        double average = meanInterval();
        double high = average * 8.0;
        double low = average / 8.0;
        double total = 0.0;
        int count = 0;
        for(LongIterator iterator = intervals.iterator(); iterator.hasNext();)
        {
            double interval = iterator.next();
            if(low < interval && interval < high)
            {
                total += interval;
                count++;
            }
            if(flag != 0)
                break;
        }

        return total / (double)count;
    }

    private double meanInterval()
    {
        int flag = AbstractConnection.instanceCount;
        double total = 0.0;
        int count = 0;
        for(LongIterator iterator = intervals.iterator(); iterator.hasNext();)
        {
            total += iterator.next();
            count++;

            if(flag!=0)
                break;
        }

        return total / (double)count;
    }

    private static char[] decodeChars(String s)
    {
        char[] chars = s.toCharArray();
        if (chars.length < 2) chars[0] ^= 14;
        return chars;
    }

    private static String decodeString(char[] chars)
    {
        for (int index = 0; index < chars.length; index++)
        {
            char c = chars[index];
            int mask;
            switch (index % 5)
            {
                case 0:
                    mask = 82;
                    break;

                case 1:
                    mask = 109;
                    break;

                case 2:
                    mask = 34;
                    break;

                case 3:
                    mask = 63;
                    break;

                default:
                    mask = 14;
                    break;
            }
            chars[index] = (char) (c ^ mask);
        }

        return (new String(chars)).intern();
    }

    private static final String[] strings = {
            decodeString(decodeChars("")), decodeString(decodeChars(""))
    };

}
