/*
 * Counts the bytes this side may still send on a channel and is shared by all its output streams.
 * increase saturates at Integer.MAX_VALUE and wakes threads waiting on this object; decrease does
 * not notify.
 */
package com.elrorio.inet.ssh.impl.v2.services.channels;

import com.elrorio.util.Assert;

public class OutgoingWindow {


    // Attributes ---------------------------------------------------------------------------------

    private int value;


    // Constructors -------------------------------------------------------------------------------

    public OutgoingWindow(long initialValue) {
        Assert.greaterOrEqual(initialValue, 0, "bad value");

        // Larger starting sizes are clamped so the int cast cannot wrap.
        this.value = (int) Math.min(initialValue, (long) Integer.MAX_VALUE);
    }


    // Public -------------------------------------------------------------------------------------

    public synchronized int getValue() {
        return value;
    }

    public synchronized void increase(int value) {
        Assert.greaterOrEqual(value, 0, "bad value");

        // Written as a subtraction so the check itself cannot overflow; for example, value
        // 2147483000 plus 1000 saturates at 2147483647.
        if (value > Integer.MAX_VALUE - this.value) {
            this.value = Integer.MAX_VALUE;
        } else {
            this.value += value;
        }

        notifyAll();
    }

    public synchronized void decrease(int value) {
        Assert.greaterOrEqual(value, 0, "bad value");

        this.value -= value;
    }


}
