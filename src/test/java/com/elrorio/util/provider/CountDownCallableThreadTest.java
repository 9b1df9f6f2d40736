package com.elrorio.util.provider;

import org.junit.Test;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.*;

public class CountDownCallableThreadTest {

    /** The thread hands back the callable's result, or its exception in place of a result, and counts the latch down either way. */
    @Test(timeout = 10000)
    public void deliversResultOrErrorAndAlwaysReleasesTheLatch() throws Exception {
        AtomicReference<Object> result = new AtomicReference<>();
        AtomicReference<Object> error = new AtomicReference<>();
        CountDownLatch latch = new CountDownLatch(1);
        new CountDownCallableThread("ok", () -> "value", result, error, latch).start();
        assertTrue(latch.await(5, TimeUnit.SECONDS));
        assertEquals("value", result.get());
        assertNull(error.get());

        AtomicReference<Object> noResult = new AtomicReference<>();
        AtomicReference<Object> failure = new AtomicReference<>();
        CountDownLatch second = new CountDownLatch(1);
        Exception thrown = new Exception("init failed");
        new CountDownCallableThread("fails", () -> { throw thrown; }, noResult, failure, second).start();
        assertTrue(second.await(5, TimeUnit.SECONDS));
        assertNull(noResult.get());
        assertSame(thrown, failure.get());
    }
}
