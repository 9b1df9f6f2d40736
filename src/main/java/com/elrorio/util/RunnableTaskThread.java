package com.elrorio.util;

import java.util.concurrent.CountDownLatch;

final class RunnableTaskThread extends Thread {

    final Runnable task;
    final CountDownLatch countDownLatch;

    RunnableTaskThread(String name, Runnable task, CountDownLatch countDownLatch) {
        super(name);
        this.task = task;
        this.countDownLatch = countDownLatch;
    }

    @Override
    public void run() {
        try {
            this.task.run();
        } finally {
            this.countDownLatch.countDown();
        }
    }
}
