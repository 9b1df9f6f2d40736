package com.elrorio.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

public class DeadlineWaiterTest {

    @Test
    public void waitsUntilTheDeadlineHasPassed() {
        long start = System.currentTimeMillis();
        DeadlineWaiter waiter = new DeadlineWaiter(50);
        assertFalse(waiter.isExpired());
        assertTrue(waiter.remainingMillis() <= 50);
        waiter.await();
        assertTrue(waiter.isExpired());
        assertTrue(System.currentTimeMillis() - start >= 50);
    }

    @Test
    public void cancelEndsTheWaitEarlyAndANonPositiveDurationIsRefused() throws Exception {
        final DeadlineWaiter waiter = new DeadlineWaiter(60000);
        // cancel interrupts the waiting thread, so the wait runs on its own thread, not on the runner's
        Thread waiting = new Thread() {
            public void run() {
                waiter.await();
            }
        };
        long start = System.currentTimeMillis();
        waiting.start();
        while (waiting.getState() != Thread.State.TIMED_WAITING) {
            Thread.sleep(5);
        }
        waiter.cancel();
        waiting.join(30000);
        assertFalse(waiting.isAlive());
        assertTrue(System.currentTimeMillis() - start < 30000);
        assertFalse(waiter.isExpired());

        try {
            new DeadlineWaiter(0);
            fail();
        } catch (IllegalArgumentException expected) {
            // refused
        }
    }
}
