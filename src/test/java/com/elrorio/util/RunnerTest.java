package com.elrorio.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.junit.Test;

public class RunnerTest {

    private static Runnable record(final List<String> runs, final String name, final CountDownLatch done) {
        return new Runnable() {
            public void run() {
                runs.add(name + (Thread.currentThread().isDaemon() ? "@daemon" : ""));
                done.countDown();
            }
        };
    }

    @Test
    public void runsQueuedTasksInOrderOnOneBackgroundThreadUntilStopped() throws Exception {
        Runner runner = new Runner(10, true);
        assertTrue(runner.isStopped());
        final List<String> runs = Collections.synchronizedList(new ArrayList<String>());
        CountDownLatch done = new CountDownLatch(3);
        runner.addTask(record(runs, "a", done));
        runner.addTask(record(runs, "b", done));

        runner.start();
        runner.start();
        assertFalse(runner.isStopped());
        runner.addTask(record(runs, "c", done));
        assertTrue(done.await(2, TimeUnit.SECONDS));
        assertEquals("[a@daemon, b@daemon, c@daemon]", runs.toString());

        runner.stop();
        assertTrue(runner.isStopped());
        // A worker already past its stop check may still take one more task: give it time to end.
        Thread.sleep(100);
        CountDownLatch late = new CountDownLatch(1);
        runner.addTask(record(runs, "late", late));
        assertFalse(late.await(200, TimeUnit.MILLISECONDS));
        assertEquals(3, runs.size());
    }
}
