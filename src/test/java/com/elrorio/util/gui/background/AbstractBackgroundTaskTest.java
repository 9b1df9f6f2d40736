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

public class AbstractBackgroundTaskTest {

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

    /** A launched task shows its blocker, works once it is showing, then hides it and reports success or the error thrown. */
    @Test
    public void launchReportsSuccessOrError() throws Exception {
        View view = new View();
        Probe ok = new Probe(view, null);
        ok.launch();
        assertTrue(ok.done.await(5, TimeUnit.SECONDS));
        assertSame(ok, view.shownFor);
        assertFalse(view.showing);
        assertEquals("success", ok.outcome);

        Exception failure = new Exception("broken");
        Probe bad = new Probe(view, failure);
        bad.launch();
        assertTrue(bad.done.await(5, TimeUnit.SECONDS));
        assertFalse(view.showing);
        assertEquals("error", bad.outcome);
        assertSame(failure, bad.error);
    }

    /** Closing the view stops the task once (the view is reset and the task told), and its late result is dropped. */
    @Test
    public void closedViewDropsLateResults() {
        View view = new View();
        Probe task = new Probe(view, null);
        task.start2(view);
        task.start2(view);
        assertEquals(1, view.resets);
        assertEquals("start", task.outcome);

        view.showing = true;
        new SuccessHandler(task).run();
        new FailureHandler(task, new Exception()).run();
        assertFalse(view.showing);
        assertEquals("start", task.outcome);
    }

    private static final class Probe extends AbstractBackgroundTask {
        private final Exception failure;
        final CountDownLatch done = new CountDownLatch(1);
        volatile String outcome = "";
        volatile Exception error;

        Probe(ProgressView view, Exception failure) {
            super(view);
            this.failure = failure;
        }

        protected void doInBackground() throws Exception {
            if (failure != null) {
                throw failure;
            }
        }

        protected void onSuccess() { outcome += "success"; done.countDown(); }
        protected void onStart() { outcome += "start"; }
        protected void onError(Exception e) { outcome += "error"; error = e; done.countDown(); }
    }

    private static final class View implements ProgressView {
        volatile boolean showing;
        volatile Task shownFor;
        int resets;

        public void show(Task task) { shownFor = task; showing = true; }
        public void hide() { showing = false; }
        public boolean isShowing() { return showing; }
        public void setProgress(int percent) { }
        public void setMessage(String message) { }
        public void setIndeterminate(boolean isAllowed) { }
        public void reset() { resets++; }
    }
}
