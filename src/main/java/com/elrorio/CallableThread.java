package com.elrorio;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

final class CallableThread extends Thread {
    final Callable task;
    final AtomicReference resultReference;
    final AtomicReference errorReference;
    final CountDownLatch countDownLatch;

    CallableThread(String threadName, Callable task, AtomicReference resultReference,
                          AtomicReference errorReference, CountDownLatch countDownLatch) {
        super(threadName);
        this.task = task;
        this.resultReference = resultReference;
        this.errorReference = errorReference;
        this.countDownLatch = countDownLatch;
    }

    @Override
    public void run() {
        try {
            Object result = task.call();
            resultReference.set(result);
        }
        catch (Exception e) {
            errorReference.set(e);
        }
        finally {
            countDownLatch.countDown();
        }
    }

}
