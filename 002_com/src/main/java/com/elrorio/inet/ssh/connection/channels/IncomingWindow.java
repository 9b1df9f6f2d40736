/*
 * Tracks how many bytes the peer may still send on a channel and refills that window with a
 * window-adjust message once it runs low. Channel's dispatcher calls decrease for each data block
 * it accepts, and any refill happens inside that same call.
 */
package com.elrorio.inet.ssh.connection.channels;

import com.elrorio.inet.ssh.connection.messages.SshMsgChannelWindowAdjust;
import com.elrorio.util.Assert;

import java.io.IOException;

public class IncomingWindow
{
    private static final int MAX_WINDOW_SIZE = 129472;
    private static final int MIN_WINDOW_SIZE = 32368;

    private final Channel channel;
    private int value;

    public IncomingWindow(Channel channel, long initialWindowSize)
    {
        Assert.notNull(channel);
        this.channel = channel;
        Assert.greaterOrEqual(initialWindowSize, 0L, "bad value");
        value = (int)initialWindowSize;
    }

    public synchronized int getValue()
    {
        return value;
    }

    public synchronized void decrease(int dataLength)
    {
        Assert.greaterOrEqual(dataLength, 0L, "bad value");
        value -= dataLength;
        adjust();
    }

    private void adjust()
    {
        // Refill happens only at or below 32368. For example, value 30000 sends an adjust of
        // 129472 - 30000 = 99472 and resets value to 129472. If the send fails, value stays low,
        // so the next decrease tries again.
        if (value > 32368)
            return;
        int countToAdd = 129472 - value;
        try
        {
            channel.sendMessage(new SshMsgChannelWindowAdjust(channel.getRemoteNo(), countToAdd));
            value = 129472;
        }
        catch (IOException ex)
        {
            ex.printStackTrace();
        }
    }
}
