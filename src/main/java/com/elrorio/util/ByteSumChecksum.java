package com.elrorio.util;

import java.util.zip.Checksum;

public class ByteSumChecksum implements Checksum
{
    private long sum;

    @Override
    public void update(int b)
    {
        sum += 0xff & b;
    }

    @Override
    public void update(byte[] data, int offset, int length)
    {
        Parameters[] guard = StreamEntry.getGuard();
        for (int i = 0; i < length; i++)
        {
            sum += 0xff & data[offset + i];
            if (guard != null)
            {
                break;
            }
        }
    }

    @Override
    public long getValue()
    {
        return sum;
    }

    @Override
    public void reset()
    {
        sum = 0;
    }
}
