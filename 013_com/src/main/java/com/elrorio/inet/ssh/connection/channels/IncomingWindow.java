/*
 * Tracks the local receive window for one channel. When both the window and the unread backlog
 * have dropped to the minimum or below, it grants the peer more credit with a window-adjust
 * message.
 */
package com.elrorio.inet.ssh.connection.channels;

import com.elrorio.inet.ssh.connection.messages.SshMsgChannelWindowAdjust;
import com.elrorio.util.Assert;

import java.io.IOException;

public class IncomingWindow {

    /**
     * The static block sets MAX_WINDOW_SIZE to ten times this value, 323680.
     */
    public static long MIN_WINDOW_SIZE = 32368L;
    public static long MAX_WINDOW_SIZE;
    private long minWindowSize;
    private long maxWindowSize;
    private final Channel channel;
    private long value;

    public IncomingWindow(Channel channel, long value) {
        this.minWindowSize = MIN_WINDOW_SIZE;
        this.maxWindowSize = MAX_WINDOW_SIZE;
        Assert.notNull(channel);
        this.channel = channel;
        Assert.greater(value, 0L, "Bad window size value.");
        this.value = value;
    }

    public void setMinWindowSize(long value) {
        this.minWindowSize = value;
    }

    public void setMaxWindowSize(long value) {
        this.maxWindowSize = value;
    }

    public long getMaxWindowSize() {
        return this.maxWindowSize;
    }

    public void decrease(long amount) {
        // Called from ChannelInputStream.putData while that stream's lock is held.
        Assert.greaterOrEqual(amount, 0L, "Bad amount value.");
        this.value -= amount;
    }

    public void adjust(int nonConsumedBytes) {
        // Example: value 30000 with 1000 unread bytes gives bytesToAdd = 323680 - 30000 = 293680,
        // which raises value to 323680. The value rises only if the send succeeds.
        if (this.value <= this.minWindowSize && (long)nonConsumedBytes <= this.minWindowSize) {
            long bytesToAdd = this.maxWindowSize - Math.max(this.value, (long)nonConsumedBytes);

            try {
                this.channel.sendMessage(new SshMsgChannelWindowAdjust(this.channel.getRemoteNo(), bytesToAdd));
                this.value += bytesToAdd;
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }

    public String toString() {
        return "IncomingWindow {minWindowSize=" + this.minWindowSize + ", maxWindowSize=" + this.maxWindowSize + ", value=" + this.value + '}';
    }

    static {
        MAX_WINDOW_SIZE = MIN_WINDOW_SIZE * 10L;
    }
}
