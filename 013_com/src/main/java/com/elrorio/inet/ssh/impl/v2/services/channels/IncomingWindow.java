/*
 * Tracks how many bytes the peer may still send on a channel and tops that amount up. The input
 * streams decrease it as blocks arrive and call adjust as bytes are read, which sends a
 * WINDOW_ADJUST to the remote channel number.
 */
package com.elrorio.inet.ssh.impl.v2.services.channels;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgChannelWindowAdjust;
import com.elrorio.util.Assert;

public class IncomingWindow {

    public static final int MAX_WINDOW_SIZE = 129472;

    public static final int MIN_WINDOW_SIZE = MAX_WINDOW_SIZE / 4;

    private final Session session;

    private final long remoteNo;

    private int value;

    public IncomingWindow(Session session, long remoteNo, long value) {
        Assert.notNull(session);
        this.session = session;
        this.remoteNo = remoteNo;
        Assert.greaterOrEqual(value, 0, "bad value");
        this.value = (int) value;
    }

    public int getValue() {
        return value;
    }

    public void decrease(int amount) {
        Assert.greaterOrEqual(amount, 0L, "Bad amount value.");
        value -= amount;
    }

    public void adjust(int nonConsumedBytes) {
        // Acts only when both the window and the unread backlog are at most 32368 bytes, a quarter
        // of the maximum. For example, a window of 30000 with a backlog of 10000 adds 99472, which
        // brings the window back to 129472.
        if (value > MIN_WINDOW_SIZE || nonConsumedBytes > MIN_WINDOW_SIZE) {
            return;
        }

        int bytesToAdd = MAX_WINDOW_SIZE - Math.max(value, nonConsumedBytes);
        new SshMsgChannelWindowAdjust(session, remoteNo, bytesToAdd).send();
        value += bytesToAdd;
    }

    public String toString() {
        return "IncomingWindow {" +
                "remoteNo=" + remoteNo +
                ", value=" + value +
                '}';
    }
}
