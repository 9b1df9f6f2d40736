package com.elrorio.inet.ssh.impl.v2.services.channels;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class OutgoingWindowTest {

    @Test
    public void clampsTheUnsignedWindowToAnIntAndNeverOverflowsOnAdjust() {
        OutgoingWindow huge = new OutgoingWindow(0xFFFFFFFFL);
        assertEquals(Integer.MAX_VALUE, huge.getValue());
        huge.decrease(1000);
        huge.increase(5000);
        assertEquals(Integer.MAX_VALUE, huge.getValue());

        OutgoingWindow window = new OutgoingWindow(32768);
        window.decrease(32768);
        assertEquals(0, window.getValue());
        window.increase(2097152);
        assertEquals(2097152, window.getValue());
    }

    @Test(expected = IllegalArgumentException.class)
    public void refusesANegativeAdjustment() {
        new OutgoingWindow(10).increase(-1);
    }
}
