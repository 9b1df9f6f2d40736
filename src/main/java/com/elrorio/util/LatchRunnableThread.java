package com.elrorio.util;

import java.util.concurrent.CountDownLatch;

final class LatchRunnableThread extends Thread {
    final Runnable task;
    final CountDownLatch countDownLatch;

    LatchRunnableThread(String name, Runnable runnable, CountDownLatch latch) {
        super(name);
        this.task = runnable;
        this.countDownLatch = latch;
    }

    @Override
    public void run() {
        try {
            task.run();
        } finally {
            countDownLatch.countDown();
        }
    }
}
