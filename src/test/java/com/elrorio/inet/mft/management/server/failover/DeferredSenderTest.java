package com.elrorio.inet.mft.management.server.failover;

import com.elrorio.inet.mft.management.requests.ManagerRequest;
import com.elrorio.util.event.CommonEventContext;
import com.elrorio.util.event.EventContext;
import org.junit.Test;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.*;

public class DeferredSenderTest {

    /** A request that records its name and thread, optionally waiting for a gate or failing. */
    private static final class Step extends ManagerRequest {
        final String name;
        final List<String> log;
        final List<Thread> threads;
        final CountDownLatch gate;
        final boolean fails;

        Step(EventContext context, String name, List<String> log, List<Thread> threads, CountDownLatch gate, boolean fails) {
            super(context);
            this.name = name;
            this.log = log;
            this.threads = threads;
            this.gate = gate;
            this.fails = fails;
        }

        @Override
        protected void execute() throws Exception {
            if (gate != null) gate.await(10, TimeUnit.SECONDS);
            threads.add(Thread.currentThread());
            log.add(name);
            if (fails) throw new IllegalStateException(name);
        }
    }

    /** Deferred sends return before the request runs; queued requests then run one by one, in order, on a single background thread, and a failing one does not stop the rest. */
    @Test(timeout = 20000)
    public void runsQueuedRequestsInOrderOnOneBackgroundThread() throws Exception {
        EventContext context = new CommonEventContext();
        DeferredSender sender = new DeferredSender(context);
        List<String> log = new CopyOnWriteArrayList<>();
        List<Thread> threads = new CopyOnWriteArrayList<>();
        CountDownLatch gate = new CountDownLatch(1);
        try {
            sender.send(new Step(context, "a", log, threads, gate, false));
            sender.send(new Step(context, "b", log, threads, null, true));
            Step last = new Step(context, "c", log, threads, null, false);
            sender.send(last);
            assertTrue(log.isEmpty());
            gate.countDown();
            while (log.size() < 3) Thread.sleep(10);
            assertEquals(java.util.Arrays.asList("a", "b", "c"), log);
            assertSame(threads.get(0), threads.get(1));
            assertSame(threads.get(0), threads.get(2));
            assertNotSame(Thread.currentThread(), threads.get(0));
            assertSame(sender, last.getListener());
        } finally {
            gate.countDown();
            sender.destroy();
        }
    }
}
