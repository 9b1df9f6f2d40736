package com.elrorio.concurrent;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.elrorio.transfer.TransferException;

import org.junit.Test;

public class InterruptibleThreadTest {

    /** checkInterrupted passes until interrupt() is called, then throws TransferException, and the thread's own interrupt flag is set too. */
    @Test
    public void checkInterruptedThrowsOnlyAfterInterrupt() throws Exception {
        InterruptibleThread thread = new InterruptibleThread(null, "t");
        thread.checkInterrupted();

        thread.interrupt();
        assertTrue(thread.isInterrupted());
        try {
            thread.checkInterrupted();
            fail("no TransferException after interrupt");
        } catch (TransferException expected) {
        }
    }
}
