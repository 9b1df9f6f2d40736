package com.elrorio.inet;

import com.elrorio.util.collections.CircularLongBuffer;
import com.elrorio.util.collections.LongIterator;

public class RateEstimator
{
    private static final int WINDOW = 16;

    private final CircularLongBuffer samples;

    public RateEstimator()
    {
        samples = new CircularLongBuffer(WINDOW);
    }

    public void record(long arrivalTime)
    {
        samples.put(arrivalTime);
    }

    public int estimateRate()
    {
        if (samples.filled() < WINDOW)
            return 0;

        long[] intervals = computeIntervals();
        double gap = trimmedMean(intervals);
        double bandwidth = (gap != 0) ? 1000000 / gap : 0;
        return (int)Math.ceil(bandwidth);
    }

    private long[] computeIntervals()
    {
        long[] intervals = new long[WINDOW - 1];
        int index = 0;
        long previous = -1;
        for (LongIterator iterator = samples.iterator(); iterator.hasNext();)
        {
            long x = previous != -1 ? previous : iterator.next();
            long y = iterator.next();
            intervals[index++] = y - x;
            previous = y;
        }
        return intervals;
    }

    private double trimmedMean(long[] intervals)
    {
        double avg = mean(intervals);

        double max = 8 * avg;
        double min = avg / 8;

        double sum = 0;
        int size = 0;
        for (int index = 0; index < intervals.length; index++)
        {
            double value = intervals[index];
            if (min < value && value < max)
            {
                sum += value;
                size++;
            }
        }
        return size > WINDOW / 2 ? sum / size : 0;
    }

    private double mean(long[] intervals)
    {
        double sum = 0;
        for (int i = 0; i < intervals.length; i++)
        {
            sum += intervals[i];
        }
        return sum / intervals.length;
    }

    public String toString()
    {
        return label + samples + '}';
    }

    private static final String label = decodeToString(toKeyChars(""));

    /* Helpers decoding the obfuscated string constant. */
    private static char[] toKeyChars(String s)
    {
        char[] chars = s.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 0x40;
        return chars;
    }

    private static String decodeToString(char[] chars)
    {
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 98;
                    break;
                case 1:
                    key = 9;
                    break;
                case 2:
                    key = 73;
                    break;
                case 3:
                    key = 59;
                    break;
                default:
                    key = 64;
                    break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
