package com.elrorio.util.gui.tools.longtask;

import com.elrorio.util.CancellationException;

import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.junit.Test;

public class VisualCallableTest {

    /** A view that the user cancels as soon as it is shown. */
    private static class CancellingView implements VisualCallable.View {
        private volatile boolean visible;

        public void show(Listener listener) {
            visible = true;
            listener.onCancel(this);
        }

        public void hide() {
        }

        public boolean isVisible() {
            return visible;
        }

        public void uiUpdated() {
        }

        public void localeUpdated(Locale locale) {
        }
    }

    /** Cancelling the view makes the call end with the project's CancellationException. */
    @Test(expected = CancellationException.class)
    public void cancelledViewEndsTheCallWithCancellation() throws Exception {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        try {
            VisualCallable.call(() -> "done", new CancellingView(), executor);
        } finally {
            executor.shutdownNow();
        }
    }
}
