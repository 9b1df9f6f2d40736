package com.elrorio.util.task;

import org.junit.After;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

public class SingleThreadedExecutorTest {

    private final List<String> done = Collections.synchronizedList(new ArrayList<String>());
    private final SingleThreadedExecutor executor = new SingleThreadedExecutor(true);

    @After
    public void stopExecutor() throws Exception {
        executor.stop();
        if (executor.thread != null) {
            executor.thread.join(2000);
        }
    }

    private Task task(final String name, final Runnable body) {
        return new Task() {
            public void run() {
                done.add(name + (Thread.currentThread() == executor.thread ? "" : " elsewhere"));
                body.run();
            }
            public boolean isDone() { return false; }
            public void cancel() { }
            public boolean isCanceled() { return false; }
            public Throwable getError() { return null; }
            public TaskListener getListener() { return null; }
            public void setListener(TaskListener taskListener) { }
        };
    }

    @Test
    public void runsQueuedTasksInOrderOnItsDaemonThreadDespiteFailures() throws Exception {
        final CountDownLatch finished = new CountDownLatch(1);
        executor.addTask(task("a", new Runnable() { public void run() { } }));
        executor.addTask(task("b", new Runnable() { public void run() { throw new IllegalStateException(); } }));
        assertEquals(2, executor.getTasksCount());
        assertFalse(executor.isStarted());

        executor.start();
        assertTrue(executor.isStarted());
        assertTrue(executor.thread.isDaemon());
        assertNotSame(Thread.currentThread(), executor.thread);
        Thread first = executor.thread;
        executor.start();
        assertTrue(first == executor.thread);

        executor.addTask(task("c", new Runnable() { public void run() { finished.countDown(); } }));
        assertTrue(finished.await(2, TimeUnit.SECONDS));
        assertEquals("[a, b, c]", done.toString());
        assertEquals(0, executor.getTasksCount());
    }

    @Test
    public void stopEndsTheThreadAndTasksWaitUntilRestart() throws Exception {
        executor.start();
        executor.stop();
        executor.thread.join(2000);
        assertFalse(executor.thread.isAlive());
        assertFalse(executor.isStarted());

        final CountDownLatch ran = new CountDownLatch(1);
        executor.addTask(task("later", new Runnable() { public void run() { ran.countDown(); } }));
        assertEquals(1, executor.getTasksCount());
        executor.start();
        assertTrue(ran.await(2, TimeUnit.SECONDS));
    }
}
