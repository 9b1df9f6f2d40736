package com.elrorio.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.junit.Test;

public class FairLockTest {

    private static Thread locker(final FairLock lock, final CountDownLatch acquired) {
        Thread thread = new Thread(new Runnable() {
            public void run() {
                lock.lock();
                acquired.countDown();
                lock.unlock();
            }
        });
        thread.setDaemon(true);
        thread.start();
        return thread;
    }

    @Test
    public void aSecondThreadWaitsUntilTheHolderUnlocks() throws Exception {
        FairLock lock = new FairLock();
        lock.lock();
        CountDownLatch acquired = new CountDownLatch(1);
        Thread other = locker(lock, acquired);
        assertFalse(acquired.await(150, TimeUnit.MILLISECONDS));

        lock.unlock();
        assertTrue(acquired.await(2, TimeUnit.SECONDS));
        other.join(2000);

        lock.lock();
        lock.unlock();
    }

    @Test
    public void waitersTakeTheLockOneAfterTheOther() throws Exception {
        FairLock lock = new FairLock();
        lock.lock();
        CountDownLatch first = new CountDownLatch(1);
        CountDownLatch second = new CountDownLatch(1);
        Thread a = locker(lock, first);
        Thread b = locker(lock, second);
        Thread.sleep(100);
        assertFalse(first.await(0, TimeUnit.MILLISECONDS));
        assertFalse(second.await(0, TimeUnit.MILLISECONDS));

        lock.unlock();
        assertTrue(first.await(2, TimeUnit.SECONDS));
        assertTrue(second.await(2, TimeUnit.SECONDS));
        a.join(2000);
        b.join(2000);
        assertFalse(a.isAlive());
        assertFalse(b.isAlive());
    }
}
