/*
 * Counts the bytes this side may still send. ChannelOutputStream decreases it for each chunk and
 * waits on its monitor, and increase wakes those waiters when the peer grants more.
 */
package com.elrorio.inet.ssh.impl.v2.services.channels;

import com.elrorio.util.Assert;

public class OutgoingWindow {

    private int value;

    public OutgoingWindow(long value) {
        Assert.greaterOrEqual(value, 0, "bad value");
        this.value = (int) value;
    }

    public synchronized int getValue() {
        return value;
    }

    public synchronized void increase(int amount) {
        Assert.greaterOrEqual(amount, 0L, "bad value");
        value += amount;
        notifyAll();
    }

    public synchronized void decrease(int amount) {
        Assert.greaterOrEqual(amount, 0L, "bad value");
        value -= amount;
    }
}
