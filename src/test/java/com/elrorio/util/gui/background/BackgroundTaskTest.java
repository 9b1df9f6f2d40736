package com.elrorio.util.gui.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class BackgroundTaskTest {

    private EDT.Provider saved;

    @Before
    public void runPostsAtOnce() {
        saved = EDT.getProvider();
        EDT.setProvider(Runnable::run);
    }

    @After
    public void restore() {
        if (saved != null) {
            EDT.setProvider(saved);
        }
    }

    /** A started task shows its view, runs once the view is visible, then hides the view and reports completion. */
    @Test
    public void completedTaskHidesViewAndReportsCompletion() throws Exception {
        View view = new View();
        Probe task = new Probe(view, null);
        task.start();
        assertTrue(task.done.await(5, TimeUnit.SECONDS));
        assertSame(task, view.shownFor);
        assertTrue(task.ran);
        assertFalse(view.visible);
        assertEquals("completed", task.outcome);
    }

    /** An exception from the work hides the view and reaches the error callback instead of completion. */
    @Test
    public void failingTaskReportsTheError() throws Exception {
        View view = new View();
        Exception failure = new Exception("broken");
        Probe task = new Probe(view, failure);
        task.start();
        assertTrue(task.done.await(5, TimeUnit.SECONDS));
        assertFalse(view.visible);
        assertEquals("error", task.outcome);
        assertSame(failure, task.error);
    }

    /** Cancelling from the view hides it and reports the cancel; a result arriving later is dropped. */
    @Test
    public void cancelledTaskDropsLateResults() {
        View view = new View();
        view.visible = true;
        Probe task = new Probe(view, null);
        task.onCancel(view);
        assertFalse(view.visible);
        assertEquals("cancelled", task.outcome);

        task.new Finisher().run();
        task.new ErrorNotifier(new Exception()).run();
        assertEquals("cancelled", task.outcome);
    }

    private static final class Probe extends BackgroundTask {
        private final Exception failure;
        final CountDownLatch done = new CountDownLatch(1);
        volatile boolean ran;
        volatile String outcome = "";
        volatile Exception error;

        Probe(BackgroundTaskView view, Exception failure) {
            super(view);
            this.failure = failure;
        }

        protected void run() throws Exception {
            ran = true;
            if (failure != null) {
                throw failure;
            }
        }

        protected void taskCompleted() { outcome += "completed"; done.countDown(); }
        protected void taskCancelled() { outcome += "cancelled"; done.countDown(); }
        protected void taskError(Exception e) { outcome += "error"; error = e; done.countDown(); }
    }

    private static final class View implements BackgroundTaskView {
        volatile boolean visible;
        volatile Listener shownFor;

        public void show(Listener listener) { shownFor = listener; visible = true; }
        public void hide() { visible = false; }
        public boolean isVisible() { return visible; }
        public void setProgress(int percent) { }
        public void setMessage(String message) { }
        public void setIndeterminate(boolean indeterminate) { }
    }
}
