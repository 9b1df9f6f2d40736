package com.elrorio.util.security;

import org.junit.Test;

import java.io.IOException;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class SecurityHelperTest {

    @Test
    public void runDaemonWaitsForTheTaskOnADaemonThread() {
        final Thread[] ran = new Thread[1];
        final boolean[] daemon = new boolean[1];
        Runnable task = new Runnable() {
            public void run() {
                try {
                    Thread.sleep(50);
                } catch (InterruptedException ignored) {
                }
                ran[0] = Thread.currentThread();
                daemon[0] = Thread.currentThread().isDaemon();
            }
        };
        assertSame(task, SecurityHelper.runDaemon(task));
        assertNotSame(Thread.currentThread(), ran[0]);
        assertTrue(daemon[0]);
    }

    @Test
    public void callDaemonReturnsTheResultOrRethrowsTheError() throws Exception {
        assertEquals("done", SecurityHelper.callDaemon(new Callable<String>() {
            public String call() {
                return Thread.currentThread().isDaemon() ? "done" : "not a daemon";
            }
        }));
        final IOException failure = new IOException("boom");
        try {
            SecurityHelper.callDaemon(new Callable<Object>() {
                public Object call() throws Exception {
                    throw failure;
                }
            });
            fail();
        } catch (IOException e) {
            assertSame(failure, e);
        }
    }
}
