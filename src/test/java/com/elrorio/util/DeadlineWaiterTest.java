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
        Thread canceller = new Thread() {
            public void run() {
                try {
                    Thread.sleep(50);
                } catch (InterruptedException ignored) {
                    // fall through to cancel
                }
                waiter.cancel();
            }
        };
        long start = System.currentTimeMillis();
        canceller.start();
        waiter.await();
        canceller.join();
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
