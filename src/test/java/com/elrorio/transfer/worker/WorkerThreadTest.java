package com.elrorio.transfer.worker;

import static org.junit.Assert.fail;

import com.elrorio.transfer.TransferException;
import org.junit.Test;

public class WorkerThreadTest {

    private static final class Worker extends WorkerThread {
        Worker() {
            super(Thread.currentThread().getThreadGroup(), "worker");
        }

        void check() throws TransferException {
            checkInterrupted();
        }
    }

    @Test
    public void aStepFailsOnlyAfterTheThreadWasAskedToStop() throws Exception {
        Worker worker = new Worker();
        worker.check();

        worker.interrupt();
        try {
            worker.check();
            fail("an interrupted worker must stop");
        } catch (TransferException expected) {
        }
    }
}
