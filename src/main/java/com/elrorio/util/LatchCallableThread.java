package com.elrorio.util;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

final class LatchCallableThread extends Thread {
    final Callable task;
    final AtomicReference resultReference;
    final AtomicReference errorReference;
    final CountDownLatch countDownLatch;

    LatchCallableThread(String name, Callable callable, AtomicReference resultReference, AtomicReference errorReference, CountDownLatch latch) {
        super(name);
        this.task = callable;
        this.resultReference = resultReference;
        this.errorReference = errorReference;
        this.countDownLatch = latch;
    }

    @Override
    public void run() {
        try {
            Object result = task.call();
            resultReference.set(result);
        } catch (Exception e) {
            errorReference.set(e);
        } finally {
            countDownLatch.countDown();
        }
    }
}
