package com.elrorio.util;

import static org.junit.Assert.assertEquals;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;

public class FifoLockTest {

    private static Thread contender(FifoLock lock, List<String> order, String name) throws Exception {
        Thread thread = new Thread(() -> {
            lock.acquire();
            order.add(name);
            lock.release();
        }, name);
        thread.setDaemon(true);
        thread.start();
        long deadline = System.currentTimeMillis() + 5000;
        while (thread.getState() != Thread.State.WAITING && System.currentTimeMillis() < deadline) {
            Thread.sleep(5);
        }
        assertEquals(Thread.State.WAITING, thread.getState());
        return thread;
    }

    @Test
    public void blocksOtherThreadsWhileHeldAndHandsTheLockOnInArrivalOrder() throws Exception {
        FifoLock lock = new FifoLock();
        List<String> order = new CopyOnWriteArrayList<>();
        lock.acquire();
        Thread first = contender(lock, order, "first");
        Thread second = contender(lock, order, "second");
        Thread third = contender(lock, order, "third");
        assertEquals(0, order.size());

        lock.release();
        first.join(5000);
        second.join(5000);
        third.join(5000);
        assertEquals("[first, second, third]", order.toString());

        lock.acquire();
        lock.release();
    }
}
