package com.elrorio.transfer;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

public class InterruptibleThreadTest {

    private static final class Worker extends InterruptibleThread {
        Worker() {
            super(Thread.currentThread().getThreadGroup(), "worker");
        }

        void check() throws TransferException {
            checkInterrupted();
        }
    }

    @Test
    public void aTransferStepFailsOnceTheThreadHasBeenInterrupted() throws Exception {
        Worker worker = new Worker();
        worker.check();

        worker.interrupt();
        assertTrue(worker.isInterrupted());
        try {
            worker.check();
            fail("an interrupted transfer must stop");
        } catch (TransferException expected) {
        }
    }
}
