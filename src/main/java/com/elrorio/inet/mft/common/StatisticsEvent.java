package com.elrorio.inet.mft.common;

import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;
import com.elrorio.util.event.HandleException;

public final class StatisticsEvent extends AbstractEvent
{
    private Statistics statistics;
    private Long uploadsQuota;
    private Long currentUploads;
    private Long downloadsQuota;
    private Long currentDownloads;
    private Long transfersQuota;
    private Long currentTransfers;
    private static final String message = decodeString(xorChars(""));

    public StatisticsEvent(EventContext context)
    {
        super(context);
    }

    public Statistics getStatistics()
    {
        if(statistics != null)
        {
            statistics.setUploadsQuota(uploadsQuota);
            statistics.setCurrentUploads(currentUploads);
            statistics.setDownloadsQuota(downloadsQuota);
            statistics.setCurrentDownloads(currentDownloads);
            statistics.setTransfersQuota(transfersQuota);
            statistics.setCurrentTransfers(currentTransfers);
        }
        return statistics;
    }

    public void setStatistics(Statistics statistics)
    {
        Assert.notNull(statistics);
        this.statistics = statistics;
    }

    public void setUploads(long quota, long current)
    {
        uploadsQuota = new Long(quota);
        currentUploads = new Long(current);
    }

    public void setDownloads(long quota, long current)
    {
        downloadsQuota = new Long(quota);
        currentDownloads = new Long(current);
    }

    public void setTransfers(long quota, long current)
    {
        transfersQuota = new Long(quota);
        currentTransfers = new Long(current);
    }

    public StatisticsEvent dispatch()
        throws HandleException
    {
        iterateHandlers();
        if(statistics == null)
            throw new HandleException(message, this);
        return this;
    }

    protected void accept(EventHandler handler)
    {
        ((StatisticsEventHandler)handler).handleStatistics(this);
    }

    private static char[] xorChars(String s)
    {
        char ac[] = s.toCharArray();
        if(ac.length < 2)
            ac[0] ^= 17;
        return ac;
    }

    // XOR-decodes an encoded string with a repeating five-character key
    private static String decodeString(char ac[])
    {
        int i = ac.length;
        for(int j = 0; i > j; j++)
        {
            ac[j] = (char)(ac[j] ^ ("J\013\001_\021".charAt(j % 5)));
        }

        return (new String(ac)).intern();
    }
}
