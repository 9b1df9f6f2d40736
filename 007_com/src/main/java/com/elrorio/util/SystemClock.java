package com.elrorio.util;

/**
 * A Clock implementation that simply uses System.currentTimeMillis.
 */
public class SystemClock implements Clock
{
    @Override
    public long time()
    {
        return System.currentTimeMillis();
    }
}
