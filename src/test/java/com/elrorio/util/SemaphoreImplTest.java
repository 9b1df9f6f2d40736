package com.elrorio.util;

import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class SemaphoreImplTest {

    @Test(timeout = 2000)
    public void waitEndsOnlyWhenEveryAcquireIsReleased() throws Exception {
        final SemaphoreImpl semaphore = new SemaphoreImpl();
        semaphore.waitUntilReleased();

        semaphore.accure();
        semaphore.accure();
        Thread waiter = new Thread(new Runnable() {
            public void run() {
                semaphore.waitUntilReleased();
            }
        });
        waiter.setDaemon(true);
        waiter.start();
        semaphore.release();
        waiter.join(100);
        assertTrue(waiter.isAlive());
        semaphore.release();
        waiter.join(1000);
        assertFalse(waiter.isAlive());
    }

    @Test(timeout = 1000)
    public void extraReleasesDoNotBankCredit() {
        SemaphoreImpl semaphore = new SemaphoreImpl();
        semaphore.release();
        semaphore.release();
        semaphore.accure();
        semaphore.release();
        // the count never went below zero, so one release balances the one acquire
        semaphore.waitUntilReleased();
    }
}
