package com.elrorio.inet.mftserver.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

public class TaskExecutorTest {

    @Test
    public void indexTasksOfOneKindQueueBehindEachOtherInsteadOfBeingRefused() throws Exception {
        TaskExecutor executor = new TaskExecutor(1, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<>(),
                Thread::new, (runnable, pool) -> { throw new AssertionError("refused " + runnable); });
        CountDownLatch release = new CountDownLatch(1);
        AtomicInteger done = new AtomicInteger();
        try {
            for (int i = 0; i < 2; i++) {
                executor.submit(() -> {
                    release.await();
                    return done.incrementAndGet();
                });
            }
            assertEquals(0, done.get());
            release.countDown();
        } finally {
            executor.shutdown();
        }
        assertTrue(executor.awaitTermination(5, TimeUnit.SECONDS));
        assertEquals(2, done.get());
    }
}
