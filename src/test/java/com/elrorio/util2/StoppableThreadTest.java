package com.elrorio.util2;

import com.elrorio.connection.ConnectionException;
import org.junit.Test;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class StoppableThreadTest {

    private static class Probe extends StoppableThread {
        Probe() {
            super(Thread.currentThread().getThreadGroup(), "probe");
        }

        void check() throws ConnectionException {
            checkInterrupted();
        }
    }

    @Test
    public void checkFailsOnlyAfterInterrupt() throws Exception {
        Probe thread = new Probe();
        thread.check();
        thread.interrupt();
        assertTrue(thread.isInterrupted());
        try {
            thread.check();
            fail();
        } catch (ConnectionException expected) {
        }
    }
}
