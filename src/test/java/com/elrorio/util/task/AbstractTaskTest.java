package com.elrorio.util.task;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class AbstractTaskTest {

    private static class RecordingListener implements TaskListener {
        final List<String> events = new ArrayList<String>();

        public void onTaskStarted(Task task) {
            events.add("started");
        }

        public void onTaskProgress(Task task) {
            events.add("progress");
        }

        public void onTaskDone(Task task) {
            events.add("done");
        }

        public void onTaskError(Task task) {
            events.add("error");
        }
    }

    private static class StubTask extends AbstractTask {
        Exception failure;
        boolean startedWhileRunning;

        @Override
        protected void execute() throws Exception {
            startedWhileRunning = waitUntilStarted(0);
            if (failure != null) {
                throw failure;
            }
        }
    }

    @Test
    public void successfulRunReportsStartAndDone() {
        StubTask task = new StubTask();
        RecordingListener listener = new RecordingListener();
        task.setListener(listener);
        task.cancel();
        task.run();
        assertTrue(task.startedWhileRunning);
        assertTrue(task.isDone());
        assertTrue(task.waitUntilDone(0));
        // a run clears an earlier cancel
        assertFalse(task.isCanceled());
        assertNull(task.getError());
        assertEquals(Arrays.asList("started", "done"), listener.events);
    }

    @Test
    public void failingRunKeepsTheErrorUntilTheNextRun() {
        StubTask task = new StubTask();
        RecordingListener listener = new RecordingListener();
        task.setListener(listener);
        IllegalStateException failure = new IllegalStateException("broken");
        task.failure = failure;
        task.run();
        assertSame(failure, task.getError());
        assertTrue(task.isDone());
        assertEquals(Arrays.asList("started", "error", "done"), listener.events);

        task.failure = null;
        task.run();
        assertNull(task.getError());
    }

    @Test
    public void nullListenerIsReplacedByANoOpAdapter() {
        StubTask task = new StubTask();
        task.setListener(null);
        assertTrue(task.getListener() instanceof TaskAdapter);
        task.run();
        assertTrue(task.isDone());
    }
}
