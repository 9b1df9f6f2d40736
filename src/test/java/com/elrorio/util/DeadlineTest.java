package com.elrorio.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.atomic.AtomicLong;
import org.junit.After;
import org.junit.Test;

public class DeadlineTest {

    private final TimeSource system = Clock.getClock();
    private final AtomicLong now = new AtomicLong(1000L);

    @After
    public void restoreClock() {
        Clock.setClock(system);
    }

    @Test
    public void expiresOnlyAfterItsDurationHasPassed() {
        Clock.setClock(now::get);
        Deadline deadline = new Deadline(500L);
        assertEquals(500L, deadline.getRemaining());
        now.set(1500L);
        assertFalse(deadline.isExpired());
        assertEquals(0L, deadline.getRemaining());
        now.set(1501L);
        assertTrue(deadline.isExpired());
        // an expired deadline does not wait
        deadline.await();
    }

    @Test(timeout = 10000)
    public void cancelReleasesAWaiterBeforeExpiry() throws Exception {
        Clock.setClock(now::get); // time stands still, so only cancel() can end the wait
        final Deadline deadline = new Deadline(1000L);
        Thread canceller = new Thread(new Runnable() {
            public void run() {
                try {
                    Thread.sleep(50L);
                } catch (InterruptedException e) {
                    return;
                }
                deadline.cancel();
            }
        });
        canceller.start();
        deadline.await();
        canceller.join();
        assertFalse(deadline.isExpired());
    }

    @Test(expected = IllegalArgumentException.class)
    public void rejectsANonPositiveDuration() {
        new Deadline(0L);
    }
}
