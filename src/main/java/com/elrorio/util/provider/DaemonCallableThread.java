package com.elrorio.util.provider;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

final class DaemonCallableThread extends Thread {

    DaemonCallableThread(String name, Callable callable, AtomicReference resultReference, AtomicReference errorReference, CountDownLatch countDownLatch) {
        super(name);
        this.task = callable;
        this.resultReference = resultReference;
        this.errorReference = errorReference;
        this.countDownLatch = countDownLatch;
    }

    public void run() {
        DaemonTaskRunner.prepare();
        try {
            Object result = task.call();
            resultReference.set(result);
        }
        catch (Exception e) {
            errorReference.set(e);
        } finally {
            countDownLatch.countDown();
        }
    }

    final Callable task;
    final AtomicReference resultReference;
    final AtomicReference errorReference;
    final CountDownLatch countDownLatch;

}
