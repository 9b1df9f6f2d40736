package com.elrorio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.Test;

public class CallableThreadTest {

    @Test
    public void handsBackTheResultOrTheFailureAndAlwaysReleasesTheWaiter() throws InterruptedException {
        AtomicReference<Object> result = new AtomicReference<Object>();
        AtomicReference<Object> error = new AtomicReference<Object>();
        CountDownLatch latch = new CountDownLatch(2);
        final IOException failure = new IOException("refused");

        new CallableThread("ok", () -> "done", result, new AtomicReference<Object>(), latch).start();
        new CallableThread("fails", () -> {
            throw failure;
        }, new AtomicReference<Object>(), error, latch).start();

        assertTrue(latch.await(1, TimeUnit.SECONDS));
        assertEquals("done", result.get());
        assertSame(failure, error.get());

        AtomicReference<Object> none = new AtomicReference<Object>();
        CallableThread nothing = new CallableThread("null", () -> null, none, none, new CountDownLatch(1));
        nothing.run();
        assertNull(none.get());
        assertEquals(0, nothing.countDownLatch.getCount());
    }
}
