package com.elrorio;

public class BoundedCounter
{
    private final long max;
    private long count;

    public BoundedCounter(long max)
    {
        Preconditions.requireGreaterOrEqual(max, 0L, messages[0]);
        this.max = max;
    }

    public long getMax()
    {
        return max;
    }

    public long getCount()
    {
        return count;
    }

    /**
     * @return  the number of units remaining before this counter is exhausted
     */
    public long remaining()
    {
        return max - count;
    }

    /**
     * Equivalent to
     * <code>
     *     advance(1);
     * </code>
     * @return  this object
     */
    public BoundedCounter increment()
    {
        return advance(1);
    }

    /**
     * Advances the count
     * @param units The number of units to add to the count. If {@code units} is
     *              greater than the value returned by {@code remaining}, the
     *              new count is capped at {@code max}.
     * @return      this object
     */
    public BoundedCounter advance(long units)
    {
        Preconditions.requireGreaterOrEqual(units, 0l, messages[1]);
        long temp = Math.min(remaining(), units);
        count += temp;
        return this;
    }

    /**
     * Resets the count to 0.
     * @return  this object
     */
    public BoundedCounter reset()
    {
        count = 0;
        return this;
    }

    public boolean isExhausted()
    {
        return max <= count;
    }

    @Override
    public String toString()
    {
        return new StringBuilder().append(messages[2]).append(max).append(messages[3]).append(count).append('}').toString();
    }

    private static final String messages[];

    // Decodes the message table from two packed strings.
    static
    {
        final String[] decoded = new String[4];
        int count = 0;
        String packed = "";
        int length = packed.length();
        int segmentLength = 16;
        int index = -1;
        while (true)
        {
            index++;
            decoded[count++] = decode(43, toChars(packed.substring(index, index + segmentLength)));
            if ((index += segmentLength) >= length)
                break;
            segmentLength = packed.charAt(index);
        }
        packed = "";
        length = packed.length();
        segmentLength = 13;
        index = -1;
        while (true)
        {
            index++;
            decoded[count++] = decode(107, toChars(packed.substring(index, index + segmentLength)));
            if ((index += segmentLength) >= length)
                break;
            segmentLength = packed.charAt(index);
        }
        messages = decoded;
    }

    private static char[] toChars(String s)
    {
        final char[] chars = s.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 0x73;
        return chars;
    }

    // XOR-decodes the given characters in place with a key and a 7-step mask cycle.
    private static String decode(int key, char[] chars)
    {
        for (int i = 0; i < chars.length; i++)
        {
            int mask;
            switch (i % 7)
            {
                case 0:
                    mask = 8;
                    break;
                case 1:
                    mask = 123;
                    break;
                case 2:
                    mask = 123;
                    break;
                case 3:
                    mask = 79;
                    break;
                case 4:
                    mask = 29;
                    break;
                case 5:
                    mask = 51;
                    break;
                default:
                    mask = 115;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
