package com.elrorio.inet;

import com.elrorio.util.Assert;

import java.io.IOException;

public class ByteQuota
{

    private static final long UNLIMITED = 0x7fffffffffffffffL;
    private static final long LOW_WATER_MARK = 32368L;

    public ByteQuota(Channel channel, long quota)
    {
        Assert.notNull(channel);
        connection = channel;
        Assert.greaterOrEqual(quota, 0L, strings[0]);
        remaining = quota;
    }

    public synchronized long getRemaining()
    {
        return remaining;
    }

    public synchronized void consume(long bytes)
    {
        Assert.greaterOrEqual(bytes, 0L, strings[1]);
        remaining -= bytes;
        replenish();
    }

    // Once the remaining quota drops to the low-water mark, ask the peer to raise it back to the maximum.
    private void replenish()
    {
        if(remaining > 32368L)
        {
            return;
        } else
        {
            long increment;
            increment = 0x7fffffffffffffffL - remaining;
            try
            {
                WindowAdjustMessage adjust;
                adjust = new WindowAdjustMessage(connection.getId(), increment);
                connection.send(adjust);
                remaining = 0x7fffffffffffffffL;
            }
            catch(IOException e)
            {
                e.printStackTrace();
            }
            return;
        }
    }

    private final Channel connection;
    private long remaining;
    private static final String strings[];

    private static char[] xorChars(String s) {
        char[] chars = s.toCharArray();
        if(chars.length < 2) {
            chars[0] ^= 94;
        }
        return chars;
    }

    private static String decodeChars(char[] string) {
        for(int i = 0; i < string.length; i++) {
            int key;
            switch(i % 5) {
                case 0: key = 9;
                break;
                case 1: key = 9;
                break;
                case 2: key = 90;
                break;
                case 3: key = 113;
                break;
                default: key = 94;
            }
            string[i] = (char)(string[i] ^ key);
        }
        return (new String(string)).intern();
    }

    static  {
        strings = (new String[] {
            decodeChars(xorChars("")), decodeChars(xorChars(""))
        });
    }
}
