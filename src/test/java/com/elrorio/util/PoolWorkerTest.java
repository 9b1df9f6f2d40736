package com.elrorio.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.junit.Test;

public class PoolWorkerTest {

    @Test
    public void registersAsIdleBeforeEachTaskAndSurvivesAFailingTask() throws Exception {
        ObjectFIFO idle = new ObjectFIFO(5);
        PoolWorker worker = new PoolWorker(idle);
        try {
            assertSame(worker, idle.remove());

            worker.process(new Runnable() {
                public void run() {
                    throw new IllegalStateException("task fails");
                }
            });
            assertSame(worker, idle.remove());

            final CountDownLatch ran = new CountDownLatch(1);
            worker.process(new Runnable() {
                public void run() {
                    ran.countDown();
                }
            });
            assertTrue(ran.await(2, TimeUnit.SECONDS));
            assertSame(worker, idle.remove());
            assertTrue(worker.isAlive());
        } finally {
            worker.stop();
        }
        long deadline = System.currentTimeMillis() + 2000;
        while (worker.isAlive() && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
        }
        assertFalse(worker.isAlive());
    }

    @Test(expected = NullPointerException.class)
    public void anIdleListIsRequired() {
        new PoolWorker(null);
    }
}
