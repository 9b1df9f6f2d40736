package com.elrorio.util.provider;

import java.util.concurrent.CountDownLatch;

final class DaemonRunnableThread extends Thread {

    DaemonRunnableThread(String name, Runnable runnable, CountDownLatch countDownLatch) {
        super(name);
        this.task = runnable;
        this.countDownLatch = countDownLatch;
    }

    public void run() {
        DaemonTaskRunner.prepare();
        try {
            task.run();
        } finally {
            countDownLatch.countDown();
        }
    }

    final Runnable task;
    final CountDownLatch countDownLatch;
}
