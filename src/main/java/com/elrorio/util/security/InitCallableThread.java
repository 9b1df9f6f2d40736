package com.elrorio.util.security;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

final class InitCallableThread extends Thread {

    final Callable task;
    final AtomicReference result;
    final AtomicReference error;
    final CountDownLatch done;

    InitCallableThread(
            String name,
            Callable task,
            AtomicReference result,
            AtomicReference error,
            CountDownLatch latch
    ) {
        super(name);
        this.task = task;
        this.result = result;
        this.error = error;
        this.done = latch;
    }

    @Override
    public void run() {
        SecurityHelper.activate();
        try {
            Object value = task.call();
            result.set(value);
        } catch (Exception e) {
            error.set(e);
        } finally {
            done.countDown();
        }
    }
}
