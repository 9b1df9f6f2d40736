package com.elrorio.util;

import java.util.concurrent.CountDownLatch;

final class RunnableWorker extends Thread {

    final Runnable task;
    final CountDownLatch countDownLatch;

    RunnableWorker(String name, Runnable work, CountDownLatch countDownLatch) {
        super(name);
        this.task = work;
        this.countDownLatch = countDownLatch;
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
